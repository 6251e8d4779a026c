package com.velronia.sljunction.syslog;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote callback that the server calls for every log line that passes this monitor's filters.
 */
public interface LogMonitor
    extends Remote {

    /**
     * logs the data passed as parameter into a desired format
     *
     * @param data the data to be logged
     */
     public void log (String data) throws RemoteException ;

     /** getFilterString  returns the filter strings of this monitor
      *
      */
     public String[] getFilterString() throws RemoteException ;

     /** monitorName returns the name of the monitor, something to identify it */
     public String monitorName() throws RemoteException ;
}
