/*
 * Заглушка (stand-in) табло МЕГА для запуска и проверки конфигураторов без оборудования.
 * Не часть программы: UDP-сервер для нескольких табло на этой машине (порты P, P+1, ...),
 * хранит все значения в памяти и отвечает на запросы клиента пакетами самого проекта.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializer;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class BoardStandIn implements Closeable {

    private final List<Board> boards = new ArrayList<>();

    /**
     * Запускает табло на портах firstPort, firstPort + 1, ... адреса 127.0.0.1.
     *
     * @param userData пользовательские данные первого табло (описание его функций), у остальных пусто
     */
    public static BoardStandIn start(int firstPort, int count, byte[] userData) throws IOException {
        BoardStandIn result = new BoardStandIn();
        for (int i = 0; i < count; i++)
            result.boards.add(result.new Board(firstPort + i, i + 1, i == 0 ? userData : new byte[0]));
        for (Board b : result.boards) {
            Thread t = new Thread(b, "board-" + b.number);
            t.setDaemon(true);
            t.start();
        }
        return result;
    }

    public MacAddress macAddress(int board) {
        return boards.get(board).mac;
    }

    @Override
    public void close() {
        for (Board b : boards)
            b.socket.close();
    }

    /**
     * BoardStandIn &lt;firstPort&gt; &lt;boards&gt; [userDataFile]
     */
    public static void main(String[] args) throws Exception {
        byte[] userData = args.length > 2 ? Files.readAllBytes(Paths.get(args[2])) : new byte[0];
        BoardStandIn standIn = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), userData);
        for (Board b : standIn.boards)
            System.out.println(b.name + " " + b.mac + " 127.0.0.1:" + b.socket.getLocalPort());
        Thread.currentThread().join();
    }

    private static class Strings {
        final String[] text;
        final byte[] profile;

        Strings(int count) {
            text = new String[count];
            Arrays.fill(text, "");
            profile = new byte[count];
        }

        String[] text(byte[] idx) {
            String[] r = new String[idx.length];
            for (int i = 0; i < idx.length; i++)
                r[i] = text[idx[i]];
            return r;
        }

        byte[] profile(byte[] idx) {
            byte[] r = new byte[idx.length];
            for (int i = 0; i < idx.length; i++)
                r[i] = profile[idx[i]];
            return r;
        }

        void put(byte[] idx, byte[] profiles, String[] strings) {
            for (int i = 0; i < idx.length && idx[i] != InvalidItemIndex.BYTE_VALUE; i++) {
                text[idx[i]] = strings[i];
                profile[idx[i]] = profiles[i];
            }
        }
    }

    private class Board implements Runnable {
        final DatagramSocket socket;
        final int number;
        final MacAddress mac;
        final String name;
        final byte[] userData;

        final int[] persistentNumbers = new int[256];
        final int[] transientNumbers = new int[256];
        final int[] constNumbers = new int[256];
        final Strings persistentStrings = new Strings(2);
        final Strings transientStrings = new Strings(32);
        final Strings constStrings = new Strings(32);
        final Strings transientShortStrings = new Strings(128);
        final Strings persistentShortStrings = new Strings(32);
        short[] eeConstants = new short[EEConstantsPacket.CONSTANTS_COUNT];
        int mode;
        int brightness = 50;
        IpAddress address = IpAddress.parse("127.0.0.1");
        IpAddress mask = IpAddress.parse("255.0.0.0");
        IpAddress gateway = IpAddress.parse("127.0.0.1");
        long clockOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;

        Board(int port, int number, byte[] userData) throws IOException {
            this.socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
            this.number = number;
            this.mac = new MacAddress(new byte[] {2, 0, 0, 0, 0, (byte) number});
            this.name = "МЕГА-" + number;
            this.userData = userData;
        }

        @Override
        public void run() {
            byte[] buf = new byte[65536];
            while (!socket.isClosed()) {
                DatagramPacket request = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(request);
                    answer(Arrays.copyOf(buf, request.getLength()), request.getSocketAddress());
                } catch (IOException | RuntimeException e) {
                    if (!socket.isClosed())
                        System.err.println(name + ": " + e);
                }
            }
        }

        void send(Packet reply, SocketAddress to) throws IOException {
            reply.setMacAddress(mac);
            byte[] bytes = BinarySerializer.serialize(reply);
            socket.send(new DatagramPacket(bytes, bytes.length, to));
        }

        DeviceInfoPacket info() {
            return new DeviceInfoPacket(DeviceType.MEGA_BOARD, name, "1.0");
        }

        int clock() {
            return (int) (System.currentTimeMillis() / 1000 + clockOffset);
        }

        void answer(byte[] data, SocketAddress from) throws IOException {
            PacketType type = PacketType.fromId(data[0] & 0xFF);
            Packet reply;
            switch (type) {
                case SEARCH:
                    for (Board b : boards)
                        b.send(b.info(), from);
                    return;
                case GET_DEVICE_INFO:
                    reply = info();
                    break;
                case PUT_NETWORK_SETTINGS:
                    NetworkSettingsPacket n = read(data, PutNetworkSettingsPacket.class);
                    address = n.getAddress();
                    mask = n.getMask();
                    gateway = n.getGateway();
                case GET_NETWORK_SETTINGS:
                    reply = new NetworkSettingsPacket(address, mask, gateway);
                    break;
                case PUT_DATETIME_SETTINGS:
                    clockOffset = read(data, PutDateTimeSettings.class).getStamp() - System.currentTimeMillis() / 1000;
                case GET_DATETIME_SETTINGS:
                    reply = new DateTimeSettingsPacket(clock());
                    break;
                case PUT_NVRAM_SETTINGS:
                    brightness = read(data, PutNvramSettingsPacket.class).getBrightness();
                case GET_NVRAM_SETIINGS:
                    reply = new NvramSettingsPacket(brightness);
                    break;
                case PUT_MODE:
                    mode = read(data, PutModePacket.class).getOldMode();
                case GET_MODE:
                    reply = new ModePacket(mode);
                    break;
                case GET_PERSISTENT_NUMBER:
                    short[] idx = indexes(read(data, GetPersistentNumberPacket.class).getIndexes());
                    reply = new PersistentNumberPacket(idx, values(persistentNumbers, idx));
                    break;
                case PUT_PERSISTENT_NUMBER:
                    idx = put(persistentNumbers, read(data, PutPersistentNumberPacket.class));
                    reply = new PersistentNumberPacket(idx, values(persistentNumbers, idx));
                    break;
                case GET_TRANSIENT_NUMBER:
                    idx = indexes(read(data, GetPersistentNumberPacket.class).getIndexes());
                    reply = new TransientNumberPacket(idx, values(transientNumbers, idx));
                    break;
                case PUT_TRANSIENT_NUMBER:
                    idx = put(transientNumbers, read(data, PutTransientNumberPacket.class));
                    reply = new TransientNumberPacket(idx, values(transientNumbers, idx));
                    break;
                case GET_CONST_NUMBER:
                    idx = indexes(read(data, GetPersistentNumberPacket.class).getIndexes());
                    reply = new CNumberPacket(idx, values(constNumbers, idx));
                    break;
                case GET_EE_CONSTANTS:
                    reply = eeConstants();
                    break;
                case PUT_EE_CONSTANTS:
                    eeConstants = read(data, PutEEConstantsPacket.class).getConstants();
                    reply = eeConstants();
                    break;
                case ETH_SET_EENUM:
                    EENumberPacket ee = read(data, PutEENumberPacket.class);
                    idx = indexes(ee.getIndexes());
                    for (int i = 0; i < idx.length; i++)
                        eeConstants[idx[i]] = (short) ee.getValues()[i];
                    reply = new EENumberPacket(idx, Arrays.copyOf(ee.getValues(), idx.length));
                    break;
                case GET_PERSISTENT_STRING:
                    byte[] sidx = stringIndexes(data);
                    reply = new PersistentStringPacket(sidx[0], persistentStrings.profile[sidx[0]], persistentStrings.text[sidx[0]]);
                    break;
                case PUT_PERSISTENT_STRING:
                    PersistentStringPacket s = read(data, PutPersistentStringPacket.class);
                    persistentStrings.put(new byte[] {s.getIdx()}, new byte[] {s.getProfile()}, new String[] {s.getString()});
                    reply = new PersistentStringPacket(s.getIdx(), s.getProfile(), s.getString());
                    break;
                case GET_TRANSIENT_STRING:
                    sidx = stringIndexes(data);
                    reply = new TransientStringPacket(sidx, transientStrings.profile(sidx), transientStrings.text(sidx));
                    break;
                case PUT_TRANSIENT_STRING:
                    TransientStringPacket t = read(data, PutTransientStringPacket.class);
                    transientStrings.put(t.getIdx(), t.getProfile(), t.getStrings());
                    reply = new TransientStringPacket(t.getIdx(), t.getProfile(), t.getStrings());
                    break;
                case GET_CONST_STRING:
                    sidx = stringIndexes(data);
                    reply = new CStrPacket(sidx, constStrings.profile(sidx), constStrings.text(sidx));
                    break;
                case GET_TRANSIENT_SHORT_STRING:
                    sidx = stringIndexes(data);
                    reply = new TransientShortStringPacket(sidx, transientShortStrings.profile(sidx), transientShortStrings.text(sidx));
                    break;
                case PUT_TRANSIENT_SHORT_STRING:
                    TransientShortStringPacket ts = read(data, PutTransientShortStringPacket.class);
                    transientShortStrings.put(ts.getIdx(), ts.getProfile(), ts.getStrings());
                    reply = new TransientShortStringPacket(ts.getIdx(), ts.getProfile(), ts.getStrings());
                    break;
                case GET_PERSISTENT_SHORT_STRING:
                    sidx = stringIndexes(data);
                    reply = new PersistentShortStringPacket(sidx, persistentShortStrings.profile(sidx), persistentShortStrings.text(sidx));
                    break;
                case PUT_PERSISTENT_SHORT_STRING:
                    PersistentShortStringPacket ps = read(data, PutPersistentShortStringPacket.class);
                    persistentShortStrings.put(ps.getIdx(), ps.getProfile(), ps.getStrings());
                    reply = new PersistentShortStringPacket(ps.getIdx(), ps.getProfile(), ps.getStrings());
                    break;
                case ETH_USR_GET:
                    int addr = read(data, GetUserDataPacket.class).getAddr();
                    byte[] piece = Arrays.copyOfRange(userData, Math.min(addr, userData.length), Math.min(addr + 1024, userData.length));
                    reply = new UserDataPacket(addr, userData.length, Arrays.copyOf(piece, 1024));
                    break;
                default:
                    System.err.println(name + ": пакет " + type + " не поддерживается");
                    return;
            }
            send(reply, from);
        }

        EEConstantsPacket eeConstants() {
            EEConstantsPacket p = new EEConstantsPacket(eeConstants.clone());
            p.setPacketType(PacketType.EE_CONSTANTS);
            return p;
        }

        byte[] stringIndexes(byte[] data) {
            byte[] idx = read(data, GetTransientStringPacket.class).getIdx();
            int n = 0;
            while (n < idx.length && idx[n] != InvalidItemIndex.BYTE_VALUE)
                n++;
            return Arrays.copyOf(idx, n);
        }

        short[] put(int[] store, PersistentNumberPacket p) {
            short[] idx = indexes(p.getIndexes());
            for (int i = 0; i < idx.length; i++)
                store[idx[i]] = p.getValues()[i];
            return idx;
        }
    }

    private static <T> T read(byte[] data, Class<T> type) {
        return BinarySerializer.deserialize(data, type);
    }

    private static short[] indexes(short[] idx) {
        int n = 0;
        while (n < idx.length && idx[n] != InvalidItemIndex.SHORT_VALUE)
            n++;
        return Arrays.copyOf(idx, n);
    }

    private static int[] values(int[] store, short[] idx) {
        int[] r = new int[idx.length];
        for (int i = 0; i < idx.length; i++)
            r[i] = store[idx[i]];
        return r;
    }
}
