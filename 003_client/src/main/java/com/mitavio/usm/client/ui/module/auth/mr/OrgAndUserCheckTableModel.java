/*
 * Backs a Swing table of users with a leading checkbox column, laid out with or without a
 * department column depending on ConfigManager.hasOrg(). Rows are the caller's user list, changed
 * in place by setList, addUser, deleteUser and updateUser, each firing the matching table event.
 * Checkbox state is not stored per row: it is read from and written to a map of
 * OrgUserMutiSelectionResult keyed by the user's org id, which the caller can share through
 * setOrgAndUserSelectionMap. findNext runs a wrap-around keyword search over the rows.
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

public class OrgAndUserCheckTableModel extends AbstractTableModel{
	private static final long serialVersionUID = -8235869752676598086L;
	/**
	 * Column 0 is the checkbox in both layouts; the WITH_ORG_ constants index columnsWithOrg and
	 * the WITHOUT_ORG_ constants index columnsWithoutOrg.
	 */
	public static final int CHECKBOX = 0;
	public static final int WITH_ORG_LOGIN_ID = 1;
	public static final int WITH_ORG_NAME = 2;
	public static final int WITH_ORG_ORG = 3;
	public static final int WITH_ORG_STATE = 4;
	
	private List<USMSUser> list = new ArrayList<USMSUser>();
	private Map<String, USMSOrganization> orgMap = new HashMap<String, USMSOrganization>();
	private String[] columnsWithOrg = new String[] {"", "登录名称", "真实姓名", "所属部门", "用户状态"};
	
	public static final int WITHOUT_ORG_LOGIN_ID = 1;
	public static final int WITHOUT_ORG_NAME = 2;
	public static final int WITHOUT_ORG_EMAIL = 3;
	public static final int WITHOUT_ORG_MOBILE = 4;
	public static final int WITHOUT_ORG_STATE = 5;
	private String[] columnsWithoutOrg = new String[] {"", "登录名称", "真实姓名", "邮箱地址", "移动电话", "用户状态"};
	
	/**
	 * One entry per org id, with null for users without an org; getValueAt and setValueAt add a
	 * missing entry on first touch, so just rendering a row can grow this map.
	 */
	private Map<String, OrgUserMutiSelectionResult> orgAndUserSelectionMap = new HashMap<String, OrgUserMutiSelectionResult>();
	
	/**
	 * The list is kept by reference, not copied, so later addUser and deleteUser calls change the
	 * caller's list too.
	 */
	public void setList(List<USMSUser> list){
		this.list = list;
		this.fireTableDataChanged();
	}
	
	public USMSUser getUser(int idx){
		return list.get(idx);
	}
	
	public void addUser(int idx, USMSUser user){
		list.add(idx, user);
		this.fireTableRowsInserted(idx, idx);
	}
	
	public void deleteUser(int idx){
		list.remove(idx);
		this.fireTableRowsDeleted(idx, idx);
	}
	
	/**
	 * The user must already be in the list by equals(); otherwise indexOf gives -1 and set throws
	 * IndexOutOfBoundsException before any event fires.
	 */
	public void updateUser(USMSUser user){
		int idx = list.indexOf(user);
		list.set(idx, user);
		this.fireTableRowsUpdated(idx, idx);
	}
	
	public int indexOf(USMSUser user){
		return list.indexOf(user);
	}
	
	private static String orgIdOf(USMSUser user){
		return user.getOrg() == null ? null : user.getOrg().getId();
	}
	
	@Override
	public String getColumnName(int column) {
		// getColumnName, getColumnCount and getValueAt each ask hasOrg() on every call, so the
		// three stay in step only while its answer stays fixed.
		if(ConfigManager.hasOrg()){
			return columnsWithOrg[column];
		}
		return columnsWithoutOrg[column];
	}
	
	@Override
	public Class<?> getColumnClass(int columnIndex){
		if(columnIndex == CHECKBOX){
			return Boolean.class;
		}
		return String.class;
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == CHECKBOX;
	}

	@Override
	public int getRowCount() {
		return list.size();
	}

	@Override
	public int getColumnCount() {
		if(ConfigManager.hasOrg()){
			return columnsWithOrg.length;
		}
		return columnsWithoutOrg.length;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	    if(columnIndex == CHECKBOX){
	    	USMSUser user =  list.get(rowIndex);
	    	
	    	// aValue is ignored. The click toggles the user's membership in its org's users list,
	    	// and that flips the box in both "select" and "deselect" mode. Users without an org
	    	// share the entry keyed by null.
	    	OrgUserMutiSelectionResult result = orgAndUserSelectionMap.get(orgIdOf(user));
			if(result == null){
				result = new OrgUserMutiSelectionResult();
				result.setOrgId(orgIdOf(user));
				orgAndUserSelectionMap.put(orgIdOf(user), result);
			}
			
			if(result.getUsers().contains(user)){
				result.getUsers().remove(user);
			}else{
				result.getUsers().add(user);
			}
	    	
			fireTableCellUpdated(rowIndex, columnIndex);
	    }
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// With no rows, any cell reads as null instead of indexing into the empty list.
		if(list.isEmpty()){
			return null;
		}
		
		USMSUser user = list.get(rowIndex);
		
		if(ConfigManager.hasOrg()){
			switch(columnIndex){
			case CHECKBOX:
				// In this layout a null map, possible after setOrgAndUserSelectionMap(null), shows
				// every box unchecked.
				if(orgAndUserSelectionMap != null){
					OrgUserMutiSelectionResult result = orgAndUserSelectionMap.get(orgIdOf(user));
					if(result == null){
						result = new OrgUserMutiSelectionResult();
						result.setOrgId(orgIdOf(user));
						orgAndUserSelectionMap.put(orgIdOf(user), result);
					}
					
					boolean contains = result.getUsers().contains(user);
					// The box is the users list read through the mode: in "deselect" a listed user
					// is unchecked and every other user checked, in "select" only listed users are
					// checked. For example, mode "deselect" with users {A} shows A unchecked and B
					// checked. Any other mode, null included, shows unchecked.
					if("deselect".equals(result.getMode())){
						if(!contains){
							return true;
						}
						return false;
					}else if("select".equals(result.getMode())){
						if(!contains){
							return false;
						}
						return true;
					}
				}
				
		    	return false;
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
		}else{
			switch(columnIndex){
			case CHECKBOX:
				// Same lookup, lazy entry creation and mode rules as the org layout above.
				OrgUserMutiSelectionResult result = orgAndUserSelectionMap.get(orgIdOf(user));
				if(result == null){
					result = new OrgUserMutiSelectionResult();
					result.setOrgId(orgIdOf(user));
					orgAndUserSelectionMap.put(orgIdOf(user), result);
				}
				
				boolean contains = result.getUsers().contains(user);
				if("deselect".equals(result.getMode())){
					if(!contains){
						return true;
					}
					return false;
				}else if("select".equals(result.getMode())){
					if(!contains){
						return false;
					}
					return true;
				}
				
		    	return false;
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
	
	/**
	 * Keeps the caller's map itself, so clicks in the table show up in it directly; no table event
	 * is fired here.
	 */
	public void setOrgAndUserSelectionMap(Map<String, OrgUserMutiSelectionResult> orgAndUserSelectionMap) {
		this.orgAndUserSelectionMap = orgAndUserSelectionMap;
	}
	
	/**
	 * Search the next user matching the search keywords, and return the index of the user.
	 * It matches user name, phone number and organization name, and wraps around to the
	 * beginning of the list if nothing is found after the start position.
	 * 
	 * @param keywords
	 * @param start index of the current match; a negative value searches from the beginning
	 * @return index of the matching row, or -1 if nothing is found
	 */
	public int findNext(String keywords, int start){
		int result = -1;
		
		// Trace: with 5 rows and start 2, rows 3 to 4 are tried first, then on -1 rows 0 to 4, so
		// row 2 itself comes back when it is the only match. A negative start goes straight to the
		// full scan.
		if(start >= 0){
			result = find(keywords, start + 1);
		}
		
		if(result == -1){
			result = find(keywords, 0);
		}
		
		return result;
	}
	
	private int find(String keywords, int start){
		// For each row the tests run name (pinyin-aware), then mobile, then org name, and the
		// first row passing any of them wins. Rows whose org is null are tested on name and mobile
		// only.
		for(int i = start; i < list.size(); i++){
			USMSUser recv = list.get(i);
			if(ComparatorTool.matchPinYin(recv.getName(), keywords)){
			    return i;
			}
			
			if(ComparatorTool.match(recv.getMobile(), keywords)){
				return i;
			}
			
			USMSOrganization org = recv.getOrg();
			if(org != null){
				if(ComparatorTool.match(org.getName(), keywords)){
				    return i;
				}
			}
		}
		
		return -1;
	}
}
