/*
 * Carries the single long reference of a getExchanges request, bound to the getExchanges element
 * through JAXB field access.
 */
package com.dallavio.preuves.server.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getExchanges", namespace = "http://server.preuves.dallavio.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getExchanges", namespace = "http://server.preuves.dallavio.com/")
public class GetExchanges {

    /**
     * The element is unqualified and the field primitive, so an omitted ref unmarshals as 0;
     * GetArchive and GetFiles bind their ref the same way.
     */
    @XmlElement(name = "ref", namespace = "")
    private long ref;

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

}
