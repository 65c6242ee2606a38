/*
 * Swing helpers that restyle form components. One makes text components read-only and disables
 * combo boxes, attaching a cursor mouse adapter. One makes a text field look like a label. One
 * fills a component with the localized Diff_Value text in a blue foreground.
 */
package com.mitavio.usm.client.util;

import com.mitavio.ui.UIUtilities;
import com.mitavio.usm.client.common.NBundle;
import com.mitavio.usm.client.common.TextCursorMouseAdapter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class TextFieldUtils {
    /**
     * The mouse adapter is added to any component, even one that matches none of the type checks.
     * The checks are separate ifs rather than else-if, so a JPasswordField, which is also a
     * JTextField, is set non-editable twice. Text panes and areas also get a light grey
     * background, and combo boxes are disabled.
     */
    public static void setTextFieldEdiabtleFalse(Component c){
        TextCursorMouseAdapter textCursorMouseAdapter=new TextCursorMouseAdapter(c);
        c.addMouseListener(textCursorMouseAdapter);
        if(c instanceof JTextField){
            JTextField txf=(JTextField)c;
            txf.setEditable(false);
        }
        if(c instanceof JTextPane){
            JTextPane tp=(JTextPane)c;
            tp.setEditable(false);
            tp.setBackground(Color.decode("#F5F6F7"));
        }
        if(c instanceof JTextArea){
            JTextArea ta=(JTextArea)c;
            ta.setEditable(false);
            ta.setBackground(Color.decode("#F5F6F7"));
        }
        if(c instanceof JPasswordField){
            JPasswordField jp=(JPasswordField)c;
            jp.setEditable(false);
        }
        if(c instanceof JComboBox){
            JComboBox jc=(JComboBox)c;
            jc.setEnabled(false);
        }
    }

    public static void setTextFieldLabel(JTextField txf){
        UIUtilities.makeItLikeLabel(txf);
    }
    /**
     * Each matching type gets the same text and colour. A JPasswordField also passes the
     * JTextField check, so its text is set twice with the same value.
     */
    public static void setDifferentValueContent(Component c){
        String value=NBundle.getString("Diff_Value");
        Color color=Color.decode("#76add5");
         if(c instanceof JTextField){
            JTextField txf=(JTextField)c;
            txf.setText(value);
            txf.setForeground(color);
        }
        if(c instanceof JTextPane){
            JTextPane tp=(JTextPane)c;
            tp.setText(value);
            tp.setForeground(color);
        }
         if(c instanceof JLabel){
            JLabel lb=(JLabel)c;
            lb.setText(value);
            lb.setForeground(color);
        }
        if(c instanceof JTextArea){
            JTextArea ta=(JTextArea)c;
            ta.setText(value);
            ta.setForeground(color);
        }
        if(c instanceof JPasswordField){
            JPasswordField ta=(JPasswordField)c;
            ta.setText(value);
            ta.setForeground(color);
        }
        // addItem needs the combo box to have a mutable model. Each call adds the text as another
        // item before selecting it.
        if(c instanceof JComboBox){
            JComboBox jc=(JComboBox)c;
            jc.addItem(value);
            jc.setSelectedItem(value);
            jc.setForeground(color);
        }
    }

}
