/*
 * XML-serialized result naming a file, with a return code and text; every field starts non-null,
 * the text and filename as empty strings.
 */
package com.dallavio.preuves.server;

import javax.xml.bind.annotation.XmlElement;

public class ProofFileResponse {
	private long _rtnCode = 0;
	private String _rtnText = "";
	private String _filename = "";
	
	public ProofFileResponse() {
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
	
	@XmlElement(name="filename")
	public String getFilename() {
		return this._filename;
	}
	public void setFilename(String fname) {
		this._filename=fname;
	}
}
