package com.norlabex.api.snolist;

import com.norlabex.api.broker.GtBrokerCommand;
import com.norlabex.api.broker.GtBrokerException;
import com.norlabex.api.broker.GtBrokerSession;

import java.util.StringTokenizer;

/**
 * <code>GtObjectRepository</code> stores all the Snolists for the various objects corresponding to 
 * a users rights.	
 */

public class GtObjectRepository
{
	
	private GtBrokerSession _brokerSession;
	private GtObjectList _objectList;
	
	/**
   	* Creates an object to query the broker session passed in and load all the
   	* classes available in that session.
   	*
   	* @param brkSession Current broker session
   	*/
	public GtObjectRepository(GtBrokerSession brkSession)
	{
		_brokerSession = brkSession; 
		_objectList = new GtObjectList();
	}
	
	public GtObjectRepository()
	{
		// Without a session both load methods throw, so an instance made this way gets its objects
		// only from setObjectDefinitions.
		this(null);	
	}



	public GtObjectList getObjectList()
	{
		return _objectList;
	}


	public GtObject load(String objectName) 
    	throws GtBrokerException, GtNotFoundException
    {
    	if (_brokerSession == null)
    		throw new GtBrokerException("Broker Session is null");

    	// processClass adds the object before the lookup, so findObject only throws
    	// GtNotFoundException if the list cannot match the name it was given.
    	processClass(objectName);

    	return _objectList.findObject(objectName);
    }
	
    
    public GtObjectList load() 
    	throws GtBrokerException
    {
    	if (_brokerSession == null)
    		throw new GtBrokerException("Broker Session is null");

		//Query for all the classes
		// The reply is a ';'-separated list of class names, and empty entries are skipped by
		// StringTokenizer.
		String brkMessage = _brokerSession.brokerMessage(GtBrokerCommand.QUIN, "1 classes");

		//Parse the reply and process each of the classes
		StringTokenizer tok = new StringTokenizer(brkMessage,";");
		
		while (tok.hasMoreTokens())
		{
			String className =  tok.nextToken();
			// Each class costs four broker round trips: functions, types, lists and local ids.
			processClass(className);
		}
		return _objectList;
    }


    /**
    * Returns the object definition for the object with the given class name,
    * or the definitions of all objects if the name is null.
    * The object definition is in the form of a byte array.
    *
    * @return byte[] containing object definition for the class.
    */
	public byte[] getObjectDefinitions(String objectname) 
		throws GtNotFoundException
	{
		GtObject gtObject = null;
		if (objectname!=null)
		{
			gtObject = _objectList.findObject(objectname);
			// getBytes uses the platform default charset. setObjectDefinitions decodes with the
			// same default, so a buffer round-trips only between hosts that share it.
			return gtObject.getObjectDefinition().getBytes();
		}
		else
		{
    		StringBuilder objectDef = new StringBuilder();
	    	for (int i=0; i < _objectList.noOfObjects(); i++)
	        	objectDef.append(_objectList.objectAt(i).getObjectDefinition());
	    	
	    	return objectDef.toString().getBytes();
		}
	}

    
    /**
    * Replaces the object list with the object definition parsed from the given buffer.
	* 
    * @param buffer byte[] containing object definitions.
    */
	public void setObjectDefinitions( byte[] buffer )
	{
		String objectDefinitions = new String(buffer);
		
		_objectList = new GtObjectList();
		String classtoken = "CLASS: ";
		String functoken = "FUNCTIONS: ";
		String typetoken = "TYPES: ";
		String listtoken = "LISTS: ";
		String localtoken = "LOCAL_IDS: ";

		StringTokenizer lines =  new StringTokenizer(objectDefinitions);

		String classname = null;
		String funcdefs = "";
		String listdefs = "";
		String localdefs = "";
		String typedefs = "";
		String objdef = null;
		GtTypeList typelist = null;
		GtFunctionList funclist = null;
		GtLocalIDList locallist = null;


		while (lines.hasMoreTokens())
		{
			// Passing "\n" switches the tokenizer's delimiters from whitespace to newline, so
			// every later token is a whole line and blank lines are skipped.
			String nextLine = lines.nextToken("\n");

			// Each line is kept with its line break, as processClass writes it.
			if ( nextLine.startsWith(classtoken) ) 	
			{
				// A new class closes the one before it.
				if (classname != null)
				{
					typelist = processTypes(typedefs);
					processLists(listdefs, typelist);
					_objectList.addObject(new GtObject(classname, processFunctions(funcdefs, typelist), objdef + "\n", processLocalIDs(localdefs), typelist));
					funcdefs = listdefs = localdefs = typedefs = "";
				}
				objdef = nextLine + "\n";
				classname = nextLine.substring(classtoken.length());
			}

			if ( nextLine.startsWith(functoken) ) 	
			{
				objdef += nextLine + "\n";
				funcdefs = nextLine.substring(functoken.length());
			}

			if ( nextLine.startsWith(typetoken) )
			{
				objdef += nextLine + "\n";
				typedefs = nextLine.substring(typetoken.length());
			}

			if ( nextLine.startsWith(listtoken) )
			{
				objdef += nextLine + "\n";
				listdefs = nextLine.substring(listtoken.length());
			}

			if ( nextLine.startsWith(localtoken) )
			{
				objdef += nextLine + "\n";
				localdefs = nextLine.substring(localtoken.length());
			}
		}
		// Every line of a class is read before any is processed: the FUNCTIONS line comes before the
		// TYPES and LISTS lines, and processFunctions resolves user-defined argument types through
		// typelist.
		typelist = processTypes(typedefs);
		processLists(listdefs, typelist);
		funclist = processFunctions(funcdefs,typelist);
		locallist = processLocalIDs(localdefs);
		// The blank line that closes the object, as processClass writes it.
		_objectList.addObject ( new GtObject(classname,funclist,objdef + "\n",locallist,typelist) );

	}

	public byte[] getObjectDefinitions()
	{
		byte[] buffer = null;
		
		try
		{
			buffer = getObjectDefinitions(null);
		}
		catch ( GtNotFoundException e )
		{
			// cannot happen without an object name
		}

		return buffer;
	}


    public String toString ()
    {
    	return _objectList.toString();
    }


    //---------------------------------Private Functions------------------------------------

    /**
   	* Processes the classname to extract all the corresponding functions and creates
   	* and stores a class in the list.
   	*
   	* @param className Class name for which the definitions are to be processed.
   	*/
    private void processClass(String className) throws GtBrokerException
    {
		if (className !=null)
		{
			String objectDefinition = "";
			// Every header line ends in "\n" and a final blank line closes the object, which
			// setObjectDefinitions relies on when splitting lines. A section whose reply is empty
			// is left out.
			objectDefinition += "CLASS: " + className + "\n";
    
			//Query the broker for functions
			String funcDefs = queryFunctions(className);
			if (funcDefs.length()!=0)
				objectDefinition += "FUNCTIONS: " + funcDefs + "\n";
	       
			//Query the broker for types
			String userDefinedTypes = queryTypes(className);
			if (userDefinedTypes.length()!=0)
				objectDefinition += "TYPES: " + userDefinedTypes + "\n";

			//Query the broker for lists
			String userDefinedLists = queryLists(className);
			if (userDefinedLists.length()!=0)
				objectDefinition += "LISTS: " + userDefinedLists + "\n";
	
	    	//Process the type, list and function definitions
			GtTypeList typeList = processTypes(userDefinedTypes);
			processLists(userDefinedLists, typeList);
			GtFunctionList functionList = processFunctions(funcDefs, typeList);
				
			//Query the broker for local ids
			String localIds = queryLocalIDs(className);
			if (localIds.length()!=0)
				objectDefinition += "LOCAL_IDS: " + localIds + "\n";
	
			//Process all the local ids definitions
			GtLocalIDList localList = processLocalIDs(localIds);
				    		    
			objectDefinition += "\n";
			_objectList.addObject (new GtObject(className,functionList,objectDefinition,localList,typeList));
		}
		else
		{
			throw new GtBrokerException("No classname to process class");
		}
    }
    
    /**
   	* Once the classname is given it queries the broker to get all the functions valid
   	* for that class depending on the users rights.
   	*
   	* @param className for which functions are to be processed.
   	*
   	* @return String containing the functions available for the class
   	*/
    private String queryFunctions(String className)
    {
	    	return _brokerSession.brokerMessage(GtBrokerCommand.QUCL, className + " functions");
    }
    
    /**
   	* Once the classname is given it queries the broker to get all the types valid
   	* for that class depending on the users rights.
   	*
   	* @param className for which types are to be processed.
   	*
   	* @return String containing the types available for the class
   	*/
    private String queryTypes(String className)
    {
       	return _brokerSession.brokerMessage(GtBrokerCommand.QUCL, className + " types");
    }
    
    /**
   	* Once the classname is given it queries the broker to get all the lists valid
   	* for that class depending on the users rights.
   	*
   	* @param className for which lists are to be processed.
   	*
   	* @return String containing the lists available for the class
   	*/
    private String queryLists(String className)
    {
      	return _brokerSession.brokerMessage(GtBrokerCommand.QUCL, className + " lists");
    }
    
    /**
   	* Once the classname is given it queries the broker to get all the localids valid
   	* for that class depending on the users rights.
   	*
   	* @param className for which localids are to be processed.
   	*
   	* @return String containing the localids available for the class
   	*/
    private String queryLocalIDs(String className)
    {
    	return _brokerSession.brokerMessage(GtBrokerCommand.QUCL, className + " local_id");
    }
    
    /**
    * Given a string containing all the function definitions valid for the class, this
    * will process the definitions into the corresponding Functions.
    *
    * @param funcDefs Containing all the function definitions.
    *
    * @return FunctionList containing all the functions supported for the class.
    */
    private GtFunctionList processFunctions(String funcDefs, GtTypeList typeList)
    {
    	GtFunctionList functionList = new GtFunctionList();
    	StringTokenizer funcDef = new StringTokenizer(funcDefs,";");
    	while (funcDef.hasMoreTokens())	
    	{
    		// Each ';' entry is "id,name,event,returnCode,arg,arg...". For example,
    		// "7,open,evt,1,int a IN,char b OUT" gives id "7", name "open", event "evt", a return
    		// type from code 1, and two arguments.
    		StringTokenizer tokens = new StringTokenizer(funcDef.nextToken(),",");

		   	//Function identifier
    		String funcIDStr = null;
    		if (tokens.hasMoreTokens())
    			funcIDStr = tokens.nextToken();
    			
		   	//Function name
    		String funcName = null;
    		if (tokens.hasMoreTokens())
    			funcName = tokens.nextToken();
    		
		   	//Event Information
    		String eventName = null;
    		if (tokens.hasMoreTokens())
    			eventName = tokens.nextToken();
    		
		   	//Return Argument
    		GtArgument returnArg = null;
	    	if (tokens.hasMoreTokens())
		    {
    			GtArgumentType returnType = getReturnType(tokens.nextToken());
		    	GtArgumentValue returnValue = new GtArgumentValue( returnType, null );
    			returnArg = new GtArgument("return",returnValue);
    		}
	    	
	    	//All the Arguments
    		String argStr = null;

    		GtArgumentList argumentList = null;
     		while (tokens.hasMoreTokens())
    		{
   				argumentList = new GtArgumentList();
    			// Changing the delimiter to ';' returns the rest of the entry as one string. The
    			// entry has no ';' left, so this loop runs once and the arguments are split on ','
    			// below.
    			argStr = tokens.nextToken(";");

		        StringTokenizer argTokens = new StringTokenizer(argStr,",");
		        while (argTokens.hasMoreTokens())
		        {
    				// An argument is whitespace-separated: type, name, optional flag, optional
    				// user-defined type name, and for non-list types a further parameter name.
    				StringTokenizer argToken = new StringTokenizer(argTokens.nextToken());
    				//Argument Type
    				GtArgumentType argType = null;
    				String argTypeName = null;
    				if (argToken.hasMoreTokens())
    				{
	        			argTypeName = argToken.nextToken();
    	    				argType = getType(argTypeName);
    				}
				    
    				//Argument Name
    				String argName = null;
    				if (argToken.hasMoreTokens())
    					argName = argToken.nextToken();
    				    
    				//Argument Flag
    				GtArgumentFlag argFlag = null;
    				if (argToken.hasMoreTokens())
    					argFlag = getFlag(argToken.nextToken());

    				//User defined type name
    				if (argToken.hasMoreTokens())
    				{
        					String typeName = argToken.nextToken();
    						GtArgumentType udtType = typeList.findType(typeName);
    						GtArgumentValue argValue = null;
    						GtArgument argument = null;
    						if (argTypeName.equals("list"))
    						{
	        						// The found type is cloned so each argument owns its copy
	        						// rather than sharing the entry in typeList.
	        						argValue = new GtArgumentValue( (GtArgumentType)udtType.clone(), null);
	        						argument = new GtArgument(argName,argValue,argFlag);
    						}
    						else
    						{
	        						// For a non-list user-defined type the fifth word, not the
	        						// second, becomes the argument name.
	        						String paramName = argToken.nextToken();
	        						argValue = new GtArgumentValue( (GtArgumentType)udtType.clone(), null);
	        						argument = new GtArgument(paramName,argValue,argFlag);
    						}
					
    						argumentList.insert(argument);
				 	  	} 
    				else
    				{
					    	//Argument Value
    					GtArgumentValue argumentValue = new GtArgumentValue( argType, null);
    					
    					GtArgument argument = new GtArgument(argName,argumentValue,argFlag);
				    	argumentList.insert(argument);				    		
    				}
		        }
			}
   	    	functionList.addFunction(new GtFunction(funcIDStr, funcName, eventName, returnArg, argumentList));
    	}
    	return functionList;
    }

    private GtTypeList processTypes(String typeDefs)
    {
		GtTypeList typeList = new GtTypeList();
		StringTokenizer typeDef = new StringTokenizer(typeDefs,";");
		while (typeDef.hasMoreTokens())	
		{
			StringTokenizer tokens = new StringTokenizer(typeDef.nextToken(),",");
					
		   	//Type name
   			String typeName = null;
			if (tokens.hasMoreTokens())
	 			typeName = tokens.nextToken();

	 		// Format is "name,memberType memberName,...", e.g. "point,int x,int y" gives a type
	 		// with two members. processLists builds its entries as t_list instead of t_struct.
	 		GtArgumentType type = new GtArgumentType( GtArgumentType.t_struct, typeName );
					
		   	//Type members
			while (tokens.hasMoreTokens())	
			{
		    		String memberDefs = tokens.nextToken();
					
		   			StringTokenizer memberDef = new StringTokenizer(memberDefs);
		   			// Each member needs both words, otherwise nextToken throws
		   			// NoSuchElementException.
		   			String memberType = memberDef.nextToken();
		   			String memberName = memberDef.nextToken();
		    		
   					GtArgumentType argType = getType(memberType);
		
   					// Unknown member types such as a user-defined name map to t_invalid through getType.
   					type.insertMember( new GtArgumentType( argType.getValue(), memberName ) );
			}
			
			typeList.insert(type);
		}
		return typeList;
    }

    private void processLists(String listDefs, GtTypeList typeList)
    {
		StringTokenizer listDef = new StringTokenizer(listDefs,";");
		while (listDef.hasMoreTokens())	
		{
	    	StringTokenizer tokens = new StringTokenizer(listDef.nextToken(),",");
			
  			//type name
 			String typeName = null;
 			if (tokens.hasMoreTokens())
		    	typeName = tokens.nextToken();
		
   	    	GtArgumentType type = new GtArgumentType( GtArgumentType.t_list, typeName );
						
		   	//content type name
	    			while (tokens.hasMoreTokens())	
    				{
	    				// Each further token replaces the content type, so for "l,a,b" the list
	    				// ends up holding b.
	    				String contentTypeName = tokens.nextToken();
			   			GtArgumentType contentType = typeList.findType(contentTypeName);

    					try
    					{
    						type.setContentType( (GtArgumentType)contentType.clone() );
    					}
    					catch ( GtBadOperationException boe )
    					{
		    				// can't happen. list was created
    					}
	    			}
	    			// This shares typeList with processTypes, and insert drops names already
	    			// present, so a list named like an existing type is not added.
	    			typeList.insert(type);
		}
    }

    /**
    * Given a string containing all the local ids valid for the class, this
    * will process the definitions into the corresponding LocalIDs.
    *
    * @param defs Containing all the local id definitions
    *
    * @return LocalIDList containing all the local ids supported for the class.
    */
    private  GtLocalIDList processLocalIDs(String defs)
    {
    	GtLocalIDList localIDList = new GtLocalIDList();
    	StringTokenizer idDef = new StringTokenizer(defs,";");
    	while (idDef.hasMoreTokens())	
    	{
    		StringTokenizer localID = new StringTokenizer(idDef.nextToken(),",");

    		//Path name
    		String path = null;
    		if (localID.hasMoreTokens())
    			path = localID.nextToken();
    		    
    		//Platform ID
    		String platform = null;
    		if (localID.hasMoreTokens())
    			platform = localID.nextToken();
	    		    
    		// The wire order is "path,platform", while GtLocalID takes platform first.
    		localIDList.insert(new GtLocalID(platform, path));
    	}
    	return localIDList;
    }
    
    /**
   	* Creates the appropriate argument flag given a string describing it's value
   	*
   	* @param flagStr Flag
   	*/
    private GtArgumentFlag getFlag(String flagStr)
    {
	    	// Matching is exact and case-sensitive. Anything else, including "in", gives flag NONE.
	    	if (flagStr.equals("IN"))
	    		return new GtArgumentFlag(GtArgumentFlag.IN);
	    	else if (flagStr.equals("INOUT"))
	    		return new GtArgumentFlag(GtArgumentFlag.INOUT);
	    	else if (flagStr.equals("OUT"))
	    		return new GtArgumentFlag(GtArgumentFlag.OUT);
	    	else
	    		return new GtArgumentFlag(GtArgumentFlag.NONE);
    }

    /**
   	* Creates the appropriate argument type given a string describing it's value
   	*
   	* @param retType String describing the type
   	*/
    private GtArgumentType getReturnType(String retType)
    {
    	// A non-numeric code throws NumberFormatException. Compared with getType, code 1 yields
    	// the "char" type, 2 the "int" type, 3 the "float" type, and any other value t_invalid.
    	int iretType = Integer.parseInt(retType);
    	
    	switch(iretType)
    	{
	    	case 1:
	    		return new GtArgumentType(GtArgumentType.t_string);
	    	case 2:
	    		return new GtArgumentType(GtArgumentType.t_int);
	    	case 3:
	    		return new GtArgumentType(GtArgumentType.t_float);
	    	default:
	    		return new GtArgumentType(GtArgumentType.t_invalid);
    	}
    }


    /**
	 * Find the object with the given object name defined
	 * in the ObjectList.
	 *
	 * @param objectname Object name
	 * @return GtObject
	 *
	 * @exception GtNotFoundException
	 */
    public GtObject findObject(String objectname)
    	throws GtNotFoundException
    {
    	return _objectList.findObject(objectname);
    }
    
    /**
   	* Creates the appropriate argument type given a string describing it's value
   	*
   	* @param typeStr Type
   	*/
    private GtArgumentType getType(String typeStr)
    {
	    	if (typeStr.equals("int"))
	    		return new GtArgumentType(GtArgumentType.t_int);
	    	else if (typeStr.equals("float"))
	    		return new GtArgumentType(GtArgumentType.t_float);
	    	else if (typeStr.equals("char"))
	    		return new GtArgumentType(GtArgumentType.t_string);
	    	else
	    		return new GtArgumentType(GtArgumentType.t_invalid);
    }
}
