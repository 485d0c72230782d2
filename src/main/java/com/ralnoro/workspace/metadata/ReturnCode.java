package com.ralnoro.workspace.metadata;

/**
 * Mutable boolean holder: a method given one can change the flag, and its caller sees the change.
 */
class ReturnCode
{
    private boolean m_bRC;

    /**
     * Constructor ReturnCode
     *
     * @param flag
     */
    public ReturnCode(boolean flag)
    {
        m_bRC = flag;
    }

    /**
     * Method getReturnCode
     *
     * @return boolean
     */
    public boolean getReturnCode() {
        return m_bRC;
    }

    /**
     * Method setReturnCode
     *
     * @param flag
     */
    public void setReturnCode(boolean flag) {
        m_bRC = flag;
    }
}
