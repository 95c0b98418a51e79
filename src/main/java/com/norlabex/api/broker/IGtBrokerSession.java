package com.norlabex.api.broker;

/**
 * This is the contract GtBrokerSession implements. For register, reregister, getOid and
 * getNextMessage, an int result of zero means the request was denied or no message was obtained.
 * Callers should test for zero rather than for a negative value.
 */
public interface IGtBrokerSession
{
  // Constants
  public static final int MESSAGE_POLL  = 0;
  /**
   * These are the timeout values for getNextMessage. GtBrokerSession redeclares both with the same
   * values, so the two sets must stay equal.
   */
  public static final int MESSAGE_BLOCK = -1;

  //
  // **** register ****
  //
  //   Initialise the session to the values supplied in the call. 
  //   If the specific service indicated in the call is not active 
  //   then the default call to gtb_client_init will be used instead
  //   Return :
  //       position of entry in list of accepted services, 
  //       which can be used to refer to this service on subsequent occasions
  //       return value is zero if request was denied. 
  //   Parameters :
  //    brokerHost  : host where broker runs on
  //    serviceName : port number of broker service
  //    className   : registered name
  //
  public int register(String brokerHost, String serviceName, String className);

  //
  // **** register ****
  //
  //   Initialise the session to the values supplied in the call. 
  //   If the specific service indicated in the call is not active 
  //   then the default call to gtb_client_init will be used instead
  //   Return :
  //       position of entry in list of accepted services, 
  //       which can be used to refer to this service on subsequent occasions
  //       return value is zero if request was denied. 
  //
  //   Parameters:
  //     brokerHost                    : host where broker runs on
  //     className                     : registered name
  //
  public int register(String brokerHost, String className);

  //
  // **** reregister ****
  //
  //   Initialise the session to the values supplied in the call. 
  //   If the specific service indicated in the call is not active 
  //   then the default call to gtb_client_init will be used instead
  //   Return :
  //       position of entry in list of accepted services, 
  //       which can be used to refer to this service on subsequent occasions
  //       return value is zero if request was denied. 
  //   Parameters :
  //    oid         : previously assigned oid
  //    brokerHost  : host where broker runs on
  //    serviceName : port number of broker service
  //    className   : registered name
  //
  public int reregister(int oid, String brokerHost, String serviceName, String className);

  //
  // **** reregister ****
  //
  //   Initialise the session to the values supplied in the call. 
  //   If the specific service indicated in the call is not active 
  //   then the default call to gtb_client_init will be used instead
  //   Return :
  //       position of entry in list of accepted services, 
  //       which can be used to refer to this service on subsequent occasions
  //       return value is zero if request was denied. 
  //
  public int reregister(int oid, String brokerHost, String className);

  //
  // **** getOid ****
  //
  //   Query the OID assigned to the client. 
  //   The oid is returned (if there is an) active session is returned 
  //   if request was denied the return value is zero
  //
  public int getOid();

  //
  // **** unregister ****
  //
  // Description :
  //    Unregister from the broker
  //
  // Parameters :
  //    1. oid Oid at the broker 
  //
  public int unregister(int oid);

  //
  // **** unregister ****
  //
  // Description :
  //    Unregister from the broker
  //
  public int unregister();

  //
  // **** forwardMessage ****
  //
  // Description :
  //    Send a message to the specified object
  //
  // Parameters :
  //    1. toOid    Oid of the object. To be used only for point to point communication
  //    2. message  Message to send. May be binary
  //
  public int forwardMessage(int toOid, byte[] message);

  //
  // **** forwardMessage ****
  //
  // Description :
  //    Send a message to the specified class
  //
  // Parameters :
  //    1. toClass  Name of the class
  //    2. message  Message to send. May be binary
  //
  public int forwardMessage(String toClass, byte[] message);

  /**
   * The caller supplies the message object, and the method fills it rather than returning one. A
   * result of zero means no message arrived or a problem occurred, and then the fields should not
   * be read. timeout is normally MESSAGE_POLL or MESSAGE_BLOCK.
   */
  public int getNextMessage(GtBrokerMessage message, int timeout);

  //
  // **** brokerMessage ****
  //
  //   Send a a message to the broker and waits for the reply from the broker.
  //   The function will return NULL if the broker returned a bad status
  //
  //   Parameters:
  //   command : input - command to be sent to the broker.
  //   params  : input - parameters of the command.
  //
  public String brokerMessage(int command, String params);

  /**
   * This returns the text the implementation last stored, which in GtBrokerSession starts as the
   * empty string. The interface has no setter; setStatusMessage exists only on the class.
   */
  public String getStatusMessage();
}
