/*
 * Contract for getting a host's unique ID string, which GtHostId implements with a native method.
 */
package com.norlabex.license.hostid;

public interface IGtHostId {

	String getUniqueID();

}
