/*
 * Holds the summary of one proof: its id, reference, date, protocole, bank, group, file type, a
 * validity value, the data size, one user actor and a list of signers. It only stores values, with
 * no checks beyond index bounds. The signer list stays null until setSigners or the first
 * addSigner.
 */
package com.dallavio.preuves.elements;

import java.util.ArrayList;

public class ProofDetail {
  private long                   _id;
  private String                 _ref;
  private String                 _date;
  private String                 _protocole;
  private String                 _bank;
  private String                 _group;
  private String                 _fileType;
  /**
   * setValidity names its argument a percent; the value is stored as given.
   */
  private int                    _validity;

  /**
   * Read and written through getUser and setUser.
   */
  private ProofActor             _transp = null;
  private ArrayList<ProofActor>  _signers = null;
  private long                   _dataSize = 0;

  public long getId() {
    return _id;
  }
  public void setId(long id) {
    _id = id;
  }

  public String getRef() {
    return _ref;
  }
  public void setRef(String ref) {
    _ref = ref;
  }

  public String getDate() {
    return _date;
  }
  public void setDate(String date) {
    _date = date;
  }

  public String getProtocole() {
    return _protocole;
  }
  public void setProtocole(String prot) {
    _protocole = prot;
  }

  public String getBank() {
    return _bank;
  }
  public void setBank(String bank) {
    _bank = bank;
  }

  public String getGroup() {
    return _group;
  }
  public void setGroup(String group) {
    _group = group;
  }

  public String getFileType() {
    return _fileType;
  }
  public void setFileType(String fformat) {
    _fileType = fformat;
  }

  public int getVallidity() {
    return _validity;
  }
  public void setValidity(int percent) {
    _validity = percent;
  }

  public long getDataSize() {
    return _dataSize;
  }
  public void setDataSize(long sz) {
    _dataSize = sz;
  }

  public ProofActor getUser() {
    return _transp;
  }
  public void setUser(ProofActor actor) {
    _transp = actor;
  }

  public ArrayList<ProofActor> getSigners() {
    return _signers;
  }
  public void setSigners(ArrayList<ProofActor> sgn) {
    _signers = sgn;
  }
  public ProofActor getSigner(int index) {
    // Returns null when no list exists or the index is outside it; for example, index 2 on a list
    // of two signers gives null.
    if (_signers!=null && _signers.size()>index && index>=0)
      return _signers.get(index);
    return null;
  }
  public void addSigner(ProofActor signer) {
    // The list is created on first use. After setSigners it is the caller's own list, so additions
    // change that list too.
    if (_signers==null)
      _signers = new ArrayList<ProofActor>();
    _signers.add(signer);
  }
}
