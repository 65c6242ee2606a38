package com.mitavio.usm.client.renderer;

import com.mitavio.ui.laf.blueocean.NazcaTableDefaultCellRenderer;
import com.mitavio.usm.client.model.LogTableModel;
import com.mitavio.util.NazcaFormater;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * 日志表格渲染器：记录时间按中文日期时间格式显示，失败的操作结果用红色显示
 */
public class LogTableRenderer extends NazcaTableDefaultCellRenderer {

	/**
	 * 失败结果的文字颜色
	 */
	private static final Color FAILED_COLOR = new Color(193, 54, 48);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// The renderer is shared by all cells, so colour and alignment are set on every call.
		label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		label.setHorizontalAlignment(SwingConstants.LEADING);

		if (value instanceof Date) {
			label.setText(NazcaFormater.getChineseDateTimeString((Date) value));
		} else {
			label.setText(value == null ? "" : value.toString());
		}

		// Columns are counted in model terms, so a moved column keeps its rendering.
		int modelColumn = table.convertColumnIndexToModel(column);
		if (modelColumn == LogTableModel.OPERATE_RESULT && value != null) {
			String result = value.toString();
			// UsmResultType texts of failed operations end with 失败, or name the error (用户不存在,
			// 用户密码错误, 用户已被禁用, 原密码输入错误, 添加用户已存在).
			if (!isSelected && !result.endsWith("成功")) {
				label.setForeground(FAILED_COLOR);
			}
			label.setHorizontalAlignment(SwingConstants.CENTER);
		} else if (modelColumn == LogTableModel.OPERATOR_IP || modelColumn == LogTableModel.LOG_TIME) {
			label.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return this;
	}
}
