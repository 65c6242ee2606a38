/*
 * Table model of users whose set of columns depends on ConfigManager.hasOrg(): four columns
 * including department when it is true, and five columns with email and mobile when it is false.
 * Rows live in a synchronized list that the mutators change before firing row events. findNext
 * searches the rows by name, login name or department name, looking up the department through an
 * organization map supplied by setOrgMap.
 */
package com.mitavio.usm.client.model;

import com.mitavio.usm.client.ConfigManager;
import com.mitavio.usm.client.util.ComparatorTool;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * 用户列表Model
 * 
 */
public class UserTableModel extends AbstractTableModel {

	public static final int WITH_ORG_LOGIN_ID = 0;
	public static final int WITH_ORG_NAME = 1;
	public static final int WITH_ORG_ORG = 2;
	public static final int WITH_ORG_STATE = 3;
	private List<USMSUser> userList = Collections.synchronizedList(new ArrayList<USMSUser>());
	/**
	 * Keyed by organization ID, used only by find, and replaced by reference in setOrgMap.
	 */
	private Map<String,USMSOrganization> orgMap = new HashMap<String,USMSOrganization>();
	private String[] columnsWithOrg = {"登录名称","真实姓名","所属部门","用户状态"};
	
	public static final int WITHOUT_ORG_LOGIN_ID = 0;
	public static final int WITHOUT_ORG_NAME = 1;
	public static final int WITHOUT_ORG_EMAIL = 2;
	public static final int WITHOUT_ORG_MOBILE = 3;
	public static final int WITHOUT_ORG_STATE = 4;
	private String[] columnsWithoutOrg = {"登录名称","真实姓名","邮箱地址","移动电话","用户状态"};
	
	public void setList(List<USMSUser> list){
		userList.clear();
		userList.addAll(list);
		fireTableDataChanged();
	}

	public List<USMSUser> getAllUser() {
		return userList;
	}

	@Override
	public int getRowCount() {
		return userList.size();
	}

	@Override
	public int getColumnCount() {
		// The flag is read on every call, so the column count follows its current value, and the
		// same flag picks the column names and cell values below.
		if(ConfigManager.hasOrg()){
			return columnsWithOrg.length;
		}
		else{
			return columnsWithoutOrg.length;
		}
	}

	@Override
	public String getColumnName(int column) {
		if(ConfigManager.hasOrg()){
			return columnsWithOrg[column];
		}
		else{
			return columnsWithoutOrg[column];
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		USMSUser user = userList.get(rowIndex);
		if(ConfigManager.hasOrg()){
			switch (columnIndex) {
			case WITH_ORG_LOGIN_ID:
				return user.getLoginName();
			case WITH_ORG_NAME:
				return user.getName();
			case WITH_ORG_ORG:
				// Returns the organization object itself, not its name.
				return user.getOrg();
			case WITH_ORG_STATE:
				return user.getStatus();
			default :
				return null;
			}
		}
		else{
			switch (columnIndex) {
			case WITHOUT_ORG_LOGIN_ID:
				return user.getLoginName();
			case WITHOUT_ORG_NAME:
				return user.getName();
			case WITHOUT_ORG_EMAIL:
				return user.getEmail();
			case WITHOUT_ORG_MOBILE:
				return user.getMobile();
			case WITHOUT_ORG_STATE:
				return user.getStatus();
			default :
				return null;
			}
		}
	}

	public USMSUser getUser(int idx){
		return userList.get(idx);
	}

	public void addUser(int idx,USMSUser user){
		userList.add(idx, user);
		fireTableRowsInserted(idx, idx);
	}

	/**
	 * 粘贴用户
	 * @param idx
	 * @param list
	 */
	public void addUser(int idx,List<USMSUser> list){
		// Each element goes in after the previous one, so the batch keeps its order. For example,
		// pasting [A, B] at 2 leaves A at 2 and B at 3.
		for(int i=0; i<list.size(); i++){
			userList.add(idx+i, list.get(i));
			fireTableRowsInserted(idx+i, idx+i);
		}
	}

	/**
	 * Compares each incoming user with every row by login name and replaces every match, firing
	 * one update per replaced row. Incoming users with no matching login name are ignored.
	 */
	public void updateUser(List<USMSUser> list){
		for(int i=0; i<list.size(); i++){
			for(int j=0; j<userList.size(); j++) {
				USMSUser user1 = list.get(i);
				USMSUser user2 = userList.get(j);
				if(user1.getLoginName().equals(user2.getLoginName())) {
					int idx = j;
					userList.set(idx, list.get(i));
					fireTableRowsUpdated(idx, idx);
				}
			}
		}
	}

	public void deleteUser(List<USMSUser> list){
		// Finds each user with equals and removes it, firing with the index as it stands after the
		// earlier removals. A user not in the list gives -1, and remove then throws.
		for(int i=0; i<list.size(); i++){
			int idx = userList.indexOf(list.get(i));
			userList.remove(idx);
			fireTableRowsDeleted(idx, idx);
		}
	}

	/**
	 * 查找下一个搜索结果
	 * @param keywords 关键词
	 * @param start 开始的位置（不包含此位置）
	 * @return
	 */
	public int findNext(String keywords, int start) {
		// Searches after start, then again from row 0, so the search wraps around. For example,
		// with five rows, start 3 and a match only at row 1, find(k, 4) gives -1 and find(k, 0)
		// gives 1. A negative start searches from 0 only once, and a result of -1 means no row
		// matches.
		int result = -1;
		if(start>=0){
			result = find(keywords, start+1);
		}
		if(result==-1){
			result = find(keywords, 0);
		}
		return result;
	}

	private int find(String keywords,int start){
		// Checks the name, then the login name, then the department name through orgMap, and
		// returns the first row where any of them matches. ComparatorTool.matchPinYin decides what
		// counts as a match.
		for(int i=start; i<userList.size(); i++){
			USMSUser user = userList.get(i);
			if(ComparatorTool.matchPinYin(user.getName(), keywords)){
				return i;
			}
			if(ComparatorTool.matchPinYin(user.getLoginName(), keywords)){
				return i;
			}
			USMSOrganization o = orgMap.get(user.getOrg().getId());
			if(o!=null){
				if(ComparatorTool.matchPinYin(o.getName(), keywords)){
					return i;
				}
			}

		}
		return -1;
	}

	public void setOrgMap(Map<String,USMSOrganization> orgMap){
		this.orgMap = orgMap;
	}

	public int indexOf(USMSUser user){
		return userList.indexOf(user);
	}
}
