/*
 * A serializable record that binds a user to a hardware key, with the key type, binding type and
 * state, a certificate id and a validity window. Equality and hashing use only hwKeyId, userId and
 * hwKeyType, so two records that differ only in state, certificate or dates count as the same
 * binding.
 */
package com.mitavio.usm.model;

import java.io.Serializable;
import java.util.Date;

public class UserHWKeyBindingInfo implements Serializable{

	private static final long serialVersionUID = -6767189481929978633L;
	private String hwKeyId;
	private String userId;
	private String hwKeyType;
	private String bindingType;
	private String bindingState;
	private String bindingCertId;
	private Date startValidDate;
	private Date endValidDate;
	public String getBindingType() {
		return bindingType;
	}
	public void setBindingType(String bindingType) {
		this.bindingType = bindingType;
	}
	public Date getEndValidDate() {
		return endValidDate;
	}
	public void setEndValidDate(Date endValidDate) {
		this.endValidDate = endValidDate;
	}
	public String getHwKeyId() {
		return hwKeyId;
	}
	public void setHwKeyId(String hwKeyId) {
		this.hwKeyId = hwKeyId;
	}
	public String getHwKeyType() {
		return hwKeyType;
	}
	public void setHwKeyType(String hwKeyType) {
		this.hwKeyType = hwKeyType;
	}
	public Date getStartValidDate() {
		return startValidDate;
	}
	public void setStartValidDate(Date startValidDate) {
		this.startValidDate = startValidDate;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getBindingCertId() {
		return bindingCertId;
	}
	public void setBindingCertId(String bindingCertId) {
		this.bindingCertId = bindingCertId;
	}
	public String getBindingState() {
		return bindingState;
	}
	public void setBindingState(String bindingState) {
		this.bindingState = bindingState;
	}
	/**
	 * The three key fields are compared in turn and two nulls count as equal. The getClass check
	 * means subclass instances never match.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj == null){
			return false;
		}else if(this.getClass() != obj.getClass()){
			return false;
		}else{
			final UserHWKeyBindingInfo other = (UserHWKeyBindingInfo) obj;
			if((this.hwKeyId ==null) ?(other.hwKeyId != null): !this.hwKeyId.equals(other.hwKeyId)){
				return false;
			}else if((this.userId == null)?(other.userId!=null): !this.userId.equals(other.userId)){
				return false;
			}else if((this.hwKeyType == null)?(other.hwKeyType!=null): !this.hwKeyType.equals(other.hwKeyType)){
				return false;
			}
			return true;
		}
	}
	@Override
	public int hashCode() {
		// Each key field is folded in with multiplier 37, and null contributes 0. For example, all
		// three null gives 3·37·37·37 = 151959.
		int hash = 3;
		hash = 37 * hash +(this.hwKeyId != null ? this.hwKeyId.hashCode():0);
		hash = 37 * hash +(this.userId != null ? this.userId.hashCode():0);
		hash = 37 * hash + (this.hwKeyType != null ? this.hwKeyType.hashCode():0);
		return hash;
	}
	
	
}
