/*
 * Holds one step of a chained search: a pattern, which match to take and which capturing group to
 * keep. MatchingEngine's array-based search reads each entry through the getters and feeds the
 * chosen text into the next entry's search.
 */
package com.velronia.commons.util.regex;

import java.io.Serializable;

/**
 * This class wraps the Regular Expression string along with "which instance" to return and "which group".
 */
public class RegexSearchParam implements Serializable, Cloneable {
	
	static final long serialVersionUID = 2829014653659226000L;
	private int groupNumber;
	
	private int instanceNumber;
	
	private String regexString;
	
	/**
	 * Both numbers are 1-based: MatchingEngine caps instanceNumber at the matches found and, when
	 * groupNumber exceeds the groups present, uses the last group.
	 */
	public RegexSearchParam(String regexString, int instanceNumber, int groupNumber) {
		this.regexString = regexString;
		this.instanceNumber = instanceNumber;
		this.groupNumber = groupNumber;
	}
	
	/**
	 * The empty pattern makes MatchingEngine stop the chain at this entry, so its -1 numbers are
	 * not read there.
	 */
	public RegexSearchParam() {
		this.regexString = "";
		this.instanceNumber = -1;
		this.groupNumber = -1;
	}
	
	public Object clone() {
		try {
			// Field-by-field copy, so the clone shares the same regexString object.
			return super.clone();
		}
		catch ( CloneNotSupportedException ex ) {
			return null;
		}
	}
	
	public boolean equals ( Object rsp )   {
		if ( ! ( rsp instanceof RegexSearchParam ) ) {
			return false;
		}
		boolean result = true;
		RegexSearchParam r = (RegexSearchParam) rsp;
		result &= this.groupNumber == r.groupNumber;
		result &= this.instanceNumber == r.instanceNumber;
		// A null regexString here throws NullPointerException.
		result &= this.regexString.equals( r.regexString );
		return result;
	}
	
	public int getGroupNumber() {
		return groupNumber;
	}
	
	public int getInstanceNumber() {
		return instanceNumber;
	}
	
	public String getRegexString() {
		return regexString;
	}
	
	public void setGroupNumber(int groupNumber) {
		this.groupNumber = groupNumber;
	}
	
	public void setInstanceNumber(int instanceNumber) {
		this.instanceNumber = instanceNumber;
	}
	
	public void setRegexString(String regexString) {
		this.regexString = regexString;
	}
	
	public String toString () {
		return regexString + ", Instance number = " + instanceNumber + ", Group number = " + groupNumber;
	}
	
}
