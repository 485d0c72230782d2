// Stand-in for the code editor library: a log or listing (lines with carriage controls and line types)
package com.ralnoro.editor;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public class LogListHolder {
    private final String[] m_lines;
    private final CarriageControl[] m_cc;
    private final LineType[] m_types;

    /** Null holders or values count as empty. */
    public LogListHolder(StringSeqHolder lines, CarriageControlSeqHolder cc, LineTypeSeqHolder types) {
        m_lines = lines == null || lines.value == null ? new String[0] : lines.value;
        m_cc = cc == null || cc.value == null ? new CarriageControl[0] : cc.value;
        m_types = types == null || types.value == null ? new LineType[0] : types.value;
    }

    public String[] getLineArray() { return m_lines; }
    public CarriageControl[] getCarriageControlArray() { return m_cc; }
    public LineType[] getLineTypeArray() { return m_types; }
}
