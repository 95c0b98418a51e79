package com.norlabex.api.snolist;

import java.util.Vector;

/** 
 * <code>GtTypeList</code> class manages a list of GtArgumentType objects. Duplication is not allowed.
 * Insertion order is preserved.
 */
public class GtTypeList
{
	private	Vector<GtArgumentType>	_typeList = new Vector<GtArgumentType>();
	
	/**
	 * Inserts a GtArgumentType into the list.
	 * 
	 * @param argType Takes as input the argument type to be added to the list
	 */
	public void insert( GtArgumentType argType )
	{
		// The probe carries only the name, so the equals of GtArgumentType decides duplicates. On
		// a repeated name the first inserted type is kept and later ones are silently ignored.
		int idx = _typeList.indexOf( new GtArgumentType ( argType.name() ) );
		
		if(idx == -1)		
			_typeList.addElement(argType);
	}
	
	/**
	 * @return Returns the number of types in the list
	 */
	public int noOfTypes()
	{
		return _typeList.size();
	}
	
	/**
	 * Returns the argument type at the given index
	 * 
 	 * @param index index of the type in the list
	 */
	public GtArgumentType typeAt( int index )
	{
		return _typeList.elementAt(index);
	}
	
	/**
	 * Finds the argument type with the given name in the list
	 * 
	 * @param name name of the type
	 *
	 * @return the found type or null if not found
	 */
	public GtArgumentType findType( String name )
	{
		// Returns the first entry matching the name-only probe, or null when none matches.
		int idx = _typeList.indexOf( new GtArgumentType ( name ) );
		
		if(idx != -1)
			return typeAt(idx);
		
		return null;
	}
	
	
	public String toString()
	{
		StringBuilder returnString = new StringBuilder();
		GtArgumentType type = null;
		
		for( int i=0; i < _typeList.size(); i++)
		{
			try
			{
				type = _typeList.elementAt(i);
				
				returnString.append("TYPE ").append( type.name() ).append('\n');
				
				// Members are printed from the last index down to the first.
				for ( int j=type.memberCount(); j>0; j--  )
				{
					returnString.append('\t').append(type.memberType(j-1).toString()).append(" ").append(type.memberName(j-1)).append('\n');
				}
			} 
			catch ( GtBadOperationException boe )
			{
				// should never get here
			}
		}
		
		return returnString.toString();
	}
}
