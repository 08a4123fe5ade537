/*
 * Checks that storing a proof deposits the archive hash with a hash server and keeps the deposit's
 * id, date and hash in the proof row. It also checks that a failed deposit leaves no proof row
 * behind. Each Proof is set up from the shared config, with its hash server URL overridden.
 */
package com.dallavio.preuves.managment;

import static com.dallavio.preuves.managment.TestDb.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dallavio.utils.IniFile;

import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Depot de l'empreinte aupres du serveur de hash (stubs/HashServer.java, lance par .ci/run).
 */
class HashDepositTest {
	/**
	 * The hashSrvUrl system property can point these tests at another server.
	 */
	private static final String HASH_SRV_URL = System.getProperty("hashSrvUrl", "http://localhost:8089/");

	private static Proof proof(String hashSrvUrl) {
		IniFile ini = new IniFile();
		ini.loadFile(CONFIG);
		// Set after loadFile, which clears every parameter first, and before Init receives the
		// ini.
		ini.setParam("PROOF_SERVER", "HashSrvUrl", hashSrvUrl);
		Proof proof = new Proof();
		proof.Init(ini);
		return proof;
	}

	@Test
	void depositStoresItsIdDateAndHash() throws Exception {
		Proof first = proof(HASH_SRV_URL);
		assertEquals(0, first.addProof(SAMPLE_XML, SAMPLE_ZIP));
		Proof second = proof(HASH_SRV_URL);
		assertEquals(0, second.addProof(SAMPLE_XML, SAMPLE_ZIP));

		String sql = "SELECT cprf_rec_id, cprf_rec_date, cprf_rec_hash FROM ced_proof WHERE cprf_id=?";
		List<String> rec1 = rows(sql, first.getAddedRef()).get(0);
		List<String> rec2 = rows(sql, second.getAddedRef()).get(0);
		// The stored hash is "SHA256:" followed by the lowercase hex SHA-256 of the zip.
		assertEquals("SHA256:" + digest("SHA-256", SAMPLE_ZIP), rec1.get(2));
		assertFalse(rec1.get(0).isEmpty());
		assertFalse(rec1.get(1).isEmpty());
		// Two deposits of the same archive must still get distinct ids.
		assertNotEquals(rec1.get(0), rec2.get(0));
	}

	@Test
	void failedDepositLeavesNoProof() throws Exception {
		int port;
		// Opening and closing a socket on port 0 yields a free port where nothing listens. The
		// deposit then fails, and addProof is expected to return -300.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Proof proof = proof("http://localhost:" + port + "/");
		assertEquals(-300, proof.addProof(SAMPLE_XML, SAMPLE_ZIP));
		assertEquals("0", value("SELECT COUNT(*) FROM ced_proof WHERE cprf_id=?", proof.getAddedRef()));
	}
}
