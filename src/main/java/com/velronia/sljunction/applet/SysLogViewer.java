package com.velronia.sljunction.applet;

import com.velronia.sljunction.viewer.LogViewerPanel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SysLogViewer extends Applet {
	private BorderLayout borderLayout1;
	private String connectionString;
	private FlowLayout flowLayout1;
	
	private boolean isStandalone = false;
	private JPanel pnlBottom;
	private LogViewerPanel pnlLogViewer; 
	private int serverPort;
	private JLabel stbMain;

	public SysLogViewer() {
		borderLayout1 = new BorderLayout();
		pnlBottom = new JPanel();
		pnlLogViewer = new LogViewerPanel();
		stbMain = new JLabel();
		flowLayout1 = new FlowLayout();
	}

	// Returns information about this applet.
	public String getAppletInfo() {
		return "Applet Information";
	}

	// Get a parameter value
	public String getParameter(String key, String def) {
		// When running standalone, parameters come from system properties instead of applet tags;
		// the applet lookup is done twice, so a missing tag falls back to the default.
		return isStandalone ? System.getProperty(key, def) : (getParameter(key) != null ? getParameter(key) : def);
	}

	// Returns parameter information about this applet.
	public String[][] getParameterInfo() {
		String[][] pinfo = { { "serverPort", "int", "" }, };
		return pinfo;
	}

	public void init() {
		try {
			connectionString = getParameter("connectionString", "//localhost:11054/SLJunctionLiveMonitor");
			// A non-numeric serverPort throws here and is only printed, so serverPort stays 0 and
			// RMI picks the port.
			serverPort = Integer.parseInt(getParameter("serverPort", "11055"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Layout runs in its own try so a bad parameter above never leaves the applet without its
		// panels.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Component initialization
	private void jbInit() throws Exception {
		setLayout(borderLayout1);
		pnlBottom.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		stbMain.setText(" ");
		this.add(pnlBottom, BorderLayout.SOUTH);
		pnlBottom.add(stbMain, null);
		this.add(pnlLogViewer, BorderLayout.CENTER);
	}

	public void start() {
		// Connects each time the applet starts, using the values read in init; stop() pairs with
		// this.
		pnlLogViewer.initialize(connectionString, serverPort);
	}
	
	public void stop() {
		System.out.println("Stopping RMI Server...");
		pnlLogViewer.stop();
	}

	/**
	 * Starts the viewer standalone in a window, with its parameters from system properties
	 * (-DconnectionString=... -DserverPort=...). Closing the window stops it and exits.
	 */
	public static void main(String[] args) {
		final SysLogViewer applet = new SysLogViewer();
		applet.isStandalone = true;
		Frame frame = new Frame("SLJunction Live Viewer");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				System.exit(0);
			}
		});
		frame.add(applet, BorderLayout.CENTER);
		applet.init();
		applet.start();
		frame.setSize(900, 600);
		frame.setVisible(true);
	}
}
