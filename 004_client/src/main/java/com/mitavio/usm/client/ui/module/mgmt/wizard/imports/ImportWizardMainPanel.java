/*
 * Hosts a three-step import wizard (check, summary, import) inside a modal dialog. The caller sets
 * the current module, calls initWizard to build the steps and place the wizard UI in this panel,
 * then calls show, which blocks until the dialog is disposed. The panel listens to its own wizard,
 * so cancelling or finishing disposes the dialog and ends that wait. addListener works only after
 * initWizard.
 */
package com.mitavio.usm.client.ui.module.mgmt.wizard.imports;

import com.mitavio.ui.UIUtilities;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.wizard.add.USMSWizardDrawer;
import com.mitavio.usm.client.ui.module.mgmt.wizard.add.USMSWizardTheme;
import com.mitavio.usm.common.PermissionImportValidateResult;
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
import javax.swing.WindowConstants;

/**
 *         主窗口(导入窗口)的实现
 */
public class ImportWizardMainPanel extends JPanel implements WizardListener {
	//ui面板
	private ImportCheckStepPanel chooseFile = null;
	private ImportSummaryStepPanel startImport = null;
	private ImportDoImportStepPanel finish = null;
	
	//向导
	private Wizard wizard = null;

	//额处理的其它参数
	private USMSModule curModule = null;
	
	/**
	 * @return the curModule
	 */
	public USMSModule getCurModule() {
		return curModule;
	}
	
	/**
	 * Forwards to the import step created in initWizard; before initWizard, finish is still null
	 * and this call throws a NullPointerException.
	 */
	public void addListener(AbstractAgentListener<PermissionImportValidateResult> l) {
		finish.addListener(l);
	}

	/**
	 * @param curModule the curModule to set
	 */
	public void setCurModule(USMSModule curModule) {
		this.curModule = curModule;
	}

	//应用该的参数key
	public static final String CONTEXT_KEY_CURMODULE= "CONTEXT_KEY_CURMODULE";
	/**
	 * These keys name wizard context entries; of them, this class writes only
	 * CONTEXT_KEY_CURMODULE, in initWizard.
	 */
	public static final String CONTEXT_KEY_WRAPPERS_LIST= "CONTEXT_KEY_WRAPPERS_LIST";
	public static final String CONTEXT_KEY_IMPORTRESULT = "CONTEXT_KEY_IMPORTRESULT";
	
	//主窗口
	private JDialog importModuleDialog = null;

	public ImportWizardMainPanel() {
		initComponents();
	}

	/**
	 * 功		能: 初始化向导
	 */
	public void initWizard() {
		chooseFile = new ImportCheckStepPanel();
		startImport = new ImportSummaryStepPanel();
		finish = new ImportDoImportStepPanel();
		
		// The steps are added in the order check, summary, import.
		List<GuideStep> steps = new Vector<GuideStep>();
		steps.add (chooseFile);
		steps.add (startImport);
		steps.add(finish);
		
		wizard = new Wizard(steps);
		WizardTheme wtheme = USMSWizardTheme.getDefaultTheme();
		wtheme.setGuideTooltipWidth(150);
		wtheme.setGuideTooltipMargin(new Point(0, 4));
		wtheme.setNavToolBarBG(new USMSWizardDrawer());
		wizard.setTheme(wtheme);
		wizard.addWizardListener( this );
		wizard.setWizardName ( "导入权限组和权限向导" );
		// The module is put into the context only here, so setCurModule must run before
		// initWizard; a later call changes only the field, not the context.
		wizard.getWizardContext().setValue(CONTEXT_KEY_CURMODULE, curModule);
		
		setLayout ( new BorderLayout() );
		add ( wizard.getWizardUI(), BorderLayout.CENTER );
	}

	public void show() {
		// The owner is whatever window holds this panel at call time, or null if there is none
		// yet. APPLICATION_MODAL makes setVisible(true) below block the caller until the dialog is
		// disposed.
		importModuleDialog = new JDialog ( SwingUtilities.getWindowAncestor(this),
				NBundle.getString("Perssion_Group_Wizard"), Dialog.ModalityType.APPLICATION_MODAL );

		importModuleDialog.setLayout( new BorderLayout() );
		importModuleDialog.add ( this, BorderLayout.CENTER );
		importModuleDialog.setResizable ( true );
		
		importModuleDialog.setSize(800,500);
		importModuleDialog.setDefaultCloseOperation ( WindowConstants.DISPOSE_ON_CLOSE );
		
		UIUtilities.centerFrame(importModuleDialog) ;

		importModuleDialog.setVisible ( true );
	}

	public void onUserCanceling(WizardEvent e) {
	}

	/**
	 * Needs show to have run first, since importModuleDialog is created there; disposing ends the
	 * modal wait in show.
	 */
	public void onUserCanceled(WizardEvent e) {
		importModuleDialog.dispose();
	}

	public void onUserNotCancelling(WizardEvent e) {
	}

	public void onFinished() {
		importModuleDialog.dispose();
	}

	public void onStepChanged(WizardEvent e) {
	}
	
	private void initComponents() {
		setLayout( new BorderLayout() );
	}
}
