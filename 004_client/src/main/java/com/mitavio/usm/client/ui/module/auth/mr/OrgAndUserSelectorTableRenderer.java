/*
 * Renders cells of the organization and user selection table. For each cell it sets the inherited
 * matched flag against the current keyword and the inherited checked flag from model column 0 of
 * the same row. It also swaps the status column's text for an icon. Column positions follow
 * ConfigManager.hasOrg(), the same switch OrgAndUserCheckTableModel uses for its column layout, so
 * the two must agree.
 */
package com.mitavio.usm.client.ui.module.auth.mr;

import com.mitavio.ui.laf.blueocean.NazcaTableDefaultCellRenderer;
import com.mitavio.usm.client.ConfigManager;
import com.mitavio.usm.client.util.ComparatorTool;
import com.mitavio.usm.common.UserStatus;

import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class OrgAndUserSelectorTableRenderer extends NazcaTableDefaultCellRenderer {

	/**
	 * 当前用于匹配高亮的关键字
	 */
	private String keyword = "";

	public OrgAndUserSelectorTableRenderer() {
		// DialogInput is a monospaced logical font; the label keeps its existing size and only the
		// family and style change.
		label.setFont(new Font("DialogInput", Font.PLAIN, label.getFont().getSize()));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.
	 * swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The base renderer prepares the label first; the steps below then adjust it.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (value != null) {
			// A pinyin match is set first as the default for every column; the text columns in the
			// switch below replace it with a plain match.
			matched = ComparatorTool.matchPinYin(value.toString(), keyword);
		}

		// The view row is converted to a model row so that sorting or filtering does not read the
		// checkbox of a different user.
		checked = (Boolean) table.getModel().getValueAt(table.convertRowIndexToModel(row), 0);

		// One renderer instance draws every cell, so the icon and alignment are reset here;
		// without this, the status icon and centering would carry over into other columns.
		label.setIcon(null);
		label.setHorizontalAlignment(SwingConstants.LEADING);
		if (ConfigManager.hasOrg()) {
			switch (column) {
			case OrgAndUserCheckTableModel.CHECKBOX:
				break;
			case OrgAndUserCheckTableModel.WITH_ORG_LOGIN_ID:
				matched = ComparatorTool.match(value.toString(), keyword);
				break;
			case OrgAndUserCheckTableModel.WITH_ORG_NAME:
				if (value != null) {
					matched = ComparatorTool.match(value.toString(), keyword);
				}
				break;
			case OrgAndUserCheckTableModel.WITH_ORG_ORG:
				if (value != null) {
					matched = ComparatorTool.match(value.toString(), keyword);
				}
				break;
			case OrgAndUserCheckTableModel.WITH_ORG_STATE:
				// A normal status shows mark.png and a disabled status shows mark-no.png, with the
				// text cleared; any other status keeps the base text, and the cell is centered
				// either way.
				if (UserStatus.normal == (UserStatus) value) {
					label.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/mark.png")));
					label.setText("");
				} else if (UserStatus.disabled == (UserStatus) value) {
					label.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/mark-no.png")));
					label.setText("");
				}
				label.setHorizontalAlignment(SwingConstants.CENTER);
				break;
			default:
				break;
			}
		} else {
			// Without organizations, email and mobile columns are shown and the status column
			// moves to index 5.
			switch (column) {
			case OrgAndUserCheckTableModel.CHECKBOX:
				break;
			case OrgAndUserCheckTableModel.WITHOUT_ORG_LOGIN_ID:
				matched = ComparatorTool.match(value.toString(), keyword);
				break;
			case OrgAndUserCheckTableModel.WITHOUT_ORG_NAME:
				if (value != null) {
					matched = ComparatorTool.match(value.toString(), keyword);
				}
				break;
			case OrgAndUserCheckTableModel.WITHOUT_ORG_EMAIL:
				if (value != null) {
					matched = ComparatorTool.match(value.toString(), keyword);
				}
				break;
			case OrgAndUserCheckTableModel.WITHOUT_ORG_MOBILE:
				if (value != null) {
					matched = ComparatorTool.match(value.toString(), keyword);
				}
				break;
			case OrgAndUserCheckTableModel.WITHOUT_ORG_STATE:
				if (UserStatus.normal == (UserStatus) value) {
					label.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/mark.png")));
					label.setText("");
				} else if (UserStatus.disabled == (UserStatus) value) {
					label.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/mark-no.png")));
					label.setText("");
				}
				label.setHorizontalAlignment(SwingConstants.CENTER);
				break;
			default:
				break;
			}
		}
		return this;
	}

	/**
	 * 设置用于匹配高亮的关键字
	 * 
	 * @param keyword
	 */
	public void setKeyword(String keyword) {
		// Only stores the keyword; cells pick it up the next time the table repaints them.
		this.keyword = keyword;
	}

}
