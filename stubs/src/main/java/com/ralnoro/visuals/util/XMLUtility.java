// Stand-in for the maker's XML visuals library: locating files and reading menu definitions
package com.ralnoro.visuals.util;

import com.ralnoro.plugins.PluginLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XMLUtility
{
    /** The URL of a file on disk or on the class path (plug-in jars included). */
    public static URL urlFromFile(String name) throws IOException
    {
        return urlFromFile(name, null);
    }

    /** As urlFromFile(name), trying name_ll_CC.ext and name_ll.ext for the locale first. */
    public static URL urlFromFile(String name, Locale locale) throws IOException
    {
        if (name.indexOf(":/") > 1)
            try { return new URL(name); } catch (MalformedURLException e) { /* a path after all */ }
        int dot = name.lastIndexOf('.');
        if (dot < name.lastIndexOf('/') || dot < name.lastIndexOf('\\')) dot = -1;
        String base = dot < 0 ? name : name.substring(0, dot), ext = dot < 0 ? "" : name.substring(dot);
        List<String> names = new ArrayList<String>();
        if (locale != null && locale.getLanguage().length() > 0)
        {
            if (locale.getCountry().length() > 0)
                names.add(base + "_" + locale.getLanguage() + "_" + locale.getCountry() + ext);
            names.add(base + "_" + locale.getLanguage() + ext);
        }
        names.add(name);
        for (String n : names)
        {
            File f = new File(n);
            if (f.isFile())
                return f.toURI().toURL();
            URL url = PluginLoader.getClassLoader().getResource(n.replace('\\', '/').replaceFirst("^/", ""));
            if (url != null)
                return url;
        }
        throw new FileNotFoundException(name);
    }

    static Document parse(URL url)
    {
        try (InputStream in = url.openStream())
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in, url.toString());
        }
        catch (Exception e)
        {
            throw new XMLVisualRuntimeException("Cannot read " + url + ": " + e.getMessage());
        }
    }

    static Document parse(String text)
    {
        try
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        }
        catch (Exception e)
        {
            throw new XMLVisualRuntimeException("Cannot parse: " + e.getMessage());
        }
    }

    static URL url(String name)
    {
        try { return urlFromFile(name); } catch (IOException e) { throw new XMLVisualRuntimeException(e.getMessage()); }
    }

    /** The first element named tag, the root included. */
    static Element find(Document doc, String tag)
    {
        if (doc.getDocumentElement().getTagName().equals(tag))
            return doc.getDocumentElement();
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals(tag))
                return (Element) n;
        throw new XMLVisualRuntimeException("No <" + tag + "> in the menu file");
    }

    static String attr(Element e, String name)
    {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    static ImageIcon icon(String name)
    {
        try { return name == null ? null : new ImageIcon(urlFromFile(name)); } catch (IOException e) { return null; }
    }
}
