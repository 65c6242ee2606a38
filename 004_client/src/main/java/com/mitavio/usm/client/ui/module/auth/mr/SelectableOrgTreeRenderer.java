/*
 * Renders nodes of the organization tree with a checkbox and a fixed organization icon. Nodes the
 * current user lacks view_org permission for get a disabled label and checkbox, and the checkbox
 * is drawn unticked. The base selection backgrounds are made transparent, and paintComponent draws
 * its own rounded gradient behind the label. getTreeCellRendererComponent records the selected and
 * enabled state that the next paintComponent call reads.
 */
package com.mitavio.usm.client.ui.module.auth.mr;

import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.tree.SelectableTreeRenderer;
import com.mitavio.usm.client.UsmsClientContext;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;

public class SelectableOrgTreeRenderer extends SelectableTreeRenderer {

	/**
	 * Gradient pair used when the tree is enabled; the disabled pair below is used when it is not.
	 */
	protected Color selectedTopColor = Color.decode("#8599ae");
	protected Color selectedBtmColor = Color.decode("#697d92");

	protected Color disabledSelectedTopColor = Color.decode("#D9D9D9");
	protected Color disabledSelectedBtmColor = Color.decode("#BFBFBF");

	/**
	 * Written in getTreeCellRendererComponent and read in paintComponent, so painting reflects the
	 * last cell configured.
	 */
	protected boolean selected = false;
	protected boolean enabled = false;

	/**
	 * Loaded once per renderer; every node gets this icon, whether it is a leaf or expanded.
	 */
	private ImageIcon orgNodeIcon = new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/org-small.png"));

	public SelectableOrgTreeRenderer() {
		super();
		this.textSelectionColor = Color.WHITE;
		// With transparent selection colors and setOpaque(false), the base draws no fill, so the
		// gradient in paintComponent is the only selection background.
		this.backgroundSelectionColor = new Color(0, 0, 0, 0);
		this.backgroundNonSelectionColor = new Color(0, 0, 0, 0);
		this.setOpaque(false);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		this.selected = sel;
		// Picks the normal or the grey gradient pair in paintComponent.
		this.enabled = tree.isEnabled();// 设置由外部决定

		// 根据权限决定当前节点是否可选
		// 这儿不用管当前选中，默认无权限的选中状态就是非选中
		boolean hasPermission = true;
		SelectableTreeNode node = (SelectableTreeNode) value;
		USMSUser user = UsmsClientContext.getCurrUser();
		// An organization with a null id keeps hasPermission true.
		if (((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg().getId() != null) {
			hasPermission = user.hasPermissionObject("usms", "view_org",
					USMSOrganization.class.getSimpleName(),
					((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg().getId());
		}

		// The base call runs before the overrides below, so the enabled states, checkbox tick and
		// icon set afterwards replace whatever the base set.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (hasPermission) {
			this.label.setEnabled(true);
			this.chkbox.setEnabled(true);
		} else {
			this.label.setEnabled(false);
			this.chkbox.setEnabled(false);
			// This unticks only the drawn checkbox; the node's own selection is not changed here.
			this.chkbox.setSelected(false);
		}
		this.label.setIcon(orgNodeIcon);
		return this;
	}

	/**
	 * @return 选中背景的起始横坐标（复选框和图标之后）
	 */
	private int getMyLabelStart() {
		// Example: a checkbox 18 wide and a 16-wide icon start the fill at 36; with no icon it
		// starts at 20.
		Icon currentI = label.getIcon();
		if (currentI != null && label.getText() != null) {
			return chkbox.getWidth() + currentI.getIconWidth() + 2;
		}
		return chkbox.getWidth() + 2;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The base paints first, and the selection gradient is then filled over the area from the
		// label start to the right edge.
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;
		if (this.selected) {
			int imageOffset = getMyLabelStart();
			if (this.enabled) {
				g2d.setPaint(new GradientPaint(0, 0, selectedTopColor, 0, getHeight() - 1, selectedBtmColor));
				// A vertical gradient fills the full height with 3x3 rounded corners.
				g2d.fillRoundRect(imageOffset, 0, getWidth() - imageOffset, getHeight(), 3, 3);
			} else {
				g2d.setPaint(new GradientPaint(0, 0, disabledSelectedTopColor, 0, getHeight() - 1,
						disabledSelectedBtmColor));
				g2d.fillRoundRect(imageOffset, 0, getWidth() - imageOffset, getHeight(), 3, 3);
			}
		}
	}

}
