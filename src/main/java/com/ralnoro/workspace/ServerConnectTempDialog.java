package com.ralnoro.workspace;

import com.ralnoro.metadata.AuthenticationDomain;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.Login;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.TCPIPConnection;

import java.awt.Frame;

//
// This is an extension of the TempConnectPropertyDialog that sets up the Dialog to
// display and edit SAS Connections.
//
public class ServerConnectTempDialog extends TempConnectPropertyDialog
{
	public ServerConnectTempDialog(Frame frame)
	{
		super(frame, false);
	}

		//
		// PURPOSE: Use the user, password, machine and port fields to create a new
		//	login, authentication domain, deployed component and TCPIPConnection
		//	in the selected repository.
		//
		public boolean onOK()
		{
			String strUserName = m_nameText.getText().trim();
			String strPassword = String.valueOf(m_passwordText.getPassword());
			String strMachine = m_machineText.getText().trim();
			String strPort = m_portText.getText().trim();
			// The first nine characters of the selected entry are dropped; the rest is used as the
			// repository name for every object created below.
			String strReposName = ((String)m_reposBox.getSelectedItem()).substring(9);

			TCPIPConnection tcpConn = null;

			MdObjectStore store = MdObjectFactory.createObjectStore();
			try
			{

			AuthenticationDomain newDomain = null;
			try
			{
				Login newLogin = (Login)
					MdObjectFactory.createComplexMetadataObject(store, null, "nothing",
							  "Login",  strReposName);
				newLogin.setUserID(strUserName);
				newLogin.setPassword(strPassword);

				newDomain = (AuthenticationDomain)
					MdObjectFactory.createComplexMetadataObject(store, null, "nothing",
							  "AuthenticationDomain",  strReposName);
				newDomain.getLogins().add(newLogin);
			}
			catch (MdException me)
			{
				// A failure here is reported, and the dialog stays open without building the
				// component and connection.
				MessageUtil.displayMetadataExceptionMessage(me, "Reading");
				return false;
			}
			
			DeployedComponent source = (DeployedComponent)
				MdObjectFactory.createComplexMetadataObject(store, null,
						  "SAS 8.2 " + strMachine, "DeployedComponent", strReposName);
			source.setProductName("SAS");
			// This is the same class identifier as ServerSupport.WORKSPACE_CLSID.
			source.setClassIdentifier("440196D4-90F0-11D0-9F41-00A024BB830C");

			tcpConn = (TCPIPConnection)
				MdObjectFactory.createComplexMetadataObject(store, null,
						  "conn", "TCPIPConnection",  strReposName);
			
			tcpConn.setName(strMachine);
			tcpConn.setApplicationProtocol("Bridge");
			tcpConn.setPort(strPort);
			tcpConn.setHostName(strMachine);
			tcpConn.setAuthenticationType("User/Password");
			tcpConn.setCommunicationProtocol("TCP");
			tcpConn.setSource(source);
			tcpConn.setDomain(newDomain);

			try
			{
				// Only the domain is written explicitly; the login, component and connection are
				// linked to it through its logins and the connection's domain.
				newDomain.updateMetadataAll();
			}
			catch (MdException me)
			{
				MessageUtil.displayMetadataExceptionMessage(me, "Writing");
				return false;
			}

			// The store is disposed whether or not the write failed; errors are reported through
			// the message dialog and false is returned.
			return true;
			}
			finally
			{
				store.dispose();
			}
		}
}
