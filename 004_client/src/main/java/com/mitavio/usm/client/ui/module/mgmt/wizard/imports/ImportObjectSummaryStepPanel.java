/*
 * Shows a wizard step that summarizes an object import by reading the validated import result from
 * the shared wizard context and writing its entry count into a label. initGuide must run before
 * onShow, because onShow reaches the context only through the stored wizard. onShow also sets the
 * finished flag that both forwardable and onNext return, so both report false until the summary
 * has been shown. onNext empties the panel, and the components it removes are built once, by
 * initComponents in the constructor.
 */
package com.mitavio.usm.client.ui.module.mgmt.wizard.imports;

import com.mitavio.usm.common.PObjectImportValidateResult;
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
public class ImportObjectSummaryStepPanel extends JPanel implements GuideStep {

	private Wizard wizard;
	/**
	 * Set only by onShow and never cleared in this class; it is the value both forwardable and
	 * onNext return.
	 */
	private boolean finished = false;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JSeparator jSeparator1;
	private JLabel recvCountLb;
	private JPanel selectNominalPane;

	/**
	 * Creates new form ImportObjectSummaryStepPanel
	 */
	public ImportObjectSummaryStepPanel() {
		initComponents();
	}

	@Override
	public void initGuide(Wizard wizard) {
		// Kept for onShow, which reads the import result through this wizard's context; if onShow
		// runs before this, the lookup throws a NullPointerException.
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
		// The removeAll above runs whatever this returns, so a false result still leaves the panel
		// empty; false means onShow has not run yet.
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
		
		// The value under this key must be a PObjectImportValidateResult or the cast throws
		// ClassCastException; a null value fails on the next line with a NullPointerException.
		PObjectImportValidateResult result = (PObjectImportValidateResult)wizard.getWizardContext().getValue("CONTEXT_KEY_IMPORTRESULT");
		// The count is the size of the validated wrapper list, e.g. a result holding 12 wrappers
		// shows "12".
		recvCountLb.setText(Integer.toString(result.getValidateWrappers().size()));
		// Set only after the label is filled, so an exception while reading the result leaves the
		// flag unchanged.
		finished = true;
	}

	@Override
	public String getGuideStepName() {
		return "导入数据";
	}

	@Override
	public String getGuideStepTitle() {
		return "导入客体";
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
		jLabel5 = new JLabel();
		recvCountLb = new JLabel();
		jSeparator1 = new JSeparator();
		jLabel6 = new JLabel();
		jLabel7 = new JLabel();
		jLabel8 = new JLabel();
		jLabel9 = new JLabel();

		setLayout(new BorderLayout());

		jLabel5.setForeground(new Color(38, 68, 96));
		jLabel5.setText("客体的数量：");

		// This text is shown only until onShow overwrites it with the count from the context.
		recvCountLb.setText("3443");

		jLabel6.setFont(new Font("宋体", 0, 18));
		jLabel6.setForeground(new Color(38, 68, 96));
		jLabel6.setText("您要导入的数据内容：");

		jLabel7.setForeground(new Color(38, 68, 96));
		jLabel7.setText("请点击");

		jLabel8.setForeground(new Color(38, 68, 96));
		jLabel8.setText("进行导入操作");

		// Style 2 is Font.ITALIC, while style 0 above is Font.PLAIN; the layout places this label
		// between jLabel7 and jLabel8 on one baseline.
		jLabel9.setFont(new Font("宋体", 2, 12));
		jLabel9.setForeground(new Color(38, 68, 96));
		jLabel9.setText("下一步");

		GroupLayout selectNominalPaneLayout = new GroupLayout(selectNominalPane);
		selectNominalPane.setLayout(selectNominalPaneLayout);
		// The heading is indented 19 px and every other row 48 px. The count row ends with a fixed
		// 270 px gap, and the whole block is followed by 138 px. The separator shares a parallel
		// group with the count row, so it is at least as wide as caption, count and the 270 px gap
		// together.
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
																							
																								.addComponent(
																										jLabel5)
																								.addPreferredGap(
																										LayoutStyle.ComponentPlacement.RELATED)
																								.addComponent(
																										recvCountLb)
																								.addGap(270,
																										270,
																										270))
																				.addComponent(
																						jSeparator1))
																.addGap(138, 138,
																		138)))));
		// Vertically, an 18 px top margin comes first, then the heading, a 43 px gap, the count
		// row, the separator fixed at 9 px high and the instruction row. The bottom gap is at
		// least 159 px and may grow to Short.MAX_VALUE, so extra height collects below the
		// content.
		selectNominalPaneLayout
				.setVerticalGroup(selectNominalPaneLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								selectNominalPaneLayout
										.createSequentialGroup()
										.addGap(18, 18, 18)
										.addComponent(jLabel6)
										.addGap(43, 43, 43)
										.addGroup(
												selectNominalPaneLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(jLabel5)
														.addComponent(
																recvCountLb))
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

		add(selectNominalPane, BorderLayout.CENTER);
	}// </editor-fold>//GEN-END:initComponents

}
