import com.norlabex.api.broker.GtBrokerException;
import com.norlabex.api.so.GtClientRequest;
import com.norlabex.api.so.GtRequestException;
import com.norlabex.api.so.GtServiceSession;

/**
 * An example client: it registers with the broker, asks the service for a greeting and prints
 * the reply.
 * <p>
 * Arguments: broker host, broker port, the service's class, the name to greet, and optionally
 * "-nativeLibrary false" for the pure-Java broker session instead of the native one. A failure
 * prints its reason and ends with status 1.
 */
public class ExampleClient
{
	public static void main(String[] args) throws Exception
	{
		GtServiceSession.setUseNativeLibrary(!(args.length > 5 && args[5].equals("false")));
		try
		{
			GtServiceSession.instance().register(args[0], args[1], "ExampleClient");
			GtClientRequest request = new GtClientRequest(args[2], "greet");
			request.getOutBuffer().writeString(args[3]);
			request.syncRequest();
			System.out.println(request.getInBuffer().readString());
		}
		catch (GtBrokerException | GtRequestException e)
		{
			// The broker session's threads would keep the JVM alive: end it with the reason.
			System.err.println(e);
			System.exit(1);
		}
		GtServiceSession.instance().unregister();
		System.exit(0);
	}
}
