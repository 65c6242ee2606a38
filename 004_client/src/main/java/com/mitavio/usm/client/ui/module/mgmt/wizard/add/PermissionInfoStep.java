/*
 * Wizard step in which the user builds the permission groups and permissions of a module being
 * added, all kept in memory for later steps. initGuide takes the module and roles from the wizard
 * context, seeds one sys_default group and creates permissionMap, so it must run before onShow or
 * any group selection. Selecting exactly one group in the left list loads that group's permissions
 * from permissionMap into the right table; selecting several swaps the table for a prompt card.
 * Toolbar buttons open small panels through JDialogTool, and each confirm handler edits
 * pgroupList, permissionMap, the list and table models and, on deletion, the roles' permission
 * sets together so that all of them stay in step.
 */
package com.mitavio.usm.client.ui.module.mgmt.wizard.add;

import com.mitavio.ui.FailureInfoPanel;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.NProcessingPanel;
import com.mitavio.ui.NToolTip;
import com.mitavio.ui.TextHinter;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.laf.blueocean.NazcaTableDefaultCellRenderer;
import com.mitavio.ui.laf.border.IconLabelBorder;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.mr.PGroupListRenderer;
import com.mitavio.usm.client.ui.module.mgmt.mr.PermissionTableModel;
import com.mitavio.usm.client.ui.module.mgmt.wizard.imports.ImportWizardMainPanel4AddModule;
import com.mitavio.usm.client.util.JTextFieldLimit;
import com.mitavio.usm.common.PermissionImportValidateResult;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.wizard.GuideStep;
import com.mitavio.wizard.Wizard;
import com.mitavio.wizard.WizardContext;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Swing panel serving as one GuideStep of the add-module wizard, also declared as a listener for
 * PermissionImportValidateResult callbacks.
 */
public class PermissionInfoStep extends JPanel implements GuideStep,AbstractAgentListener<PermissionImportValidateResult>{
    /**
     * Wizard context captured in initGuide and null before it; only initGuide reads it, to fetch
     * the module and roles and to publish this step's group list and permission map.
     */
    private WizardContext context = null;
    /**
     * Roles read from the context under wizard.context.role. Deleting a group or a permission
     * removes the affected permissions from every role's permission set, so these role objects are
     * changed in place.
     */
    private List<USMSRole> roleList = null;
    /**
     * Titled borders for the two halves of the split pane, built in initUI with bundle captions.
     */
    private IconLabelBorder leftBorder = null;
    private IconLabelBorder rightBorder = null;
    /**
     * Module being added, read from the context. Its id is stamped on every new group as moduleId
     * and on every new permission as moduleUid, and it is passed to the import wizard.
     */
    private USMSModule curModule = null;

    /**
     * Groups selected in the list, rebuilt by selectGroup in ascending index order; null when
     * nothing is selected. The update and add-permission handlers read only element 0.
     */
    private List<USMSPermissionGroup> selectedPGroups = null;
    /**
     * Permissions of the selected table rows, resolved through model indices by selectPermission;
     * null when no row is selected, which the update and delete handlers check.
     */
    private List<USMSPermission> selectedPermissions = null;

    /**
     * List model behind pgroupListComp. The add handler inserts at the same index it appends to
     * pgroupList, so an index in one names the same group in the other as long as their lengths
     * match.
     */
    private SimpleObjectListModel<USMSPermissionGroup> pgroupModel = new SimpleObjectListModel<USMSPermissionGroup>();
    /**
     * Table model behind pTableComp; it only ever holds the permissions of the one selected group,
     * loaded from permissionMap by selectGroup.
     */
    private PermissionTableModel permissionTableModel = new PermissionTableModel();
    /**
     * Switches jPanel5 between the CONTENT card holding the table and the CARD_NOT_SAME card
     * holding permissionInfoPanel.
     */
    private CardLayoutWrapper card4table = null;

    /**
     * Must equal the name under which permissionInfoPanel is added to jPanel5 in initComponents,
     * otherwise show would not find the card.
     */
    private static final String CARD_NOT_SAME = "NOTSAME";

    /**
    * 权限组 -->权限列表的 集合 map
    * key:权限组id,value:该权限组下的所有权限集合
    */
    private Map<String,List<USMSPermission>> permissionMap = null;
    /**
     * Every group of the module, starting with the default group seeded by initGuide. It is handed
     * to the wizard context and to the import wizard, and this step keeps adding to and removing
     * from the same list.
     */
    private List<USMSPermissionGroup> pgroupList = new ArrayList<USMSPermissionGroup>();

    private JButton addPGroupBtn;
    private JLabel addPGroupLb;
    private JPanel addPGroupPanel;
    private NProcessingPanel addPGroupProcess;
    private JButton addPermissionBtn;
    private JLabel addPermissionLb;
    private JPanel addPermissionPanel;
    private NProcessingPanel addPermissionProcess;
    private ButtonGroup buttonGroup1;
    private JButton cancelAddPGroupBtn;
    private JButton cancelAddPermissionBtn;
    private JButton cancelDelPGroupBtn;
    private JButton cancelDelPermissionBtn;
    private JButton cancelUpdatePGroupBtn;
    private JButton cancelUpdatePermissionBtn;
    private JButton confirmAddPGroupBtn;
    private JButton confirmAddPermissionBtn;
    private JButton confirmDelPGroupBtn;
    private JButton confirmDelPermissionBtn;
    private JButton confirmUpdatePGroupBtn;
    private JButton confirmUpdatePermissionBtn;
    private JButton delPGroupBtn;
    private JLabel delPGroupLb;
    private JPanel delPGroupPanel;
    private NProcessingPanel delPGroupProcess;
    private JButton delPermissionBtn;
    private JLabel delPermissionLb;
    private JPanel delPermissionPanel;
    private NProcessingPanel delPermissionProcess;
    private JLabel delPermissionPromptLb;
    private JLabel delPromptLb;
    private JButton importPGroupBtn2;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JScrollPane jScrollPane7;
    private JSplitPane jSplitPane1;
    private JToolBar jToolBar2;
    private JToolBar jToolBar3;
    private JPanel leftP;
    private JTextField pNameTxf4add;
    private JTextField pNameTxf4update;
    private JTable pTableComp;
    private JTextArea pdescTxp4add;
    private JTextArea pdescTxp4update;
    private JTextField permissionGroupNameTxFd;
    /**
     * Prompt panel shown as the NOTSAME card when more than one group is selected; initUI sets its
     * colour, icon and message.
     */
    private FailureInfoPanel permissionInfoPanel;
    private JTextArea pgDescriptionTxArea;
    /**
     * Group list; its default selection mode allows several groups at once, which selectGroup
     * handles.
     */
    private JList pgroupListComp;
    private JTextField ppidTxf4Add;
    private JTextField ppidTxf4update;
    /**
     * Priority spinners for the two permission panels, restricted by controlJSpinner to whole
     * numbers from 0 to 10 with a default of 5.
     */
    private JSpinner ppriorityJsp4add;
    private JSpinner ppriorityJsp4update;
    private JPanel rightP;
    private JTextArea updateDesTxtArea;
    private JButton updatePGroupBtn;
    private JLabel updatePGroupLb;
    private JPanel updatePGroupPanel;
    private NProcessingPanel updatePGroupProcess;
    private JButton updatePermissionBtn;
    private JLabel updatePermissionLb;
    private JPanel updatePermissionPanel;
    private NProcessingPanel updatePermissionProcess;
    private JTextField upgNameTxFd;
    /**
     * Creates new form PermissionInfoStep
     */
    public PermissionInfoStep() {
        // initComponents must run first because every later init method touches the components it
        // creates. initListener runs last so that swapping in the real models in initModel cannot
        // fire the selection handlers, which read permissionMap, before initGuide has created it.
        initComponents();
        initUI();
        initCompText();
        initModel();
        initListener();
    }

    /**
     * 对JSPINNER进行初始化,使其只能显示整数
     * @param jSpiner jspiner实例
     */
    public void controlJSpinner(JSpinner jSpiner) {
        // Initial value 5, minimum 0, maximum 10, step 1; the spinner arrows stop at the bounds,
        // so pressing up at 10 leaves the value at 10.
        SpinnerNumberModel jspNumModel = new SpinnerNumberModel(5,
                0, 10, 1);
        jSpiner.setModel(jspNumModel);
        // The pattern 0 shows whole numbers with no grouping or decimals, so a value of 7 is shown
        // as 7.
        JSpinner.NumberEditor editor=new JSpinner.NumberEditor(jSpiner, "0");
        jSpiner.setEditor(editor);
        // The cast holds because the editor installed on the previous line is a NumberEditor;
        // making its field editable lets the user type a value instead of only using the arrows.
        JFormattedTextField textField = ((JSpinner.NumberEditor)jSpiner.getEditor()).getTextField();
        textField.setEditable(true);
        // These casts assume the editor's text field came with a DefaultFormatterFactory whose
        // default formatter is a NumberFormatter; anything else would raise a ClassCastException
        // here during construction.
        DefaultFormatterFactory factory = (DefaultFormatterFactory)textField.getFormatterFactory();
        NumberFormatter formatter = (NumberFormatter)factory.getDefaultFormatter();
        // With invalid edits disallowed, the formatter rejects keystrokes that would leave text
        // that does not parse as a number, so typing a letter into the field has no effect.
        formatter.setAllowsInvalid(false);
    }

    /**
     * 初始化UI界面
     */
    private void initUI() {
        // Wraps jPanel5, whose CardLayout and its two cards are created in initComponents.
        card4table = new CardLayoutWrapper(jPanel5);
        leftBorder = new IconLabelBorder(NBundle.getString("PGroup"));
        rightBorder = new IconLabelBorder(NBundle.getString("PList"));
        leftP.setBorder(leftBorder);
        rightP.setBorder(rightBorder);
        // The failure panel is recoloured, given a question icon and the Select_Simple_PGroup
        // message; this is what the NOTSAME card shows when several groups are selected.
        permissionInfoPanel.setInfoForegroundColor(Color.decode("#638AB9"));
        permissionInfoPanel.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/question.png")));
        permissionInfoPanel.setFailedInfo(NBundle.getString("Select_Simple_PGroup"));
        // The group toolbar buttons get no caption in initComponents, so these tooltips are their
        // only text.
        NToolTip.attach(addPGroupBtn,NBundle.getString("Add_PGroup"));
        NToolTip.attach(updatePGroupBtn,NBundle.getString("Update_PGroup"));
        NToolTip.attach(delPGroupBtn,NBundle.getString("Del_PGroup"));
        NToolTip.attach(importPGroupBtn2,NBundle.getString("Import_PGroup"));
        // The same required-field hint is attached to both group name fields and to the id and
        // name fields of both permission panels; descriptions get no hint.
        new TextHinter(NBundle.getString("Text_Hint_Required"),permissionGroupNameTxFd);
        new TextHinter(NBundle.getString("Text_Hint_Required"),upgNameTxFd);
        new TextHinter(NBundle.getString("Text_Hint_Required"),ppidTxf4Add);
        new TextHinter(NBundle.getString("Text_Hint_Required"),pNameTxf4add);
        new TextHinter(NBundle.getString("Text_Hint_Required"),ppidTxf4update);
        new TextHinter(NBundle.getString("Text_Hint_Required"),pNameTxf4update);
        // Length limits come before the spinner setup; the two touch different components, so
        // their order only matters relative to the hint attachments above.
        checkTxFd();
        controlJSpinner(ppriorityJsp4add);
        controlJSpinner(ppriorityJsp4update);
    }

    /**
     * 控制文本长度
     */
    private void checkTxFd(){
        // Each field gets a fresh JTextFieldLimit document: a cap of 64 characters for names and
        // permission ids and 500 for descriptions. The open handlers later fill or clear these
        // same documents.
        permissionGroupNameTxFd.setDocument(new JTextFieldLimit(64));
        pgDescriptionTxArea.setDocument(new JTextFieldLimit(500));
        upgNameTxFd.setDocument(new JTextFieldLimit(64));
        updateDesTxtArea.setDocument(new JTextFieldLimit(500));
        ppidTxf4Add.setDocument(new JTextFieldLimit(64));
        pNameTxf4add.setDocument(new JTextFieldLimit(64));
        pdescTxp4add.setDocument(new JTextFieldLimit(500));
        ppidTxf4update.setDocument(new JTextFieldLimit(64));
        pNameTxf4update.setDocument(new JTextFieldLimit(64));
        pdescTxp4update.setDocument(new JTextFieldLimit(500));
    }

    /**
     * 初始化数据模型
     */
    private void initModel() {
        // Replaces the sample model set in initComponents, so from here on the list shows
        // pgroupModel's groups through PGroupListRenderer.
        pgroupListComp.setModel(pgroupModel);
        pgroupListComp.setCellRenderer(new PGroupListRenderer());
        // Likewise replaces the four-row sample table model with permissionTableModel.
        pTableComp.setModel(permissionTableModel);
        // Column dragging is turned off, rows are 20 pixels high, and one renderer serves every
        // Object column.
        pTableComp.getTableHeader().setReorderingAllowed(false);
        pTableComp.setRowHeight(20);
        pTableComp.setDefaultRenderer(Object.class,new NazcaTableDefaultCellRenderer());
    }

    /**
     * 初始化事件监听器
     */
    private void initListener() {
        // Group selection drives everything on the right-hand side through selectGroup.
        pgroupListComp.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events of a drag or shift-click are skipped, so selectGroup runs
                // once the selection settles.
                if (!e.getValueIsAdjusting()) {
                    selectGroup();
                }
            }
        });

        // Table selection handler; unlike the list handler it does not skip adjusting events, so
        // it runs during a drag as well.
        pTableComp.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // The handler does nothing while the table is empty, so whenever the table may
                // have been emptied the callers call selectPermission themselves to reset
                // selectedPermissions and the buttons.
                if (permissionTableModel.getRowCount() > 0) {
                    selectPermission();
                }
            }
        });
    }

    /**
    * 初始化控件上的文本
    */
    private void initCompText(){
        // Labels and buttons of the dialog panels get their bundle text here, overwriting the text
        // initComponents gave them.
        jLabel1.setText(NBundle.getString("PGroup_Name"));
        jLabel2.setText(NBundle.getString("PGroup_Desc"));
        confirmAddPGroupBtn.setText(NBundle.getString("Confirm"));
        cancelAddPGroupBtn.setText(NBundle.getString("Cancel"));

        // Update-group panel uses the same name and description keys as the add-group panel.
        jLabel3.setText(NBundle.getString("PGroup_Name"));
        jLabel4.setText(NBundle.getString("PGroup_Desc"));
        confirmUpdatePGroupBtn.setText(NBundle.getString("Confirm"));
        cancelUpdatePGroupBtn.setText(NBundle.getString("Cancel"));

        // Delete-group panel has only its buttons set here; its prompt label is rebuilt each time
        // the panel is opened.
        confirmDelPGroupBtn.setText(NBundle.getString("Confirm"));
        cancelDelPGroupBtn.setText(NBundle.getString("Cancel"));

        // jLabel7 and jLabel11 label the permission id field, which is the first row in both
        // permission panels.
        jLabel7.setText(NBundle.getString("Permission_Id"));
        jLabel5.setText(NBundle.getString("Permission_Name"));
        jLabel6.setText(NBundle.getString("Permission_Desc"));
        jLabel8.setText(NBundle.getString("Permission_Priority"));
        confirmAddPermissionBtn.setText(NBundle.getString("Confirm"));
        cancelAddPermissionBtn.setText(NBundle.getString("Cancel"));

        jLabel11.setText(NBundle.getString("Permission_Id"));
        jLabel9.setText(NBundle.getString("Permission_Name"));
        jLabel12.setText(NBundle.getString("Permission_Priority"));
        jLabel10.setText(NBundle.getString("Permission_Desc"));
        confirmUpdatePermissionBtn.setText(NBundle.getString("Confirm"));
        cancelUpdatePermissionBtn.setText(NBundle.getString("Cancel"));

        // Two-paragraph HTML prompt set once here; the second paragraph is drawn at font size 12
        // in red with no top margin.
        delPermissionPromptLb.setText("<html><body><p>"+NBundle.getString("Del_Permission_Prompt1")
                +"</p><p style=\"font-size:12;margin-top:0;color:#FF6655;\">"
                +NBundle.getString("Del_Permission_Prompt2")+"</p></body></html>");
        confirmDelPermissionBtn.setText(NBundle.getString("Confirm"));
        cancelDelPermissionBtn.setText(NBundle.getString("Cancel"));
    }

    /**
     * Recomputes selectedPermissions from the table selection and sets the three permission
     * buttons by selection count.
     */
    private void selectPermission(){
        // The selected view rows are mapped to model rows with convertRowIndexToModel before
        // getItems resolves them. No row sorter is set in the code shown, so the mapping leaves
        // the indices as they are: view rows {0, 3} become model rows {0, 3}.
        int [] idxs = pTableComp.getSelectedRows();
        // Several rows: add and delete stay enabled, update is disabled because the update dialog
        // edits only one permission.
        if(idxs.length > 1){
            for(int i=0;i<idxs.length;i++){
                idxs[i] = pTableComp.convertRowIndexToModel(idxs[i]);
            }
            selectedPermissions = permissionTableModel.getItems(idxs);
            addPermissionBtn.setEnabled(true);
            updatePermissionBtn.setEnabled(false);
            delPermissionBtn.setEnabled(true);
        }else if(idxs.length == 1){
            for(int i=0;i<idxs.length;i++){
                idxs[i] = pTableComp.convertRowIndexToModel(idxs[i]);
            }
            selectedPermissions = permissionTableModel.getItems(idxs);
            addPermissionBtn.setEnabled(true);
            updatePermissionBtn.setEnabled(true);
            delPermissionBtn.setEnabled(true);
        }else{
            selectedPermissions = null;
            addPermissionBtn.setEnabled(true);
            updatePermissionBtn.setEnabled(false);
            delPermissionBtn.setEnabled(false);
        }
    }

    /**
     * Rebuilds selectedPGroups from the list, sets the group buttons, picks the right-hand card
     * and table content, and finally locks the default group against update and delete.
     */
    private void selectGroup(){
        // getSelectedIndices returns indices in ascending order, so selectedPGroups keeps list
        // order; each index is looked up in pgroupModel.
        int [] idxs = pgroupListComp.getSelectedIndices();
        // Several groups: delete is allowed for all of them together, update is not because it
        // edits only element 0.
        if(idxs.length > 1){
            List<USMSPermissionGroup> pg = new ArrayList<USMSPermissionGroup>();
            for(int idx:idxs){
                pg.add(pgroupModel.get(idx));
            }
            selectedPGroups = pg;
            updatePGroupBtn.setEnabled(false);
            delPGroupBtn.setEnabled(true);
        }else if(idxs.length == 1){
            List<USMSPermissionGroup> pg = new ArrayList<USMSPermissionGroup>();
            for(int idx:idxs){
                pg.add(pgroupModel.get(idx));
            }
            selectedPGroups = pg;
            updatePGroupBtn.setEnabled(true);
            delPGroupBtn.setEnabled(true);
        }else{
            selectedPGroups = null;
            updatePGroupBtn.setEnabled(true);
            delPGroupBtn.setEnabled(true);
        }

        // Exactly one group: show the table and load that group's permissions from permissionMap
        // by group id. permissionMap must already exist, so this path needs initGuide to have run.
        if(selectedPGroups !=null && selectedPGroups.size() == 1){
            card4table.show("CONTENT");
            if(permissionMap.get(selectedPGroups.get(0).getId()) != null){
                permissionTableModel.setList(permissionMap.get(selectedPGroups.get(0).getId()));
                if(permissionMap.get(selectedPGroups.get(0).getId()).size() > 0){
                    // Selecting row 0 fires the table listener; the direct selectPermission call
                    // still follows so that an empty group also resets selectedPermissions to null
                    // and disables update and delete.
                    pTableComp.getSelectionModel().setSelectionInterval(0, 0);
                }
                selectPermission();
            }else{
                // A group with no entry in permissionMap, such as one just added: clear the table
                // and allow only add.
                permissionTableModel.removeAll();
                addPermissionBtn.setEnabled(true);
                updatePermissionBtn.setEnabled(false);
                delPermissionBtn.setEnabled(false);
            }
        }else if(selectedPGroups != null && selectedPGroups.size() >1) {
            // Several groups cannot share one table, so the prompt card is shown and every
            // permission action is disabled; selectedPermissions keeps whatever it held before.
            card4table.show(CARD_NOT_SAME);
            addPermissionBtn.setEnabled(false);
            updatePermissionBtn.setEnabled(false);
            delPermissionBtn.setEnabled(false);
        }else{
            // No group: the table card is shown empty; add stays enabled and
            // addPermissionBtnActionPerformed then refuses with Err_Choose_Group.
            card4table.show("CONTENT");
            permissionTableModel.removeAll();
            addPermissionBtn.setEnabled(true);
            updatePermissionBtn.setEnabled(false);
            delPermissionBtn.setEnabled(false);
        }

        // If any selected group has type sys_default, update and delete are disabled whatever the
        // count, overriding the settings made above. Example: selecting the default group together
        // with a user_create group disables both buttons.
        boolean hasSysDefaultNode = false;
        if(selectedPGroups !=null) {
            for(USMSPermissionGroup g:selectedPGroups) {
                if("sys_default".equals(g.getGroupType())) hasSysDefaultNode = true;
            }
            if(hasSysDefaultNode) {
                updatePGroupBtn.setEnabled(false);
                delPGroupBtn.setEnabled(false);
            }
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All components are created first; their properties, listeners and layouts follow panel
        // by panel. The six dialog panels are not added to this step's hierarchy here; the open
        // handlers pass them to JDialogTool.
        addPGroupPanel = new JPanel();
        jLabel1 = new JLabel();
        permissionGroupNameTxFd = new JTextField();
        jLabel2 = new JLabel();
        cancelAddPGroupBtn = new JButton();
        confirmAddPGroupBtn = new JButton();
        addPGroupLb = new JLabel();
        addPGroupProcess = new NProcessingPanel();
        jScrollPane4 = new JScrollPane();
        pgDescriptionTxArea = new JTextArea();
        updatePGroupPanel = new JPanel();
        jLabel3 = new JLabel();
        upgNameTxFd = new JTextField();
        jLabel4 = new JLabel();
        cancelUpdatePGroupBtn = new JButton();
        confirmUpdatePGroupBtn = new JButton();
        updatePGroupLb = new JLabel();
        updatePGroupProcess = new NProcessingPanel();
        jScrollPane7 = new JScrollPane();
        updateDesTxtArea = new JTextArea();
        delPGroupPanel = new JPanel();
        cancelDelPGroupBtn = new JButton();
        confirmDelPGroupBtn = new JButton();
        delPGroupLb = new JLabel();
        delPGroupProcess = new NProcessingPanel();
        delPromptLb = new JLabel();
        addPermissionPanel = new JPanel();
        jLabel5 = new JLabel();
        pNameTxf4add = new JTextField();
        jLabel6 = new JLabel();
        cancelAddPermissionBtn = new JButton();
        confirmAddPermissionBtn = new JButton();
        addPermissionLb = new JLabel();
        addPermissionProcess = new NProcessingPanel();
        jLabel7 = new JLabel();
        ppidTxf4Add = new JTextField();
        jLabel8 = new JLabel();
        ppriorityJsp4add = new JSpinner();
        jScrollPane3 = new JScrollPane();
        pdescTxp4add = new JTextArea();
        updatePermissionPanel = new JPanel();
        jLabel9 = new JLabel();
        pNameTxf4update = new JTextField();
        jLabel10 = new JLabel();
        cancelUpdatePermissionBtn = new JButton();
        confirmUpdatePermissionBtn = new JButton();
        updatePermissionLb = new JLabel();
        updatePermissionProcess = new NProcessingPanel();
        jLabel11 = new JLabel();
        ppidTxf4update = new JTextField();
        jLabel12 = new JLabel();
        ppriorityJsp4update = new JSpinner();
        jScrollPane5 = new JScrollPane();
        pdescTxp4update = new JTextArea();
        delPermissionPanel = new JPanel();
        cancelDelPermissionBtn = new JButton();
        confirmDelPermissionBtn = new JButton();
        delPermissionLb = new JLabel();
        delPermissionProcess = new NProcessingPanel();
        delPermissionPromptLb = new JLabel();
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jSplitPane1 = new JSplitPane();
        leftP = new JPanel();
        jToolBar2 = new JToolBar();
        addPGroupBtn = new JButton();
        updatePGroupBtn = new JButton();
        delPGroupBtn = new JButton();
        importPGroupBtn2 = new JButton();
        jPanel4 = new JPanel();
        jScrollPane1 = new JScrollPane();
        pgroupListComp = new JList<>();
        rightP = new JPanel();
        jToolBar3 = new JToolBar();
        addPermissionBtn = new JButton();
        updatePermissionBtn = new JButton();
        delPermissionBtn = new JButton();
        jPanel5 = new JPanel();
        jScrollPane2 = new JScrollPane();
        pTableComp = new JTable();
        permissionInfoPanel = new FailureInfoPanel();

        // Five-pixel empty border on every side of the add-group panel.
        addPGroupPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // This label text and the button texts below are overwritten by initCompText during
        // construction.
        jLabel1.setText("\u540d\u79f0\uff1a");

        // addPGroupBtnActionPerformed clears this field before each display, so this initial text
        // is not what the user sees in the dialog.
        permissionGroupNameTxFd.setText("jTextField1");

        jLabel2.setText("\u63cf\u8ff0\uff1a");

        // Cancel only hides the dialog; nothing typed into the panel is applied.
        cancelAddPGroupBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelAddPGroupBtn.setText("jButton1");
        cancelAddPGroupBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelAddPGroupBtnActionPerformed(evt);
            }
        });

        // Confirm validates the name and adds the group; see confirmAddPGroupBtnActionPerformed.
        confirmAddPGroupBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmAddPGroupBtn.setText("jButton2");
        confirmAddPGroupBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmAddPGroupBtnActionPerformed(evt);
            }
        });

        // Message label for validation errors; hidden whenever the panel is opened and shown by
        // the confirm handler when the name is blank.
        addPGroupLb.setText("jLabel3");

        // The processing indicator gets a gap with minimum 0, preferred 16 and no maximum in both
        // directions, giving it a 16 by 16 preferred size.
        GroupLayout addPGroupProcessLayout = new GroupLayout(addPGroupProcess);
        addPGroupProcess.setLayout(addPGroupProcessLayout);
        addPGroupProcessLayout.setHorizontalGroup(
            addPGroupProcessLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 16, Short.MAX_VALUE)
        );
        addPGroupProcessLayout.setVerticalGroup(
            addPGroupProcessLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 16, Short.MAX_VALUE)
        );

        // Wrapping description area of 20 columns and 5 rows, scrolled by jScrollPane4.
        pgDescriptionTxArea.setColumns(20);
        pgDescriptionTxArea.setLineWrap(true);
        pgDescriptionTxArea.setRows(5);
        jScrollPane4.setViewportView(pgDescriptionTxArea);

        // Horizontal layout: the two labels share a right-aligned column, the fields share the
        // next with the name field preferring 377 pixels, and a stretchable gap pushes the
        // indicator, message and buttons to the right edge.
        GroupLayout addPGroupPanelLayout = new GroupLayout(addPGroupPanel);
        addPGroupPanel.setLayout(addPGroupPanelLayout);
        addPGroupPanelLayout.setHorizontalGroup(
            addPGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(addPGroupPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addPGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(addPGroupPanelLayout.createSequentialGroup()
                        .addGroup(addPGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel2, GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(addPGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane4)
                            .addComponent(permissionGroupNameTxFd, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, addPGroupPanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(addPGroupProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(addPGroupLb)
                        .addGap(18, 18, 18)
                        .addComponent(confirmAddPGroupBtn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelAddPGroupBtn)))
                .addContainerGap())
        );

        // Vertical layout: name row, description row, then indicator, message and both buttons on
        // one centred row, with confirm fixed at 25 pixels high.
        addPGroupPanelLayout.setVerticalGroup(
            addPGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(addPGroupPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addPGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(jLabel1)
                    .addComponent(permissionGroupNameTxFd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(addPGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jScrollPane4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(addPGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(addPGroupProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(addPGroupLb)
                    .addComponent(confirmAddPGroupBtn, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cancelAddPGroupBtn))
                .addContainerGap())
        );

        // The update-group panel repeats the add-group structure with its own fields, indicator
        // and message label.
        updatePGroupPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        jLabel3.setText("\u540d\u79f0\uff1a");

        upgNameTxFd.setText("jTextField1");

        jLabel4.setText("\u63cf\u8ff0\uff1a");

        cancelUpdatePGroupBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelUpdatePGroupBtn.setText("jButton1");
        // Cancel hides the dialog; the group is unchanged because the confirm handler is where the
        // clone is made and applied.
        cancelUpdatePGroupBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelUpdatePGroupBtnActionPerformed(evt);
            }
        });

        confirmUpdatePGroupBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmUpdatePGroupBtn.setText("jButton2");
        confirmUpdatePGroupBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmUpdatePGroupBtnActionPerformed(evt);
            }
        });

        updatePGroupLb.setText("jLabel3");

        GroupLayout updatePGroupProcessLayout = new GroupLayout(updatePGroupProcess);
        updatePGroupProcess.setLayout(updatePGroupProcessLayout);
        updatePGroupProcessLayout.setHorizontalGroup(
            updatePGroupProcessLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 16, Short.MAX_VALUE)
        );
        updatePGroupProcessLayout.setVerticalGroup(
            updatePGroupProcessLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 16, Short.MAX_VALUE)
        );

        updateDesTxtArea.setColumns(20);
        updateDesTxtArea.setLineWrap(true);
        // Three visible rows here against five in the add panel.
        updateDesTxtArea.setRows(3);
        jScrollPane7.setViewportView(updateDesTxtArea);

        GroupLayout updatePGroupPanelLayout = new GroupLayout(updatePGroupPanel);
        updatePGroupPanel.setLayout(updatePGroupPanelLayout);
        updatePGroupPanelLayout.setHorizontalGroup(
            updatePGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(updatePGroupPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(updatePGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(updatePGroupPanelLayout.createSequentialGroup()
                        .addGroup(updatePGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3, GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel4, GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(updatePGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(upgNameTxFd, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
                            .addComponent(jScrollPane7, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, updatePGroupPanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(updatePGroupProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(updatePGroupLb)
                        .addGap(18, 18, 18)
                        .addComponent(confirmUpdatePGroupBtn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelUpdatePGroupBtn)))
                .addContainerGap())
        );

        // In the vertical layout the description label sits above an 89-pixel stretchable gap, so
        // the label stays at the top while the text area grows.
        updatePGroupPanelLayout.setVerticalGroup(
            updatePGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(updatePGroupPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(updatePGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                    .addComponent(jLabel3)
                    .addComponent(upgNameTxFd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(updatePGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(updatePGroupPanelLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addGap(0, 89, Short.MAX_VALUE))
                    .addComponent(jScrollPane7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(updatePGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(updatePGroupLb)
                    .addComponent(updatePGroupProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(confirmUpdatePGroupBtn)
                    .addComponent(cancelUpdatePGroupBtn))
                .addContainerGap())
        );

        // The delete-group panel holds only a prompt label and the indicator, message and button
        // row.
        delPGroupPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        cancelDelPGroupBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelDelPGroupBtn.setText("jButton1");
        cancelDelPGroupBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelDelPGroupBtnActionPerformed(evt);
            }
        });

        confirmDelPGroupBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmDelPGroupBtn.setText("jButton2");
        confirmDelPGroupBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmDelPGroupBtnActionPerformed(evt);
            }
        });

        delPGroupLb.setText("jLabel3");

        GroupLayout delPGroupProcessLayout = new GroupLayout(delPGroupProcess);
        delPGroupProcess.setLayout(delPGroupProcessLayout);
        delPGroupProcessLayout.setHorizontalGroup(
            delPGroupProcessLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 16, Short.MAX_VALUE)
        );
        delPGroupProcessLayout.setVerticalGroup(
            delPGroupProcessLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 16, Short.MAX_VALUE)
        );

        // This text is replaced with HTML each time delPGroupBtnActionPerformed opens the panel.
        delPromptLb.setText("jLabel5");

        GroupLayout delPGroupPanelLayout = new GroupLayout(delPGroupPanel);
        delPGroupPanel.setLayout(delPGroupPanelLayout);
        // The prompt label spans the full width, preferring 423 pixels.
        delPGroupPanelLayout.setHorizontalGroup(
            delPGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(delPGroupPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(delPGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(delPromptLb, GroupLayout.DEFAULT_SIZE, 423, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, delPGroupPanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(delPGroupProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(delPGroupLb)
                        .addGap(18, 18, 18)
                        .addComponent(confirmDelPGroupBtn)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelDelPGroupBtn)))
                .addContainerGap())
        );
        // The prompt is fixed at 42 pixels high and a stretchable gap pushes the button row to the
        // bottom of the dialog.
        delPGroupPanelLayout.setVerticalGroup(
            delPGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(delPGroupPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(delPromptLb, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(delPGroupPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(delPGroupProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(delPGroupLb)
                    .addComponent(confirmDelPGroupBtn)
                    .addComponent(cancelDelPGroupBtn))
                .addContainerGap())
        );

        // The add-permission panel holds id, name, priority and description rows above the
        // indicator and button row.
        addPermissionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    jLabel5.setText("\u540d\u79f0\uff1a");

    pNameTxf4add.setText("jTextField1");

    jLabel6.setText("\u63cf\u8ff0\uff1a");

    cancelAddPermissionBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
    cancelAddPermissionBtn.setText("jButton1");
    cancelAddPermissionBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            cancelAddPermissionBtnActionPerformed(evt);
        }
    });

    confirmAddPermissionBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
    confirmAddPermissionBtn.setText("jButton2");
    confirmAddPermissionBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            confirmAddPermissionBtnActionPerformed(evt);
        }
    });

    addPermissionLb.setText("jLabel3");

    GroupLayout addPermissionProcessLayout = new GroupLayout(addPermissionProcess);
    addPermissionProcess.setLayout(addPermissionProcessLayout);
    addPermissionProcessLayout.setHorizontalGroup(
        addPermissionProcessLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGap(0, 16, Short.MAX_VALUE)
    );
    addPermissionProcessLayout.setVerticalGroup(
        addPermissionProcessLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGap(0, 16, Short.MAX_VALUE)
    );

    // The id row is created after name but placed first in the vertical layout.
    jLabel7.setText("\u6807\u8bc6\uff1a");

    ppidTxf4Add.setText("jTextField4");

    jLabel8.setText("\u4f18\u5148\u7ea7\uff1a");

    // Wrapping description area of 20 columns and 5 rows.
    pdescTxp4add.setColumns(20);
    pdescTxp4add.setLineWrap(true);
    pdescTxp4add.setRows(5);
    jScrollPane3.setViewportView(pdescTxp4add);

    // Fields prefer 365 pixels; the priority spinner is fixed at 73 pixels with a trailing stretch
    // gap so it never widens with the dialog.
    GroupLayout addPermissionPanelLayout = new GroupLayout(addPermissionPanel);
    addPermissionPanel.setLayout(addPermissionPanelLayout);
    addPermissionPanelLayout.setHorizontalGroup(
            addPermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(addPermissionPanelLayout.createSequentialGroup()
                    .addGroup(addPermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(addPermissionPanelLayout.createSequentialGroup()
                                    .addGap(10, 10, 10)
                                    .addGroup(addPermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(jLabel8, GroupLayout.Alignment.TRAILING)
                                            .addComponent(jLabel7, GroupLayout.Alignment.TRAILING)
                                            .addComponent(jLabel5, GroupLayout.Alignment.TRAILING)
                                            .addComponent(jLabel6, GroupLayout.Alignment.TRAILING))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addGroup(addPermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(ppidTxf4Add, GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE)
                                            .addComponent(pNameTxf4add, GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE)
                                            .addGroup(addPermissionPanelLayout.createSequentialGroup()
                                                    .addComponent(ppriorityJsp4add, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                                                    .addGap(0, 0, Short.MAX_VALUE))
                                            .addComponent(jScrollPane3)))
                            .addGroup(addPermissionPanelLayout.createSequentialGroup()
                                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(addPermissionProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                            GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(addPermissionLb, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                                    .addGap(18, 18, 18)
                                    .addComponent(confirmAddPermissionBtn)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(cancelAddPermissionBtn)))
                    .addContainerGap())
    );
    // Rows use baseline alignment so each label's text lines up with the text in its field.
    addPermissionPanelLayout.setVerticalGroup(
            addPermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(addPermissionPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(addPermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(ppidTxf4Add, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel7))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(addPermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(pNameTxf4add, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel5))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(addPermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel8)
                            .addComponent(ppriorityJsp4add, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(addPermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel6)
                            .addComponent(jScrollPane3))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(addPermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(addPermissionLb)
                            .addComponent(confirmAddPermissionBtn)
                            .addComponent(cancelAddPermissionBtn)
                            .addComponent(addPermissionProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
    );

        // The update-permission panel repeats the add-permission structure with its own fields.
        updatePermissionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    jLabel9.setText("\u540d\u79f0\uff1a");

    pNameTxf4update.setText("jTextField1");

    jLabel10.setText("\u63cf\u8ff0\uff1a");

    cancelUpdatePermissionBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
    cancelUpdatePermissionBtn.setText("jButton1");
    cancelUpdatePermissionBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            cancelUpdatePermissionBtnActionPerformed(evt);
        }
    });

    confirmUpdatePermissionBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
    confirmUpdatePermissionBtn.setText("jButton2");
    confirmUpdatePermissionBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            confirmUpdatePermissionBtnActionPerformed(evt);
        }
    });

    updatePermissionLb.setText("jLabel3");

    GroupLayout updatePermissionProcessLayout = new GroupLayout(updatePermissionProcess);
    updatePermissionProcess.setLayout(updatePermissionProcessLayout);
    updatePermissionProcessLayout.setHorizontalGroup(
        updatePermissionProcessLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGap(0, 16, Short.MAX_VALUE)
    );
    updatePermissionProcessLayout.setVerticalGroup(
        updatePermissionProcessLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGap(0, 16, Short.MAX_VALUE)
    );

    jLabel11.setText("\u6807\u8bc6\uff1a");

    ppidTxf4update.setText("jTextField4");

    jLabel12.setText("\u4f18\u5148\u7ea7\uff1a");

    // Unlike the add panel's area, this description area has no line wrap set.
    pdescTxp4update.setColumns(20);
    pdescTxp4update.setRows(5);
    jScrollPane5.setViewportView(pdescTxp4update);

    GroupLayout updatePermissionPanelLayout = new GroupLayout(updatePermissionPanel);
    updatePermissionPanel.setLayout(updatePermissionPanelLayout);
    updatePermissionPanelLayout.setHorizontalGroup(
            updatePermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(updatePermissionPanelLayout.createSequentialGroup()
                    .addGroup(updatePermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(updatePermissionPanelLayout.createSequentialGroup()
                                    .addGap(10, 10, 10)
                                    .addGroup(updatePermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(jLabel12, GroupLayout.Alignment.TRAILING)
                                            .addComponent(jLabel11, GroupLayout.Alignment.TRAILING)
                                            .addComponent(jLabel9, GroupLayout.Alignment.TRAILING)
                                            .addComponent(jLabel10, GroupLayout.Alignment.TRAILING))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addGroup(updatePermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(ppidTxf4update, GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE)
                                            .addComponent(pNameTxf4update, GroupLayout.DEFAULT_SIZE, 365, Short.MAX_VALUE)
                                            .addGroup(updatePermissionPanelLayout.createSequentialGroup()
                                                    .addComponent(ppriorityJsp4update, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                                                    .addGap(0, 0, Short.MAX_VALUE))
                                            .addComponent(jScrollPane5)))
                            .addGroup(GroupLayout.Alignment.TRAILING, updatePermissionPanelLayout.createSequentialGroup()
                                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(updatePermissionProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                            GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(updatePermissionLb)
                                    .addGap(18, 18, 18)
                                    .addComponent(confirmUpdatePermissionBtn)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(cancelUpdatePermissionBtn)))
                    .addContainerGap())
    );
    updatePermissionPanelLayout.setVerticalGroup(
            updatePermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(updatePermissionPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(updatePermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(ppidTxf4update, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel11))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(updatePermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(pNameTxf4update, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel9))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(updatePermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel12)
                            .addComponent(ppriorityJsp4update, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(updatePermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel10)
                            .addComponent(jScrollPane5))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(updatePermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(updatePermissionProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.PREFERRED_SIZE)
                            .addComponent(updatePermissionLb)
                            .addComponent(confirmUpdatePermissionBtn)
                            .addComponent(cancelUpdatePermissionBtn))
                    .addContainerGap())
    );

        // The delete-permission panel mirrors the delete-group panel: prompt, indicator, message
        // and buttons.
        delPermissionPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        cancelDelPermissionBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelDelPermissionBtn.setText("jButton1");
        cancelDelPermissionBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelDelPermissionBtnActionPerformed(evt);
            }
        });

        confirmDelPermissionBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png"))); // NOI18N
        confirmDelPermissionBtn.setText("jButton2");
        confirmDelPermissionBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmDelPermissionBtnActionPerformed(evt);
            }
        });

        delPermissionLb.setText("jLabel3");

        GroupLayout delPermissionProcessLayout = new GroupLayout(delPermissionProcess);
        delPermissionProcess.setLayout(delPermissionProcessLayout);
        delPermissionProcessLayout.setHorizontalGroup(
            delPermissionProcessLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 16, Short.MAX_VALUE)
        );
        delPermissionProcessLayout.setVerticalGroup(
            delPermissionProcessLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 16, Short.MAX_VALUE)
        );

        // This text is replaced once by the HTML prompt in initCompText, unlike the group prompt
        // which is rebuilt on every open.
        delPermissionPromptLb.setText("jLabel5");

        GroupLayout delPermissionPanelLayout = new GroupLayout(delPermissionPanel);
        delPermissionPanel.setLayout(delPermissionPanelLayout);
        delPermissionPanelLayout.setHorizontalGroup(
            delPermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(delPermissionPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(delPermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(delPermissionPromptLb, GroupLayout.DEFAULT_SIZE, 423, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.TRAILING, delPermissionPanelLayout.createSequentialGroup()
                                    .addGap(0, 0, Short.MAX_VALUE)
                                    .addComponent(delPermissionProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                            GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(delPermissionLb)
                                    .addGap(18, 18, 18)
                                    .addComponent(confirmDelPermissionBtn)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(cancelDelPermissionBtn)))
                    .addContainerGap())
    );
    delPermissionPanelLayout.setVerticalGroup(
            delPermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(delPermissionPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(delPermissionPromptLb, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(delPermissionPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(delPermissionProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                    GroupLayout.PREFERRED_SIZE)
                            .addComponent(delPermissionLb)
                            .addComponent(confirmDelPermissionBtn)
                            .addComponent(cancelDelPermissionBtn))
                    .addContainerGap())
    );

        // The step itself uses BorderLayout with jPanel1 filling the centre.
        setLayout(new BorderLayout());

    // jPanel1 has a CardLayout but receives only one card, the split pane.
    jPanel1.setLayout(new CardLayout());

    // The group list starts at 200 pixels wide; the user can drag the divider.
    jSplitPane1.setDividerLocation(200);

    leftP.setLayout(new BorderLayout());

    // Both toolbars are fixed in place and highlight buttons on hover.
    jToolBar2.setFloatable(false);
    jToolBar2.setRollover(true);

    // Group buttons show icons only; the centred and bottom text positions take effect only if a
    // caption is set.
    addPGroupBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/add-permission-group.png"))); // NOI18N
    addPGroupBtn.setFocusable(false);
    addPGroupBtn.setHorizontalTextPosition(SwingConstants.CENTER);
    addPGroupBtn.setMargin(new Insets(2, 2, 2, 2));
    addPGroupBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
    addPGroupBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            addPGroupBtnActionPerformed(evt);
        }
    });
    jToolBar2.add(addPGroupBtn);

    updatePGroupBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/update-permission-group.png"))); // NOI18N
    updatePGroupBtn.setFocusable(false);
    updatePGroupBtn.setHorizontalTextPosition(SwingConstants.CENTER);
    updatePGroupBtn.setMargin(new Insets(2, 2, 2, 2));
    updatePGroupBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
    updatePGroupBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            updatePGroupBtnActionPerformed(evt);
        }
    });
    jToolBar2.add(updatePGroupBtn);

    delPGroupBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/del-permission-group.png"))); // NOI18N
    delPGroupBtn.setFocusable(false);
    delPGroupBtn.setHorizontalTextPosition(SwingConstants.CENTER);
    delPGroupBtn.setMargin(new Insets(2, 2, 2, 2));
    delPGroupBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
    delPGroupBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            delPGroupBtnActionPerformed(evt);
        }
    });
    jToolBar2.add(delPGroupBtn);

    // The import button opens ImportWizardMainPanel4AddModule over the same data this step edits.
    importPGroupBtn2.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/wizard-permission-import.png"))); // NOI18N
    importPGroupBtn2.setFocusable(false);
    importPGroupBtn2.setHorizontalTextPosition(SwingConstants.CENTER);
    importPGroupBtn2.setMargin(new Insets(2, 2, 2, 2));
    importPGroupBtn2.setVerticalTextPosition(SwingConstants.BOTTOM);
    importPGroupBtn2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            importPGroupBtn2ActionPerformed(evt);
        }
    });
    jToolBar2.add(importPGroupBtn2);

    leftP.add(jToolBar2, BorderLayout.NORTH);

    jPanel4.setLayout(new BorderLayout());

    // Sample list model, replaced with pgroupModel by initModel.
    pgroupListComp.setModel(new AbstractListModel() {
        String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
        public int getSize() { return strings.length; }
        public Object getElementAt(int i) { return strings[i]; }
    });
    jScrollPane1.setViewportView(pgroupListComp);

    jPanel4.add(jScrollPane1, BorderLayout.CENTER);

    leftP.add(jPanel4, BorderLayout.CENTER);

    jSplitPane1.setLeftComponent(leftP);

    rightP.setLayout(new BorderLayout());

    jToolBar3.setFloatable(false);
    jToolBar3.setRollover(true);

    addPermissionBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/add-permission.png"))); // NOI18N
    // Permission toolbar buttons get their captions here; initCompText does not change them.
    addPermissionBtn.setText("\u6dfb\u52a0\u6743\u9650");
    addPermissionBtn.setFocusable(false);
    addPermissionBtn.setMargin(new Insets(2, 2, 2, 2));
    addPermissionBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
    addPermissionBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            addPermissionBtnActionPerformed(evt);
        }
    });
    jToolBar3.add(addPermissionBtn);

    updatePermissionBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/update-permission.png"))); // NOI18N
    updatePermissionBtn.setText("\u4fee\u6539\u6743\u9650");
    updatePermissionBtn.setFocusable(false);
    updatePermissionBtn.setMargin(new Insets(2, 2, 2, 2));
    updatePermissionBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
    updatePermissionBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            updatePermissionBtnActionPerformed(evt);
        }
    });
    jToolBar3.add(updatePermissionBtn);

    delPermissionBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/del-permission.png"))); // NOI18N
    delPermissionBtn.setText("\u5220\u9664\u6743\u9650");
    delPermissionBtn.setFocusable(false);
    delPermissionBtn.setMargin(new Insets(2, 2, 2, 2));
    delPermissionBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
    delPermissionBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            delPermissionBtnActionPerformed(evt);
        }
    });
    jToolBar3.add(delPermissionBtn);

    rightP.add(jToolBar3, BorderLayout.NORTH);

    // Card container for the table and the multi-selection prompt; card4table switches between
    // them.
    jPanel5.setLayout(new CardLayout());

    // Sample four by four model, replaced with permissionTableModel by initModel.
    pTableComp.setModel(new DefaultTableModel(
        new Object [][] {
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null}
        },
        new String [] {
            "Title 1", "Title 2", "Title 3", "Title 4"
        }
    ));
    jScrollPane2.setViewportView(pTableComp);

    // The card names added here are what selectGroup passes to card4table.show; CARD_NOT_SAME must
    // match the second.
    jPanel5.add(jScrollPane2, "CONTENT");
    jPanel5.add(permissionInfoPanel, "NOTSAME");

    rightP.add(jPanel5, BorderLayout.CENTER);

    jSplitPane1.setRightComponent(rightP);

    // The split pane is jPanel1's only card.
    jPanel1.add(jSplitPane1, "CONTENT");

    add(jPanel1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void cancelAddPGroupBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelAddPGroupBtnActionPerformed
        // Hides the dialog; the entered text stays in the fields until the next open clears them.
        JDialogTool.hideJDialog(addPGroupPanel);
    }//GEN-LAST:event_cancelAddPGroupBtnActionPerformed

    /**
     * Builds a user_create group from the dialog, adds it to the list and model, selects it and
     * closes the dialog.
     */
    private void confirmAddPGroupBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_confirmAddPGroupBtnActionPerformed
        // A blank or whitespace-only name is refused with the message label shown and the dialog
        // left open; an empty description is accepted.
        if(permissionGroupNameTxFd.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(addPGroupLb, NBundle.getString("Err_PGroup_Name_Required"));
            addPGroupLb.setVisible(true);
            return;
        }
        USMSPermissionGroup pgroup = new USMSPermissionGroup();
        // A random UUID string serves as the id; permissionMap keys and each permission's pgroupId
        // refer to the group by this value.
        pgroup.setId(UUID.randomUUID().toString());
        pgroup.setDescription(pgDescriptionTxArea.getText().trim());
        pgroup.setName(permissionGroupNameTxFd.getText().trim());
        // Needs curModule, so this handler depends on initGuide having run.
        pgroup.setModuleId(curModule.getId());
        // user_create, unlike the sys_default type of the seeded group, so selectGroup leaves
        // update and delete enabled for it.
        pgroup.setGroupType("user_create");

        // Appended to pgroupList and inserted at the same last index of pgroupModel, which keeps
        // both in the same order only while they have equal length. Example: with 3 groups the new
        // one lands at index 3 in both.
        pgroupList.add(pgroup);

        pgroupModel.add(pgroupList.size()-1, pgroup);
        // Selecting the new row fires the list listener; the direct selectGroup call still
        // refreshes the state. With no permissionMap entry yet, the table is cleared and only add
        // is enabled.
        pgroupListComp.getSelectionModel().setSelectionInterval(pgroupList.size()-1, pgroupList.size()-1);
        selectGroup();
        JDialogTool.hideJDialog(addPGroupPanel);
    }//GEN-LAST:event_confirmAddPGroupBtnActionPerformed

    private void cancelUpdatePGroupBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelUpdatePGroupBtnActionPerformed
        JDialogTool.hideJDialog(updatePGroupPanel);
    }//GEN-LAST:event_cancelUpdatePGroupBtnActionPerformed

    /**
     * Applies the edited name and description to the single selected group by replacing it with an
     * edited clone.
     */
    private void confirmUpdatePGroupBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_confirmUpdatePGroupBtnActionPerformed
        // Same blank-name rule as the add handler; the dialog stays open with the message shown.
        if(upgNameTxFd.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(updatePGroupLb, NBundle.getString("Err_PGroup_Name_Required"));
            updatePGroupLb.setVisible(true);
            return;
        }
        try{
            // A BeanUtils clone of element 0 is edited, so the group stored in the list is
            // untouched until the swap below. If cloning or anything after it throws, the stack
            // trace is printed and the dialog stays open.
            USMSPermissionGroup pgroup = (USMSPermissionGroup)BeanUtils.cloneBean(selectedPGroups.get(0));
            pgroup.setName(upgNameTxFd.getText().trim());
            pgroup.setDescription(updateDesTxtArea.getText().trim());

            // The clone is swapped in at every index whose element equals it, so the update
            // depends on USMSPermissionGroup's equals holding between a group and its clone.
            for(int i=0;i<pgroupList.size();i++){
                USMSPermissionGroup pg = pgroupList.get(i);
                if(pg.equals(pgroup)){
                    pgroupList.set(i, pgroup);
                }
            }
            // The list model and selectedPGroups are pointed at the clone as well. permissionMap
            // is keyed by id, which the clone carries over, so the group's permissions stay
            // attached.
            pgroupModel.update(pgroup);
            selectedPGroups.set(0, pgroup);

            JDialogTool.hideJDialog(updatePGroupPanel);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }//GEN-LAST:event_confirmUpdatePGroupBtnActionPerformed

    private void cancelDelPGroupBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelDelPGroupBtnActionPerformed
        JDialogTool.hideJDialog(delPGroupPanel);
    }//GEN-LAST:event_cancelDelPGroupBtnActionPerformed

    /**
     * Deletes every selected group together with its permissions and their role assignments, then
     * selects the first remaining group.
     */
    private void confirmDelPGroupBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_confirmDelPGroupBtnActionPerformed
        for(USMSPermissionGroup g:selectedPGroups){
            // Before a group goes, each of its permissions is removed from every role's permission
            // set, so no role keeps a permission of a deleted group; groups without a map entry
            // skip this step.
            List<USMSPermission> pList = permissionMap.get(g.getId());
            if(pList != null){
                for(USMSPermission p:pList){
                    for(USMSRole r:roleList) r.getPermissionSet().remove(p);
                }
            }
            // Removal from pgroupList, permissionMap and the list model happens in one pass per
            // group so all three stay aligned.
            pgroupList.remove(g);
            permissionMap.remove(g.getId());
            pgroupModel.remove(g);
        }
        // The first remaining group is selected if any; selectGroup is then called directly, which
        // for an empty list resets to the no-selection state.
        if(pgroupModel.getObjectList().size()>0){
            pgroupListComp.getSelectionModel().setSelectionInterval(0, 0);
        }
        selectGroup();
        JDialogTool.hideJDialog(delPGroupPanel);
    }//GEN-LAST:event_confirmDelPGroupBtnActionPerformed

    private void cancelAddPermissionBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelAddPermissionBtnActionPerformed
        JDialogTool.hideJDialog(addPermissionPanel);
    }//GEN-LAST:event_cancelAddPermissionBtnActionPerformed

    /**
     * Builds a permission from the dialog, files it under the selected group in permissionMap and
     * shows it at the top of the table.
     */
    private void confirmAddPermissionBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_confirmAddPermissionBtnActionPerformed
        // The id is checked before the name, so when both are blank only the id message appears.
        if(ppidTxf4Add.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(addPermissionLb, NBundle.getString("Err_Permission_Pid_Required"));
            addPermissionLb.setVisible(true);
            return;
        }
        if(pNameTxf4add.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(addPermissionLb, NBundle.getString("Err_Permission_Name_Required"));
            addPermissionLb.setVisible(true);
            return;
        }

        USMSPermission permission = new USMSPermission();
        permission.setPid(ppidTxf4Add.getText().trim());
        permission.setName(pNameTxf4add.getText().trim());
        // The spinner model was built from int bounds and steps, so its value is an Integer and
        // the cast matches.
        permission.setPriority((Integer)ppriorityJsp4add.getValue());
        permission.setDesc(pdescTxp4add.getText().trim());
        permission.setModuleUid(curModule.getId());
        // The permission belongs to the first selected group; the add button is disabled when
        // several are selected, and the open handler refuses when none is.
        permission.setPgroupId(selectedPGroups.get(0).getId());

        // The group's list is created on first use and stored in permissionMap, so later lookups
        // by selectGroup find it.
        List<USMSPermission> pList = permissionMap.get(selectedPGroups.get(0).getId());
        if(pList == null){
            pList = new ArrayList<USMSPermission>();
            permissionMap.put(selectedPGroups.get(0).getId(), pList);
        }
        // Appended to the end of the map list but inserted at row 0 of the table, so the table
        // shows the newest first until selectGroup reloads it in list order.
        pList.add(permission);

        permissionTableModel.addItem(0, permission);
        // Selecting row 0 fires the table listener, which makes the new permission the current
        // selection.
        pTableComp.getSelectionModel().setSelectionInterval(0, 0);

        JDialogTool.hideJDialog(addPermissionPanel);
    }//GEN-LAST:event_confirmAddPermissionBtnActionPerformed

    private void cancelUpdatePermissionBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelUpdatePermissionBtnActionPerformed
        JDialogTool.hideJDialog(updatePermissionPanel);
    }//GEN-LAST:event_cancelUpdatePermissionBtnActionPerformed

    /**
     * Applies the dialog's values to a clone of the single selected permission and swaps the clone
     * into the map, the table and the selection.
     */
    private void confirmUpdatePermissionBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_confirmUpdatePermissionBtnActionPerformed
        // Same validation order as the add handler: id first, then name.
        if(ppidTxf4update.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(updatePermissionLb, NBundle.getString("Err_Permission_Pid_Required"));
            updatePermissionLb.setVisible(true);
            return;
        }
        if(pNameTxf4update.getText().trim().isEmpty()) {
            NLabelMessageTool.errorMessage(updatePermissionLb, NBundle.getString("Err_Permission_Name_Required"));
            updatePermissionLb.setVisible(true);
            return;
        }

        USMSPermission permission = null;
        try{
            // Clone of the first selected permission; the update button is enabled only when
            // exactly one row is selected.
            permission = (USMSPermission)BeanUtils.cloneBean(selectedPermissions.get(0));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // Fields are written to the clone, so permissionMap and the table still hold the old
        // object until the swaps below.
        permission.setPid(ppidTxf4update.getText().trim());
        permission.setName(pNameTxf4update.getText().trim());
        permission.setPriority((Integer)ppriorityJsp4update.getValue());
        permission.setDesc(pdescTxp4update.getText().trim());

        List<USMSPermission> pList = permissionMap.get(selectedPGroups.get(0).getId());

        // Only the first element equal to the clone is replaced before the loop stops, which
        // depends on USMSPermission's equals matching a permission and its clone.
        if(pList != null){
            for(int i=0;i<pList.size();i++){
                USMSPermission up = pList.get(i);
                if(up.equals(permission)){
                    pList.set(i, permission);
                    break;
                }
            }
        }

        // updateItem takes a list, so the single permission is wrapped in one.
        List<USMSPermission> pl = new ArrayList<USMSPermission>();
        pl.add(permission);

        permissionTableModel.updateItem(pl);
        // Keeps selectedPermissions pointing at the object now stored in the map and the table.
        selectedPermissions.set(0,permission);

        JDialogTool.hideJDialog(updatePermissionPanel);
    }//GEN-LAST:event_confirmUpdatePermissionBtnActionPerformed


    private void cancelDelPermissionBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelDelPermissionBtnActionPerformed
        JDialogTool.hideJDialog(delPermissionPanel);
    }//GEN-LAST:event_cancelDelPermissionBtnActionPerformed

    /**
     * Removes the selected permissions from their group's list, from every role and from the
     * table, then refreshes the selection.
     */
    private void confirmDelPermissionBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_confirmDelPermissionBtnActionPerformed
        // All selected permissions belong to the one selected group, because the table shows only
        // one group at a time.
        List<USMSPermission> pList = permissionMap.get(selectedPGroups.get(0).getId());
        if(pList != null){
            pList.removeAll(selectedPermissions);
        }
        // Every role drops each removed permission from its permission set.
        for(USMSRole r:roleList){
            for(USMSPermission p:selectedPermissions){
                r.getPermissionSet().remove(p);
            }
        }
        // After the rows go, selectPermission runs directly so selectedPermissions is refreshed
        // even when the table is now empty and the listener stays silent; if rows remain, row 0 is
        // then selected.
        permissionTableModel.removeItem(selectedPermissions);
        selectPermission();
        if(permissionTableModel.getAllUser().size()>0){
            pTableComp.getSelectionModel().setSelectionInterval(0, 0);
        }
        JDialogTool.hideJDialog(delPermissionPanel);
    }//GEN-LAST:event_confirmDelPermissionBtnActionPerformed

    private void addPGroupBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addPGroupBtnActionPerformed
        // Fields, indicator and message label are reset on each open so no earlier input or error
        // carries over.
        permissionGroupNameTxFd.setText("");
        pgDescriptionTxArea.setText("");
        addPGroupProcess.setIndeterminate(false);
        addPGroupProcess.setVisible(false);
        addPGroupLb.setVisible(false);

        // Opens the add-group panel through JDialogTool with 400 and 250 as its size arguments.
        JDialogTool.showJDialog(this, addPGroupPanel, NBundle.getString("Add_PGroup"), 400, 250);
    }//GEN-LAST:event_addPGroupBtnActionPerformed

    private void updatePGroupBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updatePGroupBtnActionPerformed
        // Prefills the fields from the first selected group; with nothing selected an error dialog
        // is shown instead.
        if(selectedPGroups!=null && selectedPGroups.size()>0){
            upgNameTxFd.setText(selectedPGroups.get(0).getName());
            updateDesTxtArea.setText(selectedPGroups.get(0).getDescription());
            updatePGroupProcess.setIndeterminate(false);
            updatePGroupProcess.setVisible(false);
            updatePGroupLb.setVisible(false);

            JDialogTool.showJDialog(this, updatePGroupPanel, NBundle.getString("Update_PGroup"), 400, 250);
        }else{
            UIUtilities.errorDlg(this, NBundle.getString("Err_Choose_Group"));
        }

    }//GEN-LAST:event_updatePGroupBtnActionPerformed

    private void delPGroupBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_delPGroupBtnActionPerformed
        // Only a null selection is refused; the button itself is disabled when the default group
        // is among the selection.
        if(selectedPGroups==null){
            UIUtilities.errorDlg(this, NBundle.getString("Err_Choose_Group"));
            return;
        }

        // The prompt is rebuilt from the bundle on every open, with the second paragraph in
        // smaller red text.
        delPromptLb.setText("<html><body><p>"+NBundle.getString("Del_PGroup_Prompt1")
                +"</p><p style=\"font-size:12;margin-top:0;color:#FF6655;\">"
                +NBundle.getString("Del_PGroup_Prompt2")+"</p></body></html>");

        delPGroupProcess.setIndeterminate(false);
        delPGroupProcess.setVisible(false);
        delPGroupLb.setVisible(false);

        JDialogTool.showJDialog(this, delPGroupPanel, NBundle.getString("Del_PGroup"), 400, 145);
    }//GEN-LAST:event_delPGroupBtnActionPerformed

    private void importPGroupBtn2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_importPGroupBtn2ActionPerformed
        // The import wizard receives the module plus this step's list model, table model, group
        // list and permission map, so whatever it imports goes into the same structures this step
        // shows.
        ImportWizardMainPanel4AddModule wizard = new ImportWizardMainPanel4AddModule();
        wizard.setCurModule(curModule);
        wizard.setPerGroupModel(pgroupModel);
        wizard.setPerModel(permissionTableModel);
        wizard.setPgroupList(pgroupList);
        wizard.setPermissionMap(permissionMap);
        wizard.initWizard();
        wizard.show();
    }//GEN-LAST:event_importPGroupBtn2ActionPerformed

    private void addPermissionBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addPermissionBtnActionPerformed
        // With no group selected there is nothing to attach a new permission to.
        if(selectedPGroups==null){
            UIUtilities.errorDlg(this, NBundle.getString("Err_Choose_Group"));
            return;
        }
        ppidTxf4Add.setText("");
        pNameTxf4add.setText("");
        pdescTxp4add.setText("");
        // Priority resets to 5, the same initial value controlJSpinner gives the model.
        ppriorityJsp4add.setValue(5);
        addPermissionProcess.setIndeterminate(false);
        addPermissionProcess.setVisible(false);
        addPermissionLb.setVisible(false);

        JDialogTool.showJDialog(this, addPermissionPanel, NBundle.getString("Add_Permission"), 450, 300);
    }//GEN-LAST:event_addPermissionBtnActionPerformed

    private void updatePermissionBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updatePermissionBtnActionPerformed
        // Prefills every field from the first selected permission; with none selected an error
        // dialog is shown instead.
        if(selectedPermissions!=null && selectedPermissions.size()>0){
            ppidTxf4update.setText(selectedPermissions.get(0).getPid());
            pNameTxf4update.setText(selectedPermissions.get(0).getName());
            pdescTxp4update.setText(selectedPermissions.get(0).getDesc());
            ppriorityJsp4update.setValue(selectedPermissions.get(0).getPriority());
            updatePermissionProcess.setIndeterminate(false);
            updatePermissionProcess.setVisible(false);
            updatePermissionLb.setVisible(false);
            JDialogTool.showJDialog(this, updatePermissionPanel, NBundle.getString("Update_Permission"), 450, 300);
        }else{
            UIUtilities.errorDlg(this, NBundle.getString("Err_Choose_Permission"));
        }

    }//GEN-LAST:event_updatePermissionBtnActionPerformed


    private void delPermissionBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_delPermissionBtnActionPerformed
        // Only a null selection is refused; the delete button is disabled when no row is selected.
        if(selectedPermissions==null){
            UIUtilities.errorDlg(this, NBundle.getString("Err_Choose_Permission"));
            return;
        }

        delPermissionProcess.setIndeterminate(false);
        delPermissionProcess.setVisible(false);
        delPermissionLb.setVisible(false);

        JDialogTool.showJDialog(this, delPermissionPanel, NBundle.getString("Del_Permission"), 400, 145);
    }//GEN-LAST:event_delPermissionBtnActionPerformed

    /**
     * 初始化用户模块向导，参数传递
     * 从上下文中取模块信息和全局角色信息
     * @param wizard 用户模块向导实例
     */
    @Override
    public void initGuide(Wizard wizard) {
        // Reads the module and roles from the context under wizard.context.module and
        // wizard.context.role. It must run before onShow and before any group is selected, because
        // permissionMap is created only here.
        this.context =wizard.getWizardContext();
        curModule = (USMSModule)context.getValue("wizard.context.module");
        roleList = (List<USMSRole>)context.getValue("wizard.context.role");
        // Seeds a default group of type sys_default, which selectGroup protects from update and
        // delete. Each call appends another such group and replaces permissionMap with a new empty
        // map.
        USMSPermissionGroup defaultGroup = new USMSPermissionGroup();
        defaultGroup.setId(UUID.randomUUID().toString());
        defaultGroup.setName(NBundle.getString("Default_Group"));
        defaultGroup.setGroupType("sys_default");
        defaultGroup.setModuleId(curModule.getId());
        pgroupList.add(defaultGroup);
        permissionMap = new HashMap<String,List<USMSPermission>>();
        // Publishes the list and map under wizard.context.pgrouplist and
        // wizard.context.permissionmap; this step keeps editing these same objects afterwards.
        context.setValue("wizard.context.pgrouplist", pgroupList);
        context.setValue("wizard.context.permissionmap", permissionMap);
    }

    @Override
    public boolean onNext() {
        // Leaving the step is never blocked, whatever groups and permissions exist, including none
        // beyond the default group.
        return true;
    }

    @Override
    public boolean onBack() {
        return true;
    }

    @Override
    public void onShow() {
        // Loads pgroupList into the list model every time the step is shown.
        pgroupModel.setObjectList(pgroupList);
        // Selecting index 0 lets the list listener call selectGroup; with no groups no selection
        // event fires, so selectGroup is called directly to set the empty state.
        if(pgroupList .size() > 0){
            pgroupListComp.getSelectionModel().setSelectionInterval(0, 0);
        }else{
            selectGroup();
        }

    }

    @Override
    public String getGuideStepName() {
        // Step name and title come from the same bundle key.
        return NBundle.getString("Module_Wizard_Permission");
    }

    @Override
    public String getGuideStepTitle() {
        return NBundle.getString("Module_Wizard_Permission");
    }

    @Override
    public boolean forwardable() {
        // Both forward and back navigation are always allowed from this step.
        return true;
    }

    @Override
    public boolean backwardable() {
        return true;
    }

    @Override
    public String getCustomizedNextStep() {
        return null;
    }

    @Override
    public String getCustomizedBackStep() {
        return null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSucceed(PermissionImportValidateResult t) {
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
    }
}
