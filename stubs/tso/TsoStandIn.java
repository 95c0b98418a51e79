/*
 * A STAND-IN for the GT_TSO service, which cannot be had here: on the project's pure-Java broker
 * session it registers as GT_TSO and answers each message to its sender with the text it received.
 *
 * Start: java -cp target/classes:target/test-classes tso.TsoStandIn <broker host> <broker port>
 */
package tso;

import com.norlabex.api.broker.GtBrokerMessage;
import com.norlabex.api.broker.IGtBrokerSession;
import com.norlabex.api.brokerComms.adaptor.GtBrokerSession;

public class TsoStandIn
{
	public static void main(String[] args)
	{
		GtBrokerSession session = new GtBrokerSession();
		if (session.register(args[0], args[1], "GT_TSO") == 0)
		{
			System.err.println(session.getStatusMessage());
			System.exit(1);
		}
		System.out.println("GT_TSO registered with oid " + session.getOid());
		GtBrokerMessage message = new GtBrokerMessage();
		while (session.getNextMessage(message, IGtBrokerSession.MESSAGE_BLOCK) > 0)
			session.forwardMessage(message.getFromOid(), message.getBuffer());
	}
}
