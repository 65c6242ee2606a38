/*
 * Holds the filters for a log query: a start and end date, the operator's ID, result and IP, and
 * the chosen log column. It only stores these values; checking the date range, or which fields are
 * set, is left to whoever reads it.
 */
package com.mitavio.usm.common;

import java.io.Serializable;
import java.util.Date;

public class LogSearchType implements Serializable {
	private static final long serialVersionUID = -7691322541309322864L;
	private Date startDate;
	private Date endDate;
	private String opertorID;
	private String opertorResult;
	private String opertorIP;
	/**
	 * The column selector, taken from LogColunmComboBoxType.
	 */
	private LogColunmComboBoxType type;

	/**
	 * Every filter stays null until its setter is called.
	 */
	public LogSearchType() {

	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getOpertorID() {
		return opertorID;
	}

	public void setOpertorID(String opertorID) {
		this.opertorID = opertorID;
	}

	public String getOpertorIP() {
		return opertorIP;
	}

	public void setOpertorIP(String opertorIP) {
		this.opertorIP = opertorIP;
	}

	public String getOpertorResult() {
		return opertorResult;
	}

	public void setOpertorResult(String opertorResult) {
		this.opertorResult = opertorResult;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public LogColunmComboBoxType getType() {
		return type;
	}

	public void setType(LogColunmComboBoxType type) {
		this.type = type;
	}

}
