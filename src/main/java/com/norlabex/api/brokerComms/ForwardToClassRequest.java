package com.norlabex.api.brokerComms;

public class ForwardToClassRequest extends ForwardRequest
{
    private static final int COMMAND = Constants.FORWARD_OBJ;
    private static final int LONG_COMMAND = Constants.FORWARD_LONG_OBJ;
    
    public ForwardToClassRequest(
            String fromClassName,
            String toClassName,
            byte[] data,
            IConnection connection )
    {
        // An oid of 0 addresses the class by name rather than an instance.
        super( 0 /*toOid*/, toClassName, fromClassName, data, connection );
    }
    protected int getCommand()
    {
        // The long command is used when the data exceeds MAX_DATA_SIZE, where ForwardRequest
        // starts to split it into segments.
        return (m_data.length > Constants.MAX_DATA_SIZE) ? LONG_COMMAND : COMMAND;
    }
    static public boolean matchesLongCommand( int command)
    {
        return command == LONG_COMMAND;
    }
}
