/*
 * Holds either a module or a permission as a tree node's user object, with type recording which
 * one is meant. Each one-argument constructor sets the object and its matching type together, and
 * the no-arg constructor leaves type as root. toString uses type to pick the name shown in the
 * tree.
 */
package com.mitavio.usm.client.ui;

import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSPermission;

public class PermissionTreeNode {

    private USMSModule module = null;
    private USMSPermission permission = null;
    /**
     * root is the default, so a node made with the no-arg constructor shows the fixed
     * all-permissions label.
     */
    private NodeType type = NodeType.root;

    public PermissionTreeNode() {
    }

    public PermissionTreeNode(USMSModule module) {
        this.module = module;
        type = NodeType.module;
    }

    public PermissionTreeNode(USMSPermission permission) {
        this.permission = permission;
        type = NodeType.permission;
    }

    public enum NodeType {

        module,
        permission,
        root
    }

    public USMSModule getModule() {
        return module;
    }

    /**
     * The setters do not change type, so a caller that swaps the held object has to keep type in
     * step.
     */
    public void setModule(USMSModule module) {
        this.module = module;
    }

    public USMSPermission getPermission() {
        return permission;
    }

    public void setPermission(USMSPermission permission) {
        this.permission = permission;
    }

    public NodeType getType() {
        return type;
    }

    public void setType(NodeType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The module and permission cases need their field to be non-null; root returns a fixed
        // label meaning "all permissions".
        switch (type) {
            case module:
                return module.getName();
            case permission:
                return permission.getName();
            default:
                return "所有权限";
        }
    }
}
