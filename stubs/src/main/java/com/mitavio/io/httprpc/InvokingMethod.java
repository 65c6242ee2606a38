/*
 * Stand-in for the maker's HTTP RPC library (not available): how the server finds the
 * implementation of an RPC interface.
 */
package com.mitavio.io.httprpc;

public enum InvokingMethod {
    SERVICE_MAPPING
}
