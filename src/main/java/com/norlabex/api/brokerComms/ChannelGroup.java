package com.norlabex.api.brokerComms;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.util.Iterator;
import java.util.Set;

/** Receive and return packets to/from the broker.  Cyclically checks for received packets then despatches
 * them.  Minimal processing is done in this thread.
 */

public class ChannelGroup extends Thread implements IChannelGroup
{
    /**
     * Null until the first channel registers; run() waits on this object until it is set.
     */
    private ISelector m_selector = null;
    private boolean m_running;
    private IConfig m_config;
    private ThreadedEventHandler m_threadedEventHandler;
    
    public ChannelGroup(IConfig config)
    {
        super("BrokerComms ChannelGroup");
        m_config =  config;
        m_threadedEventHandler = new ThreadedEventHandler( config.getEventThreadPoolSize());
    }
    
    /** Register new channel with selector.  (May terminate any wait and start another.)
     * @param channelOpened The new channel
     * @throws IOException
     */
    
    public synchronized void register(IChannel channelOpened) throws IOException
    {
       if ( m_selector == null)
       {

           // The first channel supplies the selector; notifyAll releases run() from
           // waitForRegister().
           m_selector = channelOpened.openSelector();
           notifyAll(); // start a new loop
       }
       else
       {
           // Makes the run thread's select return before the new channel is registered on the
           // shared selector.
           m_selector.wakeup(); // restart the loop
       }
       SelectionKey key = channelOpened.register( m_selector, SelectionKey.OP_READ);
       key.attach( channelOpened);
    }
    
    public void receive() throws IOException
    {
        // Returns 0 after getMainLoopWaitTime() with nothing ready, so run() comes back round and
        // rechecks m_running.
        if ( m_selector.select( m_config.getMainLoopWaitTime()) != 0 )
        {
            // process selection
            Set<SelectionKey> keys = m_selector.selectedKeys();
            
            Iterator<SelectionKey> iter = keys.iterator();
            while ( iter.hasNext() )
            {
                SelectionKey key = iter.next();
                IChannel channel = (IChannel) key.attachment();
                if ( channel != null )
                {
                    // let the channel read the packet that is ready
                    channel.onReady();
                }
                // Each key is removed as it is handled, so the selected set is empty before the
                // next select.
                iter.remove();
            }
        }
    }
    /**
     * Blocks until register() sets the selector or terminate() clears m_running; interrupts are
     * ignored and the wait resumes.
     */
    private synchronized void waitForRegister()
    {
        while ( m_selector == null && m_running)
        {
            try
            {
                wait();
            }
            catch ( InterruptedException e )
            {}
        }
    }
    /**
     * An IOException from receive() ends the loop; on exit the selector is closed and the event
     * handler pool terminated.
     */
    public void run()
    {
        while ( m_running )
        {
            waitForRegister();
            if ( m_running )
            {
                try
                {
                    receive();
                }
                catch ( IOException e )
                {
                    m_running = false;
                }
            }
        }
        if ( m_selector != null)
        {
            try
            {
                m_selector.close();
            }
            catch(IOException e)
            {}
        }
        m_threadedEventHandler.terminate();
    }
    /**
     * The running flag is set before the thread starts, so a terminate() that follows start() is
     * never lost.
     */
    public synchronized void start()
    {
        m_running = true;
        super.start();
    }
    public synchronized void terminate()
    {
        // When not running, no run loop will terminate the event handler, so it is done here.
        if ( m_running )
        {
            m_running = false;
            // With no selector, run() is in wait(); otherwise it is in select and needs wakeup().
            if ( m_selector == null)
            {
                notifyAll();
            }
            else
            {
                m_selector.wakeup();
            }
        }
        else
        {
            m_threadedEventHandler.terminate();
        }
    }
    public ThreadedEventHandler getThreadedEventHandler()
    {
        return m_threadedEventHandler;
    }
    
}
