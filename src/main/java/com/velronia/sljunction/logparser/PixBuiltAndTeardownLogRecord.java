/*
 * Parses one PIX "Built" or "Teardown" connection log into connection fields by splitting it on
 * spaces and reading fixed token positions. The constructor picks which layout to read, and
 * PixLogManager pairs a built record with its later teardown through msgID to attach the byte
 * count. A log that does not fit the layout prints a message and leaves valid false.
 */
package com.velronia.sljunction.logparser;

import com.velronia.commons.util.TGlob;
import com.velronia.commons.util.TokenHolder;

/**
 * <br>Build connection</br> and <br>Teardown connection</br> have several pieces of information which are 
 * helpful in generating reports
 */
public class PixBuiltAndTeardownLogRecord {
	private String msgID;						// 1000856
	private boolean tcp;						// Is TCP / UDP?
	private boolean valid;
	private String remoteIP;
	private int remotePort;					// Remote server's IP/Port
	private String localLanIP;				// localLanIP
	private int localPort;					// Port on localLanIP
	private String localWanIP;				// Wan IP of the localLanIP
	private long numBytes;
	private long duration;
	private String pixMsgNumber;
	private boolean inbound;				// Or outbound

	public static final int PIX_BUILT = 1;
	public static final int PIX_TEARDOWN = 2;

	// ******************************************************************
	//
	// CONSTRUCTORS
	//
	// ******************************************************************
	public PixBuiltAndTeardownLogRecord(String aLog, String pixMsgNumber, boolean isTeardown) {
		// Kept as given: PixParser passes the full "%PIX-6-302014" form, PixLogManager only the
		// six digits.
		this.pixMsgNumber = pixMsgNumber;
		if ( isTeardown) {
			parseTeardownLog(aLog);
		} else {
			parseBuiltLog (aLog);
		}
	}

	// Always parses the log as a "Built" record
	public PixBuiltAndTeardownLogRecord(String aLog, String pixMsgNumber) {
		this.pixMsgNumber = pixMsgNumber;
		parseBuiltLog (aLog);
	}

	public String getDebugString() {
		StringBuffer buffer = new StringBuffer(512);
		buffer.append("TCP = ").append(tcp).append(". Message ID = ").append(msgID).append(TGlob.LINE_SEP);
		buffer.append("Remote IP:Port = ").append(remoteIP).append(":").append(remotePort).append(TGlob.LINE_SEP);
		buffer.append("Local inside IP = ").append(localLanIP).append(":").append(localPort).append(TGlob.LINE_SEP);
		buffer.append("Local outside IP = ").append(localWanIP);
		return buffer.toString();
	}

	public long getDuration() {
		return duration;
	}

	public String getLocalLanIP() {
		return localLanIP;
	}

	public int getLocalPort() {
		return localPort;
	}

	public String getLocalWanIP() {
		return localWanIP;
	}

	public String getMsgID() {
		return msgID;
	}

	public long getNumBytes() {
		return numBytes;
	}

	public String getPixMsgNumber() {
		return pixMsgNumber;
	}

	public String getRemoteIP() {
		return remoteIP;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public boolean isInbound() {
		return inbound;
	}

	public boolean isTcp() {
		return tcp;
	}

	public boolean isValid() {
		return valid;
	}
	
	/**
	 * Prints the fields of a sample built log, then parses a sample teardown log into the same
	 * object.
	 */
	public static void main (String[] arg) {
		PixBuiltAndTeardownLogRecord aRec = new PixBuiltAndTeardownLogRecord("<166>%PIX-6-302013: Built outbound TCP connection 1000856 for outside:203.0.113.10/80 (203.0.113.10/80) to inside:192.168.1.112/1785 (203.0.113.20/49328)", "302013");
		System.out.println( aRec.getDebugString());
		aRec.parseTeardownLog("<166>%PIX-6-302014: Teardown TCP connection 1000857 for outside:203.0.113.10/80 to inside:192.168.1.112/1787 duration 0:10:13 bytes 6518 FIN Timeout");
	}
	
	/**
	 * Tokens are read by position. In the sample log in main, token 2 is "outbound", token 3 is
	 * "TCP" and token 5 is "1000856".
	 */
	private void parseBuiltLog(String data ) {
		TokenHolder th = new TokenHolder(data, " ");
		try {
			inbound = th.getTokenAt(2).equals("inbound");
			tcp =  th.getTokenAt(3).equals("TCP");
			msgID =   th.getTokenAt(5);
			
			String buffer = th.getTokenAt(7);
			remoteIP = TGlob.parseIP (buffer);
			remotePort = Integer.parseInt( buffer.substring( buffer.indexOf('/') + 1) );
	
			buffer = th.getTokenAt(10);
			localLanIP = TGlob.parseIP (buffer);
			localPort = Integer.parseInt( buffer.substring( buffer.indexOf('/') + 1) );
			
			buffer = th.getTokenAt(11);
			localWanIP = TGlob.parseIP (buffer);
			valid = true;
		} catch (Exception e) {
			System.out.println("Invalid Log encountered. " + data);
			valid = false;
		}
	}

	/**
	 * Teardown logs have no direction word, so positions shift by one. In the sample, token 4 is
	 * the ID and token 12 is the byte count 6518. The duration (token 10), inbound and localWanIP
	 * are not parsed and keep their defaults.
	 */
	private void parseTeardownLog( String data ) {
		TokenHolder th = new TokenHolder(data, " ");
		try {
			tcp =  th.getTokenAt(2).equals("TCP");
			msgID =   th.getTokenAt(4);
			
			String buffer = th.getTokenAt(6);
			remoteIP = TGlob.parseIP (buffer);
			remotePort = Integer.parseInt( buffer.substring( buffer.indexOf('/') + 1) );
			
			buffer = th.getTokenAt(8);			
			localLanIP = TGlob.parseIP (buffer);
			localPort = Integer.parseInt( buffer.substring( buffer.indexOf('/') + 1) );
			
			buffer = th.getTokenAt(12);
			numBytes =   Long.parseLong(buffer);
			valid = true;
		} catch (Exception e) {
			System.out.println("Invalid Log encountered. " + data);			
			valid = false;
		}
	}

	/**
	 * Not set by either parser, so duration is 0 unless this setter is called.
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setNumBytes(long numBytes) {
		this.numBytes = numBytes;
	}
}
