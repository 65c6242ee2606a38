/*
 * Empty class whose instances a SyncConnector returns to describe supported compatibility.
 */
package com.mitavio.usm.common.sync.connector;

public class SyncCompatibility {
}
