// Stand-in for the maker's UI library (not available): first / previous / next / last page buttons
// with a page number field.
package com.mitavio.ui.pagination;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The buttons and the page field change the session's current page and then tell the listeners,
 * which load that page and report the total back through initPageButKeepSession.
 */
public class PaginationPanel extends JPanel {

    private static final int DEFAULT_PAGE_SIZE = 20;

    private final TablePageSession session = new TablePageSession(DEFAULT_PAGE_SIZE);
    private final List<PaginationListener> listeners = new ArrayList<PaginationListener>();
    private final JButton firstBtn = new JButton("|<");
    private final JButton prevBtn = new JButton("<");
    private final JButton nextBtn = new JButton(">");
    private final JButton lastBtn = new JButton(">|");
    private final JTextField pageField = new JTextField(3);
    private final JLabel pageCountLabel = new JLabel();
    private final JLabel totalLabel = new JLabel();

    public PaginationPanel() {
        super(new FlowLayout(FlowLayout.RIGHT, 4, 2));
        for (JButton b : new JButton[]{firstBtn, prevBtn, nextBtn, lastBtn}) {
            b.setMargin(new Insets(1, 4, 1, 4));
            b.setFocusable(false);
        }
        add(totalLabel);
        add(firstBtn);
        add(prevBtn);
        add(pageField);
        add(pageCountLabel);
        add(nextBtn);
        add(lastBtn);
        pageField.setHorizontalAlignment(JTextField.CENTER);

        firstBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                goPage(1);
            }
        });
        prevBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                goPage(session.getCurPageNum() - 1);
            }
        });
        nextBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                goPage(session.getCurPageNum() + 1);
            }
        });
        lastBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                goPage(session.getPageCount());
            }
        });
        pageField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    goPage(Integer.parseInt(pageField.getText().trim()));
                } catch (NumberFormatException ex) {
                    refreshView();
                }
            }
        });
        refreshView();
    }

    private void goPage(int page) {
        int target = Math.max(1, Math.min(page, session.getPageCount()));
        if (target == session.getCurPageNum()) {
            refreshView();
            return;
        }
        session.setCurPageNum(target);
        refreshView();
        for (PaginationListener l : new ArrayList<PaginationListener>(listeners)) {
            l.onPageChanged(session);
        }
    }

    private void refreshView() {
        int cur = session.getCurPageNum();
        int count = session.getPageCount();
        boolean en = isEnabled();
        pageField.setText(String.valueOf(cur));
        pageCountLabel.setText("/ " + count);
        totalLabel.setText("\u5171 " + session.getTotalCount() + " \u6761");
        firstBtn.setEnabled(en && cur > 1);
        prevBtn.setEnabled(en && cur > 1);
        nextBtn.setEnabled(en && cur < count);
        lastBtn.setEnabled(en && cur < count);
        pageField.setEnabled(en && count > 1);
    }

    /** Starts over at page 1 with the given total and the current page size. */
    public void initPage(long totalCount) {
        initPage(totalCount, session.getPageSize());
    }

    /** Starts over at page 1 with the given total and page size. */
    public void initPage(long totalCount, int pageSize) {
        session.setPageSize(pageSize);
        session.setTotalCount(totalCount);
        session.setCurPageNum(1);
        refreshView();
    }

    /** Sets the total but stays on the current page (moved back if the total shrank). */
    public void initPageButKeepSession(long totalCount) {
        initPageButKeepSession(totalCount, session.getPageSize());
    }

    public void initPageButKeepSession(long totalCount, int pageSize) {
        int cur = session.getCurPageNum();
        session.setPageSize(pageSize);
        session.setTotalCount(totalCount);
        session.setCurPageNum(cur);
        refreshView();
    }

    public TablePageSession getPageSession() {
        return session;
    }

    public void addPaginationListener(PaginationListener l) {
        listeners.add(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refreshView();
    }
}
