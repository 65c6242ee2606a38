/*
 * Swing panel that lists operation log records one page at a time, showing either all records or
 * only those matching a search. Two asynchronous agents fetch the rows: one for the unfiltered
 * range and one for a search built from the search toolbar. Their listeners switch a card area
 * between WAIT, CONTENT and FAIL, refill the table model and re-enable the controls. Page changes
 * are routed through startQueryAllLog, which runs the search when the search toolbar is visible
 * and the full listing when it is hidden, so that visibility decides which query a page turn
 * repeats. init must be called to load the first page.
 */
package com.mitavio.usm.client.ui.user.mgmt.log;

import com.mitavio.ui.FailedInfoPanel;
import com.mitavio.ui.JDatePicker;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.WaitingPanel;
import com.mitavio.ui.laf.border.IconLabelBorder;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.ui.pagination.PaginationListener;
import com.mitavio.ui.pagination.PaginationPanel;
import com.mitavio.ui.pagination.TablePageSession;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.model.LogTableModel;
import com.mitavio.usm.client.renderer.LogTableRenderer;
import com.mitavio.usm.client.service.async.agent.QueryAllLogRangeAgent;
import com.mitavio.usm.client.service.async.agent.QueryLogRangeBySearchAgent;
import com.mitavio.usm.client.service.async.listener.QueryAllLogRangeAgentListener;
import com.mitavio.usm.client.service.async.listener.QueryLogRangeBySearchAgentListener;
import com.mitavio.usm.common.LogColunmComboBoxType;
import com.mitavio.usm.common.LogSearchType;
import com.mitavio.usm.common.UsmActionType;
import com.mitavio.usm.model.USMSLog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * 日志管理面板
 * 
 */
@SuppressWarnings("serial")
public class LogPanel extends JPanel {
	/**
	 * Wraps jPanel1's card layout and stays null until initUI runs, so nothing may call show on it
	 * before the constructor finishes. The card names used are CONTENT, FAIL, WAIT and EMPTY, as
	 * registered in initComponents.
	 */
	private CardLayoutWrapper card = null;
	/**
	 * Text colour for emptyPane's message, applied in initUI.
	 */
	private static final Color infoColor = Color.decode("#264460");
	/** 表格模型 */
	private LogTableModel logTableModel = new LogTableModel();
	/** ComboBox模型 */
	private SimpleObjectListModel<UsmActionType> actionListModel = new SimpleObjectListModel<UsmActionType>();
	/** ComboBox模型 */
	private SimpleObjectListModel<LogColunmComboBoxType> columnModel = null;
	/** 异步代理 */
	private QueryAllLogRangeAgent queryAllAgent = null;
	/** 异步agent */
	private QueryLogRangeBySearchAgent queryAgent = null;
	private UsmActionType curType = null;

	/**
	 * Creates new form LogPanel
	 */
	public LogPanel() {
		// The order matters: initComponents creates every widget, initModel replaces their
		// placeholder models, and initUI builds the card wrapper over jPanel1. initListener runs
		// last because it wires agents and listeners that rely on all of the above.
		initComponents();
		initModel();
		initUI();
		initListener();
	}
	

	/**
	 * Runs a filtered query for the page currently held by the pagination panel. For the
	 * operate-time column the date range is validated first, and nothing is sent if justTime
	 * rejects it. The other columns go straight to the query with whatever text was typed,
	 * including an empty string.
	 */
	private void findLog() {
		TablePageSession page = pagePane.getPageSession();
		
		// Compares the selected item, not the index, with OPERATE_TIME; columnModel puts
		// OPERATE_TIME first, which matches the index 0 used by setType and the item listener.
		if (jComboBox1.getSelectedItem().equals(LogColunmComboBoxType.OPERATE_TIME)) {
			if (justTime()) {
				LogSearchType search = setType();
				waitPane.setIndeterminate(true);// 刷新表格线程之前必须先显示等待控件
				card.show("WAIT");
				// 刷新表格时，表格滚动条滚动到初始位置
				jScrollPane.getVerticalScrollBar().setValue(0);
				// The offset is the row index of the first record on the page: for page 3 with
				// page size 20 it is (3-1)*20 = 40, and the page size is passed as the row count.
				queryAgent.startQuery(search, (page.getCurPageNum()-1)*page.getPageSize(), page.getPageSize());
			}

		} else {

			LogSearchType search = setType();
			waitPane.setIndeterminate(true);// 刷新表格线程之前必须先显示等待控件
			card.show("WAIT");
			// 刷新表格时，表格滚动条滚动到初始位置
			jScrollPane.getVerticalScrollBar().setValue(0);
			queryAgent.startQuery(search, (page.getCurPageNum()-1)*page.getPageSize(), page.getPageSize());

		}

	}

	/**
	 * Field initializers run before the constructor body, so queryAllLis and queryLis already
	 * exist when they are registered here.
	 */
	private void initListener() {
		queryAllAgent = new QueryAllLogRangeAgent();
		queryAllAgent.addListener(queryAllLis);

		queryAgent = new QueryLogRangeBySearchAgent();
		queryAgent.addListener(queryLis);
		
		// Each page change reruns whichever query the toolbar state selects, reading the new page
		// from the session.
		pagePane.addPaginationListener(new PaginationListener() {
			
			@Override
			public void onPageChanged(TablePageSession page) {
				startQueryAllLog();
			}
		});
		
		// The search toolbar starts hidden, so page changes initially repeat the unfiltered
		// listing.
		jToolBar2.setVisible(false);
		// Item events arrive for both the deselected and the newly selected item, so the inputs
		// are cleared and the visibility is set twice per change, with the same result both times.
		jComboBox1.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				jTextField1.setText("");
				jDatePicker1.setSelectedDate(null);
				jDatePicker2.setSelectedDate(null);
				int num = jComboBox1.getSelectedIndex();
				// Index 0 is the operate-time column and shows the two date pickers with the label
				// between them; indexes 1 to 3 share the single text field. Any other index leaves
				// visibility unchanged.
				switch (num) {
				case 0:
					jTextField1.setVisible(false);
					jDatePicker1.setVisible(true);
					jDatePicker2.setVisible(true);
					jLabel3.setVisible(true);
					break;
				case 1:
					jTextField1.setVisible(true);
					jDatePicker1.setVisible(false);
					jDatePicker2.setVisible(false);
					jLabel3.setVisible(false);
					break;
				case 2:
					jTextField1.setVisible(true);
					jDatePicker1.setVisible(false);
					jDatePicker2.setVisible(false);
					jLabel3.setVisible(false);
					break;
				case 3:
					jTextField1.setVisible(true);
					jDatePicker1.setVisible(false);
					jDatePicker2.setVisible(false);
					jLabel3.setVisible(false);
					break;
				default:
					break;
				}
			}
		});
		

	}


	/**
	 * Installs the real models in place of the placeholders that initComponents put in jComboBox1
	 * and the table. The order of the combo entries fixes the index meaning used by the item
	 * listener, setType and findLog.
	 */
	private void initModel() {
		columnModel = new SimpleObjectListModel<LogColunmComboBoxType>();
		columnModel.add(LogColunmComboBoxType.OPERATE_TIME);
		columnModel.add(LogColunmComboBoxType.FROM_ID);
		columnModel.add(LogColunmComboBoxType.FROM_IP);
		columnModel.add(LogColunmComboBoxType.RESULT);
		jComboBox1.setModel(columnModel);

		logTableComp.setModel(logTableModel);
		logTableComp.getTableHeader().setReorderingAllowed(false);//不能拖动顺序
		logTableComp.setRowHeight(20);
		// 设置表格渲染器
		 logTableComp.setDefaultRenderer(Object.class, new
		 LogTableRenderer());
		// 根据搜索类型搜索动作按钮
		actionListModel.setObjectList(getAllType());

	}
	
	/**
	 * 开始查询所有日志
	 */
	private void startQueryAllLog() {
		// Despite its name, this method runs the filtered search whenever the search toolbar is
		// visible.
		if (jToolBar2.isVisible()) {
			findLog();
		} else {
			refreshLogBtnActionPerformed(null);
		}
	}

	/**
	 * Creates and lays out the widgets. The combo and table models set here are placeholders that
	 * initModel replaces.
	 */
	private void initComponents()
	{
		
		jPanel4 = new JPanel();
		jToolBar1 = new JToolBar();
		refreshLogBtn = new JButton();
		jPanel3 = new JPanel();
		jButton2 = new JButton();
		jPanel6 = new JPanel();
		jToolBar2 = new JToolBar();
		jPanel5 = new JPanel();
		jLabel1 = new JLabel();
		jComboBox1 = new JComboBox<>();
		jLabel2 = new JLabel();
		jTextField1 = new JTextField();
		jDatePicker1 = new JDatePicker();
		jLabel3 = new JLabel();
		jDatePicker2 = new JDatePicker();
		jButton1 = new JButton();
		pagePane = new PaginationPanel();
		jPanel1 = new JPanel();
		jPanel2 = new JPanel();
		jScrollPane = new JScrollPane();
		logTableComp = new JTable();
		failPane = new FailedInfoPanel();
		waitPane = new WaitingPanel();
		emptyPane = new FailedInfoPanel();
		setLayout(new BorderLayout());
		jPanel4.setLayout(new BorderLayout());
		jToolBar1.setFloatable(false);
		jToolBar1.setRollover(true);
		refreshLogBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png")));
		refreshLogBtn.setText("\u5237\u65b0");
		refreshLogBtn.setFocusable(false);
		refreshLogBtn.setMargin(new Insets(2, 2, 2, 2));
		refreshLogBtn.setVerticalTextPosition(3);
		refreshLogBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				refreshLogBtnActionPerformed(evt);
			}
		});
		jToolBar1.add(refreshLogBtn);
		jPanel3.setOpaque(false);
		jToolBar1.add(jPanel3);
		jButton2.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/searchOpen.png")));
		jButton2.setText("\u5c55\u5f00\u67e5\u8be2");
		jButton2.setFocusable(false);
		jButton2.setMargin(new Insets(2, 2, 2, 2));
		jButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});
		jToolBar1.add(jButton2);
		// jToolBar1 holds the refresh button and the search toggle, with the transparent jPanel3
		// placed between them.
		jPanel4.add(jToolBar1, "North");
		jPanel6.setLayout(new BorderLayout());
		jToolBar2.setFloatable(false);
		jToolBar2.setRollover(true);
		jPanel5.setOpaque(false);
		jToolBar2.add(jPanel5);
		jLabel1.setText("\u6309");
		jToolBar2.add(jLabel1);
		jComboBox1.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		jComboBox1.setMaximumSize(new Dimension(59, 21));
		jToolBar2.add(jComboBox1);
		jLabel2.setText("\uff1a");
		jToolBar2.add(jLabel2);
		jTextField1.setText("jTextField1");
		jTextField1.setMaximumSize(new Dimension(100, 21));
		jTextField1.setMinimumSize(new Dimension(100, 21));
		jTextField1.setPreferredSize(new Dimension(100, 21));
		jToolBar2.add(jTextField1);
		jDatePicker1.setMaximumSize(new Dimension(100, 19));
		jDatePicker1.setMinimumSize(new Dimension(100, 19));
		jDatePicker1.setPreferredSize(new Dimension(100, 19));
		jToolBar2.add(jDatePicker1);
		jLabel3.setText("\u81f3");
		jToolBar2.add(jLabel3);
		jDatePicker2.setMaximumSize(new Dimension(100, 19));
		jDatePicker2.setMinimumSize(new Dimension(100, 19));
		jDatePicker2.setPreferredSize(new Dimension(100, 19));
		jToolBar2.add(jDatePicker2);
		jButton1.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/cg-search.png")));
		jButton1.setText("\u67e5\u8be2");
		jButton1.setFocusable(false);
		jButton1.setMargin(new Insets(2, 2, 2, 2));
		jButton1.setMaximumSize(new Dimension(59, 23));
		jButton1.setMinimumSize(new Dimension(59, 23));
		jButton1.setPreferredSize(new Dimension(59, 25));
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});
		jToolBar2.add(jButton1);
		// jPanel6 stacks the search toolbar at the top, the card area in the middle and the
		// pagination controls at the bottom.
		jPanel6.add(jToolBar2, "North");
		jPanel6.add(pagePane, "South");
		jPanel1.setLayout(new CardLayout());
		jPanel2.setLayout(new BorderLayout());
		jScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jScrollPane.setHorizontalScrollBarPolicy(31);
		jScrollPane.setVerticalScrollBarPolicy(22);
		logTableComp.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, { null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
		logTableComp.setSelectionMode(0);
		jScrollPane.setViewportView(logTableComp);
		jPanel2.add(jScrollPane, "Center");
		// These four names are the strings later passed to card.show; CardLayout ignores an
		// unknown name, so a misspelt one would leave the current card showing.
		jPanel1.add(jPanel2, "CONTENT");
		jPanel1.add(failPane, "FAIL");
		jPanel1.add(waitPane, "WAIT");
		jPanel1.add(emptyPane, "EMPTY");
		jPanel6.add(jPanel1, "Center");
		jPanel4.add(jPanel6, "Center");
		add(jPanel4, "Center");
	}

	/**
	 * Starts an unfiltered query for the current page, using the same offset formula as findLog.
	 * It also serves as the initial load and as the reload after the search bar closes; evt is
	 * never read, so those callers pass null.
	 */
	private void refreshLogBtnActionPerformed(ActionEvent evt) {
		TablePageSession page = pagePane.getPageSession();
		queryAllAgent.startQuery((page.getCurPageNum()-1)*page.getPageSize(), page.getPageSize());
	}

	/**
	 * Toggles the search toolbar. The button's label and icon are switched inside the two helper
	 * methods.
	 */
	private void jButton2ActionPerformed(ActionEvent evt) {
		boolean showBar = jToolBar2.isVisible();
		if (showBar) {
			hiddenToolBar2();
		} else {
			showToolBar2();
		}
	}

	/**
	 * Calls initPage(0) before findLog so the offset is computed from the reset session, not from
	 * the page the earlier listing had reached.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {
		pagePane.initPage(0);
		findLog();
	}

	/**
	 * Handles the unfiltered listing. onStarted disables refresh, the search toggle and paging and
	 * shows WAIT; success and failure both re-enable those controls.
	 */
	private QueryAllLogRangeAgentListener queryAllLis = new QueryAllLogRangeAgentListener() {
		public void onQuerySucceed(final List<USMSLog> list, final int totalCount, final int pageSize) {
			// The pagination, table and card updates are posted to the Swing event thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Passes the returned total and page size through initPageButKeepSession, the
					// variant that takes no page number.
					pagePane.initPageButKeepSession(totalCount, pageSize);
					logTableModel.setLogList(list);
					refreshLogBtn.setEnabled(true);
					jButton2.setEnabled(true);
					pagePane.setEnabled(true);
					card.show("CONTENT");
					waitPane.setIndeterminate(false);
					// Selects the first row only when the page has records, because an empty list
					// has no row 0 to select.
					if (!list.isEmpty()) {
						logTableComp.getSelectionModel().setSelectionInterval(0, 0);
					}
				}
			});	
		}

		public void onQueryFailed(int code, String msg) {
			refreshLogBtn.setEnabled(true);
			jButton2.setEnabled(true);
			pagePane.setEnabled(true);
			failPane.setFailedInfo(msg, code);
			card.show("FAIL");
		}

		public void onStarted() {
			pagePane.setEnabled(false);
			refreshLogBtn.setEnabled(false);
			jButton2.setEnabled(false);
			waitPane.setIndeterminate(true);
			card.show("WAIT");
			jScrollPane.getVerticalScrollBar().setValue(0);
		}
	};
	
	/**
	 * Switches every search-toolbar input together; the text field is made read-only rather than
	 * disabled.
	 */
	private void queryEnabledBtn(boolean bo) {
		jComboBox1.setEnabled(bo);
		jTextField1.setEditable(bo);
		jDatePicker1.setEnabled(bo);
		jDatePicker2.setEnabled(bo);
		jButton1.setEnabled(bo);
	}
	
	// 查询
	private QueryLogRangeBySearchAgentListener queryLis = new QueryLogRangeBySearchAgentListener() {
		// Unlike queryAllLis, success leaves refresh disabled, so refresh stays off while the
		// search bar is open. It comes back on only after hiddenToolBar2 reruns the listing and
		// the all-log listener handles the result.
		public void onQuerySuccess(final List<USMSLog> list, final int totalCount, final int pageSize) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					queryEnabledBtn(true);
					pagePane.setEnabled(true);	
					refreshLogBtn.setEnabled(false);
					pagePane.initPageButKeepSession(totalCount, pageSize);
					logTableModel.setLogList(list);
					if (!list.isEmpty()) {
						logTableComp.getSelectionModel().setSelectionInterval(0, 0);
					}
					card.show("CONTENT");
					waitPane.setIndeterminate(false);
					
				}
			});
		}

		// Failure re-enables the search inputs and paging but leaves refresh disabled, for the
		// same reason.
		public void onQueryFailed(int code, String msg) {
			failPane.setFailedInfo(msg, code);
			card.show("FAIL");
			queryEnabledBtn(true);
			pagePane.setEnabled(true);
		}

		@Override
		public void onStarted() {
			refreshLogBtn.setEnabled(false);
			pagePane.setEnabled(false);
			queryEnabledBtn(false);
			waitPane.setIndeterminate(true);
			card.show("WAIT");
			jScrollPane.getVerticalScrollBar().setValue(0);
		}
	};

	/**
	 * Lists the action types in display order with 'all' first; initModel loads this list into
	 * actionListModel.
	 */
	private List<UsmActionType> getAllType() {
		List<UsmActionType> list = new ArrayList<UsmActionType>();
		list.add(UsmActionType.all);
		list.add(UsmActionType.login);
		list.add(UsmActionType.logout);
		list.add(UsmActionType.changePwd);
		list.add(UsmActionType.sendPwd);
		list.add(UsmActionType.addUser); 
		list.add(UsmActionType.deleteUser);
		list.add(UsmActionType.updateUser);
		list.add(UsmActionType.updateUserPic);
		list.add(UsmActionType.authUser);
		list.add(UsmActionType.batchAuthUsers);
		list.add(UsmActionType.updateUserAuthMethod);
		list.add(UsmActionType.addOrganization);
		list.add(UsmActionType.deleteOrganization);
		list.add(UsmActionType.updateOrganization);
		list.add(UsmActionType.addView);
		list.add(UsmActionType.updateView);
		list.add(UsmActionType.deleteView);
		list.add(UsmActionType.addOrgViewNode);
		list.add(UsmActionType.updateOrgViewNode);
		list.add(UsmActionType.deleteOrgViewNode);
		list.add(UsmActionType.addRole);
		list.add(UsmActionType.deleteRole);
		list.add(UsmActionType.updateRole);
		list.add(UsmActionType.addUserGroup);
		list.add(UsmActionType.deleteUserGroup);
		list.add(UsmActionType.updateUserGroup);
		list.add(UsmActionType.addModule);
		list.add(UsmActionType.deleteModule);
		list.add(UsmActionType.updateModule);
		list.add(UsmActionType.addPermission);
		list.add(UsmActionType.deletePermission);
		list.add(UsmActionType.updatePermission);
		list.add(UsmActionType.importPermissionGroupAndPermission);

		list.add(UsmActionType.addPObject);
		list.add(UsmActionType.updatePObject);
		list.add(UsmActionType.deletePObject);
		list.add(UsmActionType.importPObject);
		list.add(UsmActionType.startSync);
		list.add(UsmActionType.syncConfig);
		list.add(UsmActionType.changeStatus);
		return list;
	}

	/**
	 * Loads the first listing; the constructor itself sends no query, so this must be called after
	 * construction.
	 */
	public void init() {
		refreshLogBtnActionPerformed(null);
	}

	/**
	 * Closing the search returns to the unfiltered listing: pagination is reset and the all-log
	 * query starts. The search inputs are then re-enabled, the column is set back to operate time
	 * and all entered values are cleared.
	 */
	private void hiddenToolBar2() {
		jButton2.setText("展开查询");
		jButton2.setIcon(new ImageIcon(getClass().getResource(
				"/com/mitavio/usm/client/res/searchOpen.png")));
		jToolBar2.setVisible(false);
		//重设页面
		pagePane.initPage(0);
		refreshLogBtnActionPerformed(null);
		queryEnabledBtn(true);
		jComboBox1.setSelectedIndex(0);
		jTextField1.setText("");
		jDatePicker1.setSelectedDate(null);
		jDatePicker2.setSelectedDate(null);
	}

	/**
	 * Opening the search only shows the bar and disables refresh. No query is sent until the
	 * search button is pressed, so the table keeps showing the unfiltered page.
	 */
	private void showToolBar2() {
		refreshLogBtn.setEnabled(false);
		jComboBox1.setSelectedIndex(0);
		jButton2.setText("收起查询");
		jButton2.setIcon(new ImageIcon(getClass().getResource(
				"/com/mitavio/usm/client/res/searchClose.png")));
		jToolBar2.setVisible(true);

	}

	// 不同的选择条件对日志作出不同的查询
	private LogSearchType setType() {
		// Builds the criteria from the combo index. Index 0 takes both picker dates, which findLog
		// has already checked through justTime. Indexes 1, 2 and 3 take the trimmed text as
		// operator ID, IP or result respectively.
		LogSearchType search = new LogSearchType();
		if (jComboBox1.getSelectedIndex() == 0) {
			Date start = this.jDatePicker1.getSelectedDate();
			search.setStartDate(start);
			Date end = this.jDatePicker2.getSelectedDate();
			search.setEndDate(end);
		} else if (jComboBox1.getSelectedIndex() == 1) {
			search.setOpertorID(jTextField1.getText().trim());
		} else if (jComboBox1.getSelectedIndex() == 2) {
			search.setOpertorIP(jTextField1.getText().trim());
		} else if (jComboBox1.getSelectedIndex() == 3) {
			search.setOpertorResult(jTextField1.getText().trim());
		}
		// The selected column type is always set, so the receiver can tell which criterion
		// applies. The cast holds because initModel fills the combo with LogColunmComboBoxType
		// values.
		search.setType((LogColunmComboBoxType) jComboBox1.getSelectedItem());
		return search;
	}

	// 校验查询的开始时间与结束时间
	private boolean justTime() {
		// The checks run in order and stop at the first failure, each showing its own error
		// dialog: start missing, end missing, either date later than now, then start after end.
		// For example, a start one day later than the end, with both in the past, passes the first
		// three checks and fails the last.
		boolean justTime = true;
		Date start = this.jDatePicker1.getSelectedDate();
		Date end = this.jDatePicker2.getSelectedDate();
		Date nowDate = new Date();
		if (this.jDatePicker1.getSelectedDate() == null) {
			UIUtilities.errorDlg(this, "请输入开始时间!");
			justTime = false;
			return justTime;
		}
		if (this.jDatePicker2.getSelectedDate() == null) {
			UIUtilities.errorDlg(this, "请输入结束时间!");
			justTime = false;
			return justTime;
		}
		if (start.after(nowDate) || end.after(nowDate)) {
			UIUtilities.errorDlg(this, "开始时间或结束时间不能大于当前时间!");
			justTime = false;
			return justTime;
		}
		// Equal start and end pass, because after returns false for equal dates.
		if (start.after(end)) {
			UIUtilities.errorDlg(this, "开始时间不能大于结束时间!");
			justTime = false;
			return justTime;
		}
		return justTime;
	}
	
	/**
	 * The card wrapper is created here rather than in a field initializer because jPanel1 is only
	 * built in initComponents.
	 */
	private void initUI() {
		jPanel4.setBorder(new IconLabelBorder(getClass().getResource(
				"/com/mitavio/usm/client/res/log-list.png"), "日志列表"));
		emptyPane.setIcon(null);
		emptyPane.setInfoFont(new Font("宋体", 0, 14));
		emptyPane.setInfoForegroundColor(infoColor);
		card = new CardLayoutWrapper(jPanel1); // 卡片布局
	}
	
	private FailedInfoPanel emptyPane;
	private FailedInfoPanel failPane;
	private JButton jButton1;
	private JButton jButton2;
	private JComboBox jComboBox1;
	private JDatePicker jDatePicker1;
	private JDatePicker jDatePicker2;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JScrollPane jScrollPane;
	private JTextField jTextField1;
	private JToolBar jToolBar1;
	private JToolBar jToolBar2;
	private JTable logTableComp;
	private PaginationPanel pagePane;
	private JButton refreshLogBtn;
	private WaitingPanel waitPane;
}
