/*
 * Holds an area's id, name, logo and seven domain strings, each filled separately through its own
 * setter, with no getter to read them back.
 */
package com.gartetor.school.document;

/**
 * An area row of the areas table: the domains of the area's services.
 */
public class AreaInfo {

	private int id;
	private String name;
	private String logo;
	/**
	 * domain is the area's own; the six fields after it each hold one service's domain, and any
	 * not set stays null.
	 */
	private String domain;
	private String bookDomain;
	private String engDomain;
	private String jourDomain;
	private String npDomain;
	private String qwDomain;
	private String wapDomain;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setBookDomain(String bookDomain) {
		this.bookDomain = bookDomain;
	}

	public void setEngDomain(String engDomain) {
		this.engDomain = engDomain;
	}

	public void setJourDomain(String jourDomain) {
		this.jourDomain = jourDomain;
	}

	public void setNpDomain(String npDomain) {
		this.npDomain = npDomain;
	}

	public void setQwDomain(String qwDomain) {
		this.qwDomain = qwDomain;
	}

	public void setWapDomain(String wapDomain) {
		this.wapDomain = wapDomain;
	}
}
