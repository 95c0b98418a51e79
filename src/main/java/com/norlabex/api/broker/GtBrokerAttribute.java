package com.norlabex.api.broker;

/**
 * These are attribute names and their type tags ("int" or "char") for broker objects.
 * GtBrokerCommand repeats every constant here with the same value, so a change must be made in
 * both classes.
 */
public class GtBrokerAttribute
{
  // Id of the broker object
  public static final String GTC_OID_ATTRIBUTE        = "oid";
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
   * This is the size paired with the char address attribute. GtBrokerCommand.GTC_ADDRESS_SIZE
   * holds the same 32.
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
   * These are the keyword and separators for attribute lists. "," separates object attributes and
   * ";" separates class attributes. "[]" marks a non-delimited array.
   */
  public static final String GTC_CLASS_ATTR_KEYWORD         = "static";
  public static final String GTC_OBJECT_ATTR_TOKEN          = ",";
  public static final String GTC_CLASS_ATTR_TOKEN            = ";";
  public static final String GTC_NON_DELIMITED_ARRAY        = "[]";
  
  // OID of the broker
  public static final int GTC_BROKER_OID = 1;
  
  /**
   * The class holds only constants, so an instance carries no state.
   */
  public GtBrokerAttribute()
  {
  }
}
