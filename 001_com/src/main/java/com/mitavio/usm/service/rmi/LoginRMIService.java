/*
 * Remote marker type that declares no methods, so its stubs offer no remote calls.
 */
package com.mitavio.usm.service.rmi;

import java.rmi.Remote;

public interface LoginRMIService extends Remote {
}
