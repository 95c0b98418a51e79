/*
 * Views a received Message as a broker reply whose cargo string starts with a status digit: '1'
 * marks a final part, '2' a part with more to follow, and anything else a failure. append joins
 * the parts of a multipart reply into this object's cargo.
 */
package com.norlabex.api.brokerComms;

import java.io.UnsupportedEncodingException;

public class BrokerReply extends Message
{
    public BrokerReply(Message message) {
        super(message);
    }

    public boolean isSuccessful() throws MalformedMessageException {
        return isSuccessful(getCargoAsString());
    }

    public String getCargo() throws  MalformedMessageException
    {
        return getCargoAsString();
    }

    /**
     * A reply belongs to a request only if both the sequence and the serial agree.
     */
    public boolean matches(final Request message)
    {
        return message.getSequence() == getSequence() && message.getSerial() == getSerial();
    }

    public boolean append(Message message) throws MalformedMessageException
    {
        String otherBody = message.getCargoAsString();
        // A part whose status is not '1' or '2' is rejected rather than merged into the
        // accumulated cargo.
        if(otherBody == null || !isSuccessful(otherBody))
        {
            throw new MalformedMessageException("Invalid message received: Multipart message doesn't start with correct indicator");
        }
        else
        {
            final String currentBody = getCargoAsString();
            final StringBuilder buffer = new StringBuilder(otherBody.length() + currentBody.length());
            // Drops the incoming part's first two characters and then copies its status digit over
            // this reply's. For example, "2 ab" plus "1 cd" gives "2 abcd" and then "1 abcd", so
            // the result is partial only if the newest part is.
            buffer.append(currentBody).append(otherBody.substring(2));
            buffer.setCharAt(0, otherBody.charAt(0));
            try
            {
                // Stores the joined string back as null-terminated bytes, so getCargo returns the
                // merged text from then on.
                m_cargo = Util.createNullTerminatedBytesFromString(buffer.toString());
            }
            catch(final UnsupportedEncodingException e)
            {
                handleUnsupportedEncodingException(e);
            }
            return true;
        }
    }

    private boolean isSuccessful(String otherBody) {
        return otherBody.charAt(0) == '2' || otherBody.charAt(0) == '1';
    }

    public boolean isPartial()
    {
        boolean result;
        try {
            // A cargo that cannot be decoded counts as not partial.
            result = getCargoAsString().charAt(0) == '2';
        } catch (final MalformedMessageException e) {
           result = false;
        }

        return result;
    }
}
