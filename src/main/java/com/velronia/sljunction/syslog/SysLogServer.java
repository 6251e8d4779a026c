package com.velronia.sljunction.syslog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Receives syslog datagrams, one line each, and forwards every line to the registered
 * LogMonitors whose filters it passes. Monitors register over RMI through the RemoteLogSender
 * bound as "SLJunctionLiveMonitor".
 */
public class SysLogServer implements RemoteLogSender {

	/**
	 * Registered monitors and their filters; an empty array stands for no filters.
	 */
	private Hashtable monitors = new Hashtable();

	/**
	 * Adds the monitor with its current filters; adding the same monitor again replaces its
	 * filters.
	 */
	public void addMonitor(LogMonitor monitor) throws RemoteException {
		String[] filters = monitor.getFilterString();
		// Hashtable takes no null values, so a null filter list is stored as an empty array, which
		// lets every line pass.
		monitors.put(monitor, filters == null ? new String[0] : filters);
	}

	public void removeMonitor(LogMonitor monitor) throws RemoteException {
		monitors.remove(monitor);
	}

	/**
	 * Sends the line to every monitor that has no filters or that has a filter which the line
	 * contains. A monitor whose call fails is reported and skipped.
	 */
	public void sendLine(String line) {
		Enumeration all = monitors.keys();
		while ( all.hasMoreElements() ) {
			LogMonitor monitor = (LogMonitor) all.nextElement();
			String[] filters = (String[]) monitors.get(monitor);
			// A monitor removed during the loop gives null and is skipped.
			if ( (filters != null) && passes(line, filters) ) {
				try {
					monitor.log(line);
				}
				catch ( RemoteException e ) {
					System.out.println("Could not send the line to a monitor. " + e.getMessage());
				}
			}
		}
	}

	private boolean passes(String line, String[] filters) {
		for ( int i = 0; i < filters.length; i++ ) {
			// Plain substring test, case-sensitive.
			if ( line.indexOf(filters[i]) >= 0 ) {
				return true;
			}
		}
		// Reached only when no filter matched, so this is true just for an empty list.
		return filters.length == 0;
	}

	/**
	 * Starts the server: the RMI registry on port registryPort (default 11054) with the server
	 * bound as SLJunctionLiveMonitor, and the syslog receiver on UDP port syslogPort (default 514).
	 */
	public static void main(String[] args) throws Exception {
		// A value that is not a number throws NumberFormatException and the server does not start.
		int registryPort = Integer.parseInt(System.getProperty("registryPort", "11054"));
		int syslogPort = Integer.parseInt(System.getProperty("syslogPort", "514"));
		SysLogServer server = new SysLogServer();
		// Opened before the registry, so a busy port, or a port below 1024 without privileges,
		// fails before anything is bound.
		DatagramSocket socket = new DatagramSocket(syslogPort);
		Registry registry = LocateRegistry.createRegistry(registryPort);
		// Port 0 exports the object on any free port; only the registry port is fixed.
		registry.rebind("SLJunctionLiveMonitor", UnicastRemoteObject.exportObject(server, 0));
		System.out.println("SysLogServer: //localhost:" + registryPort + "/SLJunctionLiveMonitor, syslog on UDP port " + syslogPort);

		// One buffer is reused for every datagram, and a datagram longer than 8192 bytes is cut.
		byte[] buffer = new byte[8192];
		while ( true ) {
			// A new packet each time, because receive shrinks a packet's length to the last
			// datagram.
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			// Decoded with the platform charset; trim drops the trailing newline and blanks.
			server.sendLine(new String(packet.getData(), 0, packet.getLength()).trim());
		}
	}

}
