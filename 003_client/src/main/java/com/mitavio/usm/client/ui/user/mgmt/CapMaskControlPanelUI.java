/*
 * Paints a translucent overlay for a panel: an 8-pixel dark frame along all four edges, a T-shaped
 * handle on the top strip, a short bar on each side strip, and a round handle in the bottom-right
 * corner. The frame and bars are painted before the round handle, so the handle sits on top of the
 * frame.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.GraphicsTool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import javax.swing.JComponent;
import javax.swing.plaf.PanelUI;

/**
 *
 * 控制面板UI
 *
 */
public class CapMaskControlPanelUI extends PanelUI 
{
    /**
     * Fill of the round handle is white at alpha 122 of 255; the ring around it uses the opaque
     * hex colour, and the frame uses black at alpha 180.
     */
    private final Color INNER ;
    private final Color OUTTER ;
    private final Color MASK_COLOR;

    public CapMaskControlPanelUI() 
    {
        INNER = new Color(255, 255, 255, 122);
        OUTTER = Color.decode("#82db22");
        MASK_COLOR = new Color(0, 0, 0, 180);
        
    }

    @Override
    public void installUI(JComponent c)
    {
        super.installUI(c);
        // Non-opaque, so ComponentUI.update skips its background fill and the region inside the
        // frame stays see-through.
        c.setOpaque(false);
    }

    @Override
    public void paint(Graphics g, JComponent c) 
    {
        Graphics2D g2d = (Graphics2D) g;
        GraphicsTool.setQuanlifiedGraphics(g2d);
        paintLines(g2d, c);
        paintControlPoint(g2d, c);
    }
    
    
    private final int CONTROL_POINT_WH = 16;
    private final int RULE_H = 4;
    private final int RULE_W = 20;
    private void paintLines(Graphics2D g,JComponent c)
    {
        Area outerArea = new Area(new Rectangle(0,0, c.getWidth(), c.getHeight()));
        Area innerArea = new Area(new Rectangle(8, 8, c.getWidth()-16, c.getHeight()-16));
        // XOR of the full bounds with the rectangle inset 8 pixels on every side leaves only the
        // 8-pixel border ring; for a 200x100 panel that is everything outside (8,8)-(192,92).
        outerArea.exclusiveOr(innerArea);
        g.setColor( MASK_COLOR );
        g.fill(outerArea);
        
        int w = c.getWidth();
        int h = c.getHeight();
        Point p1 = new Point(8, 8);
        Point p2 = new Point(w-16, h-16);
        // Horizontal midpoint of p1 and p2 minus 10, half the handle width. For a 200x100 panel p2
        // is (184,84), so startx is 8+88-10=86 and the handle spans x 86 to 106.
        int startx = 0;
        if(p1.x > p2.x){
            startx = p2.x+(p1.x-p2.x)/2 - 10;
        }else{
            startx = p1.x+(p2.x-p1.x)/2 - 10;
        }
        
        int starty = 0;
        if(p1.y >= p2.y){
            starty = p2.y;
        }else{
            starty = p1.y;
        }
        // A 20x4 bar with a 4-pixel stem under its middle reaching 10 pixels down; from (86,8) the
        // stem covers x 94 to 98, down to y 18.
        GeneralPath arrow = new GeneralPath();
        arrow.moveTo(startx, starty);
        arrow.lineTo(startx+20, starty);
        arrow.lineTo(startx+20, 4+starty);
        arrow.lineTo(startx+12, 4+starty);
        arrow.lineTo(startx+12, 10+starty);
        arrow.lineTo(startx+8, 10+starty);
        arrow.lineTo(startx+8, 4+starty);
        arrow.lineTo(startx, 4+starty);

        arrow.closePath();
        BasicStroke stroke = new BasicStroke(1f);
        g.setStroke(stroke);
        g.setPaint(Color.lightGray);
        g.draw(arrow);
        g.setColor(Color.DARK_GRAY);
        g.fill(arrow);
        //左
        if(p1.x >= p2.x){
            startx = p2.x;
        }else{
            startx = p1.x;
        }
        if(p1.y >= p2.y){
            starty = p2.y+(p1.y-p2.y)/2-10;
        }else{
            starty = p1.y+(p2.y-p1.y)/2-10;
        }
        // Bar 4 wide and 20 tall at the smaller x, its top 10 above the vertical midpoint of p1
        // and p2; for a 200x100 panel it sits at (8,36).
        g.setPaint(Color.lightGray);
        g.drawRect(startx, starty, 4, 20);
        g.setColor(Color.DARK_GRAY);
        g.fillRect(startx, starty, 4, 20);
        
        //右
        if(p1.x >= p2.x){
            startx = p1.x;
        }else{
            startx = p2.x;
        }
        if(p1.y >= p2.y){
            starty = p2.y+(p1.y-p2.y)/2-10;
        }else{
            starty = p1.y+(p2.y-p1.y)/2-10;
        }
        // Shifted 4 right of the larger x, so for a 200x100 panel the bar covers x 188 to 192,
        // touching the inner edge of the frame.
        startx += 4;
        g.setPaint(Color.lightGray);
        g.drawRect(startx, starty, 4, 20);
        g.setColor(Color.DARK_GRAY);
        g.fillRect(startx, starty, 4, 20);
    }
    
    
    
    private void paintControlPoint(Graphics2D g2d,JComponent c)
    {
        g2d.setColor(INNER);
        g2d.fillOval(c.getWidth()-CONTROL_POINT_WH, c.getHeight()-CONTROL_POINT_WH, CONTROL_POINT_WH, CONTROL_POINT_WH);
        Area outerArea = new Area(new Ellipse2D.Float(c.getWidth()-CONTROL_POINT_WH, c.getHeight()-CONTROL_POINT_WH, CONTROL_POINT_WH, CONTROL_POINT_WH));
        Area innerArea = new Area(new Ellipse2D.Float(c.getWidth()-CONTROL_POINT_WH+2, c.getHeight()-CONTROL_POINT_WH+2, CONTROL_POINT_WH-4, CONTROL_POINT_WH-4));
        // XOR of the 16-pixel circle with the 12-pixel circle inset by 2 leaves a 2-pixel ring
        // drawn over the disc's edge.
        outerArea.exclusiveOr(innerArea);
        g2d.setColor(OUTTER);
        g2d.fill(outerArea);
    }

    

}
