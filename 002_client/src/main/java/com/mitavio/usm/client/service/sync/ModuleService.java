/*
 * Blocking client for managing modules and module wrappers on the server through one
 * ModuleRPCService proxy. The constructor builds that proxy from the configured server URL.
 * Methods cover add, update, delete and lookup. Each forwards its argument to the matching proxy
 * call and returns the reply unchanged. Every method logs an HttpRPCException at SEVERE under this
 * class's logger and rethrows it. No state is kept besides the proxy.
 */
package com.mitavio.usm.client.service.sync;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.common.USMSModuleWrapper;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.service.rpc.ModuleRPCService;

import java.net.MalformedURLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ModuleService {

    /**
     * Proxy set once in the constructor and used by every method.
     */
    private ModuleRPCService ms = null;

    /**
     * A MalformedURLException from building the proxy propagates without logging.
     */
    public ModuleService() throws MalformedURLException {
        ms = (ModuleRPCService) HttpRPC.getService(ModuleRPCService.class, ServiceConfig.getUsmsServerURL());
    }

    /**
     * Returns the module the server sends back after adding, not the argument object.
     */
    public USMSModule addModule(USMSModule module) throws HttpRPCException {
        USMSModule result = null;
        try {
            result = ms.addModule(module);
        } catch (HttpRPCException ex) {
            Logger.getLogger(ModuleService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }
    
    /**
     * Returns the proxy's reply directly. On failure, control leaves through the rethrow, so no
     * default value exists here.
     */
    public USMSModuleWrapper addModuleWrapper(USMSModuleWrapper wrapper) throws HttpRPCException {
        try {
            return ms.addModuleWrapper(wrapper);
        } catch (HttpRPCException ex) {
            Logger.getLogger(ModuleService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * Forwards to the proxy's delModule. Nothing is returned, so only a thrown HttpRPCException
     * marks a failed delete.
     */
    public void deleteModule(USMSModule module) throws HttpRPCException {
        try {
            ms.delModule(module);
        } catch (HttpRPCException ex) {
            Logger.getLogger(ModuleService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    /**
     * Returns the server's copy of the module after the update. Callers should use this return
     * rather than the object they passed in.
     */
    public USMSModule updateModule(USMSModule module) throws HttpRPCException {
        USMSModule result = null;
        try {
            result = ms.updateModule(module);
        } catch (HttpRPCException ex) {
            Logger.getLogger(ModuleService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * Fetches the full module list in one call, with no paging or filtering on this side.
     */
    public List<USMSModule> getAllModuleList() throws HttpRPCException {
        List<USMSModule> result = null;
        try {
            result = ms.getAllModuleList();
        } catch (HttpRPCException ex) {
            Logger.getLogger(ModuleService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }
    
    /**
     * Like getAllModuleList but returns wrapper objects; the reply is passed back unchanged.
     */
    public List<USMSModuleWrapper> getAllModuleWrappers() throws HttpRPCException{
        List<USMSModuleWrapper> result = null;
        try {
            result = ms.getAllModuleWrappers();
        } catch (HttpRPCException ex) {
            Logger.getLogger(ModuleService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }

    /**
     * Looks up one module by id. Whatever the proxy returns for an unknown id, including null, is
     * passed back as is.
     */
    public USMSModule getModuleById(String moduleId) throws HttpRPCException {
        USMSModule result = null;
        try {
            result = ms.getModuleById(moduleId);
        } catch (HttpRPCException ex) {
            Logger.getLogger(ModuleService.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return result;
    }
}
