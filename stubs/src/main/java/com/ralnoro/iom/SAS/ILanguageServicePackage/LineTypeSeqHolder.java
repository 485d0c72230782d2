// Stand-in for the application server client library: out-parameter holding line types
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class LineTypeSeqHolder {
    public LineType[] value;
    public LineTypeSeqHolder() { }
    public LineTypeSeqHolder(LineType[] v) { value = v; }
}
