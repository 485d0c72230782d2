package com.ralnoro.workspace.metadata;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.ServerComponent;
import com.ralnoro.metadata.TCPIPConnection;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import java.util.List;

/**
 * Reads FTP and HTTP connection settings from server metadata and formats them as option text with
 * host, port and login.
 */
public class AccessMethodUtil {
    private MdObjectStore m_objectStore;
    private String m_fqid;

    private String m_httpServerProxy;
    private String m_httpServerUserPass;
    private String m_httpServerApplicationProtocal;
    private String m_httpServerHostName;
    private String m_httpServerPortNumber;

    private String m_ftpHost;
    private String m_ftpPort;
    private String m_ftpUserPass;



// Constructors

    public AccessMethodUtil()
    {
        // The fields start empty. setStore and setFQID must still be called
        // before any server query.
        m_httpServerPortNumber = "";
        m_httpServerHostName = "";
        m_httpServerApplicationProtocal = "";
        m_httpServerProxy = "";
        m_httpServerUserPass = "";

        m_ftpHost = "";
        m_ftpPort = "";
        m_ftpUserPass = "";

    }

    public AccessMethodUtil(MdObjectStore objectStore, String pluggableType)
    {
        this();
        setStore(objectStore);
        setFQID(pluggableType);
    }

    public void setStore(MdObjectStore objectStore)
    {
        m_objectStore = objectStore;
    }

    public void setFQID(String pluggableType)
    {
        String acmfqid  = "A0000001.";
        // A fixed prefix plus the argument, e.g. "ABCD1234" gives "A0000001.ABCD1234".
        m_fqid = acmfqid+pluggableType;
    }

// Metadata helper methods

    /**
     * Method getFtpServers
     *
     * @return List
     * @throws MdException
     */
    protected List getFtpServers() throws MdException
    {
        return getServers("Ftp Server");
    }

    /**
     * Method getHttpServers
     *
     * @return List
     * @throws MdException
     */
    protected List getHttpServers() throws MdException
    {
        return getServers("Http Server");
    }

    /**
     * Method getServers
     *
     * @param ServerType
     * @return List
     * @throws MdException
     */
    private List getServers(String ServerType) throws MdException
    {
        List      metadataObjects = null;
        StringBuffer  xmlSelectString = new StringBuffer();

          // Get all Server Components used as Source Accessmethods
        xmlSelectString.append("<XMLSELECT Search=\"@PRODUCTNAME=\'");
        xmlSelectString.append(ServerType);
        xmlSelectString.append("\'");
        xmlSelectString.append("\"/>");

        metadataObjects = MetadataUtil.getMetadataObjectsSubset(m_objectStore,
                                                                    m_fqid, "ServerComponent",
                                                                    8588,
                                                                    xmlSelectString.toString());

        return metadataObjects;
    }

    protected void populateFTPServer(ServerComponent server, boolean doEncode) throws MdException
    {
        if ( server == null ) {
            return;
        }

        // Host, port and login are reset so values from an earlier server do not carry over when this
        // connection leaves them unset.
        m_ftpHost = "";
        m_ftpPort = "";
        m_ftpUserPass = "";


        // Without a TCPIPConnection as first source connection, host, port and login stay empty.
        AssociationList sourceCons = server.getSourceConnections();
        if ( sourceCons.isEmpty() || !(sourceCons.get(0) instanceof TCPIPConnection) ) {
            return;
        }
        TCPIPConnection sourceConnection = (TCPIPConnection) sourceCons.get(0);

        // only take the host and port if they are set
        if ( sourceConnection.getHostName().length() > 0 ) {
            m_ftpHost = sourceConnection.getHostName();
        }

        // A port of zero or less leaves the port empty.
        if( sourceConnection.getPort() > 0 ) {
            m_ftpPort = String.valueOf(sourceConnection.getPort());
        }

        m_ftpUserPass = getUserPass(sourceConnection, doEncode);

    }

    public String getFtpHost()
    {
        return m_ftpHost;
    }

    public String getFtpPort()
    {
        return m_ftpPort;
    }

    public String getFtpUserPass()
    {
        return m_ftpUserPass;
    }

    /**
     * Method getFTPOptions
     *
     * @return String
     */
    public String getFTPOptions()
    {
        // Host "f1", port "21", login " USER='u' " gives " Ftp Host='f1' Port=21 USER='u' ".
        StringBuffer options = new StringBuffer();
        options.append(" Ftp Host='");
        options.append(getFtpHost());
        options.append("'");
        if ( getFtpPort().length() > 0 ) {
            options.append(" Port=");
            options.append(getFtpPort());
        }
        options.append(getFtpUserPass());
        return options.toString();
    }


// HTTP access methods

    /**
     * Method populateHTTPServer
     *
     * @param server
     * @return void
     * @throws MdException
     */
    public void populateHTTPServer(ServerComponent server, boolean doEncode) throws MdException
    {
        if ( server == null ) {
            return;
        }

        // All values are reset so settings of an earlier server do not carry over.
        m_httpServerProxy = "";
        m_httpServerApplicationProtocal = "";
        m_httpServerHostName = "";
        m_httpServerPortNumber = "";
        m_httpServerUserPass = "";

        StringBuffer httpproxy = new StringBuffer();

        // get server properties
        TCPIPConnection serverTCPIP =null;
        AssociationList serverCons = server.getSourceConnections();
        if (!serverCons.isEmpty()) {
            CMetadata con = (CMetadata) serverCons.get(0);
            if (con.getCMetadataType().equals("TCPIPConnection")) {
                serverTCPIP = (TCPIPConnection) con;
                m_httpServerApplicationProtocal = serverTCPIP.getApplicationProtocol();
                m_httpServerHostName = serverTCPIP.getHostName();
                // A port of zero or less leaves the port empty.
                if ( serverTCPIP.getPort() > 0 ) {
                    m_httpServerPortNumber = Integer.toString(serverTCPIP.getPort());
                }

                //get connection properties
                AssociationList props = serverTCPIP.getProperties();
                if (!props.isEmpty()) {
                    Property prop;
                    for (int i=0; i<props.size(); i++) {
                        prop = (Property) props.get(i);
                        // If several ProxyURL properties exist, the last one wins.
                        if (prop.getPropertyName().equals("ProxyURL")) {
                            m_httpServerProxy = prop.getDefaultValue();
                        }
                    }
                }

                // Behind a proxy, the password is never encoded, whatever doEncode says.
                if (m_httpServerProxy.length()>0) {
                    // proxy dont get domain/user/pass
                    m_httpServerUserPass = getUserPass(serverTCPIP, false);
                }
                else {
                    m_httpServerUserPass = getUserPass(serverTCPIP, doEncode);
                }
            }
        }
    }

    public String getHttpServerProxy()
    {
        StringBuffer proxyopt = new StringBuffer();
        if ( m_httpServerProxy.length() > 0 ) {
            proxyopt.append(" proxy='");
            proxyopt.append(m_httpServerProxy);
            proxyopt.append("'");
            return proxyopt.toString();
        }
        else
        {
            return "";
        }
    }

    public String getHttpServerUserPass()
    {
        return m_httpServerUserPass;
    }

    public String getHttpHostName()
    {
        return m_httpServerHostName;
    }

    public String getHttpApplicationProtocal()
    {
        return m_httpServerApplicationProtocal;
    }

    public String getHttpPortNumber()
    {
        return m_httpServerPortNumber;
    }


    /**
     * Method getHttpServerOptions
     *
     * @param urlForHttp
     * @return String
     */
    public String getHttpServerOptions(String urlForHttp)
    {
        StringBuffer options = new StringBuffer();

        options.append("\'");
        options.append(getHttpApplicationProtocal());
        options.append("://");
        options.append(getHttpHostName());
        if ( getHttpPortNumber().length() > 0 ) {
            options.append(":");
            options.append(getHttpPortNumber());
        }

        // A leading slash or backslash is kept; otherwise one slash is inserted. urlForHttp must
        // not be null.
        if ( !urlForHttp.startsWith("/") && !urlForHttp.startsWith("\\") ) {
            options.append("/");
        }

        options.append(urlForHttp);
        options.append("\' URL ");
        if ( getHttpServerProxy().length() > 0 ){
            options.append(getHttpServerProxy());
       }
        options.append(getHttpServerUserPass());

        return options.toString();
    }

// common server helpers

    /**
     * Method getUserPass
     *
     * @param con
     * @return String
     */
    public String getUserPass(TCPIPConnection con, boolean doEncode) throws MdException
    {
        // get the domain, if none return an empty string
        AuthenticationDomain domain = con.getDomain();
        // Without a domain, or with no logins, the result is empty. Only the first login is used.
        if ( domain == null ) {
            return "";
        }
        // get the logins for domain, the first one is used
        AssociationList logins = domain.getLogins();
        if (!logins.isEmpty()) {
            return getBestLoginString( (Login)logins.get(0), doEncode );
        }
        else {
             return "";
        }
    }

    /**
     * Method getBestLoginString
     *
     * @param login
     * @return String
     * @throws MdException
     */
    static public String getBestLoginString(Login login, boolean doEncode) throws MdException
    {
        String  LoginString = new String("");

        if (login != null) {
            // Add the user id only if the login has one.
            if (login.getUserID() != null && login.getUserID().length() != 0){
                // For user "u" and password "p" without encoding, the result is " USER='u'
                // PASS='p'". Single quotes in the values are doubled.
                LoginString = " USER='"+login.getUserID().replace("'", "''") + "' ";
            }

            // Add the password only if the login has one, encoding it if requested.
            if (login.getPassword() != null && login.getPassword().length() != 0) {
                String decode = login.getPassword();

                if (doEncode)
                {
                    SasPasswordString encoder = new SasPasswordString();

                    try {
                        decode = SasPasswordString.encode("sas001", decode);
                    } catch (SasPasswordEncodingException pex) {
                    }
                }
                LoginString += " PASS=\'" + decode.replace("'", "''") + "\'";
            }
        }
        return LoginString;
    }
}
