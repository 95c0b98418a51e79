/*
 * Per-connection state: serial, sequence numbers, representation, and an adaptive retry timeout
 * fed by succeeded and failed.
 */
package com.norlabex.api.brokerComms;

public interface IConnection
{
    public int getSerialNumber();
    public int getNextSequence();
    public byte[] getRepresentation();
    public void setRepresentation( byte[] representation);
    public long getTimeout();
    public void succeeded( long timeRtt );
    public void failed();
}
