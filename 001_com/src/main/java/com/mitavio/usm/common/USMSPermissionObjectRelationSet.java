/*
 * Records which permission objects are linked to each permission and to each role, in two separate
 * maps of lists. add creates a key's list on first use and skips duplicates, while put replaces a
 * whole list without checks. remove leaves an emptied list in place. Getters and setters hand out
 * and take in the map objects themselves rather than copies.
 */
package com.mitavio.usm.common;

import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSRole;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关系类：权限和权限可操作的用户机构等等
 * 
 *  
 *
 */
public class USMSPermissionObjectRelationSet implements Serializable, Cloneable {

	private static final long serialVersionUID = -7700293050517825093L;

	/**
	 * HashMap keys rely on the equals and hashCode of USMSPermission and USMSRole; if those
	 * methods use fields that change after a key is stored, get may no longer find that key's
	 * list.
	 */
	private Map<USMSPermission, List<USMSPermissionObject>> permissionAndPobjectMap = new HashMap<USMSPermission, List<USMSPermissionObject>>();
	private Map<USMSRole, List<USMSPermissionObject>> roleAndPobjectMap = new HashMap<USMSRole, List<USMSPermissionObject>>();
	
	/**
	 * Replaces any list already stored for p; the given list is stored as is, duplicates included,
	 * and later add calls append to that same list.
	 */
	public void put(USMSPermission p, List<USMSPermissionObject> pobjects) {
		permissionAndPobjectMap.put(p, pobjects);
	}
	
	public void put(USMSRole r, List<USMSPermissionObject> pobjects) {
		roleAndPobjectMap.put(r, pobjects);
	}
	
	/**
	 * Example: on an empty set, add(p, o) creates p's list and returns true; a second add(p, o)
	 * finds o through contains and returns false, leaving one entry.
	 */
	public boolean add(USMSPermission p, USMSPermissionObject pobject) {
		List<USMSPermissionObject> list = permissionAndPobjectMap.get(p);
		if (list == null) {
			list = new ArrayList<USMSPermissionObject>();
			permissionAndPobjectMap.put(p, list);
		}
		if (!list.contains(pobject))
			return list.add(pobject);
		return false;
	}
	
	public boolean add(USMSRole r, USMSPermissionObject pobject) {
		List<USMSPermissionObject> list = roleAndPobjectMap.get(r);
		if (list == null) {
			list = new ArrayList<USMSPermissionObject>();
			roleAndPobjectMap.put(r, list);
		}
		if (!list.contains(pobject))
			return list.add(pobject);
		return false;
	}
	
	/**
	 * Returns false both when p has no list and when pobject is absent; removing the last object
	 * leaves an empty list under p.
	 */
	public boolean remove(USMSPermission p, USMSPermissionObject pobject) {
		List<USMSPermissionObject> list = permissionAndPobjectMap.get(p);
		if (list == null)
			return false;
		return list.remove(pobject);
	}
	
	public boolean remove(USMSRole r, USMSPermissionObject pobject) {
		List<USMSPermissionObject> list = roleAndPobjectMap.get(r);
		if (list == null)
			return false;
		return list.remove(pobject);
	}

	public Map<USMSPermission, List<USMSPermissionObject>> getPermissionPObjectMap() {
		return permissionAndPobjectMap;
	}
	
	public Map<USMSRole, List<USMSPermissionObject>> getRolePObjectMap() {
		return roleAndPobjectMap;
	}

	/**
	 * Setting a null map makes later put, add and remove calls on that map throw a
	 * NullPointerException.
	 */
	public void setPermissionPObjectMap(
			Map<USMSPermission, List<USMSPermissionObject>> map) {
		this.permissionAndPobjectMap = map;
	}
	
	public void setRolePObjectMap(Map<USMSRole, List<USMSPermissionObject>> map) {
		this.roleAndPobjectMap = map;
	}
}
