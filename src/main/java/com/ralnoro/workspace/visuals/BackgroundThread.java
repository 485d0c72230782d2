package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 *  Background thread for executing method calls. Method calls are added
 *  to the queue from which each is called.
 */
public class BackgroundThread extends Thread
{
    /**
     *  Object whose method is called in the thread.
     */
    protected Object m_object;
    
    /**
     *  Vector of method calls to execute.
     */
    protected Vector m_methodCalls;
    
    /**
     *  Length in milliseconds between executions.
     */
    protected int m_pause;
    
    /**
     *  Constructor for thread.
     *  
     *  @param object object whose method should be called in the thread.
     */
    public BackgroundThread(Object object)
    {
        // Calls are kept in order and run one at a time on this thread against this object.
        m_object = object;
        m_methodCalls = new Vector();
            
        // pause at 100 msec by default
        m_pause = 100;
    }
    
    /**
     *  Add a method to the queue.
     */
    public void addMethodCall(String methodName)
    {
        addMethodCall(new MethodCall(methodName));
    }
    
    /**
     *  Add a method to the queue.
     */
    public void addMethodCall(MethodCall methodCall)
    {
        m_methodCalls.addElement(methodCall);
    }
    
    /** 
     *  Set the pause between execution calls. Length is in milliseconds.
     */
    public void setPause(int pause)
    {
        m_pause = pause;
    }
    
    /**
     *  Process the method calls.
     */
    public void run()
    {
        // set a low priority 
        setPriority(MIN_PRIORITY);
        
        // go through each entry
        for (int i = 0; i < m_methodCalls.size(); i++) {
            
            // Every call, the first included, waits m_pause ms first; an interrupt during the wait
            // ends run and skips the remaining calls.
            try {
                // pause between calls
                Thread.currentThread().sleep(m_pause);
                
                // get the method name
                MethodCall call = (MethodCall)m_methodCalls.elementAt(i);
                String methodName = call.getMethodName();
                Object params[] = call.getParameterArray();
                
                // get the class for the arguments
                Method theMethod;
                // Lookup uses each argument's runtime class exactly, so a method with a primitive
                // or supertype parameter is not found.
                if (params != null) {
                    Class paramClasses[] = new Class[params.length];
                    for (int p = 0; p < params.length; p++) {
                        paramClasses[p] = (params[p] == null) ? Object.class : params[p].getClass();
                    }
                    theMethod = m_object.getClass().getMethod(methodName, paramClasses);
                } else {
                    // A null parameter array selects the public no-argument method, and invoke
                    // accepts null arguments for it.
                    theMethod = m_object.getClass().getMethod(methodName, null);
                }
                // execute the method
                theMethod.invoke(m_object, params);
                
            } catch (NoSuchMethodException ex) {
                // Lookup, access and execution failures are only printed, and the loop goes on
                // with the next call.
                System.out.println(bundle.messageString("BackgroundThread.message.MethodNotFound", (m_methodCalls.elementAt(i))));
            }
            catch (IllegalAccessException ex) {
                System.out.println(bundle.messageString("BackgroundThread.message.AccessDenied", (m_methodCalls.elementAt(i))));
            }
            catch (InvocationTargetException ex){
                System.out.println(bundle.messageString("BackgroundThread.message.BadExecute", (m_methodCalls.elementAt(i))));
            }
            catch (InterruptedException ex) {
                // thread has been stopped
                return;
            }
        }
    }
	/**
	 * Reference to resource bundle
	 */
	static WAdminResource bundle = new WAdminResource(
		(BackgroundThread.backgroundThreadClass == null ? (BackgroundThread.backgroundThreadClass = loadClass("com.ralnoro.workspace.visuals.BackgroundThread")) : BackgroundThread.backgroundThreadClass));

	/*
	 * Loads a class by name, see java.lang.Class#forName(java.lang.String).
	 */
	static Class loadClass(String className)
	{
		// A missing class becomes NoClassDefFoundError so the static bundle initializer needs no
		// checked handling.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/*
	 * Cached class object used for the resource bundle lookup.
	 */
	static Class backgroundThreadClass;    
}
