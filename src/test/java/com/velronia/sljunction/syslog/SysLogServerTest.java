/*
 * Exercises the syslog server and the log viewer, both end to end and in isolation. The first test
 * starts the server on free ports passed through system properties and waits until its monitor is
 * bound in the RMI registry. It then drives a LogViewerPanel by clicking its buttons and sending
 * UDP datagrams, and checks the grid's row count after each step. The other two tests check that
 * the grid scrolls to a new row, and use a stub monitor to check how the server routes lines by
 * filter.
 */
package com.velronia.sljunction.syslog;

import static org.junit.jupiter.api.Assertions.*;

import com.velronia.sljunction.viewer.FormattedLogGrid;
import com.velronia.sljunction.viewer.LogViewerPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class SysLogServerTest {

	private static final String LINE = "<166>%PIX-6-302013: Built outbound TCP connection 1 for outside:203.0.113.10/80 (203.0.113.10/80) to inside:192.168.1.";
	private static final String END = "/1785 (203.0.113.20/49328)";

	@Test
	public void viewerReceivesTheFilteredSyslogLinesOverRmiUntilStopped() throws Exception {
		// Binding to port 0 reveals free port numbers; both sockets are closed so the server can
		// bind those ports itself.
		ServerSocket tcp = new ServerSocket(0);
		DatagramSocket udp = new DatagramSocket(0);
		int registryPort = tcp.getLocalPort();
		int syslogPort = udp.getLocalPort();
		tcp.close();
		udp.close();
		// Makes the RMI stubs advertise the loopback address, so the viewer's lookup connects
		// locally.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		System.setProperty("registryPort", "" + registryPort);
		System.setProperty("syslogPort", "" + syslogPort);
		Thread serverThread = new Thread() {
			public void run() {
				try {
					SysLogServer.main(new String[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Daemon, so the server loop does not keep the JVM alive after the test ends.
		serverThread.setDaemon(true);
		serverThread.start();
		// Polls for up to 10 seconds until the server has bound its monitor name.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try {
				LocateRegistry.getRegistry("127.0.0.1", registryPort).lookup("SLJunctionLiveMonitor");
				break;
			} catch (Exception e) {
				assertTrue(System.currentTimeMillis() < end, "server did not start");
				Thread.sleep(100);
			}
		}

		LogViewerPanel panel = new LogViewerPanel();
		panel.initialize("//127.0.0.1:" + registryPort + "/SLJunctionLiveMonitor", 0);
		FormattedLogGrid grid = (FormattedLogGrid) find(panel, FormattedLogGrid.class, null);
		AbstractButton start = (AbstractButton) find(panel, AbstractButton.class, "Start");
		start.doClick();
		DatagramSocket sender = new DatagramSocket();
		send(sender, syslogPort, LINE + "10" + END);
		waitForRows(grid, 1);

		JTextField filter = (JTextField) find(panel, JTextField.class, null);
		AbstractButton addFilter = (AbstractButton) find(panel, AbstractButton.class, "Add Filter");
		filter.setText("192.168.1.12/");
		addFilter.doClick();
		send(sender, syslogPort, LINE + "11" + END);
		send(sender, syslogPort, LINE + "12" + END);
		waitForRows(grid, 2);
		assertEquals("192.168.1.12", grid.getValueAt(1, 2));

		JList filters = (JList) find(panel, JList.class, null);
		filters.setSelectedIndex(0);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(filters, new KeyEvent(filters, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		send(sender, syslogPort, LINE + "13" + END);
		waitForRows(grid, 3);

		// The second click stops monitoring and turns the label back to Start.
		start.doClick();
		assertEquals("Start", start.getText());
		filter.setText("192.168.1.14/");
		addFilter.doClick();
		send(sender, syslogPort, LINE + "14" + END);
		// Gives the line sent while stopped time to arrive, so the next check proves it was
		// dropped.
		Thread.sleep(500);
		waitForRows(grid, 3);
		// After restarting, the filter added while stopped applies, so 15 is dropped and 14
		// becomes the fourth row.
		start.doClick();
		send(sender, syslogPort, LINE + "15" + END);
		send(sender, syslogPort, LINE + "14" + END);
		waitForRows(grid, 4);
		assertEquals("192.168.1.14", grid.getValueAt(3, 2));
		sender.close();
	}

	@Test
	public void formattedLogScrollsToTheNewRow() throws Exception {
		LogViewerPanel panel = new LogViewerPanel();
		FormattedLogGrid grid = (FormattedLogGrid) find(panel, FormattedLogGrid.class, null);
		JViewport viewport = (JViewport) grid.getParent();
		// Three rows high, so five rows overflow and scrolling is needed.
		viewport.setSize(600, 3 * grid.getRowHeight());
		for (int i = 0; i < 5; i++) {
			panel.log(LINE + i + END);
		}
		waitForRows(grid, 5);
		assertTrue(viewport.getViewRect().contains(grid.getCellRect(4, 0, true)));
	}

	@Test
	public void linesGoToMonitorsWithoutFiltersOrWithAMatchingFilter() throws Exception {
		SysLogServer server = new SysLogServer();
		// The broken monitor is added first, so its RemoteException must not stop delivery to the
		// monitors after it.
		Monitor all = new Monitor(null);
		Monitor web = new Monitor(new String[] { "/80", "/443" });
		Monitor broken = new Monitor(new String[] { "/" });
		broken.fail = true;
		server.addMonitor(broken);
		server.addMonitor(all);
		server.addMonitor(web);
		server.sendLine("a/80");
		server.sendLine("b/22");
		web.filters = new String[] { "/22" };
		// Re-adding web with new filters must not duplicate it; web gets c/22 once, and all gets
		// nothing after its removal.
		server.addMonitor(web);
		server.sendLine("c/22");
		server.removeMonitor(all);
		server.sendLine("d/22");
		assertEquals(Arrays.asList("a/80", "b/22", "c/22"), all.lines);
		assertEquals(Arrays.asList("a/80", "c/22", "d/22"), web.lines);
	}

	/**
	 * Stub monitor that records each line it receives; setting fail makes log throw as an
	 * unreachable remote would.
	 */
	static class Monitor implements LogMonitor {
		String[] filters;
		boolean fail;
		ArrayList lines = new ArrayList();

		Monitor(String[] filters) {
			this.filters = filters;
		}

		public void log(String data) throws RemoteException {
			if (fail) {
				throw new RemoteException("monitor gone");
			}
			lines.add(data);
		}

		public String[] getFilterString() {
			return filters;
		}

		public String monitorName() {
			return "test";
		}
	}

	private static void send(DatagramSocket socket, int port, String line) throws Exception {
		byte[] data = line.getBytes();
		socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
	}

	/**
	 * Reads the row count on the event dispatch thread every 50 ms for up to 10 seconds, then
	 * asserts the exact count, so extra rows also fail the check.
	 */
	private static void waitForRows(final FormattedLogGrid grid, int rows) throws Exception {
		final int[] count = new int[1];
		long end = System.currentTimeMillis() + 10000;
		do {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					count[0] = grid.getRowCount();
				}
			});
		} while (count[0] < rows && System.currentTimeMillis() < end);
		assertEquals(rows, count[0]);
	}

	/**
	 * Depth-first search for the first component of the given type; a non-null text casts to
	 * AbstractButton, so pass text only when searching for buttons.
	 */
	private static Component find(Container parent, Class type, String text) {
		Component[] children = parent.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]) && (text == null || text.equals(((AbstractButton) children[i]).getText()))) {
				return children[i];
			}
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
