package com.velronia.sljunction.viewer;

import com.velronia.sljunction.syslog.LogMonitor;
import com.velronia.sljunction.syslog.RemoteLogSender;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class LogViewerPanel extends JPanel implements LogMonitor {
	
    private RemoteLogSender remoteServer;
    private boolean rmiExported = false;
    
	private String connectionString;
	private int viewerPort;


	private DefaultListModel lstModel = new DefaultListModel();
	private JList lstFilter = new JList(lstModel);

	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel jPanel1 = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JPanel jPanel2 = new JPanel();
	private JLabel jLabel1 = new JLabel();
	private JPanel jPanel3 = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	private JPanel jPanel4 = new JPanel();
	private JPanel jPanel5 = new JPanel();
	private JTextField txtFilter = new JTextField();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JLabel jLabel2 = new JLabel();
	private JButton btnAddFilter = new JButton();
	private BorderLayout borderLayout4 = new BorderLayout();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private BorderLayout borderLayout5 = new BorderLayout();
	private JScrollPane scrTextLog = new JScrollPane();
	private JTextArea txtLogMessages = new JTextArea();
	private JTabbedPane tabLog = new JTabbedPane();
	private JScrollPane scrFormattedLog = new JScrollPane();
	private FormattedLogGrid grdLog = new FormattedLogGrid();
	JButton btnStart = new JButton();

	public LogViewerPanel() {
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds a line to the currently selected log view. Must be run on the EDT.
	 * 
	 * In the formatted view the line is parsed into a grid row, and the view
	 * is scrolled to the new row if it is not visible.
	 * 
	 * @param data
	 */
	private void addALogLine(String data) {
		// Formatted log view option
		if (tabLog.getSelectedComponent() == scrFormattedLog) {
			// Remember last row before data is added
			int lastRow = grdLog.getRowCount();
			// Add data
			grdLog.addLogRecord(data);
			// Make the added row visible if the last added row is not visible.
			if (lastRow != grdLog.getRowCount()){
				// The new row is the last one, also when the grid was cleared before it was added.
				Rectangle cellRect = grdLog.getCellRect(grdLog.getRowCount() - 1, 0, true);
				JViewport viewport = scrFormattedLog.getViewport();
				Rectangle viewRect = viewport.getViewRect();
				if (viewRect.contains(cellRect) == false){
					
					viewport.setViewPosition(cellRect.getLocation());
				}
			}				
			
		}
		else {
			// Plain Ascii view option
			txtLogMessages.append(data);
			// Each raw line is followed by CRLF, so the text view shows one message per line.
			txtLogMessages.append("\r\n");
		}
	}

	/**
	 * Called when a new log line arrives, possibly on an RMI thread. Adding
	 * the line to the view has to be performed on the EDT, so a Runnable
	 * is run there to perform the desired action.
	 * 
	 * @param data The new line to be added to the log window
	 */
	private void addDataLine(String data) {
		LineAdder task = new LineAdder(data);
		// Lines from RMI threads are queued to the EDT, and lines arriving there run at once, so
		// Swing models are only touched on one thread.
		if (SwingUtilities.isEventDispatchThread()){
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}

	/**
	 * Add a new filter entry. The filter is not active until the server's
	 * addMonitor method is called for this monitor again.
	 * 
	 */
	private void addFilter( ) {
		// Do not continue if filter string not entered
		if (txtFilter.getText()== null || txtFilter.getText().trim().length() == 0){
			return;
		}
		// Add filter
		lstModel.addElement(txtFilter.getText());
		registerFilters();
	}

	/**
	 * Registers this monitor with the server again, which is how the server picks up the
	 * changed filter list.
	 */
	private void registerFilters() {
		// Not connected yet; the filters are picked up when monitoring starts
		if (remoteServer == null){
			return;
		}
		try {
			// Failures are ignored and the filter list stays only local.
			remoteServer.addMonitor(this);
		}
		catch (RemoteException ex) {
			// ignored
		}
	}
	
	private void btnStartPressed(){
		// The button text serves as the running state, so these labels must stay equal to the
		// strings checked here.
		if (btnStart.getText().equals("Start")){
			start();
			// Monitoring did not start, so the button stays at Start
			if (remoteServer == null){
				return;
			}
			btnStart.setText("Stop");
			btnStart.setToolTipText("Stop live monitoring");
		} else {
			stop();
			btnStart.setText("Start");
			btnStart.setToolTipText("Start live monitoring");
		}
	}

	/**
	 * Method of LogMonitor interface that returns the filter information for 
	 * remote log events.
	 * 
	 * @return String[] the filters, or null if there are none
	 * @throws RemoteException
	 */
	public String[] getFilterString() throws RemoteException {
		// With no filters, null is returned rather than an empty array.
		if (lstModel.getSize() == 0){
			return null;
		}
		
		String result[] = new String[lstModel.getSize()];
		for(int i = 0; i < lstModel.getSize(); i++){
			result[i] = lstModel.getElementAt(i).toString();
		}
		return result;
	}
	
    /**
     * Gives the panel its initial settings.
     *
     * @param connectionStr
     * @param viewerPort
     */
	public void initialize(String connectionStr, int viewerPort) {
		this.connectionString = connectionStr;
		this.viewerPort = viewerPort;
		btnStart.setText("Start");
	}

	void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		jPanel1.setLayout(borderLayout2);
		jLabel1.setText("Filtering parameters");
		jPanel3.setLayout(borderLayout3);
		txtFilter.setPreferredSize(new Dimension(250, 20));
		txtFilter.setText("192.168.1.79");
		jPanel4.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setHgap(0);
		jLabel2.setText("  ");
		btnAddFilter.setText("Add Filter");
		btnAddFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addFilter();
			}
		});
		jPanel5.setLayout(borderLayout4);
		jPanel5.setPreferredSize(new Dimension(3, 75));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setLayout(borderLayout5);
		lstFilter.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				lstFilter_keyReleased(e);
			}
		});
		btnStart.setPreferredSize(new Dimension(75, 24));
		btnStart.setToolTipText("");
		btnStart.setSelected(false);
		// The text starts as "Stop" until initialize sets it to "Start"; without that call, the
		// first press calls stop.
		btnStart.setText("Stop");
		btnStart.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnStartPressed();
			}
		});
		this.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel1, BorderLayout.NORTH);
		jPanel1.add(jPanel3, BorderLayout.CENTER);
		jPanel3.add(jPanel4, BorderLayout.NORTH);
		jPanel4.add(txtFilter, null);
		jPanel4.add(jLabel2, null);
		jPanel4.add(btnAddFilter, null);
		jPanel3.add(jPanel5, BorderLayout.CENTER);
		this.add(jPanel2, BorderLayout.CENTER);
		jPanel5.add(jScrollPane1, BorderLayout.CENTER);
		jPanel5.add(jPanel6, BorderLayout.EAST);
		jPanel6.add(btnStart, null);
		jScrollPane1.getViewport().add(lstFilter, null);
		jPanel2.add(tabLog, BorderLayout.CENTER);
		tabLog.add(scrFormattedLog, "Formatted Log");
		scrFormattedLog.getViewport().add(grdLog, null);
		tabLog.add(scrTextLog, "Raw Log");
		scrTextLog.getViewport().add(txtLogMessages, null);
	}
	
    /**
     * Implementation of the log method of the LogMonitor interface.
     *
     * This method is called every time a line of information makes it to the
     * log.
     *
     * @param data
     * @throws RemoteException
     */
    public void log(String data) throws java.rmi.RemoteException {
		addDataLine(data);
    }

	void lstFilter_keyReleased(KeyEvent e) {
		// Remove the selected element if the delete key is pressed
		if (e.getKeyCode() == KeyEvent.VK_DELETE){
			int index = lstFilter.getSelectedIndex();
			if (index >= 0){
				lstModel.remove(index);
				registerFilters();
			}
		}
	}
	
    /**
     * Method of remote interface returns the monitor name
     *
     * @return String
     */
    public String monitorName() throws RemoteException {
        // Every panel reports the same name, so the server cannot tell two viewers apart by name.
        return "RemoteApplet";
    }
    
    /**
     * Exports this panel for RMI once, looks up the remote server using the
     * connection string and registers this panel as a monitor.
     */
    public void start() {
        try {
            if (this.connectionString == null
                || this.connectionString.length() == 0) {
                System.err.println ("No connection string found. Cannot continue.");
                return;
            }
            // An object can be exported only once, so a restart reuses the export and just looks
            // up and registers again.
            if (this.rmiExported == false){
                // The callback listens on viewerPort; a port of 0 lets RMI pick one.
                UnicastRemoteObject.exportObject (this,this.viewerPort) ;
                this.rmiExported = true;
            }
            
            // The lookup is repeated on every start, so a server that was rebound is found again.
            // Kept only once registered, so a failed start leaves the panel stopped.
            RemoteLogSender server = (RemoteLogSender) Naming.lookup (connectionString);
            server.addMonitor (this);
            this.remoteServer = server;
        }
        catch (java.rmi.RemoteException re) {
            System.out.println ("RemoteException occurred. " + re.getMessage());
            re.printStackTrace();
        }
        catch (MalformedURLException re) {
            System.out.println ("MalformedURLException occurred. " + re.getMessage());
            re.printStackTrace();
        }
        catch (NotBoundException re) {
            System.out.println ("NotBoundException occurred. " + re.getMessage());
            re.printStackTrace();
        }
    }
    
    public void stop(){
		if (this.remoteServer == null){
			return;
		}
		try {
			// The panel stays exported for a later start, which looks the server up again.
			this.remoteServer.removeMonitor (this);
		}
		catch (java.rmi.RemoteException re) {
			System.out.println ("RemoteException occurred. " + re.getMessage());
			re.printStackTrace();
		}
		// Forgotten, so a filter added while stopped stays local until the next start
		this.remoteServer = null;
	}
	
	/**
	 * Inner class to update the GUI on the EDT
	 *
	 */
	class LineAdder implements Runnable {
		
		String data;
		
		LineAdder(String data){
			this.data = data;
		}
		public void run() {
			addALogLine (this.data);
		}
	}
	JPanel jPanel6 = new JPanel();
	
}
