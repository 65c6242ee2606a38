/*
 * Two-valued status, enabled or disabled, for module access authentication.
 */
package com.mitavio.usm.common;

public enum ModuleAccessAuthStatusType {
	enabled,
	disabled
}
