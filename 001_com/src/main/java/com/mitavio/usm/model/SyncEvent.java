package com.mitavio.usm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One run of the sync connector. status is "syncing" while it runs, then "finished" or "failed".
 */
public class SyncEvent implements Serializable {

	private static final long serialVersionUID = -634972004225848656L;

	private String id;//同步事件id
	private String type;//manual/auto
	private String status;//syncing/finished/failed
	private Date startTime;//开始时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * Equal when id matches; the other fields are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final SyncEvent other = (SyncEvent) obj;
		if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 17 * hash + (this.id != null ? this.id.hashCode() : 0);
		return hash;
	}

}
