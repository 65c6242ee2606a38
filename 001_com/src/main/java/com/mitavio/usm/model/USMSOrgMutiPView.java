package com.mitavio.usm.model;

import java.io.Serializable;

/**
 * An organization view: another arrangement of the organizations in a tree of its own. mpvid is the view's own identifier.
 */
public class USMSOrgMutiPView implements Serializable {

	private static final long serialVersionUID = 3520532623146686110L;

	private String id;//视图uuid
	private String mpvid;//视图标识
	private String name;//视图名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMpvid() {
		return mpvid;
	}

	public void setMpvid(String mpvid) {
		this.mpvid = mpvid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Equal when id matches; the other fields are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final USMSOrgMutiPView other = (USMSOrgMutiPView) obj;
		if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 17 * hash + (this.id != null ? this.id.hashCode() : 0);
		return hash;
	}

	@Override
	public String toString() {
		return this.name;
	}

}
