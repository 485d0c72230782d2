package com.ralnoro.workspace;

import com.ralnoro.metadata.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JMenuItem;

/**
PopMenuItem is an extension of the JMenuItem class that allows you to 
provide a method on an object to be called when the menu item is selected.
This allows dynamic construction of menu items, which in turn makes it easy
to make a menu of choices that require input from the user -- the object
it calls the call back method on needs to know what the selection was.

 */
public class PopMenuItem extends JMenuItem {
	
	/**
	Object on which to call the callback method m_sMethod
	*/
	protected Object m_oNotify;
	/**
	Callback method to invoke when this menu item is selected
	*/
	protected String m_sMethod;
	/**
	Parameters to pass to m_oNotify when the menu item is selected; must
	be either an array of Objects the same length as the number of parameters
	to the callback method or null
	*/
	protected Object [] m_oaParms;
	
	/**
	 * Registered by every constructor. It reads m_oNotify, m_sMethod and m_oaParms only when the
	 * item is selected, so the constructors may assign those fields after registering it.
	 */
	protected class cPopMenuItemActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Method m;
			Class[] oaClasses;
			if (m_oaParms != null) {
				oaClasses = new Class[m_oaParms.length];
				// Each element must be non-null, because the lookup signature is built from each
				// element's runtime class. A declared parameter type must therefore accept that
				// class.
				for (int i = 0; i < m_oaParms.length; i++)
					oaClasses[i] = m_oaParms[i].getClass();
			} else {
				// No parameters selects a no-argument callback. Method.invoke accepts the null
				// m_oaParms as an empty argument list.
				oaClasses = new Class[0];
			}
			try {
				// The method is looked up on every selection, not cached. A change to m_sMethod or
				// m_oaParms takes effect on the next click.
				m = Util.findValidMethods(m_oNotify.getClass(), m_sMethod, oaClasses);
				m.invoke(m_oNotify, m_oaParms);
			} catch (NoSuchMethodException ex) {
				String msg = "PopMenuItem: Unable to find callback method \"" +
					m_sMethod + "\" on " + m_oNotify.getClass();
				// Failures are reported to the messages window, stderr and a stack trace, and are
				// not rethrown, so the menu keeps working. Exceptions not caught here leave
				// actionPerformed.
				Workspace.getWorkspace().getMessagesWindow().addMessage(msg, 1);
				System.err.println(msg);
				ex.printStackTrace();
			} catch (InvocationTargetException ex) {
				// This wraps an exception thrown inside the callback itself. The message shows the
				// receiving object rather than its class.
				String msg = "PopMenuItem: Exception in callback method \"" +
					m_sMethod + "\" on object " + m_oNotify;
				Workspace.getWorkspace().getMessagesWindow().addMessage(msg, 1);
				System.err.println(msg);
				ex.printStackTrace();
			} catch (IllegalAccessException ex) {
				String msg = "PopMenuItem: Illegal access trying to access callback method \"" +
					m_sMethod + "\" on " + m_oNotify.getClass();
				Workspace.getWorkspace().getMessagesWindow().addMessage(msg, 1);
				System.err.println(msg);
				ex.printStackTrace();
			}
		}
	}
	
	/**
	Constructs a PopMenuItem with the specified title, callback method, and object to receive
	the callback.  When the menu item is selected, the specified method is
	called on the object with no parameters.
	*/
	public PopMenuItem(String sTitle, String sMethod, Object oNotify) {
		super(sTitle);
		// The listener is added before the fields are set. That order is fine, because nothing
		// reads them until a selection event.
		this.addActionListener(new cPopMenuItemActionListener());
		m_sMethod = sMethod;
		m_oNotify = oNotify;
		// Null means the callback takes no parameters. The constructors with parameters overwrite
		// this after chaining here.
		m_oaParms = null;
	}

	/**
	Constructs a PopMenuItem with the specified title, callback method, object to receive
	the callback, and parameter to provide the callback method.  When the
	menu item is selected, the callback method is called on the object
	with the provided parameter.
	*/
	public PopMenuItem(String sTitle, String sMethod, Object oNotify, Object oParm) {
		// The chained constructor has already set m_oaParms to null. It is replaced by a
		// one-element array, which may hold null only if the lookup can cope with it.
		this(sTitle, sMethod, oNotify);
		m_oaParms = new Object[1];
		m_oaParms[0] = oParm;
	}
	
	/**
	Constructs a PopMenuItem with the specified title, callback method, object to receive
	the callback, and parameters to provide the callback method.  When the
	menu item is selected, the callback method is called on the object
	with the provided parameters.
	*/
	public PopMenuItem(String sTitle, String sMethod, Object oNotify, Object oParm1, Object oParm2) {
		this(sTitle, sMethod, oNotify);
		m_oaParms = new Object[2];
		m_oaParms[0] = oParm1;
		m_oaParms[1] = oParm2;
	}
	
	/**
	Constructs a PopMenuItem with the specified title, callback method, object to receive
	the callback, and parameters to provide the callback method.  When the
	menu item is selected, the callback method is called on the object
	with the provided parameters.
	*/
	public PopMenuItem(String sTitle, String sMethod, Object oNotify, Object oParm1, Object oParm2, Object oParm3) {
		this(sTitle, sMethod, oNotify);
		m_oaParms = new Object[3];
		m_oaParms[0] = oParm1;
		m_oaParms[1] = oParm2;
		m_oaParms[2] = oParm3;
	}
	
	/**
	Constructs a PopMenuItem with the specified title, callback method, and object to receive
	the callback.  The array of objects specified should either be null (no
	extra parameters) or have exactly the same number of parameters as are
	expected by the callback method.
	*/
	public PopMenuItem(String sTitle, String sMethod, Object oNotify, Object [] oaParms) {
		this(sTitle, sMethod, oNotify);
		// The caller's array is stored by reference, not copied. Later changes to its elements
		// change what the next selection passes and which method it looks up.
		m_oaParms = oaParms;
	}

	/**
	Constructs a PopMenuItem using WAdminResource to provide menu item text and
	menu item mnemonic as specified by the resource sMenuItem.  
	The resource should be a j2se ResourceBundle (like WAdminResource)
	that has a resource defined as sMenuItem+".txt", which specifies the
	text contained in this menu item, and sMenuItem+".mnem", which defines
	the mnemonic which can be used to select this menu item.
	For example, you might have here:
	<br><code>new_mi.txt=New Object</code>
	<br><code>new_mi.mnem=N</code>
	<br>The call back method specified when using this constructor must take
	no parameters.
	@param wares WAdminResource to use -- generally the one for the object
		on which the callback will be called
	@param sMenuItem String -- the root name of the properties to load into
		the menu item (explained above)
	@param sMethod String -- the callback method to be called when the menu
		item is selected
	@param oNotify Object -- the object on which to call the callback method
	*/
	public PopMenuItem(WAdminResource wares, String sMenuItem, String sMethod, Object oNotify) {
		// For sMenuItem "new_mi" the keys are "new_mi.txt" and "new_mi.mnem". The .mnem value must
		// be non-empty; only its first character is used.
		this(wares.getString(sMenuItem + ".txt"), sMethod, oNotify);
		setMnemonic(wares.getString(sMenuItem + ".mnem").charAt(0));
	}
	
	/**
	Constructs a PopMenuItem using WAdminResource to provide menu item text and
	menu item mnemonic as specified by the resource sMenuItem.  
	The resource should be a j2se ResourceBundle (like WAdminResource)
	that has a resource defined as sMenuItem+".txt", which specifies the
	text contained in this menu item, and sMenuItem+".mnem", which defines
	the mnemonic which can be used to select this menu item.
	For example, you might have here:
	<br><code>new_mi.txt=New Object</code>
	<br><code>new_mi.mnem=N</code>
	<br>The call back method specified when using this constructor must take
	a single parameter.
	@param wares WAdminResource to use -- generally the one for the object
		on which the callback will be called
	@param sMenuItem String -- the root name of the properties to load into
		the menu item (explained above)
	@param sMethod String -- the callback method to be called when the menu
		item is selected
	@param oNotify Object -- the object on which to call the callback method
	@param oParm Object -- the object to pass as a parameter to the callback method
	*/
	public PopMenuItem(WAdminResource wares, String sMenuItem, String sMethod, Object oNotify, Object oParm) {
		// The text and mnemonic come from the resource constructor, and then the single parameter
		// replaces the null m_oaParms.
		this(wares, sMenuItem, sMethod, oNotify);
		m_oaParms = new Object[1];
		m_oaParms[0] = oParm;
	}
	
	/**
	Constructs a PopMenuItem using WAdminResource to provide menu item text and
	menu item mnemonic as specified by the resource sMenuItem.  
	The resource should be a j2se ResourceBundle (like WAdminResource)
	that has a resource defined as sMenuItem+".txt", which specifies the
	text contained in this menu item, and sMenuItem+".mnem", which defines
	the mnemonic which can be used to select this menu item.
	For example, you might have here:
	<br><code>new_mi.txt=New Object</code>
	<br><code>new_mi.mnem=N</code>
	<br>The call back method specified when using this constructor must take
	two parameters.
	@param wares WAdminResource to use -- generally the one for the object
		on which the callback will be called
	@param sMenuItem String -- the root name of the properties to load into
		the menu item (explained above)
	@param sMethod String -- the callback method to be called when the menu
		item is selected
	@param oNotify Object -- the object on which to call the callback method
	@param oParm1 Object -- the first object to pass as a parameter to the callback method
	@param oParm2 Object -- the second object to pass as a parameter to the callback method
	*/
	public PopMenuItem(WAdminResource wares, String sMenuItem, String sMethod, Object oNotify, Object oParm1, Object oParm2) {
		this(wares, sMenuItem, sMethod, oNotify);
		m_oaParms = new Object[2];
		m_oaParms[0] = oParm1;
		m_oaParms[1] = oParm2;
	}

	/**
	Constructs a PopMenuItem using WAdminResource to provide menu item text and
	menu item mnemonic as specified by the resource sMenuItem.  
	The resource should be a j2se ResourceBundle (like WAdminResource)
	that has a resource defined as sMenuItem+".txt", which specifies the
	text contained in this menu item, and sMenuItem+".mnem", which defines
	the mnemonic which can be used to select this menu item.
	For example, you might have here:
	<br><code>new_mi.txt=New Object</code>
	<br><code>new_mi.mnem=N</code>
	<br>The call back method specified when using this constructor must take
	three parameters.
	@param wares WAdminResource to use -- generally the one for the object
		on which the callback will be called
	@param sMenuItem String -- the root name of the properties to load into
		the menu item (explained above)
	@param sMethod String -- the callback method to be called when the menu
		item is selected
	@param oNotify Object -- the object on which to call the callback method
	@param oParm1 Object -- the first object to pass as a parameter to the callback method
	@param oParm2 Object -- the second object to pass as a parameter to the callback method
	@param oParm3 Object -- the third object to pass as a parameter to the callback method
	*/
	public PopMenuItem(WAdminResource wares, String sMenuItem, String sMethod, Object oNotify, Object oParm1, Object oParm2, Object oParm3) {
		this(wares, sMenuItem, sMethod, oNotify);
		m_oaParms = new Object[3];
		m_oaParms[0] = oParm1;
		m_oaParms[1] = oParm2;
		m_oaParms[2] = oParm3;
	}
	
	/**
	Constructs a PopMenuItem using WAdminResource to provide menu item text and
	menu item mnemonic as specified by the resource sMenuItem.  
	The resource should be a j2se ResourceBundle (like WAdminResource)
	that has a resource defined as sMenuItem+".txt", which specifies the
	text contained in this menu item, and sMenuItem+".mnem", which defines
	the mnemonic which can be used to select this menu item.
	For example, you might have here:
	<br><code>new_mi.txt=New Object</code>
	<br><code>new_mi.mnem=N</code>
	<br>The call back method specified when using this constructor must take
	the number of parameters spec'd by oaParms, or zero parameters if oaParms
	is null.  The array of objects specified should either be null (no
	extra parameters) or have exactly the same number of parameters as are
	expected by the callback method which will be passed when it is invoked.
	@param wares WAdminResource to use -- generally the one for the object
		on which the callback will be called
	@param sMenuItem String -- the root name of the properties to load into
		the menu item (explained above)
	@param sMethod String -- the callback method to be called when the menu
		item is selected
	@param oNotify Object -- the object on which to call the callback method
	@param oaParms Object [] -- the array of parameters to pass to the callback method
		when it is invoked.
	*/
	public PopMenuItem(WAdminResource wares, String sMenuItem, String sMethod, Object oNotify, Object [] oaParms) {
		this(wares, sMenuItem, sMethod, oNotify);
		// Stored by reference as in the plain-title array constructor. Null means a no-argument
		// callback.
		m_oaParms = oaParms;
	}

}
