package com.velronia.commons.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Takes in a string and a list of delimiters. Next, it breaks up the string into tokens
 * and stores these tokens for later access.
 * <P>
 */
public class TokenHolder 
{
	ArrayList tokens = new ArrayList(20);

	/**
	 * Breaks the input into tokens using the given delimiters.
	 */
	public TokenHolder(String input, String delimiters) {

		// A null input yields zero tokens, so every lookup returns the blank or default value.
		if ( input == null ) {
			return;
		}
		// StringTokenizer drops empty tokens, so "a||b" gives two tokens, not three.
		StringTokenizer st = new StringTokenizer(input, delimiters);

		while ( st.hasMoreTokens() ) {		
			tokens.add(st.nextToken());
		}
		
	}//Constructor
	
	/**
	 * Returns the token at a given location. In case the token is null or empty, returns the default
	 * value passed in to the method.
	 */
	public String getTokenAt(int index, String defaultValue) 
	{
		// An out-of-range index gives "", which this turns into defaultValue.
		String candidate = getTokenAt(index);
		if ( (null == candidate) || (candidate.length() == 0) ) {
			return defaultValue;
		}
		return candidate;
	}
	
	/**
	 * Returns the token at a given location. If the value is not available, it returns a
	 * blank String.
	 */
	public String getTokenAt(int index) 
	{
		// A negative index passes this test and is caught below as IndexOutOfBoundsException, also
		// returning "".
		if ( index >= tokens.size() ) {
			return ""; // If index goes beyond, we just return nothing
		}
		try {
			if ( tokens.get(index) == null ) {
				return "";
			}
			return (String)tokens.get(index);
		} catch ( IndexOutOfBoundsException ex ) {
			return "";
		}
	}
	
	/**
	 * Returns the total token count
	 * @return int
	 */
	public int getTokenCount() {
		return tokens.size();
	}

	public static void main(String args[]) 
	{
		// Three tokens, so indexes 3 and 10 print blank values.
		TokenHolder tk = new TokenHolder("Alice|Bob|Carol", "|");
		System.out.println("1 = " + tk.getTokenAt(0));
		System.out.println("2 = " + tk.getTokenAt(1));
		System.out.println("3 = " + tk.getTokenAt(2));
		System.out.println("4 = " + tk.getTokenAt(3));
		System.out.println("10 = " + tk.getTokenAt(10));
	}

}
