/*
 * Response listing exchanged files as ProofFileDescr entries for XML serialization, alongside a
 * return code and text, with a message count that falls back to the list size.
 */
package com.dallavio.preuves.server;

import com.dallavio.preuves.elements.ProofFileDescr;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

public class ProofExchangeResponse {
	private long _rtnCode = 0;
	private String _rtnText = "";
	private ArrayList<ProofFileDescr> _exchanges = null;
	private int _nbMsg = -1;
	
	public ProofExchangeResponse() {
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

	@XmlElement(name="nbMsg")
	public int getNbMsg() {
		// A positive set count wins; otherwise, with _nbMsg at its -1 default and 3 entries, this
		// gives 3, and 0 when no list is set.
		if (_nbMsg > 0)
			return _nbMsg;
		return _exchanges!=null ? _exchanges.size() : 0;
	}
	public void setNbMsg(int nb) {
		_nbMsg = nb;
	}
	
	@XmlElement(name="msgList")
	public ArrayList<ProofFileDescr> getMsgList() {
		return _exchanges;
	}
	public void setMsgList(ArrayList<ProofFileDescr> list) {
		_exchanges = list;
	}	
}
