/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: a text message,
 * with only the member FightCanvas.sendUnlockSms calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message
{
    void setPayloadText(String data);
}
