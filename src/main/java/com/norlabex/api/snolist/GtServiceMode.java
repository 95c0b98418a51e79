package com.norlabex.api.snolist;

/**
 *  <code>GtServiceMode</code> indicates if the GtService should stand in as a 
 *  client or server in a peer to peer scenario. 
 *	The mode may be either <code>GtServiceMode.CLIENT</code> or <code>GtServiceMode.SERVER</code>.
 */

public class GtServiceMode
{
	/**
	 * Used to blocking and non-blocking calls for client GtService objects to make 
	 * requests and to block waiting for events 
	 */
	public	static	final int CLIENT	=0;
	
	/**
	 * Used in <code>GtServices</code> to support non-blocking calls for servicing requests
	 */
	public	static	final int SERVER	=1;	
	
}
