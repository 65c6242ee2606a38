/*
 * Keeps one shared object, created on first request, that wraps a single dsj DSCapture on one
 * device at a time. startServer stops any running capture, opens the chosen device and records it.
 * stopServer disposes the capture and clears that record. grapImage reads a frame from whatever
 * capture is open. Both active-device getters return the recorded device, which is null while
 * nothing is running.
 */
package com.mitavio.usm.client.ui.user.mgmt;

import de.humatic.dsj.DSCapture;
import de.humatic.dsj.DSFilterInfo;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class CaptureServer 
{
        private DSCapture capture = null;
        private DSCapture.CaptureDevice vDev ;
        

        private CaptureServer()
        {
            
        }

        
        /**
         * Call only between startServer and stopServer; outside them capture is null.
         */
        public BufferedImage grapImage()
        {
            return capture.getImage();
        }
        
        private static CaptureServer server = null;
        
        /**
         * Creates the instance on the first call and returns that same one on every later call.
         */
        public static CaptureServer getInstance()
        {
            if(server == null) 
            {
                server = new CaptureServer();
            }

            return server;
        }

        private DSFilterInfo curDevice = null;
        
        public DSFilterInfo getActiveDevice()
        {
            return curDevice;
        }
        
        /**
         * 捕捉设备
         * @return 
         */
        public DSFilterInfo[] getDevices()
        {
            DSFilterInfo[][] deviceGroups = DSCapture.queryDevices();
            // Only the first group of the query result is returned.
            return deviceGroups[0];
        }
        

        public boolean isDeviceActive(DSFilterInfo info)
        {
            if (capture == null)
            {
                return false;
            }            
            DSCapture.CaptureDevice device = capture.getActiveVideoDevice();
            // Compares by reference, so a separate DSFilterInfo object describing the same device
            // gives false.
            return device.getFilterInfo() == info;
        }
        
        /**
         * 获取当前正在使用的设备信息
         * @return 
         */
        public DSFilterInfo getCurrentDevice()
        {
            return curDevice;
        }
        
        public void startServer(DSFilterInfo info) throws IllegalStateException
        {           
            stopServer();
            // Releases any earlier capture, creates a new one, and records the active device once
            // it is built.
            capture = new DSCapture(0, info, false, DSFilterInfo.doNotRender(), 
                new PropertyChangeListener()
                {
                        @Override
                        public void propertyChange(PropertyChangeEvent e) 
                        {
                               System.out.println(e);
                        }
                }
            );            
            // Set only after the constructor returns, so if it throws, the device stays null as
            // stopServer left it.
            curDevice = info;
        }
        
        public void stopServer()
        {
            if (capture == null)
            {
                // Nothing open: the device is still cleared so both getters report null.
                curDevice = null;
                return;
            }            
            capture.dispose();
            capture = null;
            curDevice = null;
            
        }
        
}
