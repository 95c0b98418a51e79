package com.norlabex.api.snolist;

import static com.norlabex.api.BrokerFixture.HOST;
import static org.junit.Assert.assertEquals;

import com.norlabex.api.BrokerFixture;
import com.norlabex.api.broker.GtBrokerSession;
import org.junit.Test;

public class GtObjectRepositoryTest
{
	@Test
	public void loadsTheClassDefinitionsFromTheBroker() throws Exception
	{
		String port = BrokerFixture.startBroker();
		GtBrokerSession.loadLibrary();
		GtBrokerSession session = new GtBrokerSession();
		assertEquals(1, session.register(HOST, port, "LOADER"));
		GtObjectRepository repository = new GtObjectRepository(session);
		GtObject orders = repository.load().findObject("GT_ORDERS");

		GtFunction place = orders.findFunction("place");
		assertEquals(4, place.noOfArguments());
		assertEquals("price", place.argumentAt(2).name());
		assertEquals(GtArgumentType.t_float, place.argumentAt(2).getType().getValue());
		assertEquals(1, place.argumentAt(2).getFlag().getValue()); // INOUT
		assertEquals("where", place.argumentAt(3).name());
		assertEquals("TYPE point", place.argumentAt(3).getType().toString());
		assertEquals(GtArgumentType.t_int, place.getReturnValue().getType().getValue());

		GtArgumentType point = orders.getType("point");
		assertEquals(2, point.memberCount());
		assertEquals("TYPE point", orders.getType("points").getContentType().toString());
		assertEquals("/opt/gt/orders", orders.getLocalIDs().getLocalID("linux").getPath());

		assertEquals("count", repository.load("GT_STOCK").functionAt(0).name());
	}
}
