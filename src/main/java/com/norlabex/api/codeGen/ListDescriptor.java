/*
 * Records a list's name and element type and maps that type to the holder class name used in
 * generated code.
 */
package com.norlabex.api.codeGen;

/**
 * Provides a comprehensive, final descriptor for lists.
 */

class ListDescriptor {
  
  public ListDescriptor( String _name,
                         String _type ) {
    name = _name;
    type = _type;
  }
  
  /**
   * type must be non-null. A type such as "Point" gives "PointHolder".
   */
  public String holder() {
    if( type.equals("int") ) 
      return "GtIntHolder";
    else if ( type.equals("float") ) 
      return "GtFloatHolder";
    else if ( type.equals("String") ) 
      return "GtStringHolder";
    else
      return type + "Holder";
  }
  
  /* final names */
  public String name = null;
  public String type = null;
}
