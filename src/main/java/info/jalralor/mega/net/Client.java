/*
 * Sends request packets to displays over UDP and delivers decoded answers to callbacks. Each
 * public method builds a request packet; request stamps it with the target MAC and passes it to
 * exchange, which queues the send and receive on one background thread, serializes with
 * BinarySerializer and decodes answers as the expected packet class. Answers, errors and the
 * finish callback are posted to the JavaFX thread with Platform.runLater, so handlers may touch
 * the UI. Requests whose packet asks for multiple responses keep receiving until the timeout.
 */
package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javafx.application.Platform;

/**
 * Обмен пакетами с табло по UDP. Запросы выполняются по одному в порядке вызова,
 * обработчики ответов и ошибок вызываются в потоке JavaFX.
 */
public class Client {

    /**
     * Lets a one-method lambda serve as the general handlers.OnReceive by forwarding onReceive to
     * handle.
     */
    public interface OnReceive<T extends Packet> extends info.jalralor.mega.net.handlers.OnReceive<T> {
        void handle(T packet);

        @Override
        default void onReceive(T packet) {
            handle(packet);
        }
    }

    /**
     * Errors reported through the general interface carry no code, so they are mapped to
     * IO_EXCEPTION.
     */
    public interface OnError extends info.jalralor.mega.net.handlers.OnError {
        void handle(ErrorCode code, String message);

        @Override
        default void onError(String message) {
            handle(ErrorCode.IO_EXCEPTION, message);
        }
    }

    public enum ErrorCode {
        TIMEOUT,
        IO_EXCEPTION
    }

    /**
     * Порт табло, если в адресе он не указан.
     */
    public static final int DEFAULT_PORT = 40000;

    /**
     * Системное свойство с адресом поиска (ip[:port]); по умолчанию широковещательный адрес.
     */
    public static final String SEARCH_PROPERTY = "mega.search";

    private static final int TIMEOUT_MS = 1000;

    /**
     * Created eagerly; all callers share its single worker thread.
     */
    private static final Client instance = new Client();

    /**
     * One thread runs exchanges strictly one after another, so a silent display delays every
     * queued request; the daemon flag keeps it from blocking JVM exit.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mega-client");
        t.setDaemon(true);
        return t;
    });

    private Client() {
    }

    public static Client getInstance() {
        return instance;
    }

    public void search(DeviceType type, OnReceive<? super DeviceInfoPacket> receiveHandler, OnError errorHandler, Runnable onFinish) {
        // A value in ip[:port] form replaces the broadcast target for the search.
        String address = System.getProperty(SEARCH_PROPERTY);
        exchange(address == null ? IpAddress.broadcastAddress : IpAddress.parse(address), new SearchRequestPacket(), DeviceInfoPacket.class,
                p -> {
                    // Answers from other device types are dropped here but still keep the receive
                    // loop going.
                    if (p.getType() == type)
                        handle(receiveHandler, p);
                }, errorHandler, onFinish);
    }

    public void getDeviceInfo(DeviceId d, OnReceive<? super DeviceInfoPacket> h, OnError e) {
        request(d, new GetDeviceInfoPacket(), DeviceInfoPacket.class, h, e);
    }

    public void getNetworkSettings(DeviceId d, OnReceive<? super NetworkSettingsPacket> h, OnError e) {
        request(d, new GetNetworkSettingsPacket(), NetworkSettingsPacket.class, h, e);
    }

    public void setNetworkSettings(DeviceId d, IpAddress address, IpAddress mask, IpAddress gateway, OnReceive<? super NetworkSettingsPacket> h, OnError e) {
        request(d, new PutNetworkSettingsPacket(address, mask, gateway), NetworkSettingsPacket.class, h, e);
    }

    public void getNvramSettings(DeviceId d, OnReceive<? super NvramSettingsPacket> h, OnError e) {
        request(d, new GetNvramSettingsPacket(), NvramSettingsPacket.class, h, e);
    }

    public void setNvramSettings(DeviceId d, int brightness, OnReceive<? super NvramSettingsPacket> h, OnError e) {
        request(d, new PutNvramSettingsPacket(brightness), NvramSettingsPacket.class, h, e);
    }

    public void getDateTime(DeviceId d, OnReceive<? super DateTimeSettingsPacket> h, OnError e) {
        request(d, new GetDatetimeSettingsPacket(), DateTimeSettingsPacket.class, h, e);
    }

    /**
     * Устанавливает на табло время компьютера с поправкой {@link DateTimeSettingsPacket#timeZoneAdjustment}.
     */
    public void synchronizeDateTime(DeviceId d, OnReceive<? super DateTimeSettingsPacket> h, OnError e) {
        request(d, new PutDateTimeSettings(), DateTimeSettingsPacket.class, h, e);
    }

    public void getMode(DeviceId d, OnReceive<? super ModePacket> h, OnError e) {
        request(d, new GetModePacket(), ModePacket.class, h, e);
    }

    public void setMode(DeviceId d, int mode, OnReceive<? super ModePacket> h, OnError e) {
        request(d, new PutModePacket(mode), ModePacket.class, h, e);
    }

    public void getPersistentNumber(DeviceId d, short[] idx, OnReceive<? super PersistentNumberPacket> h, OnError e) {
        request(d, new GetPersistentNumberPacket(idx), PersistentNumberPacket.class, h, e);
    }

    public void setPersistentNumber(DeviceId d, short[] idx, int[] values, OnReceive<? super PersistentNumberPacket> h, OnError e) {
        request(d, new PutPersistentNumberPacket(idx, values), PersistentNumberPacket.class, h, e);
    }

    public void getTransientNumber(DeviceId d, short[] idx, OnReceive<? super TransientNumberPacket> h, OnError e) {
        request(d, new GetTransientNumberPacket(idx), TransientNumberPacket.class, h, e);
    }

    public void setTransientNumber(DeviceId d, short[] idx, int[] values, OnReceive<? super TransientNumberPacket> h, OnError e) {
        request(d, new PutTransientNumberPacket(idx, values), TransientNumberPacket.class, h, e);
    }

    public void getCNUM(DeviceId d, short[] idx, OnReceive<? super CNumberPacket> h, OnError e) {
        request(d, new GetCNumberPacket(idx), CNumberPacket.class, h, e);
    }

    public void getEEConstants(DeviceId d, OnReceive<? super EEConstantsPacket> h, OnError e) {
        request(d, new GetEEConstantsPacket(), EEConstantsPacket.class, h, e);
    }

    /**
     * Запрашивает константы; в ответе поле index — индексы из запроса.
     */
    public void getEEConstants(DeviceId d, short[] idx, OnReceive<? super EEConstantsPacket> h, OnError e) {
        // The answer's index field is overwritten with the requested indices before the handler
        // sees it.
        request(d, new GetEEConstantsPacket(idx), EEConstantsPacket.class, p -> {
            p.index = idx;
            handle(h, p);
        }, e);
    }

    public void setEEConstants(DeviceId d, EEConstantsPacket constants, OnReceive<? super EEConstantsPacket> h, OnError e) {
        request(d, new PutEEConstantsPacket(constants.getConstants()), EEConstantsPacket.class, h, e);
    }

    /**
     * Unlike the other setEEConstants, this writes numbered values and expects an EENumberPacket
     * answer.
     */
    public void setEEConstants(DeviceId d, short[] idx, int[] values, OnReceive<? super EENumberPacket> h, OnError e) {
        request(d, new PutEENumberPacket(idx, values), EENumberPacket.class, h, e);
    }

    public void getPersistentString(DeviceId d, byte idx, OnReceive<? super PersistentStringPacket> h, OnError e) {
        request(d, new GetPersistentStringPacket(idx), PersistentStringPacket.class, h, e);
    }

    public void setPersistentString(DeviceId d, byte idx, byte profile, String string, OnReceive<? super PersistentStringPacket> h, OnError e) {
        request(d, new PutPersistentStringPacket(idx, profile, string), PersistentStringPacket.class, h, e);
    }

    public void getTransientString(DeviceId d, byte[] idx, OnReceive<? super TransientStringPacket> h, OnError e) {
        request(d, new GetTransientStringPacket(idx), TransientStringPacket.class, h, e);
    }

    public void setTransientString(DeviceId d, byte[] idx, byte[] profile, String[] strings, OnReceive<? super TransientStringPacket> h, OnError e) {
        request(d, new PutTransientStringPacket(idx, profile, strings), TransientStringPacket.class, h, e);
    }

    public void getTransientShortString(DeviceId d, byte[] idx, OnReceive<? super TransientShortStringPacket> h, OnError e) {
        request(d, new GetTransientShortStringPacket(idx), TransientShortStringPacket.class, h, e);
    }

    public void setTransientShortString(DeviceId d, byte[] idx, byte[] profile, String[] strings, OnReceive<? super TransientShortStringPacket> h, OnError e) {
        request(d, new PutTransientShortStringPacket(idx, profile, strings), TransientShortStringPacket.class, h, e);
    }

    public void getPersistentShortString(DeviceId d, byte[] idx, OnReceive<? super PersistentShortStringPacket> h, OnError e) {
        request(d, new GetPersistentShortStringPacket(idx), PersistentShortStringPacket.class, h, e);
    }

    public void setPersistentShortString(DeviceId d, byte[] idx, byte[] profile, String[] strings, OnReceive<? super PersistentShortStringPacket> h, OnError e) {
        request(d, new PutPersistentShortStringPacket(idx, profile, strings), PersistentShortStringPacket.class, h, e);
    }

    public void getCSTR(DeviceId d, byte[] idx, OnReceive<? super CStrPacket> h, OnError e) {
        request(d, new GetCStrPacket(idx), CStrPacket.class, h, e);
    }

    /**
     * Запрашивает до 1024 байт пользовательских данных табло, начиная с адреса addr.
     */
    public void getUserData(DeviceId d, int addr, OnReceive<? super UserDataPacket> h, OnError e) {
        request(d, new GetUserDataPacket(addr), UserDataPacket.class, h, e);
    }

    private <T extends Packet> void request(DeviceId d, Packet request, Class<T> answerType, OnReceive<? super T> h, OnError e) {
        // The request object itself is given the target MAC before it is serialized.
        request.setMacAddress(d.getMacAddress());
        // Single requests pass no finish callback.
        exchange(d.getIpAddress(), request, answerType, p -> handle(h, p), e, null);
    }

    private static <T extends Packet> void handle(OnReceive<? super T> h, T packet) {
        // A null handler means the decoded answer is discarded; errors still go to the error
        // handler.
        if (h != null)
            h.handle(packet);
    }

    /**
     * Отправляет запрос и ждет ответа (или, для поиска, всех ответов до истечения времени ожидания).
     * Обработчики вызываются в потоке JavaFX.
     */
    private <T extends Packet> void exchange(IpAddress to, Packet request, Class<T> answerType,
                                             Consumer<T> onAnswer, OnError onError, Runnable onFinish) {
        worker.execute(() -> {
            // A fresh socket per exchange, closed by try-with-resources on every path.
            try (DatagramSocket socket = new DatagramSocket()) {
                // Broadcast is enabled for every exchange, so one path serves both broadcast
                // search and unicast requests.
                socket.setBroadcast(true);
                // The 1000 ms limit applies to each receive on its own, so a multi-response
                // exchange ends only after a full second without any answer.
                socket.setSoTimeout(TIMEOUT_MS);
                byte[] bytes = BinarySerializer.serialize(request);
                // A port of -1 is treated as none and replaced by DEFAULT_PORT.
                int port = to.getPort() == -1 ? DEFAULT_PORT : to.getPort();
                socket.send(new DatagramPacket(bytes, bytes.length, to.convertToInetAddress(), port));
                // One receive buffer is reused for all answers of the exchange.
                byte[] buf = new byte[65536];
                do {
                    DatagramPacket answer = new DatagramPacket(buf, buf.length);
                    socket.receive(answer);
                    // Copying to the datagram's length matters: decoding the whole buffer would
                    // read zeros or leftovers of earlier answers instead of failing on a short
                    // packet.
                    T packet = BinarySerializer.deserialize(Arrays.copyOf(buf, answer.getLength()), answerType);
                    // The datagram's sender address and port are stored in the info packet, which
                    // is how search results learn where each display answered from.
                    if (packet instanceof DeviceInfoPacket)
                        ((DeviceInfoPacket) packet).setIpAddress(new IpAddress(answer.getAddress().getAddress(), answer.getPort()));
                    // The handler runs later on the JavaFX thread, possibly while this thread
                    // already receives the next answer.
                    Platform.runLater(() -> onAnswer.accept(packet));
                } while (request.isWaitForMultipleResponses());
            } catch (SocketTimeoutException ex) {
                // For multi-response requests the timeout is the normal end, not an error; for
                // others it is reported as TIMEOUT.
                if (!request.isWaitForMultipleResponses())
                    fail(onError, ErrorCode.TIMEOUT, "Табло " + to + " не отвечает");
            } catch (IOException | RuntimeException ex) {
                // RuntimeException covers decoding failures such as IllegalArgumentException from
                // a short answer; in a multi-response exchange one bad answer ends the whole loop.
                fail(onError, ErrorCode.IO_EXCEPTION, "Ошибка обмена с табло " + to + ": " + ex.getMessage());
            }
            // Runs after success, timeout or a caught failure alike, and after handlers already
            // posted, since runLater keeps posting order.
            if (onFinish != null)
                Platform.runLater(onFinish);
        });
    }

    private static void fail(OnError onError, ErrorCode code, String message) {
        // A null error handler makes failures silent.
        if (onError != null)
            Platform.runLater(() -> onError.handle(code, message));
    }
}
