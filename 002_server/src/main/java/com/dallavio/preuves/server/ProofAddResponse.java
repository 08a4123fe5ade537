/*
 * JAXB-bound result of an add request: a return code and text plus a reference, each written under
 * the element name on its getter.
 */
package com.dallavio.preuves.server;

import javax.xml.bind.annotation.XmlElement;

public class ProofAddResponse {
	private long _rtnCode = 0;
	private String _rtnText = "";
	/**
	 * Stays -1 until setRef is called.
	 */
	private long _ref = -1;
	
	public ProofAddResponse() {
		// Nothing
	}

	@XmlElement(name="rtnCode")
	public long getRtnCode() {
		return _rtnCode;
	}
	public void setRtnCode(long code) {
		_rtnCode = code;
	}

	@XmlElement(name="rtnText")
	public String getRtnText() {
		return this._rtnText;
	}
	public void setRtnText(String text) {
		this._rtnText = text;
	}

	@XmlElement(name="ref")
	public long getRef() {
		return this._ref;
	}
	public void setRef(long id) {
		this._ref=id;
	}
}
