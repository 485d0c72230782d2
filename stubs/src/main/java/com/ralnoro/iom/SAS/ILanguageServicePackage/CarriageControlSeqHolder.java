// Stand-in for the application server client library: out-parameter holding carriage controls
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class CarriageControlSeqHolder {
    public CarriageControl[] value;
    public CarriageControlSeqHolder() { }
    public CarriageControlSeqHolder(CarriageControl[] v) { value = v; }
}
