package com.velronia.commons.util.pool;

import java.util.Vector;

/**
 * A pool of objects made by the subclass's create(). The pool starts with minSize objects and,
 * when none is free, grows by increments up to maxSize.
 * 
 * @see com.velronia.commons.util.pool.GenericPoolElement
 */
public abstract class GenericPool {

	private Vector elements;
	private int maxSize;
	private int increments;

	/**
	 * Creates the pool and its first minSize objects.
	 */
	public GenericPool(int minSize, int maxSize, int increments) {
		// A minSize above maxSize still creates only maxSize objects, because addElements stops
		// there.
		this.maxSize = maxSize;
		this.increments = increments;
		elements = new Vector(minSize);
		addElements(minSize);
	}

	/**
	 * Creates one object for the pool.
	 */
	public abstract Object create();

	/**
	 * Hands out a free object and marks it as in use.
	 * 
	 * @return the object, or null if all maxSize objects are in use
	 */
	public synchronized Object getObject() {
		for ( int i = 0; i < elements.size(); i++ ) {
			GenericPoolElement element = (GenericPoolElement) elements.get(i);
			// Linear scan; the first free object wins.
			if ( element.available ) {
				element.available = false;
				return element.theObject;
			}
		}
		// A full pool gives null, and callers must check for it.
		if ( elements.size() >= maxSize ) {
			return null;
		}
		// The recursive call finds a new free object or, once the pool is full, returns null.
		// increments must be at least 1, or below maxSize the recursion never ends.
		addElements(increments);
		return getObject();
	}

	/**
	 * Takes an object back, so that it can be handed out again.
	 */
	public synchronized void releaseObject(Object obj) {
		for ( int i = 0; i < elements.size(); i++ ) {
			GenericPoolElement element = (GenericPoolElement) elements.get(i);
			// Matched by identity. An object that is not from this pool is ignored, and releasing
			// twice does no harm.
			if ( element.theObject == obj ) {
				element.available = true;
				return;
			}
		}
	}

	private void addElements(int count) {
		// Example: min 2, max 5, increments 2 grows the pool 2, 4, 5.
		for ( int i = 0; (i < count) && (elements.size() < maxSize); i++ ) {
			GenericPoolElement element = new GenericPoolElement();
			element.setObject(create());
			element.available = true;
			elements.add(element);
		}
	}

}
