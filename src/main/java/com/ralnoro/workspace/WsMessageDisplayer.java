package com.ralnoro.workspace;

/**
 * Shows a short message to the user (the status bar); "" clears it.
 */
public interface WsMessageDisplayer
{
    void displayMessage(String message);
}
