package com.mitavio.usm.client.ui;

/**
 * Lifecycle for UI parts: init sets up, destory tears down.
 */
public interface ConstructableUI {
    
    /**
     * setup and init ui;
     */
    public void init();
    
    
    /**
     * destory this ui;
     */
    public void destory();
}
