/*
 * Builds a two-step import wizard, a check step and a summary step, and shows it in a modal
 * dialog. Before initWizard, the caller supplies the permission group list and the string-keyed
 * permission map through setPgroupList and setPermissionMap, and may replace the group list model
 * and the permission table model. initWizard hands these same references to the steps and puts the
 * current module into the wizard context. show blocks until cancelling or finishing disposes the
 * dialog through this panel's listener methods.
 */
package com.mitavio.usm.client.ui.module.mgmt.wizard.imports;

import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.ui.module.mgmt.mr.PermissionTableModel;
import com.mitavio.usm.client.ui.module.mgmt.wizard.add.USMSWizardDrawer;
import com.mitavio.usm.client.ui.module.mgmt.wizard.add.USMSWizardTheme;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.wizard.GuideStep;
import com.mitavio.wizard.Wizard;
import com.mitavio.wizard.WizardEvent;
import com.mitavio.wizard.WizardListener;
import com.mitavio.wizard.ui.WizardTheme;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Point;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 *         主窗口(导入窗口)的实现
 */
public class ImportWizardMainPanel4AddModule extends JPanel implements WizardListener {
	//ui面板
	private ImportCheckStepPanel4AddModule chooseFile = null;
	private ImportSummaryStepPanel4AddModule startImport = null;
	
	//向导
	private Wizard wizard = null;

	//额处理的其它参数
	private USMSModule curModule = null;


	//应用该的参数key
	public static final String CONTEXT_KEY_IMPORTRESULT = "CONTEXT_KEY_IMPORTRESULT";
	public static final String CONTEXT_KEY_WRAPPERS_LIST= "CONTEXT_KEY_WRAPPERS_LIST";
	public static final String CONTEXT_KEY_PERGROUP_MAP = "CONTEXT_KEY_PERGROUP_MAP";
	/**
	 * Only this key is written by this class, in initWizard; the other keys are not used here.
	 */
	public static final String CONTEXT_KEY_CURMODULE= "CONTEXT_KEY_CURMODULE";
	//主窗口
	private JDialog importModuleDialog = null;
	
	//最终选择的导入权限组和权限
	private SimpleObjectListModel<USMSPermissionGroup> pgroupModel = new SimpleObjectListModel<USMSPermissionGroup>();
	/**
	 * Like pgroupModel above, this starts as an empty instance and can be replaced by setPerModel
	 * or setAllPerList; the summary step gets whichever instance is set when initWizard runs.
	 */
	private PermissionTableModel permissionTableModel = new PermissionTableModel();

	/**
	 * Stays null until setPgroupList is called, and initWizard passes it to both steps as it
	 * stands, so it must be set first.
	 */
	private List<USMSPermissionGroup> pgroupList;
	
	/**
	 * Maps a string key to a list of permissions. It is null until setPermissionMap is called and
	 * is passed to both steps in initWizard.
	 */
	private Map<String, List<USMSPermission>> permissionMap;


	public ImportWizardMainPanel4AddModule() {
		initComponents();
	}

	/**
	 * 功		能: 初始化向导
	 */
	public void initWizard() {
		chooseFile = new ImportCheckStepPanel4AddModule();
		// The check step gets the map and the list as the fields hold them now; reassigning the
		// fields later does not reach the steps.
		chooseFile.setPermissionMap(permissionMap);
		chooseFile.setPgroupList(pgroupList);
		startImport = new ImportSummaryStepPanel4AddModule();
		// The summary step gets the two display models plus the same list and map as the check
		// step.
		startImport.setPerGroupModel(pgroupModel);
		startImport.setPerModel(permissionTableModel);
		startImport.pgroupList(pgroupList);
		startImport.setPermissionMap(permissionMap);

		List<GuideStep> steps = new Vector<GuideStep>();
		steps.add (chooseFile);
		steps.add (startImport);
		
		wizard = new Wizard(steps);
		WizardTheme wtheme = USMSWizardTheme.getDefaultTheme();
		wtheme.setGuideTooltipWidth(150);
		wtheme.setGuideTooltipMargin(new Point(0, 4));
		wtheme.setNavToolBarBG(new USMSWizardDrawer());
		wizard.setTheme(wtheme);
		wizard.addWizardListener( this );
		wizard.setWizardName ( "导入权限组和权限向导" );
		// Put into the context only here, so a setCurModule call after initWizard leaves the
		// context unchanged.
		wizard.getWizardContext().setValue(CONTEXT_KEY_CURMODULE, curModule);
		
		setLayout ( new BorderLayout() );
		add ( wizard.getWizardUI(), BorderLayout.CENTER );
	}

	/**
	 * @return the curModule
	 */
	public USMSModule getCurModule() {
		return curModule;
	}

	/**
	 * @param curModule the curModule to set
	 */
	public void setCurModule(USMSModule curModule) {
		this.curModule = curModule;
	}

	
	/**
	 * @param pgModel the pgroupModel to set
	 */
	public void setPerGroupModel(SimpleObjectListModel<USMSPermissionGroup> pgModel) {
		this.pgroupModel = pgModel;
	}

	/**
	 * @param pModel the permissionTableModel to set
	 */
	public void setPerModel(PermissionTableModel pModel) {
		this.permissionTableModel = pModel;
	}

	/**
	 * Has the same effect as setPerModel: both replace permissionTableModel.
	 */
	public void setAllPerList(PermissionTableModel pModel) {
		this.permissionTableModel = pModel;
	}
	
	/**
	 * @功能: 设置权限组
	 */
	public void setPgroupList(List<USMSPermissionGroup> pgroupList) {
		this.pgroupList = pgroupList;
	}
	
	/**
	 * @功能：设置权限映射
	 */
	public void setPermissionMap(Map<String,List<USMSPermission>> pMap){
		this.permissionMap = pMap;
	}
	
	public void show() {
		// The dialog is application-modal, so setVisible(true) below blocks until onUserCanceled,
		// onFinished or the close button disposes it.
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

	public void onUserCanceled(WizardEvent e) {
		importModuleDialog.dispose();
	}

	public void onUserNotCancelling(WizardEvent e) {
	}

	/**
	 * Needs show to have created importModuleDialog first.
	 */
	public void onFinished() {
		importModuleDialog.dispose();
	}

	public void onStepChanged(WizardEvent e) {
	}
	
	private void initComponents() {
		setLayout( new BorderLayout() );
	}


	
}
