/*
 * Test helpers that open their own JDBC connection to the base named in the shared config and run
 * a query or update. They return results as text, as bytes or as an affected-row count. Paths are
 * relative to the module directory the tests run from. Each helper opens and closes a fresh
 * connection, so calls share no state.
 */
package com.dallavio.preuves.managment;

import com.dallavio.utils.IniFile;
import com.dallavio.utils.bdd.BddCnxParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

/**
 * Acces direct a la base de test decrite par config/config.ini, et l'exemple livre.
 */
public class TestDb {
	public static final String CONFIG = "../config/config.ini";
	public static final String SAMPLE_XML = "../sample/descr.xml";
	public static final String SAMPLE_ZIP = "../sample/archive.zip";

	private static Connection connect() throws Exception {
		IniFile ini = new IniFile();
		ini.loadFile(CONFIG);
		BddCnxParser cnx = new BddCnxParser("");
		// Base in PROOF_SERVER gives the key under BASE_DATA that holds the connection string.
		cnx.peParseCnxString(ini.getParam("BASE_DATA", ini.getParam("PROOF_SERVER", "Base")));
		// Only host, base, user and password are used; SSL is disabled whatever the string says.
		return DriverManager.getConnection("jdbc:mysql://" + cnx.gethost() + "/" + cnx.getBaseName() + "?sslMode=DISABLED",
				cnx.getUser(), cnx.getPass());
	}

	/** Lignes de la requete, chaque colonne en texte (null si NULL) */
	public static List<List<String>> rows(String sql, Object... params) throws Exception {
		try (Connection cnx = connect(); PreparedStatement st = cnx.prepareStatement(sql)) {
			// Parameters are bound in order from index 1 with setObject, so numbers, strings and
			// byte arrays can be mixed.
			for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
			ResultSet rs = st.executeQuery();
			List<List<String>> rows = new ArrayList<>();
			while (rs.next()) {
				List<String> row = new ArrayList<>();
				// Every column is read with getString, so numbers come back as text and SQL NULL
				// comes back as null.
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.add(rs.getString(i));
				rows.add(row);
			}
			return rows;
		}
	}

	public static String value(String sql, Object... params) throws Exception {
		// First column of the first row; a query with no rows throws IndexOutOfBoundsException.
		return rows(sql, params).get(0).get(0);
	}

	public static byte[] blob(String sql, Object... params) throws Exception {
		try (Connection cnx = connect(); PreparedStatement st = cnx.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
			ResultSet rs = st.executeQuery();
			rs.next();
			// Bytes of the first column of the first row.
			return rs.getBytes(1);
		}
	}

	public static int update(String sql, Object... params) throws Exception {
		try (Connection cnx = connect(); PreparedStatement st = cnx.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
			return st.executeUpdate();
		}
	}

	public static long lastProofId() throws Exception {
		String id = value("SELECT MAX(cprf_id) FROM ced_proof");
		// MAX over an empty table is NULL, which is mapped to 0 so that any added id compares
		// greater.
		return id == null ? 0 : Long.parseLong(id);
	}

	public static String digest(String algorithm, String path) throws Exception {
		// HexFormat.of() gives lowercase hex, the form the tests compare with stored MD5 and hash
		// values.
		return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(Paths.get(path))));
	}
}
