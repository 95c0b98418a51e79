/*
 * Datagram endpoint for the broker protocol. initialise opens the channel, binds its socket, and
 * records the bound address that getRepresentation encodes. Each onReady call reads one datagram
 * and either queues it as an acknowledgement for receive, or parses it as a Message. A parsed
 * message is acknowledged according to its sender's sequence state and passed, once complete, to
 * the handler map that subclasses supply.
 */
package com.norlabex.api.brokerComms;

import com.norlabex.api.brokerComms.nio.DatagramChannel;
import com.norlabex.api.brokerComms.nio.IDatagramChannel;
import com.norlabex.api.brokerComms.nio.IDatagramSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.util.HashMap;
import java.util.Map;

public abstract class Channel implements IChannel
{
    /**
     * Tells the receive path two things about a datagram: whether to send an ack, and whether to
     * process it.
     */
    public static class AckType
    {
        public static final AckType IGNORE = new AckType(false, false, "IGNORE");
        public static final AckType BOTH = new AckType(true, true, "BOTH");
        public static final AckType ACK_ONLY = new AckType(true, false, "ACK_ONLY");

        private boolean m_ackRequired;
        private boolean m_processingRequired;
        private String m_type;

        private AckType(boolean ackRequired, boolean processingRequired, String stringRepresentation)
        {
            m_ackRequired = ackRequired;
            m_processingRequired = processingRequired;

            m_type = stringRepresentation;
        }

        public boolean isAckRequired()
        {
            return m_ackRequired;
        }

        public boolean isProcessingRequired()
        {
            return m_processingRequired;
        }

        public String toString()
        {
            return m_type;
        }
    }

    /**
     * Per-sender state, keyed by the message's from-oid: the last accepted sequence and any
     * unfinished multipart message.
     */
    public class ReceivedConnection {
        private boolean m_initialised = false;
        private long m_sequence;
        private Message m_message;

        /**
         * The first sequence seen gives BOTH. After that, with m_sequence at 100: 100 gives
         * ACK_ONLY, 101 gives BOTH, 95 gives IGNORE, and 91 gives BOTH, because 100 - 91 = 9 > 8.
         */
        public AckType getAckType(long sequence) {
            AckType ackType = AckType.IGNORE;
            if (!m_initialised) {
                m_initialised = true;
                ackType = AckType.BOTH;
                m_sequence = sequence;
            }
            else if (sequence == m_sequence) {
                ackType = AckType.ACK_ONLY;
                m_sequence = sequence;
            }
            else if (sequence > m_sequence) {
                ackType = AckType.BOTH;
                m_sequence = sequence;
            }
            // A sequence far behind the last one means the sender has started counting again;
            // one a little behind is a stale duplicate and is ignored.
            else if (m_sequence - sequence > 8) {
                ackType = AckType.BOTH;
                m_sequence = sequence;
            }

            return ackType;
        }

        /**
         * Holds the first partial part and returns null. Each later part is appended to it; once
         * append returns true, the joined message is returned and the slot is cleared for the next
         * multipart message.
         */
        public Message addMessage(Message message) throws MalformedMessageException {
            Message result = null;
            if (m_message == null) {
                m_message = message;
            } else {
                if (m_message.append(message)) {
                    result = m_message;
                    m_message = null;
                }
            }

            return result;
        }
    }

    protected Queue< IMessage > m_queue = new Queue<IMessage >();
    private IDatagramChannel m_channel;
    private SocketAddress m_address;
    /**
     * Gains one entry for each distinct sender oid, and entries are never removed.
     */
    private Map<Integer, ReceivedConnection> m_receivedConnections = new HashMap<Integer, ReceivedConnection>();
    private TLIRepresentation m_representation;
    private IHandlerMap m_handlers;

    /**
     * A no-op log by default, so the receive path can record without checking for null; setLog
     * ignores null to keep that true.
     */
    private ILog m_log = new ILog(){public void record(String message) {}};

    /**
     * Installs a default HandlerMap so that m_handlers is not null before initialise replaces it
     * with getHandlers().
     */
    protected Channel() {
        m_handlers = new HandlerMap();
    }

    /**
     * Must run before anything is sent or received, since m_channel and m_representation stay null
     * until then.
     */
    protected void initialise() throws IOException, SocketException
    {
        m_channel = getUnderlyingChannel();
        IDatagramSocket socket = bindToChannel();
        InetAddress localAddress = socket.getLocalAddress();
        int port = socket.getLocalPort();
        InetSocketAddress address = new InetSocketAddress(localAddress, port);
        m_representation = new TLIRepresentation(address);
        m_handlers = getHandlers();
    }

    protected abstract IHandlerMap getHandlers();

    private IDatagramSocket bindToChannel() throws SocketException, IOException
    {
        IDatagramSocket socket = m_channel.socket();
        socket.bind(null);
        return socket;
    }

    protected IDatagramChannel getUnderlyingChannel() throws IOException
    {
        return DatagramChannel.open();
    }

    public byte[] getRepresentation()
    {
        return m_representation.toByteArray();
    }

    public int sendToDefaultAddress(ByteBuffer buffer) throws IOException {
        // Sends to the address given to setBrokerAddress, which is null until that method is
        // called.
        return m_channel.send(buffer, m_address);
    }

    public IMessage receive(long timeout) throws IOException
    {
        return m_queue.pop(timeout);
    }

    public void onReady() throws IOException
    {
        // A fresh buffer for each datagram; flip sets the limit to the number of bytes received,
        // so a read that returns nothing leaves a limit of 0 and no branch runs.
        ByteBuffer buffer = ByteBuffer.allocate(Constants.BUFFER_SIZE);
        SocketAddress address = m_channel.receive(buffer);
        buffer.flip();

        try
        {
            // A datagram of exactly Acknowledgement.LENGTH bytes is parsed as an acknowledgement;
            // others of at least 12 bytes are parsed as messages; shorter ones are dropped without
            // a log entry.
            if (buffer.limit() == Acknowledgement.LENGTH)
            {
                Acknowledgement ack = new Acknowledgement(buffer, address);
                m_queue.push(ack);
            }
            else if (buffer.limit() >= 12)
            {
                convertBufferToMessageAndProcess(buffer, address);
            }
        }
        catch(MalformedMessageException e)
        {
            // A malformed datagram is logged and dropped, while an IOException from the channel
            // propagates to the caller of onReady.
            if(m_log != null) {
                m_log.record("Invalid message received and ignored.");
            }
        }
    }

    private void convertBufferToMessageAndProcess(ByteBuffer buffer, SocketAddress address) throws MalformedMessageException, IOException
    {
        Message message = new Message(buffer, address);
        ReceivedConnection connection = getConnection(message.getFromOid());
        // The ack is sent before the partial check, so every part of a multipart message is
        // acknowledged on arrival, although handlers see only the joined message.
        if(acknowledgeMessage(connection, message))
        {
            message = checkPartialMessages(connection, message);
            if(message != null)
            {
                m_handlers.handleMessage(m_log, message);
            }

        }
        else
        {
            m_log.record("Message received but already acknowledged");
        }
    }

    private Message checkPartialMessages(ReceivedConnection connection, Message message) throws MalformedMessageException {
        // A message that is not partial passes straight through; a partial one gives null until
        // its last part arrives, so nothing reaches the handlers in the meantime.
        if(message.isPartial())
        {
           message = connection.addMessage(message);
        }
        return message;
    }

    private boolean acknowledgeMessage(ReceivedConnection connection, Message message) throws IOException {
        long sequence = message.getSequence();
        // Masking turns a negative value such as -1 into 4294967295, so that a sequence past 2^31
        // still compares above smaller ones in getAckType.
        if(sequence < 0)
        {
            // Fix up signed to unsigned
            sequence = sequence & 0xffffffffL;
        }
        AckType ackType = connection.getAckType(sequence);

        if(ackType.isAckRequired())
        {
            // The ack goes to the message's originating address, not to the broker address set by
            // setBrokerAddress.
            sendAck(sequence, message.getOriginatingAddress());
        }
        return ackType.isProcessingRequired();
    }

    private void sendAck(long sequence, SocketAddress address) throws IOException {
        ByteBuffer ackBuffer = ByteBuffer.allocate(Constants.BUFFER_SIZE);
        // The ack is 16 bytes, matching Acknowledgement.LENGTH: the sequence, a flag of 1, then 8
        // zero bytes. Flip trims the BUFFER_SIZE buffer to that length.
        ackBuffer.putInt((int)(sequence & 0xffffffffL));
        ackBuffer.put(new byte[]{0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        ackBuffer.flip();

        m_channel.send(ackBuffer, address);
    }

    private ReceivedConnection getConnection(int key)
    {
        Integer aKey = Integer.valueOf(key);
        ReceivedConnection connection = m_receivedConnections.get(aKey);
        if(connection == null)
        {
            connection = new ReceivedConnection();
            m_receivedConnections.put(aKey, connection);
        }

        return connection;
    }

    public ISelector openSelector() throws IOException {
           return m_channel.openSelector();
    }

    public void setBrokerAddress(SocketAddress address)
    {
        m_address = address;
    }

    /**
     * Registers the underlying datagram channel with the selector, for the operations given in
     * ops.
     */
    public SelectionKey register(ISelector selector, int ops) throws IOException {
        return m_channel.register(selector, ops);
    }

    public void setLog(ILog log)
    {
        if(log != null)
        {
            m_log = log;
        }
    }
}
