/*
 * Carries the two string arguments of the addArchive request as a JAXB-bound object. Field access
 * means JAXB reads and writes the private fields directly, and the getters and setters serve Java
 * callers only.
 */
package com.dallavio.preuves.server.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element and the XML type both use the addArchive name in the service namespace, and
 * propOrder puts descr before zippped when the object is serialized.
 */
@XmlRootElement(name = "addArchive", namespace = "http://server.preuves.dallavio.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addArchive", namespace = "http://server.preuves.dallavio.com/", propOrder = { "descr", "zippped" })
public class AddArchive {

    @XmlElement(name = "descr", namespace = "")
    private String              descr;

    // The empty namespace keeps this child unqualified, so it appears as a bare zippped element,
    // and a null value leaves the element out of the output.
    @XmlElement(name = "zippped", namespace = "")
    private String              zippped;

    /**
     * 
     * @return returns String
     */
    public String getDescr() {
        return this.descr;
    }

    /**
     * 
     * @param descr
     *            the value for the descr property
     */
    public void setDescr(String descr) {
        this.descr = descr;
    }

    /**
     * 
     * @return returns String
     */
    public String getZippped() {
        return this.zippped;
    }

    /**
     * 
     * @param zippped
     *            the value for the zippped property
     */
    public void setZippped(String zippped) {
        this.zippped = zippped;
    }

}
