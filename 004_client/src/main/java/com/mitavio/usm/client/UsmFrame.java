package com.mitavio.usm.client;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * Main window of the client. There is one for the whole program; it is created after the first
 * login, and a later login (the re-initialise button) gets the same window back.
 */
public class UsmFrame extends JFrame {

    private static UsmFrame instance = null;

    private UsmsMainPanel usmsMainPanel1;

    /**
     * Creates the window on the first call. The main panel's views are built here, so the first
     * call must come after the login has set the server address and the current user.
     */
    public static synchronized UsmFrame getInstance() {
        if (instance == null) {
            instance = new UsmFrame();
            instance.usmsMainPanel1.initAll();
        }
        return instance;
    }

    /** Creates new form UsmFrame */
    private UsmFrame() {
        initComponents();
    }

    private void initComponents() {
        usmsMainPanel1 = new UsmsMainPanel();

        setTitle("统一用户管理系统");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(usmsMainPanel1, BorderLayout.CENTER);
        setSize(1000, 580);
    }
}
