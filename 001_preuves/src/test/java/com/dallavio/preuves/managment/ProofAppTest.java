/*
 * Runs proof storage end to end against the test base, both through ProofApp's command line and
 * through Proof directly. The success case checks every table written for the sample. The failure
 * cases edit a copy of the sample description, expect a given error code and check that no partial
 * proof remains. Codes come from ProofApp.LastError after main, or from addProof's return value.
 */
package com.dallavio.preuves.managment;

import static com.dallavio.preuves.managment.TestDb.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dallavio.utils.IniFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProofAppTest {

	/**
	 * main reports its outcome through the static LastError field, which is read right after the
	 * call.
	 */
	private static int run(String... args) {
		ProofApp.main(args);
		return ProofApp.LastError;
	}

	/** la description exemple, ou le texte from devient to */
	private static String sampleWith(Path dir, String from, String to) throws Exception {
		// Read and written as ISO-8859-1, so the accented bytes of the sample stay unchanged;
		// replace changes every occurrence of from.
		Path xml = dir.resolve("descr.xml");
		Files.writeString(xml, Files.readString(Paths.get(SAMPLE_XML), StandardCharsets.ISO_8859_1).replace(from, to),
				StandardCharsets.ISO_8859_1);
		return xml.toString();
	}

	@Test
	void addStoresTheSampleProof() throws Exception {
		// Taking the highest id before and after the run tells which row it added, even when the
		// table already holds proofs.
		long before = lastProofId();
		// tape sans guillemets : {add descr.xml archive.zip}
		assertEquals(0, run("-c", CONFIG, "{add", SAMPLE_XML, SAMPLE_ZIP + "}"));
		long id = lastProofId();
		assertTrue(id > before);

		// cprf_date holds the sample's ISO date in SQL form, and the protocol column joins the
		// name and the version with a space.
		assertEquals(List.of("2012-03-29 10:00:00", "EBICS 2.5", "TRX-0001", "BANQUE-A", "ABO-42", "pain.001.001.03"),
				rows("SELECT cprf_date, cprf_protocole, cprf_transaction, cprf_bank, cprf_abonnement, cprf_fileformat"
						+ " FROM ced_proof WHERE cprf_id=?", id).get(0));
		assertEquals(List.of(List.of("ProofSender", "1.2", "srv-echange")),
				rows("SELECT cps_name, cps_version, cps_host FROM ced_proof_server WHERE cprf_id=?", id));

		List<List<String>> files = rows("SELECT cpf_name, cpf_usage, cpf_order, cpf_size, cpf_md5 FROM ced_proof_file"
				+ " WHERE cprf_id=? ORDER BY cpf_id", id);
		// l'empreinte de l'archive est celle du zip, pas celle du dernier fichier decrit
		assertEquals(List.of("archive.zip", "", "0", "" + Files.size(Paths.get(SAMPLE_ZIP)), digest("MD5", SAMPLE_ZIP)), files.get(0));
		// Files are ordered by cpf_id. The archive row comes first, with an empty usage and order
		// 0, then the description, then the described files in the order listed below.
		assertEquals(List.of("descr.xml", ""), files.get(1).subList(0, 2));
		// Size and MD5 of request.xml as it sits in the sample archive.
		assertEquals(List.of("request.xml", "request", "1", "81", "0dfce68fb7281916d630ab4eaf82c40a"), files.get(2));
		assertEquals(Arrays.asList("response", "segment", "data", "kstore", "cert", "cert", "cert", "cert"),
				files.subList(3, 11).stream().map(f -> f.get(1)).toList());

		// The zip and the description are stored byte for byte, reached through cpf_id and
		// cpf_descr_id respectively.
		assertArrayEquals(Files.readAllBytes(Paths.get(SAMPLE_ZIP)), blob("SELECT d.cpd_data FROM ced_proof p"
				+ " JOIN ced_proof_data d ON d.cpf_id=p.cpf_id WHERE p.cprf_id=?", id));
		assertArrayEquals(Files.readAllBytes(Paths.get(SAMPLE_XML)), blob("SELECT d.cpd_data FROM ced_proof p"
				+ " JOIN ced_proof_data d ON d.cpf_id=p.cpf_descr_id WHERE p.cprf_id=?", id));

		// Alice, the transport user, has no order, hence NULL; the signers Bob and Carol carry
		// orders 0 and 1.
		assertEquals(List.of(Arrays.asList("Alice", "transp", null), List.of("Bob", "signer", "0"), List.of("Carol", "signer", "1")),
				rows("SELECT cpu_name, cpu_role, cpu_order FROM ced_proof_user WHERE cprf_id=? ORDER BY cpu_id", id));
		// Each certificate row links its owner and its file row, with the start date stored in SQL
		// form.
		assertEquals(List.of(List.of("Alice", "ENCR", "transp_encr.cer", "2012-01-01 00:00:00"),
				List.of("Alice", "AUTH", "transp_auth.cer", "2012-01-01 00:00:00"),
				List.of("Bob", "SIGN", "signer1.cer", "2012-01-01 00:00:00"),
				List.of("Carol", "SIGN", "signer2.cer", "2012-01-01 00:00:00")),
				rows("SELECT u.cpu_name, c.cpc_usage, f.cpf_name, c.cpc_datebegin FROM ced_proof_cert c"
						+ " JOIN ced_proof_user u ON u.cpu_id=c.cpu_id JOIN ced_proof_file f ON f.cpf_id=c.cpf_id"
						+ " WHERE c.cprf_id=? ORDER BY c.cpc_id", id));
	}

	@Test
	void quotedGroupRunsEachCommand() throws Exception {
		long before = Long.parseLong(value("SELECT COUNT(*) FROM ced_proof"));
		// A single argument holding two commands separated by ';' must add two proofs.
		assertEquals(0, run("-c", CONFIG, "{add " + SAMPLE_XML + " " + SAMPLE_ZIP + "; add " + SAMPLE_XML + " " + SAMPLE_ZIP + "}"));
		assertEquals(before + 2, Long.parseLong(value("SELECT COUNT(*) FROM ced_proof")));
	}

	@Test
	void certOutsideTheArchiveRollsTheProofBack(@TempDir Path dir) throws Exception {
		// Pointing a certificate at file id 99, which is not in the archive, must fail with -122
		// and leave neither the proof row nor its file rows.
		String xml = sampleWith(dir, "fileId=\"9\"", "fileId=\"99\"");
		Proof proof = new Proof();
		proof.Init(CONFIG);
		assertEquals(-122, proof.addProof(xml, SAMPLE_ZIP));
		assertEquals("0", value("SELECT COUNT(*) FROM ced_proof WHERE cprf_id=?", proof.getAddedRef()));
		assertEquals("0", value("SELECT COUNT(*) FROM ced_proof_file WHERE cprf_id=?", proof.getAddedRef()));
	}

	@Test
	void fileDescrInsertErrorRollsTheProofBack(@TempDir Path dir) throws Exception {
		// nom trop long pour cpf_name : l'insertion du descripteur echoue
		String xml = sampleWith(dir, "name=\"data.txt\"", "name=\"" + "d".repeat(300) + ".txt\"");
		Proof proof = new Proof();
		proof.Init(CONFIG);
		// Same -122 as a dangling certificate, and again the proof row must not remain.
		assertEquals(-122, proof.addProof(xml, SAMPLE_ZIP));
		assertEquals("0", value("SELECT COUNT(*) FROM ced_proof WHERE cprf_id=?", proof.getAddedRef()));
	}

	@Test
	void btfMsgNameWithFormatOnlyIsStored(@TempDir Path dir) throws Exception {
		String btf = "<BTUOrderParams fileName=\"vir.xml\"><Service><MsgName format=\"pain.001\">pain.001.001.03</MsgName></Service></BTUOrderParams>";
		// Turns the sample's self-closing file element into one holding a BTF description; the
		// whole BTF text is then expected in cprf_fileformat.
		String xml = sampleWith(dir, "descr=\"Virements\" />", "descr=\"Virements\">" + btf + "</file>");
		Proof proof = new Proof();
		proof.Init(CONFIG);
		assertEquals(0, proof.addProof(xml, SAMPLE_ZIP));
		assertEquals(btf, value("SELECT cprf_fileformat FROM ced_proof WHERE cprf_id=?", proof.getAddedRef()));
	}

	@Test
	void corruptArchiveIsNotExtracted(@TempDir Path dir) throws Exception {
		IniFile ini = new IniFile();
		ini.loadFile(CONFIG);
		// Both work directories are redirected to the test's temporary dir before Init.
		ini.setParam("PROOF_SERVER", "TmpDir", dir.toString());
		ini.setParam("PROOF_SERVER", "ExchangeDir", dir.toString());
		Proof proof = new Proof();
		proof.Init(ini);
		assertEquals(0, proof.addProof(SAMPLE_XML, SAMPLE_ZIP));
		// With the stored archive intact, createZip returns a result.
		assertNotNull(proof.createZip(proof.getAddedRef()));

		// meme taille, un octet change
		byte[] zip = Files.readAllBytes(Paths.get(SAMPLE_ZIP));
		// Flipping the low bit of the middle byte keeps the length the same, so only a check of
		// the content can tell that the archive changed; createZip must then return null.
		zip[zip.length / 2] ^= 1;
		update("UPDATE ced_proof_data SET cpd_data=? WHERE cpf_id=(SELECT cpf_id FROM ced_proof WHERE cprf_id=?)", zip, proof.getAddedRef());
		assertNull(proof.createZip(proof.getAddedRef()));
	}

	@Test
	void errorCodesReachTheClosingLine() {
		// -1 for -c with no path, -2 for a config file that does not exist.
		assertEquals(-1, run("-c"));
		assertEquals(-2, run("-c", "missing.ini"));
		// -3 for two brace groups, whether each group is split over several arguments or passed
		// whole.
		assertEquals(-3, run("-c", CONFIG, "{add", "a.xml", "a.zip}", "{add", "b.xml", "b.zip}"));
		assertEquals(-3, run("-c", CONFIG, "{add a.xml a.zip}", "{add b.xml b.zip}"));
		// -104 when add gets one file instead of two; -105 when the zip does not exist.
		assertEquals(-104, run("-c", CONFIG, "{add", SAMPLE_XML + "}"));
		assertEquals(-105, run("-c", CONFIG, "{add", SAMPLE_XML, "missing.zip}"));
	}
}
