package com.mitavio.usm.client.ui.module.mgmt.wizard.imports;

import com.mitavio.ui.AntialiasedLabel;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.PObjectAgent;
import com.mitavio.usm.common.PObjectImportValidateResult;
import com.mitavio.usm.common.PObjectImportValidateWrapper;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.util.TimeFairy;
import com.mitavio.wizard.GuideStep;
import com.mitavio.wizard.Wizard;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

/**
 * Final step of the object import wizard. When shown, it builds permission objects from the
 * validated wrappers in the wizard context and sends them to the agent. Going back is not
 * supported.
 */
public class ImportObjectFinishStepPanel extends JPanel implements GuideStep {

	private Wizard wizard;
	private PObjectAgent importPObjcetAgent = new PObjectAgent();

	/**
	 * Creates new form ImportObjectFinishStepPanel
	 */
	public ImportObjectFinishStepPanel() {
		initComponents();
		importPObjcetAgent.addListener(addWrapperLis);
	}

	public void addListener(AbstractAgentListener<USMSPermissionObject> listener) {
		importPObjcetAgent.addListener(listener);
	}

	@Override
	public void initGuide(Wizard wizard) {
		this.wizard = wizard;
	}

	@Override
	public boolean onNext() {
		// important: remember to do the necessary work for validation before
		// proceeding
		return true; // remember to change the return value
	}

	@Override
	public boolean onBack() {
		// backwardable() 返回false,不支持“上一步”
		return false; // remember to change the return value when necessary
	}

	/**
	 * Starts the import as soon as this step is shown.
	 */
	@Override
	public void onShow() {
		stage1Progressbar.setVisible(true);
		stage1Progressbar.setIndeterminate(true);
		// Cancel is disabled for the whole import. In this class only onFailed enables it again.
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

	/**
	 * @return true if forwardable.
	 */
	@Override
	public boolean forwardable() {
		return true; // remember to change the return value when necessary
	}

	/**
	 * @return true if backwardable.
	 */
	@Override
	public boolean backwardable() {
		return false; // remember to change the return value when necessary
	}

	/**
	 * Return a customized next step name so that Wizard knows which GuideStep
	 * should be the next one.
	 * 
	 * @return guide step name, return null if NOT custimized.
	 */
	@Override
	public String getCustomizedNextStep() {
		return null;
	}

	/**
	 * Return a customized back step name so that Wizard knows which GuideStep
	 * should be the previous one.
	 * 
	 * @return guide step name, return null if NOT custimized.
	 */
	@Override
	public String getCustomizedBackStep() {
		return null;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		jLabel4 = new JLabel();
		countPermissionLb = new JLabel();
		jLabel11 = new AntialiasedLabel();
		waitingImportMessageLbl = new JLabel();
		stage1Progressbar = new JProgressBar();

		jLabel4.setText("成功导入的客体总数：");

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
						.addGap(26, 26, 26)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabel11, -2, -1, -2)
							.addGroup(layout.createSequentialGroup()
								.addComponent(stage1Progressbar, -2, 279, -2)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(waitingImportMessageLbl, -2, 137, -2))))
					.addGroup(layout.createSequentialGroup()
						.addGap(55, 55, 55)
						.addComponent(jLabel4)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(countPermissionLb, -2, 110, -2)))
				.addContainerGap(-1, Short.MAX_VALUE))
		);
		// -2 is GroupLayout.PREFERRED_SIZE and -1 is DEFAULT_SIZE. This keeps countPermissionLb 15
		// pixels tall.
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
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel4)
					.addComponent(countPermissionLb, -2, 15, -2))
				.addContainerGap(148, Short.MAX_VALUE))
		);
	}

	public void startImportDate() {
		// If nothing is stored under this key, result is null and the next line throws
		// NullPointerException.
		PObjectImportValidateResult result = (PObjectImportValidateResult) wizard.getWizardContext().getValue("CONTEXT_KEY_IMPORTRESULT");

		List<PObjectImportValidateWrapper> wrapperList = result.getValidateWrappers();

		List<USMSPermissionObject> poList = new ArrayList<USMSPermissionObject>();
		for (PObjectImportValidateWrapper wrapper : wrapperList) {

			USMSPermissionObject po = new USMSPermissionObject();

			// Each object gets a fresh random uuid on every run. The other fields are copied from
			// the wrapper unchanged.
			po.setUuid(UUID.randomUUID().toString());
			po.setModuleId(wrapper.getModuleId());
			po.setModuleUid(wrapper.getModuleUid());
			po.setName(wrapper.getName());
			po.setReferenceId(wrapper.getReferenceId());
			po.setReferenceType(wrapper.getReferenceType());
			po.setReferenceTypeName(wrapper.getReferenceTypeName());
			poList.add(po);

		}
		// With no wrappers the agent is never started, so the step is shown as finished with a
		// count of zero.
		if (!poList.isEmpty()) {
			importPObjcetAgent.startImportPObject(poList);
		} else {
			stage1Progressbar.setIndeterminate(false);
			stage1Progressbar.setValue(100);
			NLabelMessageTool.goodNewsMessage(waitingImportMessageLbl, "导入完成");
			countPermissionLb.setText("0");
		}
	}

	private AbstractAgentListener<USMSPermissionObject> addWrapperLis = new AbstractAgentListener<USMSPermissionObject>() {

		public void onStart() {
			stage1Progressbar.setIndeterminate(true);
			NLabelMessageTool.infoMessage(waitingImportMessageLbl, "导入中，请稍候...");
		}

		@Override
		public void onSucceed(USMSPermissionObject t) {
			// The delay runs off the event dispatch thread. Only the final label changes are
			// posted back onto it.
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

									PObjectImportValidateResult result = (PObjectImportValidateResult) wizard.getWizardContext().getValue("CONTEXT_KEY_IMPORTRESULT");
									// The count is the number of wrappers in the context, not
									// anything read from the agent's result t.
									countPermissionLb.setText("" + result.getValidateWrappers().size());
								}
							});
						}
					}.start();
				}
			});

		}

		public void onFailed(int errCode, String errMsg) {
			// On failure the progress bar stops, the error is shown and cancel is enabled.
			stage1Progressbar.setIndeterminate(false);
			waitingImportMessageLbl.setText("导入失败：" + errMsg);
			wizard.getNavTool().setCanelEnable(true);
		}
	};

	public void importedStyle() {
		this.stage1Progressbar.setIndeterminate(false);
		this.waitingImportMessageLbl.setText(this.getGuideStepTitle());
	}

	// Variables declaration - do not modify
	private JLabel countPermissionLb;
	private AntialiasedLabel jLabel11;
	private JLabel jLabel4;
	private JProgressBar stage1Progressbar;
	private JLabel waitingImportMessageLbl;
	// End of variables declaration
}
