/*
 * Turns one argument's type, name and direction into fragments of Java source that read it from in
 * and write it to out. With a null direction the constructor sets extract and insert itself.
 * Otherwise initStrings fills extract, insert, extract_c and insert_c according to the direction.
 * int, float and String map to direct read and write calls or Gt*Holder wrappers, and any other
 * type name becomes a <type>Holder using read( in ) and write( out ).
 */
package com.norlabex.api.codeGen;

/**
 * Provides a comprehensive, final descriptor for function arguments.
 */

class ArgumentDescriptor {
  
  /**
   * type must be non-null because every branch calls equals on it.
   */
  public ArgumentDescriptor( String _type_name,
                             int _type_flag,
                             String _name, 
                             String _direction ) {
    type = _type_name;
    flag = _type_flag;
    name = _name;
    direction = _direction;
    
    /* function arguments with a direction */
    if( direction != null )
      initStrings();
    
    /* must be a list of primitive types */
    else {
      // For type int, extract becomes "in.readInt();" and insert becomes "out.writeInt", a prefix
      // with no argument list. Any other type leaves the bare "in.read" and "out.write".
      StringBuffer extract_buff = new StringBuffer();
      StringBuffer insert_buff = new StringBuffer();
      extract_buff.append( "in.read" );
      insert_buff.append( "out.write" );
      if( type.equals("int") ) {
        extract_buff.append( "Int();" );
        insert_buff.append( "Int" );
      }
      else if ( type.equals("float") ) {
        extract_buff.append( "Float();" );
        insert_buff.append( "Float" );
      }
      else if ( type.equals("String") ) {
        extract_buff.append( "String();" );
        insert_buff.append( "String" );
      }
      extract = extract_buff.toString();
      insert = insert_buff.toString();
    }
  } 
  
  /**
   * Matching is exact and case-sensitive, so "Integer" gives false.
   */
  public boolean primitive() {
    if( type.equals("int") 
        || type.equals("float")
        || type.equals("String") )
      return true;
    else
      return false;
  }
  
  /**
   * Requires a non-null direction. Any direction other than "in", "inout" or "out" leaves all four
   * strings null. For "in", insert and extract_c stay null.
   */
  public void initStrings() {
    if( direction.equals("in") ) {
      StringBuffer extract_buff = new StringBuffer();
      StringBuffer insertc_buff = new StringBuffer();

      // For type int and name x: extract is "int x = in.readInt();" and insert_c is "out.writeInt(
      // x );".
      extract_buff.append( type + " " + name + " = in.read" );
      insertc_buff.append( "out.write" );
      if( type.equals("int") ) {
        extract_buff.append( "Int();" );
        insertc_buff.append( "Int( " + name + " );" );
      }
      else if ( type.equals("float") ) {
        extract_buff.append( "Float();" );
        insertc_buff.append( "Float( " + name + " );" );
      }
      else if ( type.equals("String") ) {
        extract_buff.append( "String();" );
        insertc_buff.append( "String( " + name + " );" );
      }
      else {
        // Replaces the buffers so the partial "in.read" text is dropped. For type Point and name
        // p, extract is "PointHolder p = new PointHolder(); p.read( in );".
        extract_buff = new StringBuffer();
        insertc_buff = new StringBuffer();
        extract_buff.append( type + "Holder " + name );
        extract_buff.append( " = new " + type + "Holder(); " );
        extract_buff.append( name + ".read( in );" );
        insertc_buff.append( name + ".write( out );" );
      }
      extract = extract_buff.toString();
      insert_c = insertc_buff.toString();
      
      
    }
    if( direction.equals("inout") ) {
      StringBuffer extract_buff = new StringBuffer();
      StringBuffer insertc_buff = new StringBuffer();
      insertc_buff.append( "out.write" );
      if( type.equals("int") ) {
        // The holder starts from the value read, giving "GtIntHolder x = new GtIntHolder(
        // in.readInt() );".
        extract_buff.append( "GtIntHolder " + name + " = new GtIntHolder" );
        extract_buff.append( "( in.readInt() );" );
        insertc_buff.append( "Int( " + name + ".getValue() );" );
      }
      else if ( type.equals("float") ) {
        extract_buff.append( "GtFloatHolder " + name + " = new GtFloatHolder" );
        extract_buff.append( "( in.readFloat() );" );
        insertc_buff.append( "Float( " + name + ".getValue() );" );
      }
      else if ( type.equals("String") ) {
        extract_buff.append( "GtStringHolder " + name + " = new GtStringHolder" );
        extract_buff.append( "( in.readString() );" );
        insertc_buff.append( "String( " + name + ".getValue() );" ); 
      }
      else {
        extract_buff = new StringBuffer();
        insertc_buff = new StringBuffer();
        extract_buff.append( type + "Holder " + name );
        extract_buff.append( " = new " + type + "Holder(); " );
        extract_buff.append( name + ".read( in );" );
        insertc_buff.append( name + ".write( out );" );
      }
      extract = extract_buff.toString();
      insert_c = insertc_buff.toString();
    }
    
    if( direction.equals("out") ) {
      // Only declares an empty holder and reads nothing, so extract is a declaration alone.
      StringBuffer buffer = new StringBuffer();
      
      if( type.equals("int") ) 
        buffer.append( "GtIntHolder " + name + " = new GtIntHolder();" );
      else if ( type.equals("float") ) 
        buffer.append( "GtFloatHolder " + name + " = new GtFloatHolder();" );
      else if ( type.equals("String") ) 
        buffer.append( "GtStringHolder " + name + " = new GtStringHolder();" ); 
      else {
        buffer.append( type + "Holder " + name );
        buffer.append( " = new " + type + "Holder();" );
      }
      extract = buffer.toString();
    }
    
    /* extraction and writes for inout and out */
    if( direction.equals("inout") || direction.equals("out") ) {

      // Runs after the inout or out block above and sets insert and extract_c. For int x, insert
      // is "out.writeInt( x.getValue() );" and extract_c is "x.setValue( in.readInt() );".
      StringBuffer buffer = new StringBuffer();
      StringBuffer extc_buff = new StringBuffer();
      buffer.append( "out.write" );
      extc_buff.append( name + ".setValue( in.read" );
      if( type.equals("int") ) {  
        buffer.append( "Int" );
        buffer.append( "( " + name + ".getValue() );" );
        extc_buff.append( "Int() );" );
      }
      else if ( type.equals("float") ) {
        buffer.append( "Float" );
        buffer.append( "( " + name + ".getValue() );" );
        extc_buff.append( "Float() );" );
      }
      else if ( type.equals("String") ) {
        buffer.append( "String" );
        buffer.append( "( " + name + ".getValue() );" );
        extc_buff.append( "String() );" );
      }
      else {
        buffer = new StringBuffer();
        buffer.append( name + ".write( out );" );
        extc_buff = new StringBuffer();
        extc_buff.append( name + ".read( in );" );
      }
      insert = buffer.toString();
      extract_c = extc_buff.toString();
    }
  }
  
  /* final arguments */
  public String type = null;
  public String name = null;
  public String direction = null;
  public String extract = null;
  public String insert = null;
  public String extract_c = null;
  public String insert_c = null;
  /**
   * Stored from the constructor but not read anywhere in this class.
   */
  public int flag = 0;
}
