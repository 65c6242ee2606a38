/*
 * Renders sync list entries: for a SyncEvent it builds the text from the start time, the sync type
 * and the status. A "syncing" event gets bold text and the syncing icon; any other status gets the
 * list font and the finished icon, with "failed" also turning the text red on unselected rows.
 */
package com.mitavio.usm.client.renderer;

import com.mitavio.ui.laf.blueocean.NazcaListDefaultCellRenderer;
import com.mitavio.usm.model.SyncEvent;
import com.mitavio.util.NazcaFormater;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

/**
 * 同步事件列表渲染器：显示事件开始时间和同步方式，正在同步的事件加粗并标明“同步中”，失败的事件用红色显示
 */
public class SyncLogListCellRenderer extends NazcaListDefaultCellRenderer {

	private static final Color FAILED_COLOR = new Color(193, 54, 48);

	/**
	 * Both images are read once per renderer instance from the classpath, not once per cell.
	 */
	private Icon syncingIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/start-sync.png"));
	private Icon finishedIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/sync-mgmt.png"));

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// Must run first so the label is configured before the text, font and icon below.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// The left padding is set on every call, for non-SyncEvent values too, since the one label
		// is reused for every row.
		label.setBorder(new EmptyBorder(0, 10, 0, 0));

		if (value instanceof SyncEvent) {
			SyncEvent event = (SyncEvent) value;
			// A null start time gives empty time text, so the row then starts with the type, e.g.
			// " 自动 (失败)".
			String time = event.getStartTime() == null ? "" : NazcaFormater.getChineseDateTimeString(event.getStartTime());
			// "manual" maps to " 手动" and "auto" to " 自动"; any other type, null included, adds
			// nothing. The leading space separates the type from the time.
			String type = "manual".equals(event.getType()) ? " 手动" : ("auto".equals(event.getType()) ? " 自动" : "");
			// "syncing" is the status StatusSyncPanel treats as still running.
			if ("syncing".equals(event.getStatus())) {
				label.setText(time + type + " (同步中)");
				label.setFont(list.getFont().deriveFont(Font.BOLD));
				label.setIcon(syncingIcon);
			} else {
				label.setText(time + type + ("failed".equals(event.getStatus()) ? " (失败)" : ""));
				// Font and icon are reset in this branch because the label is reused: a row drawn
				// after a syncing one would otherwise stay bold with the syncing icon.
				label.setFont(list.getFont());
				label.setIcon(finishedIcon);
			}
			// Selected rows keep the foreground the superclass call set, so the red never replaces
			// the selection colours.
			if (!isSelected) {
				label.setForeground("failed".equals(event.getStatus()) ? FAILED_COLOR : list.getForeground());
			}
		}
		return this;
	}
}
