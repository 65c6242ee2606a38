/*
 * Holds the permissions shown in a table as a list kept in step with JTable events. Bulk
 * replacement, positional inserts, equality-based updates and removals each notify listeners. A
 * wrapping keyword search lets the view step from one matching row to the next.
 */
package com.mitavio.usm.client.ui.module.mgmt.mr;

import com.mitavio.usm.client.util.ComparatorTool;
import com.mitavio.usm.model.USMSPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PermissionTableModel extends AbstractTableModel
{
	public static final int ID = 0;
	public static final int NAME = 1;
	public static final int PRIORITY = 2;
	public static final int CREATETIME = 3;
	
	/**
	 * Each single call on this list is locked, but methods making several calls, such as indexOf
	 * followed by remove, do not run as one locked step.
	 */
	private List<USMSPermission> permissionList = Collections.synchronizedList(new ArrayList<USMSPermission>());
	private String[] columns; 
	{
		columns = new String[] { "标识", "名称", "优先级","创建时间" };
	}
	
	public PermissionTableModel()
	{
		
	}
	
	public void setList(List<USMSPermission> list)
	{
		permissionList.clear();
		permissionList.addAll(list);
		this.fireTableDataChanged();
	}
	
	/**
	 * Gives out the backing list itself, not a copy.
	 */
	public List<USMSPermission> getAllUser()
	{
		return permissionList;
	}
	
	@Override
	public int getRowCount() 
	{
		return permissionList.size();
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
		USMSPermission p = permissionList.get(rowIndex);
		switch (columnIndex) 
		{
			case ID:
				return p.getPid();
			case NAME:
				return p.getName();
			case PRIORITY:
				return p.getPriority();
			case CREATETIME:
				return p.getCreateTime();
			default:
				break;
		}
		return null;
	}
	
	public USMSPermission getItem(int idx)
	{
		return permissionList.get(idx);
	}
	
	public List<USMSPermission> getItems(int[] idxs)
	{
		List<USMSPermission> selectedPermissionList = new ArrayList<USMSPermission>();
		for (int idx : idxs) 
		{
			selectedPermissionList.add(permissionList.get(idx));
		}
		return selectedPermissionList;
	}
	
	public void addItem(int idx,USMSPermission user)
	{
		permissionList.add(idx, user);
		this.fireTableRowsInserted(idx, idx);
	}
	
	/**
	 * Inserting every element at the same idx reverses the batch. Adding [p, q] at 2 puts q at row
	 * 2 and p at row 3.
	 */
	public void addItems(int idx,List<USMSPermission> list)
	{
		for (int i = 0; i < list.size(); i++) 
		{
			permissionList.add(idx, list.get(i));
			this.fireTableRowsInserted(idx, idx);
		}
	}
	
	/**
	 * Matching uses equals, and the row takes the incoming instance. Each element is checked
	 * against every row.
	 */
	public void updateItem(List<USMSPermission> updateList)
	{
		for (int i = 0; i < updateList.size(); i++) 
		{
			for (int j = 0; j < permissionList.size(); j++) 
			{
				USMSPermission p1 = updateList.get(i);
				USMSPermission p2 = permissionList.get(j);
				if( p1.equals(p2) )
				{
					int idx = j;
					permissionList.set(idx, updateList.get(i));
					this.fireTableRowsUpdated(idx, idx);
				}
			}
		}
	}
	
	public void removeAll()
	{
		permissionList.clear();
		this.fireTableDataChanged();
	}
	
	/**
	 * An element missing from the list makes indexOf return -1, and remove then throws.
	 */
	public void removeItem(List<USMSPermission> list)
	{
		for (int i = 0; i < list.size(); i++) 
		{
			int idx = permissionList.indexOf(list.get(i));
			permissionList.remove(idx);
			this.fireTableRowsDeleted(idx, idx);
		}
	}
	
	/**
	 * After the last match the search wraps. With start 4 and a single match at row 0, it returns
	 * 0.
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
	 * For each row from start it tests the name and then getId. The first row where either matches
	 * is returned.
	 */
	private int find(String keywords,int start)
	{
		for (int i = start; i < permissionList.size(); i++) 
		{
			USMSPermission user = permissionList.get(i);
			if( ComparatorTool.matchPinYin(user.getName(), keywords) )
				return i;
			if( ComparatorTool.matchPinYin(user.getId(), keywords) )
				return i;
		}
		return -1;
	}
}
