/*
 * Wraps the ProofDetail returned for getArchive in the getArchiveResponse root element; its
 * payload type comes from the elements package rather than the server package.
 */
package com.dallavio.preuves.server.jaxws;

import com.dallavio.preuves.elements.ProofDetail;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getArchiveResponse", namespace = "http://server.preuves.dallavio.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getArchiveResponse", namespace = "http://server.preuves.dallavio.com/")
public class GetArchiveResponse {

    /**
     * Unqualified prfArchive child; marshalling a null leaves the element out, so readers of the
     * XML must treat its absence as no detail.
     */
    @XmlElement(name = "prfArchive", namespace = "")
    private ProofDetail prfArchive;

    /**
     * 
     * @return returns ProofDetail
     */
    public ProofDetail getPrfArchive() {
        return this.prfArchive;
    }

    /**
     * 
     * @param prfArchive
     *            the value for the prfArchive property
     */
    public void setPrfArchive(ProofDetail prfArchive) {
        this.prfArchive = prfArchive;
    }

}
