package com.norlabex.api.codeGen;

import java.util.Vector;

/**
 * Provides a comprehensive, final descriptor for user defined types.
 */

class UDTDescriptor {
  
  public UDTDescriptor( String _name,
                        Vector _fields ) {
    name = _name;
    // Keeps the caller's vector itself; the initial empty vector is discarded.
    fields = _fields;
  } 
  
  /* final name and list */
  public String name = null;
  public Vector fields = new Vector();
  
}
