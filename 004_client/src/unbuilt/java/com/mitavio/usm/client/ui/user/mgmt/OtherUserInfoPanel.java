/*
 * A panel that shows a user's creation and last-modification times in two read-only text fields
 * inside a scroll pane. The constructor builds the layout with initComponents, then restyles the
 * fields and the scroll pane with initUI. setUserInfo fills both fields from a user, leaving a
 * field blank when the user or its time is null, and scrolls back to the top-left. clearUserInfo
 * resets the panel through that same path.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.UIUtilities;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.NazcaFormater;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class OtherUserInfoPanel extends JPanel {

	private JDialog jd = null;

	public OtherUserInfoPanel() {
		initComponents();
		initUI();
	}

	public void clearUserInfo() {

		// Goes through setUserInfo, so clearing also resets the scroll position.
		this.setUserInfo(new USMSUser());

	}

	public void setUserInfo(USMSUser user) {
		// A null user blanks both fields instead of failing.
		if (user == null) {
			this.createTimeTxLb.setText("");
			this.updateTimeTxLb.setText("");
		} else {
			// A missing time shows as empty text rather than a formatted value.
			if (user.getCreateTime() == null) {
				this.createTimeTxLb.setText("");
			} else {
				this.createTimeTxLb.setText(NazcaFormater
						.getSimpleDateTimeString(user.getCreateTime(), true));
			}

			if (user.getLastModifyTime() == null) {
				this.updateTimeTxLb.setText("");
			} else {
				this.updateTimeTxLb.setText(NazcaFormater
						.getSimpleDateTimeString(user.getLastModifyTime(), true));
			}
		}
		// Scrolls back to the top-left so that each newly shown user starts from the beginning of
		// the panel.
		jScrollPane1.getHorizontalScrollBar().setValue(0);
		jScrollPane1.getVerticalScrollBar().setValue(0);
	}


	/**
	 * Must run after initComponents, because it restyles the components that method creates.
	 */
	private void initUI() {
		jScrollPane1.setBorder(null);
		UIUtilities.makeItLikeLabel(createTimeTxLb);
		UIUtilities.makeItLikeLabel(updateTimeTxLb);
		// Each scroll step moves 30 pixels instead of the default.
		jScrollPane1.getVerticalScrollBar().setUnitIncrement(30);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jPanel6 = new JPanel();
        jLabel34 = new JLabel();
        jLabel35 = new JLabel();
        createTimeTxLb = new JTextField();
        updateTimeTxLb = new JTextField();

        // A single-row grid lets the scroll pane fill the whole panel.
        setLayout(new GridLayout(1, 0));

        jLabel34.setForeground(new Color(38, 68, 96));
        jLabel34.setText("\u521b\u5efa\u65f6\u95f4\uff1a");

        jLabel35.setForeground(new Color(38, 68, 96));
        jLabel35.setText("\u4fee\u6539\u65f6\u95f4\uff1a");

        // The time fields are display only and cannot be edited.
        createTimeTxLb.setEditable(false);

        updateTimeTxLb.setEditable(false);

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        // The labels sit right-aligned in one column, and the fields sit in a second column that
        // starts at 314 pixels and can stretch without limit.
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel34, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel35, GroupLayout.Alignment.TRAILING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(createTimeTxLb, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 314, Short.MAX_VALUE)
                    .addComponent(updateTimeTxLb))
                .addContainerGap())
        );
        // Each label shares a baseline with its field, the fields are fixed at 21 pixels high, and
        // the bottom gap takes up any extra height.
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel34)
                    .addComponent(createTimeTxLb, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel35)
                    .addComponent(updateTimeTxLb, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The scroll pane wraps the form, so the fields remain reachable when the panel is smaller
        // than its preferred size.
        jScrollPane1.setViewportView(jPanel6);

        add(jScrollPane1);
    }// </editor-fold>//GEN-END:initComponents

    private JTextField createTimeTxLb;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JPanel jPanel6;
    private JScrollPane jScrollPane1;
    private JTextField updateTimeTxLb;
}
