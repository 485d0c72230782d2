package com.ralnoro.workspace;

/**
 * A property tab whose contents live outside the metadata (a file), so closing its view may ask
 * to save them.
 */
public interface WsExternalDataPropertyTabInterface
{
    /** The name the contents are shown under when asking to save. */
    String getContentsName();

    /** Whether saving is the default answer. */
    boolean getSaveContentsDefault();

    /** Whether answering "don't save" means the contents are not written at all. */
    boolean noSaveSaysDontWrite();

    /** Writes the contents; false when that failed or was cancelled. */
    boolean saveExternalData();
}
