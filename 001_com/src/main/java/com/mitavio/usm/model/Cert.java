/*
 * Holds the data of one certificate as it passes between client and server. Each setter stores the
 * reference it is given, so the byte arrays stay shared with the caller rather than copied.
 * Identity in sets and maps rests on id alone through equals and hashCode, and toString yields the
 * name.
 */
package com.mitavio.usm.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A certificate: a root certificate, or one issued to a user. publicKey holds the X.509 certificate (DER), privateKey the PKCS#12 (.pfx) file protected by password.
 */
public class Cert implements Serializable {

	private static final long serialVersionUID = -3818906283888128147L;

	private String id;//证书id
	private String name;//证书名称
	private String userId;//使用者
	private String issuer;//颁发者
	/**
	 * Set on an issued certificate to point at the root certificate that signed it.
	 */
	private String rootCertId;//颁发所用根证书id
	private String countryName;//国家
	private String citiesAndProvince;//省市
	private String address;//地址
	private String organizationName;//组织机构
	private String unitName;//单位名称
	private Date startTime;//有效期开始
	private Date endTime;//有效期结束
	/**
	 * These bytes are what CertUtils.writeCertFile writes out unchanged to a .crt file.
	 */
	private byte[] publicKey;//证书
	/**
	 * Written unchanged by CertUtils.writeCertFile as a .pfx file; opening it needs password.
	 */
	private byte[] privateKey;//pfx文件
	/**
	 * PwdCheckUtils.isValidPwd checks this password's format: 6 to 20 printable ASCII characters.
	 */
	private String password;//pfx密码
	private boolean userCertStatus;//是否用户证书
	private boolean validState;//是否有效

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getRootCertId() {
		return rootCertId;
	}

	public void setRootCertId(String rootCertId) {
		this.rootCertId = rootCertId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCitiesAndProvince() {
		return citiesAndProvince;
	}

	public void setCitiesAndProvince(String citiesAndProvince) {
		this.citiesAndProvince = citiesAndProvince;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public byte[] getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}

	public byte[] getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(byte[] privateKey) {
		this.privateKey = privateKey;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isUserCertStatus() {
		return userCertStatus;
	}

	public void setUserCertStatus(boolean userCertStatus) {
		this.userCertStatus = userCertStatus;
	}

	public boolean isValidState() {
		return validState;
	}

	public void setValidState(boolean validState) {
		this.validState = validState;
	}

	/**
	 * Equal when id matches; the other fields are not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		// getClass is used rather than instanceof, so an instance of a subclass never equals a
		// plain Cert.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final Cert other = (Cert) obj;
		// Two certificates that both lack an id count as equal here, unlike USMSPermission and
		// USMSRole, which then compare by identity.
		if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		// Only id feeds the hash, which keeps it consistent with equals; for example, a null id
		// gives 17 * 7 + 0 = 119.
		hash = 17 * hash + (this.id != null ? this.id.hashCode() : 0);
		return hash;
	}

	@Override
	public String toString() {
		// Returns null while name is unset.
		return this.name;
	}

}
