/*
 * Shows synchronisation events in a list on the left and the logs of the selected event in a table
 * on the right. Background agents load both, and their listener fields write the results back into
 * the shared list and table models. Selecting an event that is not "syncing" runs a paged log
 * query. Selecting a "syncing" event points the table at a cached log list that is polled for
 * increments, and each finished poll schedules the next one until the returned event no longer
 * reports "syncing". The selection handler, the refresh button and the agent callbacks all share
 * selectedEvent, syncingEvent and syncingSyncLogList. The constructor builds and wires the
 * widgets, and init() must be called to fetch the first event list.
 */
package com.mitavio.usm.client.ui.sync.mgmt;

import com.mitavio.sql.PageResult;
import com.mitavio.ui.laf.border.IconLabelBorder;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.ui.pagination.PaginationListener;
import com.mitavio.ui.pagination.TablePageSession;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.model.SyncLogTableModel;
import com.mitavio.usm.client.renderer.SyncLogListCellRenderer;
import com.mitavio.usm.client.service.async.listener.AbstractAgentListener;
import com.mitavio.usm.client.ui.sync.agent.ManualStartSyncAgent;
import com.mitavio.usm.client.ui.sync.agent.QueryIncrementSyncLogAgent;
import com.mitavio.usm.client.ui.sync.agent.QuerySyncEventAgent;
import com.mitavio.usm.client.ui.sync.agent.QuerySyncLogAgent;
import com.mitavio.usm.common.SyncEventLogWrapper;
import com.mitavio.usm.model.SyncEvent;
import com.mitavio.usm.model.SyncLog;
import com.mitavio.util.TimeFairy;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The listener fields near the bottom have initialisers, and these run before the constructor
 * body. That is why initListener can register them without meeting null.
 */
public class StatusSyncPanel extends javax.swing.JPanel {


	//来存放同步表格和等待窗口以及失败窗口的
	private CardLayoutWrapper card4table = null;

	/**
	 * Backs syncTb for both modes. It receives a page list from the paged query, or
	 * syncingSyncLogList while a syncing event is shown, and new live logs are also prepended to
	 * it.
	 */
	private SyncLogTableModel syncLogTableModel = new SyncLogTableModel();

	/**
	 * Holds the two query modes added in initModel. The item listener on quryTypeCb compares the
	 * selected entry with the first one to switch between the date range and resultTypeCb.
	 */
	private SimpleObjectListModel<String> queryTypeModel = new SimpleObjectListModel<String>();

	/**
	 * Holds the six change types that resultTypeCb offers. The list is reset to its first entry
	 * whenever the result mode is chosen.
	 */
	private SimpleObjectListModel<String> syncResultTypeModel = new SimpleObjectListModel<String>();

	/**
	 * Holds the events shown in jList1. selectEvent uses the list's selected index directly as an
	 * index into this model, so both must stay the same size and order.
	 */
	private SimpleObjectListModel<SyncEvent> syncEventListModel = new SimpleObjectListModel<SyncEvent>();

	/**
	 * Titled borders for the two halves of the split pane, created in initUI.
	 */
	private IconLabelBorder leftBorder = null;

	private IconLabelBorder rightBorder = null;

	//事件查询线程
	private QuerySyncEventAgent queryEventAgent = new QuerySyncEventAgent();

	//增量查询线程
	private QueryIncrementSyncLogAgent queryIncrementSyncLogAgent = new QueryIncrementSyncLogAgent();

	//分页查询线程
	private QuerySyncLogAgent querySyncLogAgent = new QuerySyncLogAgent();

	//手动同步线程
	private ManualStartSyncAgent manualStartSyncAgent = new ManualStartSyncAgent();

	//当前选中的同步事件
	private SyncEvent selectedEvent = null;

	//正在同步的事件
	private SyncEvent syncingEvent = null;

	//正在同步的所有日志缓存数据
	private List<SyncLog> syncingSyncLogList = new ArrayList<SyncLog>();

	/** 
	 * 初始化。
	 */
	public StatusSyncPanel() {
		// Must run first, because every later init step dereferences widgets created here.
		initComponents();
		initUI();
		// Replaces the placeholder models that initComponents set on syncTb, quryTypeCb,
		// resultTypeCb and jList1.
		initModel();
		// Creates card4table over SyPanel, which the log query callbacks need before any agent
		// reports.
		initRenderer();
		initListener();
		// The query bar starts hidden. querySyncBtnActionPerformed uses its visibility as the open
		// or closed state.
		jToolBar1.setVisible(false);
	}
	
	
	/**
	 * Not called by the constructor, so the caller chooses when the first event query runs. Its
	 * result reaches queryEventAgentLis, which selects a row and so starts log loading.
	 */
	public void init() {
		queryEventAgent.startQuerySyncEvent();
	}


	/**
	 * Builds a split pane with the event list and its toolbar on the left. The right side holds
	 * the log toolbar, the query bar and SyPanel, whose three cards the callbacks switch between.
	 */
	private void initComponents() {
        jSplitPane1 = new javax.swing.JSplitPane();
        leftP = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList<>();
        jToolBar3 = new javax.swing.JToolBar();
        jButton2 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        eventProcess = new com.mitavio.ui.NProcessingPanel();
        jPanel1 = new javax.swing.JPanel();
        jToggleButton1 = new javax.swing.JToggleButton();
        rightP = new javax.swing.JPanel();
        jToolBar2 = new javax.swing.JToolBar();
        refreshTableBtn = new javax.swing.JButton();
        tableRefreshProcess = new javax.swing.JProgressBar();
        jPanel7 = new javax.swing.JPanel();
        querySyncBtn = new javax.swing.JButton();
        listPanel = new javax.swing.JPanel();
        jToolBar1 = new javax.swing.JToolBar();
        jPanel4 = new javax.swing.JPanel();
        jLabel37 = new javax.swing.JLabel();
        quryTypeCb = new javax.swing.JComboBox<>();
        jLabel38 = new javax.swing.JLabel();
        resultTypeCb = new javax.swing.JComboBox<>();
        timeFromDp = new com.mitavio.ui.JDatePicker();
        jLabel5 = new javax.swing.JLabel();
        timeToDp = new com.mitavio.ui.JDatePicker();
        queryToBtn = new javax.swing.JButton();
        SyPanel = new javax.swing.JPanel();
        syInfoPanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        syncTb = new javax.swing.JTable();
        pagePanel = new com.mitavio.ui.pagination.PaginationPanel();
        waitPane = new com.mitavio.ui.WaitingPanel();
        failPane = new com.mitavio.ui.FailedInfoPanel();

        setLayout(new java.awt.BorderLayout());

        // The left pane starts 265 pixels wide.
        jSplitPane1.setDividerLocation(265);

        leftP.setLayout(new java.awt.BorderLayout());

        jScrollPane2.setBorder(null);

        // Placeholder content that initModel replaces with syncEventListModel.
        jList1.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane2.setViewportView(jList1);

        leftP.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jToolBar3.setFloatable(false);
        jToolBar3.setRollover(true);

        jButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        jButton2.setText("刷新");
        jButton2.setFocusable(false);
        jButton2.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButton2.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jToolBar3.add(jButton2);

        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/start-sync.png"))); // NOI18N
        jButton1.setText("开始同步");
        jButton1.setFocusable(false);
        jButton1.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jToolBar3.add(jButton1);

        javax.swing.GroupLayout eventProcessLayout = new javax.swing.GroupLayout(eventProcess);
        eventProcess.setLayout(eventProcessLayout);
        eventProcessLayout.setHorizontalGroup(
            eventProcessLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 17, Short.MAX_VALUE)
        );
        eventProcessLayout.setVerticalGroup(
            eventProcessLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 25, Short.MAX_VALUE)
        );

        jToolBar3.add(eventProcess);

        jPanel1.setOpaque(false);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 83, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 25, Short.MAX_VALUE)
        );

        jToolBar3.add(jPanel1);

        jToggleButton1.setText("全部");
        jToggleButton1.setFocusable(false);
        jToggleButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jToggleButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar3.add(jToggleButton1);

        leftP.add(jToolBar3, java.awt.BorderLayout.PAGE_START);

        jSplitPane1.setLeftComponent(leftP);

        rightP.setLayout(new java.awt.BorderLayout());

        jToolBar2.setBorder(null);
        jToolBar2.setRollover(true);
        jToolBar2.setMaximumSize(new java.awt.Dimension(32897, 27));
        jToolBar2.setMinimumSize(new java.awt.Dimension(130, 27));
        jToolBar2.setPreferredSize(new java.awt.Dimension(367, 27));

        refreshTableBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshTableBtn.setText("刷新");
        refreshTableBtn.setFocusable(false);
        refreshTableBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        refreshTableBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        refreshTableBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshTableBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(refreshTableBtn);
        jToolBar2.add(tableRefreshProcess);

        // Empty spacer whose horizontal gap may grow up to Short.MAX_VALUE, taking spare toolbar
        // width before querySyncBtn.
        jPanel7.setMaximumSize(new java.awt.Dimension(32767, 10));
        jPanel7.setOpaque(false);

        javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 236, Short.MAX_VALUE)
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );

        jToolBar2.add(jPanel7);

        querySyncBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/query.png"))); // NOI18N
        querySyncBtn.setText("展开查询");
        querySyncBtn.setFocusable(false);
        querySyncBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        querySyncBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        querySyncBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                querySyncBtnActionPerformed(evt);
            }
        });
        jToolBar2.add(querySyncBtn);

        rightP.add(jToolBar2, java.awt.BorderLayout.NORTH);

        listPanel.setLayout(new java.awt.BorderLayout());

        jToolBar1.setBorder(null);
        jToolBar1.setRollover(true);

        jPanel4.setMaximumSize(new java.awt.Dimension(32767, 10));
        jPanel4.setOpaque(false);

        javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 76, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );

        jToolBar1.add(jPanel4);

        jLabel37.setText("按");
        jToolBar1.add(jLabel37);

        quryTypeCb.setMaximumSize(new java.awt.Dimension(80, 21));
        quryTypeCb.setMinimumSize(new java.awt.Dimension(80, 21));
        quryTypeCb.setPreferredSize(new java.awt.Dimension(80, 21));
        jToolBar1.add(quryTypeCb);

        jLabel38.setText("：");
        jToolBar1.add(jLabel38);

        resultTypeCb.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        resultTypeCb.setMaximumSize(new java.awt.Dimension(62, 21));
        resultTypeCb.setMinimumSize(new java.awt.Dimension(62, 21));
        jToolBar1.add(resultTypeCb);

        timeFromDp.setMaximumSize(new java.awt.Dimension(100, 20));
        timeFromDp.setMinimumSize(new java.awt.Dimension(100, 20));
        timeFromDp.setPreferredSize(new java.awt.Dimension(100, 20));
        jToolBar1.add(timeFromDp);

        jLabel5.setText("至");
        jToolBar1.add(jLabel5);

        timeToDp.setMaximumSize(new java.awt.Dimension(100, 20));
        timeToDp.setMinimumSize(new java.awt.Dimension(100, 20));
        timeToDp.setPreferredSize(new java.awt.Dimension(100, 20));
        jToolBar1.add(timeToDp);

        queryToBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/query.png"))); // NOI18N
        queryToBtn.setText("查询");
        queryToBtn.setFocusable(false);
        queryToBtn.setMargin(new java.awt.Insets(2, 2, 2, 2));
        queryToBtn.setMaximumSize(new java.awt.Dimension(57, 21));
        queryToBtn.setMinimumSize(new java.awt.Dimension(57, 21));
        queryToBtn.setPreferredSize(new java.awt.Dimension(57, 21));
        queryToBtn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        queryToBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                queryToBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(queryToBtn);

        listPanel.add(jToolBar1, java.awt.BorderLayout.NORTH);

        // The card names "CONTENT", "WAIT" and "FAIL" given below are the keys passed to
        // card4table.show. Renaming a card means changing those calls as well.
        SyPanel.setLayout(new java.awt.CardLayout());

        syInfoPanel.setLayout(new java.awt.BorderLayout());

        jScrollPane1.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

        // Placeholder table model that initModel replaces with syncLogTableModel.
        syncTb.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(syncTb);

        syInfoPanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        // The pager sits under the table and is hidden while a syncing event's live logs are
        // shown.
        syInfoPanel.add(pagePanel, java.awt.BorderLayout.SOUTH);

        SyPanel.add(syInfoPanel, "CONTENT");
        SyPanel.add(waitPane, "WAIT");
        SyPanel.add(failPane, "FAIL");

        listPanel.add(SyPanel, java.awt.BorderLayout.CENTER);

        rightP.add(listPanel, java.awt.BorderLayout.CENTER);

        jSplitPane1.setRightComponent(rightP);

        add(jSplitPane1, java.awt.BorderLayout.CENTER);
    }

    private void queryToBtnActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Reloads the logs of selectedEvent. A finished event repeats the paged query with the page
     * number and size kept in the pager's session. A syncing event instead asks for one increment
     * of up to 1000 logs for syncingEvent.
     */
    private void refreshTableBtnActionPerformed(java.awt.event.ActionEvent evt) {
		// Nothing is selected, either because the list is empty or the selection was cleared, so
		// there is nothing to reload.
		if (selectedEvent == null) {
			return;
		}
		if (!"syncing".equals(selectedEvent.getStatus())) {
			// Shown again because selecting a syncing event hides the pager.
			pagePanel.setVisible(true);
			TablePageSession tps = pagePanel.getPageSession();
			querySyncLogAgent.startQuerySyncLog(selectedEvent, tps.getCurPageNum(), tps.getPageSize());
		} else {
			// With an empty cache, the increment starts from the event's start time. Otherwise it
			// starts from the time of the cache head, which is the first log of the batch merged
			// most recently.
			if (syncingSyncLogList.isEmpty()) {
				queryIncrementSyncLogAgent.startQueryIncrementSyncLog(syncingEvent, syncingEvent.getStartTime(), 0, 1000);
			} else {
				queryIncrementSyncLogAgent.startQueryIncrementSyncLog(syncingEvent, syncingSyncLogList.get(0).getTime(), 0, 1000);
			}
		}
    }

    /**
     * Opens or closes the query bar and always resets the query mode to the first entry, the time
     * mode. If that changes the selection, the item listener shows the date pickers again.
     */
    private void querySyncBtnActionPerformed(java.awt.event.ActionEvent evt) {
    	quryTypeCb.setSelectedIndex(0);	//每次点击时，把查询条件重置为按时间查询
		// The toolbar's visibility is the only record of whether the query bar is open.
		boolean showPanel = jToolBar1.isVisible();
		if (!showPanel) {
			querySyncBtn.setText("收起查询");
			jToolBar1.setVisible(true);
			//当查询框展开时就不能刷新
			refreshTableBtn.setEnabled(false);
		} else {
			// Closing the bar clears both dates, re-enables refresh and moves the pager back to
			// page 0.
			querySyncBtn.setText("展开查询");
			jToolBar1.setVisible(false);
			refreshTableBtn.setEnabled(true);
			//重置查询框
			timeFromDp.setSelectedDate(null);
			timeToDp.setSelectedDate(null);
			//刷新表格，返回第一页
			pagePanel.initPage(0);
		}
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
    	// Reloads the event list. queryEventAgentLis then restores the previous selection where it
    	// can.
    	queryEventAgent.startQuerySyncEvent();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
		// Starts a manual sync. manualStartSyncAgentLis then selects the returned event, which
		// loads its logs.
		manualStartSyncAgent.startSync();
    }

    // Variables declaration - do not modify
    private javax.swing.JPanel SyPanel;
    private com.mitavio.ui.NProcessingPanel eventProcess;
    private com.mitavio.ui.FailedInfoPanel failPane;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel37;
    private javax.swing.JLabel jLabel38;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JList jList1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JToggleButton jToggleButton1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JToolBar jToolBar2;
    private javax.swing.JToolBar jToolBar3;
    private javax.swing.JPanel leftP;
    private javax.swing.JPanel listPanel;
    private com.mitavio.ui.pagination.PaginationPanel pagePanel;
    private javax.swing.JButton querySyncBtn;
    private javax.swing.JButton queryToBtn;
    private javax.swing.JComboBox quryTypeCb;
    private javax.swing.JButton refreshTableBtn;
    private javax.swing.JComboBox resultTypeCb;
    private javax.swing.JPanel rightP;
    private javax.swing.JPanel syInfoPanel;
    private javax.swing.JTable syncTb;
    private javax.swing.JProgressBar tableRefreshProcess;
    private com.mitavio.ui.JDatePicker timeFromDp;
    private com.mitavio.ui.JDatePicker timeToDp;
    private com.mitavio.ui.WaitingPanel waitPane;



	/** 
	 * 初始化界面。
	 */
	private void initUI() {
		// Each scroll-arrow step moves the log table by 30 pixels.
		jScrollPane1.getVerticalScrollBar().setUnitIncrement(30);
		jScrollPane2.setBorder(null);
		leftBorder = new IconLabelBorder("同步事件");
		rightBorder = new IconLabelBorder("详细日志");
		leftP.setBorder(leftBorder);
		rightP.setBorder(rightBorder);
		// The progress indicators stay hidden until an agent callback or selectEvent shows them.
		eventProcess.setVisible(false);
		tableRefreshProcess.setVisible(false);
		querySyncBtn.setVisible(false);
		jToggleButton1.setVisible(false);
	}





	/** 
	 * 初始化渲染。
	 */
	private void initRenderer() {
		// Wraps SyPanel's CardLayout so the callbacks can switch cards by name.
		card4table = new CardLayoutWrapper(SyPanel);
		syncTb.getTableHeader().setReorderingAllowed(false);
		syncTb.setRowHeight(20);
		jList1.setCellRenderer(new SyncLogListCellRenderer());
	}

	/** 
	 * 初始化模型。
	 */
	private void initModel() {
		syncTb.setModel(syncLogTableModel);
		// The order matters: index 0 is the mode that querySyncBtn resets to, and the item
		// listener tests for this exact string.
		queryTypeModel.add("时间");
		queryTypeModel.add("结果");
		quryTypeCb.setModel(queryTypeModel);
		// These six values become the options of resultTypeCb, and the first one is selected
		// whenever result mode is chosen.
		syncResultTypeModel.add("addOrg");
		syncResultTypeModel.add("addUser");
		syncResultTypeModel.add("delOrg");
		syncResultTypeModel.add("delUser");
		syncResultTypeModel.add("updateOrg");
		syncResultTypeModel.add("updateUser");
		resultTypeCb.setModel(syncResultTypeModel);
		// After this, list indices and syncEventListModel indices are the same.
		jList1.setModel(syncEventListModel);
	}





	/** 
	 * 初始化监听器。
	 */
	private void initListener() {
		// Each agent reports back only through the listener registered here.
		queryEventAgent.addListener(queryEventAgentLis);
		querySyncLogAgent.addListener(querySyncLogAgentLis);
		manualStartSyncAgent.addListener(manualStartSyncAgentLis);
		queryIncrementSyncLogAgent.addListener(queryIncrementSyncLogAgentLis);
		jList1.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Waits until the selection settles, so a drag or a multi-step change
						// starts a single log query.
						if (!e.getValueIsAdjusting()) {
							selectEvent();
						}
					}
				});
		// A selection change fires this listener once for the deselected item and once for the
		// selected one. Both calls read getSelectedItem, so they leave the bar in the same state.
		quryTypeCb.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e){
				String queryType = (String)quryTypeCb.getSelectedItem();
				if (!queryType.equals("")) {
					// Time mode shows the two date pickers and the label between them. Any other
					// mode shows resultTypeCb instead.
					if (queryType.equals("时间")) {
						timeFromDp.setVisible(true);
						timeToDp.setVisible(true);
						jLabel5.setVisible(true);
						resultTypeCb.setVisible(false);
					} else {
						timeFromDp.setVisible(false);
						timeToDp.setVisible(false);
						resultTypeCb.setVisible(true);
						jLabel5.setVisible(false);
						resultTypeCb.setSelectedIndex(0);
					}
				} 
			}
		});
		// Page number and size are read from pagePanel's own session rather than from the
		// argument, and the query always targets the event selected at that moment.
		pagePanel.addPaginationListener(new PaginationListener() {
			@Override
			public void onPageChanged(TablePageSession page) {
				TablePageSession tps = pagePanel.getPageSession();
				querySyncLogAgent.startQuerySyncLog(selectedEvent, tps.getCurPageNum(), tps.getPageSize());
			}
		});
	}





	/** 当用户选择新的事件时调用 */
	private void selectEvent() {
		// Switches the right pane to the mode that fits the selected event's status and starts
		// loading its logs.
		int idx = jList1.getSelectedIndex();
		// The index is -1 when nothing is selected. selectedEvent is then cleared, so refresh and
		// page changes have no event to query.
		if (idx >= 0) {
			selectedEvent = syncEventListModel.get(idx);
			if (!"syncing".equals(selectedEvent.getStatus())) {
				//显示分页组件、刷新
				refreshTableBtn.setEnabled(true);
				// Clears the live-log progress bar that an earlier syncing selection may have left
				// running.
				tableRefreshProcess.setIndeterminate(false);
				tableRefreshProcess.setVisible(false);
				pagePanel.setVisible(true);
				// The page number comes from the pager's session as it stands, so it carries over
				// from the previously shown event.
				TablePageSession tps = pagePanel.getPageSession();
				querySyncLogAgent.startQuerySyncLog(selectedEvent, tps.getCurPageNum(), tps.getPageSize());
			} else {
				//隐藏分页组件、加载数据
				pagePanel.setVisible(false);
				tableRefreshProcess.setIndeterminate(true);
				tableRefreshProcess.setVisible(true);
				refreshTableBtn.setEnabled(false);
				// The table now shows the cache. Later increments are prepended to both the table
				// model and the cache.
				syncLogTableModel.setSyncList(syncingSyncLogList);
				// Remembered so that refreshes and scheduled polls keep following this event after
				// the selection moves on.
				syncingEvent = selectedEvent;
				// The resume point follows the same rule as in refreshTableBtnActionPerformed: the
				// start time for an empty cache, otherwise the time of the cache head.
				if (syncingSyncLogList.isEmpty()) {
					queryIncrementSyncLogAgent.startQueryIncrementSyncLog(syncingEvent, syncingEvent.getStartTime(), 0, 1000);
				} else {
					queryIncrementSyncLogAgent.startQueryIncrementSyncLog(syncingEvent, syncingSyncLogList.get(0).getTime(), 0, 1000);
				}
			}
		} else {
			selectedEvent = null;
		}
	}

	


	/** 查询事件线程回调 */
	private final AbstractAgentListener<List<SyncEvent>> queryEventAgentLis = new AbstractAgentListener<List<SyncEvent>>() {
		@Override
		public void onStart(){
			eventProcess.setVisible(true);
			eventProcess.setIndeterminate(true);
		}
		@Override
		public void onSucceed(List<SyncEvent> t){
			eventProcess.setVisible(false);
			eventProcess.setIndeterminate(false);
			// Captured before the model is replaced, so the same event can be found again in the
			// new list.
			SyncEvent previousSyncEvent = selectedEvent;
			syncEventListModel.setObjectList(t);
			if (t != null && !t.isEmpty()) {
				// indexOf compares by equals, so a newly fetched object equal to the old one is
				// found. For example, if the old event now sits at index 3, row 3 is reselected.
				// If it is absent, row 0 is selected.
				int idx = t.indexOf(previousSyncEvent);
				if (idx >= 0) {
					// Setting the selection goes through the list selection listener, which runs
					// selectEvent to load the logs.
					jList1.getSelectionModel().setSelectionInterval(idx, idx);
				} else {
					jList1.getSelectionModel().setSelectionInterval(0, 0);
				}
			} else {
				// An empty or null result selects no row for the listener to react to, so
				// selectEvent is called directly to update selectedEvent.
				selectEvent();
			}
		}
		@Override
		public void onFailed(int errCode, String errMsg){
			// On failure, only the indicator is hidden and the list keeps its earlier contents.
			eventProcess.setVisible(false);
			eventProcess.setIndeterminate(false);
		}
	};



	/** 分页查询线程回调 */
	private final AbstractAgentListener<Map<SyncEvent, PageResult<SyncLog>>> querySyncLogAgentLis
	= new AbstractAgentListener<Map<SyncEvent, PageResult<SyncLog>>>() {
		@Override
		public void onStart(){
			// Shows the waiting card while the page is fetched.
			card4table.show("WAIT");
		}
		@Override
		public void onSucceed(final Map<SyncEvent, PageResult<SyncLog>> t){
			// Table, pager and card updates are handed to the event dispatch thread.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run(){
					card4table.show("CONTENT");
					// The reply is looked up under the event selected now. A reply with no entry
					// for the current selection is dropped, and the table keeps what it shows.
					if (t.get(selectedEvent) == null) {
						// 当前选中的事件没有查询结果
						return; 
					}
					PageResult<SyncLog> page = t.get(selectedEvent);
					// Updates the total count so the pager can recompute its pages while keeping
					// the current page number.
					pagePanel.initPageButKeepSession(page.getTotalCount());
					syncLogTableModel.setSyncList(page.getPageList());
					if (!page.getPageList().isEmpty()) {
					}
				}
			});
		}
		@Override
		public void onFailed(int errCode, String errMsg){
			// Shows the failure card in place of the table.
			card4table.show("FAIL");
		}
	};




	/** 手动同步线程回调 */
	private final AbstractAgentListener<SyncEvent> manualStartSyncAgentLis
	= new AbstractAgentListener<SyncEvent>() {
		@Override
		public void onStart(){
			eventProcess.setIndeterminate(true);
			eventProcess.setVisible(true);
			System.out.println("d");
		}
		@Override
		public void onSucceed(final SyncEvent t){
			// List and selection changes are handed to the event dispatch thread.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run(){
					System.out.println("b");
					// Shows the content card in case a failed or pending log query left another
					// card visible.
					card4table.show("CONTENT");
					eventProcess.setIndeterminate(false);
					eventProcess.setVisible(false);
					// A known event is not inserted again and its own row is selected. A new event
					// goes to the top and row 0 is selected. The selection reloads its logs
					// through the selection listener.
					int idx = syncEventListModel.getObjectList().indexOf(t);
					if (idx >= 0) {
						jList1.getSelectionModel().setSelectionInterval(idx, idx);
					} else {
						//添加
						syncEventListModel.add(0, t);
						jList1.getSelectionModel().setSelectionInterval(0, 0);
					}
				}
			});
		}
		@Override
		public void onFailed(int errCode, String errMsg){
			// A failed start only hides the indicator; the list and selection are left unchanged.
			eventProcess.setIndeterminate(false);
			eventProcess.setVisible(false);
		}
	};




	/** 增量查询线程回调 */
	private final AbstractAgentListener<SyncEventLogWrapper> queryIncrementSyncLogAgentLis
	= new AbstractAgentListener<SyncEventLogWrapper>() {
		@Override
		public void onStart(){
		}
		@Override
		public void onSucceed(final SyncEventLogWrapper t){
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run(){
					// May be null, and a null event is treated below as still syncing.
					SyncEvent event = t.getSyncEvent();
					// The next poll starts after the time of the last log in this batch. An empty
					// batch resumes from the head of the cache, or from the start time of the
					// syncing event when the cache is empty.
					Date afterTime = null;
					if (t.getIncrementSyncLogList().isEmpty()) {
						afterTime = syncingSyncLogList.isEmpty() ? syncingEvent.getStartTime() : syncingSyncLogList.get(0).getTime();
					} else {
						// For a batch of three logs, the resume time is the time of the element at
						// index 2.
						SyncLog lastLog =  t.getIncrementSyncLogList().get(t.getIncrementSyncLogList().size() -1);
						afterTime = lastLog.getTime();
					}
					// Final copy so the scheduled poll below can capture the resume time.
					final Date at = afterTime;
					// Walking the batch backwards while inserting at 0 keeps it in its own order
					// at the head. For example, batch [a, b, c] merged into cache [x] gives [a, b,
					// c, x].
					for (int i = t.getIncrementSyncLogList().size() - 1 ; i >= 0 ; i--) {
						SyncLog log = t.getIncrementSyncLogList().get(i);
						// Tests the status of the currently selected event rather than whether it
						// is syncingEvent. If that event is syncing, the table is fed too;
						// otherwise only the cache grows.
						if (selectedEvent != null && "syncing".equals(selectedEvent.getStatus())) {
							// Logs already present by equals are skipped, so overlap between
							// consecutive batches is not added twice.
							if (!syncLogTableModel.getSyncList().contains(log)) {
								syncLogTableModel.add(0, log);
								syncingSyncLogList.add(0, log);
							}
						} else {
							if (!syncingSyncLogList.contains(log)) {
								syncingSyncLogList.add(0, log);
							}
						}
					}
					// Another poll is scheduled while the reply carries no event or one still
					// marked "syncing".
					if (event == null || "syncing".equals(event.getStatus())) {
						//说明还在同步中
						new Thread(){
							@Override
							public void run(){
								// Waits through TimeFairy(3000) before polling again.
								new TimeFairy(3000).sleepIfNecessary();
								SwingUtilities.invokeLater(
										new Runnable(){
											@Override
											public void run(){
												// Reads syncingEvent when the poll starts, not the
												// event from this reply, so the poll follows
												// whichever syncing event was selected most
												// recently.
												queryIncrementSyncLogAgent.startQueryIncrementSyncLog(syncingEvent , at, 0, 1000);
											}
										}
										);
							}
						}.start();
					} else {
						//已同步完毕
						syncingSyncLogList.clear();
						// Replaces the list entry with the finished event so that its new status
						// is drawn.
						syncEventListModel.update(event);
						jList1.revalidate();
						jList1.repaint();
						//不刷新了、事件同步完成
						tableRefreshProcess.setIndeterminate(false);
						tableRefreshProcess.setVisible(false);
						// Storing the fresh object makes a later refresh see the new status and
						// take the paged branch. The refresh button is re-enabled only when the
						// finished event is the one on screen.
						if (event.equals(selectedEvent)) {
							selectedEvent = event;
							refreshTableBtn.setEnabled(true);
						}
					}
				}
			});
		}
		@Override
		public void onFailed(int errCode, String errMsg){
		}
	};
	
	
	


}
