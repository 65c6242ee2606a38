/*
 * Lets the user edit which organizations belong to an organization view, using two trees side by
 * side. The left tree (the embedded view panel) shows the view's nodes and its org entries; the
 * right tree shows the organization hierarchy plus a "其它" group of orgs not yet in the view. The
 * middle import button sends the selected right-tree orgs to an add agent under the selected left
 * node; the export button sends the selected left org entries to a delete agent. Each agent's
 * success callback patches both tree models and then starts a refresh. A refresh runs two queries
 * in a row, first the org tree and then the orgs not in the view, and only the second one rebuilds
 * the right tree. setView must be called before any query or import, because curView is read by
 * all of them.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.NInternalDiag;
import com.mitavio.ui.laf.border.IconLabelBorder;
import com.mitavio.ui.tree.SelectableTreeModel;
import com.mitavio.ui.tree.SelectableTreeNode;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.common.JDialogTool;
import com.mitavio.usm.client.renderer.UsmsOrgTreeCellRenderer;
import com.mitavio.usm.client.service.async.agent.AddOrgViewWrapperAgent;
import com.mitavio.usm.client.service.async.agent.DelOrgViewWrapperAgent;
import com.mitavio.usm.client.service.async.agent.QueryOrgTreeAgent;
import com.mitavio.usm.client.service.async.listener.AddOrgViewWrapperAgentListener;
import com.mitavio.usm.client.service.async.listener.DelOrgViewWrapperAgentListener;
import com.mitavio.usm.client.service.async.listener.QueryOrgTreeAgentListener;
import com.mitavio.usm.client.ui.UsmsOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.ViewOrOrgWrap4TreeUI;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryViewOrgsNotInViewAgent;
import com.mitavio.usm.client.ui.module.mgmt.agent.QueryViewOrgsNotInViewAgentListener;
import com.mitavio.usm.client.ui.module.mgmt.agent.TreeSelectionChangedListener;
import com.mitavio.usm.client.util.OrgTreeUtils;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.util.TimeFairy;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Panel for editing a view's organizations, with the view tree on the left, the org tree on the
 * right and import and export buttons between them.
 */
public class PreseveUnusedTreeViewOrgPanel extends JPanel{
	
	/**
	 * Switches the right-hand card panel between the "CONTENT", "FAIL" and "WAIT" cards registered
	 * in initComponents.
	 */
	private CardLayoutWrapper card4orgTree=null;
	private QueryOrgTreeAgent queryAgent=null;
	/**
	 * Left-hand view panel. Its tree's model root is scanned to decide whether an org is already
	 * in the view.
	 */
	private MutiPViewPanel tvp=null;
	/**
	 * Right-tree selection captured on each selection change, so a rebuilt tree can select the
	 * same orgs again. It stays null until the first selection.
	 */
	private List<SelectableTreeNode<UsmsOrgWrap4TreeUI>> curSelectedNodes=null;
	/**
	 * Right-tree nodes accepted for the current import. The add listener reads this list to mark
	 * the nodes as committing and then to remove them.
	 */
	private List<SelectableTreeNode<UsmsOrgWrap4TreeUI>> curRightSelectedNodes=null;
	private SelectableTreeModel<UsmsOrgWrap4TreeUI> treeModelUsmsOrg=null;  //usmsorgtree
	private SelectableTreeModel<ViewOrOrgWrap4TreeUI> treeModel=null;  //viewtree
	public static final String TREE_MODE_MODIFY_UNUSED="modify_unused";
	public static final String TREE_MODE_FINAL="final";
	private UsmsOrgTreeCellRenderer treeRenderer=null;
	private AddOrgViewWrapperAgent addWrapperAgent=new AddOrgViewWrapperAgent();
	private DelOrgViewWrapperAgent delOrgViewWrapperAgent=null;
	private USMSOrgMutiPView curView=null;
	private List<USMSOrganizationViewWrapper> orgWrapperList=new ArrayList<USMSOrganizationViewWrapper>();
	/**
	 * Sort order given to imported orgs. It goes up by one on each import click (not per org), so
	 * the first click gives 1 to every org moved in that click.
	 */
	private int order=0;
	/**
	 * Left-tree node selected at import time. The add-success handler inserts the new entry under
	 * it, or beside it.
	 */
	private SelectableTreeNode<ViewOrOrgWrap4TreeUI> targetParentViewOrg=null;
	/**
	 * Right-tree node selected at export time. It decides where a returned org is reinserted.
	 */
	private SelectableTreeNode<UsmsOrgWrap4TreeUI> targetParentUsmsOrg=null;
	private QueryViewOrgsNotInViewAgent queryOrgsNotInViewAgent = new QueryViewOrgsNotInViewAgent();
	private UsmsOrgWrap4TreeUI orgWrap=null;
	private SelectableTreeNode<UsmsOrgWrap4TreeUI> curNodeUsmsOrg=null;
	private SelectableTreeNode<ViewOrOrgWrap4TreeUI> nodeViewOrg=null;
	/**
	 * The "其它" group node of the current right tree, replaced on each rebuild. Returned orgs go
	 * here when no other parent fits.
	 */
	private SelectableTreeNode<UsmsOrgWrap4TreeUI> otherNodeUsmsOrg=null;
	/**
	 * Left-tree org entries sent for deletion in the current export. The delete listener marks
	 * them and then removes them from the view tree.
	 */
	private List<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> leftSelectedNodes=null;
	
	/**
	 * The order matters: initUI creates tvp and the card wrapper, and initListener needs both to
	 * attach listeners and build the right tree model.
	 */
	public PreseveUnusedTreeViewOrgPanel() {
		initComponents();
		initUI();
		initModel();
		initListener();
	}
	public void setView(USMSOrgMutiPView view) {
		curView = view;
	}
	/**
	 * 刷新操作
	 */
	public void refresh(){
		// Reloads the left tree for curView first, then starts the remote org query that
		// eventually rebuilds the right tree.
		if(tvp!=null){
			tvp.refreshOrgTree(curView);
			refreshBtnActionPerformed(null);
		}
	}
	/**
	 * Builds the widget hierarchy: the left view host, a vertical toolbar with the import and
	 * export buttons, and the right card panel holding the org tree, the failure panel and the
	 * waiting panel, with a close button below.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        orgTreePanel = new javax.swing.JPanel();
        leftPanel = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        importBtn = new javax.swing.JButton();
        exportBtn = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        rightPanel = new javax.swing.JPanel();
        jToolBar2 = new javax.swing.JToolBar();
        refreshBtn = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTree1 = new javax.swing.JTree();
        failureInfoPanel1 = new com.mitavio.ui.FailureInfoPanel();
        waitingPanel2 = new com.mitavio.ui.WaitingPanel();
        nActionPane1 = new com.mitavio.ui.NActionPane();
        cancelBtn = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.LINE_AXIS));

        orgTreePanel.setLayout(new java.awt.BorderLayout());

        leftPanel.setPreferredSize(new java.awt.Dimension(350, 270));
        leftPanel.setLayout(new java.awt.CardLayout());
        orgTreePanel.add(leftPanel,java.awt.BorderLayout.CENTER);
        jPanel1.add(orgTreePanel);
        
        //中间工具条//////////////////////////
        jToolBar1.setFloatable(false);
        jToolBar1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jToolBar1.setRollover(true);
        jToolBar1.setOpaque(false);

        importBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/switchInto.png"))); // NOI18N
        importBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        importBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(importBtn);

        exportBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/rollOff.png.png"))); // NOI18N
        exportBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        exportBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(exportBtn);

        javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        jPanel1.add(jPanel4);

        rightPanel.setPreferredSize(new java.awt.Dimension(350, 270));
        rightPanel.setLayout(new java.awt.BorderLayout());

        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);

        refreshBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshBtn.setText("刷新");
        refreshBtn.setFocusable(false);
        refreshBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        refreshBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(refreshBtn);

        jPanel2.setOpaque(false);
        jPanel2.setPreferredSize(new java.awt.Dimension(61, 1));

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 325, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 25, Short.MAX_VALUE)
        );

        jToolBar2.add(jPanel2);

        rightPanel.add(jToolBar2, java.awt.BorderLayout.NORTH);

        jPanel3.setLayout(new java.awt.CardLayout());

        jScrollPane2.setBorder(null);

        jTree1.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 3, 3, 3));
        jTree1.setDragEnabled(true);
        jTree1.setDropMode(javax.swing.DropMode.ON_OR_INSERT);
        jTree1.setRowHeight(20);
        jTree1.setShowsRootHandles(true);
        jTree1.setToggleClickCount(0);
        jTree1.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                jTree1ValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(jTree1);

        // These card names are the keys that card4orgTree.show uses to switch between the tree,
        // the failure view and the waiting view.
        jPanel3.add(jScrollPane2, "CONTENT");
        jPanel3.add(failureInfoPanel1,"FAIL");
        jPanel3.add(waitingPanel2,"WAIT");

        rightPanel.add(jPanel3, java.awt.BorderLayout.CENTER);

        jPanel1.add(rightPanel);

        add(jPanel1, java.awt.BorderLayout.CENTER);

        cancelBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cancel.png"))); // NOI18N
        cancelBtn.setText("关闭");
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });
        nActionPane1.add(cancelBtn);

        add(nActionPane1, java.awt.BorderLayout.SOUTH);
	}//GEN-END:initComponents

    
    /**
     * Moves the selected right-tree orgs into the view under the selected left node. Each eligible
     * org gets its own add request.
     */
    private void importBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_importBtnActionPerformed
        //判断项在左右树中是否存在相同数据，存在则不允许操作//////////////////////////////
    	TreePath[] paths=jTree1.getSelectionPaths();
    	curRightSelectedNodes = new ArrayList<SelectableTreeNode<UsmsOrgWrap4TreeUI>>();
    	List<SelectableTreeNode> nodes=new ArrayList<SelectableTreeNode>();
    	// The selection model returns null when nothing is selected, so this loop expects a
    	// selection to exist.
    	for(TreePath path:paths){
    		nodes.add((SelectableTreeNode) path.getLastPathComponent()); 
    	}
    	for(SelectableTreeNode<UsmsOrgWrap4TreeUI> node:nodes){
    		// checkImportEnabled only ever clears this flag, so it is reset to true before each
    		// node is checked.
    		treeEnabled=true;
    		checkImportEnabled(node);
	    	// Skips the synthetic root, the placeholder group nodes "该视图未展现的机构" and "其它", and any
	    	// org whose id already appears in the left tree.
	    	if(jTree1.getModel().getRoot() !=node && !((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg().getName().equals("该视图未展现的机构")
	    		 && ! ((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg().getName().equals("其它")&& treeEnabled){
	    		curRightSelectedNodes.add(node);
	    	}
    	}
    	
    	TreePath path = tvp.getTree().getSelectionPath();
        if(path != null){
     		targetParentViewOrg=(SelectableTreeNode<ViewOrOrgWrap4TreeUI>) path.getLastPathComponent();
     		if(targetParentViewOrg != null){
	     		// Incremented once for the whole batch, so every org in this click shares one sort
	     		// order.
	     		order++;
	     		treeModel = (SelectableTreeModel<ViewOrOrgWrap4TreeUI>) tvp.getTree().getModel();;
	    		for(SelectableTreeNode node:curRightSelectedNodes){
	    			curNodeUsmsOrg=node;
	        		if(curNodeUsmsOrg != null){
	        			treeModelUsmsOrg=(SelectableTreeModel<UsmsOrgWrap4TreeUI>) jTree1.getModel();
	     	    		USMSOrganizationViewWrapper usmsOrgViewWrapper=new USMSOrganizationViewWrapper();
	     				usmsOrgViewWrapper.setOrg(((UsmsOrgWrap4TreeUI) curNodeUsmsOrg.getUserObject()).getOrg());
	     				// A target that is a view node (one with an id) becomes the parent. A
	     				// target that is an org entry passes its own parent id, so the new org is
	     				// added as its sibling. The add-success handler places the node the same
	     				// way.
	     				if(((ViewOrOrgWrap4TreeUI)targetParentViewOrg.getUserObject()).getViewNode() != null && ((ViewOrOrgWrap4TreeUI)targetParentViewOrg.getUserObject()).getViewNode().getId() !=null){
	     					usmsOrgViewWrapper.setParentMutiPViewNodeId(((ViewOrOrgWrap4TreeUI)targetParentViewOrg.getUserObject()).getViewNode().getId());
	     				}else{
	     					usmsOrgViewWrapper.setParentMutiPViewNodeId(((ViewOrOrgWrap4TreeUI)targetParentViewOrg.getUserObject()).getOrgWrapper().getParentMutiPViewNodeId());
	     				}
	     				usmsOrgViewWrapper.setSortOrder(order);
	     				usmsOrgViewWrapper.setMutiPViewId(curView.getId());
	     				// One add request per org. The add listener's callbacks then update both
	     				// trees.
	     				addWrapperAgent.startAdd(usmsOrgViewWrapper, false);
	    	    	}
	    		}
     		}
        }
        // Stays disabled until a new selection in either tree turns it on again.
        importBtn.setEnabled(false);
    }//GEN-LAST:event_importBtnActionPerformed

    
    /**
     * Removes the selected left-tree org entries from the view and returns them to the right tree.
     */
    private void exportBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exportBtnActionPerformed
    	//判断项在左右树中是否存在相同数据，存在则不允许操作////////////////////////////////////////////////////////////////
        TreePath[] targetParentTreePaths = tvp.getTree().getSelectionPaths();
        List<SelectableTreeNode> newnodes=new ArrayList<SelectableTreeNode>();
        List<SelectableTreeNode> nodes=new ArrayList<SelectableTreeNode>();//所选中的节点
        for(TreePath path:targetParentTreePaths){
        	nodes.add((SelectableTreeNode) path.getLastPathComponent());
        }
        // checkImportEnabled only inspects nodes whose user object is a UsmsOrgWrap4TreeUI, so for
        // these view-tree nodes it leaves treeEnabled true.
        for(SelectableTreeNode<ViewOrOrgWrap4TreeUI> node:nodes){
        	treeEnabled=true;
    		checkImportEnabled(node);
        	// Nodes without a view node are org entries. View nodes themselves are never sent for
        	// deletion.
        	if(((ViewOrOrgWrap4TreeUI)node.getUserObject()).getViewNode() == null){
        		newnodes.add(node);
        	}
        }
        treeModel = (SelectableTreeModel<ViewOrOrgWrap4TreeUI>) tvp.getTree().getModel();;
        TreePath path = jTree1.getSelectionPath();
        // Nothing is deleted unless the right tree also has a selection, because that selection
        // becomes targetParentUsmsOrg, where the returned orgs are placed.
        if(path !=null ){
        	targetParentUsmsOrg=(SelectableTreeNode<UsmsOrgWrap4TreeUI>) path.getLastPathComponent();
    		treeModelUsmsOrg=(SelectableTreeModel<UsmsOrgWrap4TreeUI>) jTree1.getModel();
    		leftSelectedNodes=new ArrayList<SelectableTreeNode<ViewOrOrgWrap4TreeUI>>();
    		orgWrapperList=new ArrayList<USMSOrganizationViewWrapper>();
    		for(SelectableTreeNode<ViewOrOrgWrap4TreeUI> node:newnodes){
    			nodeViewOrg=node;
    			leftSelectedNodes.add(nodeViewOrg);
		    	try{
		    		USMSOrganizationViewWrapper orgWrapper=((ViewOrOrgWrap4TreeUI) nodeViewOrg.getUserObject()).getOrgWrapper();
		    		orgWrapperList.add(orgWrapper);
		    	}catch(Exception ex){
		    		ex.printStackTrace();
		    	}
    		}
    		// Sends every collected wrapper in one delete request. When the list is empty the
    		// request is still sent.
    		delOrgViewWrapperAgent.startDel(orgWrapperList,false);
        }
        exportBtn.setEnabled(false);
    }//GEN-LAST:event_exportBtnActionPerformed

    /**
     * Remembers the current right-tree selection for reselection after a rebuild. An empty
     * selection leaves the previous list in place.
     */
    private void jTree1ValueChanged(javax.swing.event.TreeSelectionEvent evt) {//GEN-FIRST:event_jTree1ValueChanged
        TreePath[] paths=jTree1.getSelectionPaths();
        if(paths != null && paths.length> 0){
        	curSelectedNodes = new ArrayList<SelectableTreeNode<UsmsOrgWrap4TreeUI>>();
        	for(TreePath path:paths){
        		SelectableTreeNode<UsmsOrgWrap4TreeUI> n=(SelectableTreeNode<UsmsOrgWrap4TreeUI>) path.getLastPathComponent();
            	if(n!= null){
                	curSelectedNodes.add(n);
            	}
        	}
    	}
    }//GEN-LAST:event_jTree1ValueChanged

    
    /**
     * Starts the first step of the two-query refresh chain. The org-tree listener then starts the
     * not-in-view query.
     */
    private void refreshBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_refreshBtnActionPerformed
    	queryAgent.startRemoteQuery();
    }//GEN-LAST:event_refreshBtnActionPerformed

    
    /**
     * When hosted in an NInternalDiag, refreshes the view panel and hides that dialog. Otherwise
     * hides an enclosing JDialog, or only prints a message when neither is present.
     */
    private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelBtnActionPerformed
        NInternalDiag diag = NInternalDiag.findNInternalDiag(this);
        Window w=SwingUtilities.getWindowAncestor(this);
        if(diag != null){
        	tvp.refresh();
        	diag.hideDiag();
        }else if(w instanceof JDialog){
        	JDialogTool.hideJDialog(this);
        }else{
            System.out.println("can close selection panel");
        }
    }//GEN-LAST:event_cancelBtnActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelBtn;
    private javax.swing.JButton exportBtn;
    private com.mitavio.ui.FailureInfoPanel failureInfoPanel1;
    private javax.swing.JButton importBtn;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JToolBar jToolBar2;
    private javax.swing.JTree jTree1;
    private javax.swing.JPanel leftPanel;
    private com.mitavio.ui.NActionPane nActionPane1;
    private javax.swing.JPanel orgTreePanel;
    private javax.swing.JButton refreshBtn;
    private javax.swing.JPanel rightPanel;
    private com.mitavio.ui.WaitingPanel waitingPanel2;
    
    /**
     * Embeds the view panel in the left card area with its own components disabled, and wraps the
     * right card panel in card4orgTree.
     */
    private void initUI() {
		this.tvp=new MutiPViewPanel("single");
		tvp.setCompEnabled(false);
		orgTreePanel.setBorder(new IconLabelBorder("机构视图"));
		leftPanel.add(tvp,BorderLayout.CENTER);
		card4orgTree=new CardLayoutWrapper(jPanel3);
		jScrollPane2.setBorder(null);
		rightPanel.setBorder(new IconLabelBorder("机构列表"));
	}
    private void initModel() {
    	
    	jTree1.setDragEnabled(true);
	}
    
    /**
     * Whether the last right-tree selection is an importable org node (not the root or a
     * placeholder). The left-tree listener reads it to re-enable the import button.
     */
    private boolean importButtonEnabled=false;
    /**
     * Set when the selected left node is an org entry. The right-tree listener reads it to restore
     * the export button.
     */
    private boolean exportButtonEnabled=false;
    /**
     * Creates the agents and attaches the listener for each one before any query can start, then
     * wires the left-tree selection rules and builds the empty right tree.
     */
    private void initListener(){
    	delOrgViewWrapperAgent=new DelOrgViewWrapperAgent();
    	queryAgent=new QueryOrgTreeAgent();
    	addWrapperAgent.addListener(addOrgViewWrapperAgentLis);
    	queryAgent.addListener(queryOrgTreeAgentLis);
    	delOrgViewWrapperAgent.addListener(delOrgViewWrapperAgentLis);
    	queryOrgsNotInViewAgent.addListener(queryOrgsNotInViewAgentListener);
    
	    tvp.addTreeSelectionChangedListener(new TreeSelectionChangedListener(){
			public void selectionChanged(SelectableTreeNode u) {
				// Level-1 nodes sit directly under the root and cannot be exported. The import
				// button is left as it was.
				if(1 ==(u.getLevel())){
					exportBtn.setEnabled(false);
				}else{
					exportButtonEnabled=false;
					Object obj=u.getUserObject();
					if (obj instanceof ViewOrOrgWrap4TreeUI){
						ViewOrOrgWrap4TreeUI view=(ViewOrOrgWrap4TreeUI)obj;
						// A node without an org wrapper is a view node, and so a possible import
						// target. Import is allowed only if the last right-tree selection was an
						// importable org (importButtonEnabled) that is not already in the view
						// (treeEnabled).
						if(view.getOrgWrapper()==null || view.getOrgWrapper().getOrg()==null){
							exportBtn.setEnabled(false);
							if(importButtonEnabled && treeEnabled){
								importBtn.setEnabled(true);	
							}else{
								importBtn.setEnabled(false);
							}
						}else{
							exportBtn.setEnabled(true);
							exportButtonEnabled=true;
						}
					}else{
						exportBtn.setEnabled(true);
						importBtn.setEnabled(false);	
					}
					
				}
				
				jPanel4.revalidate();
				jPanel4.repaint();
				
				tvp.getOrderedToQueryOrgs();
				
			}	           
        });
	    initOrgTree();
    }

    /**
     * Walks the subtree depth-first and expands or collapses each child path before its parent, so
     * with expand true every descendant path ends up expanded.
     */
    private void expandAll(JTree tree, TreePath parent, boolean expand) {
    	  TreeNode node = (TreeNode) parent.getLastPathComponent();
    	  if (node.getChildCount() > 0) {
    	   for (Enumeration e = node.children(); e.hasMoreElements();) {
    	    TreeNode n = (TreeNode) e.nextElement();
    	    TreePath path = parent.pathByAddingChild(n);
    	    expandAll(tree, path, expand);
    	   }
    	  }
    	  if (expand) {
    	   tree.expandPath(parent);
    	  } else {
    	   tree.collapsePath(parent);
    	  }
    }	
    /**
     * Installs an empty model and the renderer on the right tree. A second selection listener
     * decides the import and export button states from the lead selection.
     */
    private void initOrgTree(){
    	treeModelUsmsOrg = new SelectableTreeModel<UsmsOrgWrap4TreeUI>(null);
    	treeModel = new SelectableTreeModel<ViewOrOrgWrap4TreeUI>(null);
    	treeRenderer = new UsmsOrgTreeCellRenderer();
    	jTree1.setModel(treeModelUsmsOrg);
    	jTree1.setCellRenderer(treeRenderer);
    	jTree1.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				TreePath path = e.getNewLeadSelectionPath();
				// Null lead path means the selection was cleared, so neither action has a valid
				// source.
				if(path == null){
					setOrgEditToolbarEnable(false);
					return ;
				}
				// The check runs against the whole current selection path, so treeEnabled reflects
				// whether that org already sits anywhere in the left tree.
				treeEnabled=true;
				SelectableTreeNode nodeu=(SelectableTreeNode)jTree1.getSelectionPath().getLastPathComponent();
				checkImportEnabled(nodeu);
				importButtonEnabled=false;
				Object o = path.getLastPathComponent();
				if(o != null){
					SelectableTreeNode<UsmsOrgWrap4TreeUI> node=(SelectableTreeNode<UsmsOrgWrap4TreeUI>)o;
			    	// Only real org nodes enable import, and only if the org is not in the view
			    	// yet. Selecting the root or a placeholder disables import and puts export
			    	// back to what the left-tree selection allowed.
			    	if(jTree1.getModel().getRoot() !=node && !((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg().getName().equals("该视图未展现的机构")
			    			&& !((UsmsOrgWrap4TreeUI) node.getUserObject()).getOrg().getName().equals("其它")){
				    	importButtonEnabled=true;
				    	if(treeEnabled){
				    		importBtn.setEnabled(true);	
				    	}else{
				    		importBtn.setEnabled(false);	
				    	}
			    	}else{
			    		importBtn.setEnabled(false);
			    		if(exportButtonEnabled){
			    			exportBtn.setEnabled(true);	
			    		}else{
			    			exportBtn.setEnabled(false);	
			    		}
			    	}
				}else{
					importBtn.setEnabled(false);
				}
				
				jPanel4.revalidate();
				jPanel4.repaint();
			}
		});
    }
    /**
     * Sets both transfer buttons at once. It is used while a query is pending or when the
     * selection is cleared.
     */
    private void setOrgEditToolbarEnable(boolean b){
    	importBtn.setEnabled(b);
		exportBtn.setEnabled(b);
    }
	/**
	 * Replaces the right tree's root. The result is a "全部" root holding the given org subtree and
	 * a "其它" group with the listed orgs. For example, orgList [A, B] gives 全部 → (org subtree, 其它 →
	 * A, B). Every path is then expanded.
	 */
	public void updateTree(List<USMSOrganization> orgList,UsmsOrgWrap4TreeUI org){
    	UsmsOrgWrap4TreeUI fakeOrgUI=new UsmsOrgWrap4TreeUI();
    	USMSOrganization fakeOrg=new USMSOrganization();
    	// Synthetic nodes get random UUID ids, so they are unlikely to match real org ids in the
    	// id comparisons made elsewhere.
    	fakeOrg.setId(UUID.randomUUID().toString());
    	fakeOrg.setName("全部");
    	fakeOrgUI.setOrg(fakeOrg);
    	SelectableTreeNode<UsmsOrgWrap4TreeUI> root = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(fakeOrgUI);
    	SelectableTreeNode<UsmsOrgWrap4TreeUI> org1 = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(org);
    	buildChildNode(org1);
    	root.add(org1);
    	
    	UsmsOrgWrap4TreeUI fakeOrgUI2=new UsmsOrgWrap4TreeUI();
    	USMSOrganization fakeOrg2=new USMSOrganization();
    	fakeOrg2.setId(UUID.randomUUID().toString());
    	fakeOrg2.setName("其它");
    	fakeOrgUI2.setOrg(fakeOrg2);
    	SelectableTreeNode<UsmsOrgWrap4TreeUI> org2 = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(fakeOrgUI2);
    	root.add(org2);
    	otherNodeUsmsOrg =org2;
    	// The orgs listed here are added flat under "其它". Their child lists are not expanded,
    	// unlike the org subtree above.
    	for(USMSOrganization o:orgList){
        	UsmsOrgWrap4TreeUI orgUI=new UsmsOrgWrap4TreeUI();
        	orgUI.setOrg(o);
        	SelectableTreeNode<UsmsOrgWrap4TreeUI> node = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(orgUI);
        	org2.add(node);
        }
        treeModelUsmsOrg.setRoot(root);
        expandAll(jTree1,new TreePath(root),true);
    }
    
    /**
     * Recursively mirrors getChildOrgList into tree nodes. An org with a null child list becomes a
     * leaf that still allows children.
     */
    private void buildChildNode(SelectableTreeNode<UsmsOrgWrap4TreeUI> parent){
    	USMSOrganization org=parent.getUserObject().getOrg();
    	parent.setAllowsChildren(true);
    	if (org.getChildOrgList()!=null){
    		for(USMSOrganization child: org.getChildOrgList()){
    			SelectableTreeNode<UsmsOrgWrap4TreeUI> childNode = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(new UsmsOrgWrap4TreeUI(child,UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL));
    			parent.add(childNode);
    			buildChildNode(childNode);
    		}
    	}
    }
    
    /**
     * Handles add requests. Both trees are locked while a request runs, and the success path moves
     * the org from the right tree to the left one.
     */
    private AddOrgViewWrapperAgentListener addOrgViewWrapperAgentLis=new AddOrgViewWrapperAgentListener(){
		public void onAddStart() {
			jTree1.setEnabled(false);
			tvp.getTree().setEnabled(false);
			for(SelectableTreeNode<UsmsOrgWrap4TreeUI> selectableTreeNode : curRightSelectedNodes){
				selectableTreeNode.getUserObject().setStatus(UsmsOrgWrap4TreeUI.OrgWrapStatus.COMMITING);
			}
		}
		// The delay runs on a separate thread so the event thread stays free. The tree changes are
		// then posted back to the event thread.
		public void onAddSuccess(final USMSOrganizationViewWrapper wrapper) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					new Thread(){
						public void run(){
							new TimeFairy().sleepIfNecessary();
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									for(SelectableTreeNode<UsmsOrgWrap4TreeUI> selectableTreeNode : curRightSelectedNodes){
										selectableTreeNode.getUserObject().setStatus(UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL);
										// Only orgs taken from the "其它" group are removed from the
										// right tree. The root is selected first so the removed
										// node is not left selected. A node already detached has
										// no parent and is skipped.
										if(selectableTreeNode.getParent()!= null && ((UsmsOrgWrap4TreeUI)selectableTreeNode.getParent().getUserObject()).getOrg().getName().equals("其它")){
											jTree1.setSelectionPath(new TreePath(jTree1.getModel().getRoot()));
											treeModelUsmsOrg.removeNodeFromParent(selectableTreeNode);
										}
									}
									SelectableTreeNode<ViewOrOrgWrap4TreeUI> nodeView = null;
									ViewOrOrgWrap4TreeUI vu=new ViewOrOrgWrap4TreeUI();
									vu.setOrgWrapper(wrapper);
									vu.setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);
									vu.setType("org");
									vu.setViewNode(null);
									nodeView = new SelectableTreeNode<ViewOrOrgWrap4TreeUI>(vu);
									nodeView.setUserObject(vu);
									nodeView.setNodeTypeName("org");
									nodeView.setAllowsChildren(true);
								    // Mirrors the parent choice made in importBtnActionPerformed.
								    // Under a view node the entry becomes the last child; under an
								    // org entry it is appended to that entry's parent.
								    if (targetParentViewOrg.getUserObject().getViewNode() != null){
								    	treeModel.insertNodeInto(nodeView, targetParentViewOrg, targetParentViewOrg.getChildCount());
								    }else{
								    	DefaultMutableTreeNode parent=targetParentViewOrg.getParent();
								    	treeModel.insertNodeInto(nodeView, parent, parent.getChildCount());
								    }
								    expandAll(tvp.getTree(),new TreePath(tvp.getTree().getModel().getRoot()),true);
								    tvp.getTree().setEnabled(true);
								    jTree1.setEnabled(true);
									tvp.getTree().revalidate();
									tvp.getTree().repaint();
									SelectableTreeNode<ViewOrOrgWrap4TreeUI> nodev=(SelectableTreeNode<ViewOrOrgWrap4TreeUI>) tvp.getTree().getModel().getRoot();
									if(nodev != null){
										// The renderer is given the left tree's root, apparently
										// to style orgs by what that tree contains.
										treeRenderer.setViewNode(nodev);
									}
									jTree1.revalidate();
									jTree1.repaint();
							    	// The left tree is then reloaded from the server for curView,
							    	// replacing the node that was just inserted.
							    	tvp.refreshOrgTree(curView);
								};
							});
						};
					}.start();
				}
			});
		}

		// Only unlocks the trees. The right-tree nodes keep the committing status set in
		// onAddStart.
		public void onAddFailed(int code, String msg) {
			jTree1.setEnabled(true);
			tvp.getTree().setEnabled(true);
			tvp.getTree().revalidate();
			tvp.getTree().repaint();
			jTree1.revalidate();
			jTree1.repaint();
		}
    };
    
    private QueryOrgTreeAgentListener queryOrgTreeAgentLis=new QueryOrgTreeAgentListener(){

		public void onStartQuery() {
			card4orgTree.show("WAIT");
			setOrgEditToolbarEnable(false);
		}

		// Renames the fetched top org to the "该视图未展现的机构" label, sorts it and stores it in orgWrap.
		// The not-in-view result handler later passes orgWrap to updateTree, which builds the
		// right tree.
		public void onFetchedResult(USMSOrganization org) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					queryOrgsNotInViewAgent.startQueryViewOrgsNotInView(curView);
		        	org.setName("该视图未展现的机构");
		            OrgTreeUtils.orderOrgByOrgorderID(org);
					orgWrap = new UsmsOrgWrap4TreeUI(org,UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL);
				}
			});
		}

		// The waiting card is replaced by the old tree content, and the refresh button is enabled
		// again for a retry.
		public void onFetchResultFailed(String msg, int code) {
			card4orgTree.show("CONTENT");
			refreshBtn.setEnabled(true);
		}
    	
    };
    
    /**
     * Handles delete requests. The success path removes the entries from the left tree and returns
     * their orgs to the right tree when they are missing there.
     */
    private DelOrgViewWrapperAgentListener delOrgViewWrapperAgentLis=new DelOrgViewWrapperAgentListener(){

		public void onDelStart() {
			tvp.getTree().setEnabled(false);
			jTree1.setEnabled(false);
			for(SelectableTreeNode<ViewOrOrgWrap4TreeUI> data : leftSelectedNodes){
				data.getUserObject().setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.COMMITING);
			}
		}

		// Moves the left selection to the parent before the nodes are removed, so the selection
		// does not point at a deleted node.
		public void onDelSuccess() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if(	tvp.getTree().getSelectionPath() != null){
						tvp.getTree().setSelectionPath(tvp.getTree().getSelectionPath().getParentPath());	
					}
					nodeViewOrg.getUserObject().setStatus(ViewOrOrgWrap4TreeUI.ViewOrOrgWrapStatus.NORMAL);
					for(SelectableTreeNode<ViewOrOrgWrap4TreeUI> data : leftSelectedNodes){
						treeModel.removeNodeFromParent(data);
						SelectableTreeNode<ViewOrOrgWrap4TreeUI> nodev=(SelectableTreeNode<ViewOrOrgWrap4TreeUI>) tvp.getTree().getModel().getRoot();
						if(nodev != null){
							treeRenderer.setViewNode(nodev);
						}
						// An org already present anywhere in the right tree, compared by id, is
						// not added a second time.
						boolean isAdd=true;
						Enumeration<SelectableTreeNode<UsmsOrgWrap4TreeUI>> orgs=treeModelUsmsOrg.getRoot().preorderEnumeration();
						while(orgs.hasMoreElements()){
						    SelectableTreeNode<UsmsOrgWrap4TreeUI> org=orgs.nextElement();
						    if( data.getUserObject() instanceof ViewOrOrgWrap4TreeUI && (((ViewOrOrgWrap4TreeUI)data.getUserObject()).getOrgWrapper().getOrg().getId()).equals(((UsmsOrgWrap4TreeUI) org.getUserObject()).getOrg().getId())){
						    	isAdd=false;
						    }
						}
						if(isAdd){
							Object obj=data.getUserObject();
							SelectableTreeNode<UsmsOrgWrap4TreeUI> treeNode = null;
							SelectableTreeNode<UsmsOrgWrap4TreeUI> node=null;
							ViewOrOrgWrap4TreeUI uowt=(ViewOrOrgWrap4TreeUI) obj;
							UsmsOrgWrap4TreeUI view=new UsmsOrgWrap4TreeUI();
							if(uowt.getOrgWrapper() !=null){
								USMSOrganizationViewWrapper wrapper=new USMSOrganizationViewWrapper();
								wrapper.setOrg(uowt.getOrgWrapper().getOrg());
								// The restored sort order joins the decimal strings of the org's
								// node level and its sort order, so level 2 with sort order 15
								// gives "215", read as 215. If the joined digits exceed the int
								// range or have an inner minus sign, the sort order is left unset.
								try{
									wrapper.setSortOrder(Integer.valueOf(String.valueOf(uowt.getOrgWrapper().getOrg().getNodeLevel())+String.valueOf(uowt.getOrgWrapper().getOrg().getSortOrder())));
								}catch(NumberFormatException e){
									// The wrapper is only used to carry the org here; its sort order is not read.
								}
								view.setOrg(wrapper.getOrg());
								view.setStatus(UsmsOrgWrap4TreeUI.OrgWrapStatus.NORMAL);
								treeNode = new SelectableTreeNode<UsmsOrgWrap4TreeUI>(view);
								treeNode.setUserObject(view);
								treeNode.setNodeTypeName("org");
								treeNode.setAllowsChildren(true);
								node=treeNode;
							}
							
						    // Placement follows the right-tree target: inside "其它" if the target
						    // is that group, beside the target if its parent is "其它", and
						    // otherwise at the end of the remembered "其它" group.
						    if(((UsmsOrgWrap4TreeUI)targetParentUsmsOrg.getUserObject()).getOrg().getName().equals("其它")){
						    	treeModelUsmsOrg.insertNodeInto(node, targetParentUsmsOrg,targetParentUsmsOrg.getChildCount());
						    }else if(targetParentUsmsOrg.getParent() != null 
						    		&& targetParentUsmsOrg.getParent().getUserObject()!=null  && ((UsmsOrgWrap4TreeUI)targetParentUsmsOrg.getParent().getUserObject()).getOrg() !=null 
						    		&& ((UsmsOrgWrap4TreeUI)targetParentUsmsOrg.getParent().getUserObject()).getOrg().getName().equals("其它")){
						    	DefaultMutableTreeNode parent=targetParentUsmsOrg.getParent();
						    	treeModelUsmsOrg.insertNodeInto(node, parent, parent.getChildCount());
						    }else{
						    	DefaultMutableTreeNode parent=otherNodeUsmsOrg;
						    	treeModelUsmsOrg.insertNodeInto(node, parent, parent.getChildCount());
						    }
						}
					    
					}
					exportButtonEnabled=false;
					jTree1.setEnabled(true);
					expandAll(jTree1,new TreePath(jTree1.getModel().getRoot()),true);
					tvp.getTree().setEnabled(true);
					tvp.getTree().revalidate();
					tvp.getTree().repaint();
					jTree1.revalidate();
					jTree1.repaint();
					// Starts a full refresh, which rebuilds the right tree from the server after
					// the local changes.
					refreshBtnActionPerformed(null);
				}
			});
		}

		// Unlocks both trees. The left entries keep the committing status set in onDelStart.
		public void onDelFailed(int code,String msg) {
			jTree1.setEnabled(true);
			jTree1.revalidate();
			jTree1.repaint();
			tvp.getTree().setEnabled(true);
			tvp.getTree().revalidate();
			tvp.getTree().repaint();
		}
    	
    };
    
    /**
     * True unless checkImportEnabled found the checked org already in the left tree. Callers set
     * it to true before each check.
     */
    private boolean treeEnabled=true;
    /**
     * Scans the whole left tree in preorder and clears treeEnabled when any node carries the same
     * org id as the given right-tree node. It does nothing when the right tree has no selection,
     * or when the node is not an org node.
     */
    private void checkImportEnabled(SelectableTreeNode nodeusms){
    	
    	SelectableTreeNode node=null;
		if(jTree1.getSelectionPath() != null){
			node=(SelectableTreeNode) nodeusms;
			SelectableTreeNode<UsmsOrgWrap4TreeUI> nodeUsms=null;
			SelectableTreeNode<ViewOrOrgWrap4TreeUI> viewNode=(SelectableTreeNode<ViewOrOrgWrap4TreeUI>) tvp.getTree().getModel().getRoot();
			if(node.getUserObject() instanceof UsmsOrgWrap4TreeUI){
				nodeUsms=(SelectableTreeNode<UsmsOrgWrap4TreeUI>)node;
				
				USMSOrganization uOrg=((UsmsOrgWrap4TreeUI)nodeUsms.getUserObject()).getOrg();
				if( viewNode != null){
					Enumeration<SelectableTreeNode<ViewOrOrgWrap4TreeUI>> viewOrgs=viewNode.preorderEnumeration();
					while(viewOrgs.hasMoreElements()){
					    SelectableTreeNode<ViewOrOrgWrap4TreeUI> vorg=viewOrgs.nextElement();
					    SelectableTreeNode vNode=(SelectableTreeNode) vorg;
					    Object objView=vNode.getUserObject();
					    if(objView instanceof UsmsOrgWrap4TreeUI){
							SelectableTreeNode<UsmsOrgWrap4TreeUI> node1=(SelectableTreeNode<UsmsOrgWrap4TreeUI>)vNode;
							USMSOrganization vOrg=((UsmsOrgWrap4TreeUI)node1.getUserObject()).getOrg();
							if(vOrg!=null && uOrg.getId().equals(vOrg.getId())){
								treeEnabled=false;
							}
						}else {
							// View-tree entries hold their org inside an org wrapper, so view
							// nodes without a wrapper or org are passed over.
							if(((ViewOrOrgWrap4TreeUI) vorg.getUserObject()).getOrgWrapper()!=null && ((ViewOrOrgWrap4TreeUI) vorg.getUserObject()).getOrgWrapper().getOrg()!=null && uOrg.getId().equals(((ViewOrOrgWrap4TreeUI) vorg.getUserObject()).getOrgWrapper().getOrg().getId())){
								treeEnabled=false;
							}
						}
					}
				}
			}
		}
    }
    
    private QueryViewOrgsNotInViewAgentListener  queryOrgsNotInViewAgentListener =new QueryViewOrgsNotInViewAgentListener() {
		
		public void onStartQuery() {
			
		}
		
		// Final step of a refresh. Builds the right tree from the orgs the server reports as not
		// in the view, then selects again the orgs that were selected before.
		public void onFetchedResult(USMSOrgMutiPViewNode node) {
	  	    SelectableTreeNode<ViewOrOrgWrap4TreeUI>  nodev=(SelectableTreeNode<ViewOrOrgWrap4TreeUI>) tvp.getTree().getModel().getRoot();
	  	  	if(nodev != null){
				treeRenderer.setViewNode(nodev);
			}
	  	  // Scrolls back to the top and shows the tree card, replacing the waiting card shown when
	  	  // the query started.
	  	  jScrollPane2.getVerticalScrollBar().setValue(0);
			card4orgTree.show("CONTENT");
			List<USMSOrganizationViewWrapper> list=node.getChildOrgWrappers();
        	List<USMSOrganization> orgList=new ArrayList<USMSOrganization>();
        	for(USMSOrganizationViewWrapper wrapper:list){
        		orgList.add(wrapper.getOrg());
        	}
			updateTree(orgList,orgWrap);
			// With no earlier selection the root is selected. Otherwise each earlier node is
			// matched by org in the new tree. When none of them is found, the root is selected.
			if(curSelectedNodes == null){
				jTree1.setSelectionPath(new TreePath(jTree1.getModel().getRoot()));
			}else{
				List<TreePath> toSelectPath=new ArrayList<TreePath>();
				for(SelectableTreeNode<UsmsOrgWrap4TreeUI> previousSelectedNode:curSelectedNodes){
					SelectableTreeNode<UsmsOrgWrap4TreeUI> node1=OrgTreeUtils.searchNodebyOrg((SelectableTreeNode<UsmsOrgWrap4TreeUI>)jTree1.getModel().getRoot(), previousSelectedNode.getUserObject().getOrg());
					if(node1 != null){
						TreeNode[] nodes=((DefaultTreeModel)jTree1.getModel()).getPathToRoot(node1);
				        TreePath tp=new TreePath(nodes);
				        toSelectPath.add(tp);
					}
				}
				if(toSelectPath.isEmpty()){
					jTree1.setSelectionPath(new TreePath(jTree1.getModel().getRoot()));
				}else{
					jTree1.setSelectionPaths(toSelectPath.toArray(new TreePath[toSelectPath.size()]));
				}
			}
		}
		
		public void onFetchResultFailed(String msg, int code) {
			card4orgTree.show("FAIL");
		}
    };
}
