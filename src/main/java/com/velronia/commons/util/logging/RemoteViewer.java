package com.velronia.commons.util.logging;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote callback that RemoteLogAppender hands every logging event to.
 */
public interface RemoteViewer
    extends Remote {

    /**
     * Receives one formatted log message.
     *
     * @param message the formatted message
     * @param loggerName the name of the logger that logged it
     * @param level log4j level number
     */
     public void receiveLogMessage(String message, String loggerName, int level) throws RemoteException ;
}
