/*
 * A Swing panel that lists every organization fetched by a QueryAllOrgAgent and switches a card
 * layout between the list, a waiting view and a failure view. The refresh button, or refresh(),
 * clears the linked user-management panel's search field and starts a query. The agent's listener
 * then drives the UI: it shows waiting cards, and on success it stores the list with the "ROOT"
 * organization moved to the front. getAllOrgList and getOrderedToQueryOrgs both derive their
 * results from that stored list. setUmp should be called before any query starts, because
 * onStartQuery reaches into the user-management panel without a null check.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.FailureInfoPanel;
import com.mitavio.ui.WaitingPanel;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.ui.util.CardLayoutWrapper;
import com.mitavio.usm.client.renderer.AllOrgListRenderer;
import com.mitavio.usm.client.service.async.agent.QueryAllOrgAgent;
import com.mitavio.usm.client.service.async.listener.QueryOrgAgentListener;
import com.mitavio.usm.model.USMSOrganization;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

public class AllOrgListPanel extends JPanel {

    private QueryAllOrgAgent getAllOrgAgent = null;
    private CardLayoutWrapper cardPanel = null;
    /**
     * Holds the list object from the last successful fetch, reordered in place so that "ROOT", if
     * present, is at index 0; it stays null until a fetch succeeds.
     */
    private List<USMSOrganization> orgList = null;
    private List<USMSOrganization> allOrgList = null;
    private AllOrgListRenderer renderer = new AllOrgListRenderer();
    private SimpleObjectListModel<USMSOrganization> listModel = new SimpleObjectListModel<USMSOrganization>();
    private UserMgmtPanel ump = null;

    /**
     * initComponents must run first, because initUI wraps jPanel1 and initModel configures jList1,
     * and both are created there.
     */
    public AllOrgListPanel() {
        initComponents();
        initUI();
        initModel();
        initAgentListener();

    }

    public void setUmp(UserMgmtPanel ump) {
        this.ump = ump;
    }

    public CardLayoutWrapper getCardPanel() {
        return cardPanel;
    }

    public List<USMSOrganization> getAllOrgList() {
        // Copies the list so that removing the first element leaves orgList intact; with no fetch
        // yet, the result is an empty list.
        allOrgList = orgList == null ? new ArrayList<USMSOrganization>() : new ArrayList<USMSOrganization>(orgList);
        if (!allOrgList.isEmpty()) {
            // Drops index 0, which is the root organization when the fetch contained one, so
            // [ROOT, A, B] becomes [A, B]; without "ROOT" the first organization is dropped
            // instead.
            allOrgList.remove(0);
        }
        return allOrgList;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList<>();
        failureInfoPanel1 = new com.mitavio.ui.FailureInfoPanel();
        waitingPanel1 = new com.mitavio.ui.WaitingPanel();
        jToolBar1 = new JToolBar();
        refreshBtn = new JButton();

        setLayout(new BorderLayout());

        jPanel1.setLayout(new CardLayout());

        jScrollPane1.setViewportView(jList1);

        // These card names are the same strings later passed to cardPanel.show, so they must stay
        // in step.
        jPanel1.add(jScrollPane1, "CONTENT");
        jPanel1.add(failureInfoPanel1, "FAILED");
        jPanel1.add(waitingPanel1, "WAIT");

        add(jPanel1, BorderLayout.CENTER);

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        refreshBtn.setIcon(new ImageIcon(getClass().getResource("/com/mitavio/usm/client/res/refresh.png"))); // NOI18N
        refreshBtn.setText("刷新");
        refreshBtn.setFocusable(false);
        refreshBtn.setMargin(new Insets(2, 2, 2, 2));
        refreshBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        refreshBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshBtnActionPerformed(evt);
            }
        });
        jToolBar1.add(refreshBtn);

        add(jToolBar1, BorderLayout.NORTH);
    }

    private void refreshBtnActionPerformed(ActionEvent evt) {
        // refresh() passes a null event, so the event is never read here.
        if (ump != null) {
            ump.getSearchUserTxtFd().setText("");
        }
        getAllOrgAgent.startQuery();
    }

    public List<String> getOrderedToQueryOrgs() {
        List<String> ids = new ArrayList<>();
        if (orgList != null) {
            // Sorts a copy, so orgList keeps the root organization first.
            List<USMSOrganization> sorted = new ArrayList<USMSOrganization>(orgList);
            // Sorting uses USMSOrganization's own natural ordering, not the root-first order shown
            // in the list.
            Collections.sort(sorted);
            for (USMSOrganization o : sorted) {
                ids.add(o.getId());
            }
        }
        return ids;
    }

    public void refresh() {
        refreshBtnActionPerformed(null);
    }

    public void addJListLis(ListSelectionListener lis) {
        if (lis != null) {
            jList1.getSelectionModel().addListSelectionListener(lis);
        }
    }

    public JList getjList1() {
        return jList1;
    }

    private void initUI() {
        cardPanel = new CardLayoutWrapper(jPanel1);
    }

    private void initAgentListener() {
        getAllOrgAgent = new QueryAllOrgAgent();
        getAllOrgAgent.addListener(getAllOrgLis);
    }
    private QueryOrgAgentListener getAllOrgLis = new QueryOrgAgentListener() {
        public void onStartQuery() {
            refreshBtn.setEnabled(false);
            // Here ump is used without a null check, unlike in refreshBtnActionPerformed.
            ump.getCard4table().show("WAIT");
            ump.getCard4userinfo().show("WAIT");
            ump.setUserEditToolbarEnable(false);
            cardPanel.show("WAIT");
        }

        public void onFetchedResult(final List<USMSOrganization> orgs) {
            // The result is applied on the Swing event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // This keeps a reference to the agent's list, so the reordering below also
                    // changes the caller's list.
                    orgList = orgs;
                    if (orgs != null && !orgs.isEmpty()) {
                        // move the root organization to the front of the list
                        for (USMSOrganization org : orgs) {
                            if (org.getId().equals("ROOT")) {
                                orgList.remove(org);
                                orgList.add(0, org);
                                // Leaving the loop right after the change matters, because orgList
                                // and orgs are the same list and continuing the iteration would
                                // hit a concurrent-modification failure.
                                break;
                            }
                        }
                    }
                    listModel.setObjectList(orgList);
                    if (orgs != null && !orgs.isEmpty()) {
                        // Selecting the first row fires any listeners added through addJListLis,
                        // with the root organization first.
                        jList1.setSelectedIndex(0);
                    }
                    cardPanel.show("CONTENT");
                    jList1.setEnabled(false);
                }
            });

        }

        // This re-enables refresh so that the user can retry, and it shows the message and code
        // from the agent on the failure card.
        public void onFetchResultFailed(String msg, int code) {
            refreshBtn.setEnabled(true);
            failureInfoPanel1.setFailedInfo(msg, code);
            cardPanel.show("FAILED");
        }
    };

    private void initModel() {
        jList1.setModel(listModel);
        jList1.setCellRenderer(renderer);
    }

    public JButton getRefreshBtn() {
        return refreshBtn;
    }

    private com.mitavio.ui.FailureInfoPanel failureInfoPanel1;
    private JList jList1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JToolBar jToolBar1;
    private JButton refreshBtn;
    private com.mitavio.ui.WaitingPanel waitingPanel1;
}
