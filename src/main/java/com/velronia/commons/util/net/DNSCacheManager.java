package com.velronia.commons.util.net;

import com.velronia.commons.contract.CacheContract;
import com.velronia.commons.util.CacheManager;
import com.velronia.commons.util.TGlob;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Process-wide DNS cache keyed by domain name. One DNSCacheRecord per domain holds its A, TXT and
 * MX values, and the cache registers itself with CacheManager when created.
 */
public class DNSCacheManager implements CacheContract
{
	// Cache table
	//
	private Hashtable cacheList = new Hashtable(997);
	private String creationStack;
	private static DNSCacheManager singleton = null;

	private DNSCacheManager()
	{
			registerWithCacheManager();		
	}

	/**
	* Adds a record into the cache.
	*/
	public void addACacheRecord(DNSCacheRecord aRecord)
	{
		// The key is aRecord.toString(), which is the record's domain, so this replaces any
		// existing record for that domain, including its MX list.
		cacheList.put(aRecord.toString(), aRecord);
	}

	/**
	* Takes the domain name and its IP and adds them to the cache.
	*
	* @param domain Domain name
	* @param ip IP address of the domain name
	*/
	public void addARecord(String domain, String ip)
	{
		// Each add method looks up the domain first, so A, MX and TXT values for one domain share
		// a single record instead of overwriting each other.
		DNSCacheRecord aRecord = (DNSCacheRecord)cacheList.get(domain);

		if (aRecord == null)
		{		
			// A new record only gets an A value here; its MX list stays empty and its TXT stays
			// null until set.
			aRecord = new DNSCacheRecord(domain);
			aRecord.setA(ip);
			cacheList.put(domain, aRecord); 
		}
		else
		aRecord.setA(ip);
	}

	/**
	* Takes the domain name and an MX record (e.g. (0 mx.domain.com)) and adds them to the same record in the cache
	* as many time as this function is being called for the same domain. Many domains have multiple MX records.
	*
	* @param domain Domain name
	* @param hostName MX entry (e.g. 20 mx.domain.com)
	*/
	public void addMXRecord(String domain, String hostName)
	{
		// MX entries accumulate on each call, and duplicates are kept. Nothing here clears them,
		// so a repeated non-cached lookup of the same domain appends the same entries again.
		DNSCacheRecord aRecord = (DNSCacheRecord)cacheList.get(domain);

		if (aRecord == null)
		{
			aRecord = new DNSCacheRecord(domain);
			aRecord.addMXRecord(hostName);
			cacheList.put(domain, aRecord); 
		}
		else
		aRecord.addMXRecord(hostName);
	}

	/**
	* Takes the domain name and its TXT and adds them to the cache.
	*
	* @param domain Domain name
	* @param ip TXT value for for the domain name
	*/
	public void addTXTRecord(String domain, String ip)
	{
		DNSCacheRecord aRecord = (DNSCacheRecord)cacheList.get(domain);

		if (aRecord == null)
		{		
			aRecord = new DNSCacheRecord(domain);
			// TXT holds a single value; each call overwrites the previous one, so a domain with
			// several TXT answers keeps only the last one added.
			aRecord.setTXT(ip);
			cacheList.put(domain, aRecord); 
		}
		else
		aRecord.setTXT(ip);
	}

	/**
	* Clears the DNS cache
	*/
	public boolean clearCache()
	{
		cacheList.clear();
		// The table is replaced as well as cleared, so a list handed out earlier by getMXRecords
		// remains attached to its old record and is unaffected by later adds.
		cacheList = new Hashtable(997);
		return true;
	}

	/**
	* Retrieves an IP for any specified domain
	* @param domain domain name
	* @return Returns the IP or null if no IP is found
	*/
	public String getARecord(String domain)
	{
		// Null means the domain has no record. A non-null record can still return a null A value
		// if only MX or TXT values were cached for it.
		DNSCacheRecord aRecord = (DNSCacheRecord)cacheList.get(domain);

		if (aRecord == null)
		return null;
		else
		return aRecord.getA();
	}

	/**
	* This method returns a name for the cache to be displayed on the User Interface
	* @return Returns a String containing the name of the cache. CacheManager presents a list of all available caches to the user.
	*/
	public String getCacheName()
	{
		return "DNSCacheManager";
	}

	public int getCacheSize()
	{
		return cacheList.size();
	}

	/**
	* Returns the stack trace recorded when this object was created. This method is available to help detect unnecessary
	* instances being created and not destroyed.
	* @return Returns a String containing the stack trace from where the object is created.
	*/
	public String getCreationStack()
	{
		if (creationStack == null)
		return "";
		else
		return creationStack;
	}

	/**
	* Returns an instance of this class.
	* @return A static instance of this class
	*/
	public static DNSCacheManager getInstance()
	{
		// Created lazily on first use; the constructor also registers the instance with
		// CacheManager.
		if (singleton == null)
		singleton = new DNSCacheManager();

		return singleton;		
	}	

	/**
	* Retrieves all MX records for any specified domain.
	* @param domain domain name
	* @return Returns the discovered MX records or null if no records are discovered.
	*/
	public ArrayList getMXRecords(String domain)
	{
		// Returns the record's live list, not a copy, so callers that modify it change the cache.
		// A record with no MX entries also yields null, not an empty list.
		DNSCacheRecord aRecord = (DNSCacheRecord)cacheList.get(domain);
	
		if (aRecord == null)
		return null;
		else
		return aRecord.getAllMx();
	}

	/**
	* Retrieves an TXT for any specified domain
	* @param domain domain name
	* @return Returns the TXT or null if no TXT is found
	*/
	public String getTXTRecord(String domain)
	{
		DNSCacheRecord aRecord = (DNSCacheRecord)cacheList.get(domain);

		if (aRecord == null)
		return null;
		else
		return aRecord.getTXT();
	}

	/**
	* Informs the calling application whether the cache content can be cleared upon user's request.
	* @return Returns true if the cache content can be cleared; false otherwise.
	*/
	public boolean isCacheClearable()
	{
		return true;
	}

	/**
	* Returns the contents of the DNS cache as a String in a presentable format
	* @return Returns the contents of the cache as a String that can be printed or displayed on the screen
	*/
	public String printCachedData()
	{
		// Every record prints an A line and a TXT line; unset values print as "null".
		StringBuffer answer = new StringBuffer(32768);
		Enumeration allRecs = cacheList.elements();
		DNSCacheRecord oneRec;
		int totalA = 0;
		int totalMX = 0;

		while (allRecs.hasMoreElements())
		{
			oneRec = (DNSCacheRecord)allRecs.nextElement();
			answer.append(oneRec.getDomain()).append(" - A   ==>").append(oneRec.getA()).append(TGlob.LINE_SEP);
			answer.append(TGlob.padString("", oneRec.getDomain().length(), ' ')).append(" - TXT  ==>").append(oneRec.getTXT()).append(TGlob.LINE_SEP);
			if (oneRec.getAllMx() != null)
			{
				for (int i= 0; i < oneRec.getAllMx().size(); i++)
				answer.append(TGlob.padString("", oneRec.getDomain().length(), ' ')).append(" - MX   ==>").append(oneRec.getAllMx().get(i).toString()).append(TGlob.LINE_SEP);
			}
			else
			answer.append(TGlob.padString("", oneRec.getDomain().length(), ' ')).append(" - MX   ==> None");

			answer.append(TGlob.LINE_SEP);

			// For counting total MX dand A records
			//
			if (oneRec.getAllMx() != null)
			totalMX += oneRec.getAllMx().size();
			// totalA counts records (domains), one per record, whether or not the record has an A
			// value.
			totalA++;
		}

		// Print total count
		//
		answer.append(TGlob.LINE_SEP).append("---------------------------------------------------------").append(TGlob.LINE_SEP);
		answer.append("Total A records are ").append(totalA).append(" and MX are ").append(totalMX);

		return answer.toString();
	}

	/**
	* Returns the number of records in the DNS cache as a String
	* @return Returns a String with the total count of A and MX records
	*/
	public String printCachedSize()
	{
		Enumeration allRecs = cacheList.elements();
		DNSCacheRecord oneRec;
		int totalA = 0;
		int totalMX = 0;

		while (allRecs.hasMoreElements())
		{
			oneRec = (DNSCacheRecord)allRecs.nextElement();

			// For counting total MX dand A records
			//
			if (oneRec.getAllMx() != null)
			totalMX += oneRec.getAllMx().size();
			totalA++;
		}

		// Print total count
		//
		return "Total A records are " + totalA + " and MX are " + totalMX;
	}

	/**
	* Registers itself with CacheManager. CacheManager maintains a list of all caches and displays them to the user.
	*/
	public void registerWithCacheManager()
	{
			// The Throwable is never thrown; it only captures the current call stack, which
			// getCreationStack returns later.
			creationStack = TGlob.getStackTrace(new Throwable());
			CacheManager.getInstance().add(this);
	}

	/**
	* Removes itself from CacheManager
	*/
	public void removeFromCacheManager()
	{
		CacheManager.getInstance().remove(this);
	}

	/**
	* Removes content from the cache. This cache is clearable, so all data is cleared.
	*/
	public void trimCache()
	{
		// Trimming empties the whole cache, because this cache has no partial eviction.
		clearCache();
	}

}
