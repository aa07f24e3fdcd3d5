/*
 * Callback handed a received packet of a chosen Packet subclass.
 */
package info.jalralor.mega.net.handlers;

import info.jalralor.mega.net.Packet;

public interface OnReceive<T extends Packet> {
    void onReceive(T packet);
}
