package com.velronia.sljunction.report;

/**
 * A simple bean for holding statistical information regarding the usage of
 * a port
 * 
 * 
 */
public class PortSummaryHolder implements Comparable {
	
	private int port = 0;
	private long byteCount;
	private long count;
	
	public PortSummaryHolder() {
		// A count of zero means no events; addPortData sets it to 1 on first use.
		count = 0;
	}
	
	/**
	 * Adds the given number of bytes to the byte count.
	 * 
	 * @param size
	 */
	public void addByteCount(long size){
		byteCount += size;
	}
	
	/**
	 * Orders holders by descending byte count.
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object arg) {
		if (arg instanceof PortSummaryHolder){
			PortSummaryHolder comp = ((PortSummaryHolder)arg);
			
			// Descending by bytes
			return Long.compare(comp.byteCount, this.byteCount);
		}
		return 0;
	}
	
	/**
	 * @return Returns the byteCount.
	 */
	public long getByteCount() {
		return byteCount;
	}

	/**
	 * @return Returns the count.
	 */
	public long getCount() {
		return count;
	}


	/**
	 * @return Returns the port.
	 */
	public int getPort() {
		return port;
	}
	
	public void incCount(){
		count++;
	}
	
	/**
	 * @param byteCount The byteCount to set.
	 */
	public void setByteCount(long byteCount) {
		this.byteCount = byteCount;
	}
	/**
	 * @param count The count to set.
	 */
	public void setCount(long count) {
		this.count = count;
	}
	/**
	 * @param port The port to set.
	 */
	public void setPort(int port) {
		this.port = port;
	}

}
