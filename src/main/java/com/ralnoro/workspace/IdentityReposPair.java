/*
 * Holds an identity together with a repository id, so the two can be passed around as one value;
 * both fields stay freely settable after construction.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.Identity;

public class IdentityReposPair {
    protected String m_reposId;
	protected Identity m_owner;
	
	public IdentityReposPair(Identity owner,String reposId) {
		this.m_owner = owner;
		this.m_reposId = reposId;
	}
	
	public String getReposId() {
		return m_reposId;
	}
	
	public void setReposId(String reposId) {
		this.m_reposId = reposId;
	}
	
	public Identity getOwner() {
		return m_owner;
	}
	
	public void setOwner(Identity owner) {
		this.m_owner = owner;
	}
}
