package com.velronia.commons.util;

import java.io.File;

/**
 *
 * A file object wrapper the contains information about a particular file. Using this class,
 * you can easily sort disk files based on size, date or name.
 */
public class FileProperties implements Comparable
{
	private File file;	// actual meat

	private boolean descending; // Sort in descending order?
	private int type;				// Type of sort to perform.

	public final static int SORTBY_DATE = 1;
	public final static int SORTBY_SIZE = 2;
	public final static int SORTBY_NAME = 3;

	/**
	 * Flags for setting the sort order and order for sorting the files.
	 */
	public FileProperties (File f, int type, boolean descending)
	{
		file = f;
		this.type = type;
		this.descending = descending;
	}

	/**
	 * While sorting decides who is bigger and who is smaller that is whether it is an
	 * agreement or a disagreement
	 */
	public int compareTo(Object o) {
		if ( o instanceof FileProperties ) {

			FileProperties oFile = (FileProperties)o;
			int result = 0;

			// An unknown type leaves result at 0, so every pair compares equal and the sort keeps
			// input order.
			switch ( type ) {
				case SORTBY_DATE:
					// Long.compare avoids the overflow a subtraction of two timestamps or lengths
					// could cause.
					result = Long.compare(file.lastModified(), oFile.file.lastModified());
					break;
				case SORTBY_SIZE:
					result = Long.compare(file.length(), oFile.file.length());
					break;
				case SORTBY_NAME:
					result = file.getName().compareTo(oFile.file.getName());
					break;
			}

			// Negating flips the order for descending sorts; result is only ever -1, 0 or 1 for
			// dates and sizes, so no overflow.
			return (descending ? result * -1 : result);

		} else {
			// Comparing against any other class, including null, fails instead of returning an
			// ordering.
			throw new ClassCastException("Invalid class used for comparison. " +
				"You can only compare object of FileProperties with this object");
		}
	}
	
	/**
	 * The file object
	 */
	public File getFile() {
		return file;
	}

}
