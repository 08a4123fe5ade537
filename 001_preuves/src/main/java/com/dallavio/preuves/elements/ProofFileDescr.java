package com.dallavio.preuves.elements;

import java.util.ArrayList;

import org.apache.commons.text.StringEscapeUtils;

public class ProofFileDescr {
  private long    _id;
	private String  _type;
	private int     _order;
	private String  _name;
  private String  _md5;
	private long    _size;
	private long    _ref;
	private String  _info;
	private String  _date;
	/**
	 * Null until add or setGroup is called. It is not rendered by getXml.
	 */
	private ArrayList<ProofFileDescr> _group;
	
	public ProofFileDescr() {}
	/**
	 * Stores the path argument as the name.
	 */
	public ProofFileDescr(String path, String type, int order, String info) {
		_name  = path;
		_type  = type;
		_order = order;
		_info  = info;
	}
	public ProofFileDescr(long id, String name, String type, int order) {
    _id = id;
    _name = name;
    _type = type;
    _order = order;
	}
	public ProofFileDescr(long id, String name, String type, int order, String md5) {
    _id = id;
    _name = name;
    _type = type;
    _order = order;
    _md5 = md5;
  }
	public ProofFileDescr(String name, String type, int order, long size, String md5) {
		_name = name;
		_type = type;
		_order = order;
		_size = size;
		_md5 = md5;
	}
  public ProofFileDescr(long id, String name, String type, int order, long size, String md5) {
    _id = id;
    _name = name;
    _type = type;
    _order = order;
    _size = size;
    _md5 = md5;
  }
  public ProofFileDescr(long id, String name, String type, int order, long size, String md5, String date) {
    _id = id;
    _name = name;
    _type = type;
    _order = order;
    _size = size;
    _md5 = md5;
    _date = date;
  }
  public ProofFileDescr(long id, String name, String type, int order, long size, String md5, String date, String info) {
    _id = id;
    _name = name;
    _type = type;
    _order = order;
    _size = size;
    _md5 = md5;
    _date = date;
    _info = info;
  }
 	public long getId() {
	  return _id;
  }
	public void setId(long id) {
	  _id = id;
  }

  public String getType() {
		return _type;
	}
	public void setType(String type) {
		_type = type;
	}
	
	public int getOrder() {
		return _order;
	}
	public void setOrder(int order) {
		_order = order;
	}
	
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		_name = name;
	}
	
	public String getInfo() {
		return _info;
	}
	public void setInfo(String info) {
		_info = info;
	}
	
	public String getMD5() {
		return _md5;
	}
	public void setMD5(String md5) {
		_md5 = md5;
	}
	
	public long getSize() {
		return _size;
	}
	public void setSize(long size) {
		_size = size;
	}
	
	public long getRef() {
		return _ref;
	}
	public void setRef(long ref) {
		_ref = ref;
	}
	
	public String getDate() {
	  return _date;
	}
	public void setDate(String date) {
	  _date = date;
	}
	
	// sous groupe
	public ArrayList<ProofFileDescr> getGroup() {
		return _group;
	}
	public void setGroup(ArrayList<ProofFileDescr> group) {
		_group = group;
	}
	
	public void add(ProofFileDescr filedescr) { 
		// Creates the group list on the first addition.
		if (_group==null)
			_group = new ArrayList<ProofFileDescr>();
		_group.add(filedescr);
	}
	
	@Override
	public ProofFileDescr clone() {
		// Strings are shared, but each sub-descriptor is cloned recursively, so editing a copy's
		// group leaves the original's untouched. A null group stays null.
		ProofFileDescr newDescr = new ProofFileDescr();
		newDescr._id    = this._id;
		newDescr._type  = this._type;
		newDescr._order = this._order;
		newDescr._name  = this._name;
		newDescr._md5   = this._md5;
		newDescr._size  = this._size;
		newDescr._ref   = this._ref;
		newDescr._info  = this._info;
		newDescr._date  = this._date;
		newDescr._group = null;
		if (this._group!=null) {
			newDescr._group = new ArrayList<ProofFileDescr>();
			for (ProofFileDescr descr : _group) {
				newDescr._group.add(descr.clone());
			}
		}
		
		return newDescr;
	}
	
	// xml
	public String getXml() {
	  return "<file id=\""+_id+"\" "+
				(_name!=null && _name.length()>0 ? "name=\""+StringEscapeUtils.escapeXml10(_name)+"\" " : "")+
				(_type!=null && _type.length()>0 ? "usage=\""+StringEscapeUtils.escapeXml10(_type.toLowerCase())+"\" " : "")+
				"num=\""+_order+"\" "+
				(_md5!=null && _md5.length()>0 ? "md5=\""+_md5+"\" " : "")+
				(_size>0 ? "size=\""+_size+"\" " : "")+
				(_date!=null && _date.length()>0 ? "date=\""+_date+"\" " : "")+
				(_info!=null && _info.length()>0 ? "info=\""+StringEscapeUtils.escapeXml10(_info)+"\" " : "")+
				"/>";
	}
}
