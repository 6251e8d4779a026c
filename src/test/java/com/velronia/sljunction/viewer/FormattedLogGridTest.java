/*
 * Feeds the grid four syslog lines, checks that only the Built and Teardown connection lines
 * become rows, and compares all nine columns of both rows.
 */
package com.velronia.sljunction.viewer;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class FormattedLogGridTest {

	@Test
	public void builtAndTeardownLinesBecomeRowsAndOtherLinesAreSkipped() {
		FormattedLogGrid grid = new FormattedLogGrid();
		grid.addLogRecord("Dec 12 10:00:00 192.0.2.1 %PIX-6-302013: Built inbound TCP connection 102 for outside:198.51.100.7/40001 (198.51.100.7/40001) to inside:192.168.1.112/22 (203.0.113.20/22)");
		grid.addLogRecord("<166>%PIX-6-302016: Teardown UDP connection 103 for outside:198.51.100.53/53 to inside:192.168.1.50/1030 duration 0:00:01 bytes 2000");
		// Neither this sshd line nor the Deny line below may produce a row.
		grid.addLogRecord("Dec 12 10:00:01 host sshd[411]: Accepted publickey for admin");
		grid.addLogRecord("<166>%PIX-6-106015: Deny TCP (no connection) from 198.51.100.7/40001 to 203.0.113.20/22 flags RST");
		assertEquals(2, grid.getRowCount());
		assertEquals(9, grid.getColumnCount());

		String[] built = { "198.51.100.7", "40001", "192.168.1.112", "203.0.113.20", "22", "0", "Inbound", "TCP", "%PIX-6-302013" };
		// The Teardown line has no bracketed address, so column 3 is null; its byte count of 2000
		// fills column 5, where the Built row has 0.
		String[] teardown = { "198.51.100.53", "53", "192.168.1.50", null, "1030", "2000", "Outbound", "UDP", "%PIX-6-302016" };
		for (int c = 0; c < 9; c++) {
			assertEquals(built[c], grid.getValueAt(0, c), "built column " + c);
			assertEquals(teardown[c], grid.getValueAt(1, c), "teardown column " + c);
		}
	}
}
