/*
 * Pairs one sync event with the list of its incremental sync log entries, so both travel together
 * as one serializable object.
 */
package com.mitavio.usm.common;

import com.mitavio.usm.model.SyncEvent;
import com.mitavio.usm.model.SyncLog;

import java.io.Serializable;
import java.util.List;

public class SyncEventLogWrapper implements Serializable {
	private static final long serialVersionUID = -559748214004822299L;
	private SyncEvent syncEvent;
	private List<SyncLog> incrementSyncLogList;
	
	public List<SyncLog> getIncrementSyncLogList() {
		return incrementSyncLogList;
	}
	public void setIncrementSyncLogList(List<SyncLog> incrementSyncLogList) {
		this.incrementSyncLogList = incrementSyncLogList;
	}
	public SyncEvent getSyncEvent() {
		return syncEvent;
	}
	public void setSyncEvent(SyncEvent syncEvent) {
		this.syncEvent = syncEvent;
	}
	

}
