package com.velronia.commons.util.regex;

import java.util.ArrayList;

/**
 * Each RegexSearchResult represents a single "match" of a regular expression search.
 */
public class RegexSearchResult {
	private int start;
	private int end;
	private String resultString;
	private ArrayList groups;
	
	public RegexSearchResult(int start, int end, String resultString) {
		this.start = start;
		this.end = end;
		this.resultString = resultString;
		// Initial capacity only; the list grows for any number of groups.
		groups = new ArrayList(5);
	}
	
	/**
	 * The added group is always added as the last item
	 * @param groupText
	 * @return the number of groups
	 */
	public int addGroup( String groupText ) {
		groups.add( groupText );
		return groups.size() ;
	}
	
    public int getEnd() {
        return end;
    }
    
    /**
     * The "sequence" in which the groups have been "found" is presumed. This method will fetch the match at index "index"
     * @return the group text, or an empty string if there is no such group
     */
    public String getGroupAt ( int index ) {
    	// A negative index is not checked here and throws IndexOutOfBoundsException.
    	if ( index >= groups.size() ) {
    		return "";
    	}
    	return (String) groups.get ( index );
    }
    
    /**
     * The number of groups found 
     */
    public int getGroupCount () {
    	return groups.size();
    }
    
    /**
     * Returns all the groups
     */
    public ArrayList getGroups () {
    	// Returns the live list, so changes by the caller alter this result.
    	return groups;
    }
    
    public String getResultString() {
        return resultString;
    }
    
    public int getStart() {
        return start;
    }
        
    public void setEnd(int end) {
        this.end = end;
    }
	
    public void setResultString(String resultString) {
        this.resultString = resultString;
    }
    
    public void setStart(int start) {
        this.start = start;
    }	

    
    public String toString () {
    	return "Start = " + start + ", End = " + end + ", String = " + resultString;
    }
    
}
