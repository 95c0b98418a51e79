/*
 * Groups one parsed function's numeric id, name, argument Vector and ReturnDescriptor for code
 * generation.
 */
package com.norlabex.api.codeGen;

import java.util.Vector;

/**
 * Provides a comprehensive, final descriptor for functions.
 */

class FunctionDescriptor {
  
  public FunctionDescriptor( String _id,
                             String _name,
                             Vector _arguments,
                             ReturnDescriptor _result ) {
    // A non-numeric id such as "f1" throws NumberFormatException.
    id = Integer.parseInt( _id );
    name = _name;
    arguments = _arguments;
    result = _result;
  }
  
  /* final members */
  public int id = 0;
  public String name = null;
  /**
   * The constructor replaces this default, even when the argument is null.
   */
  public Vector arguments = new Vector();
  public ReturnDescriptor result = null;
  
}
