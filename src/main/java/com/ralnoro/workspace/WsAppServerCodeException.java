/*
 * Checked exception that pairs a message with an int type code. getType returns that code, and the
 * constructor accepts any value, not only the three constants.
 */
package com.ralnoro.workspace;

public class WsAppServerCodeException extends Exception {
   public static final int STEP_ERROR = 1;
   public static final int SUBMISSION_CANCELLED = 2;
   public static final int SUBMISSION_ABORTED = 3;
   private int m_type;

   public WsAppServerCodeException(String message, int type) {
      super(message);
      this.m_type = type;
   }

   public int getType() {
      return this.m_type;
   }
}
