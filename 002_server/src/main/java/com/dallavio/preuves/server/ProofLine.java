/*
 * One row of a proof listing, serialized to XML with short element names such as prot for the
 * protocol field. Each getter returns its field as set; the String fields stay null until
 * assigned, and JAXB omits null elements from the output by default.
 */
package com.dallavio.preuves.server;

import javax.xml.bind.annotation.XmlElement;

public class ProofLine {
	private long _id;
	private String _protocole;
	private String _ref;
	private String _date;
	private String _group;
	private String _user;
	private String _sign1;
	private String _sign2;
	
	public ProofLine() {
		// Nothing
	}
	/**
	 * Sets only the id and reference; protocol, date, group, user and both signers remain null
	 * until their setters run.
	 */
	public ProofLine(long id, String ref) {
		this._id = id;
		this._ref = ref;
	}

	@XmlElement(name="id")
	public long getId() {
		return _id;
	}
	public void setId(long id) {
		_id = id;
	}
	
	@XmlElement(name="prot")
	public String getProt() {
		return _protocole;
	}
	public void setProt(String prot) {
		_protocole = prot;
	}

	@XmlElement(name="ref")
	public String getRef() {
		return _ref;
	}
	public void setRef(String ref) {
		_ref = ref;
	}

	@XmlElement(name="date")
	public String getDate() {
		return _date;
	}
	public void setDate(String date) {
		_date = date;
	}

	@XmlElement(name="group")
	public String getGroup() {
		return _group;
	}
	public void setGroup(String group) {
		_group = group;
	}

	@XmlElement(name="user")
	public String getUser() {
		return _user;
	}
	public void setUser(String user) {
		_user = user;
	}

	@XmlElement(name="sign1")
	public String getSign1() {
		return _sign1;
	}
	public void setSign1(String signer) {
		_sign1 = signer;
	}

	@XmlElement(name="sign2")
	public String getSign2() {
		return _sign2;
	}
	public void setSign2(String signer) {
		_sign2 = signer;
	}
}
