/*
 * Read-only panel that shows a user's creation time, last modification time and description inside
 * a vertical scroll area. The constructor builds the components and layout, then applies extra
 * styling, which must come second because it works on the components just created. setUserInfo
 * fills the three fields and shows an empty string for a null user or any missing value. It then
 * scrolls back to the top-left; clearUserInfo routes through it.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.UIUtilities;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.NazcaFormater;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.LayoutStyle;

public class OtherUserInfoPanel extends javax.swing.JPanel 
{

    private JDialog jd = null;   
    
    /** Creates new form OtherUserInfoPanel */
    public OtherUserInfoPanel() 
    {
        initComponents();
        initUI();
    }
    
    public void clearUserInfo()
    {
        // Passes a fresh user rather than null, so the per-field checks in setUserInfo decide what
        // each field shows.
        setUserInfo(new USMSUser());
    }
    
    public void setUserInfo(USMSUser user)
    {
        // A null user blanks all three fields.
        if(user == null){
            this.createTimeTxLb.setText("");
            this.updateTimeTxLb.setText("");
            this.describeTxLb.setText("");
        }else{
            if(user.getCreateTime() == null){
                this.createTimeTxLb.setText("");
            }else{
                this.createTimeTxLb.setText(NazcaFormater.getSimpleDateTimeString(user.getCreateTime(), true));
            }

            if(user.getLastModifyTime() == null){
                this.updateTimeTxLb.setText("");
            }else{
                this.updateTimeTxLb.setText(NazcaFormater.getSimpleDateTimeString(user.getLastModifyTime(), true));
            }

            // Null and empty descriptions both end up as an empty field.
            if(user.getDescription() == null || user.getDescription().isEmpty()){
                this.describeTxLb.setText("");
            }else{
                this.describeTxLb.setText(user.getDescription());
            }
        }
        
        // Scroll back to the top-left so a newly shown user starts at the first row instead of
        // where the previous one was left.
        jScrollPane1.getHorizontalScrollBar().setValue(0);
        this.jScrollPane1.getVerticalScrollBar().setValue(0);
        // Re-lays out because the wrapping description area can change height with the new text.
        validate();
        repaint();
    }
    
    private void initUI()
    {
        // Removes the scroll pane border; only the two time fields get the label-like treatment,
        // not the description area.
        this.jScrollPane1.setBorder(null);
        UIUtilities.makeItLikeLabel(this.createTimeTxLb);
        UIUtilities.makeItLikeLabel(this.updateTimeTxLb);
        // Each scroll step moves 30 pixels.
        this.jScrollPane1.getVerticalScrollBar().setUnitIncrement(30);
    }
    
    
    
    

    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel6 = new javax.swing.JPanel();
        jLabel34 = new javax.swing.JLabel();
        jLabel35 = new javax.swing.JLabel();
        createTimeTxLb = new javax.swing.JTextField();
        updateTimeTxLb = new javax.swing.JTextField();
        jLabel27 = new javax.swing.JLabel();
        describeTxLb = new javax.swing.JTextArea();

        setLayout(new java.awt.BorderLayout());

        // Only vertical scrolling is offered; the horizontal bar never appears.
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        jLabel34.setForeground(new java.awt.Color(38, 68, 96));
        jLabel34.setText("创建时间：");

        jLabel35.setForeground(new java.awt.Color(38, 68, 96));
        jLabel35.setText("修改时间：");

        createTimeTxLb.setEditable(false);

        updateTimeTxLb.setEditable(false);

        jLabel27.setForeground(new java.awt.Color(38, 68, 96));
        jLabel27.setText("用户描述：");

        // Wrapping text area of one row by default; its height follows the number of wrapped
        // lines.
        describeTxLb.setEditable(false);
        describeTxLb.setColumns(20);
        describeTxLb.setLineWrap(true);
        describeTxLb.setRows(1);

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        // Two columns: labels right-aligned in the first, fields stretching to any width in the
        // second. The description's preferred width of 1, with its minimum tied to it, stops long
        // text from widening the column, so it wraps to whatever width the column gets.
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel35, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel27, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel34, GroupLayout.Alignment.TRAILING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(updateTimeTxLb, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                    .addComponent(createTimeTxLb)
                    .addComponent(describeTxLb, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Rows are baseline-aligned label/field pairs. The time fields are fixed at 21 pixels
        // tall, the description takes its preferred height, and the bottom gap of 12 can stretch
        // to fill leftover space.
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
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel27)
                    .addComponent(describeTxLb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(12, Short.MAX_VALUE))
        );
        // The whole form panel is the scrolled view, and the scroll pane fills this panel.
        jScrollPane1.setViewportView(jPanel6);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents
   


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField createTimeTxLb;
    private javax.swing.JTextArea describeTxLb;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel34;
    private javax.swing.JLabel jLabel35;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField updateTimeTxLb;
    // End of variables declaration//GEN-END:variables
}
