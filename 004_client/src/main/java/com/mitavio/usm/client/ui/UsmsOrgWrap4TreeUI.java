/*
 * Holds one organization with a commit status and a depth level for use as a tree node's user
 * object. Equality and hash use only the organization, so status and depth can change without
 * changing which wrapper a lookup matches, and two wrappers with null orgs are equal.
 */
package com.mitavio.usm.client.ui;

import com.mitavio.usm.model.USMSOrganization;

public class UsmsOrgWrap4TreeUI {

    private USMSOrganization org = null;
    /**
     * Starts as NORMAL; the two-argument constructor replaces it.
     */
    private OrgWrapStatus status = OrgWrapStatus.NORMAL;
    private int deepLevel = 0;

    public UsmsOrgWrap4TreeUI() {
    }

    public UsmsOrgWrap4TreeUI(com.mitavio.usm.model.USMSOrganization org, OrgWrapStatus status) {
        setOrg(org);
        setStatus(status);
    }

    public enum OrgWrapStatus {

        NORMAL, COMMITING, FAILED;
    }

    public com.mitavio.usm.model.USMSOrganization getOrg() {
        return org;
    }

    public void setOrg(com.mitavio.usm.model.USMSOrganization org) {
        this.org = org;
    }

    public OrgWrapStatus getStatus() {
        return status;
    }

    public void setStatus(OrgWrapStatus status) {
        this.status = status;
    }

    public int getDeepLevel() {
        return deepLevel;
    }

    public void setDeepLevel(int deepLevel) {
        this.deepLevel = deepLevel;
    }

    @Override
    public String toString() {
        // A wrapper with no org shows as an empty string.
        return org == null ? "" : org.getName();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final UsmsOrgWrap4TreeUI other = (UsmsOrgWrap4TreeUI) obj;
        // Equal when both point to the same org or the orgs are equal; a null org never equals a
        // non-null one.
        if (this.org != other.org && (this.org == null || !this.org.equals(other.org))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: a null org gives 97 * 3 + 0 = 291.
        int hash = 3;
        hash = 97 * hash + (this.org != null ? this.org.hashCode() : 0);
        return hash;
    }
}
