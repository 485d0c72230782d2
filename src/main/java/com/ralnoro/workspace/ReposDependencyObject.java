/*
 * Pairs a Repository with an int relationship code through plain getters and setters, without
 * checking or interpreting either value.
 */
package com.ralnoro.workspace;

public class ReposDependencyObject {
	
	protected Repository m_repos;
	protected int m_relationship;
	
	public ReposDependencyObject(Repository repos, int relationship) {
		m_repos = repos;
		m_relationship = relationship;
	}
	
	/**
	 * Leaves the repository null and the relationship zero until the setters are called.
	 */
	public ReposDependencyObject() {}
	
	public Repository getRepository() {
		return m_repos;
	}
	
	public void setRepository(Repository repos) {
		m_repos = repos;
	}
	
	public int getRelationship() {
		return m_relationship;
	}
	
	public void setRelationship(int relationship) {
		m_relationship = relationship;
	}

}
