/*
 * Runs the code generator on examples/shapes.def and compiles the generated holders, stub and
 * server together with a hand-written implementation and caller. The implementation then runs as
 * its own JVM behind a broker, and this JVM calls it through the stub, so the generated
 * marshalling is checked in both directions. A second test feeds malformed definitions and expects
 * a ParseException with the exact line and column of the bad token, and no stub written.
 */
package com.norlabex.api.codeGen;

import static com.norlabex.api.BrokerFixture.HOST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.norlabex.api.BrokerFixture;
import com.norlabex.api.so.GtServiceSession;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Callable;
import javax.tools.ToolProvider;
import org.junit.AfterClass;
import org.junit.Test;

public class JCodeGenTest
{
	/**
	 * Holds both generated and hand-written sources; each test creates it, because write needs it
	 * to exist.
	 */
	private static final File FOLDER = new File("target/generated-shapes");

	/** An implementation of the generated server, started as a service of its own. */
	private static final String IMPLEMENTATION = "package shapes;\n"
			+ "import com.norlabex.api.so.*;\n"
			+ "public class ShapesImpl extends ShapesServer {\n"
			+ "  public ShapesImpl() { super(\"shapes\"); }\n"
			+ "  public GtDynamicImplementation create() { return new ShapesImpl(); }\n"
			+ "  public int move(PointHolder from, GtIntHolder steps, GtFloatHolder distance) {\n"
			+ "    steps.setValue(steps.getValue() * 2);\n"
			+ "    distance.setValue(from.x * 0.5f);\n"
			+ "    return from.x + from.y;\n"
			+ "  }\n"
			+ "  public void names(PointsHolder points, GtStringHolder joined) {\n"
			+ "    String text = \"\";\n"
			+ "    for (PointHolder point : points.value) text += point.label;\n"
			+ "    joined.setValue(text);\n"
			+ "  }\n"
			+ "  public static void main(String[] args) throws Exception {\n"
			+ "    GtServiceSession session = new GtServiceSession(new String[] {\"-nativeLibrary\", \"false\"});\n"
			+ "    session.register(args[0], args[1], \"SHAPES\");\n"
			+ "    session.registerServer(new ShapesImpl());\n"
			+ "    System.out.println(\"Serving\");\n"
			+ "    session.dispatch();\n"
			+ "  }\n"
			+ "}\n";

	/** Calls each generated function through the generated stub. */
	private static final String CALLS = "package shapes;\n"
			+ "import com.norlabex.api.so.*;\n"
			+ "public class ShapesCalls implements java.util.concurrent.Callable<String> {\n"
			+ "  public String call() throws Exception {\n"
			+ "    ShapesStub stub = new ShapesStub(\"SHAPES\");\n"
			+ "    PointHolder a = new PointHolder(); a.x = 3; a.y = 4; a.label = \"a\";\n"
			+ "    PointHolder b = new PointHolder(); b.label = \"b\";\n"
			+ "    GtIntHolder steps = new GtIntHolder(5);\n"
			+ "    GtFloatHolder distance = new GtFloatHolder();\n"
			+ "    int sum = stub.move(a, steps, distance);\n"
			+ "    PointsHolder points = new PointsHolder(); points.value.add(a); points.value.add(b);\n"
			+ "    GtStringHolder joined = new GtStringHolder();\n"
			+ "    stub.names(points, joined);\n"
			+ "    return sum + \" \" + steps.getValue() + \" \" + distance.getValue() + \" \" + joined.getValue();\n"
			+ "  }\n"
			+ "}\n";

	/**
	 * Stops the broker and the server JVM that the stub test started.
	 */
	@AfterClass
	public static void stopServer()
	{
		BrokerFixture.stopAll();
	}

	/**
	 * Writes text to a file in FOLDER, replacing any file of that name, and returns the file so a
	 * caller can pass its path on.
	 */
	private static File write(String name, String text) throws IOException
	{
		File file = new File(FOLDER, name);
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	/**
	 * The unchecked cast is the Callable<String> made from the class loaded by name.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void theGeneratedStubCallsTheGeneratedServer() throws Exception
	{
		FOLDER.mkdirs();
		// The fourth argument, shapes, matches the package declared by the two hand-written
		// sources compiled beside the generated ones.
		JCodeGen.generate(new String[] {"examples/shapes.def", "Shapes", FOLDER.getPath(), "shapes"});
		write("ShapesImpl.java", IMPLEMENTATION);
		write("ShapesCalls.java", CALLS);
		// Into the test classes, so that this JVM and the server's find them.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-cp", System.getProperty("java.class.path"), "-d", "target/test-classes",
				"target/generated-shapes/PointHolder.java", "target/generated-shapes/PointsHolder.java",
				"target/generated-shapes/ShapesStub.java", "target/generated-shapes/ShapesServer.java",
				"target/generated-shapes/ShapesImpl.java", "target/generated-shapes/ShapesCalls.java"));

		// Started here, not once per class, because the parse test needs no broker.
		String port = BrokerFixture.startBroker();
		// Waits for Serving, which the implementation prints only after it has registered its
		// server.
		BrokerFixture.startJava("Serving", "shapes.ShapesImpl", HOST, port);
		// Must be set before instance() creates the singleton, so this client uses the same
		// non-native session as the server.
		GtServiceSession.setUseNativeLibrary(false);
		GtServiceSession.instance().register(HOST, port, "SHAPES_CLIENT");
		// Loaded by name because it was compiled only at run time. Expected answer: sum 3+4=7,
		// steps 5*2=10, distance 3*0.5=1.5, and labels joined as ab.
		Callable<String> calls = (Callable<String>) Class.forName("shapes.ShapesCalls").newInstance();
		// move: in TYPE, inout int, out float, int return; names: in LIST, out String.
		assertEquals("7 10 1.5 ab", calls.call());
	}

	@Test
	public void aMisplacedTokenOrAnUndefinedTypeFailsWithItsPlace() throws Exception
	{
		FOLDER.mkdirs();
		String[][] cases = {
			{"DEFINE TYPE Point { INTEGER x INTEGER y }", "line 1, column 31: found \"INTEGER\", expected \",\" or \"}\""},
			{"@GT_FUNCTIONS\n1 f ( IN Point p )", "line 2, column 10: found \"Point\", expected a TYPE or LIST defined above"},
		};
		for (String[] definition : cases)
		{
			try
			{
				// Only three arguments here; the package argument is optional, at least when
				// parsing fails.
				JCodeGen.generate(new String[] {write("bad.def", definition[0]).getPath(), "Bad", FOLDER.getPath()});
				fail(definition[0]);
			}
			catch (JCodeGen.ParseException e)
			{
				assertEquals(definition[1], e.getMessage());
			}
		}
		// The failed parses must leave no generated stub behind.
		assertFalse(new File(FOLDER, "BadStub.java").exists());
	}
}
