/*
 * Turns a certificate into an ordered list of label and value rows for display in a two-column
 * table.
 */
package com.mitavio.usm.client.model;

import com.mitavio.usm.model.Cert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RootCertUtils {

	/**
	 * Returns ten rows in fixed order: name, issuer, validity start, validity end, user, unit,
	 * organization, address, province or city, and country. A null certificate gives an empty
	 * list.
	 */
	public static List<RootCertInfo> setRootCert(Cert cert){
		List<RootCertInfo> rciList =new ArrayList<>();
		if (cert!=null) {  
			// Created on each call, it formats dates as a four-digit year, two-digit month and
			// two-digit day joined by hyphens.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  
			RootCertInfo rootCertInfo1 = new RootCertInfo();
			rootCertInfo1.setKey("证书名称");
			rootCertInfo1.setValue(cert.getName());
			rciList.add(rootCertInfo1);
			
			RootCertInfo rootCertInfo2 = new RootCertInfo();
			rootCertInfo2.setKey("颁发者");
			rootCertInfo2.setValue(cert.getIssuer());
			rciList.add(rootCertInfo2);
			
			// 转换日期对象为日期字符串  
			RootCertInfo rootCertInfo4 = new RootCertInfo();
			rootCertInfo4.setKey("有效期从");
			// Only the two validity dates are turned into text here, while the other values go to
			// setValue exactly as the certificate returns them.
			rootCertInfo4.setValue(dateFormat.format(cert.getStartTime()));
			rciList.add(rootCertInfo4);
			
			RootCertInfo rootCertInfo5 = new RootCertInfo();
			// The label is only the word for "to", so it reads as the second half of the preceding
			// "valid from" row.
			rootCertInfo5.setKey("到");
			rootCertInfo5.setValue(dateFormat.format(cert.getEndTime()));
			rciList.add(rootCertInfo5);
			
			RootCertInfo rootCertInfo6 = new RootCertInfo();
			rootCertInfo6.setKey("使用者");
			rootCertInfo6.setValue(cert.getUserId());
			rciList.add(rootCertInfo6);
			
			RootCertInfo rootCertInfo7 = new RootCertInfo();
			rootCertInfo7.setKey("单位名称");
			rootCertInfo7.setValue(cert.getUnitName());
			rciList.add(rootCertInfo7);
			
			RootCertInfo rootCertInfo8 = new RootCertInfo();
			rootCertInfo8.setKey("组织机构");
			rootCertInfo8.setValue(cert.getOrganizationName());
			rciList.add(rootCertInfo8);
			
			RootCertInfo rootCertInfo9 = new RootCertInfo();
			rootCertInfo9.setKey("地址");
			rootCertInfo9.setValue(cert.getAddress());
			rciList.add(rootCertInfo9);
			
			RootCertInfo rootCertInfo10 = new RootCertInfo();
			rootCertInfo10.setKey("省(市)");
			rootCertInfo10.setValue(cert.getCitiesAndProvince());
			rciList.add(rootCertInfo10);
			
			RootCertInfo rootCertInfo11 = new RootCertInfo();
			rootCertInfo11.setKey("国家");
			rootCertInfo11.setValue(cert.getCountryName());
			rciList.add(rootCertInfo11);
		}
		
		return rciList;
	}
	
}
