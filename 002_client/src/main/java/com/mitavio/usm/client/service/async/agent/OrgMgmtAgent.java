/*
 * Adds, updates or deletes batches of organizations on background threads and reports each batch's
 * progress to listeners. Each start method first fires onStartCommiting on the caller's thread,
 * then starts an unnamed thread that clones every organization with BeanUtils, clears the clone's
 * child list and sends the clone to OrgService. When cloning works, the caller's objects keep
 * their child lists. Success fires the matching per-operation callback with the original list;
 * failures fire onCommitingFailed with a type string of "update", "add" or "delete". Update and
 * delete wait one second before the first request; add calls TimeFairy after its loop instead.
 */
package com.mitavio.usm.client.service.async.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.service.async.listener.OrgMgmtAgentListener;
import com.mitavio.usm.client.service.sync.OrgService;
import com.mitavio.usm.common.DelOrgActionType;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.util.TimeFairy;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.beanutils.BeanUtils;

public class OrgMgmtAgent {

    /**
     * Shared by the caller's thread, which adds, and every worker thread this agent starts, which
     * iterate.
     */
    private List<OrgMgmtAgentListener> listeners = null;

    public OrgMgmtAgent() {
        // A copy-on-write list, so listeners may be added while another thread iterates.
        listeners = new CopyOnWriteArrayList<OrgMgmtAgentListener>();
    }

    public void addListener(OrgMgmtAgentListener lis) {
        listeners.add(lis);
    }

    public void startUpdateOrg(final List<USMSOrganization> orgs) {
        // Runs synchronously before the thread starts, so listeners see the start event before
        // startUpdateOrg returns.
        fireOnCommtingStart(orgs);
        Thread thd = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Fixed one-second pause before the first update; an interrupt during it lands
                    // in the InterruptedException branch below.
                    Thread.sleep(1000);
                    OrgService service = new OrgService();
                    for (USMSOrganization org1 : orgs) {
                        USMSOrganization orgClone = null;
                        try {
                            // cloneBean builds a new instance and copies the bean properties, so
                            // clearing the child list below touches only the copy.
                            orgClone = (USMSOrganization) BeanUtils.cloneBean(org1);
                        } catch (Exception ex) {
                            // If cloning fails, the original object is sent instead, and the next
                            // line then clears the caller's own child list.
                            orgClone = org1;
                            ex.printStackTrace();
                            Logger.getLogger(OrgMgmtAgent.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        // Child organizations are dropped from what is sent, so each request
                        // carries no child list.
                        orgClone.setChildOrgList(null);
                        service.updateOrg(orgClone);
                    }
                    // Listeners get the original list, with children still attached when cloning
                    // succeeded.
                    fireOnUpdateOrgSuc(orgs);
                } catch (MalformedURLException ex) {
                    Logger.getLogger(OrgMgmtAgent.class.getName()).log(Level.SEVERE, null, ex);
                    // A malformed URL is reported with code -1 and a fixed Chinese message about a
                    // wrong server IP or port.
                    fireOnCommitingFailed(orgs, -1, "服务器IP或端口错误！", "update");
                } catch (HttpRPCException ex) {
                    Logger.getLogger(OrgMgmtAgent.class.getName()).log(Level.SEVERE, null, ex);
                    fireOnCommitingFailed(orgs, ex.getCode(), ex.getMessage(), "update");
                } catch (InterruptedException ex) {
                    Logger.getLogger(OrgMgmtAgent.class.getName()).log(Level.SEVERE, null, ex);
                    // An interrupted pause is reported with code -1 and a generic unknown-error
                    // message.
                    fireOnCommitingFailed(orgs, -1, "发生未知错误！", "update");
                }
            }
        });
        thd.start();
    }

    /**
     * Same clone-and-send pattern as startUpdateOrg, but without the one-second pause; only
     * malformed-URL and HTTP RPC failures are caught and reported.
     */
    public void startAddOrg(final List<USMSOrganization> orgs) {
        fireOnCommtingStart(orgs);
        Thread thd = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    TimeFairy fairy = new TimeFairy();
                    OrgService service = new OrgService();
                    for (USMSOrganization org : orgs) {
                        USMSOrganization orgClone = null;
                        try {
                            orgClone = (USMSOrganization) BeanUtils.cloneBean(org);
                        } catch (Exception ex) {
                            orgClone = org;
                            ex.printStackTrace();
                            Logger.getLogger(OrgMgmtAgent.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        orgClone.setChildOrgList(null);
                        service.addOrg(orgClone);
                    }
                    fairy.sleepIfNecessary();
                    fireOnAddOrgSuc(orgs);
                } catch (MalformedURLException ex) {
                    Logger.getLogger(OrgMgmtAgent.class.getName()).log(Level.SEVERE, null, ex);
                    fireOnCommitingFailed(orgs, -1, "服务器IP或端口错误！", "add");
                } catch (HttpRPCException ex) {
                    Logger.getLogger(OrgMgmtAgent.class.getName()).log(Level.SEVERE, null, ex);
                    fireOnCommitingFailed(orgs, ex.getCode(), ex.getMessage(), "add");
                }
            }
        });
        thd.start();
    }

    /**
     * delOrgActionType is passed unchanged to every deleteOrg call, so the whole batch uses one
     * action.
     */
    public void startDelOrg(final List<USMSOrganization> orgs, final DelOrgActionType delOrgActionType) {
        fireOnCommtingStart(orgs);
        Thread thd = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    OrgService service = new OrgService();
                    for (USMSOrganization org1 : orgs) {
                        USMSOrganization orgClone = null;
                        try {
                            orgClone = (USMSOrganization) BeanUtils.cloneBean(org1);
                        } catch (Exception ex) {
                            orgClone = org1;
                            ex.printStackTrace();
                            Logger.getLogger(OrgMgmtAgent.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        orgClone.setChildOrgList(null);
                        service.deleteOrg(orgClone, delOrgActionType);
                    }
                    // Reached only when every deletion returned; a failure part way leaves earlier
                    // organizations deleted and skips the rest.
                    fireOnDelOrgSuc(orgs);
                } catch (MalformedURLException ex) {
                    Logger.getLogger(OrgMgmtAgent.class.getName()).log(Level.SEVERE, null, ex);
                    fireOnCommitingFailed(orgs, -1, "服务器IP或端口错误！", "delete");
                } catch (HttpRPCException ex) {
                    Logger.getLogger(OrgMgmtAgent.class.getName()).log(Level.SEVERE, null, ex);
                    fireOnCommitingFailed(orgs, ex.getCode(), ex.getMessage(), "delete");
                } catch (InterruptedException ex) {
                    Logger.getLogger(OrgMgmtAgent.class.getName()).log(Level.SEVERE, null, ex);
                    fireOnCommitingFailed(orgs, -1, "发生未知错误！", "delete");
                }
            }
        });
        thd.start();
    }

    /**
     * The notifiers iterate the copy-on-write list, so each pass works on the listeners registered
     * when it began.
     */
    private void fireOnAddOrgSuc(List<USMSOrganization> orgs) {

        for (OrgMgmtAgentListener lis : listeners) {
            lis.onAddOrgsSuc(orgs);
        }
    }

    private void fireOnUpdateOrgSuc(List<USMSOrganization> orgs) {
        for (OrgMgmtAgentListener lis : listeners) {
            lis.onUpdateOrgsSuc(orgs);
        }
    }

    private void fireOnDelOrgSuc(List<USMSOrganization> orgs) {

        for (OrgMgmtAgentListener lis : listeners) {
            lis.onDelOrgsSuc(orgs);
        }
    }

    private void fireOnCommtingStart(List<USMSOrganization> orgs) {

        for (OrgMgmtAgentListener lis : listeners) {
            lis.onStartCommiting(orgs);
        }
    }

    /**
     * type tells listeners which operation failed: "update", "add" or "delete" in the calls above.
     */
    private void fireOnCommitingFailed(List<USMSOrganization> orgs, int code, String msg, String type) {

        for (OrgMgmtAgentListener lis : listeners) {
            lis.onCommitingFailed(orgs, code, msg, type);
        }
    }
}
