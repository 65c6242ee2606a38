/*
 * Backs a JTable of permission objects with an in-memory list. setList replaces all rows, and the
 * add, update and remove methods edit rows in place, each firing the matching table event so views
 * repaint. getItem and getItems read rows by index, and findNext searches forward from a row and
 * wraps to the top.
 */
package com.mitavio.usm.client.ui.module.mgmt.mr;

import com.mitavio.usm.client.util.ComparatorTool;
import com.mitavio.usm.model.USMSPermissionObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PObjectTableModel extends AbstractTableModel
{
	/**
	 * These indexes must match both the header order in columns and the cases in getValueAt.
	 */
	public static final int NAME = 0;
	public static final int REFERENCE_TYPE = 1;
	public static final int REFERENCE_TYPE_NAME = 2;
	public static final int REFERENCE_ID = 3;
	public static final int CREATETIME = 4;
	
	private List<USMSPermissionObject> pobjectList = Collections.synchronizedList(new ArrayList<USMSPermissionObject>());
	private String[] columns; 
	{
		columns = new String[] { "名称", "引用类型", "引用类型名称", "引用类型标识","创建时间" };
	}
	
	public PObjectTableModel()
	{
		
	}
	
	public void setList(List<USMSPermissionObject> list)
	{
		pobjectList.clear();
		pobjectList.addAll(list);
		this.fireTableDataChanged();
	}
	
	/**
	 * Returns the live backing list, so edits made through it fire no table events.
	 */
	public List<USMSPermissionObject> getAllUser()
	{
		return pobjectList;
	}
	
	@Override
	public int getRowCount() 
	{
		return pobjectList.size();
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
		USMSPermissionObject p = pobjectList.get(rowIndex);
		switch (columnIndex) 
		{
			case NAME:
				return p.getName();
			case REFERENCE_TYPE:
				return p.getReferenceType();
			case REFERENCE_TYPE_NAME:
				return p.getReferenceTypeName();
			case REFERENCE_ID:
				return p.getReferenceId();
			case CREATETIME:
				return p.getCreateTime();
			default:
				break;
		}
		return null;
	}
	
	public USMSPermissionObject getItem(int idx)
	{
		return pobjectList.get(idx);
	}
	
	public List<USMSPermissionObject> getItems(int[] idxs)
	{
		List<USMSPermissionObject> selectedPObjectList = new ArrayList<USMSPermissionObject>();
		for (int idx : idxs) 
		{
			selectedPObjectList.add(pobjectList.get(idx));
		}
		return selectedPObjectList;
	}
	
	public void addItem(int idx,USMSPermissionObject pobject)
	{
		pobjectList.add(idx, pobject);
		this.fireTableRowsInserted(idx, idx);
	}
	
	/**
	 * Every element goes in at the same idx and pushes the earlier ones down. Adding [a, b] at 0
	 * leaves b at row 0 and a at row 1. One insert event fires per element.
	 */
	public void addItems(int idx,List<USMSPermissionObject> list)
	{
		for (int i = 0; i < list.size(); i++) 
		{
			pobjectList.add(idx, list.get(i));
			this.fireTableRowsInserted(idx, idx);
		}
	}
	
	/**
	 * Each incoming element replaces every row equal to it and fires an update for that row.
	 * Elements with no equal row are ignored.
	 */
	public void updateItem(List<USMSPermissionObject> list)
	{
		for (int i = 0; i < list.size(); i++) 
		{
			for (int j = 0; j < pobjectList.size(); j++) 
			{
				USMSPermissionObject p1 = list.get(i);
				USMSPermissionObject p2 = pobjectList.get(j);
				if( p1.equals(p2) )
				{
					int idx = j;
					pobjectList.set(idx, list.get(i));
					this.fireTableRowsUpdated(idx, idx);
				}
			}
		}
	}
	
	public void removeAll()
	{
		pobjectList.clear();
		this.fireTableDataChanged();
	}
	
	/**
	 * Each element must be in the list, since indexOf gives -1 otherwise and remove(-1) throws.
	 * Only the first equal row goes.
	 */
	public void removeItem(List<USMSPermissionObject> list)
	{
		for (int i = 0; i < list.size(); i++) 
		{
			int idx = pobjectList.indexOf(list.get(i));
			pobjectList.remove(idx);
			this.fireTableRowsDeleted(idx, idx);
		}
	}
	
	/**
	 * Take five rows with a match only at row 1. With start 2, rows 3 to 4 are searched without a
	 * match, so the search restarts at 0 and returns 1. A negative start searches only from row 0,
	 * and -1 means no row matches.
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

	private int find(String keywords,int start)
	{
		for (int i = start; i < pobjectList.size(); i++) 
		{
			USMSPermissionObject pobject = pobjectList.get(i);
			if( ComparatorTool.matchPinYin(pobject.getName(), keywords) )
				return i;
			if( ComparatorTool.matchPinYin(pobject.getReferenceType(), keywords) )
				return i;
			if( ComparatorTool.matchPinYin(pobject.getReferenceTypeName(), keywords) )
				return i;
			if( ComparatorTool.matchPinYin(pobject.getReferenceId(), keywords) )
				return i;
		}
		return -1;
	}
	
}
