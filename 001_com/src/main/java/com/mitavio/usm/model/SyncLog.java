package com.mitavio.usm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One step of a sync event. syncOp is one of addOrg, delOrg, updateOrg, addUser, delUser, updateUser, updateUserPwd, started, ended.
 */
public class SyncLog implements Serializable {

	private static final long serialVersionUID = -2846695337977893255L;

	private String id;//日志id
	private String eventId;//同步事件id
	private String syncOp;//同步操作
	private String detail;//详情
	private Date time;//时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getSyncOp() {
		return syncOp;
	}

	public void setSyncOp(String syncOp) {
		this.syncOp = syncOp;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * Equal when id matches, so StatusSyncPanel's contains check drops a log polled twice.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final SyncLog other = (SyncLog) obj;
		return (this.id == null) ? other.id == null : this.id.equals(other.id);
	}

	@Override
	public int hashCode() {
		return this.id != null ? this.id.hashCode() : 0;
	}

}
