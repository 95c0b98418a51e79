/*
 * Turns class definitions into GtObject models, whether loaded from a broker session or set as
 * text. The models give functions, arguments with type and direction, struct and list types, and
 * local IDs per platform. The tests check that definition text is returned exactly as set, and
 * that cloned nested types and values survive marshalling. They also pass a function's argument
 * buffer from caller to server and back, each side writing only its own directions.
 */
package com.norlabex.api.snolist;

import static com.norlabex.api.BrokerFixture.HOST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.norlabex.api.BrokerFixture;
import com.norlabex.api.broker.GtBrokerSession;
import org.junit.Test;

public class GtObjectRepositoryTest
{
	@Test
	public void loadsTheClassDefinitionsFromTheBroker() throws Exception
	{
		String port = BrokerFixture.startBroker();
		// Called before the broker-level session is built; it is a different class from the
		// adaptor's session.
		GtBrokerSession.loadLibrary();
		GtBrokerSession session = new GtBrokerSession();
		assertEquals(1, session.register(HOST, port, "LOADER"));
		GtObjectRepository repository = new GtObjectRepository(session);
		// load() fetches every class definition through the registered session.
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
		// Local IDs map a platform name to a path.
		assertEquals("/opt/gt/orders", orders.getLocalIDs().getLocalID("linux").getPath());

		// load with a class name fetches just that class.
		assertEquals("count", repository.load("GT_STOCK").functionAt(0).name());
	}

	/**
	 * One class. Function entries are split by semicolons, and each argument is written as type,
	 * name and direction. The struct entry becomes argument pt of TYPE point, and char becomes
	 * t_string. TYPES and LISTS name their parts, and an empty line ends the class.
	 */
	private static final String DEFINITION = "CLASS: X\n"
			+ "FUNCTIONS: 1,f,evt_f,2,int a IN,char b OUT,float c INOUT,struct p IN point pt;2,g,evt_g,1,list ps IN points\n"
			+ "TYPES: point,int x,int y\n"
			+ "LISTS: points,point\n"
			+ "LOCAL_IDS: /opt/x,linux\n"
			+ "\n";

	/**
	 * Each call uses a new repository, so the client and server objects hold separate argument
	 * values.
	 */
	private static GtObject define() throws Exception
	{
		GtObjectRepository repository = new GtObjectRepository();
		repository.setObjectDefinitions(DEFINITION.getBytes());
		return repository.findObject("X");
	}

	@Test
	public void aDefinitionTextSetIsGotBackTheSame() throws Exception
	{
		GtObjectRepository repository = new GtObjectRepository();
		repository.setObjectDefinitions(DEFINITION.getBytes());
		// getObjectDefinitions with a class name rebuilds that class's text exactly. With no name
		// it gives every class, and setting that text again changes nothing.
		assertEquals(DEFINITION, new String(repository.getObjectDefinitions("X")));
		repository.setObjectDefinitions(repository.getObjectDefinitions());
		assertEquals(DEFINITION, new String(repository.getObjectDefinitions()));
		String two = DEFINITION + "CLASS: Z\nLOCAL_IDS: /opt/z,linux\n\n";
		repository.setObjectDefinitions(two.getBytes());
		assertEquals(two, new String(repository.getObjectDefinitions()));
		// A class without TYPES gives null for an unknown type, while an unknown class throws.
		assertNull(repository.findObject("Z").getType("point"));

		GtObject x = repository.findObject("X");
		GtFunction f = x.findFunction("f");
		assertEquals(4, f.noOfArguments());
		assertEquals(GtArgumentType.t_string, f.argumentAt(1).getType().getValue());
		assertEquals(2, f.argumentAt(1).getFlag().getValue()); // OUT
		assertEquals("pt", f.argumentAt(3).name());
		assertEquals("TYPE point", f.argumentAt(3).getType().toString());
		assertEquals("LIST points", x.findFunction("g").argumentAt(0).getType().toString());
		assertEquals("TYPE point", x.getType("points").getContentType().toString());
		assertEquals(2, x.getType("point").memberCount());
		assertEquals("/opt/x", x.getLocalIDs().getLocalID("linux").getPath());
		try
		{
			repository.findObject("Y");
			fail("Y is not defined");
		}
		catch (GtNotFoundException e)
		{
		}
	}

	@Test
	public void aClonedTypeOrValueKeepsItsNestedStructsAndLists() throws Exception
	{
		// Builds line, a struct holding the point struct and the points list; the clone's members
		// must still report their own member and content type.
		GtArgumentType point = new GtArgumentType(GtArgumentType.t_struct, "point");
		point.addMember(new GtArgumentType(GtArgumentType.t_int, "x"));
		GtArgumentType points = new GtArgumentType(GtArgumentType.t_list, "points");
		points.setContentType(point);
		GtArgumentType line = new GtArgumentType(GtArgumentType.t_struct, "line");
		line.addMember(point);
		line.addMember(points);
		GtArgumentType copy = (GtArgumentType) line.clone();
		assertEquals(1, copy.memberType(0).memberCount());
		assertEquals("TYPE point", copy.memberType(1).getContentType().toString());

		GtArgumentValue route = new GtArgumentValue();
		// A list of one point whose only member is the int 7. The clone is what is written, so it
		// must carry the nested values.
		route.insertList(new GtArgumentValue[] {new GtArgumentValue(point, new GtArgumentValue[] {
				new GtArgumentValue(new GtArgumentType(GtArgumentType.t_int), 7)})}, points);
		GtMarshalOutBuffer out = new GtMarshalOutBuffer();
		((GtArgumentValue) route.clone()).writeValue(out);
		// Reading needs the list type up front; the null contents are filled by readValue.
		GtArgumentValue read = new GtArgumentValue(points, null);
		read.readValue(new GtMarshalInBuffer(out.buffer()));
		assertEquals(7, read.extractList(points)[0].extractStruct(point)[0].extractInt());
	}

	@Test
	public void functionBuffersCarryTheArgumentsOfEachDirection() throws Exception
	{
		GtObject client = define();
		GtFunction call = client.findFunction("f");
		call.getFunctionArgument("a").insertInt(5);
		call.getFunctionArgument("c").insertFloat(1.5f);
		GtArgumentType point = client.getType("point");
		call.getFunctionArgument("pt").insertStruct(new GtArgumentValue[] {
				new GtArgumentValue(new GtArgumentType(GtArgumentType.t_int), 3),
				new GtArgumentValue(new GtArgumentType(GtArgumentType.t_int), 4)}, point);

		// The caller writes as CLIENT (in and inout), which the server reads as SERVER.
		GtObject server = define();
		// The client buffer carries a, c and pt. setFunctionBuffer reads it into the server's f
		// and returns that function.
		GtFunction served = server.setFunctionBuffer(client.getFunctionBuffer("f", GtServiceMode.CLIENT), GtServiceMode.SERVER);
		assertEquals(5, served.getFunctionArgument("a").extractInt());
		assertEquals(1.5f, served.getFunctionArgument("c").extractFloat(), 0);
		assertEquals(4, served.getFunctionArgument("pt").extractStruct(point)[1].extractInt());

		// The server writes as SERVER (the return value, inout and out), which the caller reads as CLIENT.
		served.getReturnValue().insertInt(9);
		served.getFunctionArgument("b").insertString("done");
		served.getFunctionArgument("c").insertFloat(2.5f);
		GtFunction answered = client.setFunctionBuffer(server.getFunctionBuffer("f", GtServiceMode.SERVER), GtServiceMode.CLIENT);
		assertEquals(9, answered.getReturnValue().extractInt());
		assertEquals("done", answered.getFunctionArgument("b").extractString());
		assertEquals(2.5f, answered.getFunctionArgument("c").extractFloat(), 0);
		try
		{
			// An unknown function name throws rather than giving an empty buffer.
			client.getFunctionBuffer("h", GtServiceMode.CLIENT);
			fail("X has no function h");
		}
		catch (GtNotFoundException e)
		{
		}
	}
}
