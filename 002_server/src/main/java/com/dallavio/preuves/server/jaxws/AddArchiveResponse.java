/*
 * Wraps the ProofAddResponse returned for addArchive under the addArchiveResponse root element,
 * with JAXB reading and writing the single field directly.
 */
package com.dallavio.preuves.server.jaxws;

import com.dallavio.preuves.server.ProofAddResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "addArchiveResponse", namespace = "http://server.preuves.dallavio.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addArchiveResponse", namespace = "http://server.preuves.dallavio.com/")
public class AddArchiveResponse {

    /**
     * Binds to an unqualified addRsp child whose content follows however ProofAddResponse is
     * bound; a null value produces no child element.
     */
    @XmlElement(name = "addRsp", namespace = "")
    private ProofAddResponse addRsp;

    /**
     * 
     * @return returns ProofAddResponse
     */
    public ProofAddResponse getAddRsp() {
        return this.addRsp;
    }

    /**
     * 
     * @param addRsp
     *            the value for the addRsp property
     */
    public void setAddRsp(ProofAddResponse addRsp) {
        this.addRsp = addRsp;
    }

}
