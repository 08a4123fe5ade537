package com.dallavio.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

/**
 * Fichier de configuration INI : lignes [SECTION] et cle=valeur.
 */
public class IniFile
{
	private String _filename = "";
	private int _lastError = 0;
	private HashMap<String, HashMap<String, String>> _sections = new HashMap<String, HashMap<String, String>>();

	/**
	 * Charge le fichier.
	 * @return 0, -1 si le fichier n'existe pas, -2 si sa lecture echoue
	 */
	public int loadFile(String path)
	{
		// Clearing first means a failed load leaves no sections from an earlier file. _filename is
		// set after clear() because clear() resets it.
		clear();
		_filename = path;
		Path file = Paths.get(path);
		// When the file is missing, the object stays empty and the error code is kept for
		// getLastError().
		if ( !Files.isRegularFile(file) ) return _lastError = -1;
		// ISO-8859-1 maps every byte to a char, so no byte sequence can make the read fail on
		// decoding.
		try ( BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.ISO_8859_1) )
		{
			String section = "";
			String line;
			while ( (line = reader.readLine()) != null )
			{
				line = line.trim();
				// Keys found before any header go to section "". Section and key names are
				// case-sensitive.
				if ( line.startsWith("[") && line.endsWith("]") )
					section = line.substring(1, line.length()-1).trim();
				else if ( !line.startsWith(";") && !line.startsWith("#") && line.indexOf('=') > 0 )
				{
					// la valeur peut elle-meme contenir des '='
					int pos = line.indexOf('=');
					// The key must be non-empty, since indexOf > 0 is required. A repeated key
					// overwrites the earlier value. Lines starting with ; or # are skipped.
					setParam(section, line.substring(0, pos).trim(), line.substring(pos+1).trim());
				}
			}
		}
		catch ( IOException e )
		{
			// Sections read before the error are kept.
			return _lastError = -2;
		}
		return _lastError = 0;
	}

	public int getLastError() { return _lastError; }

	public String getFilename() { return _filename; }

	/** @return la valeur, null si la section ou la cle est absente */
	public String getParam(String section, String key)
	{
		HashMap<String, String> params = _sections.get(section);
		return params == null ? null : params.get(key);
	}

	public void setParam(String section, String key, String value)
	{
		// Creates the section on first use. Callers use this to override loaded values in memory
		// without touching the file.
		_sections.computeIfAbsent(section, s -> new HashMap<String, String>()).put(key, value);
	}

	public void clear()
	{
		_sections.clear();
		_filename = "";
		_lastError = 0;
	}
}
