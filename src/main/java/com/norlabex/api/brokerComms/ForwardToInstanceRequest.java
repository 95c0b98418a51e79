package com.norlabex.api.brokerComms;

public class ForwardToInstanceRequest extends ForwardRequest
{
    private static final int COMMAND = Constants.FORWARD;
    private static final int LONG_COMMAND = Constants.FORWARD_LONG;

    public ForwardToInstanceRequest(
            String fromClassName,
            int toOid,
            byte[] data,
            IConnection connection )
    {
        // Addressed by oid alone; no target class name is given.
        super( toOid, "" /*toClassName*/, fromClassName, data, connection );
    }
    
    protected int getCommand()
    {
        // The long command is used when the data exceeds MAX_DATA_SIZE, where ForwardRequest
        // starts to split it into segments.
        return (m_data.length > Constants.MAX_DATA_SIZE) ? LONG_COMMAND : COMMAND;
    }
    /**
     * Lets received command codes be tested for the long forward form.
     */
    static public boolean matchesLongCommand( int command)
    {
        return command == LONG_COMMAND;
    }
}
