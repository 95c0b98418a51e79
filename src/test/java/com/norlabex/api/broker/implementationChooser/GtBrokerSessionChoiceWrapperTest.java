/*
 * Checks that a GtBrokerSessionChoiceWrapper uses the native session unless told otherwise. Once a
 * wrapper exists, setUseNativeLibrary accepts only the choice already made, and
 * setUseNativeLibraryIfPossible(false) does not change it.
 */
package com.norlabex.api.broker.implementationChooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GtBrokerSessionChoiceWrapperTest
{
	@Test
	public void choosesTheNativeSessionByDefaultAndFreezesTheChoice()
	{
		// The native session's status text starts as "", the pure-Java one's as null.
		assertEquals("", new GtBrokerSessionChoiceWrapper().getStatusMessage());
		try
		{
			GtBrokerSessionChoiceWrapper.setUseNativeLibrary(false);
			fail("the choice is frozen once a wrapper exists");
		}
		catch (IllegalStateException e)
		{
		}
		GtBrokerSessionChoiceWrapper.setUseNativeLibrary(true);
		GtBrokerSessionChoiceWrapper.setUseNativeLibraryIfPossible(false);
		assertEquals("", new GtBrokerSessionChoiceWrapper().getStatusMessage());
	}
}
