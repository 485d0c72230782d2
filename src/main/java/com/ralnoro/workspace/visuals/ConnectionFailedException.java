package com.ralnoro.workspace.visuals;

/**
 * Indicates a failed connection.
 */
public class ConnectionFailedException extends Exception {
  /**
   * Creates a ConnectionFailedException
   */
  public ConnectionFailedException() {
    // Without a message, getMessage() returns null.
    super();
  }
  /**
   * Creates a ConnectionFailedException with the specified detail message.
   *
   * @param message The message.
   */
  public ConnectionFailedException(String message) {
    super(message);
  }
}
