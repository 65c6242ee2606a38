/*
 * Summary step of a permission import that also feeds a module-adding view. onShow shows group and
 * permission counts from the import result in the wizard context, and onNext merges the imported
 * groups and permissions into collections the caller owns. The caller hands in its group list, its
 * permission map keyed by group id and its group list model through the setters, and initStyle
 * changes those objects in place, so the caller sees the merged data. initGuide and pgroupList
 * must be called before onNext, since building the permissions needs both the context and the
 * group list.
 */
package com.mitavio.usm.client.ui.module.mgmt.wizard.imports;

import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.usm.client.ui.module.mgmt.mr.PermissionTableModel;
import com.mitavio.usm.common.PermissionImportValidateResult;
import com.mitavio.usm.common.PermissionImportValidateWrapper;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.wizard.GuideStep;
import com.mitavio.wizard.Wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

/**
 * 
 * <p>
 * Description:导入权限组汇总界面
 * 
 */
public class ImportSummaryStepPanel4AddModule extends JPanel implements GuideStep {

	private Wizard wizard;
	private boolean finished = false;
	// 验证后的权限包装类
	private List<PermissionImportValidateWrapper> validateWrappers = null;
	// 用于索引模块添加界面的视图
	private List<USMSPermissionGroup> pgroupList;
	// 用于索引模块添加界面加载该权限及权限组
	private Map<String, List<USMSPermission>> permissionMap;

	// 用于导入成功后在左侧导航区间内显示
	private SimpleObjectListModel<USMSPermissionGroup> pgroupModel = new SimpleObjectListModel<>();
	private PermissionTableModel permissionTableModel = new PermissionTableModel();

	private JLabel groupCountLb;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JSeparator jSeparator1;
	private JLabel perCountLb;
	private JPanel selectNominalPane;

	/**
	 * Creates new form ImportSummaryStepPanel4AddModule
	 */
	public ImportSummaryStepPanel4AddModule() {
		initComponents();
	}

	/**
	 * Stores the caller's list by reference. initStyle appends imported groups to it and
	 * getPermissionList searches it by name, so it must be set to a non-null list before onNext.
	 */
	public void pgroupList(List<USMSPermissionGroup> pgList) {
		pgroupList = pgList;
	}

	/**
	 * Stored by reference and filled in place by initStyle, one list of permissions per group id;
	 * must be non-null before onNext.
	 */
	public void setPermissionMap(Map<String, List<USMSPermission>> pMap) {
		permissionMap = pMap;
	}

	/**
	 * Replaces the default empty model; initStyle appends every imported group to whichever model
	 * is set here.
	 */
	public void setPerGroupModel(SimpleObjectListModel<USMSPermissionGroup> pgModel) {
		pgroupModel = pgModel;
	}

	public void setPerModel(PermissionTableModel pModel) {
		permissionTableModel = pModel;
	}

	@Override
	public void initGuide(Wizard wizard) {
		this.wizard = wizard;
	}

	/**
	 * 
	 * 下一步
	 */
	@Override
	public boolean onNext() {
		// 当前面板全部删除，转到下一步
		removeAll();
		// Runs after the panel is emptied and regardless of finished, so the merge into the
		// caller's collections happens even when this method returns false because onShow never
		// ran.
		initStyle();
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
		// 得到验证后的权限包装类
		validateWrappers = (List<PermissionImportValidateWrapper>) wizard.getWizardContext().getValue("CONTEXT_KEY_WRAPPERS_LIST");
		// 得到所有权限组
		Map<String, USMSPermissionGroup> pgMap = (Map<String, USMSPermissionGroup>) wizard.getWizardContext().getValue("CONTEXT_KEY_PERGROUP_MAP");
		// 得到验证结果
		PermissionImportValidateResult result = (PermissionImportValidateResult) wizard.getWizardContext().getValue("CONTEXT_KEY_IMPORTRESULT");
		// Number of distinct group names in the result map, e.g. keys "A", "B" and "C" show "3".
		groupCountLb.setText(Integer.toString(result.getNameKeyPgroupMap().size()));
		// Number of validated permission wrappers; getPermissionList turns each one into exactly
		// one permission.
		perCountLb.setText(Integer.toString(result.getValidateWrappers().size()));
		// 当面板显示出来的时候，表明上一步执行成功，点亮下一步按钮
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
		perCountLb = new JLabel();
		jSeparator1 = new JSeparator();
		jLabel6 = new JLabel();
		jLabel7 = new JLabel();
		jLabel8 = new JLabel();
		jLabel9 = new JLabel();

		setLayout(new BorderLayout());

		jLabel4.setForeground(new Color(38, 68, 96));
		jLabel4.setText("权限组数量：");

		jLabel5.setForeground(new Color(38, 68, 96));
		jLabel5.setText("权限的数量：");

		// Design-time text for both counts, replaced when onShow runs.
		groupCountLb.setText("100");

		perCountLb.setText("1000");

		jLabel6.setFont(new Font("宋体", 0, 18));
		jLabel6.setForeground(new Color(38, 68, 96));
		jLabel6.setText("您要导入的数据内容：");

		jLabel7.setForeground(new Color(38, 68, 96));
		jLabel7.setText("请点击");

		jLabel8.setForeground(new Color(38, 68, 96));
		jLabel8.setText("进行导入操作");

		jLabel9.setFont(new Font("宋体", 2, 12));
		jLabel9.setForeground(new Color(38, 68, 96));
		jLabel9.setText("完成");

		GroupLayout selectNominalPaneLayout = new GroupLayout(selectNominalPane);
		selectNominalPane.setLayout(selectNominalPaneLayout);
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
																														perCountLb))
																								.addGap(270,
																										270,
																										270))
																				.addComponent(
																						jSeparator1))
																.addGap(138, 138,
																		138)))));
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
																				perCountLb)))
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

	/**
	 * 抽取出关于权限和权限组的一些必要信息
	 *
	 */
	private void initStyle() {
		// 抽取出验证后的权限包装类中的权限
		List<USMSPermission> pLis = getPermissionList();
		// 抽取出验证后的权限包装类中的权限组
		List<USMSPermissionGroup> pgLis = getPerGroup();

		// 将权限组添加到权限组显示列表
		for (USMSPermissionGroup pg : pgLis) {
			// contains uses USMSPermissionGroup equality, so a group already in the caller's list
			// is not added twice, and new groups are appended at the end.
			if (!pgroupList.contains(pg))
				pgroupList.add(pg);
		}
		// 将权限按权限组添加到权限视图显示Map中
		for (USMSPermission p : pLis) {
			// Permissions are bucketed by getPgroupId: e.g. with an empty map, two permissions
			// with group id "g1" produce one entry "g1" holding both, created by the first and
			// extended by the second.
			List<USMSPermission> pList = permissionMap.get(p.getPgroupId());
			if (pList == null) {
				pList = new ArrayList<USMSPermission>();
				pList.add(p);
				permissionMap.put(p.getPgroupId(), pList);
			} else {
				// A permission that the bucket already contains, as judged by USMSPermission
				// equality, is not added again.
				if (!pList.contains(p)) {
					pList.add(p);
				}
			}
		}
		// Prints the number of group buckets, not the number of permissions, to standard output.
		System.out.println("pmap.size:" + permissionMap.size());
		// Appends the full group list from the result, not only the groups that were new to
		// pgroupList in the loop above.
		pgroupModel.appendObjectList(pgLis);
	}

	/**
	 * 抽取出验证后包装类中的必要信息，并按规范拼装成权限类
	 *
	 */
	public List<USMSPermission> getPermissionList() {
		// Reads the same context result that onShow counts and builds one new permission per
		// validated wrapper, in wrapper order.
		PermissionImportValidateResult result = (PermissionImportValidateResult) wizard.getWizardContext().getValue("CONTEXT_KEY_IMPORTRESULT");
		List<USMSPermission> perList = new ArrayList<USMSPermission>();
		// Groups are looked up by the wrapper's getPgourpName: new groups in this map, groups that
		// already existed in pgroupList.
		Map<String, USMSPermissionGroup> pgroupMap = result.getNameKeyPgroupMap();
		USMSPermission per = null;
		if (result != null) {
			for (PermissionImportValidateWrapper perWrapper : result.getValidateWrappers()) {
				per = new USMSPermission();
				USMSPermissionGroup pg = pgroupMap.get(perWrapper.getPgourpName());
				// Example: the wrapper's group name is "A", the result map has no "A", and
				// pgroupList is [X, Y, A]. k=0 and k=1 miss, k=2 sets pg, and the loop then stops
				// because its condition requires pg == null.
				for (int k = 0; pg == null && k < pgroupList.size(); k++) {
					if (pgroupList.get(k).getName().equals(perWrapper.getPgourpName())) {
						pg = pgroupList.get(k);
					}
				}
				// The permission is linked to its group by id, which is also the key initStyle
				// files it under in permissionMap.
				per.setPgroupId(pg.getId());
				per.setPid(perWrapper.getPid());
				per.setName(perWrapper.getPname());
				per.setPriority(perWrapper.getPriority());
				per.setModuleUid(perWrapper.getModuleId());
				// Each permission is stamped with the time it is built, so permissions from
				// separate calls carry different creation times.
				per.setCreateTime(new Date());

				perList.add(per);
			}
		}
		return perList;
	}

	/**
	 * 抽取出验证后包装类中所有权限组
	 *
	 */
	public List<USMSPermissionGroup> getPerGroup() {
		// Reads the same context result as getPermissionList; initStyle calls both, so the result
		// is fetched twice per onNext.
		PermissionImportValidateResult result = (PermissionImportValidateResult) wizard.getWizardContext().getValue("CONTEXT_KEY_IMPORTRESULT");
		Map<String, USMSPermissionGroup> map = result.getNameKeyPgroupMap();

		// The values are copied into a new list, so changing the returned list does not touch the
		// map; the order follows the map's own iteration order.
		return new ArrayList<USMSPermissionGroup>(map.values());
	}

}
