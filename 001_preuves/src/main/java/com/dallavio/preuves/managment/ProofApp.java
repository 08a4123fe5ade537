package com.dallavio.preuves.managment;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command-line entry point: reads arguments, builds the Proof server, then runs the
 * semicolon-separated commands found between braces.
 */
public class ProofApp
{
	private final static String APPLICATION_NAME = "Proof";
	
	/** Nom du fichier de configuration passé en argument (-c) */
	private String       _confFilename = "";
	/**
	 * Commands without the outer braces, separated by ";"; empty when no brace group was given.
	 */
	String _strCommand = "";
	int _iLine = 0;
	
	/** Resources pour I18N */
	private ResourceBundle _resources;
	
	/** Objet gerant la fonction traitement de document */
	private Proof        _server;
	
	/**
	 * Must run before exec(), which dereferences _server; always returns 0.
	 */
	public int Init()
	{
		Logger myLogger = LoggerFactory.getLogger(ProofApp.class);
		myLogger.info("ProofInit()...");
	
		_server = new Proof();
		_server.Init(_confFilename);
		
		return 0;
	}
	
	public int exec()
	{
		int rtn=0;
		// _iLine becomes 1 whenever there are commands at all; it is not incremented per command.
		_iLine=0;
		
		if (_strCommand!=null)
		{
			_iLine++;
			String[] cmdLines = _strCommand.split(";");
			// Stops at the first command returning non-zero, so later commands are skipped.
			for (String cmd : cmdLines) if ((rtn = exec(cmd))!=0) return rtn;
		}
		return rtn;
	}
	
	/**
	 * execute une commande
	 */
	public int exec(String cmdLine)
	{
		int rtn=0;
		
		// Split on runs of blanks, leading and trailing blanks removed.
		String[] prm = cmdLine.trim().split("\\s+");
		
		// Ajoute un document
		if ( prm[0].compareTo("add")==0 ) rtn = _server.addProof(prm.length>1 ? prm[1] : null, prm.length>2 ? prm[2] : null);
		
		return rtn;
	}

	/** 
     * Lecture des arguments \n ProofApp ([-c <fichier>]|[{commandes}])
     * @return 0, si tout s'est bien passé, autre erreur
     * 
     * */
	private int Readparams(String[] args) 
	{
		//trace de toutes les options mises sur la ligne de commande
		trace("args: ");
		
		// PARAMETRAGE serveur
		int i=0;
		_strCommand = "";
		boolean bCommand = false;
		
		// Example: args "-c" "a.ini" "{add" "x" "y;add" "u" "v}" give _strCommand "add x y;add u v":
		// pieces are trimmed and joined with a space.
		while ( i < args.length )
		{
			trace("prm["+i+"] : '"+args[i]+"'");
			if ( bCommand )
			{
				_strCommand += " " + args[i].trim();
				// The brace group ends at the first argument after which the accumulated text ends
				// with "}".
				if (_strCommand.endsWith("}")) bCommand=false;
			}
			else
			{
				if ( args[i].trim().equals("-c") )
				{
					i++;
					// Returns -1 (PRFERR_CONF_PRM_MISSING) when "-c" is the last argument.
					if ( i >= args.length ) return ProofError.PRFERR_CONF_PRM_MISSING;
					_confFilename = args[i];
					File f = new File( _confFilename );
					// Returns -2 (PRFERR_CONF_FILE_MISSING) when the configuration file does not
					// exist.
					if ( !f.exists() ) return ProofError.PRFERR_CONF_FILE_MISSING;
				}
				
				// Also tested on the file-name argument after "-c", so a file name starting with
				// "{" opens a command group.
				if ( args[i].trim().startsWith("{") )
				{
					// Returns -3 (PRFERR_CONF_CMD_TWICE) for a second brace group.
					if ( _strCommand.length()>0 ) return ProofError.PRFERR_CONF_CMD_TWICE;
					_strCommand += args[i].trim();
					// A quoted group arrives whole and is already closed.
					bCommand = !_strCommand.endsWith("}");
				}
			}
			i++; //continue avec parametre suivant
		}
		if (_strCommand.length()>0)
		{
			_strCommand = _strCommand.trim();
			// Strips the first and last characters, assumed to be "{" and "}"; an unclosed group
			// loses its last real character.
			_strCommand = _strCommand.substring(1, _strCommand.length()-1);
			_strCommand = _strCommand.trim();
		}
		
		return 0;
	}
 	
 	
	private void i18N_init( String strLocale )
	{
		Locale locale = Locale.getDefault();
	    if ( strLocale != null )
	    {
	    	// "fr_FR" gives language and country; any other shape is used whole as the language.
	    	String[] strLang = strLocale.split("_");
	    	if ( strLang.length==2 ) locale = new Locale( strLang[0], strLang[1] ); 
	    	else		locale = new Locale( strLocale );
	    }
	    _resources = ResourceBundle.getBundle(APPLICATION_NAME, locale);
	}
	
	public String i18N_getText( String module, String key )
	{
	        return i18N_getText( module+"-"+key );
	}
	
	private String i18N_getText( String key )
	{
		String str = null;
	        if ( _resources != null)
	        {
	                try {
	                        str = _resources.getString( key );
	                } catch (Exception e) {}
	        }
	       // Falls back to the key itself when no bundle is loaded or the key is missing.
	       return ( str != null ? str : key ); 
	}

	/**
	 * Holds the Readparams result, then the exec result; the Init result is not stored here.
	 */
	public static int LastError=0;
	
	public static void main(String[] args)
	{
		trace("-------------------------------------------");
		trace("CedriPreuves: SERVER");
		trace("-------------------------------------------");
		
		ProofApp app = new ProofApp();
		if ( (LastError=app.Readparams(args))==0 )
		{
			app.Init();
			LastError = app.exec();
		}
		
		trace("ProofApps :"+LastError);
		
		trace("-------------------------------------------");
		trace("CedriPreuves: SERVER - That's All Folks !");
		trace("-------------------------------------------");
	}

	
	/********************************************************************************************
	** Affichage des traces sur la console de démarrage du serveur
	*********************************************************************************************/
	
	private static void trace( String txt )
	{
		System.out.println( "PRF: "+txt );
	}
	
}
