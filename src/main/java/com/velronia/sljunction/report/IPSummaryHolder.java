package com.velronia.sljunction.report;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Class that summarizes data found in log files.
 * 
 */
public class IPSummaryHolder implements Comparable{
	
	private String wanIP;				// WAN
	private String lanIP;				// Private LAN IP where the request originated from
	private long inboundBytes;			// bytes that were brought in for that WAN IP
	private long outboundBytes;			// bytes that were sent from this LAN IP to the WAN IP
	/**
	 * Must be set the same on every holder in a collection before sorting, or the ordering is
	 * inconsistent.
	 */
	private boolean compareOutbound;

	private Hashtable obPortSummary;
	private Hashtable ibPortSummary;
	
	
	public IPSummaryHolder(){
		obPortSummary = new Hashtable(5999);
		ibPortSummary = new Hashtable(5999);
	}
	
	/**
	 * The byte adders are synchronized but addPortData is not, so port totals can lose updates
	 * under concurrent use.
	 */
	public synchronized void addInboundBytes(long addBytes){
		inboundBytes += addBytes;
	}
	
	public synchronized void addOutboundBytes(long addBytes){
		outboundBytes += addBytes;
	}
	
	public void addPortData(boolean isInbound, int port, long size){
		Hashtable portSummary;
		if (isInbound){
			portSummary = ibPortSummary;
		} else {
			portSummary = obPortSummary;
		}
		
		// Ports are keyed by boxed Integer, so the lookup and the put must both use the same int
		// value.
		PortSummaryHolder aPort = (PortSummaryHolder) portSummary.get(new Integer(port));
		if (aPort == null){
			aPort = new PortSummaryHolder();
			aPort.setByteCount(size);
			// A new entry starts at one event with the first size, so later calls only add to it.
			aPort.setCount(1);
			aPort.setPort(port);
			portSummary.put(new Integer(port), aPort);
		}
		else {
			aPort.addByteCount(size);
			aPort.incCount();
		}
	}
	
	/**
	 * Orders holders by descending byte count, in kilobytes; inbound or
	 * outbound bytes depending on compareOutbound.
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object arg) {
		if (arg instanceof IPSummaryHolder){
			IPSummaryHolder comp = ((IPSummaryHolder)arg);
			
			if (this.compareOutbound){
				// Dividing first means holders within the same thousand bytes compare equal, for
				// example 1500 and 1999 both give 1, and the cast to int keeps large differences
				// within range.
				return (int)(comp.outboundBytes / 1000 - this.outboundBytes/1000);
			}
			
			// Descending order: a holder with more bytes sorts ahead, giving a negative result
			// when this one is larger.
			return (int)(comp.inboundBytes / 1000 - this.inboundBytes/1000);
		}
		return 0;
	}


	/**
	 * @return Returns the inboundBytes.
	 */
	public long getInboundBytes() {
		return inboundBytes;
	}
	
	/**
	 * @return Returns the lanIP.
	 */
	public String getLanIP() {
		return lanIP;
	}
	
	/**
	 * @return Returns the outboundBytes.
	 */
	public long getOutboundBytes() {
		return outboundBytes;
	}

	/**
	 * Return a list of the port usage for either the inbound or the outbound
	 * traffic.
	 * 
	 * @return ArrayList
	 */
	public ArrayList getPortData(boolean isInbound){
		Hashtable portSummary;
		if (isInbound){
			portSummary = ibPortSummary;
		} else {
			portSummary = obPortSummary;
		}
		
		// The returned list is a fresh copy; changing it does not affect the stored totals.
		ArrayList list = new ArrayList(portSummary.size());
		list.addAll(portSummary.values());
		return list;
	}	
	
	
	/**
	 * @return Returns the wanIP.
	 */
	public String getWanIP() {
		return wanIP;
	}
	
	/**
	 * @param compareOutbound The compareOutbound to set.
	 */
	public void setCompareOutbound(boolean compareOutbound) {
		this.compareOutbound = compareOutbound;
	}
	
	/**
	 * @param inboundBytes The inboundBytes to set.
	 */
	public void setInboundBytes(long inboundBytes) {
		this.inboundBytes = inboundBytes;
	}

	/**
	 * @param lanIP The lanIP to set.
	 */
	public void setLanIP(String lanIP) {
		this.lanIP = lanIP;
	}

	/**
	 * @param outboundBytes The outboundBytes to set.
	 */
	public void setOutboundBytes(long outboundBytes) {
		this.outboundBytes = outboundBytes;
	}

	/**
	 * @param wanIP The wanIP to set.
	 */
	public void setWanIP(String wanIP) {
		this.wanIP = wanIP;
	}

}
