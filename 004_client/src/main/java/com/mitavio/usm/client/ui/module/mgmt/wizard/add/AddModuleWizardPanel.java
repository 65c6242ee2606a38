/*
 * Shows the add-module wizard in a modal dialog. The wizard has five steps in fixed order: basic
 * info, access, permissions, roles and a finish panel. The steps share one WizardContext, keyed by
 * the string constants below, and this panel puts the full module list into it under
 * CONTEXT_ALL_MODULES. initWizard must run before show and before addModuleWrapperAgent, because
 * both rely on objects it creates. The panel listens to its own wizard and disposes the dialog
 * when the user cancels or finishes.
 */
package com.mitavio.usm.client.ui.module.mgmt.wizard.add;

import com.mitavio.ui.UIUtilities;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.wizard.GuideStep;
import com.mitavio.wizard.Wizard;
import com.mitavio.wizard.WizardContext;
import com.mitavio.wizard.WizardEvent;
import com.mitavio.wizard.WizardListener;
import com.mitavio.wizard.ui.WizardTheme;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Point;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * 该类用于呈现添加新模块向导面板，通过对话框的方式进行呈现，该类中定义了Wizard对象和添加模块使用到的上下文属性
 */
public class AddModuleWizardPanel extends javax.swing.JPanel implements WizardListener {

    /* 上下文属性定义 */
    /**
     * 该常量用于中Wizard的Context中定义添加新模块的上下文属性，该属性保存了当前添加到系统中的模块的对象信息（USMSModule实例对象）
     */
    public static final String CONTEXT_MODULE = "wizard.context.module";
    /**
     * Like CONTEXT_MODULE, these strings are only keys into the shared context. Whatever step
     * stores a value and whatever step reads it must use the same constant.
     */
    public static final String CONTEXT_PGROUP_LIST = "wizard.context.pgrouplist";
    public static final String CONTEXT_PERMISSION_MAP = "wizard.context.permissionmap";
    public static final String CONTEXT_ROLE_LIST = "wizard.context.role";
    /**
     * 该常量用于中Wizard的Context中定义所有模块的上下文属性，该属性保存了模块列表（List<USMSModule>）
     */
    public static final String CONTEXT_ALL_MODULES = "wizard.context.allmodules";
    public static final String CONTEXT_IMPORT_RESULT = "wizard.context.import.result";

    public static final String CONTEXT_KEY_WRAPPERS_LIST = "CONTEXT_KEY_WRAPPERS_LIST";
    /* 模块向导对象 */
    private Wizard wizard = null;
    /* 模块列表 */
    private List<USMSModule> moduleList = null;
    /* 定义向导对话框对象 */
    private JDialog addModuleDialog = null;
    /**
     * This reference to the last step is kept so that listeners passed to addModuleWrapperAgent
     * can be forwarded to it.
     */
    private FinishedStepPanel fsp = null;

    /**
     * Creates new form AddModuleWizardPanel
     */
    public AddModuleWizardPanel() {
        initComponents();
    }

    /**
     * 该方法初始化wizard对象
     */
    public void initWizard(List<USMSModule> moduleList) {
        this.moduleList = moduleList;
        // The wizard is given the steps in the order they are added to this list.
        List<GuideStep> steps = new Vector<>();
        // 保存基本信息的实现类
        steps.add(new BasicInfoStep());
        // 保存接入信息的实现类
        steps.add(new AccessInfoStep());
        // 保存权限分配信息的实现类
        steps.add(new PermissionInfoStep());
        // 保存角色分配信息的实现类
        steps.add(new RoleInfoPanelStep());
        fsp = new FinishedStepPanel();
        steps.add(fsp);
        wizard = new Wizard(steps);
        // 设置向导主题
        WizardTheme wt = USMSWizardTheme.getDefaultTheme();
        wt.setGuideTooltipWidth(150);
        wt.setGuideTooltipMargin(new Point(0, 4));
        wt.setNavToolBarBG(new USMSWizardDrawer());
        wizard.setTheme(wt);
        // This registration is what lets onUserCanceled and onFinished close the dialog.
        wizard.addWizardListener(this);
        wizard.setWizardName(NBundle.getString("Module_Wizard"));
        setLayout(new BorderLayout());
        // 添加向导面板到面板中
        add(wizard.getWizardUI(), BorderLayout.CENTER);
        WizardContext context = wizard.getWizardContext();
        // The module list given to initWizard is published here for the steps to read under
        // CONTEXT_ALL_MODULES.
        context.setValue(CONTEXT_ALL_MODULES, moduleList);
    }

    /**
     * 添加新模块的对话框是模态对话框
     */
    @Override
    public void show() {
        // 定义向导对话框对象
        addModuleDialog = new JDialog(SwingUtilities.getWindowAncestor(this),
                NBundle.getString("Module_Wizard"),
                Dialog.ModalityType.APPLICATION_MODAL);
        // A new dialog is created on every call, with the window that contains this panel as its
        // owner. Being APPLICATION_MODAL, setVisible(true) blocks the caller until onUserCanceled
        // or onFinished disposes the dialog.
        addModuleDialog.setLayout(new BorderLayout());
        // 添加模块向导面板到向导对话框中
        addModuleDialog.add(this, BorderLayout.CENTER);
        addModuleDialog.setResizable(true);
        addModuleDialog.setSize(900, 550);
        addModuleDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        UIUtilities.centerFrame(addModuleDialog);
        addModuleDialog.setVisible(true);
    }

    public void addModuleWrapperAgent(AbstractAgentListener l){
        // This needs fsp, which is set only by initWizard. Calling it earlier throws a
        // NullPointerException.
        fsp.addModuleWrapperAgentLis(l);
    }

    @Override
    public void onUserCanceling(WizardEvent e) {
    }

    @Override
    public void onUserCanceled(WizardEvent e) {
        // addModuleDialog exists only after show has run. Disposing it ends the modal setVisible
        // call in show.
        this.addModuleDialog.dispose();
    }

    @Override
    public void onUserNotCancelling(WizardEvent e) {
    }

    @Override
    public void onFinished() {
        this.addModuleDialog.dispose();
    }

    @Override
    public void onStepChanged(WizardEvent e) {
    }

    private void initComponents() {
        // This layout is set again by initWizard, which also adds the wizard UI to the centre.
        setLayout(new BorderLayout());
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    }
}
