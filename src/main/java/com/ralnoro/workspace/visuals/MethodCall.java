package com.ralnoro.workspace.visuals;

/*
	Communicates delayed calls to methods as a method name and an optional
	method parameter array.
*/

class MethodCall
	{
	String		m_strMethodName;
	Object[]	m_parameterArray;

	MethodCall( String strMethodName )
		{
		m_strMethodName = strMethodName;
		}

	/**
	 * The array is stored as passed, not copied.
	 */
	MethodCall( String strMethodName, Object[] parameterArray )
		{
		m_strMethodName = strMethodName;
		m_parameterArray = parameterArray;
		}

	public String getMethodName()
		{
		return m_strMethodName;
		}

	/**
	 * Returns null when built with only a method name.
	 */
	public Object[] getParameterArray()
		{
		return m_parameterArray;
		}
	}
