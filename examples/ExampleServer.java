import com.norlabex.api.common.xdr.GtXDRException;
import com.norlabex.api.so.GtDynamicImplementation;
import com.norlabex.api.so.GtServerRequest;
import com.norlabex.api.so.GtServiceSession;

/**
 * An example service object: it answers "greet" with a greeting for the name it is sent and
 * reports any other operation as an error.
 * <p>
 * Arguments: broker host, broker port, class to register as, then GtServiceSession's own options
 * (-tiedSession, -threadPool n, -nativeLibrary false, ...).
 */
public class ExampleServer extends GtDynamicImplementation
{
	public ExampleServer()
	{
		super("ExampleServer");
	}

	public GtDynamicImplementation create()
	{
		return new ExampleServer();
	}

	public void invoke(GtServerRequest request)
	{
		try
		{
			if (request.getOperationName().equals("greet"))
				request.getOutBuffer().writeString("Hello, " + request.getInBuffer().readString()
						+ ", from " + Thread.currentThread().getName());
			else
				request.error("unknown operation " + request.getOperationName());
			request.reply();
		}
		catch (Exception e)
		{
			System.err.println("Request failed: " + e);
		}
	}

	public static void main(String[] args) throws Exception
	{
		GtServiceSession session = new GtServiceSession(args);
		session.register(args[0], args[1], args[2]);
		session.registerServer(new ExampleServer());
		System.out.println("Serving as " + args[2] + " with oid " + session.getOid());
		session.dispatch();
	}
}
