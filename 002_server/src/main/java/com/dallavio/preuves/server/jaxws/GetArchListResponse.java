/*
 * Holds the ProofListResponse answer for getArchList under the getArchListResponse root element in
 * the service namespace. JAXB uses field access here, so the accessors play no part in binding.
 */
package com.dallavio.preuves.server.jaxws;

import com.dallavio.preuves.server.ProofListResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getArchListResponse", namespace = "http://server.preuves.dallavio.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getArchListResponse", namespace = "http://server.preuves.dallavio.com/")
public class GetArchListResponse {

    /**
     * Maps to an unqualified prfListRsp element. It is the only property, so it needs no
     * propOrder, and a null value is left out when marshalled.
     */
    @XmlElement(name = "prfListRsp", namespace = "")
    private ProofListResponse prfListRsp;

    /**
     * 
     * @return returns ProofListResponse
     */
    public ProofListResponse getPrfListRsp() {
        return this.prfListRsp;
    }

    /**
     * 
     * @param prfListRsp
     *            the value for the prfListRsp property
     */
    public void setPrfListRsp(ProofListResponse prfListRsp) {
        this.prfListRsp = prfListRsp;
    }

}
