/*
 * Splits a ';'-separated connection string into key=value pairs and exposes each expected key
 * through a getter. Any absent key reads as an empty string, so callers can test isEmpty without
 * null checks.
 */
package com.dallavio.utils.bdd;

import java.util.HashMap;

/**
 * Lecture d'une chaine de connexion de la configuration :
 * host=localhost:3306;base=proofs;user=proof;pass=proof[;ssl=true;truststore=...;truststorepwd=...;timezone=UTC;params=a=b&amp;c=d]
 */
public class BddCnxParser
{
	private HashMap<String, String> _params = new HashMap<String, String>();

	/** @param tmpDir repertoire de travail (non utilise par ce lecteur) */
	public BddCnxParser(String tmpDir)
	{
	}

	public void peParseCnxString(String cnx)
	{
		_params.clear();
		for ( String pair : cnx.split(";") )
		{
			int pos = pair.indexOf('=');
			// The split is at the first '=' only, so params=a=b&c=d keeps "a=b&c=d" as its value.
			// Keys are trimmed and lowercased, a pair with no key or no '=' is skipped, and a
			// repeated key keeps its last value.
			if ( pos > 0 ) _params.put(pair.substring(0, pos).trim().toLowerCase(), pair.substring(pos+1).trim());
		}
	}

	private String get(String key) { return _params.getOrDefault(key, ""); }

	public String gethost() { return get("host"); }
	public String getBaseName() { return get("base"); }
	public String getUser() { return get("user"); }
	public String getPass() { return get("pass"); }
	/**
	 * True only for "true" in any case; an empty value or any other text gives false.
	 */
	public boolean getSslEnable() { return Boolean.parseBoolean(get("ssl")); }
	public String getAcTrustKeyStorePath() { return get("truststore"); }
	public String getVcAcTrustPemPwd() { return get("truststorepwd"); }
	public String getServerTimeZone() { return get("timezone"); }
	public String getAdditionnalsParams() { return get("params"); }
}
