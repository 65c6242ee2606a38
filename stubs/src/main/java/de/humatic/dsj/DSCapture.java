/*
 * Plain stand-in for a camera capture library (de.humatic.dsj, not available). It knows one
 * simulated video device, and a capture on it delivers a generated still image (a test pattern
 * with the time it was taken).
 */
package de.humatic.dsj;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DSCapture {

    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private static final DSFilterInfo CAMERA = new DSFilterInfo("Simulated camera");

    private final CaptureDevice videoDevice;
    private final PropertyChangeListener listener;
    private boolean disposed = false;

    /**
     * Opens a capture on the given video device. The flags, audio and renderer arguments have no
     * effect on the simulated device.
     */
    public DSCapture(int flags, DSFilterInfo video, boolean captureAudio, DSFilterInfo audio,
            PropertyChangeListener listener) {
        if (video != CAMERA) {
            throw new IllegalStateException("no such capture device: " + video);
        }
        this.videoDevice = new CaptureDevice(video);
        this.listener = listener;
        fire("capture", null, video);
    }

    /**
     * The capture devices by kind: index 0 video devices (the one simulated camera), index 1 audio
     * devices (none).
     */
    public static DSFilterInfo[][] queryDevices() {
        return new DSFilterInfo[][] { { CAMERA }, {} };
    }

    public CaptureDevice getActiveVideoDevice() {
        return videoDevice;
    }

    /**
     * The current frame of the camera.
     */
    public BufferedImage getImage() {
        if (disposed) {
            throw new IllegalStateException("capture disposed");
        }
        BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, new Color(0x6a, 0x8c, 0xb0), 0, HEIGHT, new Color(0xd8, 0xe2, 0xec)));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(new Color(0x45, 0x55, 0x66));
        g.fillOval(WIDTH / 2 - 70, HEIGHT / 2 - 150, 140, 170);
        g.fillRoundRect(WIDTH / 2 - 140, HEIGHT / 2 + 40, 280, 240, 120, 120);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
        g.drawString(CAMERA.getName() + "  " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 10, 20);
        g.dispose();
        return img;
    }

    public void dispose() {
        disposed = true;
        fire("disposed", null, videoDevice.getFilterInfo());
    }

    private void fire(String property, Object oldValue, Object newValue) {
        if (listener != null) {
            listener.propertyChange(new PropertyChangeEvent(this, property, oldValue, newValue));
        }
    }

    /**
     * A device in use by a capture.
     */
    public static class CaptureDevice {
        private final DSFilterInfo info;

        CaptureDevice(DSFilterInfo info) {
            this.info = info;
        }

        public DSFilterInfo getFilterInfo() {
            return info;
        }
    }
}
