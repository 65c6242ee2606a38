/*
 * Stand-in for the maker's HTTP RPC library (not available): one request sent to the server.
 * A normal call carries the service identifier, interface, method, parameter types and
 * arguments; a keep-alive request (type 300) carries only its type and touches the session.
 */
package com.mitavio.io.httprpc;

import java.io.Serializable;

public class HttpRPCRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_INVOKE = 100;
    public static final int TYPE_KEEP_ALIVE = 300;

    private int requestType = TYPE_INVOKE;
    private String serviceIdentifier;
    private String interfaceName;
    private String methodName;
    private String[] parameterTypes;
    private Object[] args;

    public HttpRPCRequest() {
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getServiceIdentifier() {
        return serviceIdentifier;
    }

    public void setServiceIdentifier(String serviceIdentifier) {
        this.serviceIdentifier = serviceIdentifier;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String[] getParameterTypes() {
        return parameterTypes;
    }

    public void setParameterTypes(String[] parameterTypes) {
        this.parameterTypes = parameterTypes;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }
}
