/*
 * Tests the logging helpers: named sequences, the socket appender's renaming and stripping of
 * events, performance records travelling from a log call to a viewer, the layout's output, and the
 * message format of the remote-viewer appender. Each test adds its appender to a logger with its
 * own name, so an event logged in one test doesn't reach another test's appender.
 */
package com.velronia.commons.util.logging;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

public class LoggingTest {

	@Test
	public void sequencesCountUpIndependently() {
		// A sequence not used before reads 0. getNextVal returns the value after incrementing, and
		// getCurVal reads it without changing it. "seqB" counts from 1 on its own. Sequences are
		// static, so these names must not be used elsewhere in the run.
		assertEquals(0, Sequence.getCurVal("seqA"));
		assertEquals(1, Sequence.getNextVal("seqA"));
		assertEquals(2, Sequence.getNextVal("seqA"));
		assertEquals(2, Sequence.getCurVal("seqA"));
		assertEquals(1, Sequence.getNextVal("seqB"));
	}

	@Test
	public void customSocketAppenderSendsTheEventUnderRemoteLoggerWithoutThrowable() throws Exception {
		// Port 0 picks a free port on the loopback address. accept is called before anything is
		// logged, so the appender is expected to connect when it is constructed.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		CustomSocketAppender appender = new CustomSocketAppender(InetAddress.getLoopbackAddress(), server.getLocalPort());
		Socket client = server.accept();
		Logger logger = Logger.getLogger("test.socket");
		logger.addAppender(appender);
		// The throwable is logged here, but the event read back must carry no throwable
		// information. Its logger name must be RemoteLogger, while the level and message are kept.
		logger.error("disk failed", new IllegalStateException("boom"));

		// The appender is expected to write each event as a Java-serialized LoggingEvent.
		LoggingEvent event = (LoggingEvent) new ObjectInputStream(client.getInputStream()).readObject();
		assertEquals("RemoteLogger", event.getLoggerName());
		assertEquals(Level.ERROR, event.getLevel());
		assertEquals("disk failed", event.getMessage());
		assertNull(event.getThrowableInformation());
		appender.close();
		server.close();
	}

	@Test
	public void performanceInfoReachesTheViewerAndIsPrintedWithItsTag() {
		final PerformanceInfo[] received = new PerformanceInfo[1];
		Logger logger = Logger.getLogger("test.perf");
		logger.addAppender(new PerfViewerAppender(new PerformanceViewer() {
			public void addRecord(PerformanceInfo info) {
				received[0] = info;
			}
		}));
		// The enter and exit messages both contain a comma. toString blanks the commas of the
		// enter message and keeps the exit message's comma, which it puts last. The viewer's
		// record must give the same toString, so every field has to survive the appender's
		// parsing.
		PerformanceInfo info = new PerformanceInfo(2, Sequence.getNextVal("perf"));
		info.setSourceIP("127.0.0.1");
		info.setThreadName("worker-1");
		info.setEnterTime(1000);
		info.setExitTime(1250);
		info.setEnterClassName("com.example.Order");
		info.setExitClassName("com.example.Order");
		info.setEnterMessage("saved order 7, 3 items");
		info.setExitMessage("saved order 7, 3 items");
		logger.info(info);

		assertEquals(info.toString(), received[0].toString());
		// With enter 1000 and exit 1250, format() gives "worker-1 com.example.Order 250 ms - saved
		// order 7, 3 items". The layout must tag it [PERFORMANCE], while a plain String message is
		// printed without the tag.
		LoggingEvent event = new LoggingEvent(Logger.class.getName(), logger, Level.INFO, info, null);
		assertTrue(new PerformanceLayout().format(event).endsWith(" - [PERFORMANCE] " + info.format() + System.getProperty("line.separator")));
		event = new LoggingEvent(Logger.class.getName(), logger, Level.INFO, "disk low", null);
		assertTrue(new PerformanceLayout().format(event).endsWith(" - disk low" + System.getProperty("line.separator")));
	}

	@Test
	public void remoteLogAppenderHandsTheViewerLevelDateAndMessage() {
		final Object[] received = new Object[3];
		Logger logger = Logger.getLogger("test.remote");
		logger.addAppender(new RemoteLogAppender(new RemoteViewer() {
			public void receiveLogMessage(String message, String loggerName, int level) {
				received[0] = message;
				received[1] = loggerName;
				received[2] = new Integer(level);
			}
		}));
		logger.warn("disk low");
		// Expected shape: level name, date to the millisecond, " - ", then the message. The level
		// arrives as log4j's number, 30000 for WARN.
		assertTrue(((String) received[0]).matches("WARN: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} - disk low"), (String) received[0]);
		assertEquals("test.remote", received[1]);
		assertEquals(30000, received[2]);
	}
}
