package com.dallavio.preuves.elements;

import org.apache.commons.text.StringEscapeUtils;

public class ProofCert {  
  public static final String CERT_AUTH = "AUTH";    // Authentification
  public static final String CERT_CRYPT = "ENCR";   // Chiffrement
  public static final String CERT_SIGN = "SIGN";    // Signature
   
  private String _ref;        // Id du certificat de l'utilisateur
  private String _usage;      // Type de certificat associé au document
  private String _fileref;    // Id du fichier associé
  private String _modulus;    // Modulo du certificat
  private String _exponent;   // Exposant du certificat
  private String _dateBegin;  // Date de début de validité du certificat
  private String _dateEnd;    // Date de fin de validité du certificat
  private String _ac;         // Autorité de certification
  private String _cn;         // Nom du propriétaire du certificat
  private String _ou;         // Organisation du propriétaire du certificat
  private String _email;      // Email du propriétaire du certificat
  private String _serial;     // Numéro de série du certificat
  
  public ProofCert clone() {
    ProofCert cert = new ProofCert();
    cert._ref = _ref;
    cert._usage = _usage;
    cert._fileref = _fileref;
    cert._modulus = _modulus;
    cert._exponent = _exponent;
    cert._dateBegin = _dateBegin;
    cert._dateEnd = _dateEnd;
    cert._ac = _ac;
    cert._cn = _cn;
    cert._ou = _ou;
    cert._email = _email;
    cert._serial = _serial;
    return cert;
  }
  
  /* Reference du certificat */
  public void setId(long id) { _ref = "" + id; }
  public long getId() { return Long.parseLong(_ref); }
  public void setRef(String id) { _ref = id; }
  public String getRef() { return _ref; }
  
  /* Usage du certificat */
  public void setUsage(String us) { _usage = us; }
  public String getUsage() { return _usage; }
  
  /* Modulus du certificat */
  public void setModulus(String modulus) { _modulus = modulus; }
  public String getModulus() { return _modulus; }
  
  /* Exposant du certificat */
  public void setExponent(String exponent) { _exponent = exponent; }
  public String getExponent() { return _exponent; }
  
  /* Date de debut de validite du certificat */
  public void setDateBegin(String date) { _dateBegin = date; }
  public String getDateBegin() { return _dateBegin; }
  
  /* Date de fin de validite du certificat */
  public void setDateEnd(String date) { _dateEnd = date; }
  public String getDateEnd() { return _dateEnd; }
  
  /* Autorite de certification */
  public void setAC(String ac) { _ac = ac; }
  public String getAC() { return _ac; }
  
  /* Nom du proprietaire du certificat */
  public void setCN(String cn) { _cn = cn; }
  public String getCN() { return _cn; }
  
  public void setOU(String ou) { _ou = ou; }
  public String getOU() { return _ou; }
  
  public void setSerial(String serial) { _serial = serial; }
  public String getSerial() { return _serial; }
  
  public void setEmail(String email) { _email = email; }
  public String getEmail() { return _email; }
  
  /* Fichier lie au certificat */
  public void setFile(String fileref) { _fileref = fileref; }
  public String getFile() { return _fileref; }
  
  
  public ProofCert() {
    _usage = ""; 
    _fileref = "";
  }
  
  public ProofCert(String ref, String usage, String file, String modulus, String exponent, String dateBegin, String dateEnd) {
    _ref = ref; _usage = usage; _fileref = file; _modulus = modulus; _exponent = exponent; _dateBegin = dateBegin; _dateEnd = dateEnd;
  }

  public ProofCert(long id, String usage, String file, String modulus, String exponent, String dateBegin, String dateEnd) {
    _ref = "" + id; _usage = usage; _fileref = file; _modulus = modulus; _exponent = exponent; _dateBegin = dateBegin; _dateEnd = dateEnd;
  }

  public String getXml() {
    return "<cert " + 
      "id=\"" + _ref + "\" " +
      "usage=\"" + _usage.toLowerCase() + "\" " +
      "fileId=\"" + _fileref + "\" " +
      "modulus=\"" + _modulus + "\" " +
      "exponent=\"" + _exponent + "\" " +
      "datebegin=\"" + _dateBegin + "\" " +
      "dateend=\"" + _dateEnd + "\" " +
      ((_ac != null && _ac.length() > 0) ? "ac=\"" + StringEscapeUtils.escapeXml10(_ac) + "\" " : "") + 
      ((_cn != null && _cn.length() > 0) ? "cn=\"" + StringEscapeUtils.escapeXml10(_cn) + "\" " : "") + 
      ((_ou != null && _ou.length() > 0) ? "ou=\"" + StringEscapeUtils.escapeXml10(_ou) + "\" " : "") + 
      ((_email != null && _email.length() > 0) ? "email=\"" + StringEscapeUtils.escapeXml10(_email) + "\" " : "") + 
      ((_serial != null && _serial.length() > 0) ? "serial=\"" + StringEscapeUtils.escapeXml10(_serial) + "\" " : "") + 
      "/>";
  }
}
