/*
 * Hands out serial numbers; each Connection takes one at construction.
 */
package com.norlabex.api.brokerComms;

public interface ISerialGenerator
{
    public int getSerialNumber();
}
