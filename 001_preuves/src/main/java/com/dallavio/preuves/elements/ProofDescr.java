/*
 * Collects the descriptive metadata of a proof (date, source, protocole, transaction, bank,
 * subscription, file, validity) and renders it as a <Descr> XML fragment. Values come in through
 * typed setters or through the two set dispatchers, which map an element name and its text or
 * attribute map to the matching setter. The order parameters below the file are created lazily by
 * any order-parameter setter, and createBtfParams replaces them. getXml writes the description,
 * while getXmlBTF renders the order parameters on their own. Text and attribute values pass
 * through XML 1.0 escaping, except btfString, which is inserted as given.
 */
package com.dallavio.preuves.elements;

import com.dallavio.preuves.managment.ProofError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.commons.text.StringEscapeUtils;
import org.slf4j.LoggerFactory;

public class ProofDescr {
	
	/**
	 * Escapes the five XML special characters and drops characters that are invalid in XML 1.0, so
	 * values can sit inside attributes and element text.
	 */
	private static String escape(String value) {
		return StringEscapeUtils.escapeXml10(value);
	}
	
	/**
	 * The nested classes are inner, not static, so each one exists only inside a ProofDescr. All
	 * are created by its field initialisers or setters.
	 */
	class source { 
		String host = "";
		String name = "";
		String version = "";
		public String getXml() { return "<source host=\""+escape(host)+"\" name=\""+escape(name)+"\" version=\""+escape(version)+"\" />"; }
	}

	class protocole {
		String version = "";
		String name = "";
		public String getXml() { return "<protocole name=\""+escape(name)+"\" version=\""+escape(version)+"\" />"; }
	}
	
	class btf_OrderParams {
		String fileName = "";
		String serviceName = "";
		String scope = "";
		String serviceOption = "";
		btf_Container container = new btf_Container();
		btf_MsgName msgName = new btf_MsgName();
		
		public String getXml() { 
			// Empty or null fields are left out, but <Service> is always written. For example,
			// with only serviceName "X" set, the result is
			// <BTUOrderParams><Service><ServiceName>X</ServiceName></Service></BTUOrderParams>.
			String value = "<BTUOrderParams";
			if (fileName!=null && fileName.length()>0) value += " fileName=\""+escape(fileName)+"\"";
			value += ">";
			value += "<Service>";
			if (serviceName!=null && serviceName.length()>0) value += "<ServiceName>"+escape(serviceName)+"</ServiceName>";
			if (scope!=null && scope.length()>0) value += "<Scope>"+escape(scope)+"</Scope>";
			// Container is written only when containerType is non-empty, and then as an empty
			// element carrying just that attribute; container.value does not appear in this
			// output.
			if (container!=null && container.containerType.length()>0) {
				value += "<Container"; 
				if (container.containerType.length()>0) value += " containerType=\""+escape(container.containerType)+"\"";
				value += ">"; 
				value += "</Container>"; 
			}
			if (serviceOption!=null && serviceOption.length()>0) value += "<ServiceOption>"+escape(serviceOption)+"</ServiceOption>";
			// The MsgName element depends only on its text value: format, variant or version set
			// without a value produce nothing.
			if (msgName!=null && msgName.value.length()>0) {
				value += "<MsgName"; 
				if (msgName.format.length()>0) value += " format=\""+escape(msgName.format)+"\"";
				if (msgName.variant.length()>0) value += " variant=\""+escape(msgName.variant)+"\"";
				if (msgName.version.length()>0) value += " version=\""+escape(msgName.version)+"\"";
				value += ">"; 
				value += escape(msgName.value);
				value += "</MsgName>"; 
			}
			value += "</Service>";
			value += "</BTUOrderParams>";
			
			return value; 
		}
	}
	
	class btf_MsgName {
		String format = "";
		String variant = "";
		String version = "";
		String value = "";
		
		public String getXml() {
			// Unlike the inline form in btf_OrderParams, every attribute keeps a trailing space,
			// giving for example <MsgName format="a" >v</MsgName>.
			String viValue = "<MsgName ";
			// set(name, attributes) gives a missing format, variant or version as "".
			if (format.length()>0) viValue += "format=\""+escape(format)+"\" ";
			if (variant.length()>0) viValue += "variant=\""+escape(variant)+"\" ";
			if (version.length()>0) viValue += "version=\""+escape(version)+"\" ";
			viValue += ">"+escape(value)+"</MsgName>";
			
			return viValue;
		}
	}
	
	class btf_Container {
		String containerType = "";
		String value = "";
		public String getXml() {
			String viValue = "<Container ";
			if (containerType.length()>0) viValue += "containerType=\""+escape(containerType)+"\" ";
			viValue += ">"+escape(value)+"</Container>";
			
			return viValue;
		}
	}
	
	
	class file {
		String id = "1000";
		String format = "";
		String btfString = "";
		String descr = "";
		btf_OrderParams orderParams = null;
		
		public String toXml() {
			// id defaults to "1000" until setFile is called.
			String viXml = "<file fileid=\""+escape(id)+"\" descr=\""+escape(descr)+"\" ";
			if (format!=null && format.length()>0) viXml += "fileformat=\""+escape(format)+"\" ";
			viXml += ">";
			// btfString is appended unescaped, so it must already be well-formed XML. descr is
			// always written, even when empty.
			if (btfString!=null && btfString.length()>0) viXml += btfString;
			viXml += "</file>";
			
			return viXml;
		}
	}
	
	/**
	 * Holds the date as a ready string. Each setDate/setTime variant overwrites it, and the String
	 * setter stores its input without checking it.
	 */
	private String _date = "";
	private source _source = new source();
	private protocole _protocole = new protocole();
	private String _transaction = "";
	private String _bank = "";
	private String _subscription = "";
	private file _file = new file();
	private String _valid = "";
	
	// creer un node btfParameters
	public void createBtfParams(String fileName) {
		// Replaces any existing order parameters, so values given earlier through setServiceName,
		// setScope and the other order-parameter setters are lost. It has to come before them;
		// set(name, attributes) calls it for "BTUOrderParams".
		_file.orderParams = new btf_OrderParams();
		_file.orderParams.fileName = fileName;
	}

	public void setDate(String date) { _date = date; }
	public void setDateSQL(String date) {
		// Reads the text as GMT in "yyyy-MM-dd HH:mm:ss" form and re-emits it through
		// setDate(Date) in ISO form. If parsing fails, the stack trace is printed and _date keeps
		// its previous value.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			java.util.Date dt = df.parse(date);
			this.setDate(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	public void setDate(java.util.Date date) {
		// The time is formatted in UTC, as the trailing 'Z' says.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		_date = df.format(date);
	}
	public void setTime(java.sql.Time time) {
		// Formats the millisecond instant held by the Time with the same UTC pattern as
		// setDate(Date), so the date part comes from that instant.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		_date = df.format(new java.util.Date(time.getTime()));
	}
	public void setSource(String host, String name, String version) { 
		_source.host = host;
		_source.name = name;
		_source.version = version;
	}
	public void setProtocole(String name, String version) {
		_protocole.name = name;
		_protocole.version = version;
	}
	public void setTransaction(String id) {  _transaction = id; }
	public void setBank(String bnkname) {  _bank = bnkname; }
	public void setSubscription(String subscr) {  _subscription = subscr; }
	public void setFile(String id, String format, String descr) {
		_file.id = id;
		_file.format = format;
		_file.descr = descr;
	}
	public void setValid(String valid) {  _valid = valid; }
	
	public void setFileformat(String fileformat) { _file.format = fileformat; }
	public void setBTF(String btf) {  _file.btfString = btf; }
	
	public void setServiceName(String val) { 
		// Each order-parameter setter creates the parameters when they are missing, so these
		// setters can run in any order. Only createBtfParams throws away values already set.
		if (_file.orderParams==null) _file.orderParams = new btf_OrderParams();
		_file.orderParams.serviceName = val; 
	}
	public void setMsgName(String format, String variant, String version) { 
		// Sets only the attributes of MsgName. Its text comes from the one-argument setMsgName,
		// and each part stays until it is overwritten.
		if (_file.orderParams==null) _file.orderParams = new btf_OrderParams();
		_file.orderParams.msgName.format = format; 
		_file.orderParams.msgName.variant = variant; 
		_file.orderParams.msgName.version = version; 
	}
	public void setContainer(String container) { 
		if (_file.orderParams==null) _file.orderParams = new btf_OrderParams();
		_file.orderParams.container.value = container; 
	}
	public void setContainerType(String containerType) { 
		if (_file.orderParams==null) _file.orderParams = new btf_OrderParams();
		_file.orderParams.container.containerType = containerType; 
	}
	public void setMsgName(String value) { 
		if (_file.orderParams==null) _file.orderParams = new btf_OrderParams();
		_file.orderParams.msgName.value = value; 
	}
	public void setScope(String val) { 
		if (_file.orderParams==null) _file.orderParams = new btf_OrderParams();
		_file.orderParams.scope = val; 
	}
	public void setSrvOption(String val) { 
		if (_file.orderParams==null) _file.orderParams = new btf_OrderParams();
		_file.orderParams.serviceOption = val; 
	}
	
	public String getDate() { return _date; }
	public String getTransaction() { return _transaction; }
	public String getProtocoleName() { return _protocole!=null ? _protocole.name : ""; }
	public String getProtocoleVersion() { return _protocole!=null ? _protocole.version : ""; }
	public String getBank() { return _bank; }
	public String getSubscription() { return _subscription; }
	public String getValid() { return _valid; }

	public String getFileFormat() { return _file.format; }
	public String getBTF() { return _file.btfString; }
	/**
	 * Returns "" when no order-parameter setter or createBtfParams has run.
	 */
	public String getXmlBTF() { if (_file.orderParams!=null) return _file.orderParams.getXml(); else return ""; }
	
	public String getSourceHost() { return _source!=null ? _source.host : ""; }
	public String getSourceName() { return _source!=null ? _source.name : ""; }
	public String getSourceVersion() { return _source!=null ? _source.version : ""; }
	
	public int set(String prmName, String prmValue) {
		// Names are matched exactly and case-sensitively, so "date" must be lowercase while
		// "ServiceName" is capitalised. "Service" and "BTUOrderParams" are accepted without effect
		// so that they are not counted as unknown. Any other name is logged and answered with
		// PRFERR_XML_BAD_PARAM; a handled name gives 0.
		System.out.println(" descr.set('"+prmName+"', "+prmValue+")...");
		
		if (prmName.compareTo("date")==0) this.setDate(prmValue);
		else if (prmName.compareTo("transaction")==0) this.setTransaction(prmValue);
		else if (prmName.compareTo("bank")==0) this.setBank(prmValue);
		else if (prmName.compareTo("subscription")==0) this.setSubscription(prmValue);
		else if (prmName.compareTo("valid")==0) this.setValid(prmValue);
		else if (prmName.compareTo("ServiceName")==0) this.setServiceName(prmValue);
		else if (prmName.compareTo("Scope")==0) this.setScope(prmValue);
		else if (prmName.compareTo("ServiceOption")==0) this.setSrvOption(prmValue);
		else if (prmName.compareTo("Container")==0) this.setContainer(prmValue);
		else if (prmName.compareTo("MsgName")==0) this.setMsgName(prmValue);
		else if (prmName.compareTo("Service")==0 || prmName.compareTo("BTUOrderParams")==0) { /* enclosing tags: nothing to set */ }
		else {
			LoggerFactory.getLogger(this.getClass()).warn("param '"+prmName+"' unknown");
			return ProofError.PRFERR_XML_BAD_PARAM;
		}
		return 0;
	}
	
	/**
	 * Returns 0 when handled, -115 if a setter throws and -114 for an unknown element; a missing
	 * attribute arrives as null, except on MsgName and Container, where it is "".
	 */
	public int set(String prmName, HashMap<String, String> attr) {
		System.out.println(" descr.set('"+prmName+" @attr : "+attr.size()+")...");
		try {
			// Each recognised name returns 0 at once, and an unmatched name falls through to
			// PRFERR_XML_BAD_PARAM. A "file" element without fileid sets the id to null, replacing
			// its "1000" default.
			if (prmName.compareTo("source")==0) { this.setSource(attr.get("host"), attr.get("name"), attr.get("version")); return 0; }
			else if (prmName.compareTo("protocole")==0) { this.setProtocole(attr.get("name"), attr.get("version")); return 0; }
			else if (prmName.compareTo("file")==0) { this.setFile(attr.get("fileid"), attr.get("fileformat"), attr.get("descr")); return 0; }
			else if (prmName.compareTo("MsgName")==0) { this.setMsgName(attr.getOrDefault("format", ""), attr.getOrDefault("variant", ""), attr.getOrDefault("version", "")); return 0; }
			else if (prmName.compareTo("Container")==0) { this.setContainerType(attr.getOrDefault("containerType", "")); return 0; }
			else if (prmName.compareTo("BTUOrderParams")==0) { this.createBtfParams(attr.get("fileName")); return 0; }
		} catch (Exception e) {
			return ProofError.PRFERR_XML_BAD_ATTR;
		}
		
		return ProofError.PRFERR_XML_BAD_PARAM;
	}

	//--Xml.
	public String getXml() {
		// Elements are written in a fixed order (date, source, protocole, transaction, bank,
		// subscription, file, valid). Each is present even when empty, as in <bank></bank>.
		String xml = "<Descr>";
		xml += "<date>"+escape(_date)+"</date>";
		
		xml += _source.getXml();
		xml += _protocole.getXml();
		
		xml += "<transaction>"+escape(_transaction)+"</transaction>";
		xml += "<bank>"+escape(_bank)+"</bank>";
		xml += "<subscription>"+escape(_subscription)+"</subscription>";
		
		// When no order parameters exist, only btfString fills the file element; orderParams is
		// rendered separately by getXmlBTF.
		xml += _file.toXml();
		xml += "<valid>"+escape(_valid)+"</valid>";
		xml += "</Descr>";
		
		return xml;
	}
	
	
}
