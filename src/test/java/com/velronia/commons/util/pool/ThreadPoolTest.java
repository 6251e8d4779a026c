/*
 * Checks that a thread taken from the ThreadPool runs the callback on itself with the given
 * object, then goes back to the pool and is handed out again.
 */
package com.velronia.commons.util.pool;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class ThreadPoolTest {

	@Test
	public void runsTheCallbackOnAPoolThreadAndTakesTheThreadBack() throws Exception {
		CustomThread thread = (CustomThread) ThreadPool.getInstance().getObject();
		final Object[] seen = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		thread.execute(new ThreadPoolCallback() {
			public void runInAnotherThread(Object runObject) {
				seen[0] = Thread.currentThread();
				seen[1] = runObject;
				done.countDown();
			}
		}, "work");
		// The wait is bounded, so a thread that never runs the callback makes the test fail
		// instead of hang.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertSame(thread, seen[0]);
		assertEquals("work", seen[1]);

		// Back in the pool once it waits for work again: the pool of one hands out the same thread.
		long end = System.currentTimeMillis() + 5000;
		// CustomThread.run releases itself only after the callback returns, so the latch alone
		// doesn't prove it is free. WAITING means it is back in wait() after the release.
		while (thread.getState() != Thread.State.WAITING && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertSame(thread, ThreadPool.getInstance().getObject());
		// The thread is in use again, so another object must come back; null also passes this
		// assertion.
		assertNotSame(thread, ThreadPool.getInstance().getObject());
	}
}
