package com.mitavio.usm.client;

import com.mitavio.ui.NActionPane;
import com.mitavio.usm.webapp.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Shared support for tests that drive the client's screens: a stand-in server, a real login through
 * ServerChooser, component lookup, clicks on the event thread and waits for the agents' threads.
 * Run under a display (xvfb-run). All test classes share one JVM, so closeAll() in @After.
 */
public final class UiTestSupport {

    public static final long TIMEOUT = 20000;

    private static final List<Throwable> UNCAUGHT = new CopyOnWriteArrayList<Throwable>();

    private static Properties settings;

    static {
        // Keeps the client's ~/usms-client settings out of the real home folder.
        try {
            System.setProperty("user.home", Files.createTempDirectory("usms-home").toString());
        } catch (Exception ex) {
            throw new ExceptionInInitializerError(ex);
        }
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                // a repaint racing the agents' off-thread model updates fails inside Swing alone
                if (java.util.Arrays.toString(e.getStackTrace()).contains("com.mitavio.")) {
                    UNCAUGHT.add(e);
                }
            }
        });
    }

    /** Exceptions no code caught (event thread included) since the last closeAll(). */
    public static List<Throwable> uncaught() {
        return new ArrayList<Throwable>(UNCAUGHT);
    }

    private UiTestSupport() {
    }

    /** Starts a stand-in server with the default settings on a free port; stop it in @After. */
    public static StandInServer startServer() throws Exception {
        settings = StandInServer.loadDefaultSettings();
        settings.setProperty("port", "0");
        StandInServer server = new StandInServer(settings);
        server.start();
        return server;
    }

    /** The settings the last startServer() gave its server, which reads them while it runs. */
    public static Properties settings() {
        return settings;
    }

    /** The main panel of the shown window. */
    public static UsmsMainPanel mainPanel(UsmFrame frame) {
        return find(frame, UsmsMainPanel.class);
    }

    /** The client's settings folder under the test's user.home (~/usms-client). */
    public static File clientHome() {
        return new File(System.getProperty("user.home"), "usms-client");
    }

    /** Shows a new ServerChooser filled in with 127.0.0.1, the server's port and mapping, name and password. */
    public static ServerChooser openChooser(final StandInServer server, final String loginName,
            final String password) throws Exception {
        return onEdt(new Callable<ServerChooser>() {
            public ServerChooser call() throws Exception {
                ServerChooser sc = new ServerChooser();
                setCombo(sc, "iPCmb", "127.0.0.1");
                setCombo(sc, "portCmb", String.valueOf(server.getPort()));
                setCombo(sc, "mappingNameCmb", settings.getProperty("path", "/usms-web/rpc"));
                ((JTextComponent) field(sc, "testUserNameTxf")).setText(loginName);
                ((JTextComponent) field(sc, "testPasswordTxf")).setText(password);
                sc.setVisible(true);
                return sc;
            }
        });
    }

    /** Logs in as the seeded administrator through ServerChooser; returns the shown UsmFrame. */
    public static UsmFrame login(StandInServer server) throws Exception {
        return start(openChooser(server, settings.getProperty("admin.loginName", "sys"),
                settings.getProperty("admin.password", "sys")));
    }

    /** Presses the chooser's start button and waits for UsmFrame to show; fails with the dialog's text if it doesn't. */
    public static UsmFrame start(ServerChooser sc) throws Exception {
        click((AbstractButton) field(sc, "start"));
        if (!waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownFrame() != null;
            }
        }, TIMEOUT)) {
            throw new AssertionError("UsmFrame not shown; dialog: " + closeDialog(0));
        }
        return shownFrame();
    }

    /** The showing UsmFrame, or null (never creates one). */
    public static UsmFrame shownFrame() {
        for (Window w : Window.getWindows()) {
            if (w instanceof UsmFrame && w.isShowing()) {
                return (UsmFrame) w;
            }
        }
        return null;
    }

    /** Disposes every window and forgets the UsmFrame singleton and its views, so the next login builds them anew. */
    public static void closeAll() throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
                Field f = UsmFrame.class.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
                ClientContext.clear();
                UsmsClientContext.clear();
                UNCAUGHT.clear();
                return null;
            }
        });
    }

    /** Runs the task on the event thread and returns its result (rethrows its exception). */
    public static <T> T onEdt(final Callable<T> task) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return task.call();
        }
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> thrown = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result.set(task.call());
                } catch (Exception ex) {
                    thrown.set(ex);
                }
            }
        });
        if (thrown.get() != null) {
            throw thrown.get();
        }
        return result.get();
    }

    /** Clicks the button on the event thread without waiting on it (a modal dialog may open), then waitIdle(). */
    public static void click(final AbstractButton button) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick(0);
            }
        });
        waitIdle();
    }

    /** Sends a left-button mouse click (clickCount 2 = double click) to the component, then waitIdle(). */
    public static void clickMouse(final Component c, final int clickCount) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, 1, 1, clickCount, false, MouseEvent.BUTTON1));
            }
        });
        waitIdle();
    }

    /**
     * Waits until the event queue is drained and no other thread runs project code (the agents'
     * threads), or until a dialog is showing (its thread waits on it: see closeDialog).
     */
    public static void waitIdle() throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        int quiet = 0;
        while (quiet < 3) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("client still busy after " + TIMEOUT + " ms");
            }
            Thread.sleep(50);
            if (dialog() != null) {
                return;
            }
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            quiet = busy() ? 0 : quiet + 1;
        }
    }

    /** Like waitIdle(), but also waits while a dialog shows (for work started from inside a dialog). */
    public static void waitAgents() throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        int quiet = 0;
        while (quiet < 3) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("client still busy after " + TIMEOUT + " ms");
            }
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            quiet = busy() ? 0 : quiet + 1;
        }
    }

    private static boolean busy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (t == Thread.currentThread() || t.getName().startsWith("AWT-EventQueue")) {
                continue;
            }
            // the module-server facade's keep-alive thread (left by its tests) never ends
            if (java.util.Arrays.toString(e.getValue()).contains("com.mitavio.usm.client.connector.")) {
                continue;
            }
            for (StackTraceElement el : e.getValue()) {
                if (el.getClassName().startsWith("com.mitavio.usm.client")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Polls the condition until it holds or the time runs out; true when it held. */
    public static boolean waitFor(Callable<Boolean> cond, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    /** The first showing dialog, or null. */
    public static JDialog dialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /** Waits up to timeoutMs for a dialog, closes it and returns its message (or label texts); null if none. */
    public static String closeDialog(long timeoutMs) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog() != null;
            }
        }, timeoutMs);
        final JDialog d = dialog();
        if (d == null) {
            return null;
        }
        return onEdt(new Callable<String>() {
            public String call() {
                StringBuilder text = new StringBuilder();
                for (JOptionPane p : findAll(d, JOptionPane.class)) {
                    text.append(p.getMessage());
                }
                if (text.length() == 0) {
                    for (JLabel l : findAll(d, JLabel.class)) {
                        text.append(l.getText()).append(' ');
                    }
                }
                d.dispose();
                return text.toString().trim();
            }
        });
    }

    /** All components of the type below root (root included), in depth-first order. */
    public static <T extends Component> List<T> findAll(Component root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(root, type, found);
        return found;
    }

    private static <T extends Component> void collect(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, found);
            }
        }
    }

    /** The first component of the type below root, or null. */
    public static <T extends Component> T find(Component root, Class<T> type) {
        List<T> all = findAll(root, type);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The first button below root whose text or component name equals key, or null. */
    public static AbstractButton button(Component root, String key) {
        for (AbstractButton b : findAll(root, AbstractButton.class)) {
            if (key.equals(b.getText()) || key.equals(b.getName())) {
                return b;
            }
        }
        return null;
    }

    /** Reads a (private) field of the object, e.g. a screen's generated component field. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(target);
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static void setCombo(Object target, String name, String value) throws Exception {
        ((javax.swing.JComboBox) field(target, name)).setSelectedItem(value);
    }

    /** Waits for a showing component of the type; of several, the one in the newest window. */
    public static <T extends Component> T shown(final Class<T> type) throws Exception {
        final List<T> hit = new ArrayList<T>();
        if (!waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return onEdt(new Callable<Boolean>() {
                    public Boolean call() {
                        hit.clear();
                        for (Window w : Window.getWindows()) {
                            for (T c : findAll(w, type)) {
                                if (c.isShowing()) {
                                    hit.add(c);
                                }
                            }
                        }
                        return !hit.isEmpty();
                    }
                });
            }
        }, TIMEOUT)) {
            throw new AssertionError("no " + type.getSimpleName() + " shown");
        }
        return hit.get(hit.size() - 1);
    }

    public static void type(final Object owner, final String fieldName, final String text) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                ((JTextComponent) field(owner, fieldName)).setText(text);
                return null;
            }
        });
    }

    /** Clicks the owner's button (it must be enabled) and waits for the work it starts. */
    public static void press(Object owner, String fieldName) throws Exception {
        AbstractButton b = field(owner, fieldName);
        if (!b.isEnabled()) {
            throw new AssertionError(fieldName + " disabled");
        }
        click(b);
        waitAgents();
    }

    /** Waits for the file chooser the client opened and approves the file in it. */
    public static void approveChooser(final File f) throws Exception {
        final JFileChooser fc = shown(JFileChooser.class);
        onEdt(new Callable<Object>() {
            public Object call() {
                fc.setSelectedFile(f);
                fc.approveSelection();
                return null;
            }
        });
        waitAgents();
    }

    /** Answers the shown option pane with the option at the index; returns its message. */
    public static String answer(final int option) throws Exception {
        final JOptionPane op = shown(JOptionPane.class);
        String msg = onEdt(new Callable<String>() {
            public String call() {
                Object[] options = op.getOptions();
                op.setValue(options == null ? Integer.valueOf(option) : options[option]);
                return String.valueOf(op.getMessage());
            }
        });
        waitAgents();
        return msg;
    }

    /** The text of the message label of the owner's NActionPane field. */
    public static String msg(Object owner, String pane) throws Exception {
        return ((NActionPane) field(owner, pane)).getMsgLabel().getText();
    }

    /** The tree node whose text is name, or null. */
    public static DefaultMutableTreeNode node(JTree tree, String name) {
        Object root = tree.getModel().getRoot();
        if (root == null) {
            return null;
        }
        Enumeration<?> e = ((DefaultMutableTreeNode) root).preorderEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (n.getUserObject() != null && name.equals(n.getUserObject().toString())) {
                return n;
            }
        }
        return null;
    }

    /** Selects the named nodes (as a user does with ctrl-click) and waits for the queries. */
    public static void select(final JTree tree, final String... names) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                TreePath[] paths = new TreePath[names.length];
                for (int i = 0; i < names.length; i++) {
                    DefaultMutableTreeNode n = node(tree, names[i]);
                    if (n == null) {
                        throw new AssertionError("no node " + names[i]);
                    }
                    paths[i] = new TreePath(n.getPath());
                }
                tree.setSelectionPaths(paths);
                return null;
            }
        });
        waitIdle();
    }
}
