/*
 * Holds one mutable String that read fills from a GtMarshalInBuffer and write sends to a
 * GtMarshalOutBuffer, with setValue and getValue reaching the same field.
 */
package com.norlabex.api.so;

import com.norlabex.api.common.xdr.GtXDRException;
import com.norlabex.api.snolist.GtMarshalInBuffer;
import com.norlabex.api.snolist.GtMarshalOutBuffer;

public class GtStringHolder
{
	private String _value;
	
  public GtStringHolder(){
        // Starts empty rather than null, so write has a string to send before any set or read.
        _value = "";
  }

	public GtStringHolder( String value ) 
	{
		_value = value;
	} 

	public String read( GtMarshalInBuffer in ) throws GtXDRException 
	{
    	_value = in.readString();
    	return _value;
	}

	public void write( GtMarshalOutBuffer out ) throws GtXDRException 
	{
		out.writeString( _value );
	}

	public void setValue( String value ) 
	{
		_value = value;
	}

	public String getValue() 
	{
		return _value;
	}
}
