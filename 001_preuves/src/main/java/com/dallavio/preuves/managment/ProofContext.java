package com.dallavio.preuves.managment;

import com.dallavio.utils.IniFile;
import com.dallavio.utils.bdd.BddCnx;

/**
 * Holder for the configuration and database connection; fields are public and start null.
 */
public class ProofContext
{
    /** point d'accès à la configuration */
	public IniFile iniFile;
    
    /** point d'accès à la base de données */
	public BddCnx database;
	
}
