package com.dallavio.utils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Compression et extraction d'archives zip.
 */
public class UtilsZip
{
	/**
	 * Cree l'archive, chaque entree portant le nom du fichier sans son chemin.
	 * @return la taille de l'archive ecrite, -1 en cas d'erreur
	 */
	public static long compress(String zipPath, ArrayList<String> files)
	{
		try ( ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(Paths.get(zipPath))) )
		{
			for ( String file : files )
			{
				// Because entries drop the path, two files with the same name clash and the whole
				// call returns -1.
				zos.putNextEntry(new ZipEntry(new File(file).getName()));
				Files.copy(Paths.get(file), zos);
				zos.closeEntry();
			}
		}
		catch ( Exception e )
		{
			// An archive written up to the failure stays on disk.
			return -1;
		}
		// The size is read after the try has closed the stream, so the central directory is
		// counted.
		return new File(zipPath).length();
	}

	/**
	 * Extrait dans dir les entrees dont le nom est dans la liste.
	 * @return le nombre de fichiers extraits, -1 en cas d'erreur
	 */
	public static int uncompress(String zipPath, String dir, ArrayList<String> names)
	{
		int nb = 0;
		try ( ZipFile zip = new ZipFile(zipPath) )
		{
			for ( String name : names )
			{
				// Names absent from the archive are skipped and not counted.
				ZipEntry entry = zip.getEntry(name);
				if ( entry == null ) continue;
				// The output takes only the last component of the entry name and overwrites an
				// existing file of that name.
				try ( InputStream is = zip.getInputStream(entry);
						OutputStream os = Files.newOutputStream(Paths.get(dir, new File(name).getName())) )
				{
					is.transferTo(os);
				}
				nb++;
			}
		}
		catch ( Exception e )
		{
			// Files extracted before the error stay in dir.
			return -1;
		}
		return nb;
	}
}
