/*
 * Reads one module's connection settings from a properties file: the server RPC address, interface
 * type, password and module id. The file is handed to PropertyTool using the user's home
 * directory, SERVER_PROJECT_NAME, and the module id plus CONFIG_FILE_SUFFIX. Loading happens once,
 * in the constructor. When loading fails, the defaults are used and also written back as a new
 * file, so the next run can read them. After construction the setters only change this object and
 * never rewrite the file.
 */
package com.mitavio.usm.client.connector;

import com.mitavio.util.PropertyTool;
import com.mitavio.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class USMSServerConnectConfig
{
    /**
     * Written under MODULE_ID when a default file is created after a failed load.
     */
    public final String DEFAULT_MODULE_ID = "rs-mgmt";
    public final String SERVER_PROJECT_NAME = "usms-client";

    // 配置文件参数.
    private final File CONFIG_DIR = new File(System.getProperty("user.home"));
    private final String CONFIG_FILE_SUFFIX = "_connector_config.xml";
    private final String KEY_USMS_RPC_ADDR = "USMS_RPC_ADDR";
    private final String KEY_INTERFACE_TYPE = "INTERFACE_TYPE";
    private final String KEY_MODULE_ID = "MODULE_ID";
    private final String KEY_PWD = "PASSWORD";
    /**
     * Used when the file has no USMS_RPC_ADDR entry, and also when reading the file fails.
     */
    private static final String DEFAULT_USMS_RPC_ADDR = "http://usms.example/usms-web/rpc";
    private final String DEFAULT_INTERFACE_TYPE = "";
    private final String DEFAULT_PWD = "";

    private String usmsServerAddr = null;
    private String usmsInterfaceType = null;
    private String password = null;
    private String moduleId = null;



    /**
     * Nothing is loaded when StringUtil.isEmpty reports the id empty, so all four settings stay
     * null. Otherwise the id is stored before loading, so getModuleId returns the constructor's
     * value.
     */
    public USMSServerConnectConfig(String moduleId)
    {
        if(!StringUtil.isEmpty(moduleId))
        {
            this.moduleId = moduleId;
            loadPropertites(moduleId);
        }
    }

    /**
     * 读取模块的连接配置文件，读取失败时写入默认配置。
     */
    private void loadPropertites(String moduleId)
    {

        try
        {
            // The file name is built from the id, so the id "abc" gives
            // "abc_connector_config.xml", and each module keeps its own file.
            Properties p = PropertyTool.loadProperty(CONFIG_DIR, SERVER_PROJECT_NAME, moduleId
                    + CONFIG_FILE_SUFFIX);
            // Each getProperty call falls back to its default when the key is missing, so a file
            // with only some entries still gives a value for every setting.
            usmsServerAddr = p.getProperty(KEY_USMS_RPC_ADDR, DEFAULT_USMS_RPC_ADDR);
            moduleId = p.getProperty(KEY_MODULE_ID, DEFAULT_MODULE_ID);
            usmsInterfaceType = p.getProperty(KEY_INTERFACE_TYPE, DEFAULT_INTERFACE_TYPE);
            password = p.getProperty(KEY_PWD, DEFAULT_PWD);
        }
        catch (IOException ex)
        {
            // After a read failure the defaults are applied to this object and saved to the file.
            System.out.println("load usms server addr failed");
            usmsServerAddr = DEFAULT_USMS_RPC_ADDR;
            usmsInterfaceType = DEFAULT_INTERFACE_TYPE;
            password = DEFAULT_PWD;
            Properties p = new Properties();
            p.setProperty(KEY_USMS_RPC_ADDR, DEFAULT_USMS_RPC_ADDR);
            p.setProperty(KEY_MODULE_ID, DEFAULT_MODULE_ID);
            p.setProperty(KEY_PWD, DEFAULT_PWD);
            p.setProperty(KEY_INTERFACE_TYPE, DEFAULT_INTERFACE_TYPE);
            try
            {
                // The save uses the same directory, project name and file name as the load, so the
                // next construction finds this file.
                PropertyTool.saveProperty(p, CONFIG_DIR, SERVER_PROJECT_NAME, moduleId
                        + CONFIG_FILE_SUFFIX);
            }
            catch (IOException ex1)
            {
                // A failed save is only printed; the defaults already set on this object stay in
                // effect for this run.
                System.out.println("save pim server addr failed");
            }
        }
    }

    public String getModuleId()
    {
        return moduleId;
    }

    public void setModuleId(String moduleId)
    {
        this.moduleId = moduleId;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getUsmsInterfaceType()
    {
        return usmsInterfaceType;
    }

    public void setUsmsInterfaceType(String usmsInterfaceType)
    {
        this.usmsInterfaceType = usmsInterfaceType;
    }

    public String getUsmsServerAddr()
    {
        return usmsServerAddr;
    }

    public void setUsmsServerAddr(String usmsServerAddr)
    {
        this.usmsServerAddr = usmsServerAddr;
    }
}
