/*
 * Checked exception with an optional message and no fields of its own.
 */
package com.ralnoro.workspace;

public class WsAppServerLibraryException extends Exception {
   public WsAppServerLibraryException() {
   }

   public WsAppServerLibraryException(String message) {
      super(message);
   }
}
