/*
 * Supplies tuning values: selector wait, Connection's timeout bounds and event thread pool size.
 */
package com.norlabex.api.brokerComms;

public interface IConfig
{
    public long getMainLoopWaitTime();
    public long getMinTimeout();
    public long getMaxTimeout();
    public int getEventThreadPoolSize();
}
