/*
 * Paged list of ProofLine rows with a return code and text, serialized to XML. setNbElt derives
 * the page count from the element count and page length, so setPagelength must come first;
 * setNbPage can override the result afterwards.
 */
package com.dallavio.preuves.server;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

public class ProofListResponse {
	private long _rtnCode;
	private String _rtnText;
	private long _index;
	private long _page;
	private int _pagelength;
	private long _nbElt;
	private long _nbPage;
	
	/**
	 * Starts empty, so rows can be added through getProofs without a null check.
	 */
	private ArrayList<ProofLine> _lines = new ArrayList<ProofLine>();
	
	public ProofListResponse() {
		// Nothing
	}
	
	/**
	 * Sets only the code and text; paging fields stay at 0.
	 */
	public ProofListResponse(int rtn, String msg) {
		this._rtnCode = rtn;
		this._rtnText = msg;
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
	
	@XmlElement(name="index")
	public long getIndex() {
		return _index;
	}
	public void setIndex(long index) {
		_index = index;
	}

	@XmlElement(name="page")
	public long getPage() {
		return _page;
	}
	public void setPage(long page) {
		_page= page;
	}

	@XmlElement(name="pagelength")
	public int getPagelength() {
		return _pagelength;
	}
	public void setPagelength(int pagelg) {
		_pagelength = pagelg;
	}
	
	@XmlElement(name="nbElt")
	public long getNbElt() {
		return _nbElt;
	}
	public void setNbElt(long nbElt) {
		_nbElt = nbElt;
		if (nbElt > 0) {
			// Ceiling division: 25 elements at length 10 gives 2, then the leftover 5 raises it to
			// 3; a page length of 0 here throws ArithmeticException.
			this._nbPage = nbElt / this._pagelength;
			if (nbElt > (this._nbPage * this._pagelength)) this._nbPage++;
		} else this._nbPage = 0;
	}
	
	@XmlElement(name="nbPage")
	public long getNbPage() {
		return _nbPage;
	}
	public void setNbPage(long nbpage) {
		_nbPage = nbpage;
	}
	
	@XmlElement(name="proofs")
	public ArrayList<ProofLine> getProofs() {
		return _lines;
	}
	public void setProofs(ArrayList<ProofLine> proofs) {
		_lines = proofs;
	}

}
