// Stand-in for the maker's UI library (not available): a date field with a month calendar popup.
package com.mitavio.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The text field takes dates typed as yyyy-MM-dd; the button opens a calendar to pick one. An empty
 * or unparsable field means no date.
 */
public class JDatePicker extends JPanel {

    private static final String PATTERN = "yyyy-MM-dd";

    private final JTextField textField = new JTextField();
    private final JButton popupBtn = new JButton("\u25BE");
    private final JPopupMenu popup = new JPopupMenu();
    private final JPanel daysPanel = new JPanel(new GridLayout(0, 7));
    private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
    private final Calendar shownMonth = Calendar.getInstance();
    private Date selectedDate = null;
    private boolean updating = false;

    public JDatePicker() {
        super(new BorderLayout());
        textField.setColumns(8);
        popupBtn.setMargin(new Insets(0, 2, 0, 2));
        popupBtn.setFocusable(false);
        add(textField, BorderLayout.CENTER);
        add(popupBtn, BorderLayout.EAST);

        JPanel head = new JPanel(new BorderLayout());
        JButton prev = new JButton("<");
        JButton next = new JButton(">");
        prev.setMargin(new Insets(0, 4, 0, 4));
        next.setMargin(new Insets(0, 4, 0, 4));
        prev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                shownMonth.add(Calendar.MONTH, -1);
                fillDays();
            }
        });
        next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                shownMonth.add(Calendar.MONTH, 1);
                fillDays();
            }
        });
        head.add(prev, BorderLayout.WEST);
        head.add(monthLabel, BorderLayout.CENTER);
        head.add(next, BorderLayout.EAST);
        JPanel cal = new JPanel(new BorderLayout());
        cal.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        cal.add(head, BorderLayout.NORTH);
        cal.add(daysPanel, BorderLayout.CENTER);
        JButton clear = new JButton("\u6e05\u9664");
        clear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setSelectedDate(null);
                popup.setVisible(false);
            }
        });
        cal.add(clear, BorderLayout.SOUTH);
        popup.add(cal);

        popupBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                shownMonth.setTime(selectedDate != null ? selectedDate : new Date());
                fillDays();
                popup.show(JDatePicker.this, 0, getHeight());
            }
        });
        textField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                parseText();
            }

            public void removeUpdate(DocumentEvent e) {
                parseText();
            }

            public void changedUpdate(DocumentEvent e) {
                parseText();
            }
        });
    }

    private void parseText() {
        if (updating) {
            return;
        }
        String t = textField.getText().trim();
        if (t.isEmpty()) {
            selectedDate = null;
            return;
        }
        SimpleDateFormat f = new SimpleDateFormat(PATTERN);
        f.setLenient(false);
        try {
            selectedDate = f.parse(t);
        } catch (ParseException ex) {
            selectedDate = null;
        }
    }

    private void fillDays() {
        daysPanel.removeAll();
        monthLabel.setText(new SimpleDateFormat("yyyy-MM").format(shownMonth.getTime()));
        String[] names = {"\u65e5", "\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94", "\u516d"};
        for (String n : names) {
            daysPanel.add(new JLabel(n, SwingConstants.CENTER));
        }
        Calendar c = (Calendar) shownMonth.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < lead; i++) {
            daysPanel.add(new JLabel());
        }
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar sel = null;
        if (selectedDate != null) {
            sel = Calendar.getInstance();
            sel.setTime(selectedDate);
        }
        for (int d = 1; d <= days; d++) {
            final int day = d;
            JButton b = new JButton(String.valueOf(d));
            b.setMargin(new Insets(1, 1, 1, 1));
            b.setFocusable(false);
            if (sel != null && sel.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                    && sel.get(Calendar.MONTH) == c.get(Calendar.MONTH) && sel.get(Calendar.DAY_OF_MONTH) == d) {
                b.setForeground(Color.RED);
            }
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Calendar pick = (Calendar) shownMonth.clone();
                    pick.set(Calendar.DAY_OF_MONTH, day);
                    pick.set(Calendar.HOUR_OF_DAY, 0);
                    pick.set(Calendar.MINUTE, 0);
                    pick.set(Calendar.SECOND, 0);
                    pick.set(Calendar.MILLISECOND, 0);
                    setSelectedDate(pick.getTime());
                    popup.setVisible(false);
                }
            });
            daysPanel.add(b);
        }
        popup.pack();
        daysPanel.revalidate();
        daysPanel.repaint();
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Date date) {
        selectedDate = date;
        updating = true;
        try {
            textField.setText(date == null ? "" : new SimpleDateFormat(PATTERN).format(date));
        } finally {
            updating = false;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        popupBtn.setEnabled(enabled);
    }
}
