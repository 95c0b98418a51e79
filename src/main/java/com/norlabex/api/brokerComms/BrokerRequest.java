/*
 * Builds a broker command request that carries its parameters as a padded, null-terminated string,
 * and gathers the replies. validateResponse is called once for each received reply: parts with
 * status '2' collect in m_partialReply until a part with status '1' arrives. The joined cargo then
 * becomes the response, and the accumulator is cleared for the next exchange.
 */
package com.norlabex.api.brokerComms;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class BrokerRequest extends Request
{
    private String m_parameters;
    private String m_response;
    /**
     * Holds the first part of a multipart reply, which later parts are appended to; it is null
     * between complete replies.
     */
    private BrokerReply m_partialReply = null;

    public BrokerRequest(String className, int command, String parameters, IConnection connection)
    {
        super(1, "", className, connection);
        m_parameters = parameters;
        m_command = command;
    }

    protected int getCommand()
    {
        return m_command;
    }



    protected boolean fillWithMessageSpecificData(ByteBuffer buffer) throws UnsupportedEncodingException
    {
        byte [] parameterBytes = Util.createNullTerminatedBytesFromString(m_parameters);
        addPaddedBytes(buffer, parameterBytes);
        return false;
    }

    /**
     * Only these three instances can exist because the constructor is private, so results are
     * compared with ==.
     */
    public static final class ValidationResult
    {
        private ValidationResult() {}

        public static final ValidationResult COMPLETE = new ValidationResult ();
        public static final ValidationResult ERROR = new ValidationResult ();
        public static final ValidationResult PARTIAL = new ValidationResult();
    }

    public ValidationResult validateResponse(Message receivedResponse) throws GtBrokerException, MalformedMessageException
    {
        BrokerReply reply = new BrokerReply(receivedResponse);
        ValidationResult messageOk = ValidationResult.ERROR;

        // A status other than '1' or '2' throws GtBrokerException, so a failing reply never comes
        // back as a returned value.
        if (reply.isSuccessful())
        {
            if(m_partialReply == null)
            {
                m_partialReply = reply;
            }
            else
            {
                m_partialReply.append(reply);
            }
            
            // Tests the newest part rather than the accumulated one; because append copies the
            // newest status digit, the two agree.
            if(reply.isPartial())
            {
                messageOk = ValidationResult.PARTIAL;
            }
            else
            {
                // The full cargo, including its leading status digit, becomes the response
                // returned by getResponse.
                processReply(m_partialReply);
                m_partialReply = null;
                messageOk = ValidationResult.COMPLETE;
            }

        }
        else
        {
            throw new GtBrokerException(getErrorMessage(receivedResponse, reply));
        }
        
        return messageOk;
    }

    protected void processReply(BrokerReply reply) throws MalformedMessageException
    {
        m_response = reply.getCargo();
    }
    
    protected String getErrorMessage(Message message, BrokerReply reply) throws MalformedMessageException
    {
        // substring(2) drops the status digit and the character after it from the failing cargo.
        return "Broker Request " + m_command + " with broker at " + message.getSourceAddress() + " failed: Message returned was " + reply.getCargo().substring(2);
    }
    
    public String getResponse()
    {
        return m_response;
    }

    public String toString()
    {
        return "Broker request for command " + getCommand();
    }
}
