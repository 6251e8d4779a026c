package com.velronia.commons.util.regex;

/**
 * Start and end positions of a match, set by MatchingEngine's chained search.
 */
public class MatchedPosition 
{
	/**
	 * -1 means no search has set a position yet.
	 */
	private int startPosition = -1;
	private int endPosition = -1;

	public int getEndPosition() {
		return endPosition;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

}
