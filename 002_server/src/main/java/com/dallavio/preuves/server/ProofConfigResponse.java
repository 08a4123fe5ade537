/*
 * Carries a configuration report for XML serialization: a return code and text, then four
 * resources (ini file, exchange directory, working directory, database), each paired with an
 * integer status. Each value is written through a getter annotated with its element name, and the
 * setters only assign fields, so callers fill whichever pairs they have checked.
 */
package com.dallavio.preuves.server;

import javax.xml.bind.annotation.XmlElement;

public class ProofConfigResponse {
	private long _rtnCode = 0;
	/**
	 * Text fields start as "???", so any value a caller never sets still serializes as "???"
	 * rather than being left null.
	 */
	private String _rtnText = "???";
	private String _inifile = "???";
	private String _exchDir = "???";
	private String _workDir = "???";
	private String _database = "???";
	/**
	 * Each status starts at 0 and changes only through its setter.
	 */
	private int _inistatus = 0;
	private int _exchstatus = 0;
	private int _workstatus = 0;
	private int _basestatus = 0;
	
	public ProofConfigResponse() {
		// Nothing more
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

	@XmlElement(name="iniFile")
	public String getIniFile() {
		return this._inifile;
	}
	public void setIniFile(String file) {
		_inifile=file;
	}
	@XmlElement(name="iniStatus")
	public int getStatusIni() {
		return this._inistatus;
	}
	public void setStatusIni(int status) {
		_inistatus=status;
	}

	@XmlElement(name="exchDir")
	public String getExchDir() {
		return this._exchDir;
	}
	public void setExchDir(String dir) {
		_exchDir=dir;
	}
	@XmlElement(name="exchStatus")
	public int getStatusExch() {
		return this._exchstatus;
	}
	public void setStatusExch(int status) {
		_exchstatus=status;
	}
	
	@XmlElement(name="workDir")
	public String getWorkingDir() {
		return this._workDir;
	}
	public void setWorkingDir(String dir) {
		_workDir=dir;
	}
	/**
	 * The working directory's status is written under dirStatus, not under a name matching
	 * workDir.
	 */
	@XmlElement(name="dirStatus")
	public int getStatusDir() {
		return this._workstatus;
	}
	public void setStatusDir(int status) {
		_workstatus=status;
	}

	@XmlElement(name="database")
	public String getDatabase() {
		return this._database;
	}
	public void setDatabase(String database) {
		_database=database;
	}
	@XmlElement(name="baseStatus")
	public int getStatusBase() {
		return this._basestatus;
	}
	public void setStatusBase(int status) {
		_basestatus=status;
	}
}
