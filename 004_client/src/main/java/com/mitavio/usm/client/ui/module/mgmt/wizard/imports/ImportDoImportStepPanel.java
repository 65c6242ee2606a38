/*
 * Final step of a permission import wizard. When shown, it turns the validated import result held
 * in the wizard context into permission groups and new permission records, and hands both to an
 * AddWrapperUnderModuleAgent. It then reports the outcome in a progress bar and two count labels.
 * initGuide must run before onShow, because onShow, startImportDate and the callbacks all read the
 * wizard field. The panel's own listener, registered in the constructor, drives the display, and
 * callers can attach more listeners to the same agent through addListener.
 */
package com.mitavio.usm.client.ui.module.mgmt.wizard.imports;

import com.mitavio.ui.AntialiasedLabel;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.AddWrapperUnderModuleAgent;
import com.mitavio.usm.common.PermissionImportValidateResult;
import com.mitavio.usm.common.PermissionImportValidateWrapper;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.util.TimeFairy;
import com.mitavio.wizard.GuideStep;
import com.mitavio.wizard.Wizard;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

public class ImportDoImportStepPanel extends JPanel implements GuideStep {

	/**
	 * Set only by initGuide and null until then.
	 */
	private Wizard wizard;
	private AddWrapperUnderModuleAgent addWrapperAgent = new AddWrapperUnderModuleAgent();
	AbstractAgentListener<USMSPermissionGroup> lis = null;

	/**
	 * Creates new form ImportDoImportStepPanel
	 */
	public ImportDoImportStepPanel() {
		initComponents();
		// Registering here attaches the panel's display listener before any listener added later
		// through addListener.
		addWrapperAgent.addListener(addWrapperLis);
	}

	public void addListener(AbstractAgentListener<PermissionImportValidateResult> listener) {
		// Adds to the same agent that addWrapperLis listens on, so callers can react to the import
		// alongside this panel's display.
		addWrapperAgent.addListener(listener);
	}

	@Override
	public void initGuide(Wizard wizard) {
		this.wizard = wizard;
	}

	@Override
	public boolean onNext() {
		return true; // return true as default policy
	}

	@Override
	public boolean onBack() {
		// backwardable() 返回false,不支持“上一步”
		return false;
	}

	@Override
	public void onShow() {
		stage1Progressbar.setVisible(true);
		stage1Progressbar.setIndeterminate(true);
		// Cancel is switched off before the import starts. Only onFailed switches it back on, so a
		// successful import leaves it disabled.
		this.wizard.getNavTool().setCanelEnable(false);
		startImportDate();
	}

	@Override
	public String getGuideStepName() {
		return "完成";
	}

	@Override
	public String getGuideStepTitle() {

		return "导入完成";
	}

	@Override
	public boolean forwardable() {
		return true; // remember to change the return value when necessary
	}

	@Override
	public boolean backwardable() {
		return false; // remember to change the return value when necessary
	}

	@Override
	public String getCustomizedNextStep() {
		return null;
	}

	@Override
	public String getCustomizedBackStep() {
		return null;
	}

	/**
	 * Rows run top to bottom: the title, the progress bar beside the status message, then two rows
	 * that each pair a caption with its count label. In the size arguments, -1 is
	 * GroupLayout.DEFAULT_SIZE and -2 is GroupLayout.PREFERRED_SIZE, so (-2, 110, -2) fixes
	 * countPerGroupLbl at 110 pixels wide.
	 */
	private void initComponents() {
		jLabel2 = new JLabel();
		jLabel4 = new JLabel();
		countPerGroupLbl = new JLabel();
		countPermissionLb = new JLabel();
		jLabel11 = new AntialiasedLabel();
		waitingImportMessageLbl = new JLabel();
		stage1Progressbar = new JProgressBar();

		jLabel2.setText("成功导入的权限组数量：");

		jLabel4.setText("成功导入的权限总数：");

		jLabel11.setBorder(BorderFactory.createEmptyBorder(10, 0, 1, 1));
		jLabel11.setForeground(new Color(71, 71, 71));
		jLabel11.setText("本次导入结果汇总");
		jLabel11.setFont(new Font("SimHei", 0, 16));

		waitingImportMessageLbl.setText("导入中，请稍候 ......");

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGap(40, 40, 40)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
							.addComponent(jLabel4)
							.addComponent(jLabel2))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
							.addComponent(countPermissionLb, -1, -1, Short.MAX_VALUE)
							.addComponent(countPerGroupLbl, -2, 110, -2)))
					.addGroup(layout.createSequentialGroup()
						.addGap(26, 26, 26)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabel11, -2, -1, -2)
							.addGroup(layout.createSequentialGroup()
								.addComponent(stage1Progressbar, -2, 279, -2)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(waitingImportMessageLbl, -2, 137, -2)))))
				.addContainerGap(-1, Short.MAX_VALUE))
		);
		// The vertical gaps are 25, 32, 35 and 18 pixels, and the container gap below the last row
		// takes up any extra height.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(25, 25, 25)
				.addComponent(jLabel11, -2, -1, -2)
				.addGap(32, 32, 32)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addComponent(stage1Progressbar, -2, -1, -2)
					.addComponent(waitingImportMessageLbl))
				.addGap(35, 35, 35)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addComponent(jLabel2, -1, -1, Short.MAX_VALUE)
					.addComponent(countPerGroupLbl, -1, -1, Short.MAX_VALUE))
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel4)
					.addComponent(countPermissionLb))
				.addContainerGap(115, Short.MAX_VALUE))
		);
	}

	/**
	 * If nothing is stored under this key, result is null and the first getter call below throws
	 * NullPointerException.
	 */
	public void startImportDate() {
		PermissionImportValidateResult result = (PermissionImportValidateResult) wizard.getWizardContext().getValue("CONTEXT_KEY_IMPORTRESULT");

		List<PermissionImportValidateWrapper> wrapperList = result.getValidateWrappers();
		Map<String, USMSPermissionGroup> perGroupMap = result.getNameKeyPgroupMap();
		List<USMSPermissionGroup> perGroupList = new ArrayList<USMSPermissionGroup>();

		for (Object o : perGroupMap.keySet()) {
			Object key = o;
			USMSPermissionGroup usmsGroup = (USMSPermissionGroup) perGroupMap.get(key);
			perGroupList.add(usmsGroup);
		}

		List<USMSPermission> perList = new ArrayList<USMSPermission>();
		for (PermissionImportValidateWrapper wrapper : wrapperList) {

			USMSPermission permission = new USMSPermission();

			permission.setPid(wrapper.getPid());
			// Each permission gets a fresh random id, so running the import again creates records
			// with different ids.
			permission.setId(UUID.randomUUID().toString());
			permission.setName(wrapper.getPname());
			permission.setPriority(wrapper.getPriority());

			
			// The group is looked up by the wrapper's group name in the same name-keyed map. A
			// wrapper naming a group that is absent from the map yields a permission whose
			// pgroupId is null.
			USMSPermissionGroup pgroup= result.getNameKeyPgroupMap().get(wrapper.getPgourpName());
			permission.setPgroupId(pgroup==null?null:pgroup.getId());
			permission.setModuleUid(wrapper.getModuleId());
			perList.add(permission);

		}
		// Unlike the object import step, this sends even an empty permission list to the agent,
		// and the outcome arrives in addWrapperLis.
		addWrapperAgent.startImport(perGroupList, perList);
	}

	private AbstractAgentListener<PermissionImportValidateResult> addWrapperLis = new AbstractAgentListener<PermissionImportValidateResult>() {

		public void onStart() {
			stage1Progressbar.setIndeterminate(true);
			NLabelMessageTool.infoMessage(waitingImportMessageLbl, "导入中，请稍候...");
		}

		@Override
		public void onSucceed(PermissionImportValidateResult t) {
			// The delay runs on a new thread so the event dispatch thread is not blocked, and the
			// inner invokeLater brings the widget updates back onto that thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					new Thread() {
						@Override
						public void run() {
							new TimeFairy(1000L).sleepIfNecessary();
							SwingUtilities.invokeLater(new Runnable() {

								@Override
								public void run() {
									stage1Progressbar.setIndeterminate(false);
									stage1Progressbar.setValue(100);

									NLabelMessageTool.goodNewsMessage(waitingImportMessageLbl, "导入完成");

									PermissionImportValidateResult result = (PermissionImportValidateResult) wizard.getWizardContext().getValue("CONTEXT_KEY_IMPORTRESULT");

									// The counts come from the validation result in the wizard
									// context, not from the agent's result t. A result with 3
									// named groups and 12 wrappers shows 3 and 12.
									countPerGroupLbl.setText("" + result.getNameKeyPgroupMap().size());
									countPermissionLb.setText("" + result.getValidateWrappers().size());
									System.out.println(t);

								}
							});
						}
					}.start();
				}
			});

		}

		@Override
		public void onFailed(int errCode, String errMsg) {
			// Cancel is enabled here, the progress bar stops and the error is shown in the message.
			wizard.getNavTool().setCanelEnable(true);
			stage1Progressbar.setIndeterminate(false);
			// For example, error code 500 shows as [500] ahead of the message text.
			waitingImportMessageLbl.setText("导入失败[" + errCode + "]：" + errMsg);

		}

	};

	/**
	 * Stops the progress animation and replaces the status text with the step title.
	 */
	public void importedStyle() {
		this.stage1Progressbar.setIndeterminate(false);
		this.waitingImportMessageLbl.setText(this.getGuideStepTitle());
	}

	// Variables declaration - do not modify
	private JLabel countPerGroupLbl;
	private JLabel countPermissionLb;
	private AntialiasedLabel jLabel11;
	private JLabel jLabel2;
	private JLabel jLabel4;
	private JProgressBar stage1Progressbar;
	private JLabel waitingImportMessageLbl;
	// End of variables declaration
}
