/*
 * Log columns a search can pick from, each giving a Chinese label from toString for display in a
 * combo box.
 */
package com.mitavio.usm.common;

public enum LogColunmComboBoxType {
	OPERATE_TIME {
		public String toString() {
			return "记录时间";
		}
	},
	FROM_ID {
		public String toString() {
			return "操作者姓名";
		}
	},
	FROM_IP {
		public String toString() {
			return "操作者IP";
		}
	},
	OTHER {
		public String toString() {
			return "其他";
		}
	},
	RESULT {
		public String toString() {
			return "操作结果";
		}
	}
}
