package com.ralnoro.workspace;

import com.ralnoro.metadata.Util;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * This class retrieves ImageIcons associated with a property value from the property file.
 * The images are cached to minimize overhead the second time they are retrieved
 */
public class ImageHandler {
    //Image Cache
    protected static Hashtable m_imageCache; 

    /**
     * Returns null when property is null. Icons are cached by full resource path, the
     * ImageLocation.notrans value followed by property, e.g. "com/x/" + "a.gif" gives
     * "com/x/a.gif".
     */
    public static ImageIcon getImageIcon(WAdminResource wr, String property)
    {
        boolean loaded = false;
        ImageIcon icon = null;
        //Quick check to see if we have property set before continuing
        if(property == null)
            return icon;
        
        //Use property bundle to get image location
        String defaultImageLocation = wr.getString("ImageLocation.notrans");
        String imageLoc = defaultImageLocation + property;

        //We have a image cache that contains imageIcons. If found return.
        if (m_imageCache == null)
        {
            m_imageCache = new Hashtable();
        }
        else
        {
            icon = (ImageIcon) m_imageCache.get(imageLoc);
            
            if (icon != null)
                loaded = true;
        }


        //Load new image and place in the cache
        if (!loaded)
        {
            try
            {
    		    // A missing resource gives a null URL, which makes the ImageIcon constructor
    		    // throw, so the default image is loaded instead.
    		    URL url = ClassLoader.getSystemResource(imageLoc);
    		    icon = new ImageIcon(url);
    		    loaded = true;
            }
            catch (Exception e)
            {
                Util.printOutputln("Exception loading image: " + imageLoc);
                Util.printStackTrace();	
                String fallbackLoc = "com/ralnoro/workspace/res/DefaultImage.gif";
        		try
        		{
        		    URL url = ClassLoader.getSystemResource(fallbackLoc);
        		    icon = new ImageIcon(url);
        		    loaded = true;
        		}
        		catch(Exception ex)
        		{
        		    Util.printOutputln("Exception loading image: " + fallbackLoc);
        		    Util.printStackTrace();		    
        		}
            }

            // If the default image also fails, nothing is cached and the next call tries to load
            // it again.
            if (icon != null)
                m_imageCache.put(imageLoc, icon);
        }

        return icon;    
    }
}
