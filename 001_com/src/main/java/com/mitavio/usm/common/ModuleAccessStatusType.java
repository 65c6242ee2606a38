/*
 * Two-valued module access status: normal or disabled.
 */
package com.mitavio.usm.common;

public enum ModuleAccessStatusType {
	normal,
	disabled
}
