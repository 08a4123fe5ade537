/*
 * Returns the ProofExchangeResponse for getExchanges wrapped in the getExchangesResponse root
 * element of the service namespace, with JAXB binding through the field rather than the accessors.
 */
package com.dallavio.preuves.server.jaxws;

import com.dallavio.preuves.server.ProofExchangeResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getExchangesResponse", namespace = "http://server.preuves.dallavio.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getExchangesResponse", namespace = "http://server.preuves.dallavio.com/")
public class GetExchangesResponse {

    /**
     * Binds as the unqualified prfExchanges child; a null reference produces no element on output,
     * and an absent element leaves the field null after unmarshalling.
     */
    @XmlElement(name = "prfExchanges", namespace = "")
    private ProofExchangeResponse prfExchanges;

    /**
     * 
     * @return returns ProofExchangeResponse
     */
    public ProofExchangeResponse getPrfExchanges() {
        return this.prfExchanges;
    }

    /**
     * 
     * @param prfExchanges
     *            the value for the prfExchanges property
     */
    public void setPrfExchanges(ProofExchangeResponse prfExchanges) {
        this.prfExchanges = prfExchanges;
    }

}
