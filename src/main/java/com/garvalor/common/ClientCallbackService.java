/*
 * Java RMI remote interface through which a caller stores transactions and looks up gateways and
 * transactions by id. Every call declares RemoteException, so callers must handle failures of the
 * remote link.
 */
package com.garvalor.common;

import com.garvalor.common.entity.Gateway;
import com.garvalor.common.entity.Transaction;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ClientCallbackService extends Remote {
    public void doSomething() throws RemoteException;

    public void save(Transaction transaction) throws RemoteException;
    public Gateway findGateway(String id) throws RemoteException;
    public Transaction findTransaction(String id) throws RemoteException;
}
