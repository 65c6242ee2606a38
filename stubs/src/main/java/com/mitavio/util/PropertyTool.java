/*
 * Stand-in for the maker's utility library (not available): settings files kept in a project
 * folder under a base folder, e.g. ~/usms-client/<file>. A file name ending in ".xml" is read and
 * written in the XML properties format, any other in the plain one.
 */
package com.mitavio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertyTool {

    private PropertyTool() {
    }

    /**
     * Reads baseDir/projectName/fileName. A missing or unreadable file throws IOException
     * (callers then save their defaults).
     */
    public static Properties loadProperty(File baseDir, String projectName, String fileName)
            throws IOException {
        File file = new File(new File(baseDir, projectName), fileName);
        Properties p = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            if (isXml(fileName)) {
                p.loadFromXML(in);
            } else {
                p.load(in);
            }
        } finally {
            in.close();
        }
        return p;
    }

    /**
     * Writes the properties to baseDir/projectName/fileName, creating the folder when missing
     * and replacing the file.
     */
    public static void saveProperty(Properties p, File baseDir, String projectName,
            String fileName) throws IOException {
        File dir = new File(baseDir, projectName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create folder " + dir);
        }
        OutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            if (isXml(fileName)) {
                p.storeToXML(out, projectName);
            } else {
                p.store(out, projectName);
            }
        } finally {
            out.close();
        }
    }

    private static boolean isXml(String fileName) {
        return fileName.toLowerCase().endsWith(".xml");
    }
}
