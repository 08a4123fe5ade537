/*
 * Deploys the SOAP web application from src/main/webapp in an embedded Jetty on a free port. An
 * override descriptor points its inifile parameter at a temporary copy of the shared config, whose
 * TmpDir and ExchangeDir lead to temporary directories. Before any test runs, three variants of
 * the sample are stored through addArchive and their refs are kept in order. Each test then posts
 * raw SOAP envelopes through call and reads the answers by tag name. Every search adds Flux=RUN,
 * so only this run's proofs are counted, whatever the base already holds.
 */
package com.dallavio.preuves.server;

import static org.junit.jupiter.api.Assertions.*;

import com.dallavio.utils.CfgPwdCrypt;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Le service SOAP deploye par son web.xml et son sun-jaxws.xml dans un Jetty embarque, sur MariaDB.
 */
class ProofServerTest {
	private static final Path SAMPLE_XML = Path.of("../sample/descr.xml");
	private static final Path SAMPLE_ZIP = Path.of("../sample/archive.zip");
	/** valeur unique du protocole (Flux) des preuves de ce passage */
	private static final String RUN = "T" + System.nanoTime();

	@TempDir
	static Path dir;
	static Path exchange;
	static Path ini;
	static Server server;
	static String url;
	/**
	 * Ids of the three seeded proofs, in the order they were added.
	 */
	static long[] refs = new long[3];

	@BeforeAll
	static void deploy() throws Exception {
		exchange = Files.createDirectory(dir.resolve("exchange"));
		Path tmp = Files.createDirectory(dir.resolve("tmp"));
		// (?m) makes ^ and $ match at each line, so only the TmpDir and ExchangeDir lines are
		// rewritten.
		ini = Files.writeString(dir.resolve("config.ini"), Files.readString(Path.of("../config/config.ini"))
				.replaceAll("(?m)^TmpDir=.*$", "TmpDir=" + tmp).replaceAll("(?m)^ExchangeDir=.*$", "ExchangeDir=" + exchange));
		// Jetty applies the override descriptor after web.xml, so this inifile context parameter
		// takes precedence.
		Path override = Files.writeString(dir.resolve("override-web.xml"), "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\""
				+ " version=\"4.0\"><context-param><param-name>inifile</param-name><param-value>" + ini
				+ "</param-value></context-param></web-app>");
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.addOverrideDescriptor(override.toString());
		// Classes are looked up in the test's class path before the webapp's own.
		webapp.setParentLoaderPriority(true);
		// Port 0 asks for a free port; the real one is read from the first connector once the
		// server has started.
		server = new Server(new InetSocketAddress("localhost", 0));
		server.setHandler(webapp);
		server.start();
		url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/ProofServer";

		String sample = Files.readString(SAMPLE_XML, StandardCharsets.ISO_8859_1);
		// refs[0] is the sample with its protocol renamed to EBICS-RUN.
		refs[0] = add(sample.replace("name=\"EBICS\"", "name=\"EBICS-" + RUN + "\""));
		// refs[1] has protocol PESIT-RUN, is dated 2013-05-10, has group SOCIETE-B, and renames
		// Alice to Dave and Carol to Eve.
		refs[1] = add(sample.replace("name=\"EBICS\"", "name=\"PESIT-" + RUN + "\"").replace("<date>2012-03-29", "<date>2013-05-10")
				.replace("SOCIETE-A", "SOCIETE-B").replace("Alice", "Dave").replace("Carol", "Eve"));
		// refs[2] has protocol EBICS-RUN, is dated 2014-01-01, has bank BANQUE-B and format
		// camt.053.001.02. Bob and Carol swap signer places through the temporary name X, because
		// replacing Bob by Carol directly would merge the two. A third signer, Zed, is added with
		// order 2.
		refs[2] = add(sample.replace("name=\"EBICS\"", "name=\"EBICS-" + RUN + "\"").replace("<date>2012-03-29", "<date>2014-01-01")
				.replace("BANQUE-A", "BANQUE-B").replace("pain.001.001.03", "camt.053.001.02")
				.replace("user=\"Bob\"", "user=\"X\"").replace("user=\"Carol\"", "user=\"Bob\"").replace("user=\"X\"", "user=\"Carol\"")
				.replace("</Tags>", "<actor role=\"signer\" group=\"SOCIETE-A\" user=\"Zed\" order=\"2\" /></Tags>"));
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/** addArchive d'une description et de l'archive exemple deposees dans le repertoire d'echange */
	private static long add(String descr) throws Exception {
		// Files.copy without REPLACE_EXISTING fails if archive.zip is still there. Each add
		// therefore relies on the previous one having removed both files, as the assertion below
		// checks.
		Files.writeString(exchange.resolve("descr.xml"), descr, StandardCharsets.ISO_8859_1);
		Files.copy(SAMPLE_ZIP, exchange.resolve("archive.zip"));
		Document rsp = call("<p:addArchive><descr>descr.xml</descr><zippped>archive.zip</zippped></p:addArchive>");
		assertEquals("0", text(rsp, "rtnCode"));
		assertFalse(Files.exists(exchange.resolve("descr.xml")) || Files.exists(exchange.resolve("archive.zip")));
		return Long.parseLong(text(rsp, "ref"));
	}

	private static Document call(String body) throws Exception {
		HttpURLConnection cnx = (HttpURLConnection) new URL(url).openConnection();
		cnx.setDoOutput(true);
		cnx.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		cnx.getOutputStream().write(("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:p=\"http://server.preuves.dallavio.com/\"><S:Body>" + body + "</S:Body></S:Envelope>")
				.getBytes(StandardCharsets.UTF_8));
		// Error statuses, such as a SOAP fault, are read from the error stream so that they parse
		// as well.
		try (InputStream in = cnx.getResponseCode() < 400 ? cnx.getInputStream() : cnx.getErrorStream()) {
			// The factory is not namespace aware, so tags are matched by their names exactly as
			// written in the answer.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
	}

	private static List<String> texts(Node node, String tag) {
		// getElementsByTagName searches all descendants, in document order.
		NodeList nodes = node instanceof Document ? ((Document) node).getElementsByTagName(tag) : ((Element) node).getElementsByTagName(tag);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) texts.add(nodes.item(i).getTextContent());
		return texts;
	}

	private static String text(Node node, String tag) {
		List<String> texts = texts(node, tag);
		// null when no element has that tag.
		return texts.isEmpty() ? null : texts.get(0);
	}

	private static List<Element> elements(Node node, String tag) {
		List<Element> elements = new ArrayList<>();
		// Only direct children are kept, unlike texts, which searches the whole subtree.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			if (tag.equals(child.getNodeName())) elements.add((Element) child);
		return elements;
	}

	private static Document search(String sort, String order, int pgIndex, int nLines, String... params) throws Exception {
		// The Flux condition always comes first; params is read as name, value, name, value and so
		// on.
		String body = "<params><name>Flux</name><value>" + RUN + "</value></params>";
		for (int i = 0; i < params.length; i += 2)
			body += "<params><name>" + params[i] + "</name><value>" + params[i + 1] + "</value></params>";
		// A null sort leaves out the sort element, a request the service is expected to answer
		// with rtnCode -1.
		body += (sort == null ? "" : "<sort>" + sort + "</sort>") + "<order>" + order + "</order><pgIndex>" + pgIndex
				+ "</pgIndex><nLines>" + nLines + "</nLines>";
		return call("<p:getArchList>" + body + "</p:getArchList>");
	}

	private static List<Long> found(String... params) throws Exception {
		// Ids from the first page of up to 10 results, sorted by ascending ID.
		return texts(search("ID", "ASC", 0, 10, params), "id").stream().map(Long::valueOf).toList();
	}

	@Test
	void versionAnswers() throws Exception {
		Document rsp = call("<p:version/>");
		assertEquals("0", text(rsp, "rtnCode"));
		// The number is expected in the second element named version, in document order.
		assertEquals("2.01.000", texts(rsp, "version").get(1));
	}

	@Test
	void addArchiveRefusesFilesOutsideTheExchangeDirOrUnreadable() throws Exception {
		Files.copy(SAMPLE_XML, dir.resolve("outside.xml"));
		// kept.zip exists, so only the description can cause these refusals.
		Files.copy(SAMPLE_ZIP, exchange.resolve("kept.zip"));
		// A path that climbs out of the exchange dir and a file that does not exist both give
		// -211; XML that cannot be parsed gives -111 with ref -1.
		assertEquals("-211", text(call("<p:addArchive><descr>../outside.xml</descr><zippped>kept.zip</zippped></p:addArchive>"), "rtnCode"));
		assertEquals("-211", text(call("<p:addArchive><descr>missing.xml</descr><zippped>kept.zip</zippped></p:addArchive>"), "rtnCode"));
		Files.writeString(exchange.resolve("broken.xml"), "<Preuves><Descr>");
		Document rsp = call("<p:addArchive><descr>broken.xml</descr><zippped>kept.zip</zippped></p:addArchive>");
		assertEquals(List.of("-111", "-1"), List.of(text(rsp, "rtnCode"), text(rsp, "ref")));
	}

	@Test
	void archListFiltersOnEachCondition() throws Exception {
		// Flux=RUN alone is expected to match all three proofs, whose protocol names only contain
		// RUN.
		assertEquals(List.of(refs[0], refs[1], refs[2]), found());
		assertEquals(List.of(refs[0], refs[2]), found("Flux", "EBICS-" + RUN));
		assertEquals(List.of(refs[2]), found("Bank", "BANQUE-B"));
		// The seeded dates are 2012-03-29, 2013-05-10 and 2014-01-01: DateBegin 2013-01-01 keeps
		// the last two, and DateEnd 2013-01-01 keeps the first.
		assertEquals(List.of(refs[1], refs[2]), found("DateBegin", "2013-01-01"));
		assertEquals(List.of(refs[0]), found("DateEnd", "2013-01-01"));
		assertEquals(List.of(refs[1]), found("Group", "SOCIETE-B"));
		assertEquals(List.of(refs[1]), found("User", "Dave"));
		assertEquals(List.of(refs[2]), found("FileFormat", "camt.053.001.02"));
		// A condition name the service does not know filters nothing.
		assertEquals(List.of(refs[0], refs[1], refs[2]), found("Unknown", "x"));
		// un Signer par position : Bob premier signataire, ou Bob a l'une des deux places, ou Bob puis Carol
		assertEquals(List.of(refs[0], refs[1]), found("Signer", "Bob"));
		// Signers by position: refs[0] has Bob then Carol, refs[1] has Bob then Eve, and refs[2]
		// has Carol, Bob, then Zed.
		assertEquals(List.of(refs[0], refs[1], refs[2]), found("Signer", "Bob", "Signer", "Bob"));
		assertEquals(List.of(refs[0]), found("Signer", "Bob", "Signer", "Carol"));
		// troisieme signataire : sa jointure vient de la condition seule
		assertEquals(List.of(refs[2]), found("Signer", "Carol", "Signer", "Bob", "Signer", "Zed"));
		// Signer#2 targets the third position directly, matching Zed's order 2.
		assertEquals(List.of(refs[2]), found("Signer#2", "Zed"));
	}

	@Test
	void archListSortsAndPages() throws Exception {
		// With DateEnd as the sort key, proofs come by date, newest first here.
		Document rsp = search("DateEnd", "DESC", 0, 10);
		assertEquals(List.of("" + refs[2], "" + refs[1], "" + refs[0]), texts(rsp, "id"));
		Element line = (Element) rsp.getElementsByTagName("proofs").item(0);
		// Fields of refs[2]: protocol name and version, transaction ref, SQL date, group,
		// transport user, then the signers in order, Carol before Bob after the swap.
		assertEquals(List.of("EBICS-" + RUN + " 2.5", "TRX-0001", "2014-01-01 10:00:00", "SOCIETE-A", "Alice", "Carol", "Bob"),
				List.of(text(line, "prot"), text(line, "ref"), text(line, "date"), text(line, "group"), text(line, "user"),
						text(line, "sign1"), text(line, "sign2")));

		// With 2-line pages, page 1 holds only the third proof; nbElt counts all 3 matches, and
		// nbPage is 3/2 rounded up, which is 2.
		rsp = search("ID", "ASC", 1, 2);
		assertEquals(List.of("" + refs[2]), texts(rsp, "id"));
		assertEquals(List.of("0", "3", "2"), List.of(text(rsp, "rtnCode"), text(rsp, "nbElt"), text(rsp, "nbPage")));

		assertEquals("-1", text(search(null, "ASC", 0, 10), "rtnCode"));
	}

	@Test
	void archiveDetailHasUserAndSignersWithTheirCerts() throws Exception {
		Element detail = (Element) call("<p:getArchive><ref>" + refs[0] + "</ref></p:getArchive>").getElementsByTagName("prfArchive").item(0);
		assertEquals(List.of("TRX-0001", "BANQUE-A", "EBICS-" + RUN + " 2.5"), List.of(text(detail, "ref"), text(detail, "bank"), text(detail, "protocole")));
		// elements keeps direct children only, so user and signers are the detail's own entries.
		Element user = elements(detail, "user").get(0);
		assertEquals("Alice", text(user, "name"));
		assertEquals(List.of("ENCR", "AUTH"), texts(user, "usage"));
		List<Element> signers = elements(detail, "signers");
		assertEquals(List.of("Bob", "Carol"), signers.stream().map(s -> text(s, "name")).toList());
		// Carol, the second signer, has a single certificate, SIGN.
		assertEquals(List.of("SIGN"), texts(signers.get(1), "usage"));
	}

	@Test
	void exchangesAreRequestAndResponse() throws Exception {
		Document rsp = call("<p:getExchanges><ref>" + refs[0] + "</ref></p:getExchanges>");
		assertEquals(List.of("request.xml", "response.xml"), texts(rsp, "name"));
		assertEquals("2", text(rsp, "nbMsg"));
	}

	private static Document getFiles(long ref) throws Exception {
		return call("<p:getFiles><ref>" + ref + "</ref></p:getFiles>");
	}

	/** reponse de getFiles : nom du groupe -> ses fichiers */
	private static Map<String, List<Element>> groups(Document rsp) {
		// Each group is keyed by its direct name child, and its direct group children are that
		// group's files.
		Map<String, List<Element>> groups = new HashMap<>();
		NodeList prfFiles = rsp.getElementsByTagName("prfFiles");
		for (int i = 0; i < prfFiles.getLength(); i++)
			groups.put(elements(prfFiles.item(i), "name").get(0).getTextContent(), elements(prfFiles.item(i), "group"));
		return groups;
	}

	@Test
	void filesComeInFourGroups() throws Exception {
		Document rsp = getFiles(refs[0]);
		Map<String, List<String>> names = new HashMap<>();
		// Names are sorted so that the comparison ignores file order within a group.
		groups(rsp).forEach((group, files) -> names.put(group, files.stream().map(f -> text(f, "name")).sorted().toList()));
		assertEquals(Map.of("bank certs", List.of("bank.kstore"),
				"certificats", List.of("signer1.cer", "signer2.cer", "transp_auth.cer", "transp_encr.cer"),
				"transaction", List.of("request.xml", "response.xml", "segment.dat"),
				"data", List.of("data.txt")), names);
		// info lines are compared as exact text, including the spacing and "(null)".
		assertTrue(texts(rsp, "info").contains("user:Alice, role:transp, cert:ENCR    (null)"));
	}

	@Test
	void proofZipIsWholeOrCutToTheChosenFiles() throws Exception {
		// An empty files list gives the whole stored archive, byte for byte, in the exchange dir
		// under the returned filename.
		Document rsp = call("<p:getProof><ref>" + refs[0] + "</ref><files></files></p:getProof>");
		assertEquals("0", text(rsp, "rtnCode"));
		assertArrayEquals(Files.readAllBytes(SAMPLE_ZIP), Files.readAllBytes(exchange.resolve(text(rsp, "filename"))));

		Map<String, String> ids = new HashMap<>();
		// File ids come from getFiles, mapped by file name across all groups.
		for (List<Element> files : groups(getFiles(refs[0])).values())
			for (Element f : files) ids.put(text(f, "name"), text(f, "id"));
		// The blank entry between commas is ignored, so the cut zip holds exactly the two chosen
		// files, each with its original bytes.
		rsp = call("<p:getProof><ref>" + refs[0] + "</ref><files>" + ids.get("request.xml") + ", ," + ids.get("signer1.cer") + "</files></p:getProof>");
		assertEquals("0", text(rsp, "rtnCode"));
		try (ZipFile cut = new ZipFile(exchange.resolve(text(rsp, "filename")).toFile()); ZipFile sample = new ZipFile(SAMPLE_ZIP.toFile())) {
			assertEquals(List.of("request.xml", "signer1.cer"), cut.stream().map(ZipEntry::getName).sorted().toList());
			for (String name : List.of("request.xml", "signer1.cer"))
				assertArrayEquals(sample.getInputStream(sample.getEntry(name)).readAllBytes(), cut.getInputStream(cut.getEntry(name)).readAllBytes());
		}

		// Counting the exchange dir's entries shows that neither failing call leaves a file there.
		long before = Files.list(exchange).count();
		// un fichier qui n'est pas dans la preuve : pas de zip, et surtout pas l'archive entiere
		assertEquals("-1", text(call("<p:getProof><ref>" + refs[0] + "</ref><files>" + ids.get("request.xml") + ",999999999</files></p:getProof>"), "rtnCode"));
		assertEquals("-1", text(call("<p:getProof><ref>999999999</ref><files></files></p:getProof>"), "rtnCode"));
		assertEquals(before, Files.list(exchange).count());
	}

	@Test
	void testConfigAnswersOnlyTheRightToken() throws Exception {
		// A token encrypted with the key the server's config is expected to share; the answer then
		// holds a config element with the ini path and four statuses of 1.
		String token = new CfgPwdCrypt("<config-crypt-key>").encode("user:admin;pwd:proofs");
		Element config = (Element) call("<p:testConfig><token>" + token + "</token></p:testConfig>").getElementsByTagName("config").item(0);
		assertEquals(List.of(ini.toString(), "1", "1", "1", "1"), List.of(text(config, "iniFile"), text(config, "iniStatus"),
				text(config, "exchStatus"), text(config, "dirStatus"), text(config, "baseStatus")));
		String wrong = new CfgPwdCrypt("another key").encode("user:admin;pwd:proofs");
		// A token made with another key cannot be decrypted, and the answer carries no config
		// element.
		assertEquals(0, call("<p:testConfig><token>" + wrong + "</token></p:testConfig>").getElementsByTagName("config").getLength());
	}
}
