/*
 * Keeps one shared registry of server requests, keyed by the FQID of each request's metadata, plus
 * a separate list of those keys in the order they were first added. makeWsServerRequest creates
 * and stores a request and attaches a listener that re-fires each of the request's property
 * changes to the manager's own listeners, so observers register once here rather than on each
 * request. The terminate, kill, resubmit and metadata calls look a request up by key and forward
 * to it, so the key must be registered first or the call ends in NullPointerException.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.CMetadata;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This Singleton class is responsible to hold all element that identifies Code Submissions.
 * It will also be responsible to provide a mechanism to notify anyone who is interested in
 * a Job Status change.
 *
 */
public class WsJobSubmissionManager {

	private Map 					m_serverRequestMap;
	private Vector 				m_propChangeListeners;
	private List					m_serverRequestList;

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and every caller gets
	 * the same instance.
	 */
	private static WsJobSubmissionManager m_WsJobSubmissionManagerInstance = new WsJobSubmissionManager();

	public static WsJobSubmissionManager getInstance() {
		return m_WsJobSubmissionManagerInstance;
	}

	private WsJobSubmissionManager() {
		initialize();
	}

	private void initialize() {
		m_serverRequestMap = new HashMap();
		m_serverRequestList = new ArrayList();
		m_propChangeListeners = new Vector();
	}

	public WsServerRequest makeWsServerRequest(CMetadata metadata) {
		WsServerRequest serverRequest = new WsServerRequest(metadata);

		// A second call with the same FQID replaces the stored request in the map, while the check
		// below keeps the key at its first position in the order list.
		m_serverRequestMap.put(metadata.getFQID(), serverRequest);

		// Keep insertion order, from first map key added, to last added
		if (!m_serverRequestList.contains(metadata.getFQID()))
			m_serverRequestList.add(metadata.getFQID());

		// Each new request gets its own forwarding listener, so its property changes reach the
		// manager's listeners.
		serverRequest.addPropertyChangeListener(new cServerRequestDataChangedListener());
		return serverRequest;
	}

	public void termWsServerRequest(String metadataFQID) {
		((WsServerRequest) m_serverRequestMap.get(metadataFQID)).termWsServerRequest();
	}

	public void termWsServerRequestCode(String metadataFQID) {
		((WsServerRequest) m_serverRequestMap.get(metadataFQID)).terminateRunningSasCodeSubmit();
	}

	public void killAppServer(String metadataFQID) {
		((WsServerRequest) m_serverRequestMap.get(metadataFQID)).killWsAppServer();
	}

	public void resubmitWsServerRequest(String metadataFQID) {
		((WsServerRequest) m_serverRequestMap.get(metadataFQID)).startCodeSubmit();
	}

	public WsServerRequest getWsServerRequest(String metadataFQID) {
		return (WsServerRequest) m_serverRequestMap.get(metadataFQID);
	}

	/**
	 * Returns null when no request is registered for the key, unlike the forwarding methods above.
	 */
	public String getWsServerRequestStatus(String metadataFQID) {
		WsServerRequest request = (WsServerRequest) m_serverRequestMap.get(metadataFQID);

		if (request != null) {
			return request.getPropertyString("jobstatus");
		} else {
			return null;
		}
	}

	public CMetadata getWsServerRequestMetadata(String metadataFQID) {
		return ((WsServerRequest) m_serverRequestMap.get(metadataFQID)).getMetadata();
	}

	/**
	 * Both getters hand out the live map and list, not copies, so callers see later changes and
	 * any edit they make alters the manager's state.
	 */
	public Map getAllWsServerRequests() {
		return m_serverRequestMap;
	}

	public List getOrderedKeyList() {
		return m_serverRequestList;
	}


	/**
	 * Terminates first, then drops the key from both the order list and the map so the two stay in
	 * step.
	 */
	public void clearServerRequest(String metadataFQID) {
			((WsServerRequest) m_serverRequestMap.get(metadataFQID)).termWsServerRequest();
			m_serverRequestList.remove(metadataFQID);
			m_serverRequestMap.remove(metadataFQID);
	}

	/**
	 * Only requests whose jobstatus is not JOBRUNNING are terminated and removed; running ones
	 * stay in their relative order. The loop walks the unchanged list and removes from the copy,
	 * so indexes never shift mid-loop. Example: keys [a, b, c] with only b running leave the list
	 * as [b] and the map holding only b.
	 */
	public void clearAllServerRequests() {

		List tempList = new ArrayList();
		tempList.addAll(m_serverRequestList);

		for (int i = 0; i < m_serverRequestList.size(); i++) {
			String k = (String) m_serverRequestList.get(i);
			WsServerRequest value = (WsServerRequest) m_serverRequestMap.get(k);
			if (!value.getPropertyString("jobstatus").equals(WsServerRequest.JOBRUNNING)) {
				value.termWsServerRequest();

				tempList.remove(value.getMetadataFQID());
				m_serverRequestMap.remove(k);
			}
		}
		m_serverRequestList.clear();
		m_serverRequestList.addAll(tempList);
	}


   /**
    * Adding a listener already present does nothing, so each listener is notified once per event.
    */
   public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
      if (!m_propChangeListeners.contains(listener))
         m_propChangeListeners.addElement(listener);
   }
   public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
      if (m_propChangeListeners.contains(listener))
         m_propChangeListeners.removeElement(listener);
   }

   /* Notifies all registered listeners of a property change **/
   public void firePropertyChange (PropertyChangeEvent ev) {
     // Iterates a copy of the Vector outside the synchronized methods.
     Iterator iter = new Vector(m_propChangeListeners).iterator();
      while (iter.hasNext()) {
         ((PropertyChangeListener) iter.next()).propertyChange(ev);
      }
   }

	/**
	 * As an inner class it calls the enclosing manager's firePropertyChange, passing each request
	 * event on unchanged.
	 */
	protected class cServerRequestDataChangedListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent ev) {
			firePropertyChange(ev);
		}
	}


}
