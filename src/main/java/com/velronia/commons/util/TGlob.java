package com.velronia.commons.util;

import com.velronia.commons.util.regex.MatchingEngine;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Global helper methods and constants.
 */
public class TGlob 
{
	public static final String LINE_SEP = System.getProperty("line.separator");

	private static Random random = new Random();
	/**
	 * One reader for the whole run, so input that BufferedReader has read ahead is not lost
	 * between prompts.
	 */
	private static BufferedReader console = new BufferedReader(new InputStreamReader(System.in));

	/**
	 * Returns the dotted IPv4 address inside a token such as "outside:203.0.113.10/80" or
	 * "(203.0.113.20/49328)".
	 * @return the address, or null if the token holds none
	 */
	public static String parseIP(String token) {
		String ip = MatchingEngine.extract(token, "[0-9]{1,3}(\\.[0-9]{1,3}){3}");
		return ip.length() == 0 ? null : ip;
	}

	/**
	 * Formats a time in milliseconds as "yyyy-MM-dd HH:mm:ss.SSS".
	 */
	public static String formatDate(long time) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe. It uses the default
		// time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));
	}

	/**
	 * Appends padChar to input until it is length characters long.
	 */
	public static String padString(String input, int length, char padChar) {
		StringBuffer buffer = new StringBuffer(input);
		// Input already length long or longer comes back unchanged; it is never cut.
		while ( buffer.length() < length ) {
			buffer.append(padChar);
		}
		return buffer.toString();
	}

	/**
	 * Returns the stack trace of the throwable as text.
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * Returns a random number from low to high, both inclusive.
	 */
	public static int getARandomInt(int low, int high) {
		// Example: low 3, high 5 gives nextInt(3), so 3, 4 or 5. With high below low the bound is
		// zero or negative and nextInt throws.
		return low + random.nextInt(high - low + 1);
	}

	/**
	 * Reads the whole file.
	 * @throws java.io.FileNotFoundException if the file does not exist
	 */
	public static String getFileContents(String fileName) throws IOException {
		StringBuffer contents = new StringBuffer(4096);
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		try {
			String line;
			while ( (line = reader.readLine()) != null ) {
				// Every line, the last included, ends with LINE_SEP, whatever line ends the file
				// itself used.
				contents.append(line).append(LINE_SEP);
			}
		} finally {
			// Runs even when a read fails, so the file is always closed.
			reader.close();
		}
		return contents.toString();
	}

	/**
	 * Asks a question on the console.
	 * @return the answer, or defaultValue if the answer is empty
	 */
	public static String prompt(String question, String defaultValue) {
		System.out.print(question + " [" + defaultValue + "]: ");
		try {
			String answer = console.readLine();
			// End of input (null) or a blank answer gives the default. Other answers come back
			// trimmed.
			return (answer == null || answer.trim().length() == 0) ? defaultValue : answer.trim();
		} catch ( IOException e ) {
			return defaultValue;
		}
	}

}
