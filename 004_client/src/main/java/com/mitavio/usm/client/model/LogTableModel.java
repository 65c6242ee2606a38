/*
 * Table model of operation-log records with columns for time, operator name, operator IP and
 * result. The list is replaced as a whole through setLogList, which then tells listeners that all
 * data changed.
 */
package com.mitavio.usm.client.model;

import com.mitavio.usm.model.USMSLog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class LogTableModel extends AbstractTableModel{

	/**
	 * 记录时间
	 */
	public static final int LOG_TIME = 0;
	/**
	 * 操作者姓名
	 */
	public static final int OPERATOR_ID = 1;
	/**
	 * 操作者IP
	 */
	public static final int OPERATOR_IP = 2;
	/**
	 * 操作结果
	 */
	public static final int OPERATE_RESULT = 3;
	/**
	 * Owned by the model. setLogList copies entries into it, so later changes to the caller's list
	 * do not show here.
	 */
	private List<USMSLog> logList = new ArrayList<USMSLog>();
	/**
	 * 记录时间、操作者姓名、操作者IP、操作结果
	 */
	private String[] columns = {"记录时间","操作者姓名","操作者IP","操作结果"};
	
	@Override
	public int getRowCount() {
		return logList.size();
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		USMSLog log = logList.get(rowIndex);
		switch (columnIndex) {
		case LOG_TIME:
			return log.getOperateTime();
		case OPERATOR_ID:
			// A log with no user shows an empty name instead of failing.
			return log.getUsmsUser()==null ? "" : log.getUsmsUser().getName();
		case OPERATOR_IP:
			return log.getFromIP();
		case OPERATE_RESULT:
			return log.getResult().toString();
		default:
			break;
		}
		return null;
	}
	
	public int indexOf(USMSLog log){
		return logList.indexOf(log);
	}
	
	public void setLogList(List<USMSLog> list){
		logList.clear();
		logList.addAll(list);
		fireTableDataChanged();
	}
	
	/**
	 * Returns the live internal list, and edits made through it fire no table events, so the view
	 * is not told about them.
	 */
	public List<USMSLog> getLogList() {
		return logList;
	}

	public USMSLog getLog(int idx) {
		return logList.get(idx);
	}
}
