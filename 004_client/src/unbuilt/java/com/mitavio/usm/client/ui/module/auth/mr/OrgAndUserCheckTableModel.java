/*
 * Table model for choosing users, one row per entry of list. The column layout switches on
 * ConfigManager.hasOrg(), and OrgAndUserSelectorTableRenderer relies on the same index constants.
 * The checkbox column is not stored per row: it comes from orgAndUserSelectionMap, one
 * OrgUserMutiSelectionResult per organization id, whose mode decides whether the users in its set
 * count as ticked or unticked. setValueAt toggles a user's membership in that set, and findNext
 * searches rows by name, mobile or organization name, wrapping to the top.
 */
package com.mitavio.usm.client.ui.module.auth.mr;

import com.mitavio.usm.client.ConfigManager;
import com.mitavio.usm.client.util.ComparatorTool;
import com.mitavio.usm.common.OrgUserMutiSelectionResult;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * 部门用户选择表格的数据模型
 * 
 */

public class OrgAndUserCheckTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -8235869752676598086L;

	/**
	 * Column 0 is the checkbox in both layouts; the renderer reads the checked state from this
	 * index.
	 */
	public static final int CHECKBOX = 0;

	// 有部门
	public static final int WITH_ORG_LOGIN_ID = 1;
	/**
	 * Indices 1 to 4 line up with the positions in columnsWithOrg.
	 */
	public static final int WITH_ORG_NAME = 2;
	public static final int WITH_ORG_ORG = 3;
	public static final int WITH_ORG_STATE = 4;

	/**
	 * 表格中展示的记录
	 */
	private List<USMSUser> list = new ArrayList<USMSUser>();

	/**
	 * 部门信息
	 */
	private Map<String, USMSOrganization> orgMap = new HashMap<String, USMSOrganization>();

	/**
	 * 在部门+用户模式下的列标题
	 */
	private String[] columnsWithOrg = { "", "登录名称", "真实姓名", "所属部门", "用户状态" };

	// 无部门
	public static final int WITHOUT_ORG_LOGIN_ID = 1;
	/**
	 * Indices 1 to 5 line up with the positions in columnsWithoutOrg.
	 */
	public static final int WITHOUT_ORG_NAME = 2;
	public static final int WITHOUT_ORG_EMAIL = 3;
	public static final int WITHOUT_ORG_MOBILE = 4;
	public static final int WITHOUT_ORG_STATE = 5;

	/**
	 * 在无部门模式下的列标题
	 */
	private String[] columnsWithoutOrg = { "", "登录名称", "真实姓名", "邮箱地址", "移动电话", "用户状态" };

	/**
	 * Keyed by organization id; users with no organization share the null key, which HashMap
	 * allows.
	 */
	private Map<String, OrgUserMutiSelectionResult> orgAndUserSelectionMap = new HashMap<String, OrgUserMutiSelectionResult>();

	/**
	 * 设置表格中展示的用户并刷新表格
	 * 
	 * @param list
	 */
	public void setList(List<USMSUser> list) {
		// Keeps the caller's list itself, so addUser and deleteUser also change that list.
		this.list = list;
		fireTableDataChanged();
	}

	public USMSUser getUser(int idx) {
		return list.get(idx);
	}

	public void addUser(int idx, USMSUser user) {
		list.add(idx, user);
		fireTableRowsInserted(idx, idx);
	}

	public void deleteUser(int idx) {
		list.remove(idx);
		fireTableRowsDeleted(idx, idx);
	}

	public void updateUser(USMSUser user) {
		// The row is located by equals, and the matching entry is replaced in place.
		int idx = list.indexOf(user);
		list.set(idx, user);
		fireTableRowsUpdated(idx, idx);
	}

	public int indexOf(USMSUser user) {
		return list.indexOf(user);
	}

	private static String orgIdOf(USMSUser user) {
		// Yields the key into orgAndUserSelectionMap; null when the user has no organization.
		return user.getOrg() == null ? null : user.getOrg().getId();
	}

	@Override
	public String getColumnName(int column) {
		if (ConfigManager.hasOrg()) {
			return columnsWithOrg[column];
		} else {
			return columnsWithoutOrg[column];
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// A Boolean class lets JTable's default renderer and editor show column 0 as a checkbox.
		if (columnIndex == CHECKBOX) {
			return Boolean.class;
		} else {
			return String.class;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only the checkbox column can be edited; every other column is read-only.
		if (columnIndex == CHECKBOX) {
			return true;
		} else {

			return false;
		}
	}

	@Override
	public int getRowCount() {
		return list.size();
	}

	@Override
	public int getColumnCount() {
		if (ConfigManager.hasOrg()) {
			return columnsWithOrg.length;
		} else {
			return columnsWithoutOrg.length;
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (columnIndex == CHECKBOX) {
			// aValue is ignored; each edit toggles the user's membership. In "select" mode, adding
			// an absent user makes the cell read true; in "deselect" mode, adding one makes it
			// read false.
			USMSUser user = list.get(rowIndex);

			// Users without an organization share the entry keyed by null.
			OrgUserMutiSelectionResult result = orgAndUserSelectionMap.get(orgIdOf(user));
			if (result == null) {
				result = new OrgUserMutiSelectionResult();
				result.setOrgId(orgIdOf(user));
				orgAndUserSelectionMap.put(orgIdOf(user), result);
			}
			if (result.getUsers().contains(user)) {
				result.getUsers().remove(user);
			} else {
				result.getUsers().add(user);
			}
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		// An empty list yields null for every cell.
		if (list.isEmpty()) {
			return null;
		}
		USMSUser user = list.get(rowIndex);
		if (ConfigManager.hasOrg()) {
			switch (columnIndex) {
			case 0: // checkbox

				// Reading creates a missing entry, so rendering the table puts an entry into the
				// map for each organization shown.
				OrgUserMutiSelectionResult result = orgAndUserSelectionMap.get(orgIdOf(user));
				if (result == null) {
					result = new OrgUserMutiSelectionResult();
					result.setOrgId(orgIdOf(user));
					orgAndUserSelectionMap.put(orgIdOf(user), result);
				}
				boolean contains = result.getUsers().contains(user);
				// In "deselect" mode the set lists unticked users; in "select" mode it lists
				// ticked ones; any other mode reads false.
				if ("deselect".equals(result.getMode())) {
					if (!contains) {
						return true;
					}
					return false;
				} else if ("select".equals(result.getMode())) {
					if (!contains) {
						return false;
					}
					return true;
				}
				return false;

			case WITH_ORG_LOGIN_ID: // 登录名称
				return user.getLoginName();
			case WITH_ORG_NAME: // 真实姓名
				return user.getName();
			case WITH_ORG_ORG:// 所属部门
				// Returns the organization object itself; the renderer matches and displays its
				// toString().
				return user.getOrg();
			case WITH_ORG_STATE:// 用户状态
				return user.getStatus();
			default:
				return null;
			}
		} else {
			switch (columnIndex) {
			case 0: // checkbox

				OrgUserMutiSelectionResult result = orgAndUserSelectionMap.get(orgIdOf(user));
				if (result == null) {
					result = new OrgUserMutiSelectionResult();
					result.setOrgId(orgIdOf(user));
					orgAndUserSelectionMap.put(orgIdOf(user), result);
				}
				boolean contains = result.getUsers().contains(user);
				if ("deselect".equals(result.getMode())) {
					if (!contains) {
						return true;
					}
					return false;
				} else if ("select".equals(result.getMode())) {
					if (!contains) {
						return false;
					}
					return true;
				}
				return false;

			case WITHOUT_ORG_LOGIN_ID: // 登录名称
				return user.getLoginName();
			case WITHOUT_ORG_NAME: // 真实姓名
				return user.getName();
			case WITHOUT_ORG_EMAIL:// 邮箱地址
				return user.getEmail();
			case WITHOUT_ORG_MOBILE:// 电话号码
				return user.getMobile();
			case WITHOUT_ORG_STATE:// 用户状态
				return user.getStatus();
			default:
				return null;
			}
		}
	}

	/**
	 * @param orgAndUserSelectionMap
	 *            the orgAndUserSelectionMap to set
	 */
	public void setOrgAndUserSelectionMap(Map<String, OrgUserMutiSelectionResult> orgAndUserSelectionMap) {
		// Stores the caller's map by reference, so later toggles change that same map.
		this.orgAndUserSelectionMap = orgAndUserSelectionMap;
	}

	/**
	 * 从 start+1 开始 到 list.size() 查找包含 keywords 的用户的位置，找不到时从头查找
	 * 
	 * @param keywords
	 * @param start
	 * @return 找到的位置，没有则为 -1
	 */
	public int findNext(String keywords, int start) {

		// Example: start 3 searches rows 4 onward; on no hit it searches again from 0, so row 3
		// itself can be returned. A negative start searches only from 0.
		int result = -1;

		if (start >= 0) {
			result = find(keywords, start + 1);
		}

		if (result == -1) {
			result = find(keywords, 0);
		}

		return result;
	}

	/**
	 * 从 start 开始按姓名、手机号、部门名称查找匹配 keywords 的用户位置
	 * 
	 * @param keywords
	 * @param start
	 * @return 找到的位置，没有则为 -1
	 */
	private int find(String keywords, int start) {
		// Each row tests the name by pinyin, then the mobile number, then the organization name by
		// plain match; the first row matching any of them wins.
		for (int i = start; i < list.size(); i++) {
			USMSUser recv = list.get(i);
			if (ComparatorTool.matchPinYin(recv.getName(), keywords)) {
				return i;
			}
			if (ComparatorTool.match(recv.getMobile(), keywords)) {
				return i;
			}
			USMSOrganization org = recv.getOrg();
			if (org != null && ComparatorTool.match(org.getName(), keywords)) {
				return i;
			}
		}
		return -1;
	}

}
