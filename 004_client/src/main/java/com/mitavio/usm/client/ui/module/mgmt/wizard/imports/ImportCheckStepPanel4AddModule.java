/*
 * Runs the file-selection step of a wizard that imports permissions and permission groups for a
 * module from a spreadsheet. The user can save a bundled template. The user can also pick an .xls
 * file, and chooseFileBtnActionPerformed then starts a thread that queues analysisExcelFile onto
 * the Swing event thread. That method checks every data row, looks for pid and name clashes in
 * permissionMap through pgroupList, and builds new groups for unknown group names. It publishes
 * the rows, the groups and a PermissionImportValidateResult into the wizard context and sets the
 * success flag that forwardable and onNext return. initGuide, setPgroupList and setPermissionMap
 * must run before a file is analysed, since the analysis dereferences wizard, permissionMap and
 * pgroupList.
 */
package com.mitavio.usm.client.ui.module.mgmt.wizard.imports;

import com.mitavio.ui.JLinkLabel;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.NProcessingPanel;
import com.mitavio.ui.UIUtilities;
import com.mitavio.usm.client.UsmsClientContext;
import com.mitavio.usm.client.ui.module.mgmt.agent.ValidateImportWapperAgent;
import com.mitavio.usm.common.PermissionImportValidateResult;
import com.mitavio.usm.common.PermissionImportValidateWrapper;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.util.OpenBrowser;
import com.mitavio.util.TimeFairy;
import com.mitavio.wizard.GuideStep;
import com.mitavio.wizard.Wizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * A Swing panel used as one GuideStep. The outcome of the latest analysis is kept in success and
 * the parsed rows in validateWrappers, so the wizard navigation methods can read them.
 */
public class ImportCheckStepPanel4AddModule extends JPanel implements GuideStep {

    /**
     * Set by initGuide and null until then. It is used to read and write the shared wizard context
     * and to ask the wizard to re-check this step.
     */
    private Wizard wizard = null;
    /**
     * True only after an analysis that finished without field errors and with at least one valid
     * row. forwardable and onNext both return it.
     */
    private boolean success = false;
    /**
     * Makes onShow reset the widgets only on the first display, so returning to this step keeps
     * the previous log and file path.
     */
    private boolean first = true;
    /**
     * Rows parsed by the latest analysis. onNext and onBack write this list into the wizard
     * context, and onShow replaces it from there.
     */
    List<PermissionImportValidateWrapper> validateWrappers = null;
    /**
     * Maps a group name to a new group that will be created for it. It is cleared at the start of
     * each analysis, and the same instance is handed to result and to the wizard context.
     */
    Map<String, USMSPermissionGroup> nameKeyPgroupMap = new HashMap<String, USMSPermissionGroup>();
    /**
     * A single result object reused across analyses; each successful run overwrites its map and
     * wrapper list.
     */
    PermissionImportValidateResult result = new PermissionImportValidateResult();
    private ValidateImportWapperAgent validateAgent = new ValidateImportWapperAgent();

    /**
     * Existing groups of the module, searched by exact name. isKnownGroup tolerates null, but
     * getPerListIdByName iterates over it without a null check.
     */
    private List<USMSPermissionGroup> pgroupList;
    /**
     * Existing permissions keyed by group id. It is used only for the pid and name clash check,
     * and that check is skipped while the map is empty.
     */
    private Map<String, List<USMSPermission>> permissionMap;

    /**
     * Builds the widgets first, because the waiting icon it hides is created in initComponents.
     */
    public ImportCheckStepPanel4AddModule() {
        initComponents();
        waitingIconPanel.setVisible(false);
    }

    /**
     * Stores the given list reference as is; a later change to the caller's list is seen here.
     */
    public void setPgroupList(List<USMSPermissionGroup> pgList) {
        this.pgroupList = pgList;
    }

    /**
     * Stores the given map reference as is; it must be set before analysis, because
     * analysisExcelFile calls isEmpty on it.
     */
    public void setPermissionMap(Map<String, List<USMSPermission>> pMap) {
        this.permissionMap = pMap;
    }

    /**
     * Swaps the progress widgets for the result caption and message and re-enables the file button
     * that analysisExcelFile disables. Every way out of analysisExcelFile goes through here.
     */
    private void analysisFinished() {
        progressBar.setVisible(false);
        progressCap.setVisible(false);
        resultCap.setVisible(true);
        resultMsgLb.setVisible(true);
        chooseFileBtn.setEnabled(true);
    }

    /**
     * 此方法用来生成界面
     */
    private void initComponents() {
        jPanel8 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jSeparator1 = new JSeparator();
        downloadBtn = new JLinkLabel();
        jLabel5 = new JLabel();
        chooseFileBtn = new JButton();
        jScrollPane1 = new JScrollPane();
        logPane = new JTextPane();
        jLabel3 = new JLabel();
        fileTxfd = new JTextField();
        jLabel4 = new JLabel();
        resultCap = new JLabel();
        resultMsgLb = new JLabel();
        progressCap = new JLabel();
        progressBar = new JProgressBar();
        waitingIconPanel = new NProcessingPanel();

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
                jPanel8Layout.createParallelGroup(Alignment.LEADING).addGap(0, 674, Short.MAX_VALUE));
        jPanel8Layout.setVerticalGroup(
                jPanel8Layout.createParallelGroup(Alignment.LEADING).addGap(0, 289, Short.MAX_VALUE));

        jLabel1.setText("<html>本向导将协助您通过选择Excel文件导入权限组和权限。请选择您要导入的Excel文件，系统将自动开始分析文件格式。分析成功后，您将可以开始导入。</html>");

        jLabel2.setForeground(new Color(181, 87, 91));
        jLabel2.setText("提示：如果您没有模板格式文件，请");

        downloadBtn.setForeground(new Color(73, 102, 154));
        downloadBtn.setText("点击这里");
        downloadBtn.setActiveColor(new Color(113, 147, 208));
        downloadBtn.setClickColor(new Color(73, 102, 154));
        downloadBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                downloadBtnActionPerformed(evt);
            }
        });

        jLabel5.setForeground(new Color(181, 87, 91));
        jLabel5.setText("下载Excel模板文件。");

        chooseFileBtn.setText("选择文件并开始分析");
        chooseFileBtn.setPreferredSize(new Dimension(161, 25));
        chooseFileBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chooseFileBtnActionPerformed(evt);
            }
        });

        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setOpaque(false);

        logPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        logPane.setEditable(false);
        // Placeholder log text only. onShow clears it on the first display, and each analysis
        // clears it again.
        logPane.setText("开始分析文件。。。\n分析文件成功。。。\n正在准备数据。。。");
        logPane.setOpaque(false);
        jScrollPane1.setViewportView(logPane);

        jLabel3.setText("要导入的文件：");

        fileTxfd.setEditable(false);

        jLabel4.setText("分析日志：");

        resultCap.setText("分析结果：");

        resultMsgLb.setText("数据格式完全正确！请点击“下一步”查看具体分析的结果。");

        progressCap.setText("分析进度：");

        // The preset value and caption are replaced when an analysis starts, which resets the bar
        // to 1.
        progressBar.setValue(50);
        progressBar.setString("正在分析结构...");
        progressBar.setStringPainted(true);

        // Rows from top to bottom: intro text, template hint with link, separator, file row, log,
        // progress row, result row.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Captions sit in a right-aligned first column, and the controls fill a second column that
        // stretches with the panel.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jLabel2)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(downloadBtn, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(jLabel5))
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                                        .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                                        .addComponent(jSeparator1, GroupLayout.Alignment.LEADING)
                                                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                                                        .addComponent(jLabel4)
                                                                        .addComponent(progressCap)
                                                                        .addComponent(resultCap)
                                                                        .addComponent(jLabel3, GroupLayout.Alignment.LEADING))
                                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                                        .addGroup(layout.createSequentialGroup()
                                                                                .addComponent(waitingIconPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                                                .addComponent(resultMsgLb))
                                                                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                                                        .addComponent(fileTxfd)
                                                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                                                        .addComponent(chooseFileBtn, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                                                                                .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING))))))
                                .addGap(18, 18, 18)))
        );
        // Only the log scroll pane grows vertically (preferred height 142). The separator is fixed
        // at 10 pixels and the file field at 20.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(downloadBtn, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel5))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                                        .addComponent(fileTxfd, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel3)
                                        .addComponent(chooseFileBtn, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(jLabel4)
                                        .addComponent(jScrollPane1, -1, 142, Short.MAX_VALUE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(progressCap))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                                        .addComponent(waitingIconPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(resultCap)
                                        .addComponent(resultMsgLb))
                                .addContainerGap())
        );
    }

    /**
     * Copies the bundled template resource into a file the user chooses, in 1 KB chunks. It asks
     * before overwriting an existing file, then opens either the file or its folder. Any failure
     * is printed and reported to the user.
     */
    private void downloadBtnActionPerformed(ActionEvent evt) {
        String lastPath = UsmsClientContext.getLastPath();
        final JFileChooser chooser = new JFileChooser();
        // Preselects a default file name inside the folder last used by the client.
        chooser.setSelectedFile(new File(lastPath + File.separator + "权限组和权限导入模板.xls"));
        chooser.setMultiSelectionEnabled(false);
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            File select = chooser.getSelectedFile();
            // If the user declines to replace an existing file, the method returns and nothing is
            // written.
            if (select.exists()) {
                if (!UIUtilities.yesNoDlg(ImportCheckStepPanel4AddModule.this,
                        "询问",
                        "文件已存在？是否替换目标文件？", "替换已有文件", "不替换", true)) {
                    return;
                }
            }
            try {
                FileOutputStream fos = new FileOutputStream(select);
                // Read from the classpath. If the resource is missing, getResourceAsStream returns
                // null, the read below throws, and the catch shows the failure dialog.
                InputStream is = this.getClass().
                        getResourceAsStream("/com/mitavio/usm/extres/import-template.xls");
                byte[] buf = new byte[1024];
                int len = 0;
                // Copies until read reports no more bytes, writing only the len bytes filled in
                // each pass.
                while ((len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.close();
                is.close();
                // "Yes" opens the saved file itself; "No" opens the folder that contains it.
                if (UIUtilities.yesNoDlg(ImportCheckStepPanel4AddModule.this,
                        "保存成功", "模板保存成功！请选择接下来的操作？", "打开该文件",
                        "打开所在文件夹", true)) {
                    OpenBrowser.runApp(select.getAbsoluteFile());
                } else {
                    OpenBrowser.runApp(select.getParentFile().getAbsoluteFile());
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(ImportCheckStepPanel4AddModule.this,
                        "模板保存失败！", "错误", JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    /**
     * Lets the user pick one spreadsheet, shows its path, and then runs the analysis. The helper
     * thread does no parsing itself: after the TimeFairy call it queues the work with invokeLater,
     * so the analysis and all widget updates run on the event dispatch thread.
     */
    private void chooseFileBtnActionPerformed(ActionEvent evt) {
        String lastPath = UsmsClientContext.getLastPath();
        final JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File(lastPath));
        chooser.setMultiSelectionEnabled(false);
        chooser.setAcceptAllFileFilterUsed(false);
        // The only filter offered, because the accept-all filter is switched off above.
        chooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                // Accepts directories so the user can navigate. Files pass when the name is longer
                // than 4 characters and its last "xls" ends the name: "data.xls" has length 8 and
                // lastIndexOf 5 = 8-3, so it passes, while "data.xlsx" gives 5 against 6 and is
                // hidden. The match is case-sensitive and needs no dot.
                if (f.isDirectory() || (f.getName().length() > 4 &&
                        f.getName().lastIndexOf("xls") == f.getName().length() - 3)) {
                    return true;
                }
                return false;
            }

            public String getDescription() {
                return "Excel文件";
            }
        });
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            final File selectFile = chooser.getSelectedFile();
            // Relabels the button so that a further click reads as choosing again and
            // re-analysing.
            chooseFileBtn.setText("重新选择文件并分析");
            fileTxfd.setText(selectFile.getAbsolutePath());
            progressBar.setString("正在检查数据结构");
            // Queued onto the event thread; analysisExcelFile clears the log when it starts, which
            // wipes this line.
            appendGoodNewsLog("成功打开文件，开始检查数据结构...");
            // The thread only waits and hands off. Because selectFile is final, the queued task
            // analyses exactly the file chosen in this dialog.
            new Thread("analysis excel file") {

                @Override
                public void run() {
                    new TimeFairy(1000).sleepIfNecessary();
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            try {
                                // analysisExcelFile opens and closes the workbook itself and
                                // reports every outcome in the UI before the workbook is reopened
                                // below.
                                analysisExcelFile(selectFile);
                                // Reopened separately, only to test whether the first sheet has
                                // more than the header row.
                                Workbook book = Workbook.getWorkbook(selectFile);
                                Sheet sheet = book.getSheet(0);
                                if (sheet.getRows() > 1) {
                                    validateData();
                                }
                                book.close();
                            } catch (IOException ex) {
                                Logger.getLogger(ImportCheckStepPanel4AddModule.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (BiffException ex) {
                                Logger.getLogger(ImportCheckStepPanel4AddModule.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    });
                }
            }.start();
        }
    }


    private void validateData() {

    }


    /**
     * Parses the first sheet and publishes the outcome. Row 0 is the header, and columns 0 to 4
     * hold name, pid, priority, group name and description. Every non-blank data row becomes a
     * wrapper, even when it fails field checks. Field errors set haveError. Pid or name clashes
     * are logged and lower the valid-row count, but they leave haveError alone unless no valid row
     * remains. Log lines are queued through appendLog and so appear after this method returns and
     * after the log is cleared.
     */
    private void analysisExcelFile(File selectFile) {
        chooseFileBtn.setEnabled(false);
        resultCap.setVisible(false);
        resultMsgLb.setVisible(false);
        progressBar.setValue(1);
        progressBar.setString(null);
        progressBar.setVisible(true);
        progressCap.setVisible(true);
        logPane.setText(null);
        // Clears the map in place, so result and the wizard context, which hold this same
        // instance, also lose groups from a previous file.
        nameKeyPgroupMap.clear();
        Workbook book = null;
        try {
            book = Workbook.getWorkbook(selectFile);
            Sheet sheet = book.getSheet(0);
            progressBar.setString("正在检查数据结构");
            // The log was just cleared, so the opening message queued by
            // chooseFileBtnActionPerformed is gone; this line adds it again.
            appendGoodNewsLog("成功打开文件，开始检查数据结构...");
            // Collects field-level failures; success is derived from it at the end.
            boolean haveError = false;//记录数据质量的标识
            // Starts with the header included and drops by one for each blank row, field failure
            // or clash. The summary later subtracts 1 for the header: 5 sheet rows with one blank
            // row and one row missing its name give 5-1-1 = 3, logged as 2 valid rows.
            int validRows = sheet.getRows();//有效行数
            // A sheet holding only a header, or nothing at all, ends here with a warning. The
            // common tail below still sets success to false and re-checks the step.
            if (sheet.getRows() <= 1) {
                appendWarnLog("未发现有效数据，请检查您的Excel文件。");
                NLabelMessageTool.warningMessage(resultMsgLb, "未发现有效数据，请重新选择文件。");
                analysisFinished();
                haveError = true;//是否出错的标识
            } else {
                progressBar.setString("正在分析数据");
                progressBar.setValue(2);
                appendInfoLog("开始分析数据...");
                List<PermissionImportValidateWrapper> newWrappersList = new ArrayList<PermissionImportValidateWrapper>();
                List<Integer> rowNumbers = new ArrayList<Integer>();
                for (int i = 0; i < sheet.getRows(); i++) {
                    // Integer division spreads 98 points over the rows on top of the base of 2, so
                    // the bar ends at 100. With 4 rows, i=0 gives 24 (bar 26) and i=3 gives 98
                    // (bar 100).
                    int pro = (i + 1) * 98 / sheet.getRows();
                    progressBar.setValue(2 + pro);
                    // Row 0 is the header and only advances the progress bar.
                    if (i > 0) {
                        // jxl's getCell takes column then row. All five values are trimmed, so
                        // cells holding only whitespace count as empty.
                        String name = sheet.getCell(0, i).getContents().trim();
                        String sign = sheet.getCell(1, i).getContents().trim();
                        String priority = sheet.getCell(2, i).getContents().trim();
                        String perGroup = sheet.getCell(3, i).getContents().trim();
                        String describe = sheet.getCell(4, i).getContents().trim();
                        // Stays 5 when the priority is empty or not a number, so every wrapper
                        // carries a priority even when the row failed.
                        int priorityNum = 5;
                        // A row whose five trimmed cells are all empty is skipped completely: no
                        // wrapper, no error, one fewer valid row.
                        if ((name + sign + priority + describe + perGroup).isEmpty()) {
                            System.out.println("第" + (i + 1) + "行是空行，跳过");
                            validRows--;
                            continue;
                        }
                        // The first failure sets a prefix with the 1-based sheet row, and each
                        // later one is appended after a comma. Sheet index 2 with empty name and
                        // pid gives row 3 with both messages, and one "！" is added when it is
                        // logged.
                        String errorMsg = "";

                        // Name is required, at most 64 characters.
                        if (name.isEmpty()) {
                            errorMsg = "第" + (i + 1) + "行数据有错误！权限名称不能为空";
                        } else if (name.length() > 64) {
                            errorMsg = "第" + (i + 1) + "行数据有错误！权限名称长度不能大于64个字符";
                        }

                        // Pid is required, at most 64 characters.
                        if (sign.isEmpty()) {
                            if (errorMsg.isEmpty()) {
                                errorMsg = "第" + (i + 1) + "行数据有错误！标识不能为空";
                            } else {
                                errorMsg += "，标识不能为空";
                            }
                        } else if (sign.length() > 64) {
                            if (errorMsg.isEmpty()) {
                                errorMsg = "第" + (i + 1) + "行数据有错误！标识长度不能大于64个字符";
                            } else {
                                errorMsg += "，标识长度不能大于64个字符";
                            }
                        }

                        if (priority.isEmpty()) {
                            if (errorMsg.isEmpty()) {
                                errorMsg = "第" + (i + 1) + "行数据有错误！优先级不能为空";
                            } else {
                                errorMsg += "，优先级不能为空";
                            }
                        } else {
                            // Accepts 1 to 10 inclusive. "0" and "11" fail the range test, and
                            // "3.5" or "high" fail parsing, which keeps the default of 5.
                            try {
                                priorityNum = Integer.parseInt(priority);
                                if (priorityNum < 1 || priorityNum > 10) {
                                    if (errorMsg.isEmpty()) {
                                        errorMsg = "第" + (i + 1) + "行数据有错误！优先级必须在0-10之间";
                                    } else {
                                        errorMsg += "，优先级必须在0-10之间";
                                    }
                                }
                            } catch (Exception e) {
                                if (errorMsg.isEmpty()) {
                                    errorMsg = "第" + (i + 1) + "行数据有错误！优先级格式只能为数字";
                                } else {
                                    errorMsg += "，优先级格式只能为数字";
                                }
                            }
                        }

                        // Group name is required, at most 64 characters.
                        if (perGroup.isEmpty()) {
                            if (errorMsg.isEmpty()) {
                                errorMsg = "第" + (i + 1) + "行数据有错误！所属权限组名称不能为空";
                            } else {
                                errorMsg += "，所属权限组名称不能为空";
                            }
                        } else if (perGroup.length() > 64) {
                            if (errorMsg.isEmpty()) {
                                errorMsg = "第" + (i + 1) + "行数据有错误！所属权限组名称长度不能大于64个字符";
                            } else {
                                errorMsg += "，所属权限组名称长度不能大于64个字符";
                            }
                        }

                        // Description is optional, at most 500 characters.
                        if (!describe.isEmpty() && describe.length() > 500) {
                            if (errorMsg.isEmpty()) {
                                errorMsg = "第" + (i + 1) + "行数据有错误！描述长度不能大于500个字符";
                            } else {
                                errorMsg += "，描述长度不能大于500个字符";
                            }
                        }

                        // A failing row is only logged and counted here; it still gets a wrapper
                        // below.
                        if (!errorMsg.isEmpty()) {
                            appendErrorLog(errorMsg + "！");
                            haveError = true;//是否出错的标识
                            validRows--;
                        }

                        // Read again for every row; only its id is copied into the wrapper.
                        USMSModule module = (USMSModule) wizard.getWizardContext().
                                getValue("CONTEXT_KEY_CURMODULE");

                        PermissionImportValidateWrapper newWrp = new PermissionImportValidateWrapper();
                        // The 1-based sheet row. rowNumbers is kept in parallel by index so the
                        // second pass can name the row in clash messages.
                        newWrp.setRowCount(i + 1);
                        newWrp.setPid(sign);
                        newWrp.setPname(name);
                        newWrp.setPriority(priorityNum);
                        newWrp.setPgourpName(perGroup);
                        newWrp.setModuleId(module.getId());

                        newWrappersList.add(newWrp);
                        rowNumbers.add(i + 1);
                        // 位1：权限标识已存在；位2：权限名称已存在
                        int result = 0;
                        // Finds the existing permissions of the group named in this row and
                        // compares pid and name only against that group. The same pid under
                        // another group is not flagged. If group "A" already has pid "p1", a row
                        // for "A" with pid "p1" gets 1, and with the same name as well it gets 3.
                        if (!permissionMap.isEmpty()) {
                            List<USMSPermission> perList = getPerListIdByName(newWrp.getPgourpName());
                            // Null means the named group has no entry in permissionMap, so no
                            // clash bits are set.
                            if (perList != null) {
                                for (int j = 0; j < perList.size(); j++) {
                                    USMSPermission oldWrp = perList.get(j);
                                    if (oldWrp.getPid().equals(newWrp.getPid())) {
                                        result |= 1;
                                    }
                                    if (oldWrp.getName().equals(newWrp.getPname())) {
                                        result |= 2;
                                    }
                                }
                            }
                        }
                        newWrp.setResult(result);
                    }
                }

                // Second pass over the wrappers in sheet order. The group creation below indexes
                // validateWrappers with this loop's i, so each wrapper's group name is examined
                // once.
                for (int i = 0; i < newWrappersList.size(); i++) {
                    PermissionImportValidateWrapper w = newWrappersList.get(i);
                    String errorMsg = "";
                    // Bit 1 set by the clash check above: pid already exists in the same group.
                    if ((w.getResult() & 1) != 0) {
                        System.out.println("pid exist");
                        errorMsg = "第" + rowNumbers.get(i) + "行数据有错误！权限标识已存在";
                    }
                    // Bit 2: name already exists in the same group. With both bits set, the
                    // messages are joined into one line.
                    if ((w.getResult() & 2) != 0) {
                        System.out.println("pname exist");
                        if (errorMsg.isEmpty()) {
                            errorMsg = "第" + rowNumbers.get(i) + "行数据有错误！权限名称已存在";
                        } else {
                            errorMsg += "，权限名称已存在";
                        }
                    }

                    if (!errorMsg.isEmpty()) {
                        //出错
                        validRows--;
                        appendErrorLog(errorMsg + "！");
                    }

                    // With any field error, the error message is shown, success is cleared, and
                    // the wizard re-reads forwardable.
                    if (haveError) {
                        NLabelMessageTool.errorMessage(resultMsgLb, "数据不符合要求，请查看分析日志了解详细的错误。");
                        success = false;
                        analysisFinished();
                        wizard.reCheckStep(this);
                    } else {
                        // Each group name neither in nameKeyPgroupMap nor in pgroupList gets one new group with a
                        // random UUID id and type "user_create". Later rows with the same name
                        // reuse that entry.
                        validateWrappers = newWrappersList;
                        // Hands over the same map instance, so groups added below are visible
                        // through result.
                        result.setNameKeyPgroupMap(nameKeyPgroupMap);

                        // 按Excel中的权限组名称建立尚未存在的权限组
                        USMSPermissionGroup newpg = null;
                        if (nameKeyPgroupMap == null) {
                            nameKeyPgroupMap = new HashMap<String, USMSPermissionGroup>();
                            newpg = new USMSPermissionGroup();
                            newpg.setId(UUID.randomUUID().toString());
                            newpg.setName(validateWrappers.get(i).getPgourpName());
                            Date now = new Date();
                            newpg.setCreateTime(now);
                            newpg.setLastModifyTime(now);
                            newpg.setModuleId(validateWrappers.get(i).getModuleId());
                            newpg.setGroupType("user_create");
                            nameKeyPgroupMap.put(validateWrappers.get(i).getPgourpName(), newpg);
                            result.setNameKeyPgroupMap(nameKeyPgroupMap);
                        } else {
                            // A group is created only if this file has not queued it already and
                            // pgroupList has no group with exactly this name. Groups "Ops", "Ops",
                            // "Admin" with an existing "Admin" yield one new group, "Ops".
                            if (!nameKeyPgroupMap.
                                    containsKey(validateWrappers.get(i).getPgourpName())
                                    && !isKnownGroup(validateWrappers.get(i).getPgourpName())) {
                                newpg = new USMSPermissionGroup();
                                newpg.setId(UUID.randomUUID().toString());
                                newpg.setName(validateWrappers.get(i).getPgourpName());
                                Date now = new Date();
                                newpg.setCreateTime(now);
                                newpg.setLastModifyTime(now);
                                newpg.setModuleId(validateWrappers.get(i).getModuleId());
                                newpg.setGroupType("user_create");
                                nameKeyPgroupMap.put(validateWrappers.get(i).getPgourpName(), newpg);
                                // The context is updated only when a group is added. It holds the
                                // same map instance as result.
                                wizard.getWizardContext().setValue(
                                        "CONTEXT_KEY_PERGROUP_MAP", nameKeyPgroupMap);
                                result.setNameKeyPgroupMap(nameKeyPgroupMap);
                            }
                        }
                        // The list includes rows that had pid or name clashes; their result bits
                        // tell later steps which ones.
                        result.setValidateWrappers(validateWrappers);

                        // Publishes the rows and the combined result for later steps; onNext
                        // writes the row list again.
                        wizard.getWizardContext().setValue(
                                "CONTEXT_KEY_WRAPPERS_LIST", validateWrappers);
                        wizard.getWizardContext().setValue(
                                "CONTEXT_KEY_IMPORTRESULT", result);
                        NLabelMessageTool.goodNewsMessage(resultMsgLb, "数据格式完全正确！请点击“下一步”查看具体分析的结果。");
                        analysisFinished();
                    }

                }

                // Valid rows without the header. If nothing valid remains, because every row was
                // blank or failed, the step is forced into the error state and validRows is set to
                // 1 so the summary reports 0. A header plus two clashing rows gives 3-2-1 = 0.
                int rows = validRows - 1;
                if (rows <= 0) {
                    validRows = 1;
                    haveError = true;
                    if (haveError) {
                        success = false;

                        NLabelMessageTool.errorMessage(resultMsgLb, "数据不符合要求，请查看分析日志了解详细的错误。");
                        analysisFinished();
                    }
                }

                // The summary is logged in every case except the header-only sheet handled above.
                appendInfoLog("数据分析完毕！");
                appendInfoLog("共读取到" + String.valueOf(validRows - 1) + "行有效数据(表头不计算在内)。");
            }
            // The common tail for both branches: success follows haveError, and the wizard
            // re-checks this step.
            success = !haveError;
            wizard.reCheckStep(this);

        } catch (BiffException be) {
            be.printStackTrace();
            NLabelMessageTool.errorMessage(resultMsgLb, "未发现有效数据，请检查您的Excel文件(只支持Office2003格式的Excel文件)。");
            analysisFinished();
        } catch (Exception ex) {
            ex.printStackTrace();
            NLabelMessageTool.errorMessage(resultMsgLb, "数据不符合要求，请查看分析日志了解详细的错误。");
            analysisFinished();
        } finally {
            // Closes the workbook on every path that managed to open it.
            if (book != null) {
                book.close();
            }
        }
    }

    /**
     * Must run before any analysis, since analysisExcelFile and the navigation methods use the
     * wizard's context.
     */
    public void initGuide(Wizard wizard) {
        this.wizard = wizard;
    }

    /**
     * Stores the current rows before leaving, then allows the move only if the last analysis
     * succeeded.
     */
    public boolean onNext() {
        wizard.getWizardContext().setValue(
                "CONTEXT_KEY_WRAPPERS_LIST", validateWrappers);
        return success;
    }

    /**
     * Stores the current rows like onNext and returns false, matching backwardable.
     */
    public boolean onBack() {
        wizard.getWizardContext().setValue(
                "CONTEXT_KEY_WRAPPERS_LIST", validateWrappers);
        return false;
    }

    /**
     * Takes the row list from the context, falling back to an empty list, so onNext and onBack
     * never store null after the step has been shown. On the first display only, it also hides the
     * progress and result widgets and clears the placeholder texts.
     */
    public void onShow() {
        validateWrappers = (List<PermissionImportValidateWrapper>) wizard.getWizardContext().
                getValue("CONTEXT_KEY_WRAPPERS_LIST");
        if (validateWrappers == null) {
            validateWrappers = new ArrayList<PermissionImportValidateWrapper>();
        }
        if (first) {
            progressCap.setVisible(false);
            progressBar.setVisible(false);
            resultCap.setVisible(false);
            resultMsgLb.setVisible(false);
            chooseFileBtn.setText("选择文件并开始分析");
            logPane.setText(null);
            fileTxfd.setText(null);
            first = false;
        }
    }

    /**
     * Each helper maps one severity to its color from NLabelMessageTool and delegates to
     * appendLog.
     */
    private void appendWarnLog(String text) {
        appendLog(text, NLabelMessageTool.getWarningColor());
    }

    private void appendErrorLog(String text) {
        appendLog(text, NLabelMessageTool.getErrorColor());
    }

    private void appendInfoLog(String text) {
        appendLog(text, NLabelMessageTool.getPlainColor());
    }

    private void appendGoodNewsLog(String text) {
        appendLog(text, NLabelMessageTool.getGoodNewsColor());
    }

    /**
     * Builds the color attributes on the calling thread and queues the insertion on the event
     * thread. Lines therefore appear in call order, each ending with a newline, after the current
     * event-thread task finishes. After inserting, it scrolls a 1x1 rectangle at the pane's
     * current height into view to follow the newest line.
     */
    private void appendLog(final String text, Color color) {
        final SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setForeground(attr, color);
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                Document doc = logPane.getDocument();
                try {
                    doc.insertString(doc.getLength(), text + "\n", attr);
                } catch (BadLocationException ex) {
                    ex.printStackTrace();
                }
                logPane.scrollRectToVisible(new Rectangle(0,
                        logPane.getHeight(), 1, 1));
            }
        });
    }

    /**
     * Short label for the wizard's step list.
     */
    public String getGuideStepName() {
        return "选择文件";
    }

    public String getGuideStepTitle() {
        return "选择待导入的Excel文件";
    }

    /**
     * Lets the wizard enable Next only after an analysis that succeeded.
     */
    public boolean forwardable() {
        return success;
    }

    /**
     * Going back from this step is never offered.
     */
    public boolean backwardable() {
        return false;
    }

    /**
     * Null for both custom steps, so the wizard keeps its default order.
     */
    public String getCustomizedNextStep() {
        return null;
    }

    public String getCustomizedBackStep() {
        return null;
    }

    private JButton chooseFileBtn;
    private JLinkLabel downloadBtn;
    private JTextField fileTxfd;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel8;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    /**
     * Append-only, colored analysis log, written only through appendLog except when it is cleared.
     */
    private JTextPane logPane;
    private JProgressBar progressBar;
    private JLabel progressCap;
    private JLabel resultCap;
    private JLabel resultMsgLb;
    private NProcessingPanel waitingIconPanel;

    /**
     * Finds the id of the group with exactly this name by a full scan; if names repeat, the last
     * match wins. If no group matches, pgId keeps its initial value and that key is looked up
     * instead. A null return means no permissions to compare.
     */
    public List<USMSPermission> getPerListIdByName(String name) {
        List<USMSPermission> list = null;
        String pgId = "";
        for (USMSPermissionGroup pg : pgroupList) {
            if (pg.getName().equals(name)) {
                pgId = pg.getId();
            }
        }
        list = permissionMap.get(pgId);
        return list;
    }

    /**
     * Exact, case-sensitive name match that returns false when pgroupList was never set.
     */
    private boolean isKnownGroup(String name) {
        if (pgroupList != null) {
            for (USMSPermissionGroup pg : pgroupList) {
                if (pg.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

}
