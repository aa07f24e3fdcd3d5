/*
 * Checks the binary layout of the mega packets through BinarySerializer. A parameterized round
 * trip serializes each packet with a fixed MAC and reads it back as the same class. It compares
 * type, MAC and one chosen field, and requires the reserialized bytes to match exactly. Further
 * tests pin the wire format: a seven-byte header of type id and MAC, little-endian numbers,
 * fixed-size arrays padded with -1 or 0, cut windows-1251 strings, nested objects and image packet
 * sizes. They also check the failures for a wrong packet type or short input, and the parsing of
 * MAC addresses and clock times.
 */
package info.jalralor.mega.net;

import static org.junit.jupiter.api.Assertions.*;

import info.jalralor.binaryserializer.BinarySerializer;
import info.jalralor.binaryserializer.PostCreateException;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class PacketSerializationTest {

    /**
     * Set on every round-trip packet before serializing, so the MAC in the header is checked as
     * well.
     */
    static final MacAddress MAC = MacAddress.parse("02:00:00:00:00:0A");

    /**
     * Pairs a packet with a getter whose value must survive the round trip; T ties the getter to
     * the packet's own class.
     */
    static <T extends Packet> Arguments a(T p, Function<T, Object> field) {
        return Arguments.of(p, field);
    }

    static Arguments a(Packet p) {
        // Packets with no field worth checking compare their packet type a second time.
        return a(p, Packet::getPacketType);
    }

    /** Every packet the client sends and every answer it reads. */
    static Stream<Arguments> packets() {
        IpAddress ip = IpAddress.parse("192.168.1.20");
        byte[] one = {1};
        // A full-size constants array with only index 9 set, to -2; that value is read back
        // through getAdminPassword.
        short[] ee = new short[EEConstantsPacket.CONSTANTS_COUNT];
        ee[9] = -2;
        EEConstantsPacket answer = new EEConstantsPacket(ee);
        // Set explicitly so the answer carries EE_CONSTANTS in its header.
        answer.setPacketType(PacketType.EE_CONSTANTS);
        return Stream.of(
                a(new SearchRequestPacket()),
                a(new GetDeviceInfoPacket()),
                a(new DeviceInfoPacket(DeviceType.MEGA_BOARD, "МЕГА-1", "1.0"), p -> p.getType() + p.getName() + p.getFirmwareVersion()),
                a(new GetNetworkSettingsPacket()),
                a(new PutNetworkSettingsPacket(ip, ip, ip)),
                a(new NetworkSettingsPacket(ip, ip, ip), p -> p.getAddress()),
                a(new GetNvramSettingsPacket()),
                a(new PutNvramSettingsPacket(70)),
                a(new NvramSettingsPacket(70), NvramSettingsPacket::getBrightness),
                a(new GetDatetimeSettingsPacket()),
                a(new PutDateTimeSettings()),
                a(new DateTimeSettingsPacket(-5), DateTimeSettingsPacket::getStamp),
                a(new GetModePacket()),
                a(new PutModePacket(3)),
                a(new ModePacket(3), ModePacket::getOldMode),
                a(new GetPersistentNumberPacket(new short[] {4, 300})),
                a(new PutPersistentNumberPacket(new short[] {4}, new int[] {-70000})),
                a(new PersistentNumberPacket(new short[] {4}, new int[] {-70000}), PersistentNumberPacket::getValues),
                a(new GetTransientNumberPacket(new short[] {4})),
                a(new PutTransientNumberPacket(new short[] {4}, new int[] {9})),
                a(new TransientNumberPacket(new short[] {4}, new int[] {9}), PersistentNumberPacket::getValues),
                a(new GetCNumberPacket(new short[] {0})),
                a(new CNumberPacket(new short[] {0}, new int[] {1234}), PersistentNumberPacket::getValues),
                a(new GetEEConstantsPacket(new short[] {8})),
                a(new PutEEConstantsPacket(ee)),
                a(answer, EEConstantsPacket::getAdminPassword),
                a(new PutEENumberPacket(new short[] {9}, new int[] {4321})),
                a(new EENumberPacket(new short[] {9}, new int[] {4321}), EENumberPacket::getIndexes),
                a(new GetPersistentStringPacket((byte) 0)),
                a(new PutPersistentStringPacket((byte) 1, (byte) 2, "Бегущая строка")),
                a(new PersistentStringPacket((byte) 1, (byte) 2, "Бегущая строка"), p -> p.getIdx() + p.getProfile() + p.getString()),
                a(new GetTransientStringPacket(one)),
                a(new PutTransientStringPacket(one, one, new String[] {"USD"})),
                a(new TransientStringPacket(one, one, new String[] {"USD"}), p -> p.getStrings()[0] + p.getProfile()[0]),
                a(new GetTransientShortStringPacket(one)),
                a(new PutTransientShortStringPacket(one, one, new String[] {"12.3"})),
                a(new TransientShortStringPacket(one, one, new String[] {"12.3"}), p -> p.getStrings()[0]),
                a(new GetPersistentShortStringPacket(one)),
                a(new PutPersistentShortStringPacket(one, one, new String[] {"EUR"})),
                a(new PersistentShortStringPacket(one, one, new String[] {"EUR"}), p -> p.getStrings()[0]),
                a(new GetCStrPacket(one)),
                a(new CStrPacket(one, one, new String[] {"const"}), p -> p.getStrings()[0]),
                a(new GetUserDataPacket(2048)),
                a(new UserDataPacket(1024, 5, Arrays.copyOf("<xml".getBytes(), 1024)), p -> p.getSize() + new String(p.getData(), 0, 4)));
    }

    @ParameterizedTest
    @MethodSource("packets")
    void roundTrip(Packet p, Function<Packet, Object> field) {
        p.setMacAddress(MAC);
        byte[] bytes = BinarySerializer.serialize(p);
        Packet back = BinarySerializer.deserialize(bytes, p.getClass());
        assertEquals(p.getPacketType(), back.getPacketType());
        assertEquals(MAC, back.getMacAddress());
        // Wrapping in an Object array lets deepToString compare arrays and plain values with one
        // assertion.
        assertEquals(Arrays.deepToString(new Object[] {field.apply(p)}), Arrays.deepToString(new Object[] {field.apply(back)}));
        // Reserializing must give the same bytes, which checks every byte and not only the
        // compared field.
        assertArrayEquals(bytes, BinarySerializer.serialize(back));
    }

    @Test
    void headerAndLittleEndianBody() {
        // 0x12345678 makes the byte order easy to see: after the type id and six MAC bytes, the
        // body must be 78 56 34 12, least significant byte first.
        DateTimeSettingsPacket p = new DateTimeSettingsPacket(0x12345678);
        p.setMacAddress(MacAddress.parse("01:02:03:04:05:FE"));
        assertArrayEquals(new byte[] {(byte) PacketType.DATETIME_SETTINGS.getId(), 1, 2, 3, 4, 5, (byte) 0xFE, 0x78, 0x56, 0x34, 0x12},
                BinarySerializer.serialize(p));
    }

    @Test
    void fixedCountsAndStrings() {
        // One index in a request whose index array is fixed at 128 shorts: 7 + 2 * 128 = 263
        // bytes.
        byte[] idx = BinarySerializer.serialize(new GetPersistentNumberPacket(new short[] {0x0102}));
        assertEquals(7 + 2 * 128, idx.length);
        // Bytes 7 to 10 hold the index as 2, 1 (0x0102 little-endian), then the next unused slot
        // as -1, -1.
        assertArrayEquals(new byte[] {2, 1, -1, -1}, Arrays.copyOfRange(idx, 7, 11));

        // Two 4-byte fields follow the header, so the data starts at 7 + 8 = 15 and is padded with
        // zeros to 1024 bytes.
        byte[] user = BinarySerializer.serialize(new UserDataPacket(0, 2, new byte[] {5, 6}));
        assertEquals(7 + 8 + 1024, user.length);
        assertArrayEquals(new byte[] {5, 6, 0, 0}, Arrays.copyOfRange(user, 15, 19));

        // Fifty characters against a 32-byte name field, with one byte per character.
        String longName = "Табло".repeat(10);
        byte[] info = BinarySerializer.serialize(new DeviceInfoPacket(DeviceType.MEGA_BOARD, longName, "1\0.2"));
        // 7 header bytes + 1 type byte + 32 name bytes + 16 version bytes = 56.
        assertEquals(7 + 1 + 32 + 16, info.length);
        // The name starts at byte 8 and is encoded as windows-1251, one byte per letter.
        assertArrayEquals("Табл".getBytes(Charset.forName("windows-1251")), Arrays.copyOfRange(info, 8, 12));
        // Pins the first byte itself, so the check does not rest only on the Charset lookup.
        assertEquals((byte) 0xD2, info[8]);
        DeviceInfoPacket back = BinarySerializer.deserialize(info, DeviceInfoPacket.class);
        assertEquals(longName.substring(0, 32), back.getName());
        // The embedded NUL ends the version string on reading, so "1\0.2" reads back as "1".
        assertEquals("1", back.getFirmwareVersion());
    }

    @Test
    void nestedObjects() {
        // Built with the RUNNING state value, which isRunning must report after the round trip.
        TimerConfig t = new TimerConfig(100, 0, 6000, (short) 3, TimerState.RUNNING.getValue(), (byte) 1);
        TimerConfigPacket timers = BinarySerializer.deserialize(
                BinarySerializer.serialize(new TimerConfigPacket(new short[] {5}, new TimerConfig[] {t})), TimerConfigPacket.class);
        assertEquals(5, timers.getIndexes()[0]);
        // The index array has fixed length: the unused second slot reads back as -1 and its config
        // as zero.
        assertEquals(-1, timers.getIndexes()[1]);
        TimerConfig c = timers.getConfigs()[0];
        assertTrue(c.isRunning());
        assertEquals("100 6000 3 1", c.getCurrentValue() + " " + c.getStopValue() + " " + c.getFlags() + " " + c.getFields());
        assertEquals(0, timers.getConfigs()[1].getStopValue());

        byte[] net = BinarySerializer.serialize(new NetworkSettingsPacket(IpAddress.parse("10.0.0.200"),
                IpAddress.parse("255.255.255.0"), IpAddress.parse("10.0.0.1:99")));
        // Three 4-byte addresses after the header: 7 + 12 = 19; the gateway's port 99 is not
        // written, so it reads back without it.
        assertEquals(7 + 12, net.length);
        NetworkSettingsPacket n = BinarySerializer.deserialize(net, NetworkSettingsPacket.class);
        assertEquals("10.0.0.200 255.255.255.0 10.0.0.1", n.getAddress() + " " + n.getMask() + " " + n.getGateway());
    }

    @Test
    void imagePacketsKeepTheirLayoutAndReturnOnlyValidImages() {
        byte[] idx = new byte[10];
        for (int i = 0; i < idx.length; i++)
            idx[i] = (byte) i;
        // Ten references to one shared one-byte image.
        List<byte[]> images = Collections.nCopies(10, new byte[] {7});
        PutImagePacketShort put = new PutImagePacketShort(idx, images);
        byte[] bytes = BinarySerializer.serialize(put);
        // Expected size 7 + 32 + 32 + 32 * 32 = 1095 bytes for the ten indexes and ten one-byte
        // images.
        assertEquals(7 + 32 + 32 + 32 * 32, bytes.length);
        ImagePacketShort back = BinarySerializer.deserialize(bytes, ImagePacketShort.class);
        // Read back as ImagePacketShort, the bytes keep the SET_RSBIN type written by the Put
        // packet, while a newly built ImagePacketShort reports ANS_RSBIN.
        assertEquals(PacketType.SET_RSBIN, back.getPacketType());
        // One image per index given: ten here, and two for the NV variant built from two indexes.
        assertEquals(10, back.getImages().size());
        assertEquals(7, back.getImages().get(9)[0]);
        assertEquals(PacketType.ANS_RSBIN, new ImagePacketShort(idx, images).getPacketType());
        assertEquals(2, new ImagePacketNVShort(new byte[] {3, 4}, images.subList(0, 2)).getImages().size());
    }

    @Test
    void wrongTypeOrTooFewBytesFail() {
        // Bytes of one packet type read as another class; the mismatch must surface as described
        // in assertWrongType.
        assertWrongType(new TransientNumberPacket(new short[] {1}, new int[] {1}), PersistentNumberPacket.class);
        assertWrongType(new PutModePacket(1), ModePacket.class);
        assertWrongType(new CStrPacket(new byte[0], new byte[0], new String[0]), TransientStringPacket.class);
        // Dropping the last byte of a valid ModePacket must raise IllegalArgumentException.
        byte[] mode = BinarySerializer.serialize(new ModePacket(1));
        assertThrows(IllegalArgumentException.class,
                () -> BinarySerializer.deserialize(Arrays.copyOf(mode, mode.length - 1), ModePacket.class));
    }

    static void assertWrongType(Packet p, Class<? extends Packet> as) {
        // The InvalidPacketException is expected as the cause of a PostCreateException, not thrown
        // directly.
        PostCreateException e = assertThrows(PostCreateException.class, () -> BinarySerializer.deserialize(BinarySerializer.serialize(p), as));
        assertInstanceOf(InvalidPacketException.class, e.getCause());
    }

    @Test
    void macAddressAndTime() {
        // Lower-case input prints in upper case, and both spellings give equal addresses.
        assertEquals("0A:1B:00:FF:20:C3", MacAddress.parse("0a:1b:00:ff:20:c3").toString());
        assertEquals(MacAddress.parse("0A:1B:00:FF:20:C3"), MacAddress.parse("0a:1b:00:ff:20:c3"));
        // Five groups, dash separators and a non-hex digit are each refused.
        for (String bad : new String[] {"0A:1B:00:FF:20", "0A-1B-00-FF-20-C3", "0G:1B:00:FF:20:C3"})
            assertThrows(IllegalArgumentException.class, () -> MacAddress.parse(bad), bad);

        // parseTime gives seconds since midnight: 9:05 is 9 * 3600 + 5 * 60 = 32700.
        assertEquals(9 * 3600 + 5 * 60, TimeParser.parseTime("9:05"));
        // Surrounding spaces are trimmed, and 23:59:59 gives 86399, the last second of the day.
        assertEquals(86399, TimeParser.parseTime(" 23:59:59 "));
        // Hour 24, minute or second 60, a one-digit minute, words, empty text and null are each
        // refused.
        for (String bad : new String[] {"24:00", "12:60", "12:00:60", "12:5", "noon", "", null})
            assertThrows(IllegalArgumentException.class, () -> TimeParser.parseTime(bad), bad);
    }
}
