/*
 * Binds the testConfig request, which sends one string token, to the testConfig element of the
 * service namespace through JAXB field access.
 */
package com.dallavio.preuves.server.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "testConfig", namespace = "http://server.preuves.dallavio.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "testConfig", namespace = "http://server.preuves.dallavio.com/")
public class TestConfig {

    /**
     * Token d'accès
     */
    @XmlElement(name = "token", namespace = "")
    private String token;

    /**
     * 
     * @return returns String
     */
    public String getToken() {
        // Returns the token exactly as bound, with no check or trimming, so a request without a
        // token element yields null here.
        return this.token;
    }

    /**
     * 
     * @param token
     *            the value for the token property
     */
    public void setToken(String token) {
        this.token = token;
    }

}
