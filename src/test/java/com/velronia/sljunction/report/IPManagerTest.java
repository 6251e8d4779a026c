/*
 * Feeds IPManager a firewall log of connection build and teardown lines. It then checks the
 * summary kept for each LAN address: the WAN address, the outbound and inbound byte totals, the
 * counts per port, and the sort orders of summaries and ports. IPManager is a singleton, so what
 * loads here stays for the rest of the run.
 */
package com.velronia.sljunction.report;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class IPManagerTest {

	/**
	 * Time and sending host placed before each log message.
	 */
	private static final String P = "Dec 12 10:00:00 192.0.2.1 ";

	@TempDir
	File dir;

	@Test
	public void loadFromFileSumsTheBytesOfEachLanIP() throws Exception {
		File log = new File(dir, "pix.log");
		FileWriter w = new FileWriter(log);
		// Build lines open TCP connections 101, 104 (outbound) and 102 (inbound), and UDP
		// connection 103. Teardown lines carry the byte counts. Connection 999 has a teardown but
		// no build, and the last line is not a connection message.
		w.write(P + "%PIX-6-302013: Built outbound TCP connection 101 for outside:203.0.113.10/80 (203.0.113.10/80) to inside:192.168.1.112/1785 (203.0.113.20/49328)\n"
			+ P + "%PIX-6-302013: Built inbound TCP connection 102 for outside:198.51.100.7/40001 (198.51.100.7/40001) to inside:192.168.1.112/22 (203.0.113.20/22)\n"
			+ P + "%PIX-6-302014: Teardown TCP connection 101 for outside:203.0.113.10/80 to inside:192.168.1.112/1785 duration 0:00:10 bytes 5000 TCP FINs\n"
			+ P + "%PIX-6-302014: Teardown TCP connection 102 for outside:198.51.100.7/40001 to inside:192.168.1.112/22 duration 0:01:00 bytes 3000 TCP FINs\n"
			+ P + "%PIX-6-302013: Built outbound TCP connection 104 for outside:203.0.113.11/80 (203.0.113.11/80) to inside:192.168.1.112/1790 (203.0.113.20/49330)\n"
			+ P + "%PIX-6-302014: Teardown TCP connection 104 for outside:203.0.113.11/80 to inside:192.168.1.112/1790 duration 0:00:01 bytes 1000 TCP FINs\n"
			+ P + "%PIX-6-302015: Built outbound UDP connection 103 for outside:198.51.100.53/53 (198.51.100.53/53) to inside:192.168.1.50/1030 (203.0.113.20/1030)\n"
			+ P + "%PIX-6-302016: Teardown UDP connection 103 for outside:198.51.100.53/53 to inside:192.168.1.50/1030 duration 0:00:01 bytes 2000\n"
			+ P + "%PIX-6-302014: Teardown TCP connection 999 for outside:198.51.100.9/25 to inside:192.168.1.77/5000 duration 0:00:01 bytes 700 TCP FINs\n"
			+ P + "sshd[411]: Accepted publickey for admin\n");
		w.close();

		IPManager manager = IPManager.getInstance();
		// 10 is the number of lines in the file, the non-connection line included.
		assertEquals(10, manager.loadFromFile(log));
		Hashtable byLan = new Hashtable();
		ArrayList holders = new ArrayList();
		for (Enumeration e = manager.getAllIPSummaryRecords(); e.hasMoreElements();) {
			IPSummaryHolder h = (IPSummaryHolder) e.nextElement();
			byLan.put(h.getLanIP(), h);
			holders.add(h);
		}
		// Three LAN addresses: .112, .50, and .77 from the teardown without a build.
		assertEquals(3, holders.size());

		IPSummaryHolder pc = (IPSummaryHolder) byLan.get("192.168.1.112");
		// The WAN address is the translated address in the second parentheses of the build line.
		assertEquals("203.0.113.20", pc.getWanIP());
		// Outbound 5000 from 101 plus 1000 from 104 gives 6000; inbound 102 gives 3000. Outbound
		// traffic is grouped by the outside port, 80: two connections, 6000 bytes. Inbound traffic
		// is grouped by the inside port, 22.
		assertEquals(6000, pc.getOutboundBytes());
		assertEquals(3000, pc.getInboundBytes());
		PortSummaryHolder web = (PortSummaryHolder) pc.getPortData(false).get(0);
		assertEquals(1, pc.getPortData(false).size());
		assertEquals(80, web.getPort());
		assertEquals(2, web.getCount());
		assertEquals(6000, web.getByteCount());
		PortSummaryHolder ssh = (PortSummaryHolder) pc.getPortData(true).get(0);
		assertEquals(22, ssh.getPort());
		assertEquals(3000, ssh.getByteCount());

		IPSummaryHolder dns = (IPSummaryHolder) byLan.get("192.168.1.50");
		assertEquals(2000, dns.getOutboundBytes());
		assertEquals(53, ((PortSummaryHolder) dns.getPortData(false).get(0)).getPort());
		IPSummaryHolder orphan = (IPSummaryHolder) byLan.get("192.168.1.77");
		// Connection 999 had no build line, so its 700 bytes count in neither direction.
		assertEquals(0, orphan.getOutboundBytes() + orphan.getInboundBytes());

		// With setCompareOutbound(true), summaries sort by outbound bytes, largest first: 6000,
		// 2000, 0. With false they sort by inbound bytes, where .112's 3000 leads.
		for (int i = 0; i < holders.size(); i++) {
			((IPSummaryHolder) holders.get(i)).setCompareOutbound(true);
		}
		Collections.sort(holders);
		assertEquals(pc, holders.get(0));
		assertEquals(dns, holders.get(1));
		for (int i = 0; i < holders.size(); i++) {
			((IPSummaryHolder) holders.get(i)).setCompareOutbound(false);
		}
		Collections.sort(holders);
		assertEquals(pc, holders.get(0));
		// 3000000000 is above the int range; it must still sort before the 6000-byte port, which
		// has fewer bytes.
		PortSummaryHolder huge = new PortSummaryHolder();
		huge.addByteCount(3000000000L);
		assertTrue(huge.compareTo(web) < 0);

		// A missing file gives -1 and keeps the summaries loaded earlier.
		assertEquals(-1, manager.loadFromFile(new File(dir, "missing.log")));
		assertEquals(pc, manager.getIPSummaryHolder("192.168.1.112"));
	}
}
