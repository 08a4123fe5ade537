/*
 * Stores proofs, each an XML descriptor plus a zip archive, in a set of ced_proof tables and reads
 * them back. Init loads a configuration file naming the database, a temporary directory, an
 * exchange directory and an optional hash server URL. Each public database operation opens the
 * connection with bdd_init and closes it with bdd_end, and the connection lives in an instance
 * field between those two calls. addProof parses the descriptor and, inside one transaction,
 * writes the proof, its server, file descriptors, blobs, actors and certificates, and may deposit
 * the archive's SHA-256 with the hash server. The read side searches with paging through an
 * alias-to-column table, returns details and file lists, and rebuilds zips checked by size and MD5
 * into the exchange directory.
 */
package com.dallavio.preuves.managment;

import com.dallavio.preuves.elements.ProofActor;
import com.dallavio.preuves.elements.ProofCert;
import com.dallavio.preuves.elements.ProofCondition;
import com.dallavio.preuves.elements.ProofDescr;
import com.dallavio.preuves.elements.ProofDetail;
import com.dallavio.preuves.elements.ProofDocument;
import com.dallavio.preuves.elements.ProofFileDescr;
import com.dallavio.utils.IniFile;
import com.dallavio.utils.UtilsDate;
import com.dallavio.utils.UtilsFile;
import com.dallavio.utils.UtilsZip;
import com.dallavio.utils.bdd.BddCnx;
import com.dallavio.utils.bdd.BddCnxParser;
import com.dallavio.utils.bdd.NamedParameterStatement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Proof {
	
	/**
	 * Base name passed to ResourceBundle.getBundle, so message bundles are looked up as Proof,
	 * Proof_fr and so on.
	 */
	private static final String APPLICATION_NAME = "Proof";
    
	/**
	 * INI section holding this component's settings: database key, temporary directory, exchange
	 * directory and hash server URL.
	 */
	private static final String INI_PROOF_SECTION = "PROOF_SERVER";		// Rubrique Preuve
    /**
     * Section that maps a database name to a connection string when the Base value is not itself a
     * host= string.
     */
    private static final String INI_BASE_SECTION = "BASE_DATA";		// Rubrique Base de donnees
    
	private static final String INI_PROOF_BDD = "Base";
	private static final String TMP_DIR = "TmpDir";
	private static final String EXCHANGE_DIR = "ExchangeDir";
	private static final String REC_SRV_URL = "HashSrvUrl";
	
	final static Logger myLogger = LoggerFactory.getLogger(Proof.class);
    
	private static final String VERSION = "0.0.1";
	private static final String DATE = "29/03/2012";
	public String getVersion() { return VERSION+" - "+DATE; }
	
	private String _confFilename = "";
	private IniFile _inifile = null;
	private BddCnx _bddAccess = null;
	/**
	 * Id of the ced_proof row created by the last insertDocument, set as soon as that row exists
	 * and before the later steps that can still make addProof roll back; -1 until then.
	 */
	private long _proofAddedId = -1;
	private String _lastError = "";
	private String _tmpDir = "";
	private String _exchangeDir = "";
	private String _RecSrvUrl = "";
	/**
	 * Language code handed to i18N_init by Init(String); a code with an underscore such as fr_FR
	 * is split into language and country.
	 */
	private String _strLocale = "fr";
	// Multi langue 
	private ResourceBundle _resources; 
	/**
	 * Total match count from the last searchProof, read with FOUND_ROWS(); it stays -1 when the
	 * search fails before that query.
	 */
	private long _nbRows;
	
	public Proof(){
	}
	
	public long getRowsNb(){
		return _nbRows;
	}
	
	

	/**
	 * Row data for one ced_proof_file insert. In insertDocument, arch_id holds the id returned by
	 * insertArchive for the zip and the XML, but the id returned by insertFileDescr for files
	 * listed in the archive. ref holds the descriptor id from the XML as text, used to match
	 * certificates to files.
	 */
	class FileDescr{
		long arch_id;
		String name;
		String md5;
		long size;
		String usage;
		int num;
		String date;
		String info;
		String ref;
		
		/**
		 * Field-by-field copy; insertDocument reuses one instance for every listed file, so the
		 * copy is what keeps each entry in insertedFiles distinct.
		 */
		public FileDescr clone(){
			FileDescr descr = new FileDescr();
			descr.arch_id = this.arch_id;
			descr.name = this.name;
			descr.md5 = this.md5;
			descr.size = this.size;
			descr.usage = this.usage;
			descr.num = this.num;
			descr.date = this.date;
			descr.info = this.info;
			descr.ref = this.ref;
			return descr;
		}
	}

	/**
	 * Sets up messages, loads the INI file and delegates to Init(IniFile). A null or empty path
	 * returns PRFERR_EXEC_CONF_ERROR; a load failure returns the IniFile's own error code.
	 */
	public int Init(String pFichierConfig){
		
		myLogger.info("Init("+pFichierConfig+")...");
		i18N_init(_strLocale);
		// Logs the translation of PRFERR_OK; when no bundle was found, i18N_getText returns the
		// key itself.
		myLogger.info("TEXT: "+i18N_getText("PRFERR_OK"));
		if (pFichierConfig != null && pFichierConfig.length() >0) {
			_inifile = new IniFile();
			if (_inifile.loadFile(pFichierConfig)<0){
				return _inifile.getLastError();
			}
			return Init(_inifile);
		}
		return ProofError.PRFERR_EXEC_CONF_ERROR;
	}
	
	/**
	 * Only reads three paths from PROOF_SERVER and always returns 0; the database settings are
	 * read later, on first use, by bdd_init.
	 */
	public int Init(IniFile pIniFile) {
		
		_inifile = pIniFile;
		_tmpDir = _inifile.getParam(INI_PROOF_SECTION, TMP_DIR);
		_exchangeDir = _inifile.getParam(INI_PROOF_SECTION, EXCHANGE_DIR);
		_RecSrvUrl = _inifile.getParam(INI_PROOF_SECTION, REC_SRV_URL);
		return 0;
	}
	
	/**
	 * Opens the connection lazily; if _bddAccess is already set it returns 0 without reconnecting.
	 * Every public database operation calls this first and bdd_end at its end.
	 */
	private int bdd_init(){
		/*
		 *    ON RECUPERE LA CONFIGURATION BASE DE DONNEE
		 */
		int rtn = 0;
		if (_bddAccess==null) 
		{
			String bdd = _inifile.getParam(INI_PROOF_SECTION, INI_PROOF_BDD);
			String cnxStr="";
			// The Base value is either a full connection string starting with host= or the key of
			// an entry in BASE_DATA, e.g. Base=main reads BASE_DATA/main.
			if ( bdd.startsWith("host=")){
				cnxStr=bdd;
			}else {
				cnxStr = _inifile.getParam(INI_BASE_SECTION, bdd);
			}
			
			// An empty connection string, given directly or taken from the BASE_DATA entry, is
			// reported as a configuration error without touching the database.
			if (cnxStr.length() <=0) return ProofError.PRFERR_EXEC_CONF_BDD;
			rtn = bdd_init(cnxStr);
		}
		return rtn;
	}
	
	/**
	 * Parses the connection string into host, base, user, password, SSL trust store, time zone and
	 * extra parameters, and opens a BddCnx with them; on failure it logs the driver error and
	 * returns PRFERR_EXEC_BDD_ACCESS.
	 */
	private  int bdd_init(String pCnxString){
		myLogger.info("bddInit()...");
		BddCnxParser viCnxParser = new BddCnxParser(_tmpDir);
		viCnxParser.peParseCnxString(pCnxString);
		// Instancie un connecteur a la base de donnees
		_bddAccess = new BddCnx(viCnxParser.gethost());
		if (!_bddAccess.open(viCnxParser.getBaseName(), viCnxParser.getUser(), viCnxParser.getPass(),
				viCnxParser.getSslEnable(),
				viCnxParser.getAcTrustKeyStorePath(),
				viCnxParser.getVcAcTrustPemPwd(),
				viCnxParser.getServerTimeZone(),
				viCnxParser.getAdditionnalsParams()
				)){
			myLogger.error("Erreur lors de la connexion à la base de données : "+_bddAccess.getLastError());
			return ProofError.PRFERR_EXEC_BDD_ACCESS; 
		}
		return 0;
	}
	/**
	 * Closes the connection if open and drops it, so the next bdd_init reconnects from
	 * configuration.
	 */
	private void bdd_end(){
		if (_bddAccess != null) {
			if (_bddAccess.isOpened()) _bddAccess.close();
			_bddAccess = null;
		}
	}
	
    public long getAddedRef() {
		return _proofAddedId;
	}
	/**
	 * Validates arguments, opens the database, parses the XML descriptor with ProofParser and
	 * stores everything through insertDocument in a single transaction. Returns 0 on success or
	 * the first error code; the new proof id is then available from getAddedRef.
	 */
	public int addProof(String pXmlFile, String pZipFile) {
    	
    	myLogger.info("addProof(xml, zip)...");
		if (pXmlFile==null || pXmlFile.length() <=0 
				|| pZipFile ==null || pZipFile.length() <=0 ){
			
			return ProofError.PRFERR_EXEC_ADD_PARAM;
		}
		
		// Only the zip path is checked for existence here, before any database work starts.
		File f = new File(pZipFile);
		if ( ! f.exists()){
			return ProofError.PRFERR_EXEC_ADD_FILE;
		}
		
		int rtn = 0;
		
        /*
         *    ON RECUPERE LA CONFIGURATION BASE DE DONNEE
        */
		if ((rtn = bdd_init()) != 0){
			return rtn;
		}
    	ProofParser parser = new ProofParser();
    	
    	// GESTION DU PARSE DU FICHIER XML PREUVE
    	if ( (rtn = parser.Parse(pXmlFile)) == 0 ){
    		
			try {
				// Auto-commit is turned off so that every insert made by insertDocument is
				// committed or rolled back together.
				_bddAccess.getConnection().setAutoCommit(false);
				
				rtn = insertDocument(parser.getDocument(), pZipFile, pXmlFile);
				// Any non-zero code from insertDocument rolls back the whole proof, even one
				// raised after all rows were written, such as a hash server failure.
				if (rtn == 0)  _bddAccess.getConnection().commit();
				else _bddAccess.getConnection().rollback();
				
			} catch (SQLException e) {
				rtn = ProofError.PRFERR_BDD_EXCEPTION;
				myLogger.error("Erreur sql :"+e.getMessage());
			}
			
		} else {
			myLogger.error("Erreur lors du parsage de la description de preuve :"+rtn);
		}
		
		// The connection is closed on both the success and the failure paths of the parse and
		// insert.
		bdd_end();
		return rtn;
	}
	
	/**
	 * Stores the file's bytes as a blob in ced_proof_data linked to the descriptor id pfd_id and
	 * returns the generated id. When no key comes back it returns 0, and on SQL or missing-file
	 * errors it returns the matching ProofError code.
	 */
	private long insertArchive(long pfd_id, String pFile){
		int rtn = 0;
		int arch_id = 0;
		Logger log = LoggerFactory.getLogger(this.getClass());
		
		PreparedStatement statement = null;
		FileInputStream stream = null;
		try{
			File file = new File(pFile);
			stream = new FileInputStream(file);

			String sql = "INSERT ced_proof_data (cpf_id, cpd_data) VALUES (?, ?)";
			log.info("SQL: "+sql);
			
			statement = _bddAccess.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);			
			statement.setLong(1, pfd_id);
			statement.setBinaryStream(2, stream, (int)file.length());
			int res = statement.executeUpdate();
			if (res >=0 ) {
				ResultSet rs = statement.getGeneratedKeys();
				if (rs.next()){
					arch_id = rs.getInt(1);
				}
			}
		} catch (SQLException e) {
			rtn = ProofError.PRFERR_BDD_EXCEPTION;
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			rtn = ProofError.PRFERR_EXEC_ADD_FILE;
		}finally{
			if ( statement != null){
				try{
					statement.close();
				} catch (SQLException e){
					
				}
			}
			if ( stream != null){
				try{
					stream.close();
				} catch (IOException e){
					
				}
			}
		}
		// A positive generated id wins; otherwise the error code is returned, or 0 if the insert
		// ran but gave no key, which insertDocument treats as failure.
		return arch_id > 0 ? arch_id : rtn;
	}
	
	/**
	 * add new file descriptor
	 * @param pcprf_id
	 * @param pDescr
	 * @return l'identifiant de l'enregistrement ou un code d'erreur
	 */
	private long insertFileDescr(long pcprf_id, FileDescr pDescr){
		int rtn = 0;
		int cpf_id = 0;
		
		try{
			String sql = "INSERT ced_proof_file "+
					"(cprf_id, cpf_name, cpf_usage, cpf_order, cpf_size, cpf_md5, cpf_date, cpf_info) VALUES "+
					"(?, ?, ?, ?, ?, ?, ?, ?)";
			
			myLogger.info("SQL: "+sql);
			
			PreparedStatement statement = _bddAccess.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			statement.setLong(1, pcprf_id);
			// String.valueOf turns a null name into the text null rather than a SQL NULL, while
			// the usage just below falls back to an empty string.
			statement.setString(2, String.valueOf(pDescr.name));
			statement.setString(3, (pDescr.usage == null ? "" : pDescr.usage));
			statement.setInt(4, pDescr.num);
			statement.setLong(5, pDescr.size);
			statement.setString(6, String.valueOf(pDescr.md5));
			// A null or empty date or info is stored as SQL NULL.
			if (pDescr.date != null && pDescr.date.length() > 0) statement.setString(7, pDescr.date);
			else statement.setNull(7, Types.NULL);
			if (pDescr.info != null && pDescr.info.length() > 0) statement.setString(8, pDescr.info);
			else statement.setNull(8, Types.NULL);
			
			int res = statement.executeUpdate();
			if (res > 0) {
				rtn = 0;
				ResultSet rs = statement.getGeneratedKeys();
				if (rs.next()){
					cpf_id = rs.getInt(1);
				}
			}
			// A missing generated key is treated like a failed insert and reported as
			// PRFERR_BDD_INSERT.
			if (cpf_id > 0){
				myLogger.info("-> enreg: "+cpf_id);
			} else {
				rtn = ProofError.PRFERR_BDD_INSERT;
			}
		} catch (SQLException e ){
			rtn = ProofError.PRFERR_BDD_EXCEPTION;
    		e.printStackTrace();
    	}
		return cpf_id > 0 ? cpf_id : rtn;
	}
	
	/**
	 * Inserts one ced_proof_user row through named parameters and returns its generated id, or an
	 * error code when no id is produced or SQL fails.
	 */
	private long insertActor(long pCprf_id, ProofActor pActor){
		int rtn = 0;
		int cpu_id = 0;		
		
		try {
			String sql = "INSERT ced_proof_user " +
					"( cprf_id, cpu_group, cpu_name, cpu_role, cpu_order)" +
					" VALUES (" +
					":P_PRFID," +	 
					":P_GROUP," +
					":P_NAME," +
					":P_ROLE," +
					":P_ORDER)";
			
			NamedParameterStatement statement2 = new NamedParameterStatement(_bddAccess.getConnection(), sql, Statement.RETURN_GENERATED_KEYS);
			
			statement2.setLong("P_PRFID", pCprf_id);
			statement2.setString("P_GROUP", pActor.getGroup());
			statement2.setString("P_NAME", pActor.getName());
			statement2.setString("P_ROLE", pActor.getRole());
			
			// A negative order means none and is stored as NULL; zero and above are kept.
			if ( pActor.getOrder() >=0) 
				statement2.setLong("P_ORDER", pActor.getOrder());
			else
				statement2.setNull("P_ORDER", Types.NULL);
			
			myLogger.info("[SQL > " + statement2.getStatement().toString());
			
			int res = statement2.executeUpdate();
			if (res > 0) {
				rtn = 0;
				// The generated keys are read from the underlying PreparedStatement that
				// NamedParameterStatement exposes.
				ResultSet rs = statement2.getStatement().getGeneratedKeys();
				if (rs.next()){
					cpu_id = rs.getInt(1);
				}
			}
			if (cpu_id > 0){
				myLogger.info("-> enreg: "+cpu_id);
			} else {
				rtn = ProofError.PRFERR_BDD_INSERT;
			}
			
			
		} catch (SQLException e ){
			rtn = ProofError.PRFERR_BDD_EXCEPTION;
    		e.printStackTrace();
    	}
		
		return cpu_id > 0 ? cpu_id : rtn;
	}
	
	/**
	 * Inserts a certificate row tied to the proof, the actor and the ced_proof_file row that holds
	 * the certificate file, and returns its generated id or an error code.
	 */
	private long insertCert(long pCprf_id, long pActorId, ProofCert pCert, long pCpfId){
    	int rtn = 0;
    	int cpc_id = 0;		
		
		try {
			
			String sql2 = "INSERT ced_proof_cert " +
					"( cprf_id, cpu_id, cpf_id, cpc_usage, cpc_ac, " +
					"cpc_cn, cpc_ou, cpc_email, cpc_serial, cpc_modulus," +
					" cpc_exponent, cpc_datebegin, cpc_dateend ) "
					+ " VALUES"
					+"(:P_CPRF_ID,"
					+":P_ACTORID,"
					+":P_FILEID,"
					+":P_USAGE,"
					+":P_AC,"
					+":P_CN,"
					+":P_OU,"
					+":P_EMAIL,"
					+":P_SERIAL,"
					+":P_MODULUS,"
					+":P_EXPO,"
					+":P_DATEBEGIN,"
					+":P_DATEEND)";
			NamedParameterStatement statement2 = new NamedParameterStatement(_bddAccess.getConnection(), sql2, Statement.RETURN_GENERATED_KEYS);
			
			statement2.setLong("P_CPRF_ID", pCprf_id);
			statement2.setLong("P_ACTORID", pActorId);
			statement2.setLong("P_FILEID", pCpfId);
			
			statement2.setString("P_USAGE", pCert.getUsage());
			statement2.setString("P_AC", pCert.getAC());
			statement2.setString("P_CN", pCert.getCN());
			statement2.setString("P_OU", pCert.getOU());
			statement2.setString("P_EMAIL", pCert.getEmail());
			statement2.setString("P_SERIAL", pCert.getSerial());
			statement2.setString("P_MODULUS", pCert.getModulus());
			statement2.setString("P_EXPO", pCert.getExponent());
			
			// Validity dates are converted from the descriptor's GMT form with UtilsDate.GMTtoSQL;
			// null or empty dates are stored as NULL.
			if (pCert.getDateBegin()!=null && !pCert.getDateBegin().isEmpty()) {
				statement2.setString("P_DATEBEGIN", UtilsDate.GMTtoSQL(pCert.getDateBegin()));
			}
			else {
				statement2.setNull("P_DATEBEGIN", Types.NULL);
			}
			
			if (pCert.getDateEnd()!=null && !pCert.getDateEnd().isEmpty()) {
				statement2.setString("P_DATEEND", UtilsDate.GMTtoSQL(pCert.getDateEnd()));
			}
			else {
				statement2.setNull("P_DATEEND", Types.NULL);
			}
			
			myLogger.info("[SQL > " + statement2.getStatement().toString());
			
			int res = statement2.executeUpdate();
			if (res > 0) {
				rtn = 0;
				ResultSet rs = statement2.getStatement().getGeneratedKeys();
				if (rs.next()){
					cpc_id = rs.getInt(1);
				}
			}
			if (cpc_id > 0){
				myLogger.info("-> enreg: "+cpc_id);
			} else {
				rtn = ProofError.PRFERR_BDD_INSERT;
			}
			
		} catch (SQLException e ){
			rtn = ProofError.PRFERR_BDD_EXCEPTION;
    		e.printStackTrace();
    	}
		
		return cpc_id > 0 ? cpc_id : rtn;
		
    }
	
	/**
	 * Records the source server name, version and host for the proof. Null values become the text
	 * null through String.valueOf; a failed insert gives PRFERR_BDD_INSERT and an SQL error gives
	 * PRFERR_BDD_REQUEST.
	 */
	private long insertServer(long cprf_id, ProofDescr pDescr){
		long enregId = 0;
		int rtn = 0;
		String sql = "";

		try {
			sql = "INSERT ced_proof_server "+
					"(cprf_id, cps_name, cps_version, cps_host) VALUES (?, ?, ?, ?)";
			PreparedStatement statement = _bddAccess.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			statement.setLong(1, cprf_id);
			statement.setString(2, String.valueOf(pDescr.getSourceName()));
			statement.setString(3, String.valueOf(pDescr.getSourceVersion()));
			statement.setString(4, String.valueOf(pDescr.getSourceHost()));
			if (statement.executeUpdate() > 0) {
				ResultSet rs = statement.getGeneratedKeys();
				if (rs.next()){
					enregId = rs.getLong(1);
				}
			} else {
				rtn = ProofError.PRFERR_BDD_INSERT;
			}
			statement.close();
		} catch (SQLException e) {
			myLogger.info("SQL> "+sql);
			myLogger.error("SQL Request failed: "+e.getMessage());
			rtn = ProofError.PRFERR_BDD_REQUEST;
		}
		return enregId > 0 ? enregId : rtn;
	}
	
	/**
	 * Creates the main ced_proof row from the descriptor header and returns its generated id, or
	 * an error code when no id is produced or SQL fails.
	 */
	private long insertProof(ProofDocument pDocument){
		long enregId = 0;
		int rtn = 0;
		try{
			myLogger.info("creation d'un enregistement dans la table ced_proof...");
			
			String sql = "INSERT INTO ced_proof" +
					"(cprf_date, cprf_protocole, cprf_transaction, cprf_bank," +
					"cprf_abonnement, cprf_fileformat) VALUES("
					+ ":P_cprf_date,"
					+ " :P_cprf_protocole,"
					+ " :P_cprf_transaction,"
					+ " :P_cprf_bank,"
					+ " :P_cprf_abonnement,"
					+ " :P_cprf_fileformat)";
			
			NamedParameterStatement statement = new NamedParameterStatement(_bddAccess.getConnection(), sql, Statement.RETURN_GENERATED_KEYS);
			
			// The proof date goes through UtilsDate.GMTtoSQL before storage.
			statement.setString("P_cprf_date", UtilsDate.GMTtoSQL(pDocument.descr.getDate()));
			
			// Protocol name and version are stored together in one column, separated by a space.
			statement.setString("P_cprf_protocole", pDocument.descr.getProtocoleName() + " " + pDocument.descr.getProtocoleVersion());
			statement.setString("P_cprf_transaction", pDocument.descr.getTransaction());
			statement.setString("P_cprf_bank", pDocument.descr.getBank());
			statement.setString("P_cprf_abonnement", pDocument.descr.getSubscription());
			// The XML BTF value takes precedence; the descriptor's file format is used only when
			// that value is empty.
			statement.setString("P_cprf_fileformat", pDocument.descr.getXmlBTF().length() > 0 ? pDocument.descr.getXmlBTF() : pDocument.descr.getFileFormat());
			
			myLogger.info("[SQL > " + statement.getStatement().toString());
			
			if (statement.executeUpdate() > 0) {
				rtn = 0;
				ResultSet rs = statement.getStatement().getGeneratedKeys();
				if (rs.next()){
					enregId = rs.getLong(1);
				}
			} 
			if (enregId > 0) {
				myLogger.info("-> enreg: "+enregId);
			}else {
				rtn = ProofError.PRFERR_BDD_INSERT;
			}
			
		} catch (SQLException e){
			rtn = ProofError.PRFERR_BDD_EXCEPTION;
			myLogger.info("[SQL Error > " + e.getMessage());
			e.printStackTrace();
		}
		return enregId > 0 ? enregId : rtn;
	}
	
	/**
	 * Points the ced_proof row at its two descriptors: cpf_id is the zip, which extractArchive
	 * later follows, and cpf_descr_id is the XML. Returns PRFERR_BDD_REQUEST when no row was
	 * updated.
	 */
	private int updProofFiles(long cprf_id, long AddedArchDescrRef, long AddedXmlRef){
		int rtn = 0;
		try{
			Statement statement = _bddAccess.getConnection().createStatement();
			String sql = "UPDATE ced_proof "+
					"SET cpf_id="+AddedArchDescrRef+
					", cpf_descr_id="+AddedXmlRef+
					" WHERE cprf_id="+cprf_id;
			
			myLogger.info("SQL: "+sql);
			
			if (statement.executeUpdate(sql)<=0) {
				rtn = ProofError.PRFERR_BDD_REQUEST;
			}
			
		} catch (SQLException e){
			rtn = ProofError.PRFERR_BDD_EXCEPTION;
			e.printStackTrace();
		}
		return rtn;
	}	

	/**
	 * Saves the hash server's deposit id, deposit date and the SHA256-prefixed hash on the proof
	 * row; zero updated rows count as PRFERR_BDD_INSERT.
	 */
	private int updProofRecInfo(long pProofId, String pRecId, String pRecDate, String pHash) {
		int rtn = 0;
		try{
			String sql = "UPDATE ced_proof "+
					"SET cprf_rec_id=?"+
					", cprf_rec_date=?"+
					" , cprf_rec_hash=?"+
					" WHERE cprf_id=?";
			
			myLogger.info("SQL: "+sql);
			
			PreparedStatement statement = _bddAccess.getConnection().prepareStatement(sql);
			statement.setString(1, pRecId);
			statement.setString(2, pRecDate);
			statement.setString(3, pHash);
			statement.setLong(4, pProofId);
			
			if (statement.executeUpdate()>0) {
				rtn = 0;
			} else {
				rtn = ProofError.PRFERR_BDD_INSERT;
			}
			
		} catch (SQLException e){
			rtn = ProofError.PRFERR_BDD_EXCEPTION;
			e.printStackTrace();
		}
		return rtn;
	}	
	
	/**
	 * Writes the rows of one proof in a fixed order and returns at the first failure so addProof
	 * can roll back. The order is: proof row, server row, zip descriptor and blob, XML descriptor
	 * and blob, the archive's file descriptors, the proof-to-file links, actors with their
	 * certificates, and finally the optional hash server deposit.
	 */
	private int insertDocument(ProofDocument pDocument, String pZipFile, String pXmlFile){
		int rtn = 0;
		
		long cprf_Id = 0;
		
		// Expects bdd_init to have opened the connection; a missing or closed connection gives
		// PRFERR_BDD_EXCEPTION.
		if ((_bddAccess != null) && _bddAccess.isOpened()){
			
			// creation de l'enregistrement dans la table ced_proof
			cprf_Id = insertProof(pDocument);
			_proofAddedId = cprf_Id;
			if (cprf_Id <0 ) {
				myLogger.info("Erreur lors de l'insertion d'un enregistrement dans la table CED_PROOF");
				return ProofError.PRFERR_BDD_INSERT; 
			}
			
			// Ajout dans la table ced_proof_server
			insertServer(cprf_Id, pDocument.descr);
			
			// creer la description du fichier archive
			File file = new File(pZipFile);
			FileDescr file_descr = new FileDescr();
			// The zip's MD5 comes from the parsed descriptor, while its name and size come from
			// the file on disk.
			file_descr.md5 = pDocument.arch.getMd5();
			file_descr.name = file.getName();
			file_descr.size = file.length();
			long zipFdescrRef = insertFileDescr(cprf_Id, file_descr);
			if (zipFdescrRef <= 0) return ProofError.PRFERR_BDD_INSERT;
			// The blob is written after its descriptor because ced_proof_data rows reference the
			// descriptor id.
			file_descr.arch_id = insertArchive(zipFdescrRef, pZipFile);
			if (file_descr.arch_id <=0 ) return ProofError.PRFERR_BDD_INSERT; 
			
			// ajouter le fichier de description dans l'archive
			file = new File(pXmlFile);
			FileDescr xmlDescr = new FileDescr();
			// Unlike the zip, the XML's MD5 is computed from the file itself.
			xmlDescr.md5 = UtilsFile.md5(pXmlFile);
			xmlDescr.name = file.getName();
			xmlDescr.size = file.length();
			long xmlFdescrId = insertFileDescr(cprf_Id, xmlDescr);
			if (xmlFdescrId <= 0) return ProofError.PRFERR_BDD_INSERT;
			xmlDescr.arch_id = insertArchive(xmlFdescrId, pXmlFile);
			if (xmlDescr.arch_id <=0 ) return ProofError.PRFERR_BDD_INSERT; 
			
			FileDescr descr = new FileDescr();
			ArrayList<FileDescr> insertedFiles = new ArrayList<FileDescr>();
			// Each file listed inside the archive gets a descriptor row only; its bytes stay
			// inside the zip blob. The clone is added so certificates can later be matched to
			// files by ref.
			for (ProofFileDescr archDescr : pDocument.arch.getFilesDescr()) {
				myLogger.info("file[]: "+archDescr.getName());
				descr.name = archDescr.getName();
				descr.usage = archDescr.getType();
				descr.num = archDescr.getOrder();
				descr.size = archDescr.getSize();
				descr.md5 = archDescr.getMD5();
				descr.date = archDescr.getDate();
				descr.info = archDescr.getInfo();
				// ref holds the descriptor's id as text, e.g. id 3 becomes "3", so it can be
				// compared with the string returned by cert.getFile().
				descr.ref = "" + archDescr.getId();
				descr.arch_id = insertFileDescr(cprf_Id, descr);
				if (descr.arch_id > 0){
					insertedFiles.add(descr.clone());
				} else return ProofError.PRFERR_BDD_INSERT;
			}
			
			updProofFiles(cprf_Id, zipFdescrRef, xmlFdescrId);
			
			for ( ProofActor actor : pDocument.tags.getActors() ){
				myLogger.info("Actor:"+actor.getName());
				// Actors whose certificate list is null are skipped entirely, so no user row is
				// written for them.
				if ( actor.getCerts() != null ){
					long actor_id;
					if ( (actor_id = insertActor(cprf_Id, actor)) <= 0 ){
						myLogger.info("Error, actor not inserted");
						return ProofError.PRFERR_BDD_INSERT;
					}
					
					for (ProofCert cert : actor.getCerts()){
						myLogger.info("Cert:"+cert.getFile());
						
						long id = 0;
						// Looks for the descriptor whose ref equals the certificate's file
						// reference; e.g. cert file "3" matches the entry built from archive id 3
						// and yields its ced_proof_file id. No match aborts with
						// PRFERR_BDD_INSERT.
						for (FileDescr fdescr : insertedFiles){
							myLogger.info("  file["+fdescr.ref+"]: "+fdescr.name);
							if (fdescr.ref.compareTo(cert.getFile()) == 0){
								id = fdescr.arch_id;
								break;
							}
						}
						if (id <= 0){
							myLogger.info("Error, cert file not found");
							return ProofError.PRFERR_BDD_INSERT;
						}
						if ( insertCert(cprf_Id, actor_id, cert, id) < 0 ) {
							myLogger.info("Error, cert not inserted");
							return ProofError.PRFERR_BDD_INSERT;
						}
					}
				}
			}
			
			// The deposit with the hash server happens only when HashSrvUrl is configured; a
			// failure here still rolls back the whole proof.
			if (_RecSrvUrl != null && !_RecSrvUrl.isEmpty()) {
				// Calcul du hash de l'archive.
				String viHash = UtilsFile.sha256(pZipFile);
				
				String viDateHash = "";
				StringBuilder viDatRec = new StringBuilder();
				StringBuilder viIdRec = new StringBuilder();
				try {
					  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					  sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
					  // The Z pattern letter expects a numeric offset, so a trailing literal Z is
					  // rewritten to +0000; e.g. a date ending 12:30:45.000Z is read as
					  // 12:30:45.000+0000 and formatted below with a time part of 123045Z.
					  Date date = sdf.parse(pDocument.descr.getDate().replaceAll("Z$", "+0000"));
					  
					  // The server receives the proof date as GMT digits in yyyyMMddHHmmss form
					  // followed by a literal Z; an unreadable date ends with PRFERR_RECSRV_CON.
					  SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
					  sdf2.setTimeZone(TimeZone.getTimeZone("GMT"));
					  viDateHash = sdf2.format(date);
				}catch (ParseException e) {
					myLogger.error("### ERROR ###  : Date de preuve illisible pour le serveur de hash : "+e.getMessage());
					return ProofError.PRFERR_RECSRV_CON;
				}

				//Enregistrer la preuve aupres du serveur de hash
				if (getHashPreuve(viHash, viDateHash, viIdRec, viDatRec) != 0) {
					myLogger.error("### ERROR ###  : Erreur lors de l'enregistrement de la preuve auprès du serveur de hash");
					return ProofError.PRFERR_RECSRV_CON;
				}
				
				//Enregistrer l'identifiant de preuve de hash dans la table ced_proof du prfid
				if (updProofRecInfo(cprf_Id, viIdRec.toString(), viDatRec.toString(), "SHA256:"+viHash) != 0) {
					myLogger.error("### ERROR ###  : Erreur lors de la sauvegarde de l'identifiant du hash en base");
					return ProofError.PRFERR_RECSRV_SAVE;
				}
				
			}
			
		} else {
			rtn = ProofError.PRFERR_BDD_EXCEPTION;
		}
		
		return rtn;
	}
	
	 /**
	   * Initialisation des fichiers de ressources pour le multi langue
	   * @param pLanguage le code langue a utiliser 
	   */
	private void  i18N_init(String pLanguage){
		// Recherche et utilisation d'un fichier de ressources selon la langue passe en parametre
		Locale locale = Locale.getDefault();
		// A null code keeps the JVM default locale; fr_FR gives language fr and country FR, and
		// any other value is used as the language only.
		if (pLanguage !=null) {
			String[] strLang=pLanguage.split("_");
			if (strLang.length==2){
				locale=new Locale(strLang[0], strLang[1]);
			}
			else {
				locale=new Locale(pLanguage);
			}	
		}
		// If no bundle is found, the error is logged and _resources keeps its previous value,
		// which is null on the first call, so lookups fall back to the key.
		try{
			_resources = ResourceBundle.getBundle(APPLICATION_NAME, locale);
		}
		catch(Exception e){
			e.printStackTrace();  
			LoggerFactory.getLogger(this.getClass()).warn("LANGUAGE: "+locale.getCountry()+" Not found !");
		}
	  }
	
	/**
	 * Surcharges de la méthode i18N_GetText afin de pouvoir passer le contexte en parametre 
	 * @param pContext contexte, pKey clef
	 * @return la chaine traduite dans la langue paramétré
	 */
	public String i18N_getText(String pContext, String pKey) {
		// Context and key are joined with a dash, e.g. context ERR and key OK look up ERR-OK.
		return i18N_getText(pContext+"-"+pKey);
	}
	
	/**
	 * Recherche dans le fichier de ressource le label correspondant a la clef passee en parametre
	 * @param pKey Nom du label a rechercher
	 * @return une chaine contenant le label dans la langue associee au fichier de ressource charge
	 */
	private String i18N_getText(String pKey){
		String str=null;
		if (_resources != null){
			try {
				// Any lookup failure, such as a missing key, is swallowed and the key itself is
				// returned.
				str = _resources.getString(pKey);
			} catch (Exception e) {
			}
		}
		return ((str == null) ? pKey : str);
	}
    
	
	/**
	 * Paging state; searchProof stores the requested page index and page size here.
	 */
	private long _nbPages = 0;
	private long _nbElt = 0;
	private long _pageIndex = 0;
	private long _nbEltPerPage = 10;
	
	public long getNbPage(){
		return _nbPages;
	}
	
	public long getNbElt(){
		return _nbElt;
	}
	
	/**
	 * Rechercher dans la base de données de Preuves
	 */
	public ArrayList<ArrayList<String> > searchProof(
			ProofCondition pSrchCond, 
			String[] rtnFields, 
			String pSortField, 
			String pSortOrder, 
			int pageIndex, int nbEltPerPage){
		
		// Reset first so getRowsNb reports -1 whenever the search fails before counting. A failed
		// connection returns null; an SQL error returns the rows read so far.
		_nbRows = -1;
		
		// INITIALISATION CONNEXION BASE
		if (bdd_init() != 0) return null;
		
		_pageIndex = pageIndex;
		_nbEltPerPage = nbEltPerPage;
		
		ArrayList<ArrayList<String> > rtnList = new ArrayList<ArrayList<String> >();
		
		// A fresh FieldsAccepted per search, so the automatic numbering counters of multi fields
		// start at zero each time.
		FieldsAccepted accept = new FieldsAccepted();
		
		Logger log = LoggerFactory.getLogger(this.getClass());
		log.info("searchProof( )...");
		
		String strCond = pSrchCond.getString();
		log.info("condition: ["+strCond+"]");
		
		String request = getRequest(rtnFields, pSrchCond, accept);
		// The sort field is an alias mapped through getName, e.g. Signer#2 becomes sgn2.cpu_name.
		// Only ASC or DESC, in any case, is appended; anything else is logged and leaves the
		// default order.
		if (pSortField != null && pSortField.trim().length() > 0) {
			request += "ORDER BY "+accept.getName(pSortField) + " ";
			if (pSortOrder != null && pSortOrder.trim().length() > 0) {
				String sortOrder = pSortOrder.trim().toUpperCase(Locale.ROOT);
				if (sortOrder.equals("ASC") || sortOrder.equals("DESC")) {
					request += sortOrder + "\n";
				} else {
					log.warn("Ordre de tri '"+pSortOrder+"' non défini");
				}
			}
		}
		// Offset and count: page 2 with 10 per page gives LIMIT 20, 10, that is rows 21 to 30,
		// with page indexes starting at 0.
		request += "LIMIT "+(pageIndex * nbEltPerPage) +", "+nbEltPerPage;
		
		LoggerFactory.getLogger(this.getClass()).info("SQL > "+request);
		
		try {
			// Only the number of requested fields is used below: each result row is read as that
			// many leading columns, as strings.
			String[] fields = new String[rtnFields.length];
			for (int i = 0; i < fields.length; i++){
				fields[i] = accept.getName(rtnFields[i]);
			}
			// SQL_CALC_FOUND_ROWS makes the server count all matches while ignoring LIMIT; the
			// FOUND_ROWS() query on the same statement right after reads that count.
			request = request.replace("SELECT", "SELECT SQL_CALC_FOUND_ROWS ");
			
			LoggerFactory.getLogger(this.getClass()).info("SQL> \n"+request);
			
			Statement statement = _bddAccess.getConnection().createStatement();
			ResultSet rs = statement.executeQuery(request);
			if (rs != null ) {
				while (rs.next()) {
					ArrayList<String> enreg = new ArrayList<String>();
					for (int i = 1; i <= fields.length; i++){
						enreg.add(rs.getString(i));
					}
					if (enreg.size() > 0)
						rtnList.add(enreg);
				}
			}
			LoggerFactory.getLogger(this.getClass()).info("nbEnreg: "+rtnList.size());
			
			// nombre de lignes total
			request = "SELECT FOUND_ROWS() AS NbRows";
			LoggerFactory.getLogger(this.getClass()).info("SQL> \n"+request);
			rs = statement.executeQuery(request);
			if (rs!=null && rs.next()){
				_nbRows = rs.getLong("NbRows");
			}
			
		} catch (SQLException e){
			LoggerFactory.getLogger(this.getClass()).error("SQL err: "+e.getMessage());
		}

		bdd_end();
		return rtnList;
	}
	
	/**
	 * Builds SELECT, FROM ced_proof prf, the needed LEFT JOINs and an optional WHERE from the
	 * aliases. Unknown return aliases are logged and left out; the condition tree is cloned so the
	 * caller's aliases are not replaced.
	 */
	private String getRequest(String[] fields, ProofCondition conditions, FieldsAccepted accept){
		String req = "";
		int i, j;
		ArrayList<String> rtnFields = new ArrayList<String>();
		ArrayList<String> joinTab = new ArrayList<String>();
		String[] sqlParams = new String[2];
		for (i = 0; i < fields.length; i++){
			j = 0;
			for (String in : rtnFields){
				if (in.compareTo(fields[i]) == 0) break;
				j++;
			}
			if (j >= rtnFields.size()){
				// getRef fills sqlParams with the column expression and, when the alias needs one,
				// its join clause.
				if (accept.getRef(fields[i], sqlParams)){
					rtnFields.add(sqlParams[0]);
					if (sqlParams[1] != null) joinTab.add(sqlParams[1]);
				} else {
					LoggerFactory.getLogger(this.getClass()).warn("Champ '"+fields[i]+"' non défini");
				}
			}
		}
		// Resetting the counters makes bare Signer aliases in the condition number from 0 again,
		// so they reuse the same sgn0, sgn1 joins as the selected columns; the contains test below
		// then drops the duplicate join text.
		accept.resetNum();
		ArrayList<String> joins = new ArrayList<String>();
		ProofCondition myCond = conditions.clone();
		if (!replaceAlias(myCond, joins, accept)) LoggerFactory.getLogger(this.getClass()).warn("All FIELDS are not found !");
		for (String inner : joins) if (!joinTab.contains(inner)) joinTab.add(inner);
		
		req += "SELECT ";
		for (String field : rtnFields) req += field + ", ";
		// Removes the comma and space after the last field; at least one accepted field is
		// expected.
		req = req.substring(0, req.length() - 2) + "\n";
		req += "FROM ced_proof prf\n";
		for (String inner : joinTab) req += inner + "\n";
		LoggerFactory.getLogger(this.getClass()).info("Condition: |"+myCond.getString()+"|");
		// WHERE is added only when the rewritten condition renders to non-empty text.
		if (myCond.getString().length() > 0) req += "WHERE " + myCond.getString() + "\n";
		
		return req;
	}
	
	/**
	 * Walks the condition tree depth-first, replacing each node's alias name with its column
	 * expression and collecting each distinct join clause it needs. Nodes with unknown names keep
	 * their text.
	 */
	private Boolean replaceAlias(ProofCondition cond, ArrayList<String> joinTables, FieldsAccepted accept){
		int j;
		String[] fields = new String[2];
		
		String name = cond.getName();
		if (name != null && name.length() > 0){
			if (accept.getRef(name, fields)){
				cond.setName(fields[0]);
				if (fields[1] != null){
					j = 0;
					for (String str : joinTables){
						if (str.compareTo(fields[1]) == 0) break;
						j++;
					}
					if (j >= joinTables.size()){
						joinTables.add(fields[1]);
					}
				}
			}
		}
		
		if (cond.getGroup() != null){
			for (ProofCondition cdt : cond.getGroup()){
				if (!replaceAlias(cdt, joinTables, accept)) return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Alias table used to build searches: each entry maps a public name to a column and, when
	 * needed, the LEFT JOIN that brings that column in. prf is the ced_proof alias used in the
	 * FROM clause.
	 */
	public class FieldsAccepted{
		/**
		 * Group has no join of its own; it uses the usr alias that the User entry's join
		 * introduces. In the Signer entry each # is replaced by a number, giving one joined signer
		 * per number, selected by cpu_order.
		 */
		FieldDefinition[] FIELDS = {
			new FieldDefinition("ID", "prf.cprf_id", false, null),
			new FieldDefinition("Flux", "prf.cprf_protocole", false, null),
			new FieldDefinition("Date", "prf.cprf_date", false, null),
			new FieldDefinition("Ref", "prf.cprf_transaction", false, null),
			new FieldDefinition("Bank", "prf.cprf_bank", false, null),
			new FieldDefinition("FileFormat", "prf.cprf_fileformat", false, null),
			new FieldDefinition("Group", "usr.cpu_group", false, null),
			new FieldDefinition("User", "usr.cpu_name", false, "LEFT JOIN ced_proof_user usr ON (usr.cprf_id = prf.cprf_id AND usr.cpu_role='transp')"),
			new FieldDefinition("Signer", "sgn#.cpu_name", true, "LEFT JOIN ced_proof_user sgn# ON (sgn#.cprf_id = prf.cprf_id AND sgn#.cpu_role='signer' AND sgn#.cpu_order=#)")
		};
		
		/**
		 * Maps an alias to its column only: Signer#2 gives sgn2.cpu_name, while a bare Signer
		 * returns the pattern with # unchanged. Unknown aliases give null, and a non-numeric
		 * suffix makes parseInt throw.
		 */
		String getName(String alias){
			String aliasname = "";
			int pos = alias.lastIndexOf("#");
			int fieldIdx = -1;
			// pos > 0 means a # at index 0 is not read as a suffix.
			if (pos > 0){
				aliasname = alias.substring(0, pos);
				fieldIdx = Integer.parseInt(alias.substring(pos + 1));
			} else {
				aliasname = alias;
			}
			for (FieldDefinition fdef : FIELDS){
				if (fdef.alias.compareTo(aliasname) == 0){
					if (fieldIdx < 0) return fdef.field;
					else return fdef.field.replaceAll("#", "" + fieldIdx);
				}
			}
			return null;
		}
		
		/**
		 * Fills field[0] with the column and field[1] with the join or null, and returns false for
		 * unknown aliases. For multi entries an explicit suffix is used as is, e.g. Signer#2 gives
		 * sgn2.cpu_name and a join on cpu_order=2. A bare Signer takes the running counter tmpIdx,
		 * giving sgn0 and then sgn1 on successive calls.
		 */
		boolean getRef(String alias, String[] field){
			String aliasname = "";
			int pos = alias.lastIndexOf("#");
			int fieldIdx = -1;
			if (pos > 0){
				aliasname = alias.substring(0, pos);
				fieldIdx = Integer.parseInt(alias.substring(pos + 1));
			} else {
				aliasname = alias;
			}
			
			field[1] = null;
			field[0] = null;
			for (FieldDefinition fdef : FIELDS){
				if (fdef.alias.compareTo(aliasname) == 0){
					if (fdef.multi){
						// A suffix of 0 or less is replaced by the counter, but the counter only
						// advances for bare aliases without #.
						if (fieldIdx <= 0) fieldIdx = fdef.tmpIdx;
						field[0] = fdef.field.replaceAll("#", "" + fieldIdx);
						if (fdef.join != null) field[1] = fdef.join.replaceAll("#", "" + fieldIdx);
						if (alias.lastIndexOf("#") < 0) fdef.tmpIdx++;
					} else {
						field[0] = fdef.field;
						field[1] = fdef.join;
					}
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Sets the counter of every multi entry back to 0.
		 */
		void resetNum(){
			for (FieldDefinition fdef : FIELDS) if (fdef.multi) fdef.tmpIdx = 0;
		}
	}

	/**
	 * One alias entry; tmpIdx changes per FieldsAccepted instance and holds the next automatic
	 * number for multi entries.
	 */
	public class FieldDefinition{
		public String alias;
		public String field;
		public boolean multi;
		public String join;
		public int tmpIdx = 0;
		
		FieldDefinition(String alias, String field, boolean multi, String join){
			this.alias = alias;
			this.field = field;
			this.multi = multi;
			this.join = join;
		}
		
		/**
		 * Join clause with every # replaced by num, or an empty string when the entry has none.
		 */
		String getJoin(int num){
			if (join != null) return join.replaceAll("#", "" + num);
			else return "";
		}
	}
	
	/**
	 * Retourne le descriptif d'un enregistrement
	 * @param pArchivId reference de l'archive
	 * @return l'enregistrement avec tout ses descriptifs
	 */
	public ProofDetail getArchive(long pArchivId){
		// Charger la base de donnees
		if (bdd_init() != 0) return null;
		
		// Recuperer l'enregistrement descriptif 
		ProofDetail detail = getDetail(pArchivId);
		// detail is null when no ced_proof row has this id or the query fails. Role transp becomes
		// the user and any role starting with sign is added as a signer; with several transp rows
		// the last one set is kept, and other roles are dropped.
		if (detail != null){
			// Recupere la liste des Users Transpositeur, Signataires, etc...
			ArrayList<ProofActor> actors = getActorsDetail(pArchivId);
			for (ProofActor actor : actors){
				if (actor.getRole().compareTo("transp") == 0) detail.setUser(actor);
				else if (actor.getRole().startsWith("sign")) detail.addSigner(actor);
			}
		}
		bdd_end();
		return detail;
	}
	
	/**
	 * Reads the proof header with the size of its data file. The LEFT JOIN keeps the proof even
	 * without a data-usage file, only the first result row is used, and NULL numeric columns read
	 * as 0 through JDBC getInt and getLong.
	 */
	private ProofDetail getDetail(long archid){
		
		ProofDetail detail = null;
		
		String request = "SELECT prf.cprf_id, cprf_date, cprf_protocole, cprf_transaction," +
				" cprf_bank, cprf_abonnement, cprf_fileformat, cpd_secure, cpf.cpf_size" +
				" FROM ced_proof prf" +
				" LEFT JOIN ced_proof_file cpf ON cpf.cprf_id = prf.cprf_id AND cpf_usage='data'"
				+" WHERE prf.cprf_id = "+archid+" ";
		
		LoggerFactory.getLogger(this.getClass()).info("SQL > "+request);
		
		try {
			Statement statement = _bddAccess.getConnection().createStatement();
			ResultSet rs = statement.executeQuery(request);
			if (rs != null && rs.next()){
				detail = new ProofDetail();
				detail.setId(rs.getLong("cprf_id"));
				detail.setDate(rs.getString("cprf_date"));
				detail.setProtocole(rs.getString("cprf_protocole"));
				detail.setRef(rs.getString("cprf_transaction"));
				detail.setBank(rs.getString("cprf_bank"));
				detail.setGroup(rs.getString("cprf_abonnement"));
				detail.setFileType(rs.getString("cprf_fileformat"));
				detail.setValidity(rs.getInt("cpd_secure"));
				detail.setDataSize(rs.getLong("cpf_size"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return detail;
	}
	
	/**
	 * Recupere les Users, Signataire du file
	 * @param pArchId reference de l'enregistrement
	 * @return la liste des descriptifs User, Signataires
	 */
	private ArrayList<ProofActor> getActorsDetail(long pArchId){
		
		// All ced_proof_user rows of the proof: transp actors get their ENCR and AUTH
		// certificates, and every other role gets its SIGN certificate. An SQL error returns the
		// actors read so far.
		ArrayList<ProofActor> actors = new ArrayList<ProofActor>();
		// RECUPERATION DES USERS
		String request = "SELECT * FROM ced_proof_user WHERE cprf_id="+pArchId;
		
		LoggerFactory.getLogger(this.getClass()).info("SQL > "+request);
		
		try {
			Statement statement = _bddAccess.getConnection().createStatement();
			ResultSet rs = statement.executeQuery(request);
			while (rs.next()) {
				ProofActor actor = new ProofActor();
				actor.setId(rs.getLong("cpu_id"));
				actor.setName(rs.getString("cpu_name"));
				actor.setRole(rs.getString("cpu_role"));
				actor.setGroup(rs.getString("cpu_group"));
				
				// details certificats
				if (actor.getRole().compareTo("transp") == 0){
					// recuperation des certificats de chiffrement et d'authentification
					ProofCert cert;
					if ((cert = getActorCert(actor.getId(), "ENCR")) != null)
						actor.addCert(cert);
					if ((cert = getActorCert(actor.getId(), "AUTH")) != null)
						actor.addCert(cert);
				} else {
					// recupere certificat de signature
					ProofCert cert;
					if ((cert = getActorCert(actor.getId(), "SIGN")) != null)
						actor.addCert(cert);
				}
				
				actors.add(actor);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return actors;
	}
	
	/**
	 * Returns the first certificate row of the given usage for the actor, or null when none exists
	 * or SQL fails. Only identity fields are copied; modulus, exponent and dates are not read
	 * back.
	 */
	private ProofCert getActorCert(long usrId, String typeCert){
		ProofCert cert = null;
		
		String request = "SELECT * FROM ced_proof_cert WHERE cpu_id="+usrId+" AND cpc_usage='"+typeCert+"'";
		myLogger.info("SQL > "+request);
		try {
			Statement statement = _bddAccess.getConnection().createStatement();
			ResultSet rs = statement.executeQuery(request);
			if (rs != null && rs.next()){
				cert = new ProofCert();
				cert.setId(rs.getLong("cpc_id"));
				cert.setUsage(rs.getString("cpc_usage"));
				cert.setAC(rs.getString("cpc_ac"));
				cert.setCN(rs.getString("cpc_cn"));
				cert.setOU(rs.getString("cpc_ou"));
				cert.setSerial(rs.getString("cpc_serial"));
				cert.setEmail(rs.getString("cpc_email"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cert;
	}
	
	/**
	 * Retourne la liste des fichiers echanges
	 * @param pArchivId reference de l'archive
	 * @return les descriptions des fichiers retournes
	 */
	public ArrayList<ProofFileDescr> getExchanges(long pArchivId){
		// An empty extension string yields a list with one empty entry; no usage filter is passed,
		// so every file of the proof is returned.
		return getFiles(pArchivId, "");
	}
	/**
	 * Splits a comma list and keeps only the text after the last dot of each entry, e.g. "a.xml,
	 * pdf" gives xml and pdf. pFileExt must not be null.
	 */
	public ArrayList<ProofFileDescr> getFiles(long pArchivId, String pFileExt){
		ArrayList<String> list = new ArrayList<String>();
		for (String str : pFileExt.split(",")) {
			str = str.trim();
			int pos;
			if ( ( pos = str.lastIndexOf(".")) >= 0) list.add(str.substring(pos+1));
			else list.add(str);
		}
		return getFiles(pArchivId, list, null);
	}
	/**
	 * Splits a comma list of usages and trims each entry, e.g. "data, sign" filters on data and
	 * sign.
	 */
	public ArrayList<ProofFileDescr> getFilesUsages(long pArchivId, String pUsages){
		myLogger.info("getFilesUsage("+pUsages+")...");
		ArrayList<String> list = new ArrayList<String>();
		for (String str : pUsages.split(",")) {
			list.add(str.trim());
		}
		return getFiles(pArchivId, null, list);
	}
	/**
	 * Retourne la liste des fichiers echanges selon l'usage
	 * @param pArchivId reference de l'archive
	 * @param pFileExt liste des extensions (non utilisee dans la requete)
	 * @param pUsages liste des usages autorises
	 * @return les descriptions des fichiers retournes
	 */
	public ArrayList<ProofFileDescr> getFiles(long pArchivId, ArrayList<String> pFileExt, ArrayList<String> pUsages){
		ArrayList<ProofFileDescr> seq = new ArrayList<ProofFileDescr>();		// sequences
		// A non-positive id returns null without opening the database.
		if (pArchivId <= 0){
			return null;
		}
		// INITIALISATION CONNEXION BASE
		if (bdd_init() != 0) return null;
		
		
		String typeList = ""; 
		if (pFileExt != null && pFileExt.size() >0) {
			if (pFileExt.get(0).trim().length() > 0) typeList ="'"+pFileExt.get(0).trim()+"'";
			for (int i = 0; i < pFileExt.size(); i++){
				if (pFileExt.get(i).trim().length() > 0)
					typeList += ", '"+pFileExt.get(i).trim()+"'";
			}
		}
		String usageList = "";
		ArrayList<String> usageValues = new ArrayList<String>();
		// One ? placeholder is added per non-empty usage and bound in the same order below; e.g.
		// ["", "data", "cert"] gives "?, ?" bound to data and cert. With no usable entry, no usage
		// filter is added.
		if (pUsages != null && pUsages.size() >0) {
			if (pUsages.get(0).trim().length() > 0) {
				usageList = "?";
				usageValues.add(pUsages.get(0).trim());
			}
			for (int i = 1; i < pUsages.size(); i++){
				if (pUsages.get(i).trim().length() > 0) {
					usageList += (usageList.length() > 0 ? ", ?" : "?");
					usageValues.add(pUsages.get(i).trim());
				}
			}
		}
		
		
		String request ="SELECT * FROM ced_proof_file WHERE cprf_id="+pArchivId+" " +
				(usageList.length() > 0 ? "AND cpf_usage IN ("+usageList+") ":"")+
				"ORDER BY cpf_usage, cpf_order";
		ProofFileDescr fdescr;
		
		myLogger.info("SQL > "+request);
		
		try {
			PreparedStatement statement = _bddAccess.getConnection().prepareStatement(request);
			for (int i = 0; i < usageValues.size(); i++){
				statement.setString(i + 1, usageValues.get(i));
			}
			ResultSet rs = statement.executeQuery();
			if (rs!=null) {
				while (rs.next()){
					fdescr = new ProofFileDescr();
					fdescr.setId(rs.getLong("cpf_id"));	
					fdescr.setType(rs.getString("cpf_usage"));	
					fdescr.setOrder(rs.getInt("cpf_order"));		
					fdescr.setName(rs.getString("cpf_name"));			
					fdescr.setMD5(rs.getString("cpf_md5"));
					fdescr.setSize(rs.getLong("cpf_size"));
					fdescr.setDate(rs.getString("cpf_date"));
					fdescr.setInfo(rs.getString("cpf_info"));
					seq.add(fdescr);
				}
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		bdd_end();
		return seq;
	}
	/**
	 * Retourne la liste des descripteurs certificats de la preuve
	 * @param pArchivId reference de l'archive
	 * @return les descriptions des fichiers retournes
	 */
	public ArrayList<ProofFileDescr> getProofCerts(long pArchivId){
		// Returns null for a non-positive id or a failed connection; otherwise it lists each
		// certificate file of the proof with the actor it belongs to, ordered by actor name.
		ArrayList<ProofFileDescr> certFiles = new ArrayList<ProofFileDescr>();		// sequences
		if (pArchivId <= 0){
			return null;
		}
		// INITIALISATION CONNEXION BASE
		if (bdd_init() != 0) return null;
		
		
		// The LEFT JOINs keep actors without a certificate; their cpf_id reads as 0 and the check
		// below skips them.
		String request ="SELECT cpu.cpu_id, cpu_group, cpu_name, cpu.cpu_role, cpc.cpc_usage, cpf.* " +
				"FROM ced_proof_user cpu " +
				"LEFT JOIN ced_proof_cert cpc ON cpc.cpu_id = cpu.cpu_id " +
				"LEFT JOIN ced_proof_file cpf ON cpf.cpf_id = cpc.cpf_id " +
				"WHERE cpu.cprf_id="+pArchivId+" ORDER BY cpu.cpu_name";
		
		myLogger.info("SQL > "+request);
		
		try {
			Statement statement = _bddAccess.getConnection().createStatement();
			ResultSet rs = statement.executeQuery(request);
			if (rs!=null) {
				while (rs.next()){
					ProofFileDescr fdescr = new ProofFileDescr();
					if (rs.getLong("cpf_id") > 0){
						fdescr.setId(rs.getLong("cpf_id"));	
						fdescr.setName(rs.getString("cpf_name"));
						fdescr.setSize(rs.getLong("cpf_size"));
						fdescr.setType(rs.getString("cpf_usage"));	
						fdescr.setOrder(rs.getInt("cpf_order"));	
						fdescr.setInfo(rs.getString("cpf_info"));	
						// The stored info is wrapped after the owner data, e.g. user:N,
						// role:signer, cert:SIGN    (stored info).
						fdescr.setInfo("user:"+rs.getString("cpu_name")+", role:"+
								rs.getString("cpu_role")+", cert:"+
								rs.getString("cpc_usage")+
								"    ("+fdescr.getInfo()+")");
						
						certFiles.add(fdescr);
					}
				}
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		bdd_end();
		return certFiles;
	}
	/**
	 * Regroupe l'ensemble des fichiers de l'enregistrement dans une archive zip
	 * @param pArchivId reference de l'archive
	 * @return null ou le nom de l'archive dans le repertoire d'echanges
	 */
	public String createZip(long pArchivId){
		// With no id list, the full stored zip is extracted and moved to the exchange directory.
		return createZip(pArchivId, (ArrayList<Long>)null); 
	}
	/**
	 * Parses a comma list of file ids, e.g. "12, 15" gives [12, 15]. Blank entries are skipped;
	 * any non-numeric entry, or a list left empty, returns null; a null or empty string falls back
	 * to the full archive.
	 */
	public String createZip(long pArchivId, String fileIdList){
		if (fileIdList != null && fileIdList.length() > 0){
			String[] strList = fileIdList.split(",");
			ArrayList<Long> ids = new ArrayList<Long>();
			for (String str : strList){
				String str2 = str.trim();
				if (str2.length() > 0){
					try{
						ids.add(Long.parseLong(str2));
					} catch (NumberFormatException e){
						myLogger.error("All params are not Number : "+str2);
						return null;
					}
				}
			}
			if (ids.size() <= 0){
				myLogger.error("Empty list");
				return null;
			} else {
				return createZip(pArchivId, ids);
			}
		} else return createZip(pArchivId);
	}
	public String createZip(long pArchivId,long[] fileIds){
		ArrayList<Long> ids = new ArrayList<Long>();
		for (long id : fileIds) ids.add(id);
		return createZip(pArchivId, ids);
	}
	/**
	 * Extracts the stored zip into the temporary directory. When file ids are given, it builds a
	 * new zip holding only those files, checked against their stored size and MD5, and deletes the
	 * full extract. The result is moved to the exchange directory and MoveFile's return value is
	 * returned; a non-positive id or any failure gives null.
	 */
	public String createZip(long pArchivId,ArrayList<Long> fileIds){
		String filename = null;
		
		if (pArchivId <=0 ){
			return null;
		}
		// INITIALISATION CONNEXION BASE
		if (bdd_init() != 0) return null;

		// EXTRACTION DE L'ARCHIVE
		String archfile = extractArchive(pArchivId);
		if (archfile != null){
			if (fileIds != null && fileIds.size() > 0){
				ArrayList<FileDef> defFiles = getFileDescr(pArchivId, fileIds);
				String newArch = null;
				// All requested ids must be found for this proof; otherwise no new zip is built
				// and null results.
				if (defFiles != null && defFiles.size() == fileIds.size() ){
					newArch = getZip(archfile, defFiles);
				}
				UtilsFile.DeleteFile(archfile);
				archfile = newArch;
			}
			// DEPLACEMENT VERS LE REPERTOIRE D'ECHANGE
			if (archfile != null) filename = (UtilsFile.MoveFile(archfile, _exchangeDir));
		}
		bdd_end();
		return filename;
	}
	
	/**
	 * Loads the descriptors of the requested ids, restricted to this proof so ids of another proof
	 * are not found. fileIds must be non-empty. A count mismatch returns null; e.g. duplicate ids
	 * such as 5,5 return one row for two requests.
	 */
	private ArrayList<FileDef> getFileDescr(long pArchId, ArrayList<Long> fileIds){
		
		ArrayList<FileDef> defs = null;
		String ids = ""+fileIds.get(0);
		for (int i = 1; i < fileIds.size(); i++) ids = ids + "," + fileIds.get(i);
		String request ="SELECT * FROM ced_proof_file WHERE cpf_id IN ("+ids+") AND cprf_id="+pArchId;
		
		myLogger.info("SQL > "+request);
		
		try {
			Statement statement = _bddAccess.getConnection().createStatement();
			ResultSet rs = statement.executeQuery(request);
			if (rs!=null) {
				defs = new ArrayList<FileDef>();
				while (rs.next()){
					FileDef df = new FileDef();
					df.id = rs.getLong("cpf_id");
					df.name = rs.getString("cpf_name");
					df.size = rs.getLong("cpf_size");
					df.usage = rs.getString("cpf_usage");
					df.md5 = rs.getString("cpf_md5");
					df.info = rs.getString("cpf_info");
					defs.add(df);
				}
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if (defs != null && defs.size() != fileIds.size()){
			defs = null;
			myLogger.error("Tous les fichiers demandés n'ont pas été trouvés");
		}
		return defs;
	}
	
	/**
	 * Streams the blob column into tmpDir/name while computing the MD5 of the same bytes, then
	 * sets size, MD5 and the full path on result. Returns 0, or a ProofError code for file, I/O,
	 * MD5 or SQL failures.
	 */
	private int extractDataFile(ResultSet rs, String dataField, FileDef result){
		int rtn = 0;
		try {
			
			Blob bl = rs.getBlob(dataField);
			result.size = bl.length();
			InputStream is = bl.getBinaryStream();
			
			File dataFile = new File(_tmpDir+"/"+result.name);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Both streams close at the end of the block, even if a write fails.
			try (is; FileOutputStream fos = new FileOutputStream(dataFile)) {
				byte[] buffer = new byte[2048];
				int lg;
				while((lg = is.read(buffer)) > 0){
					fos.write(buffer, 0, lg);
					digest.update(buffer, 0, lg);
				}
			}
			
			byte[] md5sum = digest.digest();
			// Signum 1 reads the digest as a positive number, and %032x pads with leading zeros to
			// the 32 hex digits of an MD5.
			BigInteger bigInt = new BigInteger(1,md5sum);
			result.md5 = String.format("%032x", bigInt);
			
			result.name = _tmpDir+"/"+result.name;
			
		} catch (FileNotFoundException e) {
			rtn = ProofError.PRFERR_FILE_EXTRACT;
		} catch (IOException e) {
			rtn = ProofError.PRFERR_FILE_ACCESS;
		} catch (NoSuchAlgorithmException e) {
			// algorithme MD5 indisponible
			rtn = ProofError.PRFERR_FILE_MD5;
		} catch (SQLException e) {
			rtn = ProofError.PRFERR_FILE_ACCESS;
		}
		return rtn;
	}
	
	/*
	 * Extrait le blob de l'archive de l'enregistrement dans un fichier temporaire
	 */
	public String extractArchive(long pArchivId){
		// Uses the connection the caller already opened, as createZip does. It follows
		// ced_proof.cpf_id, set by updProofFiles to the zip descriptor, to that descriptor and its
		// blob.
		String filename = null;
		
		String request ="SELECT cprf.cprf_id, cpf.cpf_id, cpf.cpf_name, cpf_usage, cpf_size, cpf_md5," +
				" cpd.cpd_id, cpd.cpd_data, cpf_info" +
				" FROM ced_proof cprf" +
				" LEFT JOIN ced_proof_file cpf ON cpf.cpf_id = cprf.cpf_id" +
				" LEFT JOIN ced_proof_data cpd ON cpd.cpf_id = cpf.cpf_id" +
				" WHERE cprf.cprf_id="+pArchivId;
		
		try {
			Statement statement = _bddAccess.getConnection().createStatement();
			ResultSet rs = statement.executeQuery(request);
			if (rs!=null && rs.next()) {
				FileDef fdef = new FileDef();
				// With no linked descriptor, a NULL cpf_id reads as 0 and null is returned.
				if (rs.getLong("cpf_id") <= 0) return filename;
				SimpleDateFormat dtFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
				fdef.id = rs.getLong("cpf_id");
				// A suffix in yyyyMMdd_HHmmss_SSS form gives each extraction of the same archive
				// its own temporary name.
				fdef.name = rs.getString("cpf_name")+"_"+dtFormat.format(new Date());
				fdef.size = rs.getLong("cpf_size");
				fdef.usage = rs.getString("cpf_usage");
				fdef.md5 = rs.getString("cpf_md5");
				fdef.info = rs.getString("cpf_info");
				
				// The clone receives the extracted values, while fdef keeps the stored size and
				// MD5 for the comparison below.
				FileDef extract = fdef.clone();
				int rtnExtract = extractDataFile(rs, "cpd_data", extract);
				
				// The extract is kept only if it was written, its MD5 matches ignoring case and
				// its size equals the stored size; otherwise any written file is deleted.
				if ( rtnExtract == 0 && extract.md5.compareToIgnoreCase(fdef.md5) == 0 && extract.size == fdef.size ){
					filename = extract.name;
				} else {
					LoggerFactory.getLogger(this.getClass()).error("Incoherence fichier extrait");
					File f = new File(extract.name);
					if (f.exists()) f.delete();
					filename = null;
				}
			}
			
		} catch (SQLException e) {
			myLogger.info("SQL > "+request);
			myLogger.error("Request failed : "+e.getMessage());
			filename = null;
		}
		
		return filename;
	}
	
	
	/*
	 * Creer un Zip contenant les fichiers specifies
	 */
	private String getZip(String pArchFile, ArrayList<FileDef> pDefFiles){
		// Extracts only the named entries into tmpDir, checks each against its stored size and
		// MD5, and zips them into pArchFile plus .zip. Returns that path or null; once extraction
		// succeeded, the extracted files are deleted either way.
		String newFile = null;
		
		ArrayList<String> extracted = new ArrayList<String>();
		for (FileDef fd : pDefFiles){
			myLogger.info(" extract: "+fd.name);
			extracted.add(fd.name);
		}
		// The count returned by uncompress must equal the number of requested files.
		if (UtilsZip.uncompress(pArchFile, _tmpDir, extracted) == pDefFiles.size()){
			boolean bCtrl = true;
			for (FileDef fd : pDefFiles){
				// controle d'integrite des fichiers extraits
				if (!controlFile(fd)){
					myLogger.error("Erreur d'intégrité sur le fichier :" + fd.name);
					bCtrl = false;
				}
			}
			// Removing entry i and inserting it back at i with the temporary directory prefix
			// rewrites each name in place, e.g. a.pdf becomes tmpDir/a.pdf, and leaves the list
			// size unchanged.
			for (int i = 0; i < extracted.size(); i++) extracted.add(i, _tmpDir+"/"+extracted.remove(i));
			// The new zip is written only if every file passed the integrity check and compress
			// returned a positive value.
			if (bCtrl && UtilsZip.compress(pArchFile + ".zip", extracted) > 0){
				newFile = pArchFile + ".zip";
			}
			// suppression des fichiers extraits
			for (String str : extracted) UtilsFile.DeleteFile(str);
		} else {
			myLogger.error("Tous les fichiers ne sont pas dnas l'archive");
		}
		return newFile;
	}
	
	/**
	 * Looks the file up under tmpDir by its stored name; it passes only if it exists with the
	 * stored size and an MD5 equal ignoring case.
	 */
	private boolean controlFile(FileDef pDef){
		File f = new File(_tmpDir + "/" + pDef.name);
		if (f.exists() && f.length() == pDef.size){
			String md5_1 = UtilsFile.md5(_tmpDir+"/"+pDef.name).toLowerCase();
			String md5_0 = pDef.md5.toLowerCase();
			return (md5_0.compareTo(md5_1) == 0);
		}
		return false;
	}
	
	/**
	 * File description read back from ced_proof_file for extraction and integrity checks.
	 */
	class FileDef{
		long id;
		String name;
		String usage;
		int order;
		long size ;
		String md5;
		String info;
		
		public FileDef(){}
		
		public FileDef(long id, String name, String usage, int order, long size, String md5){
			this.id = id;
			this.name = name;
			this.usage = usage;
			this.order = order;
			this.size = size;
			this.md5 = md5;
		}
		
		public FileDef clone(){
			FileDef newDef = new FileDef();
			newDef.id = this.id;
			newDef.name = this.name;
			newDef.usage = this.usage;
			newDef.order = this.order;
			newDef.size = this.size;
			newDef.md5 = this.md5;
			newDef.info = this.info;
			return newDef;
		}

		
		
	}


/**
 * Posts the hash and date as JSON to HashSrvUrl, e.g. {"hash": "<hex>", "date":"<digits>Z"}, and
 * fills pRecId and pRecDate from the id and dateDepot string fields of the JSON reply. Any
 * exception gives PRFERR_RECSRV_CON.
 */
private int getHashPreuve(String pHashRec, String pDate, StringBuilder pRecId, StringBuilder pRecDate) {
	int rtn = 0;
	try {
		URL url = new URL(_RecSrvUrl);
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		connection.setDoOutput(true);
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json"); 
		connection.setRequestProperty("Accept", "application/json");
		
		String jsonInputString =  "{\"hash\": \"" + pHashRec + "\", \"date\":\"" + pDate + "\"}";
		
		OutputStream os = connection.getOutputStream();
        byte[] input = jsonInputString.getBytes("utf-8");
        os.write(input, 0, input.length);
		
        os.flush();    
		
		// The status code is not tested here; HttpURLConnection.getInputStream throws IOException
		// for statuses of 400 and above, and the catch turns that into PRFERR_RECSRV_CON.
		connection.getResponseCode();
        BufferedReader br = new BufferedReader(
        		new InputStreamReader(connection.getInputStream(), "utf-8"));
              StringBuilder response = new StringBuilder();
              String responseLine = null;
              // Each reply line is trimmed and appended without a separator before JSON parsing.
              while ((responseLine = br.readLine()) != null) {
                  response.append(responseLine.trim());
              }
        
			// fermer la connection
		connection.disconnect();
		
		JSONObject ResponseJson = new JSONObject(response.toString());
		
		pRecId.setLength(0);
		// The casts require id and dateDepot to be JSON strings; a missing key or another type
		// throws and ends in the catch.
		pRecId.append( (String)ResponseJson.get("id") );
		pRecDate.setLength(0);
		pRecDate.append( (String)ResponseJson.get("dateDepot") );
	} 
	catch(Exception e) {
		myLogger.error("### ERROR ###  : Lors de l'enregistrement de la preuve sur le serveur de hash : "+e.getMessage());
		rtn = ProofError.PRFERR_RECSRV_CON; 
	}
	return rtn;
}

	/**
	 * Sample run: loads a configuration file and adds one proof from an XML descriptor and a zip
	 * in a fixed directory.
	 */
	public static void main(String[] args) {
		Proof proof = new Proof();
		
		String _exchangeDir = "d:/temp/proof/exchgt_in";
		String _inifilename = "d:/temp/proof/config.ini";
		String xmlDescr = "arch_6521.xml";
		String zipFile = "arch_6521.zip";
		
		proof.Init(_inifilename);
		proof.addProof(_exchangeDir+"/"+xmlDescr, _exchangeDir+"/"+zipFile);
	}

}
