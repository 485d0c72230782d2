// Stand-in for the maker's plug-in library: loads plug-in classes from the jars in the plug-ins folder
package com.ralnoro.plugins;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A jar names its plug-ins as java.util.ServiceLoader does: the file META-INF/services/<interface name>
 * holds one class name a line. Plug-ins on the program's own class path are found the same way.
 */
public class PluginLoader
{
    public static final String SERVICES = "META-INF/services/";

    private static ClassLoader s_loader = PluginLoader.class.getClassLoader();

    private Class[] m_paramTypes;
    private final Map<String, Object> m_cache = new HashMap<String, Object>();

    /** One plug-in class: its instance, or why it could not be made. */
    public static class PluginDetails
    {
        protected final String m_name;
        protected final Object m_plugin;
        protected final Throwable m_exception;

        public PluginDetails(String name, Object plugin, Throwable exception)
        {
            m_name = name;
            m_plugin = plugin;
            m_exception = exception;
        }

        public String getPluginName() { return m_name; }

        public Object getPlugin() { return m_plugin; }

        public Throwable getException() { return m_exception; }
    }

    /** pluginsDir: the folder of plug-in jars (null or missing: none). */
    public PluginLoader(String pluginsDir)
    {
        File[] jars = pluginsDir == null ? null : new File(pluginsDir).listFiles((d, n) -> n.toLowerCase().endsWith(".jar"));
        URL[] urls = new URL[jars == null ? 0 : jars.length];
        if (jars != null)
            Arrays.sort(jars);
        try
        {
            for (int i = 0; i < urls.length; i++)
                urls[i] = jars[i].toURI().toURL();
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException(e);
        }
        s_loader = new URLClassLoader(urls, PluginLoader.class.getClassLoader());
    }

    /** The class loader of the plug-ins (the program's own before a loader is made). */
    public static ClassLoader getClassLoader()
    {
        return s_loader;
    }

    /** Plug-ins are made through the constructor with these parameter types, each argument null; null: the no-argument one. */
    public void setParamTypes(Class[] paramTypes)
    {
        m_paramTypes = paramTypes;
    }

    /** The plug-ins implementing the interface, made once and kept. */
    public ArrayList getPlugins(String interfaceName)
    {
        return getPlugins(interfaceName, false);
    }

    /** bNew: make new instances instead of the kept ones. */
    public ArrayList getPlugins(String interfaceName, boolean bNew)
    {
        return getValidPlugins(details(interfaceName, !bNew));
    }

    /** New instances of the plug-ins implementing the interface, with those that failed. */
    public ArrayList getPluginsDetailed(String interfaceName)
    {
        return details(interfaceName, false);
    }

    public ArrayList getValidPlugins(ArrayList details)
    {
        ArrayList r = new ArrayList();
        for (Object o : details)
            if (((PluginDetails) o).getException() == null)
                r.add(((PluginDetails) o).getPlugin());
        return r;
    }

    public ArrayList getInvalidPlugins(ArrayList details)
    {
        ArrayList r = new ArrayList();
        for (Object o : details)
            if (((PluginDetails) o).getException() != null)
                r.add(o);
        return r;
    }

    protected ArrayList details(String interfaceName, boolean bKept)
    {
        ArrayList r = new ArrayList();
        for (String name : classNames(interfaceName))
        {
            try
            {
                Object plugin = bKept ? m_cache.get(name) : null;
                if (plugin == null)
                {
                    Class c = Class.forName(name, true, s_loader);
                    if (!Class.forName(interfaceName, false, s_loader).isAssignableFrom(c))
                        throw new ClassCastException(name + " does not implement " + interfaceName);
                    Class[] types = m_paramTypes == null ? new Class[0] : m_paramTypes;
                    plugin = c.getConstructor(types).newInstance(new Object[types.length]);
                    if (plugin instanceof PluginInterface)
                        ((PluginInterface) plugin).initPlugin();
                    if (bKept)
                        m_cache.put(name, plugin);
                }
                r.add(new PluginDetails(name, plugin, null));
            }
            catch (InvocationTargetException e)
            {
                r.add(new PluginDetails(name, null, e.getCause()));
            }
            catch (Throwable e)
            {
                r.add(new PluginDetails(name, null, e));
            }
        }
        return r;
    }

    protected Set<String> classNames(String interfaceName)
    {
        Set<String> names = new LinkedHashSet<String>();
        try
        {
            for (Enumeration<URL> e = s_loader.getResources(SERVICES + interfaceName); e.hasMoreElements(); )
            {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(e.nextElement().openStream(), StandardCharsets.UTF_8)))
                {
                    for (String line; (line = in.readLine()) != null; )
                    {
                        line = line.replaceFirst("#.*", "").trim();
                        if (line.length() > 0)
                            names.add(line);
                    }
                }
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot read the plug-in lists: " + e.getMessage(), e);
        }
        return names;
    }
}
