package com.norlabex.api.broker;

/**
 * A message received from the broker. IGtBrokerSession.getNextMessage fills it in place: the
 * cargo, the sender's and receiver's oids and the sender's and receiver's class names.
 */
public class GtBrokerMessage
{
  private byte[] buffer;
  private int fromOid;
  private int toOid;
  private String fromType;
  private String toType;

  public byte[] getBuffer()
  {
    return buffer;
  }

  public void setBuffer(byte[] buffer)
  {
    this.buffer = buffer;
  }

  public int getFromOid()
  {
    return fromOid;
  }

  public void setFromOid(int fromOid)
  {
    this.fromOid = fromOid;
  }

  public void setToOid(int toOid)
  {
    this.toOid = toOid;
  }

  public String getFromType()
  {
    return fromType;
  }

  public void setFromType(String fromType)
  {
    this.fromType = fromType;
  }

  public String getToType()
  {
    return toType;
  }

  public void setToType(String toType)
  {
    this.toType = toType;
  }
}
