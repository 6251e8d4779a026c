package com.velronia.sljunction.logparser;

import com.velronia.sljunction.report.IPManager;
import com.velronia.sljunction.report.IPSummaryHolder;

import java.util.Hashtable;

/**
 * 
 * Manages all open PIX connections
 */
public class PixLogManager {
    /**
     * Open Built records keyed by connection ID, waiting for their Teardown.
     */
    private Hashtable openConnections = new Hashtable(5999);
	
	private static PixLogManager singleton = null;
	
	private PixLogManager() {}
	
	/**
	 * Add log <code>data</code> to this log manager
	 * @param data the log to add to this manager
	 * @param pixMsgNumber the PIX message number
	 */
	public void addALog ( String data, String pixMsgNumber) {
		// 302014 and 302016 are the teardown numbers; the others in PixParser's set are Built
		// messages.
		boolean isTearDown = pixMsgNumber.equals("302014") || pixMsgNumber.equals("302016");
		PixBuiltAndTeardownLogRecord aRecord = new PixBuiltAndTeardownLogRecord( data, pixMsgNumber, isTearDown);
		
		// Get hold of the IPSummaryHolder for the local IP
		String localIP = aRecord.getLocalLanIP();
		// A record that failed before the inside address was parsed is dropped here.
		if ( localIP == null ) {
		    return;
		}
		IPSummaryHolder oneHolder = IPManager.getInstance().getIPSummaryHolder(localIP);
		// This is a safe proposition to assume. All LAN IPs are bound to WAN IP at the PIX
		if ( oneHolder.getLanIP() == null) {
			oneHolder.setLanIP( aRecord.getLocalLanIP());
		}
		// This is overkill because most of the time this value is going to be assumed as the PIX's WAN IP
		if ( oneHolder.getWanIP() == null) {
			oneHolder.setWanIP( aRecord.getRemoteIP());
		}
		
		if ( isTearDown ) {
			PixBuiltAndTeardownLogRecord candidate = (PixBuiltAndTeardownLogRecord) openConnections.get( aRecord.getMsgID());
			// Ignore teardowns without a matching, validly parsed open connection
			if ( ( candidate == null) || (candidate.getLocalLanIP() == null) ) {
				return;
			}
			
			// Bytes are counted only at teardown, against the direction and port saved from the
			// Built record.
			candidate.setNumBytes( aRecord.getNumBytes());
			if ( candidate.isInbound() ) {
				oneHolder.addInboundBytes(candidate.getNumBytes());
				// Inbound traffic is tallied by local port, outbound by remote port.
				oneHolder.addPortData( true, candidate.getLocalPort(), candidate.getNumBytes());		// Add inbound traffic
			} else {
				oneHolder.addOutboundBytes( candidate.getNumBytes() );
				oneHolder.addPortData( false, candidate.getRemotePort(), candidate.getNumBytes());		// Add outbound traffic
			}							
			// Removing the entry keeps the map from growing; a Built with no Teardown stays open
			// indefinitely.
			openConnections.remove( aRecord.getMsgID() );
		} else {
			// A repeated connection ID replaces the earlier open record.
			openConnections.put( aRecord.getMsgID(), aRecord );
			oneHolder.setLanIP( aRecord.getLocalLanIP());
			oneHolder.setWanIP( aRecord.getLocalWanIP());	
		}
	}
	
	/**
	 * Obtain a singleton instance of the <code>PixLogManager</code>
	 * @return a singleton of the <code>PixLogManager</code>
	 */
	public static PixLogManager getInstance() {
		if ( singleton == null ) {
			singleton = new PixLogManager();
		}
		return singleton;
	}
}
