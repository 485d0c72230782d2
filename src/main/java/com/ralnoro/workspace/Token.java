package com.ralnoro.workspace;

/**
 * A piece of text that may be replaced once by a matched value.
 */
class Token {

    private boolean m_substitute;
    private String m_text;

    protected Token(boolean substitute, String text) {
        m_substitute = substitute;
        m_text = text;
    }

    /**
     * Only the first match replaces the text. After that canSubstitute is false and later matches
     * are ignored.
     */
    public void foundMatch(String realName) {
        if (m_substitute) {
            m_substitute = false;
            m_text = realName;
        }
    }

    /**
     * A null argument leaves the text unchanged.
     */
    public void addString(String s) {
        if (s != null) {
            m_text = m_text + s;
        }
    }

    public boolean canSubstitute() {
        return m_substitute;
    }

    public String getText() {
        return m_text;
    }
}
