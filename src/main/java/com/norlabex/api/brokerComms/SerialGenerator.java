/*
 * Serial numbers are the current time in ten-millisecond units, cast to int.
 */
package com.norlabex.api.brokerComms;

public class SerialGenerator implements ISerialGenerator {

	@Override
	public int getSerialNumber() {
		return (int) (System.currentTimeMillis() / 10);
	}

}
