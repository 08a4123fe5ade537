package com.dallavio.preuves.elements;

import com.dallavio.preuves.managment.ProofError;

import java.util.ArrayList;

/**
 * Keeps the list of actors tied to a proof and renders them inside <Tags>. Type and bank are
 * stored, but getXml writes only the actors.
 */
public class ProofTags {
	private String _type = "";
	private String _bank = "";
	
	private ArrayList<ProofActor> _actors = new ArrayList<ProofActor>();

	public String getType() { return _type; }
	public void setType(String type) {  _type = type; }
	
	public void setBank(String bnkname) {  _bank = bnkname; }
	
	public int addActor(ProofActor actor) {
	  // Stores a clone without the empty-field or duplicate checks and returns the new list size.
	  _actors.add(actor.clone());
	  return _actors.size();
	}
	public int addActor(String group, String name, String role) {
		return addActor(group, name, role, null);
	}
	public int addActor(String group, String name, String role, String ref) {
	  return addActor(group, name, role, ref, -1);
	}
	public int addActor(String group, String name, String role, String ref, int order) {
	  // Fails with PRFERR_EXEC_ADD_PARAM if group, name or role is null or empty. An existing
	  // actor with the same group, name and role gives PRFERR_USER_ALREADY_EXISTS whatever its ref
	  // or order. Otherwise the new list size is returned. The shorter overloads pass a null ref
	  // and an order of -1.
	  if (group==null || group.length()==0 || name==null || name.length()==0 || role==null || role.length()==0)
	    return ProofError.PRFERR_EXEC_ADD_PARAM;
	  else {
	    // verifier l'existance avant d'ajouter
	    for (ProofActor actor : _actors) {
	      if (actor.getGroup().compareTo(group)==0 &&
	          actor.getName().compareTo(name)==0 &&
	          actor.getRole().compareTo(role)==0)
	        return ProofError.PRFERR_USER_ALREADY_EXISTS;
	    }
	        	  
	    String id = ref;
	    if (ref==null || ref.trim().length()==0)
	      id = ""+role.toLowerCase().charAt(0)+_actors.size();
	    _actors.add(new ProofActor(id, group, name, role, order));
	    
	    return _actors.size();
	  }
	}
	
	public ArrayList<ProofActor> getActors(String role) {
	  // Returns a new list holding the same actor objects. The no-argument getActors returns the
	  // internal list itself.
	  ArrayList<ProofActor> actors = new ArrayList<ProofActor>();
	  for (ProofActor actor : _actors) {
	    if (actor.getRole().compareTo(role)==0)
	      actors.add(actor);  
	  }
	  return actors;
	}
	public ArrayList<ProofActor> getActors() {
	  return _actors;
	}
	public String getXml() {
		String xml = "<Tags>";
		for (ProofActor actor : _actors) {
		  xml += actor.getXml();
		}
		xml += "</Tags>";
		return xml;
	}
}
