package com.velronia.commons.util.logging;

/**
 * The timing of one piece of work: where and on which thread it ran, when it was entered and
 * exited, and the class and message at entry and exit. Logged as a message, it is printed by
 * PerformanceLayout and read back from its toString() by PerfViewerAppender.
 */
public class PerformanceInfo 
{
	/**
	 * level and sequenceNumber are fixed by the constructor. The rest come from setters and stay
	 * null or 0 until set.
	 */
	private int level;
	private long sequenceNumber;
	private String sourceIP;
	private String threadName;
	private long enterTime;
	private long exitTime;
	private String enterClassName;
	private String enterMessage;
	private String exitClassName;
	private String exitMessage;

	/**
	 * Constructor
	 * @param level nesting level of the measured work
	 * @param sequenceNumber number of the record, for example from Sequence.getNextVal
	 */
	public PerformanceInfo(int level, long sequenceNumber) {
		this.level = level;
		this.sequenceNumber = sequenceNumber;
	}

	/**
	 * One line for the log: thread, class, elapsed time and message.
	 */
	public String format() {
		// Example: enter 1000 and exit 1250 print as "250 ms - " followed by the exit message.
		return threadName + " " + exitClassName + " " + (exitTime - enterTime) + " ms - " + exitMessage;
	}

	/**
	 * The comma-separated record that PerfViewerAppender reads: source IP, enter time, exit time,
	 * elapsed time, thread name, level, sequence number, enter class, exit class, enter message
	 * (its commas turned to blanks) and the exit message last, the only field that may hold commas.
	 */
	public String toString() {
		// Only the enter message loses its commas: "saved order 7, 3 items" becomes "saved order 7
		// 3 items". The exit message goes last, so a reader that splits on the first ten commas
		// keeps it whole. The other fields must hold no commas. Unset strings print as "null".
		return sourceIP + "," + enterTime + "," + exitTime + "," + (exitTime - enterTime) + "," + threadName + "," 
			+ level + "," + sequenceNumber + "," + enterClassName + "," + exitClassName + "," + String.valueOf(enterMessage).replace(',', ' ') + "," + exitMessage;
	}

	public void setEnterClassName(String enterClassName) {
		this.enterClassName = enterClassName;
	}

	public void setEnterMessage(String enterMessage) {
		this.enterMessage = enterMessage;
	}

	public void setEnterTime(long enterTime) {
		this.enterTime = enterTime;
	}

	public void setExitClassName(String exitClassName) {
		this.exitClassName = exitClassName;
	}

	public void setExitMessage(String exitMessage) {
		this.exitMessage = exitMessage;
	}

	public void setExitTime(long exitTime) {
		this.exitTime = exitTime;
	}

	public void setSourceIP(String sourceIP) {
		this.sourceIP = sourceIP;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

}
