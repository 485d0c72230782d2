// Stand-in for the vendor's metadata client library: base of a view of one metadata object.
package com.ralnoro.metadata;

/** A view showing one metadata object (the document). */
public class OMAView {
    protected CMetadata m_metadata;

    public void setDocument(CMetadata document) {
        m_metadata = document;
    }
}
