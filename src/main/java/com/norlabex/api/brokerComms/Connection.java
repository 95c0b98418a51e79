/*
 * Keeps per-connection state: a serial number taken once at construction, a sequence counter
 * starting at 1, a byte representation and an adaptive retry timeout. succeeded() folds a
 * first-try round trip into a smoothed average and deviation with gain 1/8, getTimeout() doubles
 * the timeout on every call after the first in an exchange and clamps it to the configured bounds,
 * and succeeded() or failed() resets the count for the next exchange.
 */
package com.norlabex.api.brokerComms;

public class Connection implements IConnection
{
    private int m_serial;
    private byte[] m_representation;
    private int m_sequence = 1;
    private IConfig m_config;
    private long m_averageRTT;
    private long m_deviation = 0;
    private static final long GAIN_G_RECIPROCAL = 8L;
    private long m_timeout;
    private int m_retries;
    private long m_minTimeout;
    private long m_maxTimeout;
    
    public Connection( IConfig config, ISerialGenerator serialGenerator, byte[] representation)
    {
        m_serial = serialGenerator.getSerialNumber();
        m_representation = representation;
        m_config = config;
        initialiseTimeoutCalculation();
    }
    public int getSerialNumber()
    {
        return m_serial;
    }

    public int getNextSequence()
    {
        return m_sequence++;
    }

    public byte[] getRepresentation()
    {
        return m_representation;
    }
    public long getTimeout()
    {
        // The first call returns the stored timeout and later ones double it: from the initial
        // 400, calls give 400, 800, 1600 until clamped to the maximum.
        if ( m_retries++ != 0 ) m_timeout *= 2;
        limitTimeout();
        return m_timeout;
    }
    private void limitTimeout()
    {
        if ( m_timeout < m_minTimeout )m_timeout = m_minTimeout;
        else if ( m_timeout > m_maxTimeout ) m_timeout = m_maxTimeout;
    }

    private void initialiseTimeoutCalculation()
    {
        m_minTimeout = m_config.getMinTimeout();
        m_maxTimeout = m_config.getMaxTimeout();
        m_averageRTT = 0;
        m_deviation = 100;
        m_timeout = 4 * m_deviation;
    }
    public void succeeded(long measuredRTT)
    {
        if ( m_retries == 1 )
        {
            // only use transactions that got through first time.  Otherwise times are exponentially
            // back-off delayed and do not represent real response times.
            long error = measuredRTT - m_averageRTT;
            // Example from the initial state with a measured 80: error 80 gives average 10,
            // deviation 100 + (-20/8) = 98, so the timeout becomes 10 + 4*98 = 402.
            m_averageRTT += error / GAIN_G_RECIPROCAL;
            m_deviation += ( Math.abs(error) - m_deviation) / GAIN_G_RECIPROCAL;
            m_timeout = m_averageRTT + 4 * m_deviation; // average RTT plus 4*deviation
        }
        m_retries =0;
    }
    public void failed()
    {
        m_retries = 0;
    }
    public void setRepresentation( byte[] byteEncodedTLIString )
    {
        m_representation = byteEncodedTLIString;
        
    }
}
