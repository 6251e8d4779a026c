package com.velronia.commons.util.pool;

import com.velronia.commons.util.logging.LoggingFW;

/**
 * A thread of the ThreadPool. It waits for work, runs it and then goes back to the pool as free.
 */
public class CustomThread extends Thread {

	private ThreadPoolCallback callback;
	private Object runObject;

	/**
	 * Pool threads do not keep the VM alive.
	 */
	public CustomThread() {
		setDaemon(true);
	}

	/**
	 * Hands work to this thread, which calls callback.runInAnotherThread(runObject).
	 * 
	 * @param callback the code to run
	 * @param runObject passed to the callback
	 */
	public synchronized void execute(ThreadPoolCallback callback, Object runObject) {
		this.callback = callback;
		this.runObject = runObject;
		// Wakes run() if it waits. A second call before run() takes the work replaces the first.
		notify();
	}

	public void run() {
		while ( true ) {
			ThreadPoolCallback work;
			Object workObject;
			synchronized ( this ) {
				// A loop, not an if, so a spurious wakeup goes back to waiting.
				while ( callback == null ) {
					try {
						wait();
					}
					catch ( InterruptedException e ) {
						// An interrupt while idle ends this thread for good.
						return;
					}
				}
				work = callback;
				workObject = runObject;
				// Cleared inside the lock, so the next execute is not taken for this work.
				callback = null;
				runObject = null;
			}
			try {
				work.runInAnotherThread(workObject);
			}
			catch ( RuntimeException e ) {
				// Only RuntimeExceptions are caught. An Error ends the thread before it is
				// released.
				LoggingFW.log(40000, this, "Error occurred while running a pooled task. " + e.getMessage(), e);
			}
			// Released only after the work returns, so the pool never hands out a busy thread.
			ThreadPool.getInstance().releaseObject(this);
		}
	}

}
