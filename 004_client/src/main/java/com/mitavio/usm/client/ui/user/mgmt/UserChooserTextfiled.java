/*
 * Keeps a list of chosen users in step with the field's text and offers matches for the word being
 * typed. Each edit restarts a 500 ms timer; when it runs out, the text after the last comma goes
 * to SearchUserAgent, whose listener fills the popup list, adds further pages when the list is
 * scrolled to the bottom, and ignores answers to any query that is no longer the newest. Choosing
 * a row rebuilds the text from selectedUsers. The caret and delete handlers act on whole names,
 * and resetingTxf and resetingCaret stop that rebuild from re-entering them.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.NProcessingPanel;
import com.mitavio.ui.model.SimpleObjectListModel;
import com.mitavio.usm.client.service.async.agent.SearchUserAgent;
import com.mitavio.usm.client.service.async.listener.SearchUserAgentListener;
import com.mitavio.usm.model.USMSUser;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text field that holds the chosen users as comma-separated names, for example "Ann,Bob,". While
 * typing, it shows a popup list of matches in the window's layered pane. Each name is tracked by
 * its character offsets so that a name is always selected and deleted as a whole.
 */
public class UserChooserTextfiled extends JTextField {

    /**
     * Number of users asked for per request; a page shorter than this is taken as the last one.
     */
    private int pageSize = 10;
    JScrollPane jsp = new JScrollPane();
    private JList jList1 = new JList();
    private SimpleObjectListModel<USMSUser> listModel = new SimpleObjectListModel<USMSUser>();
    /**
     * True while the popup scroll pane sits in the layered pane; showList and hideList check it so
     * the pane is added or removed only once.
     */
    private boolean listShowed = false;
    private SearchUserAgent searchUserAgent = new SearchUserAgent();
    /**
     * Offset of the next page: startSearch resets it to 0 and onSucceed adds each page's size, so
     * startSearchMore continues where the last page stopped.
     */
    private int userCount = 0;
    /**
     * Set from the size of the last page received; the scroll listener asks for more only while it
     * is true.
     */
    private boolean hasMore = true;
    private static Map<String, List<USMSUser>> firstPageMapCache = new HashMap<String, List<USMSUser>>();
    /**
     * Countdown in milliseconds shared by the timer thread and delayAndSearch, which sets it back
     * to 500 to postpone a running timer.
     */
    private long delayTime = 500;
    private Thread delayThread = null;
    /**
     * Name given to the placeholder row added while a query runs; the renderer draws a progress
     * panel instead of text for it.
     */
    private static final String FOR_WAIT_NODE_FAKE_USER_NAME = "FOR_WAIT_NODE_FAKE_USER_NAME";
    /**
     * Set when a further page is requested and cleared when the current query answers, so repeated
     * scroll events at the bottom send one request.
     */
    private boolean fetchingMore = false;
    /**
     * Set while resetTxfText replaces the text, so the document handlers ignore the events that
     * replacement fires.
     */
    private boolean resetingTxf = false;
    /**
     * Set while the caret listener changes the selection or resetTxfText runs, so the caret events
     * these cause are not handled again.
     */
    private boolean resetingCaret = false;
    /**
     * Chosen users in the order they appear in the text, each with its offsets.
     */
    private List<UserInTxf> selectedUsers = new ArrayList<UserInTxf>();
    /**
     * Chosen users touched by the current caret selection, refilled on every caret update;
     * removeUpdate drops these names together.
     */
    private List<UserInTxf> selectedUsersInTxf = new ArrayList<UserInTxf>();
    /**
     * Application-wide mouse listener that closes the popup on clicks outside the field and popup;
     * registered only between addNotify and removeNotify.
     */
    private AWTEventListener outsideClickListener;

    public UserChooserTextfiled() {
        jList1.setCellRenderer(new ProgressListRender());
        jList1.setModel(listModel);
        getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                System.out.println("insertUpdate");
                // Text set by resetTxfText is not typing, so it opens no popup and starts no
                // search.
                if (resetingTxf) {
                    return;
                }
                // Typing opens and empties the popup and restarts the debounce timer; results
                // arrive later through searchUserAgentListener.
                showList();
                listModel.clear();
                delayAndSearch();

            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                System.out.println("removeUpdate");
                if (resetingTxf) {
                    return;
                }
                // Names under the selection when the deletion happened leave both lists; the
                // remaining names get new offsets and the text is rebuilt from them.
                if (!selectedUsersInTxf.isEmpty()) {
                    Iterator<UserInTxf> iter = selectedUsersInTxf.iterator();
                    while (iter.hasNext()) {
                        UserInTxf uit = iter.next();
                        selectedUsers.remove(uit);
                        iter.remove();
                    }

                    recaculateUserPosition();


                    // Swing does not allow changing a document from inside its own listener, so
                    // the rebuild is posted to run after this event.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            resetTxfText();
                        }
                    });

                }
                // A deletion that reaches into the last name removes that user. Example:
                // "Ann,Bob," has Bob at 4 to 7 and length 8; one backspace leaves length 7, and 7
                // <= 7, so Bob is removed and the text becomes "Ann,".
                if (!selectedUsers.isEmpty()) {
                    int end = getText().length();
                    System.out.println(end);
                    final UserInTxf uit = selectedUsers.get(selectedUsers.size() - 1);
                    System.out.println(uit.endWithoutComma);
                    if (end <= uit.endWithoutComma) {
                        selectedUsers.remove(uit);
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                resetTxfText();
                            }
                        });
                    }
                }
                // A search is scheduled in every case; once a rebuild has left the text ending in
                // a comma, startSearch finds an empty keyword and sends nothing.
                showList();
                listModel.clear();
                delayAndSearch();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                System.out.println("changedUpdate");
                if (resetingTxf) {
                    return;
                }
                showList();
                listModel.clear();
                delayAndSearch();
            }
        });

        JScrollBar bar = jsp.getVerticalScrollBar();
        bar.addAdjustmentListener(new AdjustmentListener() {

            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                Adjustable adj = e.getAdjustable();
                int val = adj.getValue();
                int visAmout = adj.getVisibleAmount();
                int max = adj.getMaximum();

                // Returns unless the view reaches the end. Value 0 with the view at the end means
                // all rows fit, which asks for nothing. Example: maximum 200 and visible amount
                // 100 fetch at value 100 but not at 99.
                if ((val + visAmout < max) || val == 0) {
                    return;
                }

                if (fetchingMore) {
                    return;
                }
                System.out.println("hasmore:" + hasMore + " valvis:" + val + "," + visAmout + " max:" + max);
                if (hasMore) {
                    fetchingMore = true;
                    startSearchMore();
                }
            }
        });

        searchUserAgent.addListener(searchUserAgentListener);


        jList1.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() >= 2) {
                    selectUserInList();
                }
            }
        });


        // Widens any caret or selection that touches a chosen name so it covers every touched name
        // whole, from the lowest start to the highest end.
        addCaretListener(new CaretListener() {

            @Override
            public void caretUpdate(CaretEvent e) {
                if (resetingCaret) {
                    return;
                }
                // select below moves the caret and calls this listener again; the flag makes that
                // call return at once.
                resetingCaret = true;
                int dot = e.getDot();
                int mark = e.getMark();
                List<Integer> p1s = new ArrayList<Integer>();
                List<Integer> p2s = new ArrayList<Integer>();
                selectedUsersInTxf.clear();
                for (UserInTxf uit : selectedUsers) {

                    // A name is skipped only when dot and mark both lie before its start or both
                    // lie after its end. Example with "Ann,Bob,": a caret at 5 misses Ann (0 to 3)
                    // but touches Bob (4 to 7), so 4 to 7 is selected.
                    boolean noIntersect = (dot < uit.startWithComma && mark < uit.startWithComma)
                            || (dot > uit.endWithoutComma && mark > uit.endWithoutComma);
                    if (noIntersect) {
                        continue;
                    }
                    p1s.add(uit.startWithComma);
                    p2s.add(uit.endWithoutComma);
                    selectedUsersInTxf.add(uit);
                }
                // Both stay -1 when no name is touched, and the selection is then left as the user
                // made it.
                int start = -1;
                int end = -1;
                for (Integer p1 : p1s) {
                    if (start == -1) {
                        start = p1;
                    } else {
                        start = start < p1 ? start : p1;
                    }
                }
                for (Integer p2 : p2s) {
                    if (end == -1) {
                        end = p2;
                    } else {
                        end = end < p2 ? p2 : end;
                    }
                }
                if (start != -1 && end != -1) {
                    select(start, end);
                }
                resetingCaret = false;
            }
        });
        // The popup lives in the layered pane, not inside this field, so it is repositioned
        // whenever the field or any ancestor moves or resizes.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                resetListLocation();
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                resetListLocation();
            }
        });


        addHierarchyBoundsListener(new HierarchyBoundsListener() {

            @Override
            public void ancestorMoved(HierarchyEvent e) {
                resetListLocation();
            }

            @Override
            public void ancestorResized(HierarchyEvent e) {
                resetListLocation();
            }
        });



        InputMap inMap = getInputMap();
        ActionMap actionMap = getActionMap();
        // Down moves focus into the popup and the highlight one row further; with no row
        // highlighted only focus moves, and on the last row the highlight stays put.
        inMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "DOWN");
        actionMap.put("DOWN", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                jList1.requestFocus();
                int idx = jList1.getSelectedIndex();
                if (idx >= 0 && listModel.getObjectList().size() > idx + 1) {
                    jList1.getSelectionModel().setSelectionInterval(idx + 1, idx + 1);

                }
            }
        });

        // Enter, in the field or in the popup, closes the popup and adds the highlighted user.
        inMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        actionMap.put("ENTER", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                hideList();
                selectUserInList();
            }
        });


        InputMap listInMap = jList1.getInputMap();
        ActionMap listActionMap = jList1.getActionMap();
        listInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        listActionMap.put("ENTER", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                hideList();
                selectUserInList();
            }
        });
        // Backspace in the popup returns focus to the field and drops the last character; that
        // setText runs the document handlers, which may remove the last name and restart the
        // search.
        listInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "BACK_SPACE");
        listActionMap.put("BACK_SPACE", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                requestFocus();
                if (!getText().isEmpty()) {
                    setText(getText().substring(0, getText().length() - 1));
                }
            }
        });
        // A click elsewhere never reaches this field, so every mouse event in the application is
        // watched; clicks on the field or inside the popup are ignored.
        outsideClickListener = new AWTEventListener() {

            @Override
            public void eventDispatched(AWTEvent event) {
                MouseEvent e = (MouseEvent) event;
                if (e.getID() == MouseEvent.MOUSE_CLICKED) {
                    if (e.getComponent() != UserChooserTextfiled.this
                            && !SwingUtilities.isDescendingFrom(e.getComponent(), jsp)) {
                        hideList();
                        // With no user chosen yet, a click away adds the highlighted row, if any;
                        // selectUserInList also rewrites the text from the chosen list, so a
                        // half-typed word is cleared even with nothing highlighted.
                        if (selectedUsers.isEmpty()) {
                            selectUserInList();
                        }
                    }
                }

            }
        };
    }

    /**
     * Registers the outside-click listener once the field is displayable; removeNotify unregisters
     * it, so the toolkit does not keep it after the field leaves its window.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        Toolkit.getDefaultToolkit().addAWTEventListener(outsideClickListener, AWTEvent.MOUSE_EVENT_MASK);
    }

    @Override
    public void removeNotify() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(outsideClickListener);
        super.removeNotify();
    }

    /**
     * Lays the chosen names end to end with one comma after each, matching what resetTxfText
     * writes. Example: Ann then Bob gives Ann 0 to 3 and Bob 4 to 7.
     */
    private void recaculateUserPosition() {
        int start = 0;
        for (UserInTxf uit : selectedUsers) {
            uit.startWithComma = start;
            uit.endWithoutComma = uit.user.getName().length() + start;
            start = uit.endWithoutComma + 1;
        }
    }

    /**
     * Appends the highlighted user after the last name's comma unless an equal user is already
     * chosen; the text is rebuilt even with nothing highlighted, which removes the typed keyword.
     */
    private void selectUserInList() {
        int idx = jList1.getSelectedIndex();
        if (idx >= 0) {
            USMSUser selectedUser = listModel.get(idx);
            int start;
            if (selectedUsers.isEmpty()) {
                start = 0;
            } else {
                start = selectedUsers.get(selectedUsers.size() - 1).endWithoutComma + 1;
            }
            UserInTxf uit = new UserInTxf();
            uit.startWithComma = start;
            uit.endWithoutComma = selectedUser.getName().length() + start;
            uit.user = selectedUser;
            boolean aleadyAdded = false;
            for (UserInTxf uit2 : selectedUsers) {
                if (uit2.equals(uit)) {
                    aleadyAdded = true;
                }
            }
            if (!aleadyAdded) {
                selectedUsers.add(uit);
            }
        }
        resetTxfText();
        hideList();
    }

    /**
     * Returns a new list of the chosen users in text order; changing it leaves the field's own
     * lists alone.
     */
    public List<USMSUser> getSelectedUsers() {
        List<USMSUser> n = new ArrayList<USMSUser>();
        for (UserInTxf uit : selectedUsers) {
            n.add(uit.user);
        }
        return n;
    }

    /**
     * Debounce: while the timer thread is alive, each edit resets the countdown to 500 ms. The
     * search therefore starts about 500 ms after the last edit, counted in 100 ms steps. The
     * search is handed from the timer thread to the event thread.
     */
    private void delayAndSearch() {
        if (delayThread != null && delayThread.isAlive()) {
            //还在计时中,归零.
            delayTime = 500;
        } else {//计时已经结束.
            delayThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    // Example: five 100 ms sleeps take the count from 500 to 0; an edit after
                    // three of them sets it back to 500, so five more sleeps follow.
                    delayTime = 500;
                    while (delayTime > 0) {
                        delayTime = delayTime - 100;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            startSearch();
                        }
                    });
                }
            });
            delayThread.start();
        }

    }

    /**
     * A fresh query id makes the listener ignore earlier queries, and userCount restarts at 0 for
     * the first page. Example: "Ann,Bo" searches "Bo", while "Ann," gives an empty keyword and
     * sends nothing.
     */
    private void startSearch() {
        listModel.clear();
        lastQueryId = UUID.randomUUID().toString();
        String allText = getText().trim();

        int idx = allText.lastIndexOf(",");
        String keywords = null;
        if (idx < 0) {
            keywords = allText;
        } else {
            keywords = allText.substring(idx + 1);
        }
        System.out.println("keywords:" + keywords);
        if (keywords.isEmpty()) {
            System.out.println("empty");
            return;
        }

        userCount = 0;

        searchUserAgent.startSearch(keywords, userCount, pageSize, lastQueryId);

    }

    /**
     * Asks for the next page of the same keyword from offset userCount; onSucceed appends it. A
     * new query id is taken, so any answer still pending for the previous page is dropped.
     */
    private void startSearchMore() {
        lastQueryId = UUID.randomUUID().toString();
        String allText = getText().trim();
        int idx = allText.lastIndexOf(",");
        String keywords = null;
        if (idx < 0) {
            keywords = allText;
        } else {
            keywords = allText.substring(idx + 1);
        }

        System.out.println("keywords:" + keywords);
        if (keywords.isEmpty()) {
            return;
        }
        searchUserAgent.startSearch(keywords, userCount, pageSize, lastQueryId);
    }

    /**
     * Takes the popup out of the layered pane and repaints the root pane so the area it covered is
     * redrawn.
     */
    private void hideList() {
        if (!listShowed) {
            return;
        }
        // Uses the root pane of whatever window holds the field.
        JRootPane rootPane = SwingUtilities.getRootPane(this);
        if (rootPane == null) {
            return;
        }
        JLayeredPane lp = rootPane.getLayeredPane();

        lp.remove(jsp);
        rootPane.repaint();
        listShowed = false;
    }

    private void showList() {

        if (listShowed) {
            return;
        }
        // Without a root pane the field is in no window yet; nothing is shown and listShowed stays
        // false.
        JRootPane rootPane = SwingUtilities.getRootPane(this);
        if (rootPane == null) {
            return;
        }
        listShowed = true;
        JLayeredPane lp = rootPane.getLayeredPane();
        // The loop stops at the first child whose layer is below Integer.MAX_VALUE, so i becomes
        // that child's layer and the popup is added with one more than it.
        int i = Integer.MAX_VALUE;
        for (Component c : lp.getComponents()) {
            int layer = lp.getLayer(c);
            if (layer < i) {
                i = layer;
                break;
            }
        }
        jsp.setViewportView(jList1);//必须得每次都重新设置,否则显示不了.
        lp.add(jsp, i + 1);
        resetListLocation();
    }

    /**
     * Writes each chosen name plus a comma, e.g. "Ann,Bob,"; the flags keep setText's events from
     * starting a search or widening the selection.
     */
    private void resetTxfText() {
        resetingTxf = true;
        resetingCaret = true;
        StringBuilder newTxfTextSb = new StringBuilder();
        String newTxfText = "";
        for (UserInTxf uit : selectedUsers) {
            newTxfTextSb.append(uit.user.getName()).append(",");
        }
        newTxfText = newTxfTextSb.toString();
        setText(newTxfText);
        resetingCaret = false;
        resetingTxf = false;
    }

    /**
     * Places the popup just below the field, in coordinates relative to the layered pane. The
     * width is at least 300 and the height is fixed at 100. Example: a 200-wide field gives a
     * 300-wide popup.
     */
    private void resetListLocation() {
        if (!listShowed) {
            return;
        }
        Point rootPaneOrigin = getRootPane().getLayeredPane().getLocationOnScreen();
        Point myComp2Origin = getLocationOnScreen();
        Point myComp2RelativeOrigin = new Point(
                (int) (myComp2Origin.getX() - rootPaneOrigin.getX()), (int) (myComp2Origin.getY() - rootPaneOrigin.getY()));

        jsp.setLocation(myComp2RelativeOrigin.x, myComp2RelativeOrigin.y + getHeight());
        int witdh = getWidth() < 300 ? 300 : getWidth();
        jsp.setSize(witdh, 100);
        jsp.revalidate();
        jsp.repaint();
    }

    /**
     * Draws the placeholder row as a panel with an indeterminate progress bar and a loading label,
     * and every other row as the default label; each value is cast to USMSUser, so the model must
     * hold only users.
     */
    class ProgressListRender extends DefaultListCellRenderer {

        JPanel jp = null;

        public ProgressListRender() {
            jp = new JPanel();
           NProgressPanelInList nppil = new NProgressPanelInList();
            nppil.setIndeterminate(true);
            jp.add(nppil);
            jp.add(new JLabel("数据加载中"));
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            USMSUser v = (USMSUser) value;

            if (FOR_WAIT_NODE_FAKE_USER_NAME.equals(v.getName())) {
                return jp;
            }

            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }
    
    /**
     * A cell renderer is painted through the list rather than shown itself, so this panel reports
     * itself displayable and turns its repaint requests into repaints of the list.
     */
    class NProgressPanelInList extends NProcessingPanel{

        @Override
        public boolean isDisplayable() {
            return true;
        }

        @Override
        public void repaint() {
            jList1.repaint();
        }
        
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Takes effect from the next request, including the last-page test in onSucceed.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    /**
     * Id of the newest query; answers with any other id only get their placeholder row removed.
     */
    private String lastQueryId = "";
    private SearchUserAgentListener searchUserAgentListener = new SearchUserAgentListener() {

        // The placeholder row carries the query id as its id, so the answer to this query can find
        // and remove it.
        @Override
        public void onStart(String queryId) {
            USMSUser user = new USMSUser();
            user.setId(queryId);
            user.setName(FOR_WAIT_NODE_FAKE_USER_NAME);
            listModel.add(user);
            System.out.println("start");
        }

        @Override
        public void onSucceed(String queryId, List<USMSUser> users) {
            // A probe user with the same id looks up the placeholder; it is removed even for stale
            // answers, so no progress row is left behind.
            USMSUser user = new USMSUser();
            user.setId(queryId);

            int selectIdx = jList1.getSelectedIndex();
            int idx = listModel.getObjectList().indexOf(user);
            if (idx >= 0) {
                listModel.remove(idx);
            }

            // Answers to an older query stop here, so fast typing cannot mix results for different
            // keywords.
            if (!lastQueryId.equals(queryId)) {
                return;
            }

            int size = users.size();
            userCount += size;

            // Example: with pageSize 10, a page of 10 results leaves hasMore true and a page of 7
            // makes it false.
            if (size < pageSize) {
                hasMore = false;
            } else {
                hasMore = true;
            }

            fetchingMore = false;
            if (users.size() > 0) {
                listModel.appendObjectList(users);

            }
            // Highlights the first row only when nothing was highlighted, so loading a further
            // page keeps the user's highlight.
            if (selectIdx < 0 && listModel.getObjectList().size() > 0) {
                jList1.getSelectionModel().setSelectionInterval(0, 0);
            }
            System.out.println("succeed");
        }

        @Override
        public void onFailed(String queryId, int errCode, String errMsg) {
            USMSUser user = new USMSUser();
            user.setId(queryId);
            int idx = listModel.getObjectList().indexOf(user);
            if (idx >= 0) {
                listModel.remove(idx);
            }
            // Only a failure of the current query clears fetchingMore, letting a later scroll to
            // the bottom retry; hasMore is left unchanged.
            if (lastQueryId.equals(queryId)) {
                fetchingMore = false;
            }
            System.out.println("failed");
        }
    };


    /**
     * Offsets of one chosen name: startWithComma is its first character, just after the previous
     * name's comma, and endWithoutComma is just past its last character. equals and hashCode use
     * only the user, so the duplicate check and list removal ignore offsets.
     */
    private class UserInTxf {

        int startWithComma = -1;
        int endWithoutComma = -1;
        USMSUser user = null;

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final UserInTxf other = (UserInTxf) obj;
            if (this.user != other.user && (this.user == null || !this.user.equals(other.user))) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 5;
            hash = 59 * hash + (this.user != null ? this.user.hashCode() : 0);
            return hash;
        }
    }
}
