package com.velronia.commons.contract;

/**
 * A cache that CacheManager keeps in its list and trims on request.
 */
public interface CacheContract 
{
	/**
	 * Removes content from the cache.
	 */
	public void trimCache();

}
