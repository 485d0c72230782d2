/*
 * Carries a list of objects through drag and drop as a Transferable. Callers fill it with add, and
 * a drop target reads either the Vector itself under this class's own flavor or the Vector's
 * toString text under the string flavor. Any other flavor yields null.
 */
package com.ralnoro.workspace;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public class DNDObject implements Transferable
{
    Vector dnd_data;

    // DataFlavors...
    //
    public static DataFlavor dndObjectDataFlavor =
        new DataFlavor(DNDObject.class,
                       "DNDObject");


    // Array of supported data flavors
    public static DataFlavor[] supportedFlavors = {
        dndObjectDataFlavor,
        DataFlavor.stringFlavor
    };

    public DNDObject()
    {
        // Passing null leaves the list empty, so this object starts with size zero.
        this(null);
    }


    public DNDObject(Object o)
    {
        dnd_data = new Vector();
        
        if(o != null)
            dnd_data.add(o);
    }


    // add
    //
    public void add(Object o)
    {
        dnd_data.add(o);
    }

    // get
    //
    public Object get(int index)
    {
        // Indexes below zero, or at size or beyond, return null rather than throwing.
        if(index >= dnd_data.size() || index < 0)
            return null;

        try
        {
            return dnd_data.get(index);
        }
        catch(ArrayIndexOutOfBoundsException obe)
        { return null; }
    }

    // remove
    //
    public Object remove(int index)
    {
        if(index < 0 || index >= dnd_data.size())
            return null;

        try
        {
            return dnd_data.remove(index);
        } 
        catch(ArrayIndexOutOfBoundsException obe)
        { return null; }
    }


    public int size()
    {
        return dnd_data.size();
    }

    // implementations of Transferable
    //
    public Object getTransferData(DataFlavor df)
    {
        // The Vector itself is returned, not a copy, so a receiver's changes show in this object.
        if (df.equals(dndObjectDataFlavor))
            return dnd_data;
        else if (df.equals(DataFlavor.stringFlavor))
            return dnd_data.toString();
        else
            return null;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        // A clone is returned so that a caller changing the array does not alter the shared
        // supportedFlavors.
        return (DataFlavor[])supportedFlavors.clone();
    }

    public boolean isDataFlavorSupported(DataFlavor df)
    {
        if (df.equals(dndObjectDataFlavor) ||
            df.equals(DataFlavor.stringFlavor))
            return true;
        else
            return false;
    }
    
}

/* _EOF_ DNDObject.java */
