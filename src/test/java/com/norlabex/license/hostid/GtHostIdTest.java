/*
 * Checks that GtHostId, backed by the native GtHostId library, returns a non-empty id that is the
 * same from two separate instances.
 */
package com.norlabex.license.hostid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class GtHostIdTest
{
	@Test
	public void givesTheSameIdEachTime()
	{
		System.loadLibrary("GtHostId");
		String id = new GtHostId().getUniqueID();
		assertFalse(id.isEmpty());
		assertEquals(id, new GtHostId().getUniqueID());
	}
}
