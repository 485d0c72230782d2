// Stand-in for the maker's beans library: a property change event
package com.ralnoro.beans;

public class PropertyChangeEvent extends java.beans.PropertyChangeEvent
{
    public PropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue)
    {
        super(source, propertyName, oldValue, newValue);
    }
}
