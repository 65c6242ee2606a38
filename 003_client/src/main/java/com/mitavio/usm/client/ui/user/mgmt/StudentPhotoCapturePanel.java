/*
 * Lets the user load a stored picture or pick a photo file, place a 3:4 crop frame over it, and
 * take a 384x512 crop as the result. showMe loads any given picture into curImage, copies it into
 * the static realtimeCap, and opens an NInternalDiag around this panel. It then returns
 * resultImage, which captureBtnActionPerformed fills only for a crop that is large enough, before
 * cancelBtnActionPerformed hides the dialog with it. CapImagePanel draws realtimeCap scaled to its
 * own height, dims everything outside its draggable mask pane, and reports the frame's position
 * and width as fractions of the image, which getCapImageResult turns into the crop. capPane and
 * realtimeCap are static, so every instance shares one crop view and one image.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import com.mitavio.ui.GraphicsTool;
import com.mitavio.ui.NComponentStyleTool;
import com.mitavio.ui.NImagePanel;
import com.mitavio.ui.NInternalDiag;
import com.mitavio.ui.NInternalDiagListener;
import com.mitavio.ui.UIUtilities;
import com.mitavio.ui.anim.CompAnimBehavierListener;
import com.mitavio.usm.client.util.StudentPhotoUtil;
import com.mitavio.usm.common.USMSUserPic;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

public class StudentPhotoCapturePanel extends JPanel implements CompAnimBehavierListener {
	/**
	 * Crop handed back by showMe; reset to null on each show and cleared again when a crop fails
	 * the size check.
	 */
	private CaptureResult resultImage = null;
	private boolean firstShow = true;
	private boolean avatarChanged = false;
	/**
	 * Image being cropped in this instance: the loaded stored picture, or the last accepted file
	 * after StudentPhotoUtil conversion; it is copied into realtimeCap whenever it changes.
	 */
	private BufferedImage curImage = null;
	private NInternalDiag<CaptureResult, JPanel> nidp = null;

	public StudentPhotoCapturePanel() {
		initComponents();
		NComponentStyleTool.goodNewsStyle(captureBtn);
		// capPane is static and created only by the first instance; later instances add the same
		// component to their own jPanel6, and Swing removes a component from its previous parent
		// when it is added elsewhere.
		if (capPane == null ) {
			capPane = new CapImagePanel() ;
		}
		jPanel6.add(capPane, BorderLayout.CENTER);		
	}
	
	private static CapImagePanel capPane = null;
	private static BufferedImage realtimeCap = null;
	
	/**
	 * Redraws the source image scaled and shifted so that the part under the frame's inner area
	 * fills a 384x512 canvas. The fractions come from capPane, so capPane must already have
	 * painted the current realtimeCap. Example: a 600x800 image with xScale 0.25, yScale 0.1 and
	 * wScale 0.5 gives imgScale 384/300 = 1.28, an origin of (-192, -102) and a drawn size of
	 * 768x1024, which puts source x 150 at canvas x 0.
	 */
	private CaptureResult getCapImageResult() {
		CaptureResult result = new CaptureResult();
		BufferedImage gimg = GraphicsTool.toCompatibleImage(realtimeCap);
		float xScale = capPane.getMaskStartXScale();
		float yScale = capPane.getMaskStartYScale();
		float wScale = capPane.getMaskWidthScale();
		BufferedImage bi = GraphicsTool.createCompatibleImage(384, 512);
		Graphics2D g = (Graphics2D) bi.getGraphics();
		GraphicsTool.setQuanlifiedGraphics(g);
		
		float imgScale =384f/(wScale*gimg.getWidth());
		float x1 = -xScale*gimg.getWidth()*imgScale;
		float y1 = -yScale*gimg.getHeight()*imgScale;
		float w1 = 384f/wScale;
		float h1 = w1/gimg.getWidth()*gimg.getHeight();
		g.drawImage(gimg, (int)x1, (int)y1, (int)w1, (int)h1, this);
		result.setCaptureImage(bi);
		result.setCameraSize(new Dimension(gimg.getWidth(),gimg.getHeight()));
		// Frame size in source pixels, with the height taken as width/0.75 for the 3:4 frame; a
		// frame 300 source pixels wide reports a height of 400, the smallest the callers accept.
		result.setOriginalImgSize(new Dimension((int) (wScale*gimg.getWidth()), (int)(wScale*gimg.getWidth()/0.75))); 
		return result;
	}
	/**
	 * Guards against re-entry: a second showMe call while a dialog is open returns null at once.
	 */
	private volatile boolean isShowing = false;
	public CaptureResult showMe(JComponent parent, USMSUserPic pic) {
		if( ! isShowing ) {
			isShowing = true;
			resultImage = null;
			curImage = null;
			//如果有图片则读取并显示
			if(pic != null){
				try {
					// If reading fails, curImage stays null. ImageIO.read returns
					// null when no reader accepts the bytes.
					curImage = ImageIO.read(new ByteArrayInputStream(pic.getPic()));
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				imagePane.setImage(curImage);
			}
			// Set even when pic is null, so an image from an earlier call does not stay in the
			// shared crop view.
			realtimeCap = curImage;
			
			nidp = new NInternalDiag<StudentPhotoCapturePanel.CaptureResult, JPanel>(
					"照片", null, this);
			nidp.addNInternalDiagListener(new NInternalDiagListener() {
				@Override
				public void onClosing(NInternalDiag sender) {
					cancelBtn.doClick();
				}
				
				@Override
				public void onClosed(NInternalDiag sender) {
					cancelBtn.doClick();
				}
				@Override
				public void onShowingDone(NInternalDiag arg0) {
					// Makes Enter trigger captureBtn once the dialog has appeared.
					StudentPhotoCapturePanel.this.getRootPane().setDefaultButton(captureBtn);
				}
			});
			// resultImage is read as soon as this call returns, so it holds whatever
			// captureBtnActionPerformed left there.
			nidp.showInternalDiag(parent, 20);
			isShowing = false;
			return resultImage;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private void initComponents() {

		imagePane = new NImagePanel();
		jPanel5 = new JPanel();
		capturePane = new JPanel();
		jPanel6 = new JPanel();
		jPanel2 = new JPanel();
		captureBtn = new JButton();
		cancelBtn = new JButton();
		jToolBar1 = new JToolBar();
		uploadBtn = new JButton();
		resetBtn = new JButton();
		jLabel9 = new JLabel();
		filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0),
				new Dimension(32767, 0));

		imagePane.setLayout(new FlowLayout());

		this.setLayout(new BorderLayout());

		jPanel5.setLayout(new BorderLayout());

		capturePane.setBackground(new java.awt.Color(204, 204, 204));
		capturePane.setLayout(new BorderLayout());

		jPanel6.setBackground(Color.lightGray);
		jPanel6.setLayout(new BorderLayout());
		capturePane.add(jPanel6, BorderLayout.CENTER);

		jPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 5));

		captureBtn.setMnemonic('z');
		captureBtn.setText("确定");
		captureBtn.setPreferredSize(new Dimension(90, 25));
		captureBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				captureBtnActionPerformed(evt);
			}
		});
		jPanel2.add(captureBtn);

		cancelBtn.setMnemonic('c');
		cancelBtn.setText("取消");
		cancelBtn.setPreferredSize(new Dimension(90, 25));
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelBtnActionPerformed(evt);
			}
		});
		jPanel2.add(cancelBtn);

		capturePane.add(jPanel2, java.awt.BorderLayout.SOUTH);

		jPanel5.add(capturePane, BorderLayout.CENTER);

		jToolBar1.setFloatable(false);

		uploadBtn.setMnemonic('p');
		uploadBtn.setText("选择照片");
		uploadBtn.setFocusable(false);
		uploadBtn.setHorizontalTextPosition(SwingConstants.CENTER);
		uploadBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
		uploadBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				uploadBtnActionPerformed(evt);
			}
		});
		jToolBar1.add(uploadBtn);

		resetBtn.setText("重置相框");
		resetBtn.setFocusable(false);
		resetBtn.setMargin(new Insets(2, 5, 2, 5));
		resetBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				resetBtnActionPerformed(evt);
			}
		});
		jToolBar1.add(resetBtn);

		jLabel9.setForeground(new java.awt.Color(102, 0, 51));
		jLabel9.setText("　　最小规格：宽384 高512 蓝色背景");
		jToolBar1.add(jLabel9);
		jToolBar1.add(filler1);

		jPanel5.add(jToolBar1, BorderLayout.NORTH);

		this.add(jPanel5, BorderLayout.CENTER);
	}

	private void captureBtnActionPerformed(ActionEvent evt) {
		if (realtimeCap == null) {
			return;
		}
		resultImage = getCapImageResult();
		// Rejects frames under 300 source pixels wide; the dialog stays open so the user can
		// enlarge the frame or pick another photo.
		if(resultImage.getOriginalImgSize().height < 400){
			UIUtilities.errorDlg(this, "提示", "图像采集框分辨率太低！请重新选取照片") ;
			resultImage = null;
		}else{
			imagePane.setImage(resultImage.getCaptureImage());
			// The dialog closes and hands back resultImage only for a crop that passed the size
			// check.
			cancelBtn.doClick();
		}
	}

	private void resetBtnActionPerformed(ActionEvent evt) {
		capPane.resetMaskpanel();
	}

	/**
	 * Hides the enclosing dialog with the current resultImage, which is null unless a crop passed
	 * the size check; the dialog's close callbacks also come here through doClick.
	 */
	private void cancelBtnActionPerformed(ActionEvent evt) {
		nidp = NInternalDiag.findNInternalDiag(this);
		nidp.hideDiag(resultImage);
	}

	/**
	 * Lets the user choose an image file, checks it with StudentPhotoUtil and converts it into
	 * curImage when it passes; afterwards it refreshes the crop view and previews the crop of the
	 * current frame.
	 */
	private void uploadBtnActionPerformed(ActionEvent evt) {
		JFileChooser jfc = new JFileChooser(FileSystemView
				.getFileSystemView().getDefaultDirectory());
		jfc.setMultiSelectionEnabled(false);
		final List<String> name = new ArrayList<String>();
		Collections.addAll(name, new String[] { "png","jpg","jpeg","gif" });
		jfc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				// Directories always pass so the user can browse; a file passes when its
				// lowercased full path contains any listed extension anywhere, so a file inside a
				// folder named jpgs also passes.
				if (f.isFile()) {
					for (String n:name) {
						if (f.getPath().toLowerCase().contains(n)) {
							return true;
						}
					} 
					return false;
				}
				return true;
			}

			@Override
			public String getDescription() {
				return "图片";
			}

		});
		int isOk = jfc.showOpenDialog(this);
		// 0 is JFileChooser.APPROVE_OPTION; when the chooser is cancelled, curImage is untouched
		// but the view below is still refreshed.
		if (0 == isOk) {
			File file = jfc.getSelectedFile();
			if (file != null) {
				try {
					BufferedImage image = ImageIO.read(file) ;
					// checkPhoto returns null for an acceptable image and a message otherwise; a
					// rejected file leaves the previous curImage in place.
					String verifyImage = StudentPhotoUtil.checkPhoto(image) ;
					if( verifyImage == null ) {
						curImage = StudentPhotoUtil.castToRequiredPhoto(image) ;
						avatarChanged = true ;
						imagePane.setImage(curImage) ;
					} else {
						UIUtilities.warningDlg(this,"警告",verifyImage) ;
					}					
				} catch (IOException ex) {
					ex.printStackTrace();
					UIUtilities.errorDlg(this, "提示", "无法读取所选照片") ;
					// A read error returns before the crop view is refreshed.
					return;
				}
			} 
		}
			realtimeCap = curImage;
			// Paints synchronously so CapImagePanel recomputes imgScale for the new image before
			// getCapImageResult reads the frame fractions that depend on it.
			capPane.paintImmediately(0, 0, capPane.getWidth(), capPane.getHeight());
			if (realtimeCap == null) {
				return;
			}
			CaptureResult preview = getCapImageResult();
			// Same 400 height check as captureBtnActionPerformed, but it only warns; nothing is
			// stored in resultImage here.
			if(preview.getOriginalImgSize().height < 400){
				UIUtilities.errorDlg(this, "提示", "图像采集框分辨率太低！请重新选取照片") ;
			}else{
				imagePane.setImage(preview.getCaptureImage());
			}
	}

	// Variables declaration - do not modify
	private javax.swing.JButton cancelBtn;
	private javax.swing.JButton captureBtn;
	private static javax.swing.JPanel capturePane;
	private javax.swing.Box.Filler filler1;
	private com.mitavio.ui.NImagePanel imagePane;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JPanel jPanel6;
	private javax.swing.JToolBar jToolBar1;
	private javax.swing.JButton resetBtn;
	private JButton uploadBtn;

	// End of variables declaration

	class CapImagePanel extends JPanel implements MouseListener,
			MouseMotionListener, ComponentListener {

		/**
		 * Bounds of this child set the crop frame; the usable crop area is inset 8 pixels on every
		 * side, as the scale getters show.
		 */
		private JPanel maskPane;// 控制面板和角标
		private final Color MASK_COLOR = new Color(0, 0, 0, 180);// 蒙板颜色

		public CapImagePanel() {
			this.setOpaque(false);
			this.setLayout(null);
			maskPane = new JPanel();// 现在没放逻辑 只是一个位置
			maskPane.setUI(new CapMaskControlPanelUI());
			add(maskPane);
			maskPane.addMouseListener(this);
			maskPane.addMouseMotionListener(this);
			// 256x336 minus the 8-pixel borders leaves 240x320, a 3:4 inner area.
			maskPane.setBounds(120, 20, 256, 336);
			addComponentListener(this);
			// While hidden the frame receives no mouse events, though paintGrayArea still dims
			// around its bounds.
			setControlPointVisiable(false);// 先不显示
		}
		
		/**
		 * Display scale from the last paint with an image; the mask getters divide by it, so they
		 * give usable values only after such a paint.
		 */
		private float imgScale = 0;

		@Override
		public void paint(Graphics g) {
			Graphics2D g2d = (Graphics2D) g;
			if (realtimeCap != null) {
				Dimension wsz = getSize() ;
				// Fits the image to the panel height and centres it horizontally, so a wide image
				// overflows both sides.
				float scaleH = (float)wsz.getHeight()/realtimeCap.getHeight();
				imgScale = scaleH;
				float startx = 0;
				startx = (float)getWidth()/2 - realtimeCap.getWidth()*scaleH/2;
				g2d.drawImage(realtimeCap, (int) startx, 0,
						(int) (realtimeCap.getWidth()*scaleH), getHeight(), this);
				paintGrayArea(g2d);
			}
			else {
				paintCambg(g2d) ;
			}
			// Children, including the frame with its CapMaskControlPanelUI, are painted last, over
			// the dimmed image.
			super.paint(g);
		}

		private int startDragOffsetX = 0;
		private int startDragOffsetY = 0;
		private final int RECT_H = 200 ;
		private final int RECT_W = 300 ;
		private final float[] DASHES = new float[]{20f,10f};
		private final Color SHADOW = new Color(230,230,230) ;	private final Font TIP_FONT = new Font("黑体",Font.PLAIN,32);
		/**
		 *  绘制背景 
		 * @param g2d
		 */
		private void paintCambg(Graphics2D g2d) {
			GraphicsTool.setQuanlifiedGraphics(g2d);
			g2d.setStroke(new BasicStroke(3f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,10f,DASHES,0f));
			g2d.setPaint(SHADOW);
			// A light copy offset 1 pixel down and right acts as a shadow under the dashed 300x200
			// rounded frame centred in the panel.
			g2d.drawRoundRect((getWidth()-RECT_W)/2 +1,(getHeight()-RECT_H)/2+1, RECT_W, RECT_H, 40, 40);
			g2d.setPaint(Color.GRAY);
			g2d.drawRoundRect((getWidth()-RECT_W)/2,(getHeight()-RECT_H)/2, RECT_W, RECT_H, 40, 40);
			g2d.setFont(TIP_FONT);
			g2d.drawString("请开启摄像头", (getWidth()-RECT_W)/2 +60, (getHeight()-RECT_H)/2 + 110);
		}
		private void paintGrayArea(Graphics2D g2d) {
			Area fullArea = new Area(getBounds());
			Area maskArea = new Area(maskPane.getBounds());
			fullArea.exclusiveOr(maskArea);// 保留无交集部分
			g2d.setColor(MASK_COLOR);
			g2d.fill(fullArea);
		}

		@Override
		public void mouseClicked(MouseEvent e) {

		}

		private boolean isMoving = false;

		@Override
		public void mousePressed(MouseEvent e) {

			// Picks the drag mode from where the press lands in the frame: the top-left 16x16
			// corner or any inner point moves it, and the bottom-right 16x16 corner resizes it.
			// For a resize, the offsets become the distance to the bottom-right corner, so that
			// corner follows the pointer without jumping.
			startDragOffsetX = e.getX();
			startDragOffsetY = e.getY();
			if (startDragOffsetX <= 16 && startDragOffsetY <= 16) {
				isMoving = true;
			} else if (startDragOffsetX >= maskPane.getWidth() - 16
					&& startDragOffsetY >= maskPane.getHeight() - 16) {
				isMoving = false;
				startDragOffsetX = maskPane.getWidth() - startDragOffsetX;
				startDragOffsetY = maskPane.getHeight() - startDragOffsetY;
			} else {
				isMoving = true;
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// isMoving keeps its last value; only the offsets are cleared until the next press.
			startDragOffsetX = 0;
			startDragOffsetY = 0;
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// 鼠标光标
			setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}

		@Override
		public void mouseExited(MouseEvent e) {
			// 鼠标光标
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			// During a resize the frame size is computed from this point in frame coordinates;
			// during a move the point is converted to panel coordinates.
			Point org = e.getPoint();
			JComponent comp = (JComponent) e.getSource();
			JComponent dragOther = null;
			Point pt = SwingUtilities.convertPoint(comp, e.getX(), e.getY(),
					this);
			int aimX = pt.x - startDragOffsetX;
			int aimY = pt.y - startDragOffsetY;
			int w = maskPane.getWidth();
			int h = maskPane.getHeight(); 
			if (!isMoving) {
				// Resizing keeps the frame at 3:4. When the pointer is relatively wide, the height
				// follows it and the width is 0.75 of it; otherwise the width follows and the
				// height is width/0.75. With zero offsets, a pointer at (200, 200) gives 184/184 =
				// 1 and a 150x200 frame, and (120, 300) gives 104/284, about 0.37, and a 120x160
				// frame.
				if((org.getX() - 8.0 - (8-startDragOffsetX) ) / (org.getY() - 16.0+startDragOffsetY) >= 0.75) {
					h = org.y+ startDragOffsetY;
					w= (int)( (org.y+ startDragOffsetY) * 0.75);
				}else {
					w= org.x + startDragOffsetX;
					h = (int)( (org.x + startDragOffsetX)/ 0.75);
				}
				comp.setBounds(maskPane.getX(),maskPane.getY(), w, h);
			} else {
				// Moves are clamped so the frame may extend past each panel edge by 8 pixels, its
				// border width, which keeps the inner crop area inside the panel.
				if (aimX + 8 < 0) {
					aimX = -8 ;
				}
				if (aimY + 8 < 0) {
					aimY = -8 ;
				}
				if (aimX + maskPane.getWidth() > getWidth() + 8) {
					aimX = getWidth() - maskPane.getWidth() + 8 ;
				}
				if (aimY + maskPane.getHeight() > getHeight() + 8) {
					aimY = getHeight() - maskPane.getHeight() + 8 ;
				}
				comp.setBounds(aimX, aimY, w, h);
			}
			// 改变了mask后重新画区域 和计算scale
			repaint();
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			Point p = e.getPoint();
			// Uses the same corner zones as mousePressed; inside the top-left zone the cursor is
			// left as it was.
			if (p.x > 16 || p.y > 16) {
				if (p.x >= maskPane.getWidth() - 16
						&& p.y >= maskPane.getHeight() - 16) {
					setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
				} else {
					setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				}
			}
		}

		/**
		 * 控制面板显示
		 * 
		 * @param b
		 */
		private void setControlPointVisiable(boolean b) {
			maskPane.setVisible(b);
		}

		private void caculateControlPointposition() {

		}

		@Override
		public void componentResized(ComponentEvent e) {
			caculateControlPointposition();
		}

		@Override
		public void componentMoved(ComponentEvent e) {

		}

		@Override
		public void componentShown(ComponentEvent e) {
		}

		@Override
		public void componentHidden(ComponentEvent e) {

		}

		/**
		 * Centres the largest 3:4 frame that leaves a 20-pixel margin along the limiting side; a
		 * 600x400 panel is wider than 3:4, so the frame becomes 285x380 at (157, 10).
		 */
		private void resetMaskpanel() {
			int outW = getWidth();
			int outH = getHeight();
			int resetW = 0;
			int resetH = 0;
			if ((float) outW / outH > 0.75) {
				resetH = outH - 20;
				resetW = (int) (resetH * 0.75);
			} else {
				resetW = outW - 20;
				resetH = (int) (resetW / 0.75);
			}
			maskPane.setBounds((outW - resetW) / 2, (outH - resetH) / 2, resetW,
					resetH);
			repaint();
		}

		/**
		 * 获得蒙板分割的起始点的y轴比例
		 * 
		 * @return
		 */
		public float getMaskStartYScale() {
			// The image always spans the full panel height from y 0, so the inner top divided by
			// the panel height is also its fraction of the image height.
			return (float) (maskPane.getY() + 8f) / getHeight();
		}

		/**
		 * 获得蒙板分割的起始点的x轴比例
		 * 
		 * @return
		 */
		public float getMaskStartXScale() {
			float maskX = (float)maskPane.getX() + 8;
			// Left edge of the centred, scaled image; the result is negative when the inner frame
			// starts left of the image.
			float imgX = (getWidth()-imgScale*realtimeCap.getWidth())/2f;
			return ( maskX - imgX )/(imgScale * realtimeCap.getWidth());
		}

		/**
		 * 获得蒙板宽度比例
		 * 
		 * @return
		 */
		public float getMaskWidthScale() {
			// Inner width without the two 8-pixel borders, as a fraction of the displayed image
			// width.
			float mw = maskPane.getWidth() - 16;
			float imgw = imgScale * realtimeCap.getWidth();
			return mw / imgw;
		}
	}

	/**
	 * These animation callbacks belong to CompAnimBehavierListener and do nothing here.
	 */
	@Override
	public void onStartEnter(JComponent t) {

	}

	@Override
	public void onEnterDone(JComponent t) {

	}

	@Override
	public void onStartHide(JComponent t) {

	}

	@Override
	public void onHideDone(JComponent t) {

	}

	/**
	 * Holds the 384x512 crop, the source image size as cameraSize, and the frame size in source
	 * pixels as originalImgSize.
	 */
	public class CaptureResult {
		private BufferedImage captureImage;
		private java.awt.Dimension originalImgSize;
		private java.awt.Dimension cameraSize;

		public BufferedImage getCaptureImage() {
			return captureImage;
		}

		public void setCaptureImage(BufferedImage captureImage) {
			this.captureImage = captureImage;
		}

		public java.awt.Dimension getOriginalImgSize() {
			return originalImgSize;
		}

		public void setOriginalImgSize(java.awt.Dimension originalImgSize) {
			this.originalImgSize = originalImgSize;
		}

		public java.awt.Dimension getCameraSize() {
			return cameraSize;
		}

		public void setCameraSize(java.awt.Dimension cameraSize) {
			this.cameraSize = cameraSize;
		}
	}
}
