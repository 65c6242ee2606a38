package com.mitavio.usm.common;

/**
 * Lower-case names are what name() returns and valueOf() accepts.
 */
public enum OrganizationType {
	// 组织机构
	org, 
	// 级联节点
	node,
	// 独行组织,相当于组织机构中根结点
	standingAgency
}
