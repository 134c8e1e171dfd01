/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: only the members
 * FightCanvas.sendUnlockSms calls. The phone supplies the real API; MicroEmulator has no sms://
 * connection, so Connector.open fails before any of these is used.
 */
package javax.wireless.messaging;

public interface Message
{
}
