/*
 * Table model listing hardware-key binding records in four columns (key ID, key type, binding way
 * and binding state), each row read from the inherited data list.
 */
package com.mitavio.usm.client.model;

import com.mitavio.ui.model.AbstractSimpleObjectTableModel;
import com.mitavio.usm.common.BindingState;
import com.mitavio.usm.model.UserHWKeyBindingInfo;

public class BindingListTableModel extends AbstractSimpleObjectTableModel<UserHWKeyBindingInfo>{

	/**
	 * 密钥ID
	 */
	public static final int KEY_ID = 0;
	/**
	 * 类型
	 */
	public static final int KEY_TYPE = 1;
	/**
	 * 绑定方式
	 */
	public static final int BINDING_WAY = 2;
	/**
	 * 绑定状态
	 */
	public static final int BINDING_STATUS = 3;

	private String[] columns = {"ID","类型","绑定方式","绑定状态"};
	
	public BindingListTableModel() {
		super(null);
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int column) {
		// The column index must be 0 to 3, and anything else throws
		// ArrayIndexOutOfBoundsException.
		return columns[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		UserHWKeyBindingInfo info = dataList.get(rowIndex);
		switch (columnIndex) {
		case KEY_ID:
			return info.getHwKeyId();
		case KEY_TYPE:
			return info.getHwKeyType();
		case BINDING_WAY:
			return info.getBindingType();
		case BINDING_STATUS:
			// Only a state string equal to the name of BindingState.cert shows cert, and any other
			// string, including null, shows id.
			if (BindingState.cert.name().equals(info.getBindingState())) {
				return BindingState.cert;
			}else {
				return BindingState.id;
			}
		default:
			break;
		}
		return null;
	}

}
