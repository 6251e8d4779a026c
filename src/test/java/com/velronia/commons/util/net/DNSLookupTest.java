/*
 * Integration tests for DNS lookups, the DNS cache and the local hosts file. One DNS server
 * process is started before all tests on a loopback port that was free a moment earlier, and
 * nothing runs until it answers. The tests share the DNSLookup, DNSCacheManager and LocalDNS
 * singletons and the system properties default.dns.server and local.dns.file, so each test undoes
 * the entries it adds.
 */
package com.velronia.commons.util.net;

import static org.junit.jupiter.api.Assertions.*;

import com.velronia.commons.exception.InvalidInputException;

import java.io.File;
import java.io.FileWriter;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs against dnsmasq on a free loopback port, with the records of src/test/resources/dnsmasq.conf.
 */
public class DNSLookupTest {

	private static final String DOMAIN = "sljtest.example";
	private static Process dnsmasq;
	private static String server;

	@TempDir
	File dir;

	@BeforeAll
	public static void startDnsServer() throws Exception {
		// Binding UDP port 0 and closing the socket finds a free port. If another process takes it
		// before the server starts, the wait loop below fails.
		DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		int port = probe.getLocalPort();
		probe.close();
		String conf = new File("src/test/resources/dnsmasq.conf").getAbsolutePath();
		// The server runs in the foreground so that destroy() on the Process stops it. Its pid
		// file goes to the temp directory, named after the port.
		dnsmasq = new ProcessBuilder("dnsmasq", "-k", "-C", conf, "-p", "" + port, "-x", new File(System.getProperty("java.io.tmpdir"), "dnsmasq-" + port + ".pid").getPath())
			.inheritIO().start();
		server = "127.0.0.1:" + port;
		long end = System.currentTimeMillis() + 10000;
		// The false argument bypasses the cache, as the last assertion of the first test shows, so
		// every poll asks the server. The cache is then cleared, so the tests start with no
		// entries.
		while (!DNSLookup.getInstance().lookupAll(server, DOMAIN, new String[] { "A" }, false).contains("127.0.0.20")) {
			// Fails if the process has exited or ten seconds have passed without an answer.
			assertTrue(dnsmasq.isAlive() && System.currentTimeMillis() < end, "dnsmasq did not start");
			Thread.sleep(100);
		}
		DNSCacheManager.getInstance().clearCache();
	}

	@AfterAll
	public static void stopDnsServer() {
		dnsmasq.destroy();
		// Removes the default server that the first test sets.
		System.clearProperty("default.dns.server");
	}

	@Test
	public void lookupsGiveTheServersAnswersAndFillTheCache() {
		DNSLookup dns = DNSLookup.getInstance();
		DNSCacheManager cache = DNSCacheManager.getInstance();
		// Asking for A and MX gives two answers, and the call is expected to store the MX answer
		// in the cache.
		assertEquals(2, dns.lookupAll(server, DOMAIN, new String[] { "A", "MX" }).size());
		assertEquals(Arrays.asList("10 mail.sljtest.example."), cache.getMXRecords(DOMAIN));
		assertEquals("127.0.0.20", dns.lookupA(server, DOMAIN));
		assertEquals("10 mail.sljtest.example.", dns.lookupMX(server, DOMAIN));
		assertEquals("\"v=spf1 mx -all\"", dns.lookupTXT(server, DOMAIN));
		assertEquals("mail.sljtest.example.", dns.lookupCNAME(server, "www." + DOMAIN));
		// A name with no record gives the NOT_FOUND constant, not null.
		assertEquals(DNSLookup.NOT_FOUND, dns.lookupA(server, "missing." + DOMAIN));
		// The MX host mail.sljtest.example is resolved to its A address; the list form gives that
		// one address.
		assertEquals("127.0.0.25", DNSLookup.getIpFromMXRecord(server, DOMAIN));
		assertEquals(Arrays.asList("127.0.0.25"), DNSLookup.getAllIpFromMXRecord(server, DOMAIN));

		System.setProperty("default.dns.server", server);
		// A blank server argument falls back to the default.dns.server property.
		assertEquals("127.0.0.25", dns.lookupA(" ", "mail." + DOMAIN));

		assertEquals("127.0.0.20", cache.getARecord(DOMAIN));
		assertEquals(Arrays.asList("10 mail.sljtest.example."), cache.getMXRecords(DOMAIN));
		cache.addARecord(DOMAIN, "127.0.0.99");
		assertEquals("127.0.0.99", dns.lookupA(server, DOMAIN));
		assertEquals(Arrays.asList("127.0.0.20"), dns.lookupAll(server, DOMAIN, new String[] { "A" }, false));
	}

	@Test
	public void localHostsFileAnswersBeforeDns() throws Exception {
		File hosts = new File(dir, "hosts.txt");
		FileWriter w = new FileWriter(hosts);
		// The file mixes "name ip" and "name=ip, ip" lines. ALLDOMAINS answers for any name not
		// listed. Direct.Example is later read back as direct.example, so names are stored in
		// lower case.
		w.write("Direct.Example 127.0.1.1\npool.example=127.0.1.2, 127.0.1.3\nALLDOMAINS 127.0.1.9\n");
		w.close();
		System.setProperty("local.dns.file", hosts.getPath());
		LocalDNS local = LocalDNS.getInstance();
		local.refresh();
		try {
			// Port 1 has no DNS server, so this answer can only come from the local file. That
			// shows it is consulted before DNS.
			assertEquals("127.0.1.1", DNSLookup.getIpFromMXRecord("127.0.0.1:1", "direct.example"));
			assertEquals("127.0.1.9", local.getIP("other.example"));
			HashSet seen = new HashSet();
			// With two addresses for the name, 60 calls are expected to return both. The chance of
			// missing one by random choice is 2 in 2^60.
			for (int i = 0; i < 60; i++) {
				seen.add(local.getIP("pool.example"));
			}
			assertEquals(new HashSet(Arrays.asList("127.0.1.2", "127.0.1.3")), seen);

			// add and remove are expected to write the file back. Reloading it shows the added
			// name and the lowercased name, and no ALLDOMAINS. After that removal, an unknown name
			// gives "".
			local.add("added.example", "127.0.1.4");
			local.remove("ALLDOMAINS");
			Properties saved = new Properties();
			saved.load(new java.io.FileInputStream(hosts));
			assertEquals("127.0.1.4", saved.getProperty("added.example"));
			assertEquals("127.0.1.1", saved.getProperty("direct.example"));
			assertNull(saved.getProperty("ALLDOMAINS"));
			assertEquals("", local.getIP("other.example"));
		} finally {
			// Removes every entry so the shared LocalDNS singleton carries none of them into other
			// tests.
			local.remove("direct.example");
			local.remove("pool.example");
			local.remove("added.example");
			local.remove("ALLDOMAINS");
		}
	}

	@Test
	public void reverseIPReversesFourValidOctetsOnly() throws Exception {
		// The octets come back in reverse order, the form used for reverse lookups.
		assertEquals("40.3.202.207", DNSLookup.reverseIP("207.202.3.40"));
		// Three octets, five octets, an empty octet and a value over 255 must each throw
		// InvalidInputException.
		String[] invalid = { "1.2.3", "1.2.3.4.5", "1..3.4", "1.2.3.256" };
		for (int i = 0; i < invalid.length; i++) {
			final String ip = invalid[i];
			assertThrows(InvalidInputException.class, () -> DNSLookup.reverseIP(ip), ip);
		}
	}

	@Test
	public void printCachedDataListsEachDomainAndTheTotals() {
		DNSCacheManager cache = DNSCacheManager.getInstance();
		// The cache is cleared before and after, so the totals count only the records added here.
		cache.clearCache();
		cache.addARecord("print.example", "127.0.0.7");
		cache.addTXTRecord("print.example", "hello");
		cache.addMXRecord("print.example", "10 mx1.print.example");
		cache.addMXRecord("print.example", "20 mx2.print.example");
		String out = cache.printCachedData();
		// Each row has the domain, a padded record type, "==>" and the value. Later rows for the
		// same domain have blanks in place of the name. Both MX values are listed, and the output
		// ends with the totals.
		assertTrue(out.contains("print.example - A   ==>127.0.0.7"), out);
		assertTrue(out.contains("              - TXT  ==>hello"), out);
		assertTrue(out.contains("              - MX   ==>20 mx2.print.example"), out);
		assertTrue(out.endsWith("Total A records are 1 and MX are 2"), out);
		cache.clearCache();
	}
}
