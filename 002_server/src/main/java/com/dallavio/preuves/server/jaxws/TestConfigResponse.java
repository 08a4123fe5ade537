/*
 * Wraps the ProofConfigResponse answer to testConfig in the testConfigResponse root element, with
 * JAXB binding the single field directly.
 */
package com.dallavio.preuves.server.jaxws;

import com.dallavio.preuves.server.ProofConfigResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "testConfigResponse", namespace = "http://server.preuves.dallavio.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "testConfigResponse", namespace = "http://server.preuves.dallavio.com/")
public class TestConfigResponse {

    /**
     * Binds to an unqualified config child; null is omitted when marshalled, and the field stays
     * null if the element is absent on input.
     */
    @XmlElement(name = "config", namespace = "")
    private ProofConfigResponse config;

    /**
     * 
     * @return returns ProofConfigResponse
     */
    public ProofConfigResponse getConfig() {
        return this.config;
    }

    /**
     * 
     * @param config
     *            the value for the config property
     */
    public void setConfig(ProofConfigResponse config) {
        this.config = config;
    }

}
