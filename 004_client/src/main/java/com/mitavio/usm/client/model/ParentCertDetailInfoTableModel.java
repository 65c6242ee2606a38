/*
 * Two-column table model showing certificate fields as label and value rows, such as the list
 * RootCertUtils.setRootCert builds.
 */
package com.mitavio.usm.client.model;

import com.mitavio.ui.model.AbstractSimpleObjectTableModel;

public class ParentCertDetailInfoTableModel extends AbstractSimpleObjectTableModel<RootCertInfo>{

	public static final int KEY = 0;
	public static final int VALUE = 1;
	
	private String[] columns = {"字段","值"};
	
	public ParentCertDetailInfoTableModel() {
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
		// Column 0 gives the label and column 1 gives its value, while any other index returns
		// null.
		RootCertInfo info = dataList.get(rowIndex);
		switch (columnIndex) {
		case KEY:
			return info.getKey();
		case VALUE:
			return info.getValue();
		default:
			break;
		}
		return null;
	}

}
