/*
 * Builds a read-only panel that shows one permission's name, ID, priority, creation time and
 * description. The values are set once in the constructor through the private setPermission, so
 * the panel's content never changes after construction. A missing priority, creation time or
 * description is shown as empty text, while the name and ID are passed to their labels as they
 * are.
 */
package com.mitavio.usm.client.ui.module.mgmt;

import com.mitavio.usm.model.USMSPermission;
import com.mitavio.util.NazcaFormater;

/**
 * 权限详细信息面板：显示一个权限的名称、ID、优先级、描述和创建时间。
 * 角色管理面板和添加模块向导的角色步骤把它放进权限链接的弹出提示中。
 */
public class PermissionDetailPanel extends javax.swing.JPanel {

    /** Creates new form PermissionDetailPanel */
    public PermissionDetailPanel(USMSPermission permission) {
        // initComponents must run first, because the labels and text area that setPermission fills
        // are created there.
        initComponents();
        setPermission(permission);
    }

    /**
     * permission must not be null, since every line calls a getter on it. Priority is shown
     * through toString and the creation time through the shared Chinese date-time formatter.
     */
    private void setPermission(USMSPermission permission) {
        nameTxLb.setText(permission.getName());
        pidTxLb.setText(permission.getPid());
        priorityTxLb.setText(permission.getPriority() == null ? "" : permission.getPriority().toString());
        createTimeTxLb.setText(permission.getCreateTime() == null ? ""
                : NazcaFormater.getChineseDateTimeString(permission.getCreateTime()));
        descTxA.setText(permission.getDesc() == null ? "" : permission.getDesc());
        // Moves the caret back to the start so a long description is shown from its first line
        // rather than scrolled down.
        descTxA.setCaretPosition(0);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        nameTxLb = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        pidTxLb = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        priorityTxLb = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        createTimeTxLb = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        descTxA = new javax.swing.JTextArea();

        // Transparent, with 6-pixel top and bottom and 8-pixel side padding and a fixed preferred
        // size of 280 by 190, so the panel keeps the same size for every permission.
        setBorder(javax.swing.BorderFactory.createEmptyBorder(6, 8, 6, 8));
        setOpaque(false);
        setPreferredSize(new java.awt.Dimension(280, 190));

        jLabel1.setText("权限名称：");

        nameTxLb.setText("jLabel6");

        jLabel2.setText("权限ID：");

        pidTxLb.setText("jLabel7");

        jLabel3.setText("优先级：");

        priorityTxLb.setText("jLabel8");

        jLabel4.setText("创建时间：");

        createTimeTxLb.setText("jLabel9");

        jLabel5.setText("描述：");

        // Read-only, three rows high, wrapping at word boundaries, so a long description scrolls
        // vertically instead of widening the panel.
        descTxA.setEditable(false);
        descTxA.setColumns(20);
        descTxA.setLineWrap(true);
        descTxA.setRows(3);
        descTxA.setWrapStyleWord(true);
        jScrollPane1.setViewportView(descTxA);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Labels form a right-aligned column; the value labels and the description scroll pane
        // start at a width of 190 and take any extra width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(nameTxLb, javax.swing.GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                    .addComponent(pidTxLb, javax.swing.GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                    .addComponent(priorityTxLb, javax.swing.GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                    .addComponent(createTimeTxLb, javax.swing.GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)))
        );
        // Rows are stacked with small gaps. The description scroll pane starts at a height of 60
        // and takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(nameTxLb))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(pidTxLb))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(priorityTxLb))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(createTimeTxLb))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel5)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel createTimeTxLb;
    /**
     * The only component setPermission writes to that also needs its caret reset after the text is
     * set.
     */
    private javax.swing.JTextArea descTxA;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel nameTxLb;
    private javax.swing.JLabel pidTxLb;
    private javax.swing.JLabel priorityTxLb;
    // End of variables declaration//GEN-END:variables
}
