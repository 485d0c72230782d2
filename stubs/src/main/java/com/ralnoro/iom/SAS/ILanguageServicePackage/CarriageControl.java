// Stand-in for the application server client library: carriage control of a log or listing line
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public enum CarriageControl { Normal, NewPage }
