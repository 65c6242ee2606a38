/*
 * Shows one user's profile, read-only, in a scrollable Swing panel: a header with a photo, name,
 * gender and department, and below it rows of captions and uneditable fields. setUserInfo copies
 * each property of the given USMSUser into its field, blanking any that is null or empty, and
 * starts an asynchronous photo query for that user's id through a QueryUserPicAgent created once
 * per panel. The agent reports back through the listener in lis, which switches a three-card area
 * between waiting, photo and failure views and decodes the returned bytes into the photo pane.
 * Passing null, or calling clearUserInfo, blanks the text fields without starting a query.
 * Department rows are hidden when ConfigManager.hasOrg() is false.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.ConfigManager;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.service.async.agent.QueryUserPicAgent;
import com.mitavio.usm.client.service.async.agent.QueryUserPicAgentListener;
import com.mitavio.usm.client.util.USMResourceTool;
import com.mitavio.usm.common.USMSUserPic;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.NazcaFormater;
import com.mitavio.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

/**
 * 用户基本信息面板
 */
public class BasicUserInfoPanel extends javax.swing.JPanel {

    private JDialog jd = null;
    /**
     * One agent serves the panel for its whole life: every non-null setUserInfo call reuses it,
     * and its callbacks go to lis.
     */
    private QueryUserPicAgent queryUserPicAgent = null;
    /**
     * Wraps the card layout of jPanel1, whose cards are named CONTENT, WAIT and FAIL where they
     * are added in initComponents. The listener selects cards by those names, so renaming a card
     * means changing both places.
     */
    private CardLayoutWrapper card4pic = null;

    /**
     * Order matters here: initComponents must run first because initUI and the card wrapper use
     * the components it creates, jPanel1 in particular. lis is already set when addListener runs,
     * because instance field initializers execute before the constructor body. card4pic is read
     * only inside the callbacks, so it just has to be set before the first query starts.
     */
    public BasicUserInfoPanel() {
        initComponents();
        initUI();
        card4pic = new CardLayoutWrapper(jPanel1);
        queryUserPicAgent = new QueryUserPicAgent();
        queryUserPicAgent.addListener(lis);
    }

    /**
     * Same as setUserInfo(null): blanks every text field and resets the scroll position, but
     * starts no photo query.
     */
    public void clearUserInfo() {
        setUserInfo(null);
    }

    /**
     * For a null user every text field is emptied. Otherwise the photo query starts first, and
     * then each field is filled from its property, with empty text for any null or empty value so
     * nothing from the previous user remains. In both cases it ends by scrolling back to the
     * top-left and laying the panel out again.
     */
    public void setUserInfo(USMSUser user) {
        if (user == null) {
            // Both the header labels and the detail fields are emptied; the photo area is not
            // touched on this path.
            nameLb.setText("");
            genderLb.setText("");
            orgLb.setText("");

            loginNameTxLb.setText("");
            realNameTxLb.setText("");
            genderTxLb.setText("");
            nationTxLb.setText("");
            birthdayTxLb.setText("");
            identityCardTxLb.setText("");
            jobPositionTxLb.setText("");
            jobTitleTxLb.setText("");
            employeeNumTxLb.setText("");
            mobileTxLb.setText("");
            telephoneTxLb.setText("");
            emailTxLb.setText("");

            orgTxLb.setText("");
            orgSetTxLb.setText("");
        } else {
            // The query runs asynchronously and its callbacks update the photo cards later, so the
            // text below is filled while the photo is still loading. Each call starts a new query
            // with this user's id.
            queryUserPicAgent.startRemoteQuery(user.getId());

            // nameLb is the large header name; the same name also goes into realNameTxLb further
            // down.
            if (StringUtil.isEmpty(user.getName())) {
                nameLb.setText("");
            } else {
                nameLb.setText(user.getName());
            }

            // Gender is matched exactly and case-sensitively: "male" shows the localized
            // Gender_Male text and "female" the Gender_Female text. Anything else, for example
            // "Male" or "unknown", leaves the header line blank.
            if (StringUtil.isEmpty(user.getGender())) {
                genderLb.setText("");
            } else if ("male".equals(user.getGender())) {
                genderLb.setText(NBundle.getString("Gender_Male"));
            } else if ("female".equals(user.getGender())) {
                genderLb.setText(NBundle.getString("Gender_Female"));
            } else {
                genderLb.setText("");
            }

            // A user with no org, or with an org that has no name, gets an empty header line. The
            // same test is repeated for orgTxLb below.
            if (user.getOrg() == null || StringUtil.isEmpty(user.getOrg().getName())) {
                orgLb.setText("");
            } else {
                orgLb.setText(user.getOrg().getName());
            }
            
            // 用户基本信息

            // 登录名
            if (user.getLoginName() == null || user.getLoginName().isEmpty()) {
                // The test here is null or zero length only, so a value made only of spaces is
                // shown as it stands.
                loginNameTxLb.setText("");
            } else {
                loginNameTxLb.setText(user.getLoginName());
            }

            // 姓名
            if (user.getName() == null || user.getName().isEmpty()) {
                realNameTxLb.setText("");
            } else {
                realNameTxLb.setText(user.getName());
            }

            // 员工编号
            if (user.getEmployeeNumber() == null || user.getEmployeeNumber().isEmpty()) {
                employeeNumTxLb.setText("");
            } else {
                employeeNumTxLb.setText(user.getEmployeeNumber());
            }

            // 职位
            if (user.getJobPosition() == null || user.getJobPosition().isEmpty()) {
                jobPositionTxLb.setText("");
            } else {
                jobPositionTxLb.setText(user.getJobPosition());
            }

            // 职称
            if (user.getJobTitle() == null || user.getJobTitle().isEmpty()) {
                jobTitleTxLb.setText("");
            } else {
                jobTitleTxLb.setText(user.getJobTitle());
            }

            // 身份证号
            if (user.getIdentityCardNumber() == null || user.getIdentityCardNumber().isEmpty()) {
                identityCardTxLb.setText("");
            } else {
                identityCardTxLb.setText(user.getIdentityCardNumber());

            }

            // 电子邮箱
            if (user.getEmail() == null || user.getEmail().isEmpty()) {
                emailTxLb.setText("");
            } else {
                emailTxLb.setText(user.getEmail());
            }

            // 固定电话
            if (user.getWorkPhone() == null || user.getWorkPhone().isEmpty()) {
                telephoneTxLb.setText("");
            } else {
                telephoneTxLb.setText(user.getWorkPhone());
            }

            // 移动电话
            if (user.getMobile() == null || user.getMobile().isEmpty()) {
                mobileTxLb.setText("");
            } else {
                mobileTxLb.setText(user.getMobile());
            }

            // 性别
            if (StringUtil.isEmpty(user.getGender())) {
                // Same exact, case-sensitive mapping as the header, so genderLb and genderTxLb
                // always end up with the same text.
                genderTxLb.setText("");
            } else if ("male".equals(user.getGender())) {
                genderTxLb.setText(NBundle.getString("Gender_Male"));
            } else if ("female".equals(user.getGender())) {
                genderTxLb.setText(NBundle.getString("Gender_Female"));
            } else {
                genderTxLb.setText("");
            }

            // 民族
            if (StringUtil.isEmpty(user.getNation())) {
                nationTxLb.setText("");
            } else {
                nationTxLb.setText(user.getNation());
            }

            // 出生日期
            if (user.getBirthday() == null) {
                birthdayTxLb.setText("");
            } else {
                // NazcaFormater.getSimpleDateString decides how the date is written; this line
                // only guards against a null birthday.
                birthdayTxLb.setText(NazcaFormater.getSimpleDateString(user.getBirthday()));
            }

            // 所属部门
            if (user.getOrg() == null || StringUtil.isEmpty(user.getOrg().getName())) {
                orgTxLb.setText("");
            } else {
                orgTxLb.setText(user.getOrg().getName());
            }

            // 兼职部门集合
            if (user.getPartTimeOrgSet() == null || user.getPartTimeOrgSet().size() == 0) {
                // Null and empty lists both give an empty field. The size check also guarantees
                // the builder below is non-empty before its last character is removed.
                orgSetTxLb.setText("");
            } else {
                // Builds a comma-separated list of part-time department names. For departments
                // named A and B the loop yields "A,B," and deleteCharAt drops the final comma to
                // give "A,B". A null name is appended as the text null, as StringBuilder does for
                // a null String.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < user.getPartTimeOrgSet().size(); i++) {
                    sb.append(user.getPartTimeOrgSet().get(i).getName()).append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                // orgSetTxLb wraps its lines, so a long list makes this row taller.
                orgSetTxLb.setText(sb.toString());
            }
        }

        // Both scroll bars are reset after every call, null included, so a newly shown user starts
        // at the top instead of at the previous scroll position.
        jScrollPane1.getHorizontalScrollBar().setValue(0);
        jScrollPane1.getVerticalScrollBar().setValue(0);
        // validate re-runs the layout because the wrapping text areas can change height with their
        // new text; repaint then redraws the panel.
        validate();
        repaint();
    }

    /**
     * Runs once after initComponents. It shows the default avatar before any photo is fetched,
     * removes the scroll pane's border, styles the fields, speeds up scrolling and hides the
     * department rows when ConfigManager.hasOrg() returns false.
     */
    private void initUI() {
        photoPane3.setWaitingTime(0);
        photoPane3.setImage(USMResourceTool.getDefaultAvatar());

        // Removing the border lets the scrolled content sit directly against this panel's edges.
        jScrollPane1.setBorder(null);
        // 美化Label
        UIUtilities.makeItLikeLabel(loginNameTxLb);
        // All eleven JTextFields go through makeItLikeLabel. The email and part-time department
        // text areas and orgTxLb are not passed to it.
        UIUtilities.makeItLikeLabel(realNameTxLb);
        UIUtilities.makeItLikeLabel(genderTxLb);
        UIUtilities.makeItLikeLabel(nationTxLb);
        UIUtilities.makeItLikeLabel(birthdayTxLb);
        UIUtilities.makeItLikeLabel(identityCardTxLb);
        UIUtilities.makeItLikeLabel(jobPositionTxLb);
        UIUtilities.makeItLikeLabel(jobTitleTxLb);
        UIUtilities.makeItLikeLabel(employeeNumTxLb);
        UIUtilities.makeItLikeLabel(mobileTxLb);
        UIUtilities.makeItLikeLabel(telephoneTxLb);
        // 让滚动条滚动更快一点
        jScrollPane1.getVerticalScrollBar().setUnitIncrement(30);

        // Only the department captions and the lower department fields are hidden. The orgLb line
        // in the header stays visible and is still filled by setUserInfo.
        if (!ConfigManager.hasOrg()) {
            jLabel28.setVisible(false);
            jLabel29.setVisible(false);
            orgTxLb.setVisible(false);
            orgSetTxLb.setVisible(false);
        }
    }

    /**
     * Maps the photo query's events to cards of jPanel1: WAIT on start, CONTENT after a result,
     * and FAIL on an error.
     */
    private QueryUserPicAgentListener lis = new QueryUserPicAgentListener() {
        @Override
        public void onStartQuery() {
            card4pic.show("WAIT");
        }

        @Override
        public void onFetchedResult(USMSUserPic userPic) {

            // A missing record and a record with no bytes both fall back to the default avatar, so
            // a user without a photo does not keep the previous user's image.
            if (userPic != null && userPic.getPic() != null) {

                try {
                    // ImageIO.read decodes the raw bytes, in any format the installed image
                    // readers support, into the image shown on the CONTENT card.
                    photoPane3.setImage(ImageIO.read(new ByteArrayInputStream(userPic.getPic())));
                } catch (IOException ex) {
                    // On a read error the panel falls back to the default avatar, and the content
                    // card is still shown below.
                    Logger.getLogger(BasicUserInfoPanel.class
                            .getName()).log(Level.SEVERE, null, ex);
                    photoPane3.setImage(USMResourceTool.getDefaultAvatar());
                }
            } else {
                photoPane3.setImage(USMResourceTool.getDefaultAvatar());
            }

            // Reached after both the decode path and the fallback path, so the waiting card is
            // replaced once a result arrives.
            card4pic.show("CONTENT");
        }

        @Override
        public void onFetchResultFailed(String msg, int code) {
            // Only the card changes here: msg and code are not displayed, and photoPane3 keeps
            // whatever image it had, hidden behind the FAIL card.
            card4pic.show("FAIL");
        }
    };

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every component, then configures them and builds the layout. jPanel6 holds the
        // header and the caption rows and becomes the viewport of jScrollPane1, which is the only
        // child of this panel.
        jLabel1 = new javax.swing.JLabel();
        jLabel17 = new javax.swing.JLabel();
        genderTxLb = new javax.swing.JTextField();
        jLabel16 = new javax.swing.JLabel();
        realNameTxLb = new javax.swing.JTextField();
        jLabel28 = new javax.swing.JLabel();
        orgTxLb = new javax.swing.JTextPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel6 = new javax.swing.JPanel();
        jLabel14 = new javax.swing.JLabel();
        loginNameTxLb = new javax.swing.JTextField();
        nationTxLb = new javax.swing.JTextField();
        jLabel18 = new javax.swing.JLabel();
        birthdayTxLb = new javax.swing.JTextField();
        jLabel19 = new javax.swing.JLabel();
        identityCardTxLb = new javax.swing.JTextField();
        jLabel20 = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        jobPositionTxLb = new javax.swing.JTextField();
        jLabel22 = new javax.swing.JLabel();
        jobTitleTxLb = new javax.swing.JTextField();
        jLabel23 = new javax.swing.JLabel();
        employeeNumTxLb = new javax.swing.JTextField();
        jLabel24 = new javax.swing.JLabel();
        mobileTxLb = new javax.swing.JTextField();
        telephoneTxLb = new javax.swing.JTextField();
        jLabel25 = new javax.swing.JLabel();
        jLabel26 = new javax.swing.JLabel();
        jLabel29 = new javax.swing.JLabel();
        orgLb = new javax.swing.JLabel();
        genderLb = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        photoPane3 = new com.mitavio.ui.NImagePanel();
        waitingPanel1 = new com.mitavio.ui.WaitingPanel();
        failedInfoPanel1 = new com.mitavio.ui.FailedInfoPanel();
        nameLb = new javax.swing.JLabel();
        emailTxLb = new javax.swing.JTextArea();
        orgSetTxLb = new javax.swing.JTextArea();

        jLabel1.setText("jLabel1");

        // Each caption label uses the same RGB foreground (38, 68, 96); the captions' text is
        // written as Unicode escapes.
        jLabel17.setForeground(new java.awt.Color(38, 68, 96));
        jLabel17.setText("\u3000\u3000\u6027\u522b\uff1a"); // NOI18N

        // The value fields are read-only, and setUserInfo is the only code here that changes their
        // text.
        genderTxLb.setEditable(false);

        jLabel16.setForeground(new java.awt.Color(38, 68, 96));
        jLabel16.setText("\u771f\u5b9e\u59d3\u540d\uff1a"); // NOI18N

        realNameTxLb.setEditable(false);

        jLabel28.setForeground(new java.awt.Color(38, 68, 96));
        jLabel28.setText("\u6240\u5c5e\u90e8\u95e8\uff1a");

        orgTxLb.setEditable(false);
        orgTxLb.setOpaque(false);

        // One row with as many columns as there are children; with the scroll pane as the only
        // child, it fills the whole panel.
        setLayout(new java.awt.GridLayout(1, 0));

        // Horizontal scrolling is turned off, and setUserInfo also resets the horizontal bar to 0
        // on every call.
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        jLabel14.setForeground(new java.awt.Color(38, 68, 96));
        jLabel14.setText("\u767b\u5f55\u540d\u79f0\uff1a"); // NOI18N

        loginNameTxLb.setEditable(false);

        nationTxLb.setEditable(false);

        jLabel18.setForeground(new java.awt.Color(38, 68, 96));
        jLabel18.setText("\u3000\u3000\u6c11\u65cf\uff1a"); // NOI18N

        birthdayTxLb.setEditable(false);

        jLabel19.setForeground(new java.awt.Color(38, 68, 96));
        jLabel19.setText("\u51fa\u751f\u65e5\u671f\uff1a"); // NOI18N

        identityCardTxLb.setEditable(false);

        jLabel20.setForeground(new java.awt.Color(38, 68, 96));
        jLabel20.setText("\u8eab\u4efd\u8bc1\u53f7\uff1a"); // NOI18N

        jLabel21.setForeground(new java.awt.Color(38, 68, 96));
        jLabel21.setText("\u3000\u3000\u804c\u4f4d\uff1a"); // NOI18N

        jobPositionTxLb.setEditable(false);

        jLabel22.setForeground(new java.awt.Color(38, 68, 96));
        jLabel22.setText("\u3000\u3000\u804c\u79f0\uff1a"); // NOI18N

        jobTitleTxLb.setEditable(false);

        jLabel23.setForeground(new java.awt.Color(38, 68, 96));
        jLabel23.setText("\u5458\u5de5\u7f16\u53f7\uff1a"); // NOI18N

        employeeNumTxLb.setEditable(false);

        jLabel24.setForeground(new java.awt.Color(38, 68, 96));
        jLabel24.setText("\u79fb\u52a8\u7535\u8bdd\uff1a"); // NOI18N

        mobileTxLb.setEditable(false);

        telephoneTxLb.setEditable(false);

        jLabel25.setForeground(new java.awt.Color(38, 68, 96));
        jLabel25.setText("\u56fa\u5b9a\u7535\u8bdd\uff1a"); // NOI18N

        jLabel26.setForeground(new java.awt.Color(38, 68, 96));
        jLabel26.setText("\u7535\u5b50\u90ae\u7bb1\uff1a"); // NOI18N

        jLabel29.setForeground(new java.awt.Color(38, 68, 96));
        jLabel29.setText("\u517c\u804c\u90e8\u95e8\uff1a");

        // A tiny preferred width with a 21-pixel height. The horizontal group lets these header
        // labels stretch up to Short.MAX_VALUE, so their real width comes from the layout.
        orgLb.setPreferredSize(new java.awt.Dimension(6, 21));

        genderLb.setPreferredSize(new java.awt.Dimension(6, 21));

        // Card layout for the photo area. The three cards added below share its 126 by 142 space,
        // which matches the gaps in the photo pane's own layout.
        jPanel1.setLayout(new java.awt.CardLayout());

        photoPane3.setPreferredSize(new java.awt.Dimension(80, 80));

        javax.swing.GroupLayout photoPane3Layout = new javax.swing.GroupLayout(photoPane3);
        photoPane3.setLayout(photoPane3Layout);
        photoPane3Layout.setHorizontalGroup(
            photoPane3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 126, Short.MAX_VALUE)
        );
        photoPane3Layout.setVerticalGroup(
            photoPane3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 142, Short.MAX_VALUE)
        );

        // These card names must match the strings passed to card4pic.show in the listener.
        jPanel1.add(photoPane3, "CONTENT");

        // The waiting and failure panels carry Chinese prompts for "photo loading" and "photo
        // failed to load".
        waitingPanel1.setPrompt("照片载入中");
        jPanel1.add(waitingPanel1, "WAIT");

        failedInfoPanel1.setFailedInfo("照片载入失败");
        jPanel1.add(failedInfoPanel1, "FAIL");

        // Font style 0 is Font.PLAIN; size 18 makes the name the largest text in the header.
        nameLb.setFont(new java.awt.Font("宋体", 0, 18)); // NOI18N
        nameLb.setPreferredSize(new java.awt.Dimension(6, 21));

        // A single-row, 20-column text area that wraps its lines, so a long address makes the row
        // taller. Its vertical group uses the preferred height instead of the fixed 21 pixels the
        // text fields get.
        emailTxLb.setEditable(false);
        emailTxLb.setColumns(20);
        emailTxLb.setLineWrap(true);
        emailTxLb.setRows(1);

        // Same wrapping set-up as emailTxLb, here for the comma-joined list of part-time
        // departments.
        orgSetTxLb.setEditable(false);
        orgSetTxLb.setColumns(20);
        orgSetTxLb.setLineWrap(true);
        orgSetTxLb.setRows(1);

        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        // Horizontally, the caption labels form a right-aligned column and the value fields a
        // column after them. The header row places the 126-pixel photo area next to the stretching
        // name, gender and org labels.
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel24, javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel23, javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel22, javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel21, javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel20, javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel25, javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel26, javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel19, javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel14, javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel18, javax.swing.GroupLayout.Alignment.TRAILING))
                            .addComponent(jLabel29, javax.swing.GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(emailTxLb, javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(telephoneTxLb, javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(mobileTxLb, javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(employeeNumTxLb, javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jobTitleTxLb, javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jobPositionTxLb, javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(identityCardTxLb, javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(birthdayTxLb, javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(nationTxLb, javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(loginNameTxLb)
                            .addComponent(orgSetTxLb)))
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(genderLb, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(nameLb, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(orgLb, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Vertically, the photo area starts at the container gap while the header labels start 20
        // pixels down, followed by 18 pixels of space before the rows. Each row aligns its caption
        // and field on their text baseline.
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel6Layout.createSequentialGroup()
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(nameLb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(genderLb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(orgLb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel14)
                    .addComponent(loginNameTxLb, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel18)
                    .addComponent(nationTxLb, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel19)
                    .addComponent(birthdayTxLb, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel20)
                    .addComponent(identityCardTxLb, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel21)
                    .addComponent(jobPositionTxLb, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel22)
                    .addComponent(jobTitleTxLb, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel23)
                    .addComponent(employeeNumTxLb, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel24)
                    .addComponent(mobileTxLb, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel25)
                    .addComponent(telephoneTxLb, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel26)
                    .addComponent(emailTxLb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel29)
                    .addComponent(orgSetTxLb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // jPanel6 becomes the scrolled content, so initUI's scroll settings and the resets in
        // setUserInfo act on it.
        jScrollPane1.setViewportView(jPanel6);

        add(jScrollPane1);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField birthdayTxLb;
    private javax.swing.JTextArea emailTxLb;
    private javax.swing.JTextField employeeNumTxLb;
    private com.mitavio.ui.FailedInfoPanel failedInfoPanel1;
    private javax.swing.JLabel genderLb;
    private javax.swing.JTextField genderTxLb;
    private javax.swing.JTextField identityCardTxLb;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel29;
    /**
     * The card container that card4pic switches between the photo, waiting and failure panels.
     */
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jobPositionTxLb;
    private javax.swing.JTextField jobTitleTxLb;
    private javax.swing.JTextField loginNameTxLb;
    private javax.swing.JTextField mobileTxLb;
    private javax.swing.JLabel nameLb;
    private javax.swing.JTextField nationTxLb;
    private javax.swing.JLabel orgLb;
    private javax.swing.JTextArea orgSetTxLb;
    private javax.swing.JTextPane orgTxLb;
    /**
     * Holds either the fetched photo or the default avatar; it is the CONTENT card of jPanel1.
     */
    private com.mitavio.ui.NImagePanel photoPane3;
    private javax.swing.JTextField realNameTxLb;
    private javax.swing.JTextField telephoneTxLb;
    private com.mitavio.ui.WaitingPanel waitingPanel1;
    // End of variables declaration//GEN-END:variables
}
