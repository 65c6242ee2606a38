/*
 * Table model of certificates with name, issuer, validity and status columns. The validity and
 * status cells both depend on the certificate's isUserCertStatus flag.
 */
package com.mitavio.usm.client.model;

import com.mitavio.ui.model.AbstractSimpleObjectTableModel;
import com.mitavio.usm.model.Cert;

import java.text.SimpleDateFormat;

public class UserCertTableModel extends AbstractSimpleObjectTableModel<Cert>{

	public static final int CERT_NAME = 0;
	public static final int ISSUER = 1;
	public static final int END_TIME = 2;
	public static final int STATUS = 3;
	
	private String[] columns = {"证书名称","颁发者","到期日期","状态"};
	
	public UserCertTableModel() {
		super(null);
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Cert info = dataList.get(rowIndex);
		switch (columnIndex) {
		case CERT_NAME:
			return info.getName();
		case ISSUER:
			return info.getIssuer();
		case END_TIME:
			SimpleDateFormat s=new SimpleDateFormat("yyyy-MM-dd");
			// When the flag is true the cell shows the start and end dates joined by the word for
			// "to", and when it is false it shows only dashes.
			if(info.isUserCertStatus())
				return s.format(info.getStartTime()) + "到" + s.format(info.getEndTime());
			else
				return "------";
		case STATUS:
			// true shows the label for normal and false shows the label for voided.
			if(info.isUserCertStatus())
				return "正常";
			else
				return "已作废";
		default:
			break;
		}
		return null;
	}

}
