/*
 * Wraps the ProofFileResponse returned for getProof in the getProofResponse root element of the
 * service namespace through field-level JAXB binding.
 */
package com.dallavio.preuves.server.jaxws;

import com.dallavio.preuves.server.ProofFileResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getProofResponse", namespace = "http://server.preuves.dallavio.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getProofResponse", namespace = "http://server.preuves.dallavio.com/")
public class GetProofResponse {

    /**
     * Shares the prfFiles element name with GetFilesResponse but holds a single ProofFileResponse
     * rather than a list, so the two responses are not interchangeable.
     */
    @XmlElement(name = "prfFiles", namespace = "")
    private ProofFileResponse prfFiles;

    /**
     * 
     * @return returns ProofFileResponse
     */
    public ProofFileResponse getPrfFiles() {
        return this.prfFiles;
    }

    /**
     * 
     * @param prfFiles
     *            the value for the prfFiles property
     */
    public void setPrfFiles(ProofFileResponse prfFiles) {
        this.prfFiles = prfFiles;
    }

}
