/*
 * Wire codes for every packet kind in the board protocol, each sent as one byte equal to the
 * constant's ordinal. Most data kinds form a GET request, a reply and a PUT write.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.FromInteger;
import info.jalralor.binaryserializer.ToInteger;

/**
 * Коды пакетов протокола табло МЕГА; код пакета — порядковый номер константы.
 */
@BinarySerializable(byteCount = 1)
public enum PacketType {
    /**
     * Declaration order defines the codes. SEARCH is 0 and DEVICE_INFO is 1, so inserting,
     * removing or reordering a constant shifts every later code.
     */
    SEARCH,
    DEVICE_INFO,
    GET_DEVICE_INFO,
    GET_NETWORK_SETTINGS,
    NETWORK_SETTINGS,
    PUT_NETWORK_SETTINGS,
    GET_DATETIME_SETTINGS,
    DATETIME_SETTINGS,
    PUT_DATETIME_SETTINGS,
    GET_NVRAM_SETIINGS,
    NVRAM_SETTINGS,
    PUT_NVRAM_SETTINGS,
    GET_NVRAM_CONFIG,
    GET_MODE,
    MODE,
    PUT_MODE,
    GET_PERSISTENT_NUMBER,
    PERSISTENT_NUMBER,
    PUT_PERSISTENT_NUMBER,
    GET_TRANSIENT_NUMBER,
    TRANSIENT_NUMBER,
    PUT_TRANSIENT_NUMBER,
    GET_CONST_NUMBER,
    CONST_NUMBER,
    GET_PERSISTENT_STRING,
    PERSISTENT_STRING,
    PUT_PERSISTENT_STRING,
    GET_TRANSIENT_STRING,
    TRANSIENT_STRING,
    PUT_TRANSIENT_STRING,
    GET_TRANSIENT_SHORT_STRING,
    TRANSIENT_SHORT_STRING,
    PUT_TRANSIENT_SHORT_STRING,
    GET_PERSISTENT_SHORT_STRING,
    PERSISTENT_SHORT_STRING,
    PUT_PERSISTENT_SHORT_STRING,
    GET_CONST_STRING,
    CONST_STRING,
    GET_EE_CONSTANTS,
    EE_CONSTANTS,
    PUT_EE_CONSTANTS,
    ETH_SET_EENUM,
    ETH_ANS_EENUM,
    ETH_ANS_EESTR,
    ETH_USR_GET,
    ETH_USR_DATA,
    TIMER_CONFIG,
    GET_RSBIN,
    SET_RSBIN,
    GET_NVSBIN,
    SET_NVSBIN,
    ANS_NVSBIN,
    ANS_RSBIN;

    @ToInteger
    public int getId() {
        // ordinal() ties the wire code directly to position in the list above.
        return ordinal();
    }

    @FromInteger
    public static PacketType fromId(int id) {
        // Valid ids run from 0 to 52. Any other id throws ArrayIndexOutOfBoundsException.
        return values()[id];
    }
}
