// Stand-in for the application server client library: how a text stream on a fileref is opened
package com.ralnoro.iom.SAS;

public enum StreamOpenMode { StreamOpenModeForReading, StreamOpenModeForWriting }
