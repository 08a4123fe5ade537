/*
 * Models one actor in a proof's transmission and signature circuit, with its reference, group,
 * name, role and order, plus the certificates attached to it. The reference is kept as text: the
 * numeric constructors and setId turn a long into a string, and getId parses it back. clone copies
 * every field and clones each certificate one by one. getXml writes an actor element that wraps
 * the XML of each certificate.
 */
package com.dallavio.preuves.elements;

import java.util.ArrayList;

import org.apache.commons.text.StringEscapeUtils;

public class ProofActor {
  public static final String ROLE_TRANSPORT = "transp";   // Acteur qui transmet la preuve
  public static final String ROLE_SIGNER = "signer";      // Signataire de la preuve
  
  private String _ref = "";      // Reference unique
  private String _group = "";    // Groupe de signataires associés
  private String _name = "";     // Nom du signataire
  private String _role = "";     // Rôle de l'acteur dans le circuit de transmission et signature des preuves
  /**
   * A negative value means no order is set, and getXml then leaves out the order attribute.
   */
  private int _order = -1;       // Numéro d'ordre de l'acteur
  
  private ArrayList<ProofCert> _certs = new ArrayList<ProofCert>();  // Liste des certificats

  public ProofActor() { 
  }
  
  /* Reference du signataire */
  public ProofActor(long id) { 
    // Stores the number as decimal text, e.g. 42 becomes "42".
    _ref = "" + id;
  }
  
  ProofActor(String ref, String group, String name, String role) { 
    _ref = ref; _group = group; _name = name; _role = role;
  }
  
  ProofActor(String ref, String group, String name, String role, int order) { 
    _ref = ref; _group = group; _name = name; _role = role; _order = order;    
  }

  ProofActor(long id, String group, String name, String role) { 
    _ref = "" + id; _group = group; _name = name; _role = role;
  }

  ProofActor(long id, String group, String name, String role, int order) { 
    _ref = "" + id; _group = group; _name = name; _role = role; _order = order;    
  }
  
  public String getRef() { return _ref; }
  public void setRef(String ref) { _ref = ref; }
  
  public long getId() { 
    long id = 0L;
    // Any parse failure returns 0 instead of throwing. That covers a null reference or non-numeric
    // text such as "abc".
    try { id = Long.parseLong(_ref); } catch (Exception e) { }
    return id;
  }
  public void setId(long id) { _ref = "" + id; }
  
  public String getGroup() { return _group; }
  public void setGroup(String grp) { _group = grp; }
  
  public String getName() { return _name; }
  public void setName(String name) { _name = name; }
  
  public String getRole() { return _role; }
  public void setRole(String role) { _role = role; }
  
  public int getOrder() { return _order; }
  public void setOrder(int order) { _order = order; }
  /**
   * Text that does not parse as an int leaves the previous order unchanged.
   */
  public void setOrder(String order) { try { _order = Integer.parseInt(order); } catch (Exception e) { } }
  
  
  /**
   * Returns the list size after the add. No duplicate check is made, so adding the same
   * certificate twice counts it twice.
   */
  public int addCert(ProofCert cert) { _certs.add(cert); return _certs.size(); }
  public int addCert(String ref, String usage, String file, String modulus, String exponent, String dateBegin, String dateEnd) { 
    return addCert(new ProofCert(ref, usage, file, modulus, exponent, dateBegin, dateEnd));
  }
  public int addCert(long id, String usage, String file, String modulus, String exponent, String dateBegin, String dateEnd) { 
    return addCert(new ProofCert(id, usage, file, modulus, exponent, dateBegin, dateEnd));
  }
  public ArrayList<ProofCert> getCerts() { return _certs; }
  /**
   * The given list is stored by reference, so later changes the caller makes to it show up in this
   * actor.
   */
  public void setCerts(ArrayList<ProofCert> crt) { _certs = crt; }
  
  /**
   * Each certificate is cloned, so the copy can change its certificates without touching the
   * original. If _certs is null, the copy keeps the empty list built by its constructor.
   */
  public ProofActor clone() {
    ProofActor actor = new ProofActor();
    actor._name = _name;
    actor._group = _group;
    actor._ref = _ref;
    actor._role = _role;
    actor._order = _order;
    
    if (_certs != null) {
      actor._certs = new ArrayList<ProofCert>();
      for (ProofCert cert : _certs) {
        actor._certs.add(cert.clone());
      }
    }
    return actor;
  }
  
  /**
   * Role, group and name are XML-escaped. For order 2 the tag gains order="2". Certificate
   * elements follow in list order before the closing tag.
   */
  public String getXml() {
    String xml = "<actor " + 
      "role=\"" + StringEscapeUtils.escapeXml10(_role) + "\" " + 
      "group=\"" + StringEscapeUtils.escapeXml10(_group) + "\" " + 
      "user=\"" + StringEscapeUtils.escapeXml10(_name) + "\" " + 
      (_order >= 0 ? "order=\"" + _order + "\" " : "") + 
      ">";
    for (ProofCert cert : _certs) {
      xml += cert.getXml();
    }
    xml += "</actor>";
    return xml;
  }
}
