/*
 * Java RMI remote interface for a payment service. Through it a caller obtains addresses, reads
 * the service's name, coin type and test flag, and attaches a client callback.
 */
package com.garvalor.common;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ServerPaymentService extends Remote {
    public String generateUniqueAddress() throws RemoteException;
    public boolean isTest() throws RemoteException;
    public String getServiceName() throws RemoteException;
    public ServiceType getServiceType() throws RemoteException;
    public String getChangeAddress() throws RemoteException;
    public void testConnection() throws RemoteException;
    /**
     * There are two ways to attach a client. registerClient takes a callback object, while
     * setClient accepts any Remote and its signature also allows URL and not-bound failures.
     */
    public void registerClient(ClientCallbackService clients) throws RemoteException;
    void setClient(Remote clients) throws RemoteException, MalformedURLException, NotBoundException;
    boolean hasClient() throws RemoteException;
}
