/*
 * Describes an archive file by its name and MD5, together with the list of file descriptors it
 * holds. Every addFile overload builds a descriptor from its arguments and appends it only if
 * fileExists finds no entry with the same name and MD5, and with the same size when a positive
 * size is given. getFiles lists the stored names, and getXml writes an Archive element carrying
 * the archive MD5 and each file's XML. getFiles(dir) also rewrites stored names, so anything
 * called after it sees base names only.
 */
package com.dallavio.preuves.elements;

import java.io.File;
import java.util.ArrayList;

/**
 * Gestion du fichier d'archive.
 *
 */
public class ProofArchive {
  private ProofFileDescr _archive;
  private ArrayList<ProofFileDescr> _files;
  
  public ProofArchive() {
    _archive = new ProofFileDescr();
    _files = new ArrayList<ProofFileDescr>();
  }
  
  public void setFile(String name, String md5) { _archive.setName(name); _archive.setMD5(md5); }
  
  /**
   * Name and MD5 must match exactly. A size of 0 or less matches any size. Example: with "a.pdf"
   * stored at size 100 and MD5 X, the call ("a.pdf", 0, X) returns true and ("a.pdf", 200, X)
   * returns false.
   */
  private boolean fileExists(String name, long size, String md5) {
    if (_files != null) {
      for (ProofFileDescr pfd : _files) {
        if (pfd.getName().compareTo(name) == 0) {
          if (size <= 0 || pfd.getSize() == size) {
            if (pfd.getMD5().compareTo(md5) == 0) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }
  
  public void addFile(ProofFileDescr file) {
    // The duplicate check uses the descriptor's own size.
    if (!fileExists(file.getName(), file.getSize(), file.getMD5())) _files.add(file);
  }
  
  public void addFile(String ref, String name, String usage, int order, String md5) { 
    // Size 0 here ignores size in the duplicate check. The length on disk is recorded only when
    // the file exists, and the other branch uses the constructor without a size. A null ref
    // becomes 0, and a non-numeric ref makes Long.parseLong throw.
    if (!fileExists(name, 0, md5)) {
      File f = new File(name);
      if (f.exists())
        _files.add(new ProofFileDescr(ref == null ? 0 : Long.parseLong(ref), name, usage, order, f.length(), md5));
      else
        _files.add(new ProofFileDescr(ref == null ? 0 : Long.parseLong(ref), name, usage, order, md5));
    }
  }
  
  public void addFile(String name, String usage, int order, long size, String md5) {
    // No reference is given, so the descriptor gets id 0.
    if (!fileExists(name, size, md5)) _files.add(new ProofFileDescr(0L, name, usage, order, size, md5));
  }

  public void addFile(String ref, String name, String usage, int order, long size, String md5) {
    if (!fileExists(name, size, md5)) _files.add(new ProofFileDescr(ref == null ? 0 : Long.parseLong(ref), name, usage, order, size, md5));
  }
  
  public void addFile(String ref, String name, String usage, int order, long size, String md5, String date) { 
    if (!fileExists(name, size, md5)) _files.add(new ProofFileDescr(ref == null ? 0L : Long.parseLong(ref), name, usage, order, size, md5, date));
  }
  
  public void addFile(String ref, String name, String usage, int order, long size, String md5, String date, String info) { 
    if (!fileExists(name, size, md5)) _files.add(new ProofFileDescr(ref == null ? 0L : Long.parseLong(ref), name, usage, order, size, md5, date, info));
  }
  
  public void addFile(long id, String name, String usage, int order, long size, String md5) {
    if (!fileExists(name, size, md5)) _files.add(new ProofFileDescr(id, name, usage, order, size, md5));
  }
  public void addFile(long id, String name, String usage, int order, long size, String md5, String date) {
    if (!fileExists(name, size, md5)) _files.add(new ProofFileDescr(id, name, usage, order, size, md5, date));
  }
  public void addFile(long id, String name, String usage, int order, long size, String md5, String date, String info) {
    if (!fileExists(name, size, md5)) _files.add(new ProofFileDescr(id, name, usage, order, size, md5, date, info));
  }
  
  public String getMd5() { return _archive.getMD5(); }
  
  public ArrayList<String> getFiles() { 
    ArrayList<String> fileList = new ArrayList<String>();
    for (ProofFileDescr f : _files) {
      fileList.add(f.getName());
    }
    return fileList;
  }
  
  public ArrayList<String> getFiles(String dir) { 
    ArrayList<String> fileList = new ArrayList<String>();
    for (ProofFileDescr f : _files) {
      File file= new File(f.getName());
      // A name that is not found on disk gets dir + "/" in front. A name that is found is returned
      // as is, and its stored name is cut to the last path part: "out/x.pdf" is returned, and
      // "x.pdf" is kept.
      if (!file.exists()) 
        fileList.add(dir + "/" + f.getName());
      else {
        fileList.add(f.getName());
        f.setName(file.getName());  // On ne garde que le nom du fichier, sans son chemin.
      }
    }
    return fileList;
  }
  public ArrayList<ProofFileDescr> getFilesDescr() { 
    // Returns the live list, so changes made to it by the caller change this archive.
    return _files; 
  }
  
  public String getXml() {
    // The md5 attribute comes from setFile.
    String xml = "<Archive  md5=\"" + getMd5() + "\" >";
    for (ProofFileDescr f : _files) {
      xml += f.getXml();
    }
    xml += "</Archive>";
    return xml;
  }
}
