/*
 * Returns the list of ProofFileDescr entries for getFiles under the getFilesResponse root element,
 * using JAXB field access.
 */
package com.dallavio.preuves.server.jaxws;

import com.dallavio.preuves.elements.ProofFileDescr;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getFilesResponse", namespace = "http://server.preuves.dallavio.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getFilesResponse", namespace = "http://server.preuves.dallavio.com/")
public class GetFilesResponse {

    /**
     * With no wrapper annotation, each list entry is written as its own repeated prfFiles element
     * directly under the root, so an empty or null list produces none. On input, each such element
     * is added to the list.
     */
    @XmlElement(name = "prfFiles", namespace = "")
    private ArrayList<ProofFileDescr> prfFiles;

    /**
     * 
     * @return returns ArrayList\<ProofFileDescr>
     */
    public ArrayList<ProofFileDescr> getPrfFiles() {
        return this.prfFiles;
    }

    /**
     * 
     * @param prfFiles
     *            the value for the prfFiles property
     */
    public void setPrfFiles(ArrayList<ProofFileDescr> prfFiles) {
        this.prfFiles = prfFiles;
    }
}
