package com.mitavio.usm.client.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Checks and prepares a chosen ID photo before it is cropped to the 384x512 frame.
 */
public class StudentPhotoUtil {

    /** Smallest photo accepted: the size of the crop frame. */
    private static final int MIN_WIDTH = 384;
    private static final int MIN_HEIGHT = 512;

    /**
     * Returns null when the photo can be used, otherwise the message to show the user.
     */
    public static String checkPhoto(BufferedImage image) {
        if (image == null) {
            return "无法读取该图片，请重新选择！";
        }
        if (image.getWidth() < MIN_WIDTH || image.getHeight() < MIN_HEIGHT) {
            return "照片尺寸为宽" + image.getWidth() + " 高" + image.getHeight()
                    + "，小于最小规格：宽" + MIN_WIDTH + " 高" + MIN_HEIGHT + "，请重新选择！";
        }
        return null;
    }

    /**
     * Copies the photo into a plain RGB image of the same size, so indexed or transparent images
     * (gif, png) crop and encode like any other; transparent parts become white.
     */
    public static BufferedImage castToRequiredPhoto(BufferedImage image) {
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = rgb.createGraphics();
        try {
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
            g2d.drawImage(image, 0, 0, null);
        } finally {
            g2d.dispose();
        }
        return rgb;
    }
}
