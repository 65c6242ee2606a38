/*
 * Holds one shared Swing component per class, keyed by fully qualified class name;
 * setClientSingletonComp installs or replaces one, and clear empties the map.
 */
package com.mitavio.usm.client;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public class ClientContext {

    private static Map<String, JComponent> clientSingletonCompMap = new HashMap();

    public static <T extends JComponent> T getClientSingletonComp(Class<T> clazz) {
        T t = (T) clientSingletonCompMap.get(clazz.getName());
        if (t == null) {
            try {
                // Built through the no-argument constructor; if that throws, null is returned and
                // nothing is cached, so the next call tries again.
                t = (T) Class.forName(clazz.getName()).newInstance();
                clientSingletonCompMap.put(clazz.getName(), t);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return t;
    }

    public static void setClientSingletonComp(Class clazz, Object comp) {
        clientSingletonCompMap.put(clazz.getName(), (JComponent) comp);
    }

    public static void clear() {
        clientSingletonCompMap.clear();
    }
}
