/*
 * Serves proof archives over SOAP with MTOM enabled. Operations cover adding an archive from files
 * already placed in an exchange directory, searching, reading one archive's details and file
 * groups, building a zip of chosen files, and checking the configuration. Each operation first
 * calls readConfig to build a fresh IniFile, hands it to a new Proof through Init, and only then
 * calls Proof methods. Requests share no data except the injected context and the log4j
 * configuration, which readConfig may reset on any call.
 */
package com.dallavio.preuves.server;

import com.dallavio.preuves.elements.ProofCondition;
import com.dallavio.preuves.elements.ProofDetail;
import com.dallavio.preuves.elements.ProofFileDescr;
import com.dallavio.preuves.managment.Proof;
import com.dallavio.preuves.managment.ProofError;
import com.dallavio.utils.CfgPwdCrypt;
import com.dallavio.utils.IniFile;
import com.dallavio.utils.UtilsFile;
import com.dallavio.utils.bdd.BddCnx;
import com.dallavio.utils.bdd.BddCnxParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.servlet.ServletContext;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.soap.MTOM;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebService(name="ProofServer")
@MTOM(enabled=true)
public class ProofServer {
    /**
     * Working directory of the JVM when the class loads; only the constructor uses it, for
     * logging.
     */
    private final static String REPOSITORY = System.getProperty("user.dir");

    /**
     * Names of init parameters read from the servlet context, that is, from web.xml.
     */
    private final static String CFG_PARAM_DATABASE  = "database";
    private final static String CFG_PARAM_TMPDIR    = "tmpdir";
    private final static String CFG_PARAM_EXCHDIR   = "exchdir";
    private final static String CFG_PARAM_INIFILE   = "inifile";
    private final static String CFG_PARAM_LOGFILE   = "logfile";
    private final static String CFG_PARAM_TOKEN     = "token";

    /**
     * Section that holds database connection strings, each under a key. INI_PARAM_BASEREF is the
     * key used when the defaults are built from web.xml.
     */
    private final static String INI_SECTION_DATABASE = "BASE_DATA";
        private final static String INI_PARAM_BASEREF       = "00001";

    /**
     * Server section keys. The Base value is either a key into BASE_DATA or, when it starts with
     * "host=", the connection string itself, as testConfig reads it.
     */
    private final static String INI_SECTION_SERVER = "PROOF_SERVER";
        private final static String INI_PARAM_BASE      ="Base";
        private final static String INI_PARAM_LOG       ="Log";
        private final static String INI_PARAM_EXCHDIR   ="ExchangeDir";
        private final static String INI_PARAM_TMPDIR    = "TmpDir";
        private final static String INI_PARAM_TOKEN     = "Token";
        private final static String INI_PARAM_LOG4J     = "LOG4J_CONFIG";

    /**
     * Injected by the JAX-WS runtime. readConfig and testConfig reach the ServletContext through
     * it.
     */
    @Resource
    WebServiceContext wsContext;

    @Resource
    SOAPMessage wsMessage;

    /**
     * Only logs. Configuration is not read here; every web method reads it itself through
     * readConfig.
     */
    public ProofServer() {
        Logger log = LoggerFactory.getLogger("ProofServer");
        log.info("ProofServer::ProofServer");
        log.info("Repository: '"+REPOSITORY+"'");
        log.info("version 3");
    }

    /**
     * Finds the configuration in three steps: first the config.ini beside the deployment, then an
     * ini path named in web.xml, then values built from web.xml parameters. It returns a new
     * IniFile each time. The method is synchronized, so on one instance two requests never load
     * the file or reset log4j at the same time.
     */
    private synchronized IniFile readConfig() {

        MessageContext msgCtx = wsContext.getMessageContext( );
        ServletContext ctx = (ServletContext)msgCtx.get(MessageContext.SERVLET_CONTEXT);
        // The path climbs five levels from the webapp's real root. For example,
        // "/opt/x/tomcat/webapps/proof" becomes "/config/config.ini" once it is resolved.
        String viNomFichierConfig = ctx.getRealPath("/");
        viNomFichierConfig += "/../../../../../config/config.ini";
        int rtn;
        String value = null;
        // Un nouvel objet a chaque appel : une requete ne voit jamais le rechargement d'une autre
        IniFile ini = new IniFile();
        System.out.println("Fichier de config à charger : "+viNomFichierConfig);
        File f = new File(viNomFichierConfig);
        if ( f.exists() ) { // Fichier config existe : Chargement standard
            LoggerFactory.getLogger("ProofServer").info("fichier de config TROUVE");
            System.out.println("Fichier de config trouvé, chargement de la config depuis le fichier");
            ini.loadFile(viNomFichierConfig);
        }
        else {
            System.out.println("Fichier de config non trouvé à l'emplacement attendu,recherche du fichier config via Web.xml");
            LoggerFactory.getLogger("ProofServer").info("fichier de config NON Trouvé => config de la servlet");
            // On va chercher dans le fichier Web.xml le chemin complet du fichier config.ini. 
            if ( (value = ctx.getInitParameter(CFG_PARAM_INIFILE))!=null) {
                LoggerFactory.getLogger("ProofServer").info("Emplacement du fichier de config trouvé dans le fichier Web.xml");
                LoggerFactory.getLogger("ProofServer").info(CFG_PARAM_INIFILE+" = "+value);
                rtn = ini.loadFile(value);
                LoggerFactory.getLogger("ProofServer").info(" => rtn="+rtn);
            }
            else {
                // On va charger les données par défauts dans la configuration.
                System.out.println("Le fichier de config n'a pu être déterminé via le fichier Web.xml, utilisation des paramètres par défauts");
                LoggerFactory.getLogger("ProofServer").info(CFG_PARAM_INIFILE+" from Web.xml");
                // The database string is stored under BASE_DATA/00001 and Base points to "00001".
                // Later code then finds it by the same Base-to-BASE_DATA lookup it uses for a real
                // file. An init parameter missing from web.xml gives null to setParam.
                ini.setParam(INI_SECTION_DATABASE, INI_PARAM_BASEREF, ctx.getInitParameter(CFG_PARAM_DATABASE));
                ini.setParam(INI_SECTION_SERVER, INI_PARAM_BASE, INI_PARAM_BASEREF);
                ini.setParam(INI_SECTION_SERVER, INI_PARAM_EXCHDIR, ctx.getInitParameter(CFG_PARAM_EXCHDIR));
                ini.setParam(INI_SECTION_SERVER, INI_PARAM_TMPDIR, ctx.getInitParameter(CFG_PARAM_TMPDIR));
                ini.setParam(INI_SECTION_SERVER, INI_PARAM_LOG, ctx.getInitParameter(CFG_PARAM_LOGFILE));
                ini.setParam(INI_SECTION_SERVER, INI_PARAM_TOKEN, ctx.getInitParameter(CFG_PARAM_TOKEN));
            }
        }

        // LOG4J Initialisation
        String log4jConfig = ini.getParam(INI_SECTION_SERVER, INI_PARAM_LOG4J);
        if ( log4jConfig!=null && !log4jConfig.isEmpty() ) {

            // Configuration file explicitly given
            File file = new File(log4jConfig);
            // Reconfigures the log4j context of the calling class loader. This happens on every
            // request that reads a file with this key.
            LoggerContext context = (LoggerContext) LogManager.getContext(false);
            context.setConfigLocation(file.toURI());
        }
        return ini;
    }

    @WebMethod(operationName = "version")
    @WebResult(name = "version")
    public ProofVersionResponse getVersion() {
        Logger log = LoggerFactory.getLogger("ProofServer");
        log.info("ProofServer.getVersion()");
        readConfig();
        return new ProofVersionResponse();
    }


    @WebMethod(operationName = "addArchive")
    @WebResult(name = "addRsp")
    public ProofAddResponse addArchive(
            @WebParam(name = "descr") String xmlDescr,
            @WebParam(name = "zippped") String filename) {

        Logger log = LoggerFactory.getLogger("ProofServer");
        log.info("<<< ProofServer.addArchive("+xmlDescr+", "+filename+")");
        int rtnCode = -1;
        IniFile ini = readConfig();
        String exchDir = ini.getParam(INI_SECTION_SERVER, INI_PARAM_EXCHDIR);
        // Built by plain concatenation, so a name like "../x.xml" would leave the directory; the
        // isInsideDir checks below catch that.
        File xmlFile = new File(exchDir+"/"+xmlDescr);
        File zipFile = new File(exchDir+"/"+filename);
        ProofAddResponse rsp = new ProofAddResponse();
        // A name that resolves outside exchDir fails the same way as a missing file, with
        // PRFERR_FILE_ACCESS.
        if ( isInsideDir(exchDir, xmlFile) && isInsideDir(exchDir, zipFile)
                && xmlFile.exists() && zipFile.exists() ) {
            log.info("  files found => analyse");
            try {
                Proof proof = new Proof();
                // Init must come before addProof, because it gives Proof the configuration it
                // uses.
                proof.Init(ini);
                // A return of 0 means the proof was stored. Any other value is copied into the
                // response as the error code.
                rtnCode = proof.addProof(exchDir+"/"+xmlDescr, exchDir+"/"+filename);
                if ( rtnCode==0 ) {
                    log.info("Proof Added !!!! Yeah !");
                    // Negative delete results are only logged, and the response still reports
                    // success. The result of deleting the zip is not checked.
                    int rtn = UtilsFile.DeleteFile(exchDir+"/"+xmlDescr);
                    if ( rtn<0 ) {
                        if (rtn==-1) log.warn("file to delete doesn't exists !");
                        if (rtn==-2) log.warn("file "+exchDir+"/"+xmlDescr+" n'a pu être supprimé !");
                    }
                    rtn = UtilsFile.DeleteFile(exchDir+"/"+filename);
                    rsp.setRtnCode(0);
                    rsp.setRtnText("Proof Added");
                    rsp.setRef(proof.getAddedRef());
                }
                else {
                    rsp.setRtnCode(rtnCode);
                    rsp.setRtnText("Preuve non ajoutée");
                    log.error("### ERROR ###  Preuve non ajoutée en base");
                    // The reference is returned even on failure, whatever getAddedRef holds then.
                    rsp.setRef(proof.getAddedRef());
                }
            }
            catch ( Exception e ) {
                log.error("### ERROR ###  "+e.getMessage());
                rsp.setRtnCode(ProofError.PRFERR_EXEC_ADD_FILE);
                rsp.setRtnText(ProofError.getError(ProofError.PRFERR_EXEC_ADD_FILE));
            }
        }
        else {
            log.error("files NOT found");
            rsp.setRtnCode(ProofError.PRFERR_FILE_ACCESS);
            rsp.setRtnText("Impossible d'acceder aux fichiers transmis");
        }
        return rsp;
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
     * separator keeps a sibling from matching. For example, with dir "/data/ex", the file
     * "/data/ex/../ex2/a.xml" becomes "/data/ex2/a.xml", which does not start with "/data/ex/", so
     * the result is false. If canonicalisation fails, the answer is false.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir+"/").getCanonicalPath();
            if ( !base.endsWith(File.separator) )
                base += File.separator;
            return file.getCanonicalPath().startsWith(base);
        }
        catch ( IOException e ) {
            return false;
        }
    }

    @WebMethod(operationName = "getArchList")
    @WebResult(name = "prfListRsp")
    public ProofListResponse getArchList(
            @WebParam(name = "params") ArrayList<ProofParam> params,
            @WebParam(name = "fields") String[] fields,
            @WebParam(name = "sort") String field,
            @WebParam(name = "order") String order, 
            @WebParam(name = "pgIndex") int pgIndex, 
            @WebParam(name = "nLines") int nlines) {
        ArrayList<ProofLine> arr = new ArrayList<ProofLine>();
        Logger log = LoggerFactory.getLogger(getClass());
        log.info("<<< getArchList ( prms, order:"+order+", way:"+order+", pg:"+pgIndex+", nLines:"+nlines+") ...");

       Proof proof = null;
       ProofCondition condt = new ProofCondition();
       ProofCondition prfSigners = null;
       ArrayList<ArrayList<String>> enregs = null;
       String error = "Error somewhere";
       // Column order of the search. The row mapping below reads these positions: 0 ID, 1 Flux, 2
       // Ref, 3 Date, 4 Group, 5 User, 6 and 7 the signers.
       String[] SearchFields = {"ID", "Flux", "Ref", "Date", "Group", "User", "Signer#0", "Signer#1", "FileFormat"};
       try {
            if ( params!=null ) {
                for ( ProofParam prm : params ) {
                    log.info("   prm["+prm.getName()+"] = "+prm.getValue());
                    ProofCondition prfPrm = null;
                    
                    // Parameters with blank values are skipped. Names must match exactly, case
                    // included. DateBegin and DateEnd both act on Date, with >= and <, so together
                    // they give a half-open range.
                    if ( prm.getValue()!=null && prm.getValue().trim().length()>0 ) {
                        if ( prm.getName().compareTo("Flux")==0 ) {
                            prfPrm = new ProofCondition("Flux", "LIKE", prm.getValue().trim());
                        }
                        else if ( prm.getName().compareTo("Bank")==0 ){
                            prfPrm = new ProofCondition("Bank", "=", prm.getValue().trim());
                        }
                        else if ( prm.getName().compareTo("DateBegin")==0) {
                            prfPrm = new ProofCondition("Date", ">=", prm.getValue().trim());
                        }
                        else if ( prm.getName().compareTo("DateEnd")==0 ) {
                            prfPrm = new ProofCondition("Date", "<", prm.getValue().trim());
                        }
                        else if ( prm.getName().compareTo("Group")==0 ) {
                            prfPrm = new ProofCondition("Group", "LIKE", prm.getValue().trim());
                        }
                        else if ( prm.getName().compareTo("User")==0 ) {
                            prfPrm = new ProofCondition("User", "LIKE", prm.getValue().trim());
                        }
                        else if ( prm.getName().compareTo("FileFormat")==0 ) {
                            prfPrm = new ProofCondition("FileFormat", "=", prm.getValue().trim());
                        }
                        else if ( prm.getName().startsWith("Signer") ) {
                            log.info("Signer: ... ["+prm.getName()+"] = '"+prm.getValue().trim()+"'");
                            if ( prfSigners==null )
                                prfSigners = new ProofCondition();
                            prfSigners.add( new ProofCondition("OR", prm.getName().trim(), "LIKE", prm.getValue().trim()));
                        }
                        else
                            log.error("### ERROR ###  Unknown Param");
                    }
                    // prfPrm stays null for signer and unknown names, so only the simple filters
                    // are added here.
                    if ( prfPrm!=null )
                        condt.add(prfPrm);
                }
            }

            // If every signer value is the same, the group stays OR, so any signer column may
            // match. If any two differ, each condition after the first becomes AND, so all must
            // match. For example, "A" and "A" gives OR, while "A" and "B" gives AND.
            if ( prfSigners!=null ) {
                ArrayList<ProofCondition> signCond = prfSigners.getGroup();
                boolean bAnd = false;
                int i;
                // Compares each value with every later one. bAnd breaks out of both loops at the
                // first pair that differs.
                for ( i=0; i<signCond.size(); i++ ) {
                    String signer = signCond.get(i).getValue();
                    log.info("signer ? "+signer);
                    for ( int j=i+1; j<signCond.size();j++) {
                        log.info("  =?= "+signCond.get(j).getValue());
                        if ( signCond.get(j).getValue().compareTo(signer)!=0 ) {
                            bAnd = true;
                            break;
                        }
                    }
                    if ( bAnd )
                        break;
                }
                log.info("BAND="+bAnd);
                if ( bAnd ) {
                    log.info("Changement de conditions");
                    for ( i=1; i<signCond.size();i++)
                        signCond.get(i).setCondition("AND");
                }
                condt.add(prfSigners);
            }

            proof = new Proof();
            // The configuration is read only after the conditions are built. A failure here falls
            // into the same catch.
            proof.Init(readConfig());
            log.info("SearchProof");
            // DateBegin and DateEnd sort by Date. An empty name sorts by ID. Any other name is
            // passed on as given. A null sort name throws inside the try, so the caller gets -1
            // with the exception text.
            String sortField = "ID";
            if ( field.compareTo("DateBegin")==0 )
                sortField = "Date";
            else if ( field.compareTo("DateEnd")==0 )
                sortField = "Date";
            else if ( field.length()>0 )
                sortField = field;
            log.info("SortField = '"+sortField+"'");
            // Returns rows of strings in SearchFields order. pgIndex and nlines are passed through
            // unchanged.
            enregs = proof.searchProof(condt, SearchFields, sortField, order, pgIndex, nlines);
        }
        catch ( Exception e ) {
            log.error("### ERROR ###  getArchList", e);
            error = e.toString();
        }
        // The response starts as a failure with code -1 and the last error text. It stays that way
        // when no rows came back.
        ProofListResponse rsp = new ProofListResponse(-1, error);
        if ( enregs!=null ) {
            for ( ArrayList<String> enreg : enregs ) {
                // Column 0 is parsed as an int ID and column 2 becomes the reference. Null signer
                // columns become empty strings.
                ProofLine line = new ProofLine(Integer.parseInt(enreg.get(0)), enreg.get(2));
                line.setProt(enreg.get(1));
                line.setDate(enreg.get(3));
                line.setGroup(enreg.get(4));
                line.setUser(enreg.get(5));
                line.setSign1(enreg.get(6)==null?"":enreg.get(6));
                line.setSign2(enreg.get(7)==null?"":enreg.get(7));
                arr.add(line);
            }
            rsp.setProofs(arr);
            rsp.setRtnCode(0);
            rsp.setRtnText("OK pour cette fois ci :(");
            // Index is always 0, while page and page length echo the request. The total count
            // comes from the Proof that ran the search.
            rsp.setIndex(0);
            rsp.setPage(pgIndex);
            rsp.setPagelength(nlines);
            if ( proof!=null )
                rsp.setNbElt(proof.getRowsNb());
        }
        return rsp;
    }


    @WebMethod(operationName = "getArchive")
    @WebResult(name = "prfArchive")
    public ProofDetail getArchive(@WebParam(name = "ref") long archivId) {
        Proof proof = new Proof();
        proof.Init(readConfig());
        return proof.getArchive(archivId);
    }

    @WebMethod(operationName = "getExchanges")
    @WebResult(name = "prfExchanges")
    public ProofExchangeResponse getExchanges( @WebParam(name = "ref") long archivId ) {
        Proof proof = new Proof();
        proof.Init(readConfig());
        ProofExchangeResponse rsp = new ProofExchangeResponse();
        // The usage filter is a comma-separated string, and Proof interprets it.
        rsp.setMsgList(proof.getFilesUsages(archivId, "request, response"));
        return rsp;
    }

    @WebMethod(operationName = "getFiles")
    @WebResult(name = "prfFiles")
    public ArrayList<ProofFileDescr> getFiles(@WebParam(name = "ref") long archivId) {
        Proof proof = new Proof();
        proof.Init(readConfig());
        ArrayList<ProofFileDescr> files = new ArrayList<ProofFileDescr>();

        ProofFileDescr bank = new ProofFileDescr();
        bank.setId(1);
        bank.setName("bank certs");
        bank.setGroup(proof.getFilesUsages(archivId, "kstore"));
        files.add(bank);

        ProofFileDescr certs = new ProofFileDescr();
        certs.setId(2);
        certs.setName("certificats");
        certs.setGroup(proof.getProofCerts(archivId));
        files.add(certs);

        ProofFileDescr transac = new ProofFileDescr();
        transac.setId(3);
        transac.setName("transaction");
        transac.setGroup(proof.getFilesUsages(archivId, "request, response, segment"));
        files.add(transac);

        ProofFileDescr data = new ProofFileDescr();
        data.setId(4);
        data.setName("data");
        data.setGroup(proof.getFilesUsages(archivId, "data"));
        files.add(data);
        
        return files;
    }


    @WebMethod(operationName = "getProof")
    @WebResult(name = "prfFiles")
    public ProofFileResponse getProof(
            @WebParam(name = "ref") long archivId, 
            @WebParam(name = "files") String fileIds) {

        LoggerFactory.getLogger(getClass()).info("<<< getProof("+archivId+", '"+fileIds+"')");
        
        ProofFileResponse rsp = new ProofFileResponse();

        Proof proof = new Proof();
        proof.Init(readConfig());

        ArrayList<Long> fIds = new ArrayList<Long>();
        // For example, "3, 7,,9" gives [3, 7, 9], while "3,x" sets fIds to null, so no zip is made
        // and the code is -1. A null or empty string gives an empty list, and createZip is still
        // called.
        if ( fileIds!=null && fileIds.length()>0 ) {
            for ( String id : fileIds.split(",") ) {
                try {
                    fIds.add(Long.parseLong(id.trim()));
                }
                catch ( NumberFormatException e ) {
                    // identifiant non numerique : pas de zip plutot qu'un zip sans ce fichier ; un vide est ignore
                    if ( !id.isBlank() ) { fIds = null; break; }
                }
            }
        }


        LoggerFactory.getLogger(getClass()).info("proof.createZip("+archivId+", "+fIds+")");
        // createZip is skipped when any ID was invalid.
        String filename = fIds!=null ? proof.createZip(archivId, fIds) : null;
        LoggerFactory.getLogger(getClass()).info("filename: '"+filename+"' ...");
        if ( filename!=null ) {
            rsp.setRtnCode(0);
            rsp.setRtnText("OK");
            File f = new File(filename);
            // Only the base name is sent back; the directory is not.
            rsp.setFilename(f.getName());
        }
        else {
            rsp.setRtnCode(-1);
            rsp.setRtnText("zip file is not created");
        }
        return rsp;
    }



    @WebMethod(operationName = "testConfig")
    @WebResult(name = "config")
    public ProofConfigResponse testConfig(@WebParam(name = "token") String token) {
        String code = "<config-crypt-key>";
        Logger logger = LoggerFactory.getLogger("ProofServer.config");

        CfgPwdCrypt crypt = new CfgPwdCrypt( code );
        // The encoded sample is only logged and has no effect on the response.
        String encoded = crypt.encode("user:test;pwd:none;date:today");
        logger.info("str encoded:"+encoded);
        String tknclr = crypt.decode(token);
        logger.info("str decrypted");

        MessageContext msgCtx = wsContext.getMessageContext( );
        ServletContext ctx = (ServletContext)msgCtx.get(MessageContext.SERVLET_CONTEXT);
        // Read token from web.xml
        String tknref = ctx.getInitParameter(CFG_PARAM_TOKEN);
        logger.info("cfg token read");

        // Only an exact, case-sensitive match goes on.
        if ( tknref.compareTo(tknclr)==0 ) {
            ProofConfigResponse rsp = new ProofConfigResponse();
            IniFile ini = readConfig();
            // For each directory, 1 means the path exists, -1 means it is missing, and -2 means no
            // path is defined.
            rsp.setIniFile(ini.getFilename());
            rsp.setStatusIni(1);
            String filename = ini.getParam(INI_SECTION_SERVER, INI_PARAM_EXCHDIR);
            if (filename!=null) {
                File f = new File(filename);
                rsp.setExchDir(filename);
                rsp.setStatusExch(f.exists()?1:-1);
            }
            else {
                rsp.setExchDir("No file defined");
                rsp.setStatusExch(-2);
            }
            filename = ini.getParam(INI_SECTION_SERVER, INI_PARAM_TMPDIR);
            if (filename!=null) {
                File f = new File(filename);
                rsp.setWorkingDir(filename);
                rsp.setStatusDir(f.exists()?1:-1);
            }
            else {
                rsp.setWorkingDir("No file defined");
                rsp.setStatusDir(-2);
            }

            // Base status is -3 when Base is unset and -2 when no connection string is found.
            // Otherwise it is 1 or -1, depending on whether open succeeded.
            String basenum = ini.getParam(INI_SECTION_SERVER, INI_PARAM_BASE);
            if ( basenum!=null ) {
                String cnxStr = null;
                // A value starting with "host=" is used directly. Otherwise it is a key into
                // BASE_DATA, such as the "00001" that the web.xml defaults set.
                if ( basenum.startsWith("host=") )
                    cnxStr = basenum;
                else
                    cnxStr = ini.getParam(INI_SECTION_DATABASE, basenum);
                logger.info("cnxStr:  "+cnxStr);
                if ( cnxStr!=null ) {
                    // The connection string is parsed with TmpDir given to the parser. A
                    // connection is opened with the parsed values and closed at once, because only
                    // whether it opened is reported.
                    BddCnxParser viCnxParser = new BddCnxParser(ini.getParam(INI_SECTION_SERVER, INI_PARAM_TMPDIR));
                    viCnxParser.peParseCnxString( cnxStr );
                    BddCnx cnx = new BddCnx(viCnxParser.gethost());
                    // The description lists host, base and user, without the password.
                    rsp.setDatabase("host:"+viCnxParser.gethost()+", base:"+viCnxParser.getBaseName()+", user:"+viCnxParser.getUser());
                    rsp.setStatusBase(cnx.open(viCnxParser.getBaseName(), 
                                               viCnxParser.getUser(), viCnxParser.getPass(), 
                                               viCnxParser.getSslEnable(), viCnxParser.getAcTrustKeyStorePath(), 
                                               viCnxParser.getVcAcTrustPemPwd(), viCnxParser.getServerTimeZone(), 
                                               viCnxParser.getAdditionnalsParams())?1:-1);
                    cnx.close();
                }
                else {
                    rsp.setDatabase("NO cnxString defined");
                    rsp.setStatusBase(-2);
                }
            }
            else {
                rsp.setDatabase("NO Database defined");
                rsp.setStatusBase(-3);
            }
            return rsp;
        }
        logger.warn("  BAD Token");
        // A bad token gets a null response.
        return null;
    }
}
