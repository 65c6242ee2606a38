/*
 * Thirteen operation-panel state constants, whose declaration order fixes each ordinal value.
 */
package com.mitavio.usm.client.common;

public enum OperationPanelState {
	invisible,add,update,delete,view,auth,disable,enable,reset,copyToGroup,removeFromGroup,makeLink,copyNominal;
}
