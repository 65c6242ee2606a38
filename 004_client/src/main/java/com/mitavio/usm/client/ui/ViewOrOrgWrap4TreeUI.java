/*
 * Holds either an organization wrapper or a view node as a tree user object, with a type string
 * that says which one toString, equals and hashCode read. The two-argument constructors set the
 * object and the matching type together, while the no-arg constructor leaves type null until
 * setType is called. The status is what the tree renderer reads to show nothing, a processing
 * indicator with a submitting prompt, or a failure prompt.
 */
package com.mitavio.usm.client.ui;

import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;

/**
 * the wrapper use in org tree component;
 *
 */
public class ViewOrOrgWrap4TreeUI {

    /**
     * Type values are compared with equals, so any other string, or null, is treated as neither.
     */
    public static final String TYPE_VIEW = "view";
    public static final String TYPE_ORG = "org";
    private USMSOrganizationViewWrapper orgWrapper = null;
    private USMSOrgMutiPViewNode viewNode = null;
    private ViewOrOrgWrapStatus status = ViewOrOrgWrapStatus.NORMAL;
    /**
     * A null or unknown type falls into the view branch in equals and hashCode but gives an empty
     * string from toString.
     */
    private String type = null;
    /**
     * Neither the depth nor the status takes part in equals or hashCode.
     */
    private int deepLevel = 0;

    public ViewOrOrgWrap4TreeUI() {
    }

    public ViewOrOrgWrap4TreeUI(USMSOrganizationViewWrapper ow, ViewOrOrgWrapStatus status) {
        setOrgWrapper(ow);
        setType(TYPE_ORG);
        setStatus(status);
    }

    public ViewOrOrgWrap4TreeUI(USMSOrgMutiPViewNode viewNode, ViewOrOrgWrapStatus status) {
        setViewNode(viewNode);
        setType(TYPE_VIEW);
        setStatus(status);
    }

    public enum ViewOrOrgWrapStatus {

        NORMAL, COMMITING, FAILED
    }

    public USMSOrganizationViewWrapper getOrgWrapper() {
        return orgWrapper;
    }

    public void setOrgWrapper(USMSOrganizationViewWrapper orgWrapper) {
        this.orgWrapper = orgWrapper;
    }

    public ViewOrOrgWrapStatus getStatus() {
        return status;
    }

    public void setStatus(ViewOrOrgWrapStatus status) {
        this.status = status;
    }

    public int getDeepLevel() {
        return deepLevel;
    }

    public void setDeepLevel(int deepLevel) {
        this.deepLevel = deepLevel;
    }

    public USMSOrgMutiPViewNode getViewNode() {
        return viewNode;
    }

    public void setViewNode(USMSOrgMutiPViewNode viewNode) {
        this.viewNode = viewNode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        if (TYPE_ORG.equals(type)) {
            // The org branch needs both orgWrapper and its org to be non-null.
            return orgWrapper.getOrg().getName();
        } else if (TYPE_VIEW.equals(type)) {
            return viewNode.getName();
        } else {
            return "";
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ViewOrOrgWrap4TreeUI other = (ViewOrOrgWrap4TreeUI) obj;
        // Only this object's type picks the branch; the other's type is not compared. For
        // TYPE_ORG, this orgWrapper must be non-null.
        if (TYPE_ORG.equals(type)) {
            if (other.orgWrapper == null) {
                return false;
            }
            // The orgs are compared, not the wrapper objects, so two wrappers around the same org
            // are equal.
            if (this.orgWrapper.getOrg() != other.orgWrapper.getOrg() && (this.orgWrapper.getOrg() == null || !this.orgWrapper.getOrg().equals(other.orgWrapper.getOrg()))) {
                return false;
            }
        } else {
            // This branch also covers a null type; two null view nodes count as equal.
            if (this.viewNode != other.viewNode && (this.viewNode == null || !this.viewNode.equals(other.viewNode))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: an org wrapper whose org is null and a view wrapper whose node is null both
        // hash to 291; status is left out so the hash stays stable while a commit runs.
        int hash = 3;
        if (TYPE_ORG.equals(type)) {
            hash = 97 * hash + (this.orgWrapper.getOrg() != null ? this.orgWrapper.getOrg().hashCode() : 0);
        } else {
            hash = 97 * hash + (this.viewNode != null ? this.viewNode.hashCode() : 0);
        }
        return hash;
    }
}
