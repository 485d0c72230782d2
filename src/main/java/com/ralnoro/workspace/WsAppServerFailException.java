/*
 * Checked exception with an optional message and no state of its own.
 */
package com.ralnoro.workspace;

public class WsAppServerFailException extends Exception {
   public WsAppServerFailException() {
   }

   public WsAppServerFailException(String message) {
      super(message);
   }
}
