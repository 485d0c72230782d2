// Stand-in for the maker's Swing library: help sets shown with JavaHelp
package com.ralnoro.swing.util;

import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.visuals.util.XMLUtility;

import java.awt.Window;
import java.util.Locale;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;

/** The help set of product P is the file help/P.hs (or P itself when it ends in .hs), on disk or on the class path. */
public class SASJavaHelp
{
    protected String m_product;
    protected HelpSet m_helpSet;
    protected DefaultHelpBroker m_broker;
    protected Window m_window;

    /** Loads the product's help set (kept while the product stays the same); IllegalArgumentException when it is missing. */
    public HelpSet getHelpSet(String product)
    {
        if (m_helpSet == null || !product.equals(m_product))
        {
            String name = product.endsWith(".hs") ? product : "help/" + product + ".hs";
            try
            {
                setHelpSet(new HelpSet(PluginLoader.getClassLoader(), XMLUtility.urlFromFile(name, Locale.getDefault())));
            }
            catch (Exception e)
            {
                throw new IllegalArgumentException("No help set " + name + ": " + e.getMessage(), e);
            }
            m_product = product;
        }
        return m_helpSet;
    }

    public void setHelpSet(HelpSet hs)
    {
        m_helpSet = hs;
        m_broker = new DefaultHelpBroker(hs);
    }

    /** The window the help viewer belongs to. */
    public void setActivationWindow(Window window)
    {
        m_window = window;
    }

    /** Shows the topic id (null: the help set's home topic); BadIDException when the id is unknown. */
    public void showContext(String id)
    {
        if (m_broker == null)
            throw new IllegalArgumentException("No help set");
        if (m_window != null)
            m_broker.setActivationWindow(m_window);
        if (id != null)
            m_broker.setCurrentID(id);
        else if (m_helpSet.getHomeID() != null)
            m_broker.setCurrentID(m_helpSet.getHomeID().id);
        m_broker.setDisplayed(true);
    }

    public void showHelp(String product, String id)
    {
        getHelpSet(product);
        showContext(id);
    }
}
