/*
 * Tests the singleton Client against a BoardStandIn that the class starts once on localhost. The
 * mega.search system property names that BoardStandIn as the search target. Request tests go
 * through get, which turns the client's answer and error callbacks into a CompletableFuture, waits
 * up to five seconds and requires the answer handler to run on the JavaFX application thread. Set
 * calls are followed by get calls whose answers must carry the written values. One test sends four
 * requests without waiting, to check the order in which their handlers run.
 */
package info.jalralor.mega.net;

import static org.junit.jupiter.api.Assertions.*;

import info.jalralor.FxTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import javafx.application.Platform;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClientTest {

    /**
     * Board 1 answers here and the search test expects board 2 on PORT + 1; the timeout test
     * expects no answer on PORT + 9.
     */
    static final int PORT = 41000;
    /**
     * 1100 bytes runs past offset 1024, so userDataOfFirstBoard can read a partial second block of
     * 1100 - 1024 = 76 bytes.
     */
    static final byte[] USER_DATA = new byte[1100];
    static final Client client = Client.getInstance();
    static BoardStandIn standIn;
    static DeviceId board;

    @BeforeAll
    static void start() throws Exception {
        FxTestSupport.run(() -> { }); // starts the JavaFX toolkit
        // Byte i holds i cut to a byte (256 wraps to 0), so every offset has a known value to
        // compare against.
        for (int i = 0; i < USER_DATA.length; i++)
            USER_DATA[i] = (byte) i;
        // Two boards, both given USER_DATA; the returned object is closed in stop.
        standIn = BoardStandIn.start(PORT, 2, USER_DATA);
        // Set once before any test runs a search, as host:port in the text form IpAddress.parse
        // accepts.
        System.setProperty("mega.search", "127.0.0.1:" + PORT);
        // Built by hand with the address, MAC and name the search is expected to report, so
        // request tests do not depend on the search test running first.
        board = new DeviceId(DeviceType.MEGA_BOARD, IpAddress.parse("127.0.0.1:" + PORT), standIn.macAddress(0), "МЕГА-1");
    }

    @AfterAll
    static void stop() {
        standIn.close();
    }

    /** Runs a client call and returns its answer; fails on an error or an answer off the FX thread. */
    static <T extends Packet> T get(BiConsumer<Client.OnReceive<T>, Client.OnError> call) throws Exception {
        // A handler that runs off the FX thread completes with null, which assertNotNull then
        // reports; an error callback completes exceptionally, so answer.get rethrows it inside an
        // ExecutionException.
        CompletableFuture<T> answer = new CompletableFuture<>();
        call.accept(p -> answer.complete(Platform.isFxApplicationThread() ? p : null),
                (code, message) -> answer.completeExceptionally(new AssertionError(code + ": " + message)));
        // A lost answer ends as a TimeoutException after five seconds instead of hanging the run.
        T packet = answer.get(5, TimeUnit.SECONDS);
        assertNotNull(packet, "answer on the FX thread");
        return packet;
    }

    @Test
    void searchFindsBothBoards() throws Exception {
        List<String> found = new ArrayList<>();
        CompletableFuture<Void> done = new CompletableFuture<>();
        // Each found packet becomes "name mac address"; the error handler is null, and the third
        // callback completes done, which the test waits on.
        client.search(DeviceType.MEGA_BOARD, p -> found.add(p.getName() + " " + p.getMacAddress() + " " + p.getIpAddress()),
                null, () -> done.complete(null));
        done.get(5, TimeUnit.SECONDS);
        // A null comparator sorts by natural String order, so the result does not depend on which
        // board answers first.
        found.sort(null);
        assertEquals(List.of("МЕГА-1 " + standIn.macAddress(0) + " 127.0.0.1:" + PORT,
                "МЕГА-2 " + standIn.macAddress(1) + " 127.0.0.1:" + (PORT + 1)), found);
    }

    @Test
    void valuesWrittenReadBack() throws Exception {
        DeviceId d = board;
        // Passed as the index array, and in setTransientShortString also as the second array.
        byte[] i2 = {2};
        get((h, e) -> client.setPersistentNumber(d, new short[] {5, 200}, new int[] {123456, -7}, h, e));
        // Indexes are asked in the reverse of the write order, so the answer must follow the
        // request: {200, 5} gives {-7, 123456}; only the first two slots are compared.
        PersistentNumberPacket pn = get((h, e) -> client.getPersistentNumber(d, new short[] {200, 5}, h, e));
        assertArrayEquals(new int[] {-7, 123456}, Arrays.copyOf(pn.getValues(), 2));
        get((h, e) -> client.setTransientNumber(d, new short[] {5}, new int[] {42}, h, e));
        TransientNumberPacket tn = get((h, e) -> client.getTransientNumber(d, new short[] {5}, h, e));
        assertEquals(42, tn.getValues()[0]);

        get((h, e) -> client.setTransientString(d, i2, new byte[] {3}, new String[] {"Курс USD"}, h, e));
        TransientStringPacket ts = get((h, e) -> client.getTransientString(d, i2, h, e));
        // String and profile are joined so one assertion checks both; profile 3 was written with
        // the string.
        assertEquals("Курс USD 3", ts.getStrings()[0] + " " + ts.getProfile()[0]);
        get((h, e) -> client.setPersistentString(d, (byte) 1, (byte) 4, "Бегущая строка", h, e));
        PersistentStringPacket ps = get((h, e) -> client.getPersistentString(d, (byte) 1, h, e));
        assertEquals("Бегущая строка 4", ps.getString() + " " + ps.getProfile());
        get((h, e) -> client.setTransientShortString(d, i2, i2, new String[] {"12.34"}, h, e));
        TransientShortStringPacket ss = get((h, e) -> client.getTransientShortString(d, i2, h, e));
        assertEquals("12.34", ss.getStrings()[0]);

        get((h, e) -> client.setEEConstants(d, new short[] {9}, new int[] {4321}, h, e));
        EEConstantsPacket ee = get((h, e) -> client.getEEConstants(d, new short[] {9}, h, e));
        // A partial read answers with the index list asked for, and writing 4321 at index 9 makes
        // getAdminPassword return it.
        assertArrayEquals(new short[] {9}, ee.index);
        assertEquals(4321, ee.getAdminPassword());
        // The answer packet is reused as the next write with only the user password changed, then
        // a full read checks both passwords together.
        ee.setUserPassword((short) 1111);
        get((h, e) -> client.setEEConstants(d, ee, h, e));
        EEConstantsPacket all = get((h, e) -> client.getEEConstants(d, h, e));
        assertEquals(1111 + " " + 4321, all.getUserPassword() + " " + all.getAdminPassword());

        get((h, e) -> client.setMode(d, 3, h, e));
        // The explicit type argument fixes T, since a lambda alone gives no target type for a
        // chained call.
        assertEquals(3, ClientTest.<ModePacket>get((h, e) -> client.getMode(d, h, e)).getOldMode());
        get((h, e) -> client.setNvramSettings(d, 77, h, e));
        assertEquals(77, ClientTest.<NvramSettingsPacket>get((h, e) -> client.getNvramSettings(d, h, e)).getBrightness());
        get((h, e) -> client.setNetworkSettings(d, IpAddress.parse("10.0.0.5"), IpAddress.parse("255.255.255.0"),
                IpAddress.parse("10.0.0.1"), h, e));
        NetworkSettingsPacket n = get((h, e) -> client.getNetworkSettings(d, h, e));
        assertEquals("10.0.0.5 255.255.255.0 10.0.0.1", n.getAddress() + " " + n.getMask() + " " + n.getGateway());

        get((h, e) -> client.synchronizeDateTime(d, h, e));
        int stamp = ClientTest.<DateTimeSettingsPacket>get((h, e) -> client.getDateTime(d, h, e)).getStamp();
        // Both values go through convertCalendarToStamp, and a delta of 2 allows for the time
        // between the sync and the read.
        assertEquals(DateTimeSettingsPacket.convertCalendarToStamp(new GregorianCalendar()), stamp, 2);
        // Converting the stamp back must land within 3000 ms of the current time.
        assertEquals(System.currentTimeMillis(), DateTimeSettingsPacket.convertTimestampToCalendar(stamp).getTimeInMillis(), 3000);
    }

    @Test
    void userDataOfFirstBoard() throws Exception {
        // getSize reports the whole user data length, 1100, not the size of the block read from
        // offset 1024.
        UserDataPacket u = get((h, e) -> client.getUserData(board, 1024, h, e));
        assertEquals(USER_DATA.length, u.getSize());
        // Only the 76 bytes that lie inside USER_DATA are compared; the rest of the answer's data
        // array is ignored.
        assertArrayEquals(Arrays.copyOfRange(USER_DATA, 1024, 1100), Arrays.copyOf(u.getData(), 76));
    }

    @Test
    void handlersRunOnFxThreadInCallOrder() throws Exception {
        // Four requests go out back to back without waiting, and only the last handler completes
        // done, so the list records the order in which handlers ran.
        List<String> calls = new ArrayList<>();
        CompletableFuture<List<String>> done = new CompletableFuture<>();
        Client.OnError fail = (code, message) -> done.completeExceptionally(new AssertionError(message));
        client.getDeviceInfo(board, p -> calls.add(p.getName() + Platform.isFxApplicationThread()), fail);
        // A null answer handler is allowed; the later getMode must still read 7, so this write is
        // handled before that read.
        client.setMode(board, 7, null, fail);
        client.getNvramSettings(board, p -> calls.add("nvram" + Platform.isFxApplicationThread()), fail);
        client.getMode(board, p -> {
            calls.add("mode" + p.getOldMode());
            done.complete(calls);
        }, fail);
        // Expected: device name, then nvram, then mode 7, in call order, with the first two
        // recorded as running on the FX thread.
        assertEquals(List.of("МЕГА-1true", "nvramtrue", "mode7"), done.get(5, TimeUnit.SECONDS));
    }

    @Test
    void silentPortEndsInTimeout() throws Exception {
        // Same board MAC but a port with no board, so the request can end only through the error
        // callback.
        DeviceId silent = new DeviceId(DeviceType.MEGA_BOARD, IpAddress.parse("127.0.0.1:" + (PORT + 9)), standIn.macAddress(0), "x");
        CompletableFuture<Client.ErrorCode> error = new CompletableFuture<>();
        client.getMode(silent, p -> error.completeExceptionally(new AssertionError("answered")),
                (code, message) -> error.complete(Platform.isFxApplicationThread() ? code : null));
        assertEquals(Client.ErrorCode.TIMEOUT, error.get(5, TimeUnit.SECONDS));
    }
}
