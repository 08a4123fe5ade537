/*
 * Carries the fixed reply of the version operation: a return code, a text, a version and a date.
 * Each is exposed as an XML element through its getter and has a matching setter.
 */
package com.dallavio.preuves.server;

import javax.xml.bind.annotation.XmlElement;

public class ProofVersionResponse {
   /**
    * getVersion sets nothing on this object, so these initial values are exactly what callers
    * receive.
    */
   private long _rtnCode = 0;
   private String _rtnText = "OK - everything works fine.";
   private String _version = "2.01.000";
   private String _date = "21/01/2022";

    @XmlElement(name = "rtnCode")
    public long getRtnCode() {
        return _rtnCode;
    }
    public void setRtnCode(long code) {
        _rtnCode = code;
    }

    @XmlElement(name = "rtnText")
    public String getRtnText() {
        return _rtnText;
    }
    public void setRtnText(String text) {
        _rtnText = text;
    }

   @XmlElement(name = "version")
   public String getVersion() {
       return _version;
   }
   public void setVersion(String version) {
       _version = version;
   }

   @XmlElement(name = "date")
   public String getDate() {
       return _date;
   }
   public void setDate(String date) {
       _date = date;
   }
}
