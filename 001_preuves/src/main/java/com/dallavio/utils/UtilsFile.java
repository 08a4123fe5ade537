package com.dallavio.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;

/**
 * Utilitaires fichiers : empreintes, suppression, deplacement, ecriture.
 */
public class UtilsFile
{
	public static String md5(String path) { return digest(path, "MD5"); }

	public static String sha256(String path) { return digest(path, "SHA-256"); }

	/** @return l'empreinte en hexadecimal minuscule, null en cas d'erreur */
	private static String digest(String path, String algorithm)
	{
		// The file is read in 8 KB blocks, so large files are never held whole in memory.
		try ( InputStream is = Files.newInputStream(Paths.get(path)) )
		{
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			byte[] buffer = new byte[8192];
			int lg;
			while ( (lg = is.read(buffer)) > 0 ) digest.update(buffer, 0, lg);
			StringBuilder hex = new StringBuilder();
			// "%02x" keeps leading zeros, so MD5 always gives 32 characters and SHA-256 always
			// gives 64.
			for ( byte b : digest.digest() ) hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch ( Exception e )
		{
			// A missing file, a read error or an unknown algorithm all give null.
			return null;
		}
	}

	/** @return 0, -1 si le fichier n'existe pas, -2 s'il n'a pu etre supprime */
	public static int DeleteFile(String path)
	{
		Path file = Paths.get(path);
		// The existence test separates -1 from -2. A file removed between the test and the delete
		// gives -2.
		if ( !Files.exists(file) ) return -1;
		try
		{
			Files.delete(file);
			return 0;
		}
		catch ( IOException e )
		{
			return -2;
		}
	}

	/** @return le nouveau chemin du fichier dans dir, null en cas d'erreur */
	public static String MoveFile(String path, String dir)
	{
		try
		{
			Path source = Paths.get(path);
			// The target keeps the source file name. REPLACE_EXISTING overwrites a file of that
			// name already in dir. A missing dir gives null.
			Path target = Paths.get(dir).resolve(source.getFileName());
			Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
			return target.toString();
		}
		catch ( Exception e )
		{
			return null;
		}
	}

	/** Ecrit le texte en ISO-8859-1 ; @return 0, -1 en cas d'erreur */
	public static int WriteFile(String path, String text)
	{
		try
		{
			// Characters outside ISO-8859-1 are written as '?'. An existing file is truncated.
			Files.write(Paths.get(path), text.getBytes(StandardCharsets.ISO_8859_1));
			return 0;
		}
		catch ( IOException e )
		{
			return -1;
		}
	}
}
