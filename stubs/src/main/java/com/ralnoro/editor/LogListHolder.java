// Stand-in for the code editor library: a log or listing (lines with carriage controls and line types)
package com.ralnoro.editor;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public class LogListHolder {
    private final StringSeqHolder m_lines;
    private final CarriageControlSeqHolder m_cc;
    private final LineTypeSeqHolder m_types;

    /** Keeps the holders: their values are read when asked for (a caller may fill them later); null counts as empty. */
    public LogListHolder(StringSeqHolder lines, CarriageControlSeqHolder cc, LineTypeSeqHolder types) {
        m_lines = lines;
        m_cc = cc;
        m_types = types;
    }

    public String[] getLineArray() { return m_lines == null || m_lines.value == null ? new String[0] : m_lines.value; }
    public CarriageControl[] getCarriageControlArray() { return m_cc == null || m_cc.value == null ? new CarriageControl[0] : m_cc.value; }
    public LineType[] getLineTypeArray() { return m_types == null || m_types.value == null ? new LineType[0] : m_types.value; }
}
