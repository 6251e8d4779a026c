package com.velronia.sljunction.syslog;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Server side of the monitor registry; a monitor stays registered until it is removed.
 */
public interface RemoteLogSender
    extends Remote {

    /**
     * adds a monitor to the server to be uitilized for logging.
     */
     public void addMonitor(LogMonitor monitor) throws RemoteException ;

    /** removeMonitor removes the supplied monitor from the monitor list maintained
     * by the server. */
     public void removeMonitor(LogMonitor monitor) throws RemoteException ;

}
