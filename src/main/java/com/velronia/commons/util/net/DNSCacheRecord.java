/*
 * Holds one domain's cached DNS answers: one A value, one TXT value and a growing list of MX
 * entries. toString returns the domain, which DNSCacheManager uses as the record's key.
 */
package com.velronia.commons.util.net;

import java.util.ArrayList;

/**
* This class represents a single entry in DNSCacheManager
*/

public class DNSCacheRecord
{
	private String a;
	private String domain;
	private ArrayList mxList;
	private String txt;

	public DNSCacheRecord(String domain)
	{
		this.domain = domain;
		a = null;
		mxList = new ArrayList(10);
	}
	public void addMXRecord(String hostName)
	{
		mxList.add(hostName);
	}
	public String getA()
	{
		return a;
	}
	/**
	 * Returns null instead of an empty list when no MX entry was added, so callers treat this as
	 * no cached MX answer. Otherwise it returns the internal list itself.
	 */
	public ArrayList getAllMx()
	{
		if (mxList.size() == 0)
		return null;
		else
		return mxList;
	}
	public String getDomain()
	{
		return domain;
	}
	public String getTXT()
	{
		return txt;
	}
	public void setA(String newA)
	{
		a = newA;
	}
	public void setTXT(String newTXT)
	{
		txt = newTXT;
	}
	public String toString()
	{
		return domain;
	}
}
