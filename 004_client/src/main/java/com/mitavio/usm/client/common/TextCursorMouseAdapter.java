/*
 * Mouse listener that shows a text cursor on one component while the pointer is over it, saving
 * the previous cursor on entry and putting it back on exit.
 */
package com.mitavio.usm.client.common;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * 鼠标进入控件后，修改鼠标为Text形状。鼠标离开后，恢复到原始状态
 * 
 */
public class TextCursorMouseAdapter implements MouseListener {
	
	private Component c = null;
	/**
	 * Captured on each entry. If an exit comes before any entry it is still null, and the
	 * component then falls back to inheriting its parent's cursor.
	 */
	private Cursor oldCursor = null;
	private Cursor textCursor = new Cursor(Cursor.TEXT_CURSOR);
	public TextCursorMouseAdapter(Component c){
		this.c = c;
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
		oldCursor = c.getCursor();
		c.setCursor(textCursor);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		c.setCursor(oldCursor);
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	@Override
	public void mousePressed(MouseEvent e) {
	}
	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
