/*
 * Lazily loads the default avatar image from the classpath and caches it for all callers.
 */
package com.mitavio.usm.client.util;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class USMResourceTool {
    private USMResourceTool(){}
    private static BufferedImage defaultAvatar=null;

    /**
     * Synchronized so that concurrent first calls read the image only once. If reading fails, the
     * error is printed and null is returned, and the next call tries again.
     */
    public static synchronized BufferedImage getDefaultAvatar() {
        if (defaultAvatar == null) {
            try {
                defaultAvatar = ImageIO.read(USMResourceTool.class.getResource("/com/mitavio/usm/client/res/defaultPic1.png"));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return defaultAvatar;
    }    
}
