// Stand-in for the vendor's metadata client library: event sent to metadata listeners.
package com.ralnoro.metadata;

public class MdEvent extends java.util.EventObject {
    public MdEvent(Object source) {
        super(source);
    }
}
