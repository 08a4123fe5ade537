/*
 * Declares an empty interface with no methods or constants.
 */
package com.dallavio.preuves.managment;

public interface ContentHandler 
{
}
