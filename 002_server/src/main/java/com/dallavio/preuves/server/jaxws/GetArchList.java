package com.dallavio.preuves.server.jaxws;

import com.dallavio.preuves.server.ProofParam;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for getArchList, and propOrder fixes the element sequence, so reordering fields
 * or names changes the wire contract.
 */
@XmlRootElement(name = "getArchList", namespace = "http://server.preuves.dallavio.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getArchList", namespace = "http://server.preuves.dallavio.com/", propOrder = { "params", "fields", "sort", "order", "pgIndex", "nLines" })
public class GetArchList {

    @XmlElement(name = "params", namespace = "")
    private ArrayList<ProofParam> params;

    // nillable lets an explicit xsi:nil appear, and a null array is written as a nil element
    // instead of being omitted.
    @XmlElement(name = "fields", namespace = "", nillable = true)
    private String[]              fields;

    @XmlElement(name = "sort", namespace = "")
    private String                sort;

    @XmlElement(name = "order", namespace = "")
    private String                order;

    // Primitive int defaults to 0 when the element is absent, so a missing page index cannot be
    // told apart from an explicit 0.
    @XmlElement(name = "pgIndex", namespace = "")
    private int                   pgIndex;

    // Also a primitive, so an absent line count unmarshals as 0.
    @XmlElement(name = "nLines", namespace = "")
    private int                   nLines;

    /**
     * 
     * @return returns ArrayList\<ProofParam>
     */
    public ArrayList<ProofParam> getParams() {
        return this.params;
    }

    /**
     * 
     * @param params
     *            the value for the params property
     */
    public void setParams(ArrayList<ProofParam> params) {
        this.params = params;
    }

    /**
     * 
     * @return returns String[]
     */
    public String[] getFields() {
        return this.fields;
    }

    /**
     * 
     * @param fields
     *            the value for the fields property
     */
    public void setFields(String[] fields) {
        this.fields = fields;
    }

    /**
     * 
     * @return returns String
     */
    public String getSort() {
        return this.sort;
    }

    /**
     * 
     * @param sort
     *            the value for the sort property
     */
    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * 
     * @return returns String
     */
    public String getOrder() {
        return this.order;
    }

    /**
     * 
     * @param order
     *            the value for the order property
     */
    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * 
     * @return returns int
     */
    public int getPgIndex() {
        return this.pgIndex;
    }

    /**
     * 
     * @param pgIndex
     *            the value for the pgIndex property
     */
    public void setPgIndex(int pgIndex) {
        this.pgIndex = pgIndex;
    }

    /**
     * 
     * @return returns int
     */
    public int getNLines() {
        return this.nLines;
    }

    /**
     * 
     * @param nLines
     *            the value for the nLines property
     */
    public void setNLines(int nLines) {
        this.nLines = nLines;
    }

}
