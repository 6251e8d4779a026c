package com.velronia.commons.util.pool;

/**
 * Maintains a pool of threads that can be used by factory objects.
 * 
 * @see com.velronia.commons.util.pool.GenericPool
 * @see com.velronia.commons.util.pool.GenericPoolElement
 */
public class ThreadPool extends GenericPool {

	static public int INCREMENTS = 1;
	/**
	 * These static sizes are read only when the singleton is constructed; changing them afterwards
	 * has no effect on the existing pool.
	 */
	static public int MAXSIZE = 5000;
	static public int MINSIZE = 1;

	private static ThreadPool singleton = null; // A single instance of this object will be used

	private ThreadPool() {
		super( MINSIZE, MAXSIZE, INCREMENTS );
	}

	/**
	 * Implements the create method from the super class. This method is responsible for creating the pool elements.
	 * 
	 * @return The created pool element. In this case, it is of type "CustomThread"
	 */
	public Object create() {
		CustomThread customThread = new CustomThread();
		// Each thread is started as soon as it is created, before it is handed to the pool.
		customThread.start();
		return customThread;

	}

	/**
	 * This method can be thought of a singleton instance. Please note that the class is <u>locked from external creation</u> via a constructor.
	 * 
	 * @return The singleton instance of this class
	 */
	static synchronized public ThreadPool getInstance() {
		if ( singleton == null ) {
			singleton = new ThreadPool();
		}
		return singleton;
	}

}
