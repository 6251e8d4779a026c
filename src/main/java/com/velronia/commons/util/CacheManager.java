package com.velronia.commons.util;

import com.velronia.commons.contract.CacheContract;
import com.velronia.commons.util.logging.LoggingFW;

import java.util.List;
import java.util.Vector;

/**
 * The Cache Manager maintains all the caches that are in an application. It supports a trim method which 
 * when called trims all the caches that it knows about.
 * <P>
 */
public class CacheManager 
{
	private Vector allCaches = new Vector(29);
	private static CacheManager singleton = null;
	
	/**
	 * @see getInstance
	 */
	private CacheManager() 
	{
		
	}
	
	/**
	 * Add a new cache to the list
	 */
	public void add(CacheContract aCache) {
		allCaches.add(aCache);
	}
	
	/**
	 * Returns the object that was cached at a given location
	 * @param index The index of the cached object that is sought. 
	 */
	public CacheContract getCachedObject(int index) {
		return (CacheContract)allCaches.get(index);
	}

	/**
	 * Returns a list of cached Objects.
	 */
	public List getCachedObjects() {
		// The live backing list is returned, so adding or removing through it changes the set of
		// caches that trimAll visits.
		return allCaches;
	}

	public static CacheManager getInstance() 
	{
		// Lazy creation with no synchronization; two threads calling this at once could each
		// construct an instance.
		if ( singleton == null ) {
			singleton = new CacheManager();
		}
		return singleton;
	}

	/**
	 * Remove a cache from the list
	 */
	public void remove(CacheContract aCache) {
		allCaches.remove(aCache);
	}

	/** 
	 * Trim all the caches that are stored
	 */
	public void trimAll() 
	{
		// Size is reread each pass, and one failing cache is logged and skipped so the rest still
		// get trimmed.
		for ( int i = 0; i < allCaches.size(); i++ ) {
			try {
				((CacheContract)allCaches.get(i)).trimCache();
			} catch ( Exception e ) {
				LoggingFW.log(40000, this, "Error occurred while triming cache. " + e.getMessage(), e);
			}
		}
	}
		
}
