// Stand-in for the application server client library: runs submitted code and keeps its log and listing
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public interface ILanguageService extends org.omg.CORBA.Object {
    void Submit(String code) throws GenericError;
    void Reset() throws GenericError;
    void Cancel() throws GenericError;
    void FlushLogLines(int max, CarriageControlSeqHolder cc, LineTypeSeqHolder types, StringSeqHolder lines) throws GenericError;
    void FlushListLines(int max, CarriageControlSeqHolder cc, LineTypeSeqHolder types, StringSeqHolder lines) throws GenericError;
}
