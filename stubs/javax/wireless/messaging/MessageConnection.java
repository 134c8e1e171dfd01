/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: the connection
 * Connector.open returns for sms:// addresses, with only the members FightCanvas.sendUnlockSms
 * calls. Nothing here opens one; the host does, and MicroEmulator has none.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
