// Stand-in for the application server client library: the language events interface id
package com.ralnoro.iom.SASEvents;

public abstract class ILanguageEventsHelper {
    public static String id() {
        return "IDL:E45DD15D-2521-4D39-943D-844C6812784A:1.0";
    }
}
