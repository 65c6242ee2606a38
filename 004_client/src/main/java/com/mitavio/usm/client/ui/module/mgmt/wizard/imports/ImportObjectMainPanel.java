/*
 * Hosts the three-step object import wizard and shows it in a modal dialog. initWizard builds the
 * wizard from the check, summary and finish step panels, themes it, and registers this panel as
 * its listener. It also stores the current module in the wizard context and places the wizard UI
 * in the panel. show then wraps the panel in an application-modal dialog, which the cancel and
 * finish callbacks dispose. Callers set the module, then call initWizard, then show.
 */
package com.mitavio.usm.client.ui.module.mgmt.wizard.imports;

import com.mitavio.ui.UIUtilities;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.ui.module.mgmt.wizard.add.USMSWizardDrawer;
import com.mitavio.usm.client.ui.module.mgmt.wizard.add.USMSWizardTheme;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.wizard.GuideStep;
import com.mitavio.wizard.Wizard;
import com.mitavio.wizard.WizardEvent;
import com.mitavio.wizard.WizardListener;
import com.mitavio.wizard.ui.WizardTheme;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Point;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * 导入客体主面板,控制wizard的各个step表现
 */
public class ImportObjectMainPanel extends JPanel implements WizardListener {

	/**
	 * 当前导入的所属模块。
	 */
	public static final String CONTEXT_KEY_CURMODULE = "CONTEXT_KEY_CURMODULE";
	
	/**
	 * 待导入的列表
	 */
	public static final String CONTEXT_KEY_WRAPPERS_LIST = "CONTEXT_KEY_WRAPPERS_LIST";
	
	/**
	 * 导入结果
	 */
	public static final String CONTEXT_KEY_IMPORTRESULT = "CONTEXT_KEY_IMPORTRESULT";
	
	
	/**
	 * 选择文件
	 */
	private ImportObjectCheckStepPanel chooseFile = null;

	/**
	 * 开始导入
	 */
	private ImportObjectSummaryStepPanel startImport = null;
	/**
	 * 导入完成
	 */
	private ImportObjectFinishStepPanel finish = null;

	private Wizard wizard = null;

	/**
	 * initWizard copies this into the wizard context, so it must be set before initWizard. A later
	 * setCurModule does not change what the steps see.
	 */
	private USMSModule curModule = null;

	/**
	 * 导入客体向导对话框
	 */
	private JDialog importModuleDialog = null;

	/**
	 * Creates new form ImportObjectMainPanel
	 */
	public ImportObjectMainPanel() {
		initComponents();
	}

	/**
	 * 初始化wizard
	 */
	public void initWizard() {

		/** 导入客体向导的各个步骤界面 */
		chooseFile = new ImportObjectCheckStepPanel();
		startImport = new ImportObjectSummaryStepPanel();
		finish = new ImportObjectFinishStepPanel();

		/** 构造wizard */
		List<GuideStep> steps = new Vector<GuideStep>();
		steps.add(chooseFile);
		steps.add(startImport);
		steps.add(finish);
		wizard = new Wizard(steps);

		/** 设置wizard的主题 */
		WizardTheme wtheme = USMSWizardTheme.getDefaultTheme();
		wtheme.setGuideTooltipWidth(150);
		wtheme.setGuideTooltipMargin(new Point(0, 4));
		wtheme.setNavToolBarBG(new USMSWizardDrawer());
		wizard.setTheme(wtheme);
		/** 监听wizard事件 */
		wizard.addWizardListener(this);
		/** 向导名称（标题） */
		wizard.setWizardName("导入客体向导");
		/** 把当前客体所属的模块存放到上下文 */
		wizard.getWizardContext().setValue(CONTEXT_KEY_CURMODULE,curModule);
		// Replaces the BorderLayout set in initComponents so the wizard UI fills the whole panel.
		this.setLayout(new BorderLayout());
		this.add(wizard.getWizardUI(), BorderLayout.CENTER);
	}

	/**
	 * Overrides Component.show(). Instead of only making the panel visible, it moves the panel
	 * into a new dialog whose owner is the panel's window ancestor, or null if the panel is in no
	 * window. Because the dialog is application-modal, setVisible(true) blocks until it closes.
	 */
	@Override
	public void show() {

		importModuleDialog = new JDialog(SwingUtilities.getWindowAncestor(this), NBundle.getString("Module_PObject_Wizard"), Dialog.ModalityType.APPLICATION_MODAL);
		importModuleDialog.setLayout(new BorderLayout());
		importModuleDialog.add(this, BorderLayout.CENTER);
		importModuleDialog.setResizable(true);
		importModuleDialog.setSize(800, 500);
		importModuleDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		UIUtilities.centerFrame(importModuleDialog);
		importModuleDialog.setVisible(true);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		this.setLayout(new java.awt.BorderLayout());
	}

	@Override
	public void onUserCanceling(WizardEvent we) {

	}

	@Override
	public void onUserCanceled(WizardEvent we) {
		// importModuleDialog is created only by show, so these callbacks rely on show having been
		// called first.
		importModuleDialog.dispose();
	}

	@Override
	public void onUserNotCancelling(WizardEvent we) {

	}

	@Override
	public void onFinished() {
		importModuleDialog.dispose();
	}

	@Override
	public void onStepChanged(WizardEvent we) {

	}

	public USMSModule getCurModule() {
		return curModule;
	}

	public void setCurModule(USMSModule curModule) {
		this.curModule = curModule;
	}
}
