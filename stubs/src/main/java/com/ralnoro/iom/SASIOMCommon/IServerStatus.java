// Stand-in for the application server client library: reports a server's state
package com.ralnoro.iom.SASIOMCommon;

public interface IServerStatus extends org.omg.CORBA.Object {
    State ServerStatusState();

    /** Server state; 2 is running. */
    final class State {
        public static final State RUNNING = new State(2);
        private final int m_value;
        private State(int v) { m_value = v; }
        public int value() { return m_value; }
    }
}
