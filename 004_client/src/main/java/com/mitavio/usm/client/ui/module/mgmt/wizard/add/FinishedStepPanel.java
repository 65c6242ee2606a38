/*
 * Sends everything the wizard's earlier steps left in the context to the server as one
 * USMSModuleWrapper, and shows the result. onShow builds the wrapper through buildModuleWrapper,
 * fills in the summary labels, sets adding and starts the agent. The agent's listener then updates
 * adding and added, the progress bar, the message and the cancel button. The two volatile flags
 * are shared between the callback thread and the wizard's calls: onNext and forwardable allow
 * finishing only once added is true, and onBack and backwardable allow going back only when no
 * request runs and none has succeeded.
 */
package com.mitavio.usm.client.ui.module.mgmt.wizard.add;

import com.mitavio.ui.AntialiasedLabel;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.AddModuleWrapperAgent;
import com.mitavio.usm.common.USMSModuleWrapper;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.wizard.GuideStep;
import com.mitavio.wizard.Wizard;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

/**
 * 添加模块向导的最后一步。显示时把向导上下文中的模块、接入属性、权限组、权限和角色打包成
 * USMSModuleWrapper，通过 AddModuleWrapperAgent 一次添加到服务器，并显示添加结果。
 * 添加成功后只能点“完成”；失败时可以返回上一步修改后再次添加，或取消向导。
 */
public class FinishedStepPanel extends JPanel implements GuideStep {

	/**
	 * Set by initGuide; onShow, buildModuleWrapper and the listener callbacks all use it, so
	 * initGuide must run before the step is shown.
	 */
	private Wizard wizard;
	/**
	 * Field initializers run before the constructor body, so the agent already exists when the
	 * constructor and addModuleWrapperAgentLis register listeners on it.
	 */
	private AddModuleWrapperAgent addModuleWrapperAgent = new AddModuleWrapperAgent();

	/**
	 * True while the add request runs.
	 */
	private volatile boolean adding = false;
	/**
	 * True once the server has accepted the module.
	 */
	private volatile boolean added = false;

	/**
	 * Creates new form FinishedStepPanel
	 */
	public FinishedStepPanel() {
		initComponents();
		// The panel's own listener goes first, so the result is shown before the listeners added
		// through addModuleWrapperAgentLis run.
		addModuleWrapperAgent.addListener(addModuleWrapperLis);
	}

	/**
	 * Adds a listener that is told of the add request's start and outcome, on the agent's thread.
	 */
	public void addModuleWrapperAgentLis(AbstractAgentListener<USMSModuleWrapper> l) {
		addModuleWrapperAgent.addListener(l);
	}

	@Override
	public void initGuide(Wizard wizard) {
		this.wizard = wizard;
	}

	@Override
	public boolean onNext() {
		// Finishing is allowed only after the server has accepted the module; while the request
		// runs and after a failure this returns false.
		return added;
	}

	@Override
	public boolean onBack() {
		// Refused while the request runs and after success; after a failure both flags are false,
		// so the user can go back and change the input.
		return !adding && !added;
	}

	@Override
	public void onShow() {
		// Guards against a second request: showing the step again during a request or after
		// success does nothing. After a failure the module is sent again with whatever the earlier
		// steps now hold in the context.
		if (added || adding) {
			return;
		}
		USMSModuleWrapper wrapper = buildModuleWrapper();
		USMSModule module = wrapper.getModule();
		// Shown as the name followed by the identifier in brackets, for example "CRM (crm)". The
		// module must already be in the context, which the basic info step's initGuide ensures.
		moduleNameLb.setText(module.getName() + " (" + module.getMid() + ")");
		countPGroupLb.setText("" + wrapper.getPgroup().size());
		// Permissions are kept per key in a map of lists, so the total is the sum of the list
		// sizes: lists of 3 and 2 give 5.
		int permissionCount = 0;
		for (List<USMSPermission> ps : wrapper.getPermissionMap().values()) {
			permissionCount += ps.size();
		}
		countPermissionLb.setText("" + permissionCount);
		countRoleLb.setText("" + wrapper.getRoleList().size());

		// adding is set before the request starts, so the guard above and onBack see it at once,
		// even before onStart's UI update runs.
		adding = true;
		addModuleWrapperAgent.startAddModuleWrapper(wrapper);
	}

	/**
	 * Collects what the earlier steps left in the wizard context. Missing entries (a step never
	 * shown) become empty lists.
	 */
	private USMSModuleWrapper buildModuleWrapper() {
		// The context objects are placed in the wrapper as they are, so the state the earlier
		// steps left in them is what gets sent.
		USMSModule module = (USMSModule) wizard.getWizardContext().getValue(AddModuleWizardPanel.CONTEXT_MODULE);
		List<USMSPermissionGroup> pgroupList = (List<USMSPermissionGroup>) wizard.getWizardContext()
				.getValue(AddModuleWizardPanel.CONTEXT_PGROUP_LIST);
		Map<String, List<USMSPermission>> permissionMap = (Map<String, List<USMSPermission>>) wizard
				.getWizardContext().getValue(AddModuleWizardPanel.CONTEXT_PERMISSION_MAP);
		List<USMSRole> roleList = (List<USMSRole>) wizard.getWizardContext()
				.getValue(AddModuleWizardPanel.CONTEXT_ROLE_LIST);

		USMSModuleWrapper wrapper = new USMSModuleWrapper();
		wrapper.setModule(module);
		wrapper.setPgroup(pgroupList == null ? new ArrayList<USMSPermissionGroup>() : pgroupList);
		wrapper.setPermissionMap(permissionMap == null ? new HashMap<String, List<USMSPermission>>() : permissionMap);
		wrapper.setRoleList(roleList == null ? new ArrayList<USMSRole>() : roleList);
		return wrapper;
	}

	@Override
	public String getGuideStepName() {
		return "完成";
	}

	@Override
	public String getGuideStepTitle() {
		return "添加模块";
	}

	@Override
	public boolean forwardable() {
		// Same condition as onNext.
		return added;
	}

	@Override
	public boolean backwardable() {
		// Same condition as onBack.
		return !adding && !added;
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
	 * Created as a field initializer, so it is already set when the constructor registers it with
	 * the agent.
	 */
	private AbstractAgentListener<USMSModuleWrapper> addModuleWrapperLis = new AbstractAgentListener<USMSModuleWrapper>() {

		public void onStart() {
			// The callbacks come from the agent's thread, so every Swing change is queued to the
			// event thread with invokeLater.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					stage1Progressbar.setVisible(true);
					stage1Progressbar.setIndeterminate(true);
					NLabelMessageTool.infoMessage(waitingMessageLbl, "正在添加模块，请稍候...");
					// Nothing may be left half done, so cancel and back stay off while the request
					// runs.
					wizard.getNavTool().setCanelEnable(false);
					// reCheckStep is called after each state change in this listener, here after
					// onShow has set adding.
					wizard.reCheckStep(FinishedStepPanel.this);
				}
			});
		}

		@Override
		public void onSucceed(USMSModuleWrapper t) {
			// The flags change on the callback thread before the UI update is queued, so
			// reCheckStep on the event thread already sees added as true; volatile makes these
			// writes visible there.
			adding = false;
			added = true;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					stage1Progressbar.setIndeterminate(false);
					// The bar keeps JProgressBar's default range of 0 to 100, so 100 shows it
					// full.
					stage1Progressbar.setValue(100);
					NLabelMessageTool.goodNewsMessage(waitingMessageLbl, "模块添加成功！");
					// The module is on the server now; only finish closes the wizard.
					wizard.getNavTool().setCanelEnable(false);
					wizard.reCheckStep(FinishedStepPanel.this);
				}
			});
		}

		@Override
		public void onFailed(final int errCode, final String errMsg) {
			// Only adding is cleared, so onBack and backwardable now return true while onNext and
			// forwardable stay false.
			adding = false;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					stage1Progressbar.setIndeterminate(false);
					// After the indeterminate animation stops, 0 leaves the bar empty.
					stage1Progressbar.setValue(0);
					NLabelMessageTool.errorMessage(waitingMessageLbl, "模块添加失败：" + errMsg);
					// Going back lets the user correct the input; showing this step again resends.
					wizard.getNavTool().setCanelEnable(true);
					wizard.reCheckStep(FinishedStepPanel.this);
				}
			});
		}
	};

	private void initComponents() {
		jLabel11 = new AntialiasedLabel();
		stage1Progressbar = new JProgressBar();
		waitingMessageLbl = new JLabel();
		jLabel1 = new JLabel();
		moduleNameLb = new JLabel();
		jLabel2 = new JLabel();
		countPGroupLb = new JLabel();
		jLabel3 = new JLabel();
		countPermissionLb = new JLabel();
		jLabel4 = new JLabel();
		countRoleLb = new JLabel();

		jLabel11.setBorder(BorderFactory.createEmptyBorder(10, 0, 1, 1));
		jLabel11.setForeground(new Color(71, 71, 71));
		jLabel11.setText("添加模块结果");
		// Style 0 is Font.PLAIN.
		jLabel11.setFont(new Font("SimHei", 0, 16));

		// Initial text; onStart writes the same message again when the request begins.
		waitingMessageLbl.setText("正在添加模块，请稍候...");

		jLabel1.setText("模块：");

		jLabel2.setText("权限组数量：");

		jLabel3.setText("权限数量：");

		jLabel4.setText("角色数量：");

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGap(40, 40, 40)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
							.addComponent(jLabel1)
							.addComponent(jLabel2)
							.addComponent(jLabel3)
							.addComponent(jLabel4))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
							.addComponent(moduleNameLb, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
							.addComponent(countPGroupLb, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(countPermissionLb, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(countRoleLb, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
					.addGroup(layout.createSequentialGroup()
						.addGap(26, 26, 26)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addGroup(layout.createSequentialGroup()
								.addComponent(stage1Progressbar, GroupLayout.PREFERRED_SIZE, 279, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(waitingMessageLbl, GroupLayout.PREFERRED_SIZE, 360, GroupLayout.PREFERRED_SIZE)))))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(25, 25, 25)
				.addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(32, 32, 32)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addComponent(stage1Progressbar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(waitingMessageLbl))
				.addGap(35, 35, 35)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel1)
					.addComponent(moduleNameLb))
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel2)
					.addComponent(countPGroupLb))
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel3)
					.addComponent(countPermissionLb))
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel4)
					.addComponent(countRoleLb))
				.addContainerGap(60, Short.MAX_VALUE))
		);
	}

	// Variables declaration - do not modify
	private JLabel countPGroupLb;
	private JLabel countPermissionLb;
	private JLabel countRoleLb;
	private JLabel jLabel1;
	private AntialiasedLabel jLabel11;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel moduleNameLb;
	private JProgressBar stage1Progressbar;
	private JLabel waitingMessageLbl;
	// End of variables declaration
}
