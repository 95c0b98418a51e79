/*
 * Prints the host ID string returned by the native getUniqueID method.
 */
package com.norlabex.license.hostid;

public class GtHostId implements IGtHostId{
	// Implemented in the native GtHostId library
	public native String getUniqueID();
	
	public static void main(String[] args) {
		// Must run before getUniqueID is called, or the native call throws UnsatisfiedLinkError.
		System.loadLibrary("GtHostId");
		
		GtHostId gid = new GtHostId();
		System.out.println("Host ID: " + gid.getUniqueID());
	}
}
