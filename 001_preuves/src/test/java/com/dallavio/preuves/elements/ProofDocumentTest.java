/*
 * Round-trips a proof description. The test builds a ProofDocument with accented text, three
 * archived files and one signer whose certificate points at a file, then exports it as an XML
 * description plus a zip. It parses the XML back and compares the fields, then stores the pair
 * through Proof and reads the saved rows back from the test base.
 */
package com.dallavio.preuves.elements;

import static com.dallavio.preuves.managment.TestDb.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dallavio.preuves.managment.Proof;
import com.dallavio.preuves.managment.ProofParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProofDocumentTest {

	/**
	 * Writes the text into dir and returns the full path, which addFile later receives unchanged.
	 */
	private static String file(Path dir, String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toString();
	}

	@Test
	void exportedPackageReadsBackAndIsStored(@TempDir Path dir) throws Exception {
		String request = file(dir, "request.xml", "<Request/>\n");
		// The accented file names and values check that non-ASCII text survives export, parsing
		// and storage.
		String data = file(dir, "relevé.txt", "VIREMENT;1500.00;EUR\n");
		String cert = file(dir, "signer.cer", "CERT Zoé\n");

		ProofDocument doc = new ProofDocument();
		doc.descr.setDate("2024-05-02T08:30:00.000Z");
		doc.descr.setSource("srv", "ProofSender", "2.0");
		doc.descr.setProtocole("EBICS", "3.0");
		doc.descr.setTransaction("Virement d'été");
		doc.descr.setBank("BANQUE-É");
		doc.descr.setSubscription("ABO-1");
		doc.arch.addFile(1L, request, "request", 1, Files.size(Path.of(request)), digest("MD5", request));
		doc.arch.addFile(2L, data, "data", 1, Files.size(Path.of(data)), digest("MD5", data));
		doc.arch.addFile(3L, cert, "cert", 1, Files.size(Path.of(cert)), digest("MD5", cert));
		ProofActor signer = new ProofActor();
		signer.setRole(ProofActor.ROLE_SIGNER);
		signer.setGroup("SOCIÉTÉ");
		signer.setName("Zoé");
		signer.setOrder(0);
		// The third argument, "3", is the id given to signer.cer above; the final join in the base
		// depends on this link.
		signer.addCert("1", ProofCert.CERT_SIGN, "3", "AB01", "65537", "2024-01-01T00:00:00.000Z", "2026-01-01T00:00:00.000Z");
		doc.tags.addActor(signer);

		// 0 means success, and the export is expected to leave pkg.xml and pkg.zip in dir.
		assertEquals(0, doc.export("pkg", dir.toString()));
		String xml = dir.resolve("pkg.xml").toString();
		String zip = dir.resolve("pkg.zip").toString();

		ProofParser parser = new ProofParser();
		assertEquals(0, parser.Parse(xml));
		ProofDocument back = parser.getDocument();
		assertEquals("2024-05-02T08:30:00.000Z", back.descr.getDate());
		assertEquals("Virement d'été", back.descr.getTransaction());
		assertEquals("BANQUE-É", back.descr.getBank());
		// The archive digest read back must be the MD5 of the zip written by export, not of any
		// single file in it.
		assertEquals(digest("MD5", zip), back.arch.getMd5());

		ProofActor actor = back.tags.getActors().get(0);
		assertEquals(List.of("signer", "SOCIÉTÉ", "Zoé", 0), List.of(actor.getRole(), actor.getGroup(), actor.getName(), actor.getOrder()));
		ProofCert sign = actor.getCerts().get(0);
		assertEquals(List.of("sign", "3", "2024-01-01T00:00:00.000Z"), List.of(sign.getUsage(), sign.getFile(), sign.getDateBegin()));

		List<ProofFileDescr> files = back.arch.getFilesDescr();
		assertEquals(3, files.size());
		ProofFileDescr accented = files.get(1);
		// addFile received a full path, yet the name read back is only the file name.
		assertEquals(List.of(2L, "relevé.txt", "data", 1, Files.size(Path.of(data)), digest("MD5", data)),
				List.of(accented.getId(), accented.getName(), accented.getType(), accented.getOrder(), accented.getSize(), accented.getMD5()));

		Proof proof = new Proof();
		proof.Init(CONFIG);
		// Storing must link the certificate to the file row named signer.cer, as the join below
		// checks.
		assertEquals(0, proof.addProof(xml, zip));
		assertEquals(List.of("Virement d'été", "BANQUE-É"),
				rows("SELECT cprf_transaction, cprf_bank FROM ced_proof WHERE cprf_id=?", proof.getAddedRef()).get(0));
		assertEquals("signer.cer", value("SELECT f.cpf_name FROM ced_proof_cert c JOIN ced_proof_file f ON f.cpf_id=c.cpf_id"
				+ " WHERE c.cprf_id=?", proof.getAddedRef()));
	}
}
