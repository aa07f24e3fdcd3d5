/*
 * Builds a date-time settings packet stamped with the local time at construction, then types it
 * PUT_DATETIME_SETTINGS.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;

import java.util.GregorianCalendar;

@BinarySerializable
class PutDateTimeSettings extends DateTimeSettingsPacket{
    PutDateTimeSettings ( ) {
        super(DateTimeSettingsPacket.convertCalendarToStamp(new GregorianCalendar()));
        setPacketType(PacketType.PUT_DATETIME_SETTINGS);
    }




}
