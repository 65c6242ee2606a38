/*
 * Holds the users shown in a Swing table and maps each one to row cells. ConfigManager.hasOrg()
 * picks the column set on every call: login name, name, organization and status, or login name,
 * name, email, mobile and status. setList, addUser, updateUser and deleteUser each change the list
 * first and then fire the matching table event, so views repaint. findNext searches rows by pinyin
 * match on name, login name, or the name of the user's organization looked up in the map given to
 * setOrgMap.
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

public class UserTableModel extends AbstractTableModel {

	/**
	 * setList clears and refills this same list in place, so the reference handed out by
	 * getAllUser stays current.
	 */
	private List<USMSUser> userList = Collections
			.synchronizedList(new ArrayList<USMSUser>());

	/**
	 * Empty until setOrgMap is called; until then, find never matches on organization names.
	 */
	private Map<String, USMSOrganization> orgMap = new HashMap<String, USMSOrganization>();

	public void setList(List<USMSUser> list) {
		userList.clear();
		userList.addAll(list);
		fireTableDataChanged();
	}

	/**
	 * Returns the live list itself; changes made through it fire no table events.
	 */
	public List<USMSUser> getAllUser() {
		return userList;
	}

	public int getRowCount() {
		return userList.size();
	}

	/**
	 * The WITH_ORG_* constants are positions in this array, and the WITHOUT_ORG_* constants are
	 * positions in the array below.
	 */
	private String[] columnsWithOrg = { "登录名称", "真实姓名", "所属部门", "用户状态" };
	public static final int WITH_ORG_LOGIN_ID = 0; // 登录名
	public static final int WITH_ORG_NAME = 1; // 用户名称
	public static final int WITH_ORG_ORG = 2; // 用户所属机构
	public static final int WITH_ORG_STATE = 3; // 状态

	private String[] columnsWithoutOrg = { "登录名称", "真实姓名", "邮箱地址", "移动电话",
			"用户状态" };
	public static final int WITHOUT_ORG_LOGIN_ID = 0; // loginName
	public static final int WITHOUT_ORG_NAME = 1; // name
	public static final int WITHOUT_ORG_EMAIL = 2; // email
	public static final int WITHOUT_ORG_MOBILE = 3; // mobile
	public static final int WITHOUT_ORG_STATE = 4; // status

	public int getColumnCount() {
		if (ConfigManager.hasOrg()) {
			return columnsWithOrg.length;
		} else {
			return columnsWithoutOrg.length;
		}
	}

	@Override
	public String getColumnName(int column) {
		if (ConfigManager.hasOrg()) {
			return columnsWithOrg[column];
		} else {
			return columnsWithoutOrg[column];
		}
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		USMSUser user = userList.get(rowIndex);
		if (ConfigManager.hasOrg()) {
			switch (columnIndex) {
			case WITH_ORG_LOGIN_ID:
				return user.getLoginName();
			case WITH_ORG_NAME:
				return user.getName();
			case WITH_ORG_ORG:
				return user.getOrg();
			case WITH_ORG_STATE:
				return user.getStatus();
			default:
				return null;
			}
		} else {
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
			default:
				return null;
			}
		}
	}

	public USMSUser getUser(int idx) {
		// Only an empty list yields null; an index outside a non-empty list still throws.
		if (null == userList || userList.isEmpty()) {
			return null;
		}
		return userList.get(idx);
	}

	public void addUser(int idx, USMSUser user) {
		userList.add(idx, user);
		fireTableRowsInserted(idx, idx);
	}

	/**
	 * Each element goes in after the previous one, so the batch keeps its order: [a, b] added
	 * at 0 reads a, b.
	 */
	public void addUser(int idx, List<USMSUser> list) {
		for (int i = 0; i < list.size(); i++) {
			userList.add(idx + i, list.get(i));
			fireTableRowsInserted(idx + i, idx + i);
		}
	}

	public void updateUser(List<USMSUser> list) {
		// Every row whose login name equals an incoming user's is replaced, so duplicate rows all
		// update; incoming users with no match are ignored.
		for (int i = 0; i < list.size(); i++) {

			for (int j = 0; j < userList.size(); j++) {

				USMSUser user1 = list.get(i);
				USMSUser user2 = userList.get(j);

				if (user1.getLoginName().equals(user2.getLoginName())) {
					int idx = j;
					userList.set(idx, list.get(i));
					fireTableRowsUpdated(idx, idx);
				}
			}
		}
	}

	public void deleteUser(List<USMSUser> list) {
		for (int i = 0; i < list.size(); i++) {
			// Each user must be in the list, as found by equals; rows are removed and announced
			// one at a time.
			int idx = userList.indexOf(list.get(i));
			userList.remove(idx);
			fireTableRowsDeleted(idx, idx);
		}
	}

	public int findNext(String keywords, int start) {
		// Searches from start + 1 to the end, then wraps from row 0. With start 3, rows 4 onward
		// are tried first, then rows from 0 including row 3 itself; a negative start goes straight
		// to row 0. The result is -1 when no row matches.
		int result = -1;
		if (start >= 0) {
			result = find(keywords, start + 1);
		}
		if (result == -1) {
			result = find(keywords, 0);
		}
		return result;
	}

	private int find(String keywords, int start) {
		for (int i = start; i < userList.size(); i++) {
			USMSUser user = userList.get(i);
			if (ComparatorTool.matchPinYin(user.getName(), keywords)) {
				return i;
			}
			if (ComparatorTool.matchPinYin(user.getLoginName(), keywords)) {
				return i;
			}
			// Each user scanned before a match needs a non-null organization.
			USMSOrganization o = orgMap.get(user.getOrg().getId());
			if (o != null) {
				if (ComparatorTool.matchPinYin(o.getName(), keywords)) {
					return i;
				}
			}
		}
		return -1;
	}

	public void setOrgMap(Map<String, USMSOrganization> orgMap) {
		this.orgMap = orgMap;
	}

	public int indexOf(USMSUser user) {
		return userList.indexOf(user);
	}
}
