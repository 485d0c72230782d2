// Stand-in for the application server client library: kind of a log or listing line
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public enum LineType { Normal, Source, Note, Warning, Error }
