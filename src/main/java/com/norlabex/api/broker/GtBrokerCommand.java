package com.norlabex.api.broker;

/**
 * These are the integer command codes handed to brokerMessage. The codes are passed unchanged to
 * the native method, so an existing code must never be renumbered. The codes run from 0 to 32 with
 * no gaps.
 */
public class GtBrokerCommand
{
  // general commands
	public static final int SANITY                    =  0;
	public static final int REGISTRATE                =  1;
	public static final int UNREGISTRATE              =  2;

	public static final int FORWARD                   =  3; 
	public static final int FORWARD_OBJ               =  4;
	public static final int QUIN                      =  5;
	public static final int QUOB                      =  6;

	public static final int STARTUP                   =  7;
	public static final int SET                       =  8;
	public static final int REREGISTRATE              =  9;
	public static final int RESTART                   = 10;

	public static final int TRANSCRIBE_DEPARTURE      = 11;
	public static final int DEFINE_OBJECTS            = 12;
	public static final int TRANSCRIBE_ARRIVAL        = 13;
	public static final int SET_LOGGING               = 14;

	public static final int TRANSCRIBE_REGISTRATE     = 15;
	public static final int TRANSCRIBE_UNREGISTRATE   = 16;

	public static final int TRANSCRIBE_ATTRIBUTES     = 17;
	
	// quasi-commands
	public static final int WEED                      = 18;
	/**
	 * The quasi-commands take codes in the same space as the real commands, so no other command
	 * may reuse 18 or 19.
	 */
	public static final int QUCL                      = 19;

	// middleware commands
	public static final int FORWARD_LONG              = 20;
	/**
	 * The middleware codes continue directly from the quasi-commands and run from 20 to 25.
	 */
	public static final int FORWARD_LONG_OBJ          = 21;
	public static final int MONIN                     = 22;
	public static final int MONOB                     = 23;
	/**
	 * main sends this code with the parameters "GT_SERVES startup" and prints the reply string.
	 */
	public static final int MONCL                     = 24;
	public static final int MONSTOP                   = 25;

	public static final int UPDATE                    = 26;

	public static final int TERMINATE                 = 27;
	public static final int DEFINE_CLASS              = 28;
	public static final int DEFINE_CLASSES            = 29;
	public static final int TRANSCRIBE_DEFINE_CLASS   = 30;
	public static final int TRANSCRIBE_DEFINE_CLASSES = 31;
	
	/**
	 * This is the highest real code. LAST_COMMAND sits one above it: 32 + 1 = 33, which is also
	 * the count of codes 0 to 32. A new command would take 33, and LAST_COMMAND would move up to
	 * 34.
	 */
	public static final int QUPROX               = 32;
	
	// last command
	public static final int LAST_COMMAND       = 33;

  // Id of the broker object
  public static final String GTC_OID_ATTRIBUTE        = "oid";
  /**
   * From here on the constants duplicate GtBrokerAttribute value for value. Keep both classes in
   * step.
   */
  public static final String GTC_OID_ATTRIBUTE_TYPE   = "int";

  // Classname of the broker
  public static final String GTC_CLASSNAME_ATTRIBUTE      = "classname";
  public static final String GTC_CLASSNAME_ATTRIBUTE_TYPE = "char";

	// List of proxied objects
  public static final String GTC_PROXIED_OBJECTS = "proxied_objects";
  public static final String GTC_PROXIED_OBJECTS_TYPE = "char";

	// Number of proxied objects
  public static final String GTC_NO_PROXIED_OBJECTS = "no_proxied_objects";
  public static final String GTC_NO_PROXIED_OBJECTS_TYPE = "int";
  
  // Address 
  public static final String GTC_ADDRESS_ATTRIBUTE        = "address";
  /**
   * This matches GtBrokerAttribute.GTC_ADDRESS_SIZE and must stay equal to it.
   */
  public static final int    GTC_ADDRESS_SIZE             = 32;
  public static final String GTC_ADDRESS_ATTRIBUTE_TYPE   = "char";

  // Start timestamp of the broker
  public static final String GTC_STARTUP_ATTRIBUTE      = "startup";
  public static final int    GTC_STARTUP_SIZE           = 128;
  public static final String GTC_STARTUP_ATTRIBUTE_TYPE = "char";

  // List of registered clients of the broker
  public static final String GTC_REGISTER_ATTRIBUTE      = "register";
  public static final String GTC_REGISTER_ATTRIBUTE_TYPE = "char";
  
  // List of the supported functions of the broker
  public static final String GTC_FUNCTIONS      = "functions";
  public static final String GTC_TYPES          = "types";
  public static final String GTC_LISTS          = "lists";
  public static final String GTC_FUNCTIONS_TYPE = "char";
  
  // List of the supported parameters of the broker
  public static final String GTC_LOCAL_IDS       = "local_id";
  public static final String GTC_PARAMETERS      = "parameters";
  public static final String GTC_PARAMETERS_TYPE = "char";

  // List of supported tables of the broker
  public static final String GTC_TABLES      = "tables";
  public static final String GTC_TABLES_TYPE = "char";

  // Number of running instances of the broker
  public static final String GTC_INSTANCES_ATTRIBUTE      = "instances";
  public static final String GTC_INSTANCES_ATTRIBUTE_TYPE = "int";
  
  // Name of the accounting logfile
  public static final String GTC_LOGFILE_ATTRIBUTE      = "logfile";
  public static final int    GTC_LOGFILE_ATTRIBUTE_SIZE = 128;
  public static final String GTC_LOGFILE_ATTRIBUTE_TYPE = "char";

  // List of known broker on the network
  public static final String GTC_KNOWN_ATTRIBUTE = "known_brokers";
  
  // List of active broker on the network
  public static final String GTC_ACTIVE_ATTRIBUTE = "active_brokers";

  // List of all classes registered at the broker
  public static final String GTC_TYPES_ATTRIBUTE = "classes";

  // List of attributes per class registered at the broker
  public static final String GTC_ATTRIBUTES_ATTRIBUTE      = "attributes";
  public static final String GTC_ATTRIBUTES_ATTRIBUTE_TYPE = "char";

  /**
   * These separators must match the ones in GtBrokerAttribute, or lists built with one class will
   * not split with the other.
   */
  public static final String GTC_CLASS_ATTR_KEYWORD         = "static";
  public static final String GTC_OBJECT_ATTR_TOKEN          = ",";
  public static final String GTC_CLASS_ATTR_TOKEN            = ";";
  public static final String GTC_NON_DELIMITED_ARRAY        = "[]";

  // OID of the broker
  public static final int GTC_BROKER_OID = 1;
}
