/*
 * Enumerates the two hardware binding kinds, each giving a Chinese display label from toString.
 */
package com.mitavio.usm.common;

/**
 * 硬件绑定状态
 * 
 */
public enum BindingState {
	id {
		public String toString() {
			return "id绑定";
		}
	},
	cert {
		public String toString() {
			return "证书绑定";
		}
	}
}
