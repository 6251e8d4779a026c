package com.velronia.commons.util.net;

import com.velronia.commons.util.TGlob;
import com.velronia.commons.util.TokenHolder;
import com.velronia.commons.util.logging.LoggingFW;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Reads the local DNS hosts file and keeps its entries in a Hashtable. Provides methods to retrieve the IP address of a domain name.<BR>
 * <BR>
 * IMPORTANT: The hosts file is used to resolve MX records only.<BR>
 * <BR>
 * The ALLDOMAINS record has the lowest precedence, i.e. it is used only when no entry for the specific domain is found.
 */
public class LocalDNS {
	
	/**
	 * Puting entries against the ALL_DOMAINS is equivalent to the * (star). Any lookup, be it "ABC.COM" or "XYZ.COM", will match
	 */
	private static final String ALL_DOMAINS = "ALLDOMAINS";
	private static final String LOCAL_DNS_FILE = "hosts.txt";
	
	private Hashtable dnsEntries = new Hashtable();
	private static LocalDNS singleton = null;

	/**
	 * Adds a name/value pair
	 * 
	 * @param name
	 * @param value
	 */
	public void add( String name, String value ) {
		dnsEntries.put( toKey( name ), value );
		return ;
	}
	
	/**
	 * Domains are kept in lower case, as getIP() looks them up; ALLDOMAINS keeps its case
	 */
	private static String toKey( String name ) {
		return name.equals( ALL_DOMAINS ) ? name : name.toLowerCase();
	}
	
	/**
	 * Returns Enumeration listing all available domains
	 */
	public Enumeration getAllDomains() {
		return dnsEntries.keys();
	}
	
	/**
	 * This method returns the IP address associated with a domain. If no IP address is found then an empty string is returned to the caller<BR>
	 * <BR>
	 * <U>Load Balancing Logic</U>: <BR>
	 * If a domain has multiple comma separated IP addresses associated with it, then one of them is picked randomly.
	 * This way all participating servers will be chosen.<BR>
	 * 
	 * @param domainName -
	 *            A domain name to get the IP address for
	 * @return IP address. If no IP address is found then an empty string is returned.
	 */
	public String getIP( String domainName ) {
		
		// Try if we have direct match. Otherwise check for "ALLDOMAINS" entry as well and if needed then use that
		String answer = (String) dnsEntries.get( domainName.toLowerCase() );
		if ( answer == null ) {
			// The ALLDOMAINS key is looked up exactly as written, in upper case, and acts as the
			// fallback for every domain without its own entry.
			answer = (String) dnsEntries.get( ALL_DOMAINS );
		}
		
		if ( answer == null ) {
			return "";
		}
		
		if ( answer.indexOf( "," ) > 0 ) {
			TokenHolder tokens = new TokenHolder( answer, "," );
			// Both bounds are passed to getARandomInt, so the upper bound is the last token index;
			// with "a,b,c" the index is picked from 0..2.
			int randomIndex = TGlob.getARandomInt( 0, tokens.getTokenCount() - 1 );
			return tokens.getTokenAt( randomIndex ).trim();
		}
		else {
			// A single address is returned as stored, without trimming, unlike the comma-separated
			// case.
			return answer;
		}

	}
	
	/**
	 * Gets the single instance of this Singleton object
	 * 
	 * @return The singleton instance
	 */
	public static synchronized LocalDNS getInstance() {
		if ( singleton == null ) {
			singleton = new LocalDNS();
			// The file is read once when the instance is created; later edits to it are seen only
			// after another refresh().
			singleton.refresh();
		}
		return singleton;
	}

	public static void main( String[] args ) {
		System.out.println( "FIRSTHOST.EXAMPLE = " + LocalDNS.getInstance().getIP( "firsthost.example" ) );
		System.out.println( "secondhost.EXAMPLE = " + LocalDNS.getInstance().getIP( "secondhost.example" ) );
	}

	/**
	 * Loads the IP Addresses for all domains from the local DNS file
	 */
	public void refresh() {
		Properties prop = new Properties();

		// See if we can fill-in the LocalDNS class with items from the properties file
		String dnsFileName = System.getProperty("local.dns.file", LOCAL_DNS_FILE );
		File localDnsFile = new File( dnsFileName );
		// A missing file leaves the table empty, so every getIP() returns "" unless ALLDOMAINS or
		// add() supplies a value.
		if ( !localDnsFile.exists() ) {
			LoggingFW.log( 10000, this, "No local DNS file found will use the default DNS server to resolve IP addresses. " );
			return ;
		}

		try {
			// Properties format accepts both "name value" and "name=value"; the same file is
			// rewritten by save() using a tab separator.
			FileInputStream in = new FileInputStream( localDnsFile );
			try {
				prop.load( in );
			}
			finally {
				in.close();
			}
			// The entries are merged into the existing table, so entries removed from the file
			// stay in memory until remove() is called.
			Enumeration names = prop.propertyNames();
			while ( names.hasMoreElements() ) {
				String name = (String) names.nextElement();
				add( name, prop.getProperty( name ) );
			}
		}
		catch ( IOException ex ) {
			LoggingFW.log( 30000, this, "Could not load local dns file for MX records" );
		}

	}

	/**
	 * Removes a domain and saves the file
	 * 
	 * @param name
	 */
	public void remove( String name ) {
		dnsEntries.remove( toKey( name ) );
		save();
		return ;
	}
	
	/**
	 * Saves the local DNS records to the hosts file
	 * @return true if the file was written
	 */
	public boolean save() {
		String dnsFileName = System.getProperty("local.dns.file", LOCAL_DNS_FILE );
		File file = new File( dnsFileName );
		
		try {
			// FileWriter truncates the file before anything is written; if writing fails partway,
			// the earlier content is already lost.
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter( file ) ) );
			Enumeration allEntries = dnsEntries.keys();
			String value;
			
			out.println("# Local Hosts File" );
			out.println("# This file is used to resolve MX records (and MX records ONLY) for different domains" );
			out.println("# Example:" );
			out.println("# yourLocalDomain.com   192.168.1.150" );
			out.println("# " );
			out.println("# This means that if an email needs to be sent out to someone@yourLocalDomain.com Spam Marshall" );
			out.println("# will forward the message to an SMTP server listening on 192.168.1.150" );

			
			String name;
			while ( allEntries.hasMoreElements() ) {
				name = (String) allEntries.nextElement();
				value = (String) dnsEntries.get( name );
				// Keys come out in Hashtable order, so the saved file does not keep the order of
				// the original.
				out.println( name + "\t" + value );
			}
			out.flush();
			out.close();
			// PrintWriter keeps write errors to itself until asked
			if ( out.checkError() ) {
				throw new IOException( "Could not write " + file );
			}
		}
		catch ( IOException ex ) {
			LoggingFW.log( 40000, this, ex.getMessage() );
			return false;
		}
		
		return true;
	}

	
}
