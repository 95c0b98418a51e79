package com.norlabex.api.codeGen;

/**
 * Provides a comprehensive, final descriptor for types.
 */

class TypeDescriptor {
  
  /**
   * The three values flag may take; PRIMITIVE is the default.
   */
  public static final int PRIMITIVE = 0;
  public static final int TYPE = 1;
  public static final int LIST = 2;
  
  public TypeDescriptor( String _name,
                         int _flag) {
    name = _name;
    flag = _flag;
  }
  
  /* type members */
  public int flag = PRIMITIVE;
  public String name = null;
}
