// Stand-in for the maker's UI library (not available): image and Graphics2D helpers.
package com.mitavio.ui;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class GraphicsTool {

    private GraphicsTool() {
    }

    /** Reads an image as a compatible image; null when the URL is null or cannot be read. */
    public static BufferedImage readImage(URL url) {
        if (url == null) {
            return null;
        }
        try {
            BufferedImage img = ImageIO.read(url);
            return img == null ? null : toCompatibleImage(img);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static GraphicsConfiguration config() {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    }

    /** A translucent image in the screen's native format, or plain ARGB when headless. */
    public static BufferedImage createCompatibleImage(int width, int height) {
        GraphicsConfiguration gc = config();
        if (gc == null) {
            return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
        return gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    }

    /** Copies the image into the screen's native format (returns it as is when already so). */
    public static BufferedImage toCompatibleImage(BufferedImage image) {
        if (image == null) {
            return null;
        }
        GraphicsConfiguration gc = config();
        if (gc != null && image.getColorModel().equals(gc.getColorModel(image.getTransparency()))) {
            return image;
        }
        BufferedImage copy = createCompatibleImage(image.getWidth(), image.getHeight());
        Graphics2D g = copy.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return copy;
    }

    /** Switches on antialiasing and quality rendering / interpolation. */
    public static void setQuanlifiedGraphics(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }
}
