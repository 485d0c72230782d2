package com.ralnoro.workspace;

/**
 *  Helper class to hold location attributes so we can know if we have pasted
 *  from the Tree View or the Job View.
 **/


public class PasteBuffer {


	/**
	 * These constants are not final, so any code can reassign them.
	 */
	public static int TREECONTEXT = 1;	
	public static int PFDCONTEXT = 2;

	String m_buffer = null;
	// We will initialize number of top level objects to be -1. We have no safe
	// value to initialize it.
	int m_numberOfTopLevelObjects = -1;
	/**
	 * A new buffer starts in tree context (1).
	 */
	int m_iContext = 1;
		
public String getBuffer(){
	return m_buffer;
}

public void clearBuffer(){
	m_buffer = null;
	// Clearing sets the count to 0, not -1, so -1 only means the buffer was never set.
	m_numberOfTopLevelObjects = 0;	
	m_iContext = 1;

}

public void setBuffer(String pBuffer, int pNumberOfTops, int pContext){
	m_buffer = null;
	m_buffer = pBuffer;
	m_numberOfTopLevelObjects = pNumberOfTops;
	m_iContext = pContext;
}



public int getNumberOfTopLevelObjects(){
	return m_numberOfTopLevelObjects;
}

public int getContext(){
	return m_iContext;
}

}
