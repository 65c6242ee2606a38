/*
 * Tree whose checkbox clicks are filtered by the current user's view_org permission on each node's
 * organization and by the tree's selection mode before a node's selection is toggled.
 * createMouseListener installs the inner handler; on a left click it finds the row under the
 * pointer, checks that the click landed in the checkbox area, then runs the permission test and
 * the mode test, and only then calls setNodeSelected. Each node's user object is cast to
 * UsmsOrgWrap4TreeUI.
 */
package com.mitavio.usm.client.ui.module.auth;

import com.mitavio.ui.tree.SelectableTree;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.usm.client.UsmsClientContext;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * 根据当前用户的部门查看权限控制节点勾选的<code>SelectableTree</code><br>
 * 
 */
public class SelectableTree4BAP extends SelectableTree {

	/**
	 * Registers one SelectableTreeMouseHandler as this tree's mouse listener.
	 */
	protected void createMouseListener() {
		SelectableTreeMouseHandler moListener = new SelectableTreeMouseHandler();
		addMouseListener(moListener);
	}

	private class SelectableTreeMouseHandler extends MouseAdapter {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void mouseClicked(MouseEvent mEvt) {
			if (isEnabled() && SwingUtilities.isLeftMouseButton(mEvt)) {
				// In mode 1 this handler never toggles a checkbox; modes 2 and 3 are narrowed
				// further below.
				if (selectionMode != 1) {
					// click on a selectablecheckbox
					int row = getRowForLocation(mEvt.getX(), mEvt.getY());
					// getRowForLocation gives -1 when no row lies under the pointer, so clicks on
					// empty space are ignored.
					if (row >= 0) {
						Rectangle bounds = getRowBounds(row);
						Dimension chkboxSize = getMyRenderer().getCheckBoxPreferredSize();
						// The hit box is the checkbox plus a 2-pixel margin at the row's left
						// edge: bounds (20,40) and a 16x16 checkbox give (18,38,20,20), so clicks
						// on the label text do not toggle.
						Rectangle clip = new Rectangle(bounds.x - 2, bounds.y - 2, chkboxSize.width + 4,
								chkboxSize.height + 4);
						if (clip.contains(mEvt.getPoint())) {
							Object obj = getPathForRow(row).getLastPathComponent();
							SelectableTreeNode node = (SelectableTreeNode) obj;

							// 无查看该部门权限时不允许勾选
							USMSUser user = UsmsClientContext.getCurrUser();
							// An organization with a null id skips the permission test and stays
							// clickable.
							if (((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg().getId() != null) {
								boolean hasPermission = user.hasPermissionObject(
										"usms", "view_org",
										USMSOrganization.class.getSimpleName(),
										((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg().getId());
								if (!hasPermission) {
									return;
								}
							}

							// 当前选择模式下不可勾选的节点
							if ((node.isLeaf() && selectionMode == 3)
									|| (!node.isLeaf() && selectionMode == 2)) {
								// Mode 3 rejects leaves and mode 2 rejects branch nodes, so each
								// of those modes lets only one kind of node be toggled.
								return;
							} else {
								// clicked on a checkbox, perform selection
								setNodeSelected(node, !node.isSelected());
							}
						}
					}
				}
			}
		}
	}
}
