package com.velronia.commons.util.net;

import com.velronia.commons.exception.InvalidInputException;
import com.velronia.commons.util.TGlob;
import com.velronia.commons.util.logging.LoggingFW;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * This class looks up DNS records through JNDI.
 * Several parameters are passed to it including the DNS server, the domain
 * to look up, and the type of query (for example A, MX, CNAME, NS or TXT).
 * A, MX and TXT answers are kept in DNSCacheManager.
 */
public class DNSLookup
{
	public static final String ERROR="ERROR";
	private static final String LOG_STR = "com.velronia.commons.util.net.DNSLookup";
	public static final String NOT_FOUND="NOTFOUND";
	
	/**
	 * These codes only decide whether the answers are cached; each answer goes into the slot of its
	 * own record type. Nothing is cached for T_OTHER (CNAME, NS, ANY, ...).
	 */
	private static final int T_A = 2;		
	private static final int T_MX		= 1;
	private static final int T_OTHER	= 0;
	private static final int T_TXT = 3;		
		
	// Singleton implementation
	//
	private static DNSLookup singleton = null;

	/**
	* Default constructor is marked private since singleton version is needed at all times.
	*/
	private DNSLookup()
	{
		// Disallow creation of new instances
		//
	}

	/**
	* Takes a domain name and returns the IP addresses of its mail servers, based on
	* the MX records of the domain. For example, aol.com has the following MX entries:
	* 10 mailin-01.mx.aol.com,
	* 20 mailin-02.mx.aol.com,
	* 20 mailin-03.mx.aol.com,
	* 20 mailin-04.mx.aol.com.
	*
	* For each MX the mail server is extracted and then DNS server is queried to resolve its IP. Thus
	* the IPs of these servers are discovered and returned as an ArrayList.
	* <p>
	* @param 	dnsServer	name or IP of the DNS server
	* @param	domainName	domain name to look up
	* @return	ArrayList of IPs; an empty string is added for each MX record that could not be found
	*/
	public static ArrayList getAllIpFromMXRecord(String dnsServer, String domainName)
	{
		String	result;
		String 	mailServer;
		ArrayList	mxRecords;
		String	mxRecord;
		ArrayList	resultRecord = new ArrayList(10);
		int	i;
		String candidate;
				
		// See if there is a local mapping
		//
		candidate = LocalDNS.getInstance().getIP(domainName);
		if (candidate.length() > 0)
		{
			resultRecord.add(candidate);
			return resultRecord;
		}

		
		mxRecords = DNSLookup.getInstance().lookupAllMX(dnsServer, domainName);
		
		// Query DNS for each MX record
		//
		for (i=0; i < mxRecords.size(); i++)	
		{
			// Extract mail server from MX
			//
			mxRecord = (String)mxRecords.get(i);
			// Sentinel or empty MX entries add an empty string, so the caller can see that an MX
			// entry failed.
			if (mxRecord == null || mxRecord.length() == 0 || mxRecord.equals(DNSLookup.ERROR) || mxRecord.equals(DNSLookup.NOT_FOUND))
			{
				resultRecord.add("");
				continue;
			}
			// Strips the preference before the first space, e.g. "10 mx1.example.com" gives
			// "mx1.example.com". If there is no space, indexOf is -1 and the whole entry is used.
			mailServer = mxRecord.substring(mxRecord.indexOf(" ") + 1, mxRecord.length());
			
			// Retrieve IP address from mail server
			//
			result = DNSLookup.getInstance().lookupA(dnsServer, mailServer);
			// Unlike the MX failure above, a host that does not resolve adds nothing. The list can
			// therefore be shorter than the MX list.
			if (result == null || result.length() == 0 || result.equals(DNSLookup.ERROR) || result.equals(DNSLookup.NOT_FOUND))
			{
			}else
				resultRecord.add(result);
		}
		
		return resultRecord;
	}
	
	/**
	* Returns a static instance of this class
	*/
	public static DNSLookup getInstance()
	{
		if (singleton == null)
		singleton = new DNSLookup();
		return singleton;
	}	

	/**
	* Takes a domain name and returns the IP address of its mail server, based on
	* the MX record of the domain. For example, aol.com has the following MX entries:
	* 10 mailin-01.mx.aol.com,
	* 20 mailin-02.mx.aol.com,
	* 20 mailin-03.mx.aol.com,
	* 20 mailin-04.mx.aol.com.
	*
	* Only the first MX record is used: its mail server is extracted and the DNS server is queried
	* to resolve its IP, which is returned.
	*
	* <p>
	* @param 	dnsServer	name or IP of the DNS server
	* @param	domainName	domain name to look up
	* @return	IP address or an empty string if no host was found
	*/
	public static String getIpFromMXRecord(String dnsServer, String domainName)
	{
		String	mailServer;
		String	mxRecord;
		String	result;

		// See if there is a local mapping
		//
		String candidate = LocalDNS.getInstance().getIP(domainName);
		// The local mapping wins even when DNS would answer differently.
		if (candidate.length() > 0)
		return candidate;

		// Getting initial mx record
		//
		mxRecord = DNSLookup.getInstance().lookupMX(dnsServer, domainName);
		

		// Preparing it for further query
		//
		if (mxRecord == null || mxRecord.length() == 0 || mxRecord.equals(DNSLookup.ERROR) || mxRecord.equals(DNSLookup.NOT_FOUND))
			return "";
		mailServer = mxRecord.substring(mxRecord.indexOf(" ") + 1, mxRecord.length());
		LoggingFW.log(10000, LOG_STR, "Mail server = " + mailServer);

		// Getting the IP
		//
		result = DNSLookup.getInstance().lookupA(dnsServer, mailServer);
		if (result == null || result.length() == 0 || result.equals(DNSLookup.ERROR) || result.equals(DNSLookup.NOT_FOUND))
		{
			LoggingFW.log(10000, LOG_STR, "Could not resolve an IP address for " + mailServer);
			return "";
		}
		LoggingFW.log(10000, LOG_STR, "MX IP = " + result);
		return result;
	}

	/**
	* Look up first record based on any set of values. A typical attribute value is "MX", for multiple
	* {"A", "MX"}, for all available parameters {"ANY"}.
	* <p>
	* @param 	dnsHostName	IP of the DNS server
	* @param	domainName	domain name to look up
	* @param	type			type of record to look up
	* @return	string containing the first answer. If only ERROR or NOT_FOUND entries are found, the
	* last of them is returned; if nothing is found, an empty string is returned.
	*/
	public String lookup(String dnsHostName, String domainName, String[] type)
	{
		ArrayList	result = lookupAll(dnsHostName, domainName, type);
		
		if (result == null || result.size() == 0)
		return "";
		
		String ip = "";
		for (int i=0; i < result.size(); i++)
		{
			String tip = (String)result.get(i);
			// Sentinels are skipped in favour of a real answer. If every entry is a sentinel, the
			// last one is returned, e.g. [NOT_FOUND] gives "NOTFOUND", not "".
			if (tip.equals(ERROR)||tip.equals(NOT_FOUND))
			ip = tip;
			else
			return tip;
		}
		
		return ip;
	}

	/**
	* Look up first A record for a domain.
	* <p>
	* @param 	dnsHostName	IP of the DNS server
	* @param	domainName	domain name to look up
	* @return	string containing the IP address of the first answer. If no answer is found, an
	* empty string is returned.
	*/
	public String lookupA(String dnsHostName, String domainName)
	{
		String[] type = {"A"};
		return lookup(dnsHostName, domainName, type);		
	}

	/**
	* Look up all records based on parameter. Parameters can be "ANY", "MX", "A", "CNAME" and so on.
	* For example:
	* <pre>
	* String[] MX = {"MX"};
	* String[] ANY = {"ANY"};
	* </pre>
	* This is the main method used to perform all lookups.
	* <p>
	* @param 	dnsHostName	IP of the DNS server
	* @param	domainName	domain name to look up
	* @param	type			the type of record to look up
	* @param	useCache		if checked the cache is used first and only if the record is not found then the
	*			DNS server is called. When this flag is set to false then the cache is bypassed and the DNS server
	*			is always queried.
	* @return	an ArrayList containing the found answers (as Strings). If no answer is found, the list
	* contains NOT_FOUND; on an error it contains ERROR.
	*/
	public ArrayList lookupAll(String dnsHostName, String domainName, String[] type, boolean useCache)
	{
		ArrayList aRec;
		NamingEnumeration all;
		Attribute attr;
		NamingEnumeration values;		
		String oneIp;
		// This stays T_OTHER when useCache is false, so answers fetched without the cache are also
		// not written into it.
		int rType = T_OTHER;					// Upon discovery, track what value was discovered
		DirContext initialDirectoryContext = null;

		// Prepare for the results
		//
		ArrayList result = new ArrayList(10);
				
		// See if record is in the cache, if requested
		//
		if (type != null && type.length > 0)
		{
			// Only type[0] is checked against the cache, so for {"A", "MX"} a cached A answer is
			// returned without any MX values.
			if (type[0].equals("MX") && useCache)
			{
				rType = T_MX;
				aRec = DNSCacheManager.getInstance().getMXRecords(domainName);
				// This returns the cache's own list; adding to it changes the cached MX entries.
				if (aRec != null)
				return aRec;
			}else if (type[0].equals("A") && useCache)
			{
				rType = T_A;
				oneIp = DNSCacheManager.getInstance().getARecord(domainName);
				if (oneIp != null)
				{
					result.add(oneIp);
					return result;
				}
			}
			else if (type[0].equals("TXT") && useCache)
			{
				rType = T_TXT;
				oneIp = DNSCacheManager.getInstance().getTXTRecord(domainName);
				if (oneIp != null)
				{
					result.add(oneIp);
					return result;
				}
			}
		}
		
		// Query the DNS server
		//
		try
		{
			String attribName;
			String lastValue;
		
			lastValue = "";
			// The name is empty because the domain is already part of the provider URL built by
			// prepareLookupUrl.
			attribName = "";
			
			if (dnsHostName == null ||dnsHostName.trim().length() == 0 )
			dnsHostName = System.getProperty("default.dns.server", "");
			LoggingFW.log(10000, this, "DNS Server = " + dnsHostName);
			
			String urlStr = prepareLookupUrl(dnsHostName, domainName);
				
			// Prepare properties
			//
			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
			env.put(Context.PROVIDER_URL, urlStr );
			// Standard JNDI DNS provider settings: an initial timeout of 2000 ms and 4 retries.
			env.put( "com.sun.jndi.dns.timeout.initial", "2000" );
			env.put( "com.sun.jndi.dns.timeout.retries", "4" );

				
			// Prepare for calling the DNS
			//
			initialDirectoryContext = new InitialDirContext(env);
			Attributes attributes = initialDirectoryContext.getAttributes(attribName, type);
			all = attributes.getAll();

			while(all.hasMore())
			{
				// Go through each discovered value
				//
				attr = (Attribute)all.next();
				values = attr.getAll();
				String attrType = (rType == T_OTHER) ? "" : attr.getID();

				while (values.hasMore())
				{
					lastValue = values.next().toString();			
					result.add(lastValue);

					// Add it to the cache
					// 
					if (attrType.equals("MX"))
					DNSCacheManager.getInstance().addMXRecord(domainName, lastValue);
					else if (attrType.equals("A"))
					DNSCacheManager.getInstance().addARecord(domainName, lastValue);
					else if (attrType.equals("TXT"))
					DNSCacheManager.getInstance().addTXTRecord(domainName, lastValue);
				}
			}

			// Return all entries
			//			
			if (result.size() == 0)
			result.add(NOT_FOUND);
			return result;
		}
		catch(NameNotFoundException e)
		{
			// A name that does not exist maps to NOT_FOUND and is not logged. All other failures,
			// such as a server that does not answer, map to ERROR and are logged.
			result.add(NOT_FOUND);
			return result;
		}
		catch(Exception e)
		{
			LoggingFW.log(40000, this, "Error occurred while communicating with the DNS: " + e.getMessage());
			result.add(ERROR);
			return result;
		}
		finally
		{
			try
			{
				if (initialDirectoryContext != null)
				initialDirectoryContext.close();
			}
			catch(NamingException e)
			{
			}
		}
	}

	/**
	* This method works the same way a shown in DNSLookup.lookupAll(String, String, String[], boolean),
	* with the cache being used.
	*/
	public ArrayList lookupAll(String dnsHostName, String domainName, String[] type)
	{
		return lookupAll(dnsHostName, domainName, type, true);
	}

	/**
	* Look up all MX records for the domain. Returns a list containing NOT_FOUND upon no discovery
	* @param 	dnsHostName	IP of the DNS server
	* @param	domainName	domain name to look up
	* @return	List of MX entries into an ArrayList. Each element is a String with the format "0 mx.domain.com" 
	*/
	public ArrayList lookupAllMX(String dnsHostName, String domainName)
	{
		String[] type = {"MX"};
		return lookupAll(dnsHostName, domainName, type);
	}

	/**
	* Look up first CNAME record for a  domain.
	* @param 	dnsHostName	IP of the DNS server
	* @param	domainName	domain name to look up
	* @return	string containing the first answer. If no answer is found, an empty string is returned.
	*/
	public String lookupCNAME(String dnsHostName, String domainName)
	{
		String[] type = {"CNAME"};
		return lookup(dnsHostName, domainName, type);		
	}

	/**
	* Look up first MX record for a domain
	* @param 	dnsHostName	IP of the DNS server
	* @param	domainName	domain name to look up
	* @return	MX entry (e.g. "0 mx.domain.com") or an empty string if no host was found
	*/
	public String lookupMX(String dnsHostName, String domainName)
	{
		String[] type = {"MX"};
		return lookup(dnsHostName, domainName, type);				
	}

	/**
	* Look up first NS record for a domain.
	* <p>
	* @param 	dnsHostName	IP of the DNS server
	* @param	domainName	domain name to look up
	* @return	String containing the name server or an empty string if no answer is found.
	*/
	public String lookupNS(String dnsHostName, String domainName)
	{
		String[] type = {"NS"};
		return lookup(dnsHostName, domainName, type);				
	}

	/**
	* Look up a TXT record for a domain
	* @param 	dnsHostName	IP of the DNS server
	* @param	domainName	domain name to look up
	* @return	TXT value or an empty string if no host was found
	*/
	public String lookupTXT(String dnsHostName, String domainName)
	{
		String[] type = {"TXT"};
		return lookup(dnsHostName, domainName, type);				
	}

	/**
	* Unit testing
	*/
	public static void main( String[] arg )
	{
	
		System.setProperty("local.dns.file", "/tutorial/java/Spaminator/sample/config/hosts.txt");
		
		// -------- test local DNS code
		//
		for (int i=0; i < 10; i++)
		{
			
			System.out.println("IP = [" + getIpFromMXRecord("", "aol.com") + "]");			
			if (i == 9)
			return;
		}
		
		// -------------------------------------------------------------------------------------------
		// Simulate spam check
		
		try
		{
			
			String emails = TGlob.getFileContents("/testAddress.txt");
			String oneDomain;
			String result;
			
			// Transform the string into string reader
			LineNumberReader reader = new LineNumberReader(new StringReader(emails));
			while(true)
			{
				oneDomain = reader.readLine();
					
				int pos = oneDomain.indexOf("@");
				if (pos == -1)
				continue;
				oneDomain = oneDomain.substring(pos + 1);
				result = DNSLookup.getInstance().lookupMX("", oneDomain);				
				if (result.equals(DNSLookup.NOT_FOUND))
				System.out.println("NOT FOUND: " + oneDomain);
				else if (result.equals(DNSLookup.ERROR))
				System.out.println("ERROR:     " + oneDomain);
				else
				System.out.print(".");

				
			}
		}
		catch (FileNotFoundException ex)
		{
		   ex.printStackTrace();
		}
		catch (IOException ex)
		{
		   ex.printStackTrace();
		}			
		String [] typePTR = {"PTR"};
		if (typePTR  !=null)
		return;
		
		DNSLookup.getInstance().lookupMX("", "aoldddddd.com");
		ArrayList allMX = DNSLookup.getInstance().lookupAllMX("", "aoldddddd.com");
		for (int i=0; i < allMX.size(); i++)
		System.out.println("Answer = " + ((String)allMX.get(i)));
		
		allMX = DNSLookup.getInstance().getAllIpFromMXRecord("", "aol.com");
		for (int i=0; i < allMX.size(); i++)
		System.out.println("Answer = " + ((String)allMX.get(i)));
		
		String dnsHost = "10.24.136.5";
		dnsHost = "207.202.40.12"; 			// RR Server
		dnsHost = "208.216.127.158"; 		// Yahoo server
		dnsHost = "63.250.206.138"; 		// Bellatlantic

		dnsHost = TGlob.prompt("DSN Server:", "");
		System.out.println("Using "+dnsHost + " as the DSN server");
		System.out.println("Blank = " + DNSLookup.getInstance().lookupA(dnsHost, ""));

		System.out.println("Personal site = " + DNSLookup.getInstance().lookupA(dnsHost,  "personal-site.example"));
		System.out.println("Company site = " + DNSLookup.getInstance().lookupA(dnsHost, "company-site.example"));
		System.out.println("A known spammer = " + DNSLookup.getInstance().lookupA(dnsHost, "26.249.175.210.list.dsbl.org"));
		System.out.println("An unknown spammer DSBL= " + DNSLookup.getInstance().lookupA(dnsHost, "70.40.207.202.list.dsbl.org"));

		System.out.println("-------------------------------------------------------------------------------------------");
		System.out.println("MX for CJJUG = " + DNSLookup.getInstance().lookupMX(dnsHost, "cjjug.com"));
		System.out.println("MX for Personal site = " + DNSLookup.getInstance().lookupMX(dnsHost, "personal-site.example"));
		System.out.println("MX for Mamma.com = " + DNSLookup.getInstance().lookupMX(dnsHost,  "mamma.com"));
		System.out.println("MX for uscnet.com = " + DNSLookup.getInstance().lookupMX(dnsHost, "uscnet.com"));
		System.out.println("MX for Vendor = " + DNSLookup.getInstance().lookupMX(dnsHost, "vendor.example"));
		System.out.println("MX for a garbage host = " + DNSLookup.getInstance().lookupMX(dnsHost, "asdfasdfasfasdfas.com"));
		System.out.println("CNAME for uscnet.com = " + DNSLookup.getInstance().lookupCNAME(dnsHost, "uscnet.com"));
		System.out.println("CNAME for Vendor = " + DNSLookup.getInstance().lookupCNAME(dnsHost, "vendor.example"));
		System.out.println("CNAME for Sun = " + DNSLookup.getInstance().lookupCNAME(dnsHost, "sun.com"));


		String domain;
	
		System.out.println("-------------------------------------------------------------------------------------------" +
			TGlob.LINE_SEP + TGlob.LINE_SEP);
		
		while(true)
		{
			domain = TGlob.prompt("Enter a domain name or x for exit", "vendor.example");
			if (domain.equalsIgnoreCase("x"))
			break;
			
			System.out.println("A for " + domain + " = " + DNSLookup.getInstance().lookupA(dnsHost, domain));
			System.out.println("MX entry " + domain + " = " + DNSLookup.getInstance().lookupMX(dnsHost, domain));
			System.out.println("MX IP " + domain + " = " + DNSLookup.getInstance().getIpFromMXRecord(dnsHost, domain));
			System.out.println("----------------------------------------------------");
		}
	}

	/**
	 * Prints all attributes of the given name and record type
	 */
	public static void main1( String[] arg )
	{
		String name = "";
		String type = "A";

		if (arg.length > 0)
		name = arg[0];
		if (arg.length > 1)
		type = arg[1];

		try
		{
			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
			env.put(Context.PROVIDER_URL, "dns://home5.bellatlantic.net/company-site.example");
			DirContext ictx = new InitialDirContext(env);
			Attributes attrs1 = ictx.getAttributes(name, new String[] { type });
			NamingEnumeration e = attrs1.getAll();
			while (e.hasMore())
			{
				Attribute a = (Attribute)e.next();
				System.out.println("Attribute: " + a.getID() );
				NamingEnumeration e1 = a.getAll();
				while (e1.hasMore())
				System.out.println("Value: " + e1.next());
			}
		}
		catch(Exception e)
		{
			System.out.println("Error: "+e);
		}


	}

	/**
	* Prepares the provider URL to contact the DNS server from parameters passed from the calling program.
	* For each comma separated DNS server a URL "dns://server/domainName" is added, separated by spaces,
	* and "dns:///domainName" is always appended at the end. If the DNS names cannot be parsed, only
	* "dns:///domainName" is returned.
	* For example dnsHostName=dns1,dns2 and domainName=domain.com gives
	* <pre>dns://dns1/domain.com dns://dns2/domain.com dns:///domain.com</pre>
	*/
	private String prepareLookupUrl(String dnsHostName, String domainName)
	{
		String aToken;
		if (dnsHostName == null)
		dnsHostName = "";
		StringTokenizer tk  = new StringTokenizer(dnsHostName, ",");
		StringBuffer result = new StringBuffer(64);
		
		try
		{
			while (tk.hasMoreTokens())
			{
				aToken = tk.nextToken().trim();			
				result.append("dns://").append(aToken).append("/").append(domainName).append(" ");
			}
		}
		catch(Exception e)
		{
			LoggingFW.log(40000, this, "Error occurred while parsing DNS names. Input dns = " + dnsHostName + ", domainName = " + domainName + e.getMessage());
			// After a parse failure any partial output is dropped, so only the default-server URL
			// below remains.
			result.setLength(0);
		}
			
		// The empty host part makes this fallback URL use the platform's default DNS servers. It
		// is always last, so explicit servers are tried first.
		result.append("dns://").append("").append("/").append(domainName);	
		return result.toString();
		
	}
	
	/**
	 * Takes an input of format "xxx.xxx.xxx.xxx" and returns it with the octets reversed. For example:
	 * 207.202.3.40 is returned as 40.3.202.207. This
	 * method validates the parameter to ensure that it contains 4 octets and each octet value is between 0
	 * and 255 inclusive.
	 *
	 * @param input the IP to reverse
	 * @throws InvalidInputException if the input is not a valid IP address
	 */
	public static String reverseIP(String input) throws InvalidInputException
	{
		int curIndex = 0;
		StringBuffer buffer = new StringBuffer(16);
		char[] cInput = input.toCharArray();
		int[] allOctets= new int[4];
		
		try {
			// Parse each octet
			for (int i=0; i < input.length(); i++)
			{
				if (input.charAt(i) == '.')
				{
					// An empty octet such as in "1..2.3" makes parseInt throw; the catch below
					// turns that into InvalidInputException.
					allOctets[curIndex] = Integer.parseInt(buffer.toString());
					buffer.setLength(0);
					curIndex++;
					// A fourth dot is rejected here, before allOctets could be indexed past its 4
					// slots.
					if (curIndex > 3)
					throw new InvalidInputException(input + " is an invalid IP address");
				}else
				buffer.append(cInput[i]);
			}
				
			// Get the last octet
			if (curIndex != 3)
			throw new InvalidInputException(input + " is an invalid IP address");
			
			allOctets[curIndex] = Integer.parseInt(buffer.toString());
			buffer.setLength(0);
	
			// Compare each octet to valid range
			for (int i=0; i < 4; i++)
			{
				// parseInt accepts signs, so "-1" parses, and this range check is what rejects it.
				if (allOctets[i] <0 || allOctets[i] > 255)
				throw new InvalidInputException(input + " is an invalid IP address");
			}
			
			// Build the new IP
			buffer.append(allOctets[3]).append(".").append(allOctets[2]).append(".").append(allOctets[1]).append(".").append(allOctets[0]);				
		}catch (NumberFormatException nfe)
		{
			throw new InvalidInputException(input + " is an invalid IP address");
		}
				
				
		return buffer.toString();
	}
}
