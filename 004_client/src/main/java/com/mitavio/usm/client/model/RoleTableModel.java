/*
 * Table model of roles with name, creator, creation time, modifier and modification time columns.
 * Each mutator changes the internal list first and only then fires the matching event, so
 * listeners see the new row count.
 */
package com.mitavio.usm.client.model;

import com.mitavio.usm.model.USMSRole;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RoleTableModel extends AbstractTableModel{

	/**
	 * 名称
	 */
	public static final int NAME = 0;
	/**
	 * 创建人
	 */
	public static final int CREATOR = 1;
	/**
	 * 创建时间
	 */
	public static final int CREATE_TIME = 2;
	/**
	 * 修改人
	 */
	public static final int UPDATER = 3;
	/**
	 * 修改时间
	 */
	public static final int UPDATE_TIME = 4;
	
	private List<USMSRole> roleList = new ArrayList<USMSRole>();
	private String[] columns = {"角色名称","创建人","创建时间","修改人","修改时间"};
	
	public List<USMSRole> getRoleList() {
		return roleList;
	}
	
	public void addRole(int idx,USMSRole role) {
		roleList.add(idx, role);
		// idx may range from 0 to the current size. The role is inserted there and later rows move
		// down by one.
		fireTableRowsInserted(idx, idx);
	}
	
	public void updateRole(USMSRole role) {
		// Finds the row with USMSRole.equals. A role that is not in the list gives -1, and set
		// then throws IndexOutOfBoundsException.
		int idx = roleList.indexOf(role);
		roleList.set(idx, role);
		fireTableRowsUpdated(idx, idx);
	}
	
	public void deleteRole(int idx) {
		roleList.remove(idx);
		fireTableRowsDeleted(idx, idx);
	}
	
	public int indexOf(USMSRole role){
		return roleList.indexOf(role);
	}
	
	@Override
	public int getRowCount() {
		return roleList.size();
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
		USMSRole role = roleList.get(rowIndex);
		switch (columnIndex) {
		case NAME:
			return role.getName();
		case CREATOR:
			return role.getCreator();	
		case CREATE_TIME:
			return role.getCreateTime();
		case UPDATER:
			return role.getModifier();
		case UPDATE_TIME:
			return role.getLastModifyTime();
		default:
			break;
		}
		return null;
	}
	
	/**
	 * Copies the entries, so the caller keeps its own list separate from the model.
	 */
	public void setRoleList(List<USMSRole> list){
		roleList.clear();
		roleList.addAll(list);
		fireTableDataChanged();
	}
	
	public USMSRole getRole(int idx){
		return roleList.get(idx);
	}
}
