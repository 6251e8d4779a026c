package com.velronia.commons.util.pool;

/**
 * Callback for code that is to be run in another thread
 */
public interface ThreadPoolCallback {

	/**
	 * Runs the given object in another thread.
	 * @param runObject
	 */
	void runInAnotherThread ( Object runObject ) ;

}
