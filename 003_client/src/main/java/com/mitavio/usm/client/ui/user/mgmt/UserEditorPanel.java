/*
 * Swing window for adding or editing one user account. It builds a form of text fields, combo
 * boxes and a date picker, fills the form from a user when editing, checks the input and hands the
 * result to an asynchronous add or update agent. Four constructors choose between add and edit,
 * and between an organization tree (orgType "VIEWTREE" or "ORGLIST") and a flat organization list.
 * The tree constructors turn the tree into a combo box of nodes, while the list constructors put
 * USMSOrganization objects into it directly. Every constructor leaves the window in view mode, so
 * the caller must call setMode before confirm does anything. On confirm, verifyInput runs, the
 * controls are locked and the agent is started; its listeners then refresh UserMgmtMainPanel and
 * close the window on success, or unlock the form (restoring the edited user from its snapshot in
 * edit mode) on failure.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.JDatePicker;
import com.mitavio.ui.NActionPane;
import com.mitavio.ui.NLabelMessageTool;
import com.mitavio.ui.NToolTip;
import com.mitavio.ui.TextHinter;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.laf.blueocean.NazcaListDefaultCellRenderer;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.ui.tree.SelectableTreeModel;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.usm.client.ClientContext;
import com.mitavio.usm.client.ConfigManager;
import com.mitavio.usm.client.common.OperationPanelState;
import com.mitavio.usm.client.renderer.OrgComboBoxCellRenderer;
import com.mitavio.usm.client.renderer.ViewOrOrgComboBoxCellRenderer;
import com.mitavio.usm.client.service.async.agent.AddUserAgent;
import com.mitavio.usm.client.service.async.agent.UpdateUserAgent;
import com.mitavio.usm.client.service.async.listener.AddPartTimeOrgListener;
import com.mitavio.usm.client.service.async.listener.AddUserAgentListener;
import com.mitavio.usm.client.service.async.listener.UpdateUserAgentListener;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI;
import com.mitavio.usm.client.util.JTextFieldLimit;
import com.mitavio.usm.client.util.ListComparatorTool;
import com.mitavio.usm.client.util.MutiPViewUtils;
import com.mitavio.usm.client.util.OrgTreeUtils;
import com.mitavio.usm.common.USMSOrganizationSet;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.common.USMSPermissionSet;
import com.mitavio.usm.common.USMSRoleSet;
import com.mitavio.usm.common.UserStatus;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.util.TimeFairy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.apache.commons.beanutils.BeanUtils;

/**
 * A frame rather than a panel: it stays on top, the window close button only hides it, and the
 * cancel button or a successful save disposes it.
 */
public class UserEditorPanel extends JFrame {

	/**
	 * A new renderer is created each time a combo box is built from a tree, replacing the earlier
	 * one. Both stay null for the list-based constructors, which keep the combo box's default
	 * renderer.
	 */
	private ViewOrOrgComboBoxCellRenderer viewOrOrgComboBoxCellRenderer = null;
	private OrgComboBoxCellRenderer orgComboBoxCellRenderer = null;

	/**
	 * Stored gender values; sexMap translates between these and the labels shown in sexComBox.
	 */
	public static final String SEX_MALE = "male";
	public static final String SEX_FEMALE = "female";

	/**
	 * Two-way lookup filled by initUI and initUEP: display label to stored value, and stored value
	 * back to label, with the placeholder "-- --" paired with null in both directions. Example:
	 * picking "-- --" stores a null gender, and a user whose gender is null shows "-- --". HashMap
	 * permits the null key this needs.
	 */
	private Map<String, String> sexMap = new HashMap<String, String>();

	/**
	 * Backs nationComBox with the list from getNation, placeholder first.
	 */
	private SimpleObjectListModel<String> nationModel = new SimpleObjectListModel<String>();

	/**
	 * Tree whose nodes fill orgComBox. buildOrgComboBox and buildOrgComboBox4View read it to
	 * compute node depth, so it must be assigned before either is called. It stays null for the
	 * list-based constructors.
	 */
	private SelectableTreeModel treeModel = null;

	/**
	 * Only the add constructors create addAgent (through initUI), and only the edit constructors
	 * create updateAgent (through initUEP), so each kind of window works with just one of the two
	 * agents.
	 */
	private AddUserAgent addAgent = null;
	private UpdateUserAgent updateAgent = null;

	private OrgSelectionTreePanel orgSelectionTreePanel = null;

	/**
	 * Starts as view; setMode changes it and confirmBtnActionPerformed switches on it.
	 */
	private OperationPanelState mode = OperationPanelState.view;

	/**
	 * user is the account being edited and is changed in place on confirm. userX is the bean copy
	 * taken in initUEP, so that onUpdateFailed can put the old values back.
	 */
	private USMSUser user = null;
	private USMSUser userX = null;

	private NToolTip addTip = null;
	private NToolTip delTip = null;

	/**
	 * Its entries are copied into the user's part-time organization set on confirm, and
	 * deletePartTimeOrgBtnActionPerformed removes from it.
	 */
	private SimpleObjectListModel<USMSOrganization> orgModel = new SimpleObjectListModel<USMSOrganization>();  //此列表用来添加兼职部门
	/**
	 * Filled only by the list-based constructors; orgComBox then holds plain USMSOrganization
	 * objects instead of tree nodes.
	 */
	private SimpleObjectListModel<USMSOrganization> orgSModel = new SimpleObjectListModel<USMSOrganization>(); //此列表用来保存机构表
	/**
	 * Tree node chosen in orgComBox. It is set from the preselected node during construction and
	 * read again from the combo box on every confirm.
	 */
	private SelectableTreeNode selectedNode = null;
	private JDialog dialog = null;
	/**
	 * Decides how orgComBox items are read: "VIEWTREE" means view/org tree nodes, "ORGLIST" means
	 * organization tree nodes, and any other value means USMSOrganization objects.
	 */
	private String orgType = "";

	/**
	 * Add window with a tree. initComponents must run first, because initUI and checkOrgType
	 * configure the components it creates.
	 */
	public UserEditorPanel( String orgType,
							SelectableTreeModel<ViewOrOrgWrap4TreeUI> viewModel,
							SelectableTreeModel<UsmsOrgWrap4TreeUI> model,
							TreePath path ) {//“添加用户”功能with tree
		super();

		initComponents();

		setAlwaysOnTop(true);
		setSize(635, 390);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		initUI();

		checkOrgType(orgType,viewModel,path,model);//使用对应的OrgModel建立OrgComboBox
	}

	/**
	 * Add window without a tree: the caller's organization list fills orgComBox directly, so
	 * confirm reads a USMSOrganization from it.
	 */
	public UserEditorPanel(String orgType, List<USMSOrganization> orgList) {//“添加用户”功能without tree
		super();

		initComponents();

		this.orgType = orgType;

		setAlwaysOnTop(true);
		setSize(635, 390);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		initUI();

		orgSModel.setObjectList(orgList);
		orgComBox.setModel(orgSModel);
		// Preselects the first organization. With an empty orgList, JComboBox.setSelectedIndex(0)
		// throws IllegalArgumentException, so the list must hold at least one entry.
		orgComBox.setSelectedIndex(0);

		// The part-time organization label and panel are hidden here as well.
		jLabel9.setVisible(false);
		jPanel2.setVisible(false);
	}

	/**
	 * Fills orgComBox from whichever tree matches orgType and preselects a node. With no path, it
	 * picks the root's first child when ConfigManager.hasOrg() is true and the root otherwise.
	 * With a path, it uses the path's last node, except that a root is replaced by its first child
	 * when hasOrg() is true. Any other orgType leaves the combo box unfilled.
	 */
	private void checkOrgType(String orgType, SelectableTreeModel<ViewOrOrgWrap4TreeUI> viewModel, TreePath path, SelectableTreeModel<UsmsOrgWrap4TreeUI> model){
		this.orgType = orgType;
		if(orgType.equals("VIEWTREE")){
			// Must be assigned before buildOrgComboBox4View, which reads treeModel to compute
			// depths.
			this.treeModel = viewModel;
			if(viewModel!=null){
				this.buildOrgComboBox4View((SelectableTreeNode<ViewOrOrgWrap4TreeUI>)viewModel.getRoot(), this.orgComBox);
				SelectableTreeNode<ViewOrOrgWrap4TreeUI> sel = null;
				if(path==null){
					// With no path, an organization-enabled setup starts at the first entry under
					// the root rather than at the root itself.
					if(ConfigManager.hasOrg()){
						sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>)viewModel.getRoot().getFirstChild();
					}else{
						sel = viewModel.getRoot();
					}
				}else{
					sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>) path.getLastPathComponent();
					if(ConfigManager.hasOrg() && sel.isRoot()){
						sel = (SelectableTreeNode<ViewOrOrgWrap4TreeUI>)sel.getFirstChild();
					}
				}
				// On a non-editable JComboBox, an object that is not among the items (for example
				// a node the builder skipped for its status) leaves the visible selection
				// unchanged, while selectedNode still records it.
				this.orgComBox.setSelectedItem(sel);
				selectedNode = sel;
			}
		}else if(orgType.equals("ORGLIST")){
			this.treeModel = model;
			if(model!=null){
				this.buildOrgComboBox(model.getRoot(), this.orgComBox);
				SelectableTreeNode<UsmsOrgWrap4TreeUI> sel = null;
				if(path==null){
					if(ConfigManager.hasOrg()){
						if(model.getRoot()!=null)
							sel = (SelectableTreeNode<UsmsOrgWrap4TreeUI>)model.getRoot().getFirstChild();
					}else{
						sel = model.getRoot();
					}
				}else{
					sel = (SelectableTreeNode<UsmsOrgWrap4TreeUI>)path.getLastPathComponent();
					if(ConfigManager.hasOrg() && sel.isRoot()){
						sel = (SelectableTreeNode<UsmsOrgWrap4TreeUI>)sel.getFirstChild();
					}
				}
				this.orgComBox.setSelectedItem(sel);
				selectedNode = sel;
			}
		}

		// The part-time organization row is hidden in each of the four constructors, and nothing
		// in this class shows it again.
		jLabel9.setVisible(false);
		jPanel2.setVisible(false);

		// Without organizations configured, the organization label and combo box are hidden, but
		// the combo box is still filled and confirm still reads its selection.
		if( ! ConfigManager.hasOrg() ) {
			jLabel7.setVisible(false);
			orgComBox.setVisible(false);
		}
	}

	/**
	 * Edit window with a tree. initUEP loads the user and creates the update agent, then
	 * checkViewOrg fills orgComBox and selects the node holding the user's organization. initUI is
	 * not called here, so no add agent is created.
	 */
	public UserEditorPanel( String orgType,
							SelectableTreeModel<ViewOrOrgWrap4TreeUI> viewModel,
							SelectableTreeModel<UsmsOrgWrap4TreeUI> model,
							TreePath path,
							USMSUser user,
							Map<String, USMSOrganization> orgMap) {//“编辑用户”功能
		super();

		initComponents();

		setAlwaysOnTop(true);
		setSize(635, 390);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		// orgType must be set before confirm runs, since confirm branches on it; checkViewOrg also
		// receives it as a parameter.
		this.orgType = orgType;
		initUEP(user);

		checkViewOrg(orgType, viewModel, user, model);
	}

	/**
	 * Edit window without a tree: orgComBox holds the given organizations, and the user's own
	 * organization is preselected before initUEP fills the fields.
	 */
	public UserEditorPanel( String orgType,
							List<USMSOrganization> orgList,
							USMSUser user,
							Map<String, USMSOrganization> orgMap ) { //“编辑用户”功能without tree
		super();

		initComponents();

		this.orgType = orgType;

		setAlwaysOnTop(true);
		setSize(635, 390);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		orgSModel.setObjectList(orgList);
		orgComBox.setModel(orgSModel);
		// JComboBox finds the item by equals; if user.getOrg() is not among the items, the
		// selection stays unchanged.
		orgComBox.setSelectedItem(user.getOrg());

		initUEP(user);
	    jLabel9.setVisible(false);
		jPanel2.setVisible(false);
	}

	/**
	 * Edit-mode counterpart of checkOrgType: instead of a path, it looks for the node whose
	 * organization is the user's. For VIEWTREE the organization is wrapped in a
	 * USMSOrganizationViewWrapper for MutiPViewUtils.searchNodebyOrgWrapper. For ORGLIST it uses
	 * OrgTreeUtils.searchNodebyOrg, and a null model leaves the selection null. The part-time row
	 * and organization row are then handled as in the add path.
	 */
	private void checkViewOrg(String orgType, SelectableTreeModel<ViewOrOrgWrap4TreeUI> viewModel, USMSUser user, SelectableTreeModel<UsmsOrgWrap4TreeUI> model) {
		if(orgType.equals("VIEWTREE")){
			this.treeModel = viewModel;
			if(viewModel!=null){
				this.buildOrgComboBox4View((SelectableTreeNode<ViewOrOrgWrap4TreeUI>)viewModel.getRoot(), this.orgComBox);
				SelectableTreeNode<ViewOrOrgWrap4TreeUI> sel = null;
				USMSOrganization userOrg = user.getOrg();
				USMSOrganizationViewWrapper w = new USMSOrganizationViewWrapper();
				w.setOrg(userOrg);
				SelectableTreeNode node = MutiPViewUtils.searchNodebyOrgWrapper(viewModel.getRoot(), w);
				this.orgComBox.setSelectedItem(node);
				selectedNode = node;
			}
		}else if(orgType.equals("ORGLIST")){
			this.treeModel = model;
			SelectableTreeNode<UsmsOrgWrap4TreeUI> sel = null;
			if(model!=null){
				this.buildOrgComboBox(model.getRoot(), this.orgComBox);
				sel = OrgTreeUtils.searchNodebyOrg((SelectableTreeNode<UsmsOrgWrap4TreeUI>)model.getRoot(), user.getOrg());
			}
			this.orgComBox.setSelectedItem(sel);
			selectedNode = sel;
		}

		// Selects the first part-time organization when there is any.
		if( orgModel.getObjectList().size() > 0 )
			partTimeOrgList.setSelectedIndex(0);

		jLabel9.setVisible(false);
		jPanel2.setVisible(false);

		if( ! ConfigManager.hasOrg() ) {
			jLabel7.setVisible(false);
			orgComBox.setVisible(false);
		}
	}

	/**
	 * Edit-mode setup shared by both edit constructors in place of initUI. It fills sexMap, sets
	 * typing limits, centers combo box text, loads nations, snapshots the user, creates the update
	 * agent and resets the controls to view mode. It fills the fields from the user last, so every
	 * component and map it reads is ready.
	 */
	private void initUEP(USMSUser user) {
		sexMap.put("男", SEX_MALE);
		sexMap.put("女", SEX_FEMALE);
		sexMap.put(SEX_MALE, "男");
		sexMap.put(SEX_FEMALE, "女");
		sexMap.put("-- --", null);
		sexMap.put(null, "-- --");

		limitText();

		// The renderer may be the look-and-feel's NazcaListDefaultCellRenderer or a JLabel-based
		// one; either way its text is centered, and any other renderer is left as it is.
		if (sexComBox.getRenderer() instanceof NazcaListDefaultCellRenderer)
			((NazcaListDefaultCellRenderer) sexComBox.getRenderer())    //comBox居中显示
					.setHorizontalAlignment(SwingConstants.CENTER);
		else if( sexComBox.getRenderer() instanceof JLabel)
			((JLabel) sexComBox.getRenderer())
					.setHorizontalAlignment(SwingConstants.CENTER);

		if(nationComBox.getRenderer() instanceof NazcaListDefaultCellRenderer)  //comboBox居中显示
			((NazcaListDefaultCellRenderer) nationComBox.getRenderer())
					.setHorizontalAlignment(SwingConstants.CENTER);
		else if( nationComBox.getRenderer() instanceof JLabel)
			((JLabel) nationComBox.getRenderer())
					.setHorizontalAlignment(SwingConstants.CENTER);

		nationModel.setObjectList(getNation());
		nationComBox.setModel(nationModel);

		partTimeOrgList.setModel(orgModel);

		this.user = user;
		try {
			// BeanUtils.cloneBean copies bean properties into a new instance, so nested objects
			// such as the organization are shared with user. If cloning fails, userX is user
			// itself, and a failed update then has no different values to restore.
			this.userX = (USMSUser) BeanUtils.cloneBean(user);
		} catch( Throwable ex ) {
			ex.printStackTrace();
			this.userX = user;
		}
		// This window's own listener is registered first; callers may add more through
		// addUpdateListener.
		updateAgent=new UpdateUserAgent();
		updateAgent.addListener(updateUserLis);

		setTxFdAbled(true);
		orgComBox.setEnabled(true);
		partTimeOrgList.setEnabled(true);
		addPartTimeOrgBtn.setEnabled(true);
		deletePartTimeOrgBtn.setEnabled(true);
		// The progress bar is set indeterminate but stays hidden until a confirm starts work.
		nActionPane1.getWaitingProcess().setIndeterminate(true);
		nActionPane1.getWaitingProcess().setVisible(false);
		NLabelMessageTool.emptyMessage(nActionPane1.getMsgLabel());
		setMode(OperationPanelState.view);
		addTip =  NToolTip.attach(addPartTimeOrgBtn,"添加兼职部门");
		delTip =  NToolTip.attach(deletePartTimeOrgBtn,"删除兼职部门");

		// Attaches a TextHinter with placeholder text to the password field, which fillTxFdContent
		// clears and makes read-only.
		new TextHinter("* * * * * *", pwdTxFd);

		fillTxFdContent(user);
	}

	/**
	 * Only usable on windows built by an add constructor, where initUI created addAgent.
	 */
	public void addAddListener( AddUserAgentListener lis ) {
		addAgent.addListener(lis);
	}
	public void removeAllAddListeners() {
		addAgent.removeAllListeners();
	}

	/**
	 * Only usable on windows built by an edit constructor, where initUEP created updateAgent.
	 */
	public void addUpdateListener( UpdateUserAgentListener lis ) {
		updateAgent.addListener(lis);
	}
	public void removeAllUpdateListeners() {
		updateAgent.removeAllListeners();
	}

	/**
	 * Walks the view tree in preorder and collects every node except the view node whose id is
	 * "root" and any entry whose status is not NORMAL, so parents are listed before their children
	 * in tree order. Each kept node gets its root path length stored with setDeepLevel. The combo
	 * box model holds the tree nodes themselves, which is why confirm casts the selection to
	 * SelectableTreeNode. A null node changes nothing.
	 */
	private void buildOrgComboBox4View(SelectableTreeNode<ViewOrOrgWrap4TreeUI> node, JComboBox jcb){
		if(node!=null){
			Enumeration<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> vos = node.preorderEnumeration();
			Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> vOrgs = new Vector<SelectableTreeNode<ViewOrOrgWrap4TreeUI>>();
			while(vos.hasMoreElements()){
				SelectableTreeNode<ViewOrOrgWrap4TreeUI> vo = vos.nextElement();
				if(("view".equals(((ViewOrOrgWrap4TreeUI) vo.getUserObject()).getType()) && "root".equals(((ViewOrOrgWrap4TreeUI) vo.getUserObject()).getViewNode().getId()))
						||((ViewOrOrgWrap4TreeUI) vo.getUserObject()).getStatus()!=ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL){//root和不是正常状态的Org/View都跳过
					continue;
				}else{
					// Depth is the length of the root-to-node path from treeModel, so treeModel
					// must already point at this tree.
					int deep = treeModel.getPathToRoot(vo).length;
					((ViewOrOrgWrap4TreeUI) vo.getUserObject()).setDeepLevel(deep);
					vOrgs.add(vo);
				}
			}
			DefaultComboBoxModel model = new DefaultComboBoxModel(vOrgs);
			jcb.setModel(model);
			// A fresh, non-opaque renderer replaces whatever the combo box used before.
			viewOrOrgComboBoxCellRenderer = new ViewOrOrgComboBoxCellRenderer();
			viewOrOrgComboBoxCellRenderer.setOpaque(false);

			jcb.setRenderer(viewOrOrgComboBoxCellRenderer);
		}
	}

	/**
	 * Same as buildOrgComboBox4View, but for an organization tree: a preorder walk that skips
	 * entries whose status is not NORMAL, stores each kept node's path length with setDeepLevel,
	 * and puts the nodes into a new combo box model. Unlike the view variant, it keeps the root
	 * when the root's status is NORMAL.
	 */
	private void buildOrgComboBox(SelectableTreeNode<UsmsOrgWrap4TreeUI> node, JComboBox jcb){
		if(node!=null){
			Enumeration<SelectableTreeNode<UsmsOrgWrap4TreeUI>> orgs = node.preorderEnumeration();
			Vector<SelectableTreeNode<UsmsOrgWrap4TreeUI>> vOrgs = new Vector<SelectableTreeNode<UsmsOrgWrap4TreeUI>>();
			while(orgs.hasMoreElements()){
				SelectableTreeNode<UsmsOrgWrap4TreeUI> org = orgs.nextElement();
				if(((UsmsOrgWrap4TreeUI) org.getUserObject()).getStatus() != UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL )	continue;

				int deep = treeModel.getPathToRoot(org).length;
				((UsmsOrgWrap4TreeUI) org.getUserObject()).setDeepLevel(deep);
				vOrgs.add(org);
			}
			DefaultComboBoxModel model = new DefaultComboBoxModel(vOrgs);
			jcb.setModel(model);
			orgComboBoxCellRenderer = new OrgComboBoxCellRenderer();
			jcb.setRenderer(orgComboBoxCellRenderer);
		}
	}

	/**
	 * Returns a new list on each call: the "-- --" placeholder at index 0, followed by 56 names in
	 * a fixed order. Confirm treats the placeholder as no value and stores an empty nation string.
	 */
	private List<String> getNation(){
		List<String> nation = new ArrayList<String>();

		nation.add ("-- --");
		nation.add ("汉族");
		nation.add ("蒙古族");
		nation.add ("回族");
		nation.add ("藏族");
		nation.add ("维吾尔族");
		nation.add ("苗族");
		nation.add ("彝族");
		nation.add ("壮族");
		nation.add ("布依族");
		nation.add ("朝鲜族");
		nation.add ("满族");
		nation.add ("侗族");
		nation.add ("瑶族");
		nation.add ("白族");
		nation.add ("土家族");
		nation.add ("哈尼族");
		nation.add ("哈萨克族");
		nation.add ("傣族");
		nation.add ("黎族");
		nation.add ("傈僳族");
		nation.add ("佤族");
		nation.add ("畲族");
		nation.add ("高山族");
		nation.add ("拉祜族");
		nation.add ("水族");
		nation.add ("东乡族");
		nation.add ("纳西族");
		nation.add ("景颇族");
		nation.add ("柯尔克孜族");
		nation.add ("土族");
		nation.add ("达斡尔族");
		nation.add ("仫佬族");
		nation.add ("羌族");
		nation.add ("布朗族");
		nation.add ("撒拉族");
		nation.add ("毛南族");
		nation.add ("仡佬族");
		nation.add ("锡伯族");
		nation.add ("阿昌族");
		nation.add ("普米族");
		nation.add ("塔吉克族");
		nation.add ("怒族");
		nation.add ("乌孜别克族");
		nation.add ("俄罗斯族");
		nation.add ("鄂温克族");
		nation.add ("德昂族");
		nation.add ("保安族");
		nation.add ("裕固族");
		nation.add ("京族");
		nation.add ("塔塔尔族");
		nation.add ("独龙族");
		nation.add ("鄂伦春族");
		nation.add ("赫哲族");
		nation.add ("门巴族");
		nation.add ("珞巴族");
		nation.add ("基诺族");

		return nation;
	}

	/**
	 * Creates every component, sets label texts, colors and the description area's wrapping, and
	 * wires the three buttons to their handlers. It lays out jPanel1 with GroupLayout as two
	 * label/field column pairs, and puts nActionPane1, holding cancel and confirm, at the bottom
	 * of the frame. Every later step assumes these components exist, so each constructor calls
	 * this first.
	 */
	private void initComponents() {

		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		loginNameTxFd = new JTextField();
		jLabel2 = new JLabel();
		realNameTxFd = new JTextField();
		jLabel3 = new JLabel();
		jLabel5 = new JLabel();
		jLabel4 = new JLabel();
		sexComBox = new JComboBox<String>();
		jLabel6 = new JLabel();
		employeeNumTxFd = new JTextField();
		jLabel11 = new JLabel();
		nationComBox = new JComboBox();
		jLabel12 = new JLabel();
		jobPositionTxFd = new JTextField();
		jLabel13 = new JLabel();
		jobTitleTxFd = new JTextField();
		jLabel14 = new JLabel();
		identityCardTxFd = new JTextField();
		jLabel16 = new JLabel();
		emailTxFd = new JTextField();
		jLabel15 = new JLabel();
		telephoneTxFd = new JTextField();
		jLabel8 = new JLabel();
		mobileTxFd = new JTextField();
		jLabel10 = new JLabel();
		birthdayJdp = new JDatePicker();
		jLabel7 = new JLabel();
		jScrollPane1 = new JScrollPane();
		describeTxAr = new JTextArea();
		orgComBox = new JComboBox<UsmsOrgWrap4TreeUI>();
		jPanel2 = new JPanel();
		jToolBar1 = new JToolBar();
		addPartTimeOrgBtn = new JButton();
		deletePartTimeOrgBtn = new JButton();
		jScrollPane2 = new JScrollPane();
		partTimeOrgList = new JList<USMSOrganization>();
		jLabel9 = new JLabel();
		pwdTxFd = new JTextField();
		nActionPane1 = new NActionPane();
		cancelBtn = new JButton();
		confirmBtn = new JButton();

		setLayout(new BorderLayout());

		jLabel1.setForeground(new Color(38, 68, 96));
		jLabel1.setText("登录名称：");

		jLabel2.setForeground(new Color(38, 68, 96));
		jLabel2.setText("真实姓名：");

		jLabel3.setForeground(new Color(38, 68, 96));
		jLabel3.setText("登录密码：");

		jLabel5.setForeground(new Color(38, 68, 96)); 
		jLabel5.setText("　　性别：");

		jLabel4.setForeground(new Color(38, 68, 96));
		jLabel4.setText("员工编号：");

		// These items are the labels that sexMap translates. A label without a sexMap entry would
		// store a null gender, because the lookup returns null.
		sexComBox.setModel(new DefaultComboBoxModel<String>(new String[] { "-- --", "男", "女" }));

		jLabel6.setForeground(new Color(38, 68, 96)); 
		jLabel6.setText("　　民族：");

		jLabel11.setForeground(new Color(38, 68, 96)); 
		jLabel11.setText("　　职位：");

		jLabel12.setForeground(new Color(38, 68, 96)); 
		jLabel12.setText("　　职称：");

		jLabel13.setForeground(new Color(38, 68, 96)); 
		jLabel13.setText("身份证号：");

		jLabel14.setForeground(new Color(38, 68, 96)); 
		jLabel14.setText("电子邮箱：");

		jLabel16.setForeground(new Color(38, 68, 96)); 
		jLabel16.setText("固定电话：");

		jLabel15.setForeground(new Color(38, 68, 96)); 
		jLabel15.setText("移动电话：");

		jLabel8.setForeground(new Color(38, 68, 96)); 
		jLabel8.setText("出生日期：");

		jLabel10.setForeground(new Color(38, 68, 96)); 
		jLabel10.setText("　　描述：");

		birthdayJdp.setPreferredSize(new Dimension(89, 21));

		jLabel7.setForeground(new Color(38, 68, 96)); 
		jLabel7.setText("所属部门：");

		// The description area wraps lines and never shows a vertical scroll bar.
		jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

		describeTxAr.setColumns(20);
		describeTxAr.setLineWrap(true);
		describeTxAr.setRows(2);
		jScrollPane1.setViewportView(describeTxAr);

		jPanel2.setOpaque(false);
		jPanel2.setLayout(new BorderLayout());

		jToolBar1.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		jToolBar1.setFloatable(false);
		jToolBar1.setOrientation(1);
		jToolBar1.setRollover(true);
		jToolBar1.setOpaque(false);

		addPartTimeOrgBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/add.png")));
		addPartTimeOrgBtn.setFocusable(false);
		addPartTimeOrgBtn.setHorizontalTextPosition(SwingConstants.CENTER);
		addPartTimeOrgBtn.setMargin(new Insets(2, 2, 2, 2));
		addPartTimeOrgBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
		addPartTimeOrgBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addPartTimeOrgBtnActionPerformed(evt);
			}
		});
		jToolBar1.add(addPartTimeOrgBtn);

		deletePartTimeOrgBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/delete.png")));
		deletePartTimeOrgBtn.setFocusable(false);
		deletePartTimeOrgBtn.setHorizontalTextPosition(SwingConstants.CENTER);
		deletePartTimeOrgBtn.setMargin(new Insets(2, 2, 2, 2));
		deletePartTimeOrgBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
		deletePartTimeOrgBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				deletePartTimeOrgBtnActionPerformed(evt);
			}
		});
		jToolBar1.add(deletePartTimeOrgBtn);

		jPanel2.add(jToolBar1, BorderLayout.EAST);

		jScrollPane2.setViewportView(partTimeOrgList);

		jPanel2.add(jScrollPane2, BorderLayout.CENTER);

		jLabel9.setForeground(new Color(38, 68, 96));
		jLabel9.setText("兼职部门：");

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jLabel16, GroupLayout.Alignment.TRAILING)
								.addComponent(jLabel11, GroupLayout.Alignment.TRAILING)
								.addComponent(jLabel1, GroupLayout.Alignment.TRAILING)
								.addComponent(jLabel3, GroupLayout.Alignment.TRAILING)
								.addComponent(jLabel4, GroupLayout.Alignment.TRAILING)
								.addComponent(jLabel7, GroupLayout.Alignment.TRAILING)
								.addComponent(jLabel8, GroupLayout.Alignment.TRAILING)
								.addComponent(jLabel13, GroupLayout.Alignment.TRAILING)
								.addComponent(jLabel9, GroupLayout.Alignment.TRAILING))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(loginNameTxFd)
										.addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
										.addComponent(jobPositionTxFd)
										.addComponent(employeeNumTxFd)
										.addComponent(identityCardTxFd)
										.addComponent(telephoneTxFd)
										.addComponent(birthdayJdp, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
										.addComponent(orgComBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(pwdTxFd))
										.addGap(18, 18, 18)
										.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(jLabel10, GroupLayout.Alignment.TRAILING)
												.addComponent(jLabel12, GroupLayout.Alignment.TRAILING)
												.addComponent(jLabel2, GroupLayout.Alignment.TRAILING)
												.addComponent(jLabel5, GroupLayout.Alignment.TRAILING)
												.addComponent(jLabel15, GroupLayout.Alignment.TRAILING)
												.addComponent(jLabel6, GroupLayout.Alignment.TRAILING)
												.addComponent(jLabel14, GroupLayout.Alignment.TRAILING))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(realNameTxFd)
														.addComponent(nationComBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(sexComBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(jobTitleTxFd)
														.addComponent(emailTxFd)
														.addComponent(mobileTxFd)
														.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE))
														.addContainerGap())
				);
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel1)
								.addComponent(loginNameTxFd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel2)
								.addComponent(realNameTxFd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(jLabel3)
										.addComponent(jLabel5)
										.addComponent(sexComBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(pwdTxFd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(jLabel4)
												.addComponent(employeeNumTxFd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(jLabel6)
												.addComponent(nationComBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
												.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
												.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel11)
														.addComponent(jobPositionTxFd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel12)
														.addComponent(jobTitleTxFd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
														.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
														.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
																.addComponent(jLabel13)
																.addComponent(identityCardTxFd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																.addComponent(jLabel14)
																.addComponent(emailTxFd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
																.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
																		.addComponent(jLabel16)
																		.addComponent(telephoneTxFd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																		.addComponent(jLabel15)
																		.addComponent(mobileTxFd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
																		.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																				.addComponent(jLabel10)
																				.addGroup(jPanel1Layout.createSequentialGroup()
																						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
																								.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
																								.addGroup(jPanel1Layout.createSequentialGroup()
																										.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																												.addComponent(jLabel8)
																												.addComponent(birthdayJdp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																												.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
																												.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
																														.addComponent(jLabel7)
																														.addComponent(orgComBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
																														.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
																														.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																																.addComponent(jLabel9)
																																.addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))))
																																.addContainerGap(22, Short.MAX_VALUE))
		);

		add(jPanel1, BorderLayout.CENTER);

		cancelBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png")));
		cancelBtn.setText("取消");
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelBtnActionPerformed(evt);
			}
		});
		nActionPane1.add(cancelBtn);

		confirmBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/accept.png")));
		// Initial text only; setMode sets the real label or hides the button.
		confirmBtn.setText("添加");
		confirmBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				confirmBtnActionPerformed(evt);
			}
		});
		nActionPane1.add(confirmBtn);

		add(nActionPane1, BorderLayout.SOUTH);
	}

	private void addPartTimeOrgBtnActionPerformed(ActionEvent evt) {
	}

	/**
	 * When the list is empty, it only shows a warning. Otherwise it asks for confirmation before
	 * removing the selected part-time organization. After a removal, the first remaining entry is
	 * selected so that the next delete has a target.
	 */
	private void deletePartTimeOrgBtnActionPerformed(ActionEvent evt) {
		if (null == orgModel.getObjectList() || 0 == orgModel.getObjectList().size()) {
			UIUtilities.warningDlg(this, "兼职部门列表中暂时还没有兼职！");
			return;
		}

		USMSOrganization org = (USMSOrganization)partTimeOrgList.getSelectedValue();
		int result = JOptionPane.showConfirmDialog( this,
				"确定要删除“" + org.getName() + "”吗？",
				"问题",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE );
		if( result == JOptionPane.YES_OPTION ) {
			orgModel.remove(org);
			if( orgModel.getObjectList().size() > 0 )
				partTimeOrgList.setSelectedIndex(0);
		}
	}

	/**
	 * Does nothing in view mode. In add and update mode, verifyInput runs first and has already
	 * shown its message when it fails. The chosen organization is read according to orgType, and a
	 * view node (type "view") is refused with an error. Every input control is then locked and a
	 * progress message shown before the user data is assembled and handed to the agent. The
	 * controls stay locked until a listener unlocks them or the window closes.
	 */
	private void confirmBtnActionPerformed(ActionEvent evt) {
		switch (mode) {
			case add:
				if (verifyInput(OperationPanelState.add)) {
					USMSOrganization selOrg = null;
					// VIEWTREE items are view/org nodes whose organization sits inside an org
					// wrapper; ORGLIST items wrap the organization directly; otherwise the item is
					// the USMSOrganization itself.
					if(orgType.equals("VIEWTREE")){
						selectedNode = (SelectableTreeNode)orgComBox.getSelectedItem();
						if(selectedNode!=null){
							if("view".equals(((ViewOrOrgWrap4TreeUI) selectedNode.getUserObject()).getType())){
								nActionPane1.getMsgLabel().setVisible(true);
								NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(),
										"视图节点下不能添加用户");
								return;
							}else{
								selOrg = ((ViewOrOrgWrap4TreeUI) selectedNode.getUserObject()).getOrgWrapper().getOrg();
							}
						}
					}else if(orgType.equals("ORGLIST")){
						selectedNode = (SelectableTreeNode)orgComBox.getSelectedItem();
						if(selectedNode!=null){
							Object obj = selectedNode.getUserObject();
							if(obj!=null){
								selOrg = ((UsmsOrgWrap4TreeUI) selectedNode.getUserObject()).getOrg();
							}
						}
					}else{
						selOrg = (USMSOrganization)orgComBox.getSelectedItem();
					}

					nActionPane1.getWaitingProcess().setIndeterminate(true);
					nActionPane1.getWaitingProcess().setVisible(true);
					nActionPane1.getMsgLabel().setVisible(true);
					confirmBtn.setEnabled(false);
					cancelBtn.setEnabled(false);
					setTxFdAbled(false);
					orgComBox.setEnabled(false);
					partTimeOrgList.setEnabled(false);
					addPartTimeOrgBtn.setEnabled(false);
					deletePartTimeOrgBtn.setEnabled(false);
					NLabelMessageTool.plainMessage(nActionPane1.getMsgLabel(), "正在添加...");

					// A new user gets a random UUID as its id, normal status, and empty permission
					// and role sets.
					USMSUser user4Add = new USMSUser();
					user4Add.setId(UUID.randomUUID().toString());
					user4Add.setStatus(UserStatus.normal);
					user4Add.setLoginName(loginNameTxFd.getText().trim());
					// The password is taken as typed after trimming; verifyInput has already
					// required at least 6 characters.
					user4Add.setPassword(pwdTxFd.getText().trim());
					// Empty optional text is stored as an empty string rather than null. The
					// birthday is the exception: it stays null when no date is picked.
					if (!(realNameTxFd.getText().trim()).isEmpty())
						user4Add.setName(realNameTxFd.getText().trim());
					else
						user4Add.setName("");
					// The sexMap lookup turns the shown label into the stored value; "-- --" gives
					// null.
					user4Add.setGender(sexMap.get((String) sexComBox
							.getSelectedItem()));
					if(!(employeeNumTxFd.getText().trim()).isEmpty())
						user4Add.setEmployeeNumber(employeeNumTxFd.getText().trim());
					else
						user4Add.setEmployeeNumber("");

					if( !"-- --".equals((String)nationComBox.getSelectedItem()) )
						user4Add.setNation((String)nationComBox.getSelectedItem());
					else
						user4Add.setNation("");

					if( birthdayJdp.getSelectedDate() != null )     user4Add.setBirthday(birthdayJdp.getSelectedDate());
					else                                            user4Add.setBirthday(null);

					if(!(describeTxAr.getText().trim()).isEmpty())
						user4Add.setDescription(describeTxAr.getText().trim());
					else
						user4Add.setDescription("");

					if(!(jobPositionTxFd.getText().trim()).isEmpty())
						user4Add.setJobPosition(jobPositionTxFd.getText().trim());
					else
						user4Add.setJobPosition("");

					if(!(jobTitleTxFd.getText().trim()).isEmpty())
						user4Add.setJobTitle(jobTitleTxFd.getText().trim());

					else
						user4Add.setJobTitle("");

					if(!(identityCardTxFd.getText().trim()).isEmpty())
						user4Add.setIdentityCardNumber(identityCardTxFd.getText().trim());
					else
						user4Add.setIdentityCardNumber("");

					if(!(emailTxFd.getText().trim()).isEmpty())
						user4Add.setEmail(emailTxFd.getText().trim());
					else
						user4Add.setEmail("");

					if(!(telephoneTxFd.getText().trim()).isEmpty())
						user4Add.setWorkPhone(telephoneTxFd.getText().trim());
					else
						user4Add.setWorkPhone("");

					if(!(mobileTxFd.getText().trim()).isEmpty())
						user4Add.setMobile(mobileTxFd.getText().trim());
					else
						user4Add.setMobile("");

					user4Add.setPermissionSet(new USMSPermissionSet());
					user4Add.setRoleSet(new USMSRoleSet());

					user4Add.setOrg(selOrg);

					// Places the new user ahead of the organization's current users: the user list
					// is sorted with ListComparatorTool, and the new sort order is the first
					// entry's minus one. Example: if the first entry after sorting has sortOrder
					// 3, the new user gets 2; an organization with no users gives 0. Without an
					// organization, setSortOrder is not called.
					if( selOrg != null ) {
						List<USMSUser> list = selOrg.getUserList();
						if(null != list && list.size()>0 ){
							ListComparatorTool comp = new ListComparatorTool();
							// Collections.sort reorders, in place, the list that getUserList
							// returned.
							Collections.sort(list,comp);
							user4Add.setSortOrder((list.get(0)).getSortOrder()-1);
						}else{
							user4Add.setSortOrder(0);
						}
					}

					// The part-time set is built from whatever orgModel holds, so it is an empty
					// set when no part-time organization was listed.
					if( orgModel != null ) {   //添加兼职部门
						List<USMSOrganization> partTimeOrgs = orgModel.getObjectList();
						USMSOrganizationSet set = new USMSOrganizationSet();
						for( USMSOrganization o : partTimeOrgs )    set.add(o);
						user4Add.setPartTimeOrgSet(set);
					}

					List<USMSUser> userListAdd = new ArrayList<USMSUser>();

					userListAdd.add(user4Add);

					// Sends a one-element list. The result arrives through addUserLis and through
					// any listeners added with addAddListener.
					addAgent.startAdd(userListAdd);
				}
				break;
			// Update changes the edited user object itself; if the agent reports failure,
			// onUpdateFailed copies the snapshot values back.
			case update:
				if (verifyInput(OperationPanelState.update)) {
					USMSOrganization selOrg = null;
					if(orgType.equals("VIEWTREE")){
						selectedNode = (SelectableTreeNode)orgComBox.getSelectedItem();
						if(selectedNode!=null){
							if("view".equals(((ViewOrOrgWrap4TreeUI) selectedNode.getUserObject()).getType())){
								nActionPane1.getMsgLabel().setVisible(true);
								NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(),
										"视图节点下不能添加用户");
								return;
							}else{
								selOrg = ((ViewOrOrgWrap4TreeUI) selectedNode.getUserObject()).getOrgWrapper().getOrg();
							}
						}
					}else if(orgType.equals("ORGLIST")){
						selectedNode = (SelectableTreeNode)orgComBox.getSelectedItem();
						if(selectedNode!=null){
							selOrg = ((UsmsOrgWrap4TreeUI) selectedNode.getUserObject()).getOrg();
						}
					}else{
						selOrg = (USMSOrganization)orgComBox.getSelectedItem();
					}

					nActionPane1.getWaitingProcess().setIndeterminate(true);
					nActionPane1.getWaitingProcess().setVisible(true);
					nActionPane1.getMsgLabel().setVisible(true);
					confirmBtn.setEnabled(false);
					cancelBtn.setEnabled(false);
					setTxFdAbled(false);
					orgComBox.setEnabled(false);
					partTimeOrgList.setEnabled(false);
					addPartTimeOrgBtn.setEnabled(false);
					deletePartTimeOrgBtn.setEnabled(false);
					NLabelMessageTool.plainMessage(nActionPane1.getMsgLabel(), "正在修改...");

					// Status is kept from the snapshot, since no control edits it.
					user.setStatus(userX.getStatus());
					user.setLoginName(loginNameTxFd.getText().trim());
					user.setPassword(pwdTxFd.getText().trim());
					if (!(realNameTxFd.getText().trim()).isEmpty())
						user.setName(realNameTxFd.getText().trim());
					else
						user.setName("");
					user.setGender(sexMap.get((String) sexComBox.getSelectedItem()));
					if(!(employeeNumTxFd.getText().trim()).isEmpty())
						user.setEmployeeNumber(employeeNumTxFd.getText().trim());
					else
						user.setEmployeeNumber("");

					if( !"-- --".equals((String)nationComBox.getSelectedItem()) )
						user.setNation((String)nationComBox.getSelectedItem());
					else
						user.setNation("");
					if( birthdayJdp.getSelectedDate() != null )
						user.setBirthday(birthdayJdp.getSelectedDate());
					else
						user.setBirthday(null);

					if(!(describeTxAr.getText().trim()).isEmpty())
						user.setDescription(describeTxAr.getText().trim());
					else
						user.setDescription("");

					if(!(jobPositionTxFd.getText().trim()).isEmpty())
						user.setJobPosition(jobPositionTxFd.getText().trim());
					else
						user.setJobPosition("");

					if(!(jobTitleTxFd.getText().trim()).isEmpty())
						user.setJobTitle(jobTitleTxFd.getText().trim());
					else
						user.setJobTitle("");

					if(!(identityCardTxFd.getText().trim()).isEmpty())
						user.setIdentityCardNumber(identityCardTxFd.getText().trim());
					else
						user.setIdentityCardNumber("");

					if(!(emailTxFd.getText().trim()).isEmpty())
						user.setEmail(emailTxFd.getText().trim());
					else
						user.setEmail("");

					if(!(telephoneTxFd.getText().trim()).isEmpty())
						user.setWorkPhone(telephoneTxFd.getText().trim());
					else
						user.setWorkPhone("");

					if(!(mobileTxFd.getText().trim()).isEmpty())
						user.setMobile(mobileTxFd.getText().trim());
					else
						user.setMobile("");

					// Sort order is recomputed only when the organization changes, that is, when
					// the user had none or its id differs from the chosen one. Example: moving the
					// user to an organization whose first sorted user has sortOrder 0 gives -1,
					// while staying in the same organization keeps the current order.
					if(selOrg != null && (user.getOrg() == null || !(user.getOrg().getId()).equals(selOrg.getId()))){
						List<USMSUser> uList = selOrg.getUserList();
						if(null != uList && uList.size() > 0 ){
							ListComparatorTool comp1 = new ListComparatorTool();
							Collections.sort(uList,comp1);
							user.setSortOrder((uList.get(0)).getSortOrder()-1);
						}else{
							user.setSortOrder(0);
						}
					}
					// Set even when selOrg is null, in which case the user's organization becomes
					// null.
					user.setOrg(selOrg);

					List<USMSOrganization> partTimeOrgs = orgModel.getObjectList();
					USMSOrganizationSet set = new USMSOrganizationSet();
					for( USMSOrganization o : partTimeOrgs )
						set.add(o);
					user.setPartTimeOrgSet(set);

					List<USMSUser> userListUpdate = new ArrayList<USMSUser>();

					userListUpdate.add(user);

					// The result arrives through updateUserLis and any listeners added with
					// addUpdateListener.
					updateAgent.startUpdate(userListUpdate);
				}
				break;
			case view:
				break;
		}
	}

	/**
	 * Disposes the window outright, unlike the close button, which only hides it. Both success
	 * listeners call this with a null event to close the window on their own.
	 */
	private void cancelBtnActionPerformed(ActionEvent evt) {
		this.dispose();
	}

	private AddPartTimeOrgListener addPartTimeOrgLis = new AddPartTimeOrgListener() {
		@Override
		public void onAddPartTimeOrgSuccess(USMSOrganization org) {
		}

		@Override
		public void onAddPartTimeOrgFailed(int code) {
		}
	};

	/**
	 * Reacts to the add agent; each callback posts its UI work with SwingUtilities.invokeLater so
	 * that it runs on the Swing event thread.
	 */
	private AddUserAgentListener addUserLis = new AddUserAgentListener(){
		@Override
		public void onAddSuccess(List<USMSUser> UserList) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					nActionPane1.getWaitingProcess().setVisible(false);
					nActionPane1.getWaitingProcess().setIndeterminate(false);
					NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(),
							"添加成功！");
					// After success, confirm stays disabled so the same user cannot be submitted
					// again; only the close button is re-enabled.
					cancelBtn.setText("关闭");
					cancelBtn.setEnabled(true);
					//获取USM业务管理面板容器
					UserMgmtMainPanel ump = ClientContext.getClientSingletonComp(UserMgmtMainPanel.class);
					//刷新用户数据
					ump.refreshUser();

					// Waits on a separate thread through TimeFairy.sleepIfNecessary, so the event
					// thread stays free while the success message is visible, then closes the
					// window back on the event thread.
					new Thread() {
						@Override
						public void run() {
							new TimeFairy().sleepIfNecessary();

							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									cancelBtnActionPerformed(null);
								}
							});
						}
					}.start();
				}
			});
		}

		@Override
		public void onAddFailed(final int code, final String reason) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setTxFdAbled(true);
					orgComBox.setEnabled(true);
					partTimeOrgList.setEnabled(true);
					addPartTimeOrgBtn.setEnabled(true);
					deletePartTimeOrgBtn.setEnabled(true);
					nActionPane1.getWaitingProcess().setVisible(false);
					nActionPane1.getWaitingProcess().setIndeterminate(false);
					NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), code, reason);
					nActionPane1.getMsgLabel().setVisible(true);
					confirmBtn.setEnabled(true);
					cancelBtn.setText("关闭");
					cancelBtn.setEnabled(true);
				}
			});
		}
	};
	/**
	 * Same flow as addUserLis, but for the update agent, and it also restores the edited user on
	 * failure.
	 */
	private UpdateUserAgentListener updateUserLis = new UpdateUserAgentListener(){
		@Override
		public void onUpdateSuccess( List<USMSUser> list) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					nActionPane1.getWaitingProcess().setVisible(false);
					nActionPane1.getWaitingProcess().setIndeterminate(false);
					NLabelMessageTool.goodNewsMessage(nActionPane1.getMsgLabel(),
							"修改成功！");
					cancelBtn.setText("关闭");
					cancelBtn.setEnabled(true);
					//获取USM业务管理面板容器
					UserMgmtMainPanel ump = ClientContext.getClientSingletonComp(UserMgmtMainPanel.class);
					//刷新用户数据
					ump.refreshUser();

					new Thread() {
						@Override
						public void run() {
							new TimeFairy().sleepIfNecessary();

							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									cancelBtnActionPerformed(null);
								}
							});
						}
					}.start();
				}
			});
		}

		@Override
		public void onUpdateFailed(final int ret,final String reason) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Confirm wrote the form into user before sending, so each edited property,
					// the sort order, the organization and the part-time set are copied back from
					// userX before the form is refilled from the snapshot.
					user.setLoginName(userX.getLoginName());
					user.setPassword(userX.getPassword());
					user.setName(userX.getName());
					user.setGender(userX.getGender());
					user.setEmployeeNumber(userX.getEmployeeNumber());
					user.setNation(userX.getNation());
					user.setBirthday(userX.getBirthday());
					user.setDescription(userX.getDescription());
					user.setJobPosition(userX.getJobPosition());
					user.setJobTitle(userX.getJobTitle());
					user.setIdentityCardNumber(userX.getIdentityCardNumber());
					user.setEmail(userX.getEmail());
					user.setWorkPhone(userX.getWorkPhone());
					user.setMobile(userX.getMobile());
					user.setSortOrder(userX.getSortOrder());
					user.setOrg(userX.getOrg());
					user.setPartTimeOrgSet(userX.getPartTimeOrgSet());

					// fillTxFdContent also makes the login name and password fields read-only
					// again.
					fillTxFdContent(userX);

					setTxFdAbled(true);
					orgComBox.setEnabled(true);
					partTimeOrgList.setEnabled(true);
					addPartTimeOrgBtn.setEnabled(true);
					deletePartTimeOrgBtn.setEnabled(true);
					nActionPane1.getWaitingProcess().setVisible(false);
					nActionPane1.getWaitingProcess().setIndeterminate(false);
					NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), ret, reason);
					nActionPane1.getMsgLabel().setVisible(true);
					confirmBtn.setEnabled(true);
					cancelBtn.setText("关闭");
					cancelBtn.setEnabled(true);
				}
			});
		}
	};
	/**
	 * Checks run in a fixed order on trimmed text and stop at the first failure, which is shown in
	 * the message label and returns false. Add requires a login name, a password of at least 6
	 * characters and a real name; update requires only a real name. Both modes then check the
	 * lengths from getTxFdLength and the formats of the optional ID card, email, telephone and
	 * mobile fields, and reject a birthday later than now.
	 */
	private boolean verifyInput( OperationPanelState state ) {
		boolean flag = true;

		if( OperationPanelState.add.equals(state) ) {
			if( loginNameTxFd.getText().trim().length() < 1 ) {
				nActionPane1.getMsgLabel().setVisible(true);
				NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "登录名称不能为空！");
				flag = false;
				return flag;
			}

			// Example: "  abc12  " trims to 5 characters and is rejected.
			if( pwdTxFd.getText().trim().length() < 6 ) {
				nActionPane1.getMsgLabel().setVisible(true);
				NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "登录密码不能小于6位！");
				flag = false;
				return flag;
			}

			if( realNameTxFd.getText().trim().length() < 1 ) {
				nActionPane1.getMsgLabel().setVisible(true);
				NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "真实姓名不能为空！");
				flag = false;
				return flag;
			}
		} else if( OperationPanelState.update.equals(state) ) {
            if( realNameTxFd.getText().trim().length() < 1 ) {
                nActionPane1.getMsgLabel().setVisible(true);
                NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "真实姓名不能为空！");
                flag = false;
                return flag;
            }
        }

		// Example: a 12-digit mobile number exceeds its limit of 11, and the message names the
		// field and the limit. The ID card field is not in this list; only its pattern bounds its
		// length.
		for (JTextComponent comp : this.getTxFdComp()) {
			if (comp.getText().trim().length() > getTxFdLength().get(comp)) {
				nActionPane1.getMsgLabel().setVisible(true);
				NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), getTxFdName().get(comp) + "长度不允许超过"
						+ getTxFdLength().get(comp) + "个字符！");
				flag = false;
				return flag;
			}
		}

		// Pattern.matches must cover the whole text, so the input has to fit one branch exactly:
		// 14 digits plus a digit or X/x (15 characters), or 17 digits plus a digit or X/x (18
		// characters). Example: 16 digits fits neither branch and is rejected.
		if( identityCardTxFd.getText().trim().length() > 0 && !Pattern.matches("[0-9]{14}(X|x|[0-9])|[0-9]{17}(X|x|[0-9])", //身份证输入是否有误
				identityCardTxFd.getText().trim())){
			nActionPane1.getMsgLabel().setVisible(true);
			NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "身份证号输入有误！");
			flag = false;
			return flag;
		}
		if( emailTxFd.getText().trim().length() > 0 && !Pattern.matches("[a-zA-Z0-9_\\.]+@(([a-zA-Z0-9]-*)+\\.){1,3}[a-zA-Z\\-]+",   //电子邮件是否输入有误
				emailTxFd.getText().trim())){
			nActionPane1.getMsgLabel().setVisible(true);
			NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "电子邮箱格式有误！");
			flag = false;
			return flag;
		}
		// Only digits and hyphens are allowed, so "123-4567" passes while spaces or a leading plus
		// sign are rejected.
		if( telephoneTxFd.getText().trim().length() > 0 && !Pattern.matches("[0-9\\-]+",  telephoneTxFd.getText().trim())){     //固定电话输入是否有误
			nActionPane1.getMsgLabel().setVisible(true);
			NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "固定电话输入有误！");
			flag = false;
			return flag;
		}
		if( mobileTxFd.getText().trim().length() > 0 && !Pattern.matches("[0-9\\-]+", mobileTxFd.getText().trim())){    //移动电话输入是否有误
			nActionPane1.getMsgLabel().setVisible(true);
			NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "移动电话输入有误！");
			flag = false;
			return flag;
		}

		// Compared with the current time at the moment confirm is pressed.
		if( birthdayJdp.getSelectedDate() != null && birthdayJdp.getSelectedDate().after(new Date()) ) {
			nActionPane1.getMsgLabel().setVisible(true);
			NLabelMessageTool.errorMessage(nActionPane1.getMsgLabel(), "出生日期不能大于当前日期！");
			flag = false;
			return flag;
		}

		return flag;
	}

	/**
	 * Fields whose length verifyInput checks, in check order. getTxFdName and getTxFdLength need
	 * an entry for each, because a missing length would make the unboxing comparison throw
	 * NullPointerException.
	 */
	private List<JTextComponent> getTxFdComp() {
		List<JTextComponent> list = new ArrayList<JTextComponent>();

		list.add(loginNameTxFd);
		list.add(realNameTxFd);
		list.add(pwdTxFd);
		list.add(employeeNumTxFd);
		list.add(describeTxAr);
		list.add(jobPositionTxFd);
		list.add(jobTitleTxFd);
		list.add(emailTxFd);
		list.add(telephoneTxFd);
		list.add(mobileTxFd);

		return list;
	}

	/**
	 * Field labels used in the length error message.
	 */
	private Map<JTextComponent, String> getTxFdName() {
		Map<JTextComponent, String> map = new HashMap<JTextComponent, String>();

		map.put(loginNameTxFd, "登录名称");
		map.put(realNameTxFd, "真实姓名");
		map.put(pwdTxFd, "登录密码");
		map.put(employeeNumTxFd, "员工编号");
		map.put(describeTxAr, "描述");
		map.put(jobPositionTxFd, "职位");
		map.put(jobTitleTxFd, "职称");
		map.put(emailTxFd, "电子邮箱");
		map.put(telephoneTxFd, "固定电话");
		map.put(mobileTxFd, "移动电话");

		return map;
	}

	/**
	 * Maximum trimmed lengths enforced at confirm. These differ from the typing limits set in
	 * limitText: for example, a real name can be typed up to 64 characters but is rejected above
	 * 50, and a mobile number can be typed up to 64 but is rejected above 11.
	 */
	private Map<JTextComponent, Integer> getTxFdLength() {
		Map<JTextComponent, Integer> map = new HashMap<JTextComponent, Integer>();
		map.put(loginNameTxFd, 50);
		map.put(realNameTxFd, 50);
		map.put(pwdTxFd, 50);
		map.put(employeeNumTxFd, 50);
		map.put(describeTxAr,256);
		map.put(jobPositionTxFd,50);
		map.put(jobTitleTxFd,50);
		map.put(emailTxFd,50);
		map.put(telephoneTxFd,20);
		map.put(mobileTxFd,11);

		return map;
	}

	/**
	 * Switches every input control except orgComBox and the part-time controls, which callers
	 * switch separately.
	 */
	private void setTxFdAbled(boolean flag) {
		loginNameTxFd.setEnabled(flag);
		realNameTxFd.setEnabled(flag);
		pwdTxFd.setEnabled(flag);
		sexComBox.setEnabled(flag);
		employeeNumTxFd.setEnabled(flag);
		nationComBox.setEnabled(flag);
		birthdayJdp.setEnabled(flag);
		describeTxAr.setEnabled(flag);
		jobPositionTxFd.setEnabled(flag);
		jobTitleTxFd.setEnabled(flag);
		identityCardTxFd.setEnabled(flag);
		emailTxFd.setEnabled(flag);
		telephoneTxFd.setEnabled(flag);
		mobileTxFd.setEnabled(flag);
	}

	/**
	 * Shows a user in the form. The login name and password fields become read-only and
	 * borderless, and the password is cleared rather than showing a stored value, so neither can
	 * be changed in edit mode. Null or empty strings show as empty text, gender goes through
	 * sexMap, a null nation selects the placeholder, and a null birthday clears the picker.
	 */
	private void fillTxFdContent(USMSUser user) {
		loginNameTxFd.setText(user.getLoginName());
		pwdTxFd.setText("");
		loginNameTxFd.setEditable(false);
		pwdTxFd.setEditable(false);
		loginNameTxFd.setBorder(null);
		pwdTxFd.setBorder(null);
		pwdTxFd.setPreferredSize(new Dimension(6, 21));
		loginNameTxFd.setPreferredSize(new Dimension(6, 21));

		if( user.getName() != null && !user.getName().isEmpty() )
			realNameTxFd.setText(user.getName());
		else
			realNameTxFd.setText("");

		if( user.getEmployeeNumber() != null && !user.getEmployeeNumber().isEmpty() )
			employeeNumTxFd.setText(user.getEmployeeNumber());
		else
			employeeNumTxFd.setText("");

		if( user.getJobPosition() != null && !user.getJobPosition().isEmpty() )
			jobPositionTxFd.setText(user.getJobPosition());
		else
			jobPositionTxFd.setText("");

		if( user.getJobTitle() != null && !user.getJobTitle().isEmpty() )
			jobTitleTxFd.setText(user.getJobTitle());
		else
			jobTitleTxFd.setText("");

		if( user.getIdentityCardNumber() != null && !user.getIdentityCardNumber().isEmpty() )
			identityCardTxFd.setText(user.getIdentityCardNumber());
		else
			identityCardTxFd.setText("");

		if( user.getEmail() != null && !user.getEmail().isEmpty() )
			emailTxFd.setText(user.getEmail());
		else
			emailTxFd.setText("");

		if( user.getWorkPhone() != null && !user.getWorkPhone().isEmpty() )
			telephoneTxFd.setText(user.getWorkPhone());
		else
			telephoneTxFd.setText("");

		if( user.getMobile() != null && !user.getMobile().isEmpty() )
			mobileTxFd.setText(user.getMobile());
		else
			mobileTxFd.setText("");

		if( user.getDescription() != null && !user.getDescription().isEmpty() )
			describeTxAr.setText(user.getDescription());
		else
			describeTxAr.setText("");

		sexComBox.setSelectedItem(sexMap.get(user.getGender()));

		if( user.getNation() == null )
			nationComBox.setSelectedItem("-- --");
		else
			nationComBox.setSelectedItem(user.getNation());

		if( user.getBirthday() == null )
			birthdayJdp.setSelectedDate(null);
		else
			birthdayJdp.setSelectedDate(user.getBirthday());

	}

	public OperationPanelState getMode() {
		return this.mode;
	}

	/**
	 * Keeps the mode and the confirm button in step: add and update show the button with the
	 * matching label, and view hides it.
	 */
	public void setMode(OperationPanelState mode) {
		this.mode = mode;
		switch( mode ) {
			case add:
				confirmBtn.setVisible(true);
				confirmBtn.setText("添加");
				break;
			case update:
				confirmBtn.setVisible(true);
				confirmBtn.setText("修改");
				break;
			case view:
				confirmBtn.setVisible(false);
				break;
		}
	}

	public USMSUser getUser() {
		return user;
	}

	/**
	 * A null user is only reported on standard output and changes nothing. Otherwise the user is
	 * replaced, and only the login name and the cleared password are refreshed; the other fields
	 * and the userX snapshot stay as they were.
	 */
	public void setUser(USMSUser user) {
		if(user ==null  ){
			System.out.println("user null");
		}else{
			this.user = user;
			loginNameTxFd.setText(user.getLoginName());
			pwdTxFd.setText("");
		}
	}

	/**
	 * Gives each field a JTextFieldLimit document built with the length shown. Replacing a
	 * document drops the text the old one held, so this runs before any text is filled in.
	 */
	private void limitText() {
		loginNameTxFd.setDocument(new JTextFieldLimit(50));
		realNameTxFd.setDocument(new JTextFieldLimit(64));
		pwdTxFd.setDocument(new JTextFieldLimit(64));
		employeeNumTxFd.setDocument(new JTextFieldLimit(64));
		jobPositionTxFd.setDocument(new JTextFieldLimit(64));
		jobTitleTxFd.setDocument(new JTextFieldLimit(64));
		identityCardTxFd.setDocument(new JTextFieldLimit(64));
		emailTxFd.setDocument(new JTextFieldLimit(64));
		telephoneTxFd.setDocument(new JTextFieldLimit(20));
		mobileTxFd.setDocument(new JTextFieldLimit(64));
		describeTxAr.setDocument(new JTextFieldLimit(256));
	}

	/**
	 * Add-mode setup used by both add constructors: sexMap, the nation list with the placeholder
	 * preselected, typing limits, the part-time list model, the add agent with this window's
	 * listener, unlocked controls in view mode, and hints on the required fields. Unlike initUEP,
	 * it loads no user and leaves the login name and password editable.
	 */
	private void initUI() {
		sexMap.put("男", SEX_MALE);
		sexMap.put("女", SEX_FEMALE);
		sexMap.put(SEX_MALE, "男");
		sexMap.put(SEX_FEMALE, "女");
		sexMap.put("-- --", null);
		sexMap.put(null, "-- --");

		nationModel.setObjectList(getNation());
		nationComBox.setModel(nationModel);
		nationComBox.setSelectedIndex(0);

		limitText();

		partTimeOrgList.setModel(orgModel);

		addAgent = new AddUserAgent();
		addAgent.addListener(addUserLis);

		setTxFdAbled(true);
		orgComBox.setEnabled(true);
		partTimeOrgList.setEnabled(true);
		addPartTimeOrgBtn.setEnabled(true);
		deletePartTimeOrgBtn.setEnabled(true);
		nActionPane1.getWaitingProcess().setIndeterminate(true);
		nActionPane1.getWaitingProcess().setVisible(false);
		NLabelMessageTool.emptyMessage(nActionPane1.getMsgLabel());
		setMode(OperationPanelState.view);
		addTip =  NToolTip.attach(addPartTimeOrgBtn,"添加兼职部门");
		delTip =  NToolTip.attach(deletePartTimeOrgBtn,"删除兼职部门");

		// These hints mark the three fields that verifyInput requires in add mode.
		new TextHinter("必填项", loginNameTxFd);
		new TextHinter("必填项", realNameTxFd);
		new TextHinter("必填项(不得小于6位)", pwdTxFd);
	}

	private JButton addPartTimeOrgBtn;
	private JDatePicker birthdayJdp;
	private JButton cancelBtn;
	private JButton confirmBtn;
	private JButton deletePartTimeOrgBtn;
	private JTextArea describeTxAr;
	private JTextField emailTxFd;
	private JTextField employeeNumTxFd;
	private JTextField identityCardTxFd;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel15;
	private JLabel jLabel16;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JToolBar jToolBar1;
	private JTextField jobPositionTxFd;
	private JTextField jobTitleTxFd;
	private JTextField loginNameTxFd;
	private JTextField mobileTxFd;
	private NActionPane nActionPane1;
	private JComboBox nationComBox;
	/**
	 * Raw type because its items are tree nodes or USMSOrganization objects, depending on orgType.
	 */
	private JComboBox orgComBox;
	private JList<USMSOrganization> partTimeOrgList;
	private JTextField pwdTxFd;
	private JTextField realNameTxFd;
	private JComboBox<String> sexComBox;
	private JTextField telephoneTxFd;
}
