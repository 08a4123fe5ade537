/*
 * Holds the numeric result codes shared by the program and turns a code into a localized message.
 * Success is 0, and each failure is a negative constant grouped by stage: argument reading,
 * command execution, XML reading, database access, user file transfer and recovery servers.
 * ProofApp returns the -1 to -3 codes from its argument reading, ProofParser returns codes from
 * -110 to -112, and getError looks up the text for any of them.
 */
package com.dallavio.preuves.managment;

import java.util.Locale;
import java.util.ResourceBundle;

public class ProofError
{
	public static final int PRF_OK = 0;
	
	// Parse Initiale -1.. -9
	public static final int PRFERR_CONF_PRM_MISSING = -1;
	public static final int PRFERR_CONF_FILE_MISSING = -2;
	public static final int PRFERR_CONF_CMD_TWICE = -3;
	
	// Execution Commande
	public static final int PRFERR_EXEC_CONF_ERROR = -100;
	public static final int PRFERR_EXEC_CONF_BDD = -101;
	public static final int PRFERR_EXEC_CONF_CNXSTR = -102;
	public static final int PRFERR_EXEC_CONF_CNXSTR2 = -103;
	
	public static final int PRFERR_EXEC_ADD_PARAM = -104;
	public static final int PRFERR_EXEC_ADD_FILE = -105;
	public static final int PRFERR_EXEC_BDD_ACCESS = -108;
	
	// Lecture Commande XML
	public static final int PRFERR_XML_ERROR = -110;
	public static final int PRFERR_XML_INITPARSE = -111;
	public static final int PRFERR_XML_FILE = -112;
	public static final int PRFERR_XML_BAD_TAG = -113;
	public static final int PRFERR_XML_BAD_PARAM = -114;
	public static final int PRFERR_XML_BAD_ATTR = -115;
	
	// Acces BDD -120..-129
	public static final int PRFERR_BDD_ACCESS = -120;
	public static final int PRFERR_BDD_EXCEPTION = -121;
	public static final int PRFERR_BDD_INSERT = -122;
	public static final int PRFERR_BDD_REQUEST = -123;
	public static final int PRFERR_FILE_MD5 = -124;
	
	// User Transfert Fichier
	public static final int PRFERR_TRANSPID = -200;
	public static final int PRFERR_TRANSPSTATE = -201;
	public static final int PRFERR_USER_NB_CERTS = -202;
	public static final int PRFERR_USER_NB_SIGNERS = -203;
	public static final int PRFERR_FILE_EXTRACT = -210;
	public static final int PRFERR_FILE_ACCESS = -211;
	public static final int PRFERR_USER_ALREADY_EXISTS = -212;
	
	// Serveurs de recuperation
	public static final int PRFERR_RECSRV_CON = -300;
	public static final int PRFERR_RECSRV_SAVE = -301;
	
	private final static String APPLICATION_NAME = "Proof";
	
	/**
	 * retourne une chaine d'erreur.
	 * @param error code erreur négatif.
	 */
	public static String getError( Integer error)
	{
		Locale locale = Locale.getDefault();
		try
		{
			// The bundle is loaded again on every call with the JVM default locale, whatever
			// locale was chosen elsewhere.
			ResourceBundle resources = ResourceBundle.getBundle(APPLICATION_NAME, locale);
			// The key is the code appended to ERR, so -2 looks up ERR-2; a missing bundle or key
			// throws, and the fallback text is returned instead, here Err(-2).
			return resources.getString( "ERR"+error );
		}
	    catch (Exception e) {return "Err("+error+")"; }
	}
}
