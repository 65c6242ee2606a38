/*
 * Orders USMSUser objects ascending by sortOrder, with equal orders tied; both arguments are cast,
 * so any other type throws ClassCastException.
 */
package com.mitavio.usm.client.util;

import com.mitavio.usm.model.USMSUser;

import java.util.Comparator;

/**
 * 排序工具类，用来对列表进行自定义排序
 */
public class ListComparatorTool implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		USMSUser u1 = (USMSUser) o1;
		USMSUser u2 = (USMSUser) o2;
		if(u1.getSortOrder() > u2.getSortOrder()){
			return 1;
		}else if(u1.getSortOrder() == u2.getSortOrder()){
			return 0;
		}else{
			return -1;
		}
	}
}
