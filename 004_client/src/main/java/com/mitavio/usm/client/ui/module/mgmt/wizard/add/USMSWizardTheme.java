package com.mitavio.usm.client.ui.module.mgmt.wizard.add;

import com.mitavio.wizard.ui.WizardTheme;

/**
 * 本系统各向导（添加模块、导入权限、导入客体）使用的向导主题
 */
public class USMSWizardTheme extends WizardTheme {

    /**
     * Each call returns a new theme, because the callers adjust the returned theme for their own
     * wizard.
     */
    public static WizardTheme getDefaultTheme() {
        return new USMSWizardTheme();
    }
}
