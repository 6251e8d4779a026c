/*
 * Forwards the two RemoteLogSender calls to a remote object over RMI. Each method passes its
 * argument, a Method looked up once when the class loads and a fixed per-method long to the
 * RemoteRef given to the constructor. Runtime and remote exceptions pass through unchanged, and
 * any other checked exception is wrapped in UnexpectedException.
 */
package com.velronia.sljunction.syslog;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class SysLogServer_Stub
    extends RemoteStub
    implements RemoteLogSender {
    /**
     * Shared by every instance and set only by the static block, so both are ready before any call
     * can be made.
     */
    private static Method $method_addMonitor_0;
    private static Method $method_removeMonitor_1;

    public void addMonitor (LogMonitor monitor) throws RemoteException {
        try {
            // The long value identifies addMonitor to the server and must match the server's value
            // for the same method.
            ref.invoke (this, $method_addMonitor_0,
                        new Object[] {monitor}, 7857234684155492841L);
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            // Only checked exceptions other than RemoteException reach here; they are wrapped
            // because the method declares only RemoteException.
            throw new UnexpectedException ("undeclared checked exception", e);
        }
    }

    public void removeMonitor (LogMonitor monitor) throws RemoteException {
        try {
            ref.invoke (this, $method_removeMonitor_1,
                        new Object[] {monitor}, 1674960062233048865L);
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException ("undeclared checked exception", e);
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so callers in the static block need not
     * catch ClassNotFoundException.
     */
    static Class class$ (String className)  {
        try {
            return Class.forName (className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError (ex.getMessage());
        }
    }

    // Constructor
    public SysLogServer_Stub (RemoteRef ref) {
        super (ref);
    }
    /**
     * Filled lazily by the ternaries below, so each interface Class is resolved at most once.
     */
    static Class class$logMonitorClass;
    static Class class$remoteLogSenderClass;
    static {
        try {
            Class c;
            c = (class$remoteLogSenderClass == null)
                ? (class$remoteLogSenderClass = class$ ("com.velronia.sljunction.syslog.RemoteLogSender"))
                : class$remoteLogSenderClass;
            $method_addMonitor_0 = c.getMethod ("addMonitor",
                                                new Class[] {
                                                    (class$logMonitorClass == null)
                                                    ? (class$logMonitorClass = class$ ("com.velronia.sljunction.syslog.LogMonitor"))
                                                    : class$logMonitorClass});

            c = (class$remoteLogSenderClass == null)
                ? (class$remoteLogSenderClass = class$ ("com.velronia.sljunction.syslog.RemoteLogSender"))
                : class$remoteLogSenderClass;
            $method_removeMonitor_1 = c.getMethod ("removeMonitor",
                                                   new Class[] {
                                                       (class$logMonitorClass == null)
                                                       ? (class$logMonitorClass = class$ ("com.velronia.sljunction.syslog.LogMonitor"))
                                                       : class$logMonitorClass});

        }
        catch (NoSuchMethodException ex) {
            // A missing method makes class initialization fail, so the class cannot be used at
            // all.
            throw new NoSuchMethodError (
                    "stub class initialization failed");
        }
    }
    /**
     * Instances are serialized when sent between VMs, so this value must stay the same on both
     * sides.
     */
    private static final long serialVersionUID = 2;
}
