/*
 * Holds a school's ids, name, domain, OPAC url, logo, login note and the pinyin and simPin
 * strings; every field has a setter, but only name, domain and opacUrl can be read back.
 */
package com.gartetor.school.document;

/**
 * A school (library) row of the schools table.
 */
public class SchoolInfo {

	private int id;
	/**
	 * areaId and cityId stay 0 until their setters run; nothing here checks their values.
	 */
	private int areaId;
	private int cityId;
	private String name;
	private String domain;
	private String opacUrl;
	private String logo;
	private String loginNote;
	private String pinyin;
	private String simPin;

	/**
	 * Null until setName runs; the setter stores any value unchecked.
	 */
	public String getName() {
		return name;
	}

	public String getDomain() {
		return domain;
	}

	public String getOpacUrl() {
		return opacUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setOpacUrl(String opacUrl) {
		this.opacUrl = opacUrl;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setLoginNote(String loginNote) {
		this.loginNote = loginNote;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setSimPin(String simPin) {
		this.simPin = simPin;
	}
}
