// Stand-in for the metadata server's interface: the metadata requests (XML in, XML out).
package com.ralnoro.meta.SASOMI;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.StringHolder;

/** Metadata requests; objects travel as XML elements &lt;Type Id="..." attr="..."&gt;&lt;Association&gt;...&lt;/Type&gt;. */
public interface IOMI {
    int AddMetadata(String inMetadata, String reposid, StringHolder outMetadata, String ns, int flags, String options) throws GenericError;

    int UpdateMetadata(String inMetadata, StringHolder outMetadata, String ns, int flags, String options) throws GenericError;

    int DeleteMetadata(String inMetadata, StringHolder outMetadata, String ns, int flags, String options) throws GenericError;

    int GetMetadata(String inMetadata, StringHolder outMetadata, String ns, int flags, String options) throws GenericError;

    int GetMetadataObjects(String reposid, String type, StringHolder objects, String ns, int flags, String options) throws GenericError;

    int GetRepositories(StringHolder repositories, int flags, String options) throws GenericError;

    /** One request written as XML (&lt;AddMetadata&gt;&lt;Metadata&gt;...&lt;/Metadata&gt;&lt;Reposid&gt;...), answered the same way. */
    int DoRequest(String inRequest, StringHolder outRequest) throws GenericError;
}
