/*
 * Keeps the roles listed in a table and fires the table events that keep the view in step with
 * each change. Lookups by row index, batch edits and a wrapping keyword search all work on the
 * same synchronized list.
 */
package com.mitavio.usm.client.ui.module.mgmt.mr;

import com.mitavio.usm.client.util.ComparatorTool;
import com.mitavio.usm.model.USMSRole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RoleTableModel extends AbstractTableModel
{
	public static final int ID = 0;
	public static final int NAME = 1;
	public static final int CREATETIME = 2;
	
	private List<USMSRole> roleList = Collections.synchronizedList(new ArrayList<USMSRole>());
	private String[] columns; 
	{
		// The header order must match the ID, NAME and CREATETIME indexes used in getValueAt.
		columns = new String[] { "标识", "名称", "创建时间" };
	}
	
	public RoleTableModel()
	{
		
	}
	
	public void setList(List<USMSRole> list)
	{
		roleList.clear();
		roleList.addAll(list);
		this.fireTableDataChanged();
	}
	
	public List<USMSRole> getAllUser()
	{
		return roleList;
	}
	
	@Override
	public int getRowCount() 
	{
		return roleList.size();
	}
	
	@Override
	public int getColumnCount() 
	{
		return columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}
	
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) 
	{
		USMSRole p = roleList.get(rowIndex);
		switch (columnIndex) 
		{
			case ID:
				return p.getRid();
			case NAME:
				return p.getName();
			case CREATETIME:
				return p.getCreateTime();
			default:
				break;
		}
		return null;
	}
	
	public USMSRole getItem(int idx)
	{
		return roleList.get(idx);
	}
	
	public List<USMSRole> getItems(int[] idxs)
	{
		List<USMSRole> selectedRoleList = new ArrayList<USMSRole>();
		for (int idx : idxs) 
		{
			selectedRoleList.add(roleList.get(idx));
		}
		return selectedRoleList;
	}
	
	public void addItem(int idx,USMSRole user)
	{
		roleList.add(idx, user);
		this.fireTableRowsInserted(idx, idx);
	}
	
	/**
	 * All elements are inserted at idx, so the last one given ends up first. An insert event fires
	 * after each one.
	 */
	public void addItems(int idx,List<USMSRole> list)
	{
		for (int i = 0; i < list.size(); i++) 
		{
			roleList.add(idx, list.get(i));
			this.fireTableRowsInserted(idx, idx);
		}
	}
	
	/**
	 * A row equal to an incoming role is overwritten with that role. If several rows are equal,
	 * all are overwritten.
	 */
	public void updateItem(List<USMSRole> list)
	{
		for (int i = 0; i < list.size(); i++) 
		{
			for (int j = 0; j < roleList.size(); j++) 
			{
				USMSRole p1 = list.get(i);
				USMSRole p2 = roleList.get(j);
				if( p1.equals(p2) )
				{
					int idx = j;
					roleList.set(idx, list.get(i));
					this.fireTableRowsUpdated(idx, idx);
				}
			}
		}
	}
	
	public void removeAll()
	{
		roleList.clear();
		this.fireTableDataChanged();
	}
	
	/**
	 * Only the first row equal to each element is removed. Each element must be present, or
	 * remove(-1) throws.
	 */
	public void removeItem(List<USMSRole> list)
	{
		for (int i = 0; i < list.size(); i++) 
		{
			int idx = roleList.indexOf(list.get(i));
			roleList.remove(idx);
			this.fireTableRowsDeleted(idx, idx);
		}
	}
	
	/**
	 * A start of -1 searches from row 0. Otherwise the search begins just after start and falls
	 * back to the top if nothing is found below.
	 */
	public int findNext(String keywords,int start)
	{
		int result = -1;
		if( start>=0 )
			result = find(keywords, start+1);
		if( result==-1 )
			result = find(keywords, 0);
		return result;
	}

	/**
	 * Name is tested before getId, and the first row where either matches wins.
	 */
	private int find(String keywords,int start)
	{
		for (int i = start; i < roleList.size(); i++) 
		{
			USMSRole user = roleList.get(i);
			if( ComparatorTool.matchPinYin(user.getName(), keywords) )
				return i;
			if( ComparatorTool.matchPinYin(user.getId(), keywords) )
				return i;
		}
		return -1;
	}
}
