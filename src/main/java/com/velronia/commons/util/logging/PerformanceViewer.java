package com.velronia.commons.util.logging;

/**
 * Receives the performance records that PerfViewerAppender reads from the log.
 */
public interface PerformanceViewer 
{

	/**
	 * Adds a performance record to the viewer.
	 * @param info the record
	 */
	public void addRecord(PerformanceInfo info);

}
