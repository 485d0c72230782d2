package com.ralnoro.workspace.visuals;

/**
 * An exception signalling that a prototype could not be found.
 */
public class PrototypeNotFoundException extends Exception
{
/*-- Constructors --*/
    /**
     * Constructor
     */
    public PrototypeNotFoundException()
    {
    }

    /**
     * Constructor
     * @param strMessage message for the exception
     */
    public PrototypeNotFoundException(String strMessage)
    {
        // The message becomes the value returned by getMessage().
        super(strMessage);
    }
}
