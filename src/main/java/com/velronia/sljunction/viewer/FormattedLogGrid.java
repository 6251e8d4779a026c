package com.velronia.sljunction.viewer;

import com.velronia.commons.gui.table.CustomTable;
import com.velronia.sljunction.logparser.LogParser;
import com.velronia.sljunction.logparser.LogParserFactory;
import com.velronia.sljunction.logparser.PixBuiltAndTeardownLogRecord;
import com.velronia.sljunction.logparser.PixParser;

import java.util.ArrayList;

public class FormattedLogGrid extends CustomTable {

	private final String REMOTE_HOST 			= "Remote host";
	private final String REMOTE_PORT 			= "Remote port";
	private final String LOCAL_LAN_IP 			= "Lan IP";
	private final String LOCAL_WAN_IP 			= "Wan IP";
	private final String LOCAL_PORT 			= "Local port";
	private final String BYTES_TRANSFERED 		= "Bytes";
	private final String INBOUND 				= "Direction";
	private final String PROTOCOL 				= "Protocol";
	private final String PIX_NUMBER 				= "Pix number";
	
	public FormattedLogGrid() {
		super(new ArrayList(5));

		model.addColumn( REMOTE_HOST 		);
		model.addColumn( REMOTE_PORT 		); 			
		model.addColumn( LOCAL_LAN_IP 		); 		
		model.addColumn( LOCAL_WAN_IP 		); 		
		model.addColumn( LOCAL_PORT 			);
		model.addColumn( BYTES_TRANSFERED 	); 	
		model.addColumn( INBOUND 			); 			
		model.addColumn( PROTOCOL 			);	
		model.addColumn( PIX_NUMBER 			);

		// Eight widths for nine columns, so the last column keeps its default width.
		int cWidth[] = {100, 75, 100, 100, 75, 75, 75, 100};
		setColunmWidth( cWidth, false );
	}
	
	/**
	 * Add a log record to the data grid. The line must be a valid PIX log parsable
	 * line.
	 * 
	 * @param rawData
	 */
	public void addLogRecord(String rawData){

		// Release memory
		if (this.getRowCount() > 500){
			// Once the grid holds more than 500 rows, all rows are dropped rather than only the
			// oldest.
			clear();
		}
		
		// Everything before the PIX tag is dropped so that the parser sees the message start; a
		// line without the tag is skipped.
		int startPos = rawData.indexOf("%PIX");
		if (startPos < 0){
			return;
		}
		String data = rawData.substring(startPos);
		
		// Create parser object and do the parsing
		LogParser aParser = LogParserFactory.getInstance().getParser(data);
		if (aParser instanceof PixParser == false){
			// Not a PIX Parser, exiting.
			return;
		}

		// Check to see if the parser handles this log line
		PixParser pParser = (PixParser) aParser;
		String pixMessageNo = pParser.getMsgNo(data);
		if (pixMessageNo == null){
			return;
		}
		// Only message numbers that the PIX parser handles become rows; the rest are silently
		// skipped.
		if (pParser.isHandled(pixMessageNo) == false){
			return;
		}
		PixBuiltAndTeardownLogRecord aRecord = pParser.createLogRecord(data);
		if (aRecord != null){			
			// Add data
			String oneRow[] = new String[]{ aRecord.getRemoteIP(),
											aRecord.getRemotePort()	 + "", 
											aRecord.getLocalLanIP(),
											aRecord.getLocalWanIP(),
											aRecord.getLocalPort()		+"",
											aRecord.getNumBytes() +"",
											(aRecord.isInbound() ? "Inbound" : "Outbound"),
											aRecord.isTcp() ? "TCP" : "UDP",
											aRecord.getPixMsgNumber()
			};

			model.addRow( oneRow);
		}
	}

}
