package com.norlabex.api.codeGen;

/**
 * Provides a comprehensive, final descriptor for return types.
 */

class ReturnDescriptor {
  
  /**
   * Overwrites the "void" default, so a null argument leaves type null.
   */
  public ReturnDescriptor( String _type ) {
    type = _type;
  }
    
  /* final name and type */
  public String type = "void";
}
