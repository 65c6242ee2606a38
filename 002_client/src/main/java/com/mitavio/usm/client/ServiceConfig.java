/*
 * Keeps one process-wide server URL in a static field; it stays null until setUsmsServerURL is
 * called.
 */
package com.mitavio.usm.client;

import java.net.URL;

public class ServiceConfig 
{
    private static URL usmsServerURL = null;

    public static URL getUsmsServerURL() {
        return usmsServerURL;
    }

    public static void setUsmsServerURL(URL usmsServerURL) {
        ServiceConfig.usmsServerURL = usmsServerURL;
    }

}
