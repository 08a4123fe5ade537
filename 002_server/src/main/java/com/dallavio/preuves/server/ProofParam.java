/*
 * Plain name and value pair for one search condition; both fields stay null until their setters
 * are called.
 */
package com.dallavio.preuves.server;

/**
 * Parametre de recherche : nom et valeur.
 */
public class ProofParam {
	private String _name;
	private String _value;

	public ProofParam() {
		// Nothing
	}

	public String getName() {
		return _name;
	}
	public void setName(String name) {
		_name = name;
	}

	public String getValue() {
		return _value;
	}
	public void setValue(String value) {
		_value = value;
	}
}
