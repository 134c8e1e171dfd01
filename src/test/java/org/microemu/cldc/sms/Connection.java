package org.microemu.cldc.sms;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Test-only sms:// connection, found by MicroEmulator's Connector under this name. Unpaid, as the
 * host without SMS, unless a test sets paid; then it takes the unlock message.
 */
public class Connection implements ConnectionImplementation, MessageConnection
{
    public static boolean paid;
    public static String sent;

    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException
    {
        if (!paid)
        {
            throw new ConnectionNotFoundException(name);
        }
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type)
    {
        return new TextMessage()
        {
            public void setPayloadText(String data)
            {
                sent = address + " " + data;
            }
        };
    }

    public void send(Message message)
    {
    }

    public void close()
    {
    }
}
