/*
 * Carries one batch of incremental-sync data together with the values a caller needs for the next
 * round: the time to resume from, a last index, and the total count still pending. It has only
 * getters and setters, so nothing is computed or checked here.
 */
package com.mitavio.usm.common;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DeltaSyncResult<T> implements Serializable {
	private static final long serialVersionUID = -4986725000524710278L;
	/**
	 * Generic element list; serializing this object also serializes each element, so the elements
	 * must be serializable too.
	 */
	private List<T> data;
	/**
	 * 下次数据同步的开始时间。
	 */
	private Date afterTime;
	private long lastDataIdx;
	/**
	 * 总共有多少条数据需要增量更新
	 */
	private long avaiableCount;
	public List<T> getData() {
		return data;
	}
	public void setData(List<T> data) {
		this.data = data;
	}
	public Date getAfterTime() {
		return afterTime;
	}
	public void setAfterTime(Date afterTime) {
		this.afterTime = afterTime;
	}
	public long getLastDataIdx() {
		return lastDataIdx;
	}
	public void setLastDataIdx(long lastDataIdx) {
		this.lastDataIdx = lastDataIdx;
	}
	public long getAvaiableCount() {
		return avaiableCount;
	}
	public void setAvaiableCount(long avaiableCount) {
		this.avaiableCount = avaiableCount;
	}
	
}
