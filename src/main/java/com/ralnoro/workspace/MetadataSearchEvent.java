package com.ralnoro.workspace;

import java.util.EventObject;
import java.util.List;

/**
 * This class is the event passed to the code calling a search and retrieving
 * the results of the search.
 * 
 */
public class MetadataSearchEvent extends EventObject {

    /**
     * Constant value for a search that was successful.
     */
    public static final int SUCCESS = 0;

    /**
     * Constant value indicating that the search is currently running.
     */
    public static final int EXECUTING = 1;

    /**
     * Constant value for a search that failed (did not return the metadata).
     */
    public static final int FAILURE = 2;

    // The type of this search event
    private int m_type = -1;

    // The message associated with this search event
    private String m_strMessage = null;

    // The list of results
    private List m_resultsList = null;

    /**
     * Loaded when the class initializes, through the class$ lookup and m_class cache below.
     */
    protected static WAdminResource m_bundle = new WAdminResource(MetadataSearchEvent.m_class == null ? (MetadataSearchEvent.m_class=class$("com.ralnoro.workspace.MetadataSearchEvent")) : MetadataSearchEvent.m_class);
    /**
     * Constructor for a metadata search event. The type must be one of
     * success, executing, or failure.
     * 
     * @param source The object that is the source of the event
     * @param type An integer indicating the type of event being reported
     * @param message The text message associated with the event
     * @param resultsList The list of results for the given search event
     * @throws IllegalArgumentException if the type is not one of the event constants
     */
    public MetadataSearchEvent(Object source, int type, String message, List resultsList) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);

        // Only the three status constants are accepted. Any other value throws before a field is
        // set, so the initial -1 of m_type is never observable. message and resultsList are kept
        // as given and may be null.
        switch (type) {
        case MetadataSearchEvent.SUCCESS:
        case MetadataSearchEvent.EXECUTING:
        case MetadataSearchEvent.FAILURE:
            this.m_type = type;
            this.m_strMessage = message;
            this.m_resultsList = resultsList;
            break;
        default:
            throw new IllegalArgumentException("Argument 'type' should be " + "one of the following: "
                    + "MetadataSearchEvent.SUCCESS, MetadataSearchEvent."
                    + "EXECUTING, MetadataSearchEvent.FAILURE");
        }
    }

    /**
     * Get the type of this search event.
     * 
     * @return Returns the type of this search event as an integer constant.
     */
    public int getType() {
        return m_type;
    }

    /**
     * Get the message associated with this search.
     * 
     * @return Returns the message supplied for this search event.
     */
    public String getMessage() {
        return m_strMessage;
    }

    /**
     * Get the list of metadata results for this search.
     * 
     * @return Returns the list of metadata results supplied for this search event.
     */
    public List getResults() {
        return m_resultsList;
    }

    static Class m_class;
    /**
     * Resolves a class by name, turning ClassNotFoundException into NoClassDefFoundError.
     */
    static Class class$(String themsg)
    {
        try
        {
		    return Class.forName(themsg);
		} 
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
	    }
    }
}
