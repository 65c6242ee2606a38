package com.mitavio.usm.model;

import java.io.Serializable;

/**
 * Who asks for a change through the RMI services, for the operation log: the operator and the address the request came from.
 */
public class ActionLog implements Serializable {

	private static final long serialVersionUID = 3083944994393701076L;

	private String operatorId;//操作者id
	private String operatorLoginName;//操作者登录名
	private String fromIP;//操作者IP

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getOperatorLoginName() {
		return operatorLoginName;
	}

	public void setOperatorLoginName(String operatorLoginName) {
		this.operatorLoginName = operatorLoginName;
	}

	public String getFromIP() {
		return fromIP;
	}

	public void setFromIP(String fromIP) {
		this.fromIP = fromIP;
	}

}
