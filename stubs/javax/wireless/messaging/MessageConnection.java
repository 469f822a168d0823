// Stand-in for the JSR-120 (Wireless Messaging API) type javax.wireless.messaging.MessageConnection:
// only the members the game calls. The implementation lives in dexwtsbsdx (SmsConnection).
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	/** Message type for newMessage: a text message. */
	String TEXT_MESSAGE = "text";

	/** Creates an empty message of the given type, addressed to this connection's address. */
	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
