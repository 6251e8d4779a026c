package com.velronia.sljunction.report;

import com.velronia.commons.util.logging.LoggingFW;
import com.velronia.sljunction.logparser.LogParser;
import com.velronia.sljunction.logparser.LogParserFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * IPManager scans the log files and reports statistics on data
 * exchanged with hosts on the internet.
 * The class uses a caching mechanism where the file is read only once and
 * the data is cached for follow up requests. Several reports can be built from
 * the cached collection, based on what's needed.
 *
 * To do so, it remembers the LAN IP that is contaced, the WAN IP it talks to,
 * the data transfered, etc.
 *
 */
public class IPManager  {
	
	private long collectionStartTime;
	
	private Hashtable ipList;
	
	/*
	 * The singleton approach is best as the class uses a caching mechanism
	 * and there should be only instance of this class in the VM.
	 */
	private static IPManager singleton = null;
	
	/**
	 * Constructor 
	 */
	private IPManager(){
		clearCache();
	}
	
	/*
	 * Clear the cache
	 */
	public void clearCache(){
		// Replacing the table rather than clearing it leaves enumerations already handed out on
		// the old data.
		this.ipList = new Hashtable(259);
		this.collectionStartTime = System.currentTimeMillis();
	}
	
	/**
	 * Returns the collection of the IP summary records. The records contain
	 * information about how much data was exchanged with the internet, the top
	 * remote hosts referenced etc.
	 * 
	 * @return Enumeration
	 */
	public Enumeration getAllIPSummaryRecords(){
		// The records come in no particular order; sort them with IPSummaryHolder.compareTo if an
		// order is needed.
		return ipList.elements();
	}

	/**
	 * @return Returns the collectionStartTime.
	 */
	public long getCollectionStartTime() {
		return collectionStartTime;
	}


	/**
	 * Return the summary of IP data exchange for the given address, creating
	 * an empty one if none exists yet.
	 * 
	 * @return IPSummaryHolder
	 */
	public IPSummaryHolder getIPSummaryHolder(String ipAddress){
		// The same address always maps to one holder, and the holder is created on the first
		// lookup.
		IPSummaryHolder sHolder = (IPSummaryHolder) ipList.get(ipAddress);
		if (sHolder == null){
			sHolder = new IPSummaryHolder();
			ipList.put(ipAddress, sHolder);
		}
		return sHolder;
		
	}
	
	/**
	 * Returns the only instance of this object in the JVM
	 * 
	 * @return IPManager
	 */
	public static IPManager getInstance(){
		// The check and assignment are not synchronized, so two threads calling this first could
		// each build an instance.
		if (singleton == null){
			singleton = new IPManager();
		}
		return singleton;
	}
	
	
    /**
     * Read the supplied text log file line by line and process
     * entries that deal with Pix IP information.
     *
     * @param logFile to parse
     * @return int number of lines read, -1 if the file was not found, -2 on a read error
     */
    public int loadFromFile (File logFile) {
    	int lineCount = 0;
        LineNumberReader lnr = null;
        try {
            lnr = new LineNumberReader (new FileReader (logFile));
            // The cache is cleared only after the file opens, so a missing file returns -1 and
            // leaves earlier results in place.
            clearCache();

            String line = "";
            while ((line = lnr.readLine()) != null) {
                lineCount++;
                // Each parser records its results elsewhere; this loop only counts lines, and an
                // empty file returns 0.
                LogParser aParser = LogParserFactory.getInstance().getParser (line);
                aParser.parse(line);
            }
            return lineCount;
        }
        catch (FileNotFoundException fne) {
            LoggingFW.log(40000,this, fne.getMessage() );
             return -1;
        }
        catch (IOException ie) {
            LoggingFW.log(40000,this, ie.getMessage() );
            return -2;
        }
        finally {
            try {
                if (lnr != null) {
                    lnr.close();
                }
            }
            catch (IOException ie) {
            }
        }
    }
	
}
