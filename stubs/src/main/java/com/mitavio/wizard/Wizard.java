/*
 * Stand-in for the maker's wizard library (not available): shows its GuideSteps one at a time in
 * the given order, under a step guide and a title, above a tool bar with back, next (finish on the
 * last step) and cancel. The steps share one WizardContext; WizardListeners are told of every step
 * change, of cancelling and of finishing.
 */
package com.mitavio.wizard;

import com.mitavio.wizard.ui.WizardNavTool;
import com.mitavio.wizard.ui.WizardTheme;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Wizard {

    private final List<GuideStep> steps;
    private final WizardContext context = new WizardContext();
    private final List<WizardListener> listeners = new CopyOnWriteArrayList<WizardListener>();
    private final Set<GuideStep> initialized = new HashSet<GuideStep>();
    private WizardTheme theme = new WizardTheme();
    private String wizardName = "";
    /* index of the shown step; -1 until the wizard UI is first displayed */
    private int current = -1;

    private JPanel wizardUI;
    private JLabel nameLb;
    private JLabel titleLb;
    private final List<JLabel> guideLbs = new ArrayList<JLabel>();
    private JPanel stepPane;
    private CardLayout stepCards;
    private WizardNavTool navTool;

    /**
     * Each step must be a Swing component.
     */
    public Wizard(List<GuideStep> steps) {
        this.steps = new ArrayList<GuideStep>(steps);
    }

    public void setTheme(WizardTheme theme) {
        this.theme = theme;
        if (navTool != null) {
            navTool.setTheme(theme);
        }
    }

    public void addWizardListener(WizardListener l) {
        listeners.add(l);
    }

    public void setWizardName(String name) {
        this.wizardName = name;
        if (nameLb != null) {
            nameLb.setText(name);
        }
    }

    public WizardContext getWizardContext() {
        return context;
    }

    public WizardNavTool getNavTool() {
        getWizardUI();
        return navTool;
    }

    /**
     * The component holding the whole wizard. The first step is shown once it is displayed, so
     * values put into the context before that are seen by the first step's initGuide.
     */
    public JComponent getWizardUI() {
        if (wizardUI == null) {
            buildUI();
        }
        return wizardUI;
    }

    /**
     * Updates the buttons after the step changed what forwardable/backwardable answer. May be
     * called from any thread.
     */
    public void reCheckStep(final GuideStep step) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    reCheckStep(step);
                }
            });
            return;
        }
        if (current >= 0 && steps.get(current) == step) {
            updateNav();
        }
    }

    private void buildUI() {
        wizardUI = new JPanel(new BorderLayout()) {
            private static final long serialVersionUID = 1L;

            @Override
            public void addNotify() {
                super.addNotify();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (current < 0 && !steps.isEmpty()) {
                            showStep(0);
                        }
                    }
                });
            }
        };

        JPanel header = new JPanel();
        header.setLayout(new BoxLayout(header, BoxLayout.Y_AXIS));
        header.setBackground(Color.WHITE);
        header.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
                BorderFactory.createEmptyBorder(8, 12, 8, 12)));
        nameLb = new JLabel(wizardName);
        nameLb.setForeground(Color.GRAY);
        header.add(nameLb);
        JPanel guide = new JPanel();
        guide.setOpaque(false);
        guide.setLayout(new BoxLayout(guide, BoxLayout.X_AXIS));
        guide.setAlignmentX(Component.LEFT_ALIGNMENT);
        for (int i = 0; i < steps.size(); i++) {
            JLabel lb = new GuideLabel(steps.get(i));
            lb.setText((i + 1) + ". " + steps.get(i).getGuideStepName());
            lb.setForeground(Color.GRAY);
            lb.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 12));
            guideLbs.add(lb);
            guide.add(lb);
        }
        header.add(guide);
        titleLb = new JLabel(" ");
        titleLb.setFont(titleLb.getFont().deriveFont(Font.BOLD, 16f));
        header.add(titleLb);
        nameLb.setAlignmentX(Component.LEFT_ALIGNMENT);
        titleLb.setAlignmentX(Component.LEFT_ALIGNMENT);
        wizardUI.add(header, BorderLayout.NORTH);

        stepCards = new CardLayout();
        stepPane = new JPanel(stepCards);
        for (int i = 0; i < steps.size(); i++) {
            stepPane.add((Component) steps.get(i), String.valueOf(i));
        }
        wizardUI.add(stepPane, BorderLayout.CENTER);

        navTool = new WizardNavTool(theme);
        navTool.getBackButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                back();
            }
        });
        navTool.getNextButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                next();
            }
        });
        navTool.getCancelButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        navTool.getBackButton().setEnabled(false);
        navTool.getNextButton().setEnabled(false);
        wizardUI.add(navTool, BorderLayout.SOUTH);
    }

    private void showStep(int index) {
        GuideStep step = steps.get(index);
        if (initialized.add(step)) {
            step.initGuide(this);
        }
        current = index;
        stepCards.show(stepPane, String.valueOf(index));
        step.onShow();
        titleLb.setText(step.getGuideStepTitle());
        for (int i = 0; i < guideLbs.size(); i++) {
            JLabel lb = guideLbs.get(i);
            lb.setText((i + 1) + ". " + steps.get(i).getGuideStepName());
            lb.setForeground(i == index ? new Color(0x1f, 0x5f, 0x9f) : Color.GRAY);
            lb.setFont(lb.getFont().deriveFont(i == index ? Font.BOLD : Font.PLAIN));
        }
        updateNav();
        stepPane.revalidate();
        stepPane.repaint();
        WizardEvent e = new WizardEvent(this);
        for (WizardListener l : listeners) {
            l.onStepChanged(e);
        }
    }

    private void updateNav() {
        GuideStep step = steps.get(current);
        navTool.getBackButton().setEnabled(current > 0 && step.backwardable());
        navTool.getNextButton().setEnabled(step.forwardable());
        navTool.setLastStep(current == steps.size() - 1);
    }

    private void next() {
        if (current < 0) {
            return;
        }
        GuideStep step = steps.get(current);
        if (!step.forwardable() || !step.onNext()) {
            updateNav();
            return;
        }
        String custom = step.getCustomizedNextStep();
        int target = custom == null ? current + 1 : indexOf(custom);
        if (target >= steps.size()) {
            for (WizardListener l : listeners) {
                l.onFinished();
            }
            return;
        }
        showStep(target);
    }

    private void back() {
        if (current <= 0) {
            return;
        }
        GuideStep step = steps.get(current);
        if (!step.backwardable() || !step.onBack()) {
            updateNav();
            return;
        }
        String custom = step.getCustomizedBackStep();
        showStep(custom == null ? current - 1 : indexOf(custom));
    }

    private void cancel() {
        WizardEvent e = new WizardEvent(this);
        for (WizardListener l : listeners) {
            l.onUserCanceling(e);
        }
        int answer = JOptionPane.showConfirmDialog(wizardUI, "确定要取消" + wizardName + "吗？", "取消",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        for (WizardListener l : listeners) {
            if (answer == JOptionPane.YES_OPTION) {
                l.onUserCanceled(e);
            } else {
                l.onUserNotCancelling(e);
            }
        }
    }

    private int indexOf(String guideStepName) {
        for (int i = 0; i < steps.size(); i++) {
            if (guideStepName.equals(steps.get(i).getGuideStepName())) {
                return i;
            }
        }
        throw new IllegalStateException("no wizard step named " + guideStepName);
    }

    /**
     * An entry of the step guide; its tooltip, the step title, is laid out by the theme.
     */
    private class GuideLabel extends JLabel {
        private static final long serialVersionUID = 1L;
        private final GuideStep step;

        GuideLabel(GuideStep step) {
            this.step = step;
            setToolTipText(step.getGuideStepTitle());
        }

        @Override
        public String getToolTipText(MouseEvent event) {
            return "<html><div style='width:" + theme.getGuideTooltipWidth() + "px'>"
                    + step.getGuideStepTitle() + "</div></html>";
        }

        @Override
        public Point getToolTipLocation(MouseEvent event) {
            Point margin = theme.getGuideTooltipMargin();
            return new Point(margin.x, getHeight() + margin.y);
        }
    }
}
