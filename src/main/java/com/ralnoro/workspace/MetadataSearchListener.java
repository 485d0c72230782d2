package com.ralnoro.workspace;

import java.util.EventListener;

/**
 * The interface for the listener that handles the search results.
 * 
 */
public interface MetadataSearchListener extends EventListener {

    /**
     * Process the results of the search. In the case of success, the results
     * will be in the event object.
     * 
     * @param event The search event object
     */
    public void processResults(MetadataSearchEvent event);

}
