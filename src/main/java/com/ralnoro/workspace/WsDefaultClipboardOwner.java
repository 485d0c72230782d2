package com.ralnoro.workspace;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

/**
 * The default implementation of ClipboardOwner
 */
public class WsDefaultClipboardOwner implements ClipboardOwner {

    /**
     * Does nothing when ownership of the clipboard is lost.
     */
    public void lostOwnership(Clipboard in_clipboard,
                              Transferable in_content) {
    }

}
