/*
 * Names the three ways deleting an organization can treat its child organizations and users.
 * toString gives a Chinese label for display, while name() still returns the constant identifier.
 */
package com.mitavio.usm.common;

public enum DelOrgActionType {
	/**
	 * 删除子机构及机构中的用户
	 */
	DELETE_CHILD_ORGS_AND_USERS {
		public String toString() {
			return "删除组织机构及其子机构和机构中所有用户";
		}
	},
	/**
	 * 只删除该机构，保留其用户和其子机构及其用户
	 */
	KEEP_CHILD_ORGS_AND_USERS {
		public String toString() {
			return "只删除此组织机构，保留用户和其下属机构及其用户";
		}
	},
	/**
	 * 删除该机构及其子机构，保留用户
	 */
	DELETE_CHILD_ORGS_KEEP_USERS {
		public String toString() {
			return "删除组织机构及其子机构但保留所有用户";
		}
	}
}
