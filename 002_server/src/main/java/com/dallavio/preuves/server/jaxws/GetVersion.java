/*
 * Empty JAXB-bound request that carries no arguments; its root element is named version, not
 * getVersion.
 */
package com.dallavio.preuves.server.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "version", namespace = "http://server.preuves.dallavio.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "version", namespace = "http://server.preuves.dallavio.com/")
public class GetVersion {

}
