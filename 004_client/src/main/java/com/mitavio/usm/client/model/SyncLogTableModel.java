/*
 * Table model of synchronization log entries with time, result and detail columns. The result
 * column turns the stored operation code into a Chinese label.
 */
package com.mitavio.usm.client.model;

import com.mitavio.usm.model.SyncLog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SyncLogTableModel extends AbstractTableModel{

	/**
	 * 时间
	 */
	public static final int TIME = 0;
	/**
	 * 结果
	 */
	public static final int SYNC_RESULT = 1;
	/**
	 * 详细
	 */
	public static final int SYNC_DETAIL = 2;
	/**
	 * Owned by the model. setSyncList copies entries into it, but getSyncList hands out this live
	 * list, and direct edits to it fire no events.
	 */
	private List<SyncLog> syncList = new ArrayList<SyncLog>();
	private String[] columns = {"时间","结果","详细"};
	
	@Override
	public int getRowCount() {
		return syncList.size();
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
		SyncLog sy = syncList.get(rowIndex);
		switch (columnIndex) {
		case TIME:
			return sy.getTime();
		case SYNC_RESULT:
			return getSyncLogOpStr(sy.getSyncOp());
		case SYNC_DETAIL:
			return sy.getDetail();
		default:
			break;
		}
		return null;
	}
	
	/**
	 * Maps nine fixed codes, such as addOrg or ended, to display labels using exact,
	 * case-sensitive comparison. A null or unknown code yields an empty string.
	 */
	private String getSyncLogOpStr(String op){
		if("addOrg".equals(op)){
			return "增加组织机构";
		}
		else if("delOrg".equals(op)){
			return "删除组织机构";
		}
		else if("updateOrg".equals(op)){
			return "修改组织机构";
		}
		else if("addUser".equals(op)){
			return "增加用户";
		}
		else if("delUser".equals(op)){
			return "删除用户";
		}
		else if("updateUser".equals(op)){
			return "修改用户";
		}		
		else if("updateUserPwd".equals(op)){
			return "修改用户密码";
		}
		else if("started".equals(op)){
			return "同步开始";
		}
		else if("ended".equals(op)){
			return "同步结束";
		}
		else{
			return "";
		}
	}
	
	public void add(int idx,SyncLog log){
		syncList.add(idx, log);
		// idx may range from 0 to the current size, and adding at 0 makes the entry the first row.
		fireTableRowsInserted(idx, idx);
	}
	
	public void removeAll(){
		syncList.clear();
		// Fires a full data change because every row is gone, not just a range of rows.
		fireTableDataChanged();
	}
	
	public int indexOf(SyncLog log){
		return syncList.indexOf(log);
	}
	
	public void setSyncList(List<SyncLog> list){
		syncList.clear();
		syncList.addAll(list);
		fireTableDataChanged();
	}
	
	public List<SyncLog> getSyncList() {
		return syncList;
	}

	public SyncLog getSyncLog(int idx) {
		return syncList.get(idx);
	}
}
