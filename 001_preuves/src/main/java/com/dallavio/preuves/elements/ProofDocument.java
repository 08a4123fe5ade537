package com.dallavio.preuves.elements;

import com.dallavio.utils.UtilsFile;
import com.dallavio.utils.UtilsZip;

import java.util.ArrayList;

public class ProofDocument {
	public ProofDescr descr = new ProofDescr();
	public ProofTags  tags = new ProofTags();
	public ProofArchive arch = new ProofArchive();

	public int export(String name, String tmpDir) {
		
		// recuperer les fichiers du dossier tmpDir
		ArrayList<String> files = arch.getFiles(tmpDir);
		// generer le zip et mettre a jour szFile
		String zipFilename = tmpDir+"/"+name+".zip";
		// A size of zero or less is taken as failure, and nothing further is written.
		long szFile = UtilsZip.compress(zipFilename, files);
		if (szFile<=0) return -1;

		// mettre a jour le .xml
		try {
			// A checksum failure is only printed; the XML is still written, possibly without md5.
			arch.setFile(zipFilename, UtilsFile.md5(zipFilename));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>";
		xml += "<Preuves>";
		xml += descr.getXml();
		xml += tags.getXml();
		xml += arch.getXml();
		xml += "</Preuves>";
		// The .xml sits next to the zip; replace affects every ".zip" in the path, including in
		// tmpDir.
		UtilsFile.WriteFile(zipFilename.replace(".zip", ".xml"), xml);
		
		return 0;
	}
	
}
