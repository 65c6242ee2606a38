/*
 * Holds one log entry's fields exactly as the caller sets them. With no equals or hashCode, two
 * entries are equal only when they are the same object.
 */
package com.mitavio.usm.model;

import com.mitavio.usm.common.UsmActionType;
import com.mitavio.usm.common.UsmResultType;
import java.io.Serializable;
import java.util.Date;

/**
 * One operation log entry: who did what from where, when, and with what result.
 */
public class USMSLog implements Serializable {

	private static final long serialVersionUID = -1347490621722291972L;

	/**
	 * Holds the whole user object rather than an id, so the operator's details travel with the
	 * entry when it is serialized.
	 */
	private USMSUser usmsUser;//操作者
	private String fromIP;//操作者IP
	private Date operateTime;//记录时间
	private UsmActionType actionType;//操作类型
	/**
	 * Both actionType and result are enum values from the common package, and each stays null
	 * until it is set.
	 */
	private UsmResultType result;//操作结果

	public USMSUser getUsmsUser() {
		return usmsUser;
	}

	public void setUsmsUser(USMSUser usmsUser) {
		this.usmsUser = usmsUser;
	}

	public String getFromIP() {
		return fromIP;
	}

	public void setFromIP(String fromIP) {
		this.fromIP = fromIP;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

	public UsmActionType getActionType() {
		return actionType;
	}

	public void setActionType(UsmActionType actionType) {
		this.actionType = actionType;
	}

	public UsmResultType getResult() {
		return result;
	}

	public void setResult(UsmResultType result) {
		this.result = result;
	}

}
