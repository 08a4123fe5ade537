package com.dallavio.preuves.elements;

import java.util.ArrayList;

/**
 * Une condition de requete.
 * Il peut y avoir en fait imbrication des conditions.
 * Cette classe supporte une liste de conditions.
 * AND permet d'avoir une condition ET (de forme nom + operateur + valeur, ou nom + valeur (operateur = "="))
 * OR idem avec un OU.
 * Quel que soit la condition, la valeur est quotée.
 *
 */
public class ProofCondition {
  private String _condt = "AND";        // OR, AND, "" 
  private String _name = "";            // Nom du champ
  private String _ope = "=";            // Operation entre le nom et la valeur
  private String _value = "";           // Valeur associee au champ
  private ArrayList<ProofCondition> _group;   // niveau suivant de condition

  public ProofCondition() {
  }

  public ProofCondition(String name, String value) {  
    _name = name.trim(); 
    _value = value.trim(); 
  }
  
  public ProofCondition(String name, String ope, String value) {  
    _name = name.trim(); _ope = ope.trim(); _value = value.trim(); 
  }

  public ProofCondition(String cond, String name, String ope, String value) {  
    _condt = cond.trim(); _name = name.trim(); _ope = ope.trim(); _value = value.trim(); 
  }

  public String getName() { return _name; }
  public void setName(String name) { _name = name.trim(); }

  public String getValue() { return _value; }
  public void setValue(String value) { _value = value.trim(); }

  public String getOpe() { return _ope; }
  public void setOperation(String ope) { _ope = ope.trim(); }

  public String getCondition() { return _condt; }
  public void setCondition(String cdt) { _condt = cdt.trim(); }
  
  /* Gestion du groupe de conditions */
  public ArrayList<ProofCondition> getGroup() { return _group; }
  public void setGroup(ArrayList<ProofCondition> condts) { _group = condts; }

  public void add(ProofCondition cdt) {
    if (_group == null) _group = new ArrayList<ProofCondition>();
    _group.add(cdt);
  }
  
  public void clear() {
    if (_group != null) {
      _group.clear();
      _group = null;
    }
  }
  
  public String getString() {
    String request = getStr();
    if (request.startsWith("(") && request.endsWith(")")) 
      request = request.substring(1, request.length() -1);
    return request.trim();
  }
  
  private String getStr() {
    String request = "";
    
    if (request.length() > 0) request += _condt + " ";
    
    if (_group != null) {
      String reqGrp = "";
      for (ProofCondition cdt : _group) {
        if (reqGrp.length() > 0) reqGrp += cdt._condt + " ";
        reqGrp += cdt.getStr() + " ";
      }
      request += "(" + reqGrp.trim() + ") ";
    } else if (_name.length() > 0) {
      request += _name + " " + _ope + " ";
      // Echappement des antislashs puis des quotes de la valeur
      if (_ope.compareTo("LIKE") == 0)
        request += "'%" + _value.replace("\\", "\\\\").replaceAll("'", "\\\\'") + "%' ";
      else
        request += "'" + _value.replace("\\", "\\\\").replaceAll("'", "\\\\'") + "' ";
    }
    
    return request.trim();
  }
  
  public ProofCondition clone() {
    ProofCondition newCond = new ProofCondition();
    newCond._condt = _condt;
    newCond._name = _name;
    newCond._ope = _ope;
    newCond._value = _value;
    
    if (_group != null) {
      newCond._group = new ArrayList<ProofCondition>();
      for (ProofCondition cdt : _group) {
        newCond._group.add(cdt.clone());
      }
    } else {
      newCond._group = null;
    }
    return newCond;
  }
}
