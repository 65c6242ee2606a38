/*
 * Shows the summary step of a permission import wizard, filling one label with the number of
 * permission groups and one with the number of validated permission entries, both taken from the
 * result stored in the wizard context. initGuide must be called first, because onShow reaches the
 * context through the stored wizard. onShow sets the finished flag that forwardable and onNext
 * return. onNext also removes every component of the panel, and only the constructor's
 * initComponents call creates those components.
 */
package com.mitavio.usm.client.ui.module.mgmt.wizard.imports;

import com.mitavio.usm.common.PermissionImportValidateResult;
import com.mitavio.wizard.GuideStep;
import com.mitavio.wizard.Wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

/**
 * 
 * 导入汇总
 *
 */
public class ImportSummaryStepPanel extends JPanel implements GuideStep {

	private Wizard wizard;
	/**
	 * Only onShow sets this and nothing here clears it, so until then forwardable and onNext both
	 * return false.
	 */
	private boolean finished = false;
	private Color blue = Color.decode("#557c9d");
	private Color lightGray = Color.decode("#969696");
	ImportDoImportStepPanel thirdPanel = new ImportDoImportStepPanel();
	private JLabel groupCountLb;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JSeparator jSeparator1;
	private JLabel recvCountLb;
	private JPanel selectNominalPane;

	/**
	 * Creates new form ImportSummaryStepPanel
	 */
	public ImportSummaryStepPanel() {
		initComponents();
	}

	@Override
	public void initGuide(Wizard wizard) {
		// Kept for onShow; if onShow runs before this, the context lookup throws a
		// NullPointerException.
		this.wizard = wizard;
	}
	/**
	 * 
	 * 下一步，格式化当前视图
	 */
	@Override
	public boolean onNext() {
		//当前面板全部删除，转到下一步
		removeAll();
		// The removeAll above happens whichever value is returned, so the panel is empty
		// afterwards even when this is false.
		return finished;
	}

	@Override
	public boolean onBack() {
		return true;
	}
	/**
	 * 加载当前面板显示信息
	 */
	@Override
	public void onShow() {
		
		// Uses the same context key as ImportObjectSummaryStepPanel, but here the value must be a
		// PermissionImportValidateResult or the cast throws ClassCastException; a null value fails
		// on the next line.
		PermissionImportValidateResult result = (PermissionImportValidateResult)wizard.getWizardContext().getValue("CONTEXT_KEY_IMPORTRESULT");
		// The group count is the number of entries in the name-keyed map, so there is at most one
		// per name; e.g. keys "A" and "B" show "2".
		groupCountLb.setText(Integer.toString(result.getNameKeyPgroupMap().size()));
		// The permission count is the size of the wrapper list, independent of the group count
		// above.
		recvCountLb.setText(Integer.toString(result.getValidateWrappers().size()));
		// Set only after both labels are filled, so an exception from either lookup leaves the
		// flag unchanged.
		finished = true;
	}

	@Override
	public String getGuideStepName() {
		return "导入数据";
	}

	@Override
	public String getGuideStepTitle() {
		return "导入权限组和权限";
	}

	@Override
	public boolean forwardable() {
		return finished;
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

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		selectNominalPane = new JPanel();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		groupCountLb = new JLabel();
		recvCountLb = new JLabel();
		jSeparator1 = new JSeparator();
		jLabel6 = new JLabel();
		jLabel7 = new JLabel();
		jLabel8 = new JLabel();
		jLabel9 = new JLabel();

		setLayout(new BorderLayout());

		// jLabel4 is the caption for groupCountLb and jLabel5 for recvCountLb; the layout below
		// pairs them row by row.
		jLabel4.setForeground(new Color(38, 68, 96));
		jLabel4.setText("权限组数量：");

		jLabel5.setForeground(new Color(38, 68, 96));
		jLabel5.setText("权限的数量：");

		// Both count labels keep this design-time text until onShow replaces it.
		groupCountLb.setText("10");

		recvCountLb.setText("3443");

		jLabel6.setFont(new Font("宋体", 0, 18));
		jLabel6.setForeground(new Color(38, 68, 96));
		jLabel6.setText("您要导入的数据内容：");

		jLabel7.setForeground(new Color(38, 68, 96));
		jLabel7.setText("请点击");

		jLabel8.setForeground(new Color(38, 68, 96));
		jLabel8.setText("进行导入操作");

		// Style 2 is Font.ITALIC; this label is laid out between jLabel7 and jLabel8 on one
		// baseline, forming a single instruction line.
		jLabel9.setFont(new Font("宋体", 2, 12));
		jLabel9.setForeground(new Color(38, 68, 96));
		jLabel9.setText("下一步");

		GroupLayout selectNominalPaneLayout = new GroupLayout(selectNominalPane);
		selectNominalPane.setLayout(selectNominalPaneLayout);
		// The captions share a parallel group with TRAILING alignment, so their right edges line
		// up, and the counts follow in a LEADING group. The caption and count block ends with a
		// fixed 270 px gap, and the separator is at least that wide. Everything below the heading
		// is indented 48 px with 138 px after it.
		selectNominalPaneLayout.setHorizontalGroup(selectNominalPaneLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						selectNominalPaneLayout
								.createSequentialGroup()
								.addGap(19, 19, 19)
								.addComponent(jLabel6).addContainerGap())
				.addGroup(
						selectNominalPaneLayout
								.createSequentialGroup()
								.addGap(48, 48, 48)
								.addGroup(
										selectNominalPaneLayout
												.createParallelGroup(
														GroupLayout.Alignment.LEADING)
												.addGroup(
														selectNominalPaneLayout
																.createSequentialGroup()
																.addComponent(
																		jLabel7)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		jLabel9)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		jLabel8)
																.addContainerGap())
												.addGroup(
														selectNominalPaneLayout
																.createSequentialGroup()
																.addGroup(
																		selectNominalPaneLayout
																				.createParallelGroup(
																						GroupLayout.Alignment.LEADING)
																				.addGroup(
																						selectNominalPaneLayout
																								.createSequentialGroup()
																								.addGroup(
																										selectNominalPaneLayout
																												.createParallelGroup(
																														GroupLayout.Alignment.LEADING)
																												.addComponent(
																														jLabel4,
																														GroupLayout.Alignment.TRAILING)
																												.addComponent(
																														jLabel5,
																														GroupLayout.Alignment.TRAILING))
																								.addPreferredGap(
																										LayoutStyle.ComponentPlacement.RELATED)
																								.addGroup(
																										selectNominalPaneLayout
																												.createParallelGroup(
																														GroupLayout.Alignment.LEADING)
																												.addComponent(
																														groupCountLb)
																												.addComponent(
																														recvCountLb))
																								.addGap(270,
																										270,
																										270))
																				.addComponent(
																						jSeparator1))
																.addGap(138, 138,
																		138)))));
		// The captions and the counts form two separate vertical sequences with the same UNRELATED
		// gap between their rows, which keeps each caption level with its count. Below come the 9
		// px separator, the baseline-aligned instruction row and a bottom gap of at least 159 px
		// that takes any extra height.
		selectNominalPaneLayout
				.setVerticalGroup(selectNominalPaneLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								selectNominalPaneLayout
										.createSequentialGroup()
										.addGap(18, 18, 18)
										.addComponent(jLabel6)
										.addGap(18, 18, 18)
										.addGroup(
												selectNominalPaneLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																selectNominalPaneLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel4)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.UNRELATED)
																		.addComponent(
																				jLabel5))
														.addGroup(
																selectNominalPaneLayout
																		.createSequentialGroup()
																		.addComponent(
																				groupCountLb)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.UNRELATED)
																		.addComponent(
																				recvCountLb)))
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jSeparator1,
												GroupLayout.PREFERRED_SIZE, 9,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(
												selectNominalPaneLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel7)
														.addComponent(jLabel9)
														.addComponent(jLabel8))
										.addContainerGap(159, Short.MAX_VALUE)));

		// The form is the only child of this panel, placed in BorderLayout.CENTER so it fills the
		// step.
		add(selectNominalPane, BorderLayout.CENTER);
	}// </editor-fold>//GEN-END:initComponents

}
