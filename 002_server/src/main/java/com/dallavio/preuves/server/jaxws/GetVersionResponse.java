/*
 * Wraps the ProofVersionResponse answer under the versionResponse root element, which follows the
 * version request element rather than the class name.
 */
package com.dallavio.preuves.server.jaxws;

import com.dallavio.preuves.server.ProofVersionResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "versionResponse", namespace = "http://server.preuves.dallavio.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "versionResponse", namespace = "http://server.preuves.dallavio.com/")
public class GetVersionResponse {

    /**
     * This child is also named version but is unqualified, so it does not clash with the
     * namespaced version root element.
     */
    @XmlElement(name = "version", namespace = "")
    private ProofVersionResponse version;

    /**
     * 
     * @return returns ProofVersionResponse
     */
    public ProofVersionResponse getVersion() {
        return this.version;
    }

    /**
     * 
     * @param version
     *            the value for the version property
     */
    public void setVersion(ProofVersionResponse version) {
        this.version = version;
    }

}
