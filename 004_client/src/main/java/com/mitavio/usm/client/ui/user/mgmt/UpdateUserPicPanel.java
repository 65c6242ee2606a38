/*
 * Lets an operator replace a user's stored picture through a dialog panel. setSelectedUser starts
 * an asynchronous fetch of the current picture, and the query listener moves the left-hand
 * "before" area between waiting, content and failure cards. The add, update and delete buttons
 * only change the right-hand "after" preview, and the confirm button encodes that preview as PNG
 * bytes and sends it through the update agent. The update listener then drives the status area and
 * closes the dialog on success. The constructor loads icons, builds components, creates the card
 * wrapper and registers listeners in that order, and setSelectedUser must run before confirm
 * because confirm reads the selected user's id.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.NToolTip;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.common.OperationPanelState;
import com.mitavio.usm.client.service.async.agent.QueryUserPicAgent;
import com.mitavio.usm.client.service.async.agent.QueryUserPicAgentListener;
import com.mitavio.usm.client.service.async.agent.UpdateUserPicAgent;
import com.mitavio.usm.client.service.async.agent.UpdateUserPicAgentListener;
import com.mitavio.usm.client.util.USMResourceTool;
import com.mitavio.usm.common.USMSUserPic;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UpdateUserPicPanel extends javax.swing.JPanel {
    /**
     * Each of the three buttons has four icons: a normal one, a gray one used as the disabled
     * icon, a hover ("moved") one and a pressed ("clicked") one, all swapped by hand in the
     * handlers and mouse listeners below.
     */
    private final Icon ADD_AVATAR_ICON;
    private final Icon ADD_GRAY_ICON;
    private final Icon ADD_MOVED_ICON;
    private final Icon ADD_CLICKED_ICON;
    private final Icon UPDATE_AVATAR_ICON;
    private final Icon UPDATE_GRAY_ICON;
    private final Icon UPDATE_MOVED_ICON;
    private final Icon UPDATE_CLICKED_ICON;
    private final Icon DELETE_AVATAR_ICON;
    private final Icon DELETE_GRAY_ICON;
    private final Icon DELETE_MOVED_ICON;
    private final Icon DELETE_CLICKED_ICON;
    /**
     * Set only by setSelectedUser; confirm reads its id, so it must be non-null by then.
     */
    private USMSUser selectedUser = null;
    /**
     * Sends the new picture; its results arrive through updateUserPicAgentListener, registered in
     * initAgent.
     */
    private UpdateUserPicAgent updateUserPicAgent = new UpdateUserPicAgent();
    /**
     * Wraps jPanel5's CardLayout; stays null until initUI, so the query listener must not fire
     * before the constructor finishes.
     */
    private CardLayoutWrapper card4pic = null;
    /**
     * Fetches the stored picture for the "before" pane; results arrive through
     * queryUserPicAgentLis.
     */
    private QueryUserPicAgent queryUserPicAgent = new QueryUserPicAgent();

    /**
     *Creates new form UpdateUserPicPanel
     */
    public UpdateUserPicPanel() {
        // All twelve icons are loaded from the classpath before initComponents, so the handlers
        // can swap them without reloading.
        ADD_AVATAR_ICON = new ImageIcon(getClass().
                getResource("/com/mitavio/usm/client/res/addAvatar.png"));
        ADD_GRAY_ICON = new ImageIcon(getClass().
                getResource("/com/mitavio/usm/client/res/addGray.png"));
        ADD_MOVED_ICON = new ImageIcon(getClass().
                getResource("/com/mitavio/usm/client/res/addMoved.png"));
        ADD_CLICKED_ICON = new ImageIcon(getClass().
                getResource("/com/mitavio/usm/client/res/addClicked.png"));
        UPDATE_AVATAR_ICON = new ImageIcon(getClass().
                getResource("/com/mitavio/usm/client/res/updateAvatar.png"));
        UPDATE_GRAY_ICON = new ImageIcon(getClass().
                getResource("/com/mitavio/usm/client/res/updateGray.png"));
        UPDATE_MOVED_ICON = new ImageIcon(getClass().
                getResource("/com/mitavio/usm/client/res/updateMoved.png"));
        UPDATE_CLICKED_ICON = new ImageIcon(getClass().
                getResource("/com/mitavio/usm/client/res/updateClicked.png"));
        DELETE_AVATAR_ICON = new ImageIcon(getClass().
                getResource("/com/mitavio/usm/client/res/deleteAvatar.png"));
        DELETE_GRAY_ICON = new ImageIcon(getClass().
                getResource("/com/mitavio/usm/client/res/deleteGray.png"));
        DELETE_MOVED_ICON = new ImageIcon(getClass().
                getResource("/com/mitavio/usm/client/res/deleteMoved.png"));
        DELETE_CLICKED_ICON = new ImageIcon(getClass().
                getResource("/com/mitavio/usm/client/res/deleteClicked.png"));
        // initUI needs the components from initComponents, and initAgent registers listeners that
        // use the card wrapper created in initUI.
        initComponents();
        initUI();
        initAgent();
    }
    
    /**
     * Records the user and at once starts the remote query keyed by its id. The query listener
     * then shows WAIT and later CONTENT or FAIL. Passing null fails at getId.
     */
    public void setSelectedUser(USMSUser selectedUser) {
        this.selectedUser = selectedUser;
        this.queryUserPicAgent.startRemoteQuery(selectedUser.getId());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        avatarPane1 = new javax.swing.JPanel();
        jPanel15 = new javax.swing.JPanel();
        addAvatarBtn1 = new com.mitavio.ui.NLinkButton();
        updateAvatarBtn1 = new com.mitavio.ui.NLinkButton();
        deleteAvatarBtn1 = new com.mitavio.ui.NLinkButton();
        photoPaneafter = new com.mitavio.ui.NImagePanel();
        jLabel3 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        photoPanebefore = new com.mitavio.ui.NImagePanel();
        waitingPanel4 = new com.mitavio.ui.WaitingPanel();
        failedInfoPanel1 = new com.mitavio.ui.FailedInfoPanel();
        nActionPane1 = new com.mitavio.ui.NActionPane();
        cancelUpdatePicBtn = new javax.swing.JButton();
        confirmUpdatePicBtn = new javax.swing.JButton();

        // Holds the preview image in the center and the column of three link buttons on the east
        // side.
        avatarPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        avatarPane1.setPreferredSize(new java.awt.Dimension(107, 80));
        avatarPane1.setLayout(new java.awt.BorderLayout());

        jPanel15.setBackground(new java.awt.Color(165, 165, 165));
        jPanel15.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jPanel15.setMaximumSize(new java.awt.Dimension(27, 80));
        jPanel15.setMinimumSize(new java.awt.Dimension(27, 80));
        jPanel15.setPreferredSize(new java.awt.Dimension(27, 80));
        jPanel15.setLayout(new java.awt.GridBagLayout());

        // The same resource as ADD_AVATAR_ICON, so the button starts in its normal state; the
        // other two buttons follow the same pattern.
        addAvatarBtn1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/addAvatar.png"))); // NOI18N
        addAvatarBtn1.setText("");
        addAvatarBtn1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addAvatarBtn1ActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(8, 10, 4, 2);
        jPanel15.add(addAvatarBtn1, gridBagConstraints);

        updateAvatarBtn1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/updateAvatar.png"))); // NOI18N
        updateAvatarBtn1.setText("");
        updateAvatarBtn1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateAvatarBtn1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(4, 10, 4, 2);
        jPanel15.add(updateAvatarBtn1, gridBagConstraints);

        deleteAvatarBtn1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/deleteAvatar.png"))); // NOI18N
        deleteAvatarBtn1.setText("");
        deleteAvatarBtn1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteAvatarBtn1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(4, 10, 8, 2);
        jPanel15.add(deleteAvatarBtn1, gridBagConstraints);

        avatarPane1.add(jPanel15, java.awt.BorderLayout.EAST);

        photoPaneafter.setPreferredSize(new java.awt.Dimension(80, 80));

        javax.swing.GroupLayout photoPaneafterLayout = new javax.swing.GroupLayout(photoPaneafter);
        photoPaneafter.setLayout(photoPaneafterLayout);
        photoPaneafterLayout.setHorizontalGroup(
            photoPaneafterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 96, Short.MAX_VALUE)
        );
        photoPaneafterLayout.setVerticalGroup(
            photoPaneafterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 142, Short.MAX_VALUE)
        );

        avatarPane1.add(photoPaneafter, java.awt.BorderLayout.CENTER);

        jLabel3.setText("更新前：");

        jLabel13.setText("更新后：");

        // Card host for the "before" picture. The card names CONTENT, WAIT and FAIL must match the
        // strings passed to card4pic.show.
        jPanel5.setLayout(new java.awt.CardLayout());

        photoPanebefore.setPreferredSize(new java.awt.Dimension(80, 80));

        javax.swing.GroupLayout photoPanebeforeLayout = new javax.swing.GroupLayout(photoPanebefore);
        photoPanebefore.setLayout(photoPanebeforeLayout);
        photoPanebeforeLayout.setHorizontalGroup(
            photoPanebeforeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 103, Short.MAX_VALUE)
        );
        photoPanebeforeLayout.setVerticalGroup(
            photoPanebeforeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 142, Short.MAX_VALUE)
        );

        jPanel5.add(photoPanebefore, "CONTENT");

        waitingPanel4.setPrompt("照片载入中");
        jPanel5.add(waitingPanel4, "WAIT");

        failedInfoPanel1.setFailedInfo("照片载入失败");
        jPanel5.add(failedInfoPanel1, "FAIL");

        cancelUpdatePicBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelUpdatePicBtn.setText("取消");
        cancelUpdatePicBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelUpdatePicBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(cancelUpdatePicBtn);

        confirmUpdatePicBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmUpdatePicBtn.setText("确定");
        confirmUpdatePicBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmUpdatePicBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(confirmUpdatePicBtn);

        // Places the "before" cards on the left and the preview on the right, both 142 pixels
        // high, with the action pane spanning the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jPanel5, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 115, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel13)
                    .addComponent(avatarPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
            .addComponent(nActionPane1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jLabel13))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel5, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(avatarPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(nActionPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Shows the pressed icon while the file chooser is open; addOrUpdateAvatar1 restores the
     * normal icon when it returns.
     */
    private void addAvatarBtn1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addAvatarBtn1ActionPerformed
        this.addAvatarBtn1.setIcon(ADD_CLICKED_ICON);
        addOrUpdateAvatar1(OperationPanelState.add);
    }//GEN-LAST:event_addAvatarBtn1ActionPerformed

    /**
     * Same flow as add; the state argument only chooses which button's icon is restored.
     */
    private void updateAvatarBtn1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_updateAvatarBtn1ActionPerformed
        this.updateAvatarBtn1.setIcon(UPDATE_CLICKED_ICON);
        addOrUpdateAvatar1(OperationPanelState.update);
    }//GEN-LAST:event_updateAvatarBtn1ActionPerformed

    /**
     * Asks for confirmation. On yes, only the local preview is reset to the default avatar;
     * nothing is sent until confirm, which then uploads that default image.
     */
    private void deleteAvatarBtn1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteAvatarBtn1ActionPerformed
        this.deleteAvatarBtn1.setIcon(DELETE_CLICKED_ICON);
        String msg =
                "<html><body>"
                + "<p>确定要删除头像吗?</p>"
                + "<p style=\"font-size:12;margin-top:0;color:#FF6655;\">提示：被删除的头像将不可再恢复！</p>"
                + "</body></html>";
        int result = JOptionPane.showConfirmDialog(this, msg, "询问", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result == JOptionPane.YES_OPTION) {
            photoPaneafter.setImage(USMResourceTool.getDefaultAvatar());
            // Once the preview holds the default avatar, only adding makes sense, so update and
            // delete are disabled.
            addAvatarBtn1.setEnabled(true);
            updateAvatarBtn1.setEnabled(false);
            deleteAvatarBtn1.setEnabled(false);
        }
        // Runs whether the answer was yes or no, so the pressed icon never sticks.
        this.deleteAvatarBtn1.setIcon(DELETE_AVATAR_ICON);
    }//GEN-LAST:event_deleteAvatarBtn1ActionPerformed

    /**
     * Closes the surrounding dialog; also called with a null event after a successful update.
     */
    private void cancelUpdatePicBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelUpdatePicBtnActionPerformed
        JDialogTool.hideJDialog(this);
    }//GEN-LAST:event_cancelUpdatePicBtnActionPerformed

    /**
     * Packs the selected user's id and the PNG encoding of the current preview into a USMSUserPic
     * and hands it to the update agent.
     */
    private void confirmUpdatePicBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_confirmUpdatePicBtnActionPerformed
        //image -> byte[]
        USMSUserPic userPic = new USMSUserPic();
        userPic.setUserId(selectedUser.getId());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // The cast needs the preview's image to be a BufferedImage, which the chooser path
            // supplies through ImageIO.read.
            ImageIO.write((BufferedImage) photoPaneafter.getImage(), "png", baos);
        } catch (IOException ex) {
            ex.printStackTrace();
            // On an encoding failure the error is shown in the action pane and the method returns,
            // so no request is sent.
            NLabelMessageTool.errorMessage(this.nActionPane1.getMsgLabel(), "读取图片失败");
            this.nActionPane1.getMsgLabel().setVisible(true);
            return;
        }
        userPic.setPic(baos.toByteArray());
        // Asynchronous; the outcome is reported through updateUserPicAgentListener.
        updateUserPicAgent.startRemoteQuery(userPic);
    }//GEN-LAST:event_confirmUpdatePicBtnActionPerformed

    /**
     * Opens a single-file chooser filtered to image files, checks the chosen file's size and
     * decodes it into the preview. Both add and update use this same path.
     */
    private void addOrUpdateAvatar1(OperationPanelState type) {
        JFileChooser jfc = new JFileChooser();
        jfc.setMultiSelectionEnabled(false);
        BufferedImage waitingImage = null;
        java.util.List<String> name = new ArrayList<String>();
        Collections.addAll(name, "png", "jpg", "jpeg", "gif");
        jfc.setFileFilter(new javax.swing.filechooser.FileFilter() {

            // Directories are always accepted so the user can browse. A file passes if its
            // lower-cased path contains any listed extension, e.g. "/home/Photo.JPG" becomes
            // "/home/photo.jpg", which contains "jpg".
            public boolean accept(File f) {
                if (f.isFile()) {
                    for (String n : name) {
                        if (f.getPath().toLowerCase().contains(n)) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return true;
                }

            }

            public String getDescription() {
                return "图片";
            }
        });
        // JFileChooser returns 0 (APPROVE_OPTION) when a file was chosen; cancel or error skips
        // straight to the icon reset.
        int isOk = jfc.showOpenDialog(this);
        if (0 == isOk) {
            File file = jfc.getSelectedFile();
            if (file != null) {
                long size = file.length();
                // The limit is 1,048,576 bytes: a file of exactly that size passes, one byte more
                // is rejected and the method returns early.
                if (size > 1024 * 1024) {
                    JOptionPane.showMessageDialog(this, "用户头像大小不能大于1M，请重新选择头像！");
                    return;
                }
                try {
                    // ImageIO.read returns null when no reader recognises the data, and an
                    // IOException also leaves waitingImage null, so both end at the message below.
                    waitingImage = ImageIO.read(file);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (waitingImage == null) {
                    JOptionPane.showMessageDialog(this, "图片类型不正确或图片已经损坏，请重新选择！");
                } else {
                    photoPaneafter.setImage(waitingImage);
                    // With a picture in the preview, add is disabled and update and delete are
                    // enabled.
                    addAvatarBtn1.setEnabled(false);
                    updateAvatarBtn1.setEnabled(true);
                    deleteAvatarBtn1.setEnabled(true);
                }
            }
        }
        // Reached on every path except the oversize return, putting the pressed button back to its
        // normal icon.
        if (OperationPanelState.add == type) {
            this.addAvatarBtn1.setIcon(ADD_AVATAR_ICON);
        } else if (OperationPanelState.update == type) {
            this.updateAvatarBtn1.setIcon(UPDATE_AVATAR_ICON);
        }
    }

    //用户图片修改代理监听器
    private UpdateUserPicAgentListener updateUserPicAgentListener =
            new UpdateUserPicAgentListener() {
        // Disables confirm and cancel so the panel can't be resubmitted or closed while the update
        // is running.
        public void onUpdateStart() {
            nActionPane1.getWaitingProcess().setIndeterminate(true);
            nActionPane1.getWaitingProcess().setVisible(true);
            nActionPane1.getMsgLabel().setVisible(true);
            NLabelMessageTool.infoMessage(nActionPane1.getMsgLabel(), "正在修改...");
            confirmUpdatePicBtn.setEnabled(false);
            cancelUpdatePicBtn.setEnabled(false);
        }

        // Shows the success message, then waits on a separate thread before re-enabling the
        // buttons and closing the dialog.
        public void onUpdateSuccess() {
            nActionPane1.getWaitingProcess().setIndeterminate(false);
            nActionPane1.getWaitingProcess().setVisible(false);
            nActionPane1.getMsgLabel().setVisible(true);
            NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(), "修改成功!");
            new Thread() {

                @Override
                public void run() {
                    // Runs off the Swing event thread so sleepIfNecessary does not freeze the UI;
                    // the work after it is posted back with invokeLater because Swing components
                    // must be changed on that thread.
                    new TimeFairy().sleepIfNecessary();
                    SwingUtilities.invokeLater(
                            new Runnable() {

                                public void run() {
                                    // Buttons are re-enabled before closing so the panel is usable
                                    // if the dialog is shown again.
                                    confirmUpdatePicBtn.setEnabled(true);
                                    cancelUpdatePicBtn.setEnabled(true);
                                    cancelUpdatePicBtnActionPerformed(null);
                                }
                            });
                }
            }.start();
        }

        // Shows the message from the agent and re-enables both buttons so the user can retry or
        // cancel.
        public void onUpdateFailed(String msg, int code) {
            nActionPane1.getWaitingProcess().setIndeterminate(false);
            nActionPane1.getWaitingProcess().setVisible(false);
            nActionPane1.getMsgLabel().setVisible(true);
            NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), msg);
            confirmUpdatePicBtn.setEnabled(true);
            cancelUpdatePicBtn.setEnabled(true);
        }


    };
    /**
     * Drives the "before" card area and sets the button states from whether a stored picture
     * exists.
     */
    private QueryUserPicAgentListener queryUserPicAgentLis =
            new QueryUserPicAgentListener() {

        // Shows the waiting card until a result or failure arrives.
        public void onStartQuery() {
            card4pic.show("WAIT");
        }

        // A non-null picture with bytes is decoded into the "before" pane and enables update but
        // not add. A null result or null bytes shows the default avatar and enables only add.
        public void onFetchedResult(USMSUserPic userPic) {
            if (userPic != null && userPic.getPic() != null) {
                try {
                    addAvatarBtn1.setEnabled(false);
                    updateAvatarBtn1.setEnabled(true);
                    deleteAvatarBtn1.setEnabled(false);
                    BufferedImage stored = ImageIO.read(new ByteArrayInputStream(userPic.
                            getPic()));
                    // ImageIO.read returns null for bytes in an unknown format; the early return
                    // keeps the CONTENT card from replacing FAIL.
                    if (stored == null) {
                        card4pic.show("FAIL");
                        return;
                    }
                    photoPanebefore.setImage(stored);
                } catch (IOException ex) {
                    // A picture that fails to decode is logged and the FAIL card is shown.
                    Logger.getLogger(UserInfoPanel.class.getName()).log(Level.SEVERE, null, ex);
                    card4pic.show("FAIL");
                    return;
                }
            } else {
                addAvatarBtn1.setEnabled(true);
                updateAvatarBtn1.setEnabled(false);
                deleteAvatarBtn1.setEnabled(false);
                photoPanebefore.setImage(USMResourceTool.getDefaultAvatar());
            }
            // The CONTENT card is shown on both branches once a picture is set, replacing the WAIT
            // card from onStartQuery.
            card4pic.show("CONTENT");
        }

        // A remote failure shows only the failure card; the button states keep their previous
        // values.
        public void onFetchResultFailed(String msg, int code) {
            card4pic.show("FAIL");
        }
    };

    /**
     * Registers both agent listeners. The hover listeners swap icons only while a button is
     * enabled, so a disabled button keeps its gray icon.
     */
    private void initAgent() {
        this.updateUserPicAgent.addListener(updateUserPicAgentListener);
        this.queryUserPicAgent.addListener(queryUserPicAgentLis);
        // Entering shows the hover icon and leaving restores the normal one.
        this.addAvatarBtn1.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent evt) {
                if (addAvatarBtn1.isEnabled()) {
                    addAvatarBtn1.setIcon(ADD_MOVED_ICON);
                }
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                if (addAvatarBtn1.isEnabled()) {
                    addAvatarBtn1.setIcon(ADD_AVATAR_ICON);
                }
            }
        });
        this.updateAvatarBtn1.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent evt) {
                if (updateAvatarBtn1.isEnabled()) {
                    updateAvatarBtn1.setIcon(UPDATE_MOVED_ICON);
                }
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                if (updateAvatarBtn1.isEnabled()) {
                    updateAvatarBtn1.setIcon(UPDATE_AVATAR_ICON);
                }
            }
        });
        this.deleteAvatarBtn1.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent evt) {
                if (deleteAvatarBtn1.isEnabled()) {
                    deleteAvatarBtn1.setIcon(DELETE_MOVED_ICON);
                }
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                if (deleteAvatarBtn1.isEnabled()) {
                    deleteAvatarBtn1.setIcon(DELETE_AVATAR_ICON);
                }
            }
        });
    }

    /**
     * Starts the preview at the default avatar, hides the status label and progress bar until an
     * update runs, and creates the card wrapper over jPanel5.
     */
    private void initUI() {
        this.photoPaneafter.setImage(USMResourceTool.getDefaultAvatar());
        this.nActionPane1.getMsgLabel().setVisible(false);
        this.nActionPane1.getWaitingProcess().setVisible(false);
        this.card4pic = new CardLayoutWrapper(jPanel5);
        NToolTip.attach(this.addAvatarBtn1, "添加头像");
        NToolTip.attach(this.updateAvatarBtn1, "修改头像");
        NToolTip.attach(this.deleteAvatarBtn1, "删除头像");
        // Swing paints these gray icons whenever the buttons are disabled by the enable/disable
        // logic above.
        this.addAvatarBtn1.setDisabledIcon(this.ADD_GRAY_ICON);
        this.updateAvatarBtn1.setDisabledIcon(this.UPDATE_GRAY_ICON);
        this.deleteAvatarBtn1.setDisabledIcon(this.DELETE_GRAY_ICON);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.mitavio.ui.NLinkButton addAvatarBtn1;
    private javax.swing.JPanel avatarPane1;
    private javax.swing.JButton cancelUpdatePicBtn;
    private javax.swing.JButton confirmUpdatePicBtn;
    private com.mitavio.ui.NLinkButton deleteAvatarBtn1;
    private com.mitavio.ui.FailedInfoPanel failedInfoPanel1;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel15;
    /**
     * Card host for the "before" picture, driven through card4pic.
     */
    private javax.swing.JPanel jPanel5;
    private com.mitavio.ui.NActionPane nActionPane1;
    /**
     * Preview of the picture that confirm will encode and send.
     */
    private com.mitavio.ui.NImagePanel photoPaneafter;
    /**
     * Shows the picture fetched for the selected user, or the default avatar when none is stored.
     */
    private com.mitavio.ui.NImagePanel photoPanebefore;
    private com.mitavio.ui.NLinkButton updateAvatarBtn1;
    private com.mitavio.ui.WaitingPanel waitingPanel4;
    // End of variables declaration//GEN-END:variables
    
    
    
}
