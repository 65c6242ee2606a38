/*
 * Stand-in for the maker's wizard library (not available): named values shared by the steps of
 * one Wizard.
 */
package com.mitavio.wizard;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WizardContext {

    // Steps write values from worker threads too, so access is synchronized; null values are kept.
    private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<String, Object>());

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }
}
