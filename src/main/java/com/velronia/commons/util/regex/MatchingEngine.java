package com.velronia.commons.util.regex;

import com.velronia.commons.util.logging.LoggingFW;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Matches strings against patterns provided by the caller. All patterns are compiled case insensitive.
 */
public class MatchingEngine  {

	private static final String LOG_STR = "com.velronia.commons.util.regex.MatchingEngine";
	
	
	/**
	 * Returns the first match of the pattern in the input
	 *
	 * @param input - a string conforming to the pattern
	 * @param regex - the pattern to verify
	 * @return String that matched otherwise an empty String is returned
	 */
	public static String extract(String input, String regex) {
		return MatchingEngine.extract ( input, regex, 1 );
	}
	
	
	/**
	 *  <I>instanceNumber</I> is the match to extract if the same pattern is found multiple times with the same <I>input</I>
	 *
	 * @param input - a string conforming to the pattern
	 * @param regex - the pattern to verify
	 * @param instanceNumber the 1-based number of the match to extract. 0 and negative values are meaningless
	 * @return String that matched otherwise an empty String is returned
	 */
	public static String extract(String input, String regex, int instanceNumber) {
		
		try {
			Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE );
			Matcher matcher = pattern.matcher(input);

			// After this decrement, 1 selects the first match; 0 or a negative value never reaches
			// zero inside the loop, so "" is returned.
			instanceNumber--; // We will always count from zero onwards, regardless what is passed on to us
			
			while (matcher.find()) {
				if ( instanceNumber == 0 ) {
					return input.substring( matcher.start(), matcher.end() );
				}
				instanceNumber--;
			}
		}
		catch (PatternSyntaxException pse) {
			LoggingFW.log(30000, LOG_STR, "'" + regex + "' is not a valid regular expression");
		}

		return "";
	}
	
	/**
	 * Returns true if the input matches the supplied regular expression strings in the order provided. After each successful search the input is
	 * narrowed down to the matched text.
	 */
	public static boolean multiSearch( String orgInput, String[] searchFor, ArrayList results) {
		
		String input = orgInput;
		for (int i = 0; i < searchFor.length; i++ ) {
			// Only the results of the last pattern remain for the caller; earlier ones are
			// cleared.
			results.clear();
			// A pattern that fails to match, or is invalid (-1), ends the search with false.
			if ( 0 < MatchingEngine.search(input, searchFor[i], results) ) {
				if ( i == searchFor.length - 1 ) {
					return true;
				}
				// Only the first match narrows the input for the next pattern.
				RegexSearchResult sResult = ( RegexSearchResult ) results.get( 0 );
				input = sResult.getResultString();
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Searches the supplied string <B>inputString</B> for the pattern <B>pattern</B> and adds a RegexSearchResult for every instance found,
	 * including its groups, to <B>results</B>.
	 * 
	 * @param inputString
	 *            String to search in
	 * @param pattern
	 *            The pattern to search for
	 * @param results
	 *            will contain all the matches found in the form of RegexSearchResult objects
	 * @return The number of matches found, or -1 if results is null or the pattern is invalid
	 */
	static public int search(String inputString, String pattern, ArrayList results) {
		
		int resultCount = 0;
		
		if ( results == null ) {
			LoggingFW.log( 40000, LOG_STR, "The results arrayList is null. Cannot continue");
			return -1;
		}
	
		try {
			Pattern regexPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
			Matcher matcher = regexPattern.matcher(inputString);
			while (matcher.find()) {
			
				RegexSearchResult sResult = 
					new RegexSearchResult(matcher.start(), matcher.end(), inputString.substring(matcher.start(), matcher.end()));
				// Stores the capturing groups 1 to groupCount(); entry 0 is group 1.
				for (int i = 1; i <= matcher.groupCount(); i++ ) {
					sResult.addGroup( matcher.group( i ) );
				}
				results.add( sResult );
				resultCount++;
			}
		}
		
		catch (PatternSyntaxException pse) {
			LoggingFW.log(30000, LOG_STR,	"'" + pattern + "' is not a valid regular expression");
			return -1;
		}
		
		return resultCount;
	}

	/**
	 * Tells the caller whether the "pattern" occurs in "inputString".
	 *
	 * @param inputString
	 * @param pattern
	 * @return true if the pattern is found atleast once or more
	 */
	static public boolean search(String inputString, String pattern) {
		
		try {
			Pattern regexPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE );
			Matcher matcher = regexPattern.matcher(inputString);
			if (matcher.find()) {
				return true;
			}
		}
		catch (PatternSyntaxException pse) {
			LoggingFW.log(30000, LOG_STR, "'" + pattern + "' is not a valid regular expression");
		}
		
		return false;
	}
	
	/**
	 * Applies the supplied search parameters one after the other, each one searching in the text produced by the previous one, and returns the
	 * resulting string. This method also sets the start/end positions of the last match (in the variable "matchedPosition"). If a pattern is not
	 * found then an empty String is returned to the caller
	*  
	* @param inputText String to search in
	* @param regexParams
	* @param matchedPosition will have starting end ending point of the matched string
	* @return String matched. Or empty String if no match occurs
	*/
	static public String search(String inputText, RegexSearchParam[] regexParams, MatchedPosition matchedPosition) {

		int lastRowNumber = -1; // Keeps a track of the last row number processed
		ArrayList matchedInstances = new ArrayList();
		String searchFor;
		int totalInstances, totalRows = regexParams.length;

		if ( totalRows == 0 ) {
			return "";
		}

		for (int i = 0; i < totalRows; i++ ) {

			searchFor = regexParams[i].getRegexString();
			// An empty or null pattern ends the chain; the text from the rows already processed is
			// returned.
			if ( searchFor == null || searchFor.length() == 0) {
				break;
			}
			
			lastRowNumber = i;
			matchedInstances.clear();
			
			totalInstances = MatchingEngine.search( inputText, searchFor, matchedInstances);

			if ( totalInstances <= 0 ) {
				return "";
			}
			
			int requiredInstance, requiredGroup;
			requiredInstance = regexParams[i].getInstanceNumber();
			requiredGroup = regexParams[i].getGroupNumber();
			
			// At this point matchedInstances will hold instance of all the matched strings
			// Do not ask for more instances than were found
			if ( totalInstances >= requiredInstance ) {
				totalInstances = requiredInstance;
			}

			RegexSearchResult sResult = (RegexSearchResult) matchedInstances.get( totalInstances - 1 );
			if ( sResult.getGroupCount() == 0 ) {
				inputText = sResult.getResultString();
			}
			else {
				// If the requested group does not exist, the last group is used
				if ( sResult.getGroupCount() < requiredGroup ) {
					inputText = sResult.getGroupAt( sResult.getGroupCount() - 1 );
				}
				// All is normal
				else {
					// requiredGroup is 1-based, the group list is 0-based
					inputText = sResult.getGroupAt( requiredGroup - 1 );
				}
			}
			
			// Positions are relative to the text this row searched, which after the first row is
			// no longer the original input.
			matchedPosition.setStartPosition( sResult.getStart() );
			matchedPosition.setEndPosition( sResult.getEnd() );
			
		}
		
		// Only false when the first row has an empty pattern, since a failed match already
		// returned "".
		if ( lastRowNumber != -1 ) {
			return inputText;
		}
		else {
			return "";
		}
		
	}
	
}
