// Stand-in for the vendor's metadata client library: the exception of every metadata call.
package com.ralnoro.metadata;

/** A failed metadata request; the cause is the server's exception (COMM_FAILURE, NO_PERMISSION ...). */
public class MdException extends Exception {
    private String m_severity;

    public MdException(String message) {
        super(message);
    }

    public MdException(Throwable cause) {
        super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
        if (cause instanceof org.omg.CORBA.SystemException)
            m_severity = "ERROR";
    }

    /** Severity of the server's message, or null when the failure did not come from the server. */
    public String getSASMessageSeverity() {
        return m_severity;
    }

    public String getSASMessage() {
        return getMessage();
    }
}
