/*
 * Carries the getProof request, a long ref and a files string, bound to the getProof element with
 * JAXB reading the fields directly.
 */
package com.dallavio.preuves.server.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder requires ref to come before files in the serialized sequence, the same order in which
 * the fields are declared.
 */
@XmlRootElement(name = "getProof", namespace = "http://server.preuves.dallavio.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getProof", namespace = "http://server.preuves.dallavio.com/", propOrder = { "ref", "files" })
public class GetProof {

    @XmlElement(name = "ref", namespace = "")
    private long   ref;

    // Unqualified files element; a null string is left out on output, while an absent ref still
    // reads as 0.
    @XmlElement(name = "files", namespace = "")
    private String files;

    /**
     * 
     * @return returns long
     */
    public long getRef() {
        return this.ref;
    }

    /**
     * 
     * @param ref
     *            the value for the ref property
     */
    public void setRef(long ref) {
        this.ref = ref;
    }

    /**
     * 
     * @return returns String
     */
    public String getFiles() {
        return this.files;
    }

    /**
     * 
     * @param files
     *            the value for the files property
     */
    public void setFiles(String files) {
        this.files = files;
    }

}
