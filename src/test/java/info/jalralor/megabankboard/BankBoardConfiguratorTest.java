package info.jalralor.megabankboard;

import static info.jalralor.FxTestSupport.call;
import static info.jalralor.FxTestSupport.run;
import static info.jalralor.FxTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import info.jalralor.config.bankboard.ConfigManager;
import info.jalralor.config.bankboard.Exceptions;
import info.jalralor.editor.domain.Format;
import info.jalralor.mega.net.*;
import info.jalralor.mega.ui.SettingsGroup;
import info.jalralor.passwordhelper.PasswordWindow;
import info.jalralor.passwordhelper.PasswordWindow.PasswordType;

import java.nio.file.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.*;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.*;

/** The bank board configurator as started by Main, against two stand-in boards. */
class BankBoardConfiguratorTest {
    /**
     * Board 1 listens on PORT and board 2 on PORT + 1, both on 127.0.0.1.
     */
    static final int PORT = 41020;
    /**
     * A relative path in the working directory. The sync test deletes it for the single-board case
     * and writes it to group both boards.
     */
    static final Path CLUSTERS = Paths.get("clusters.txt");
    static BoardStandIn standIn;
    static DeviceId b1, b2;
    static List<String> userTitles;
    static Accordion accordion;
    static ComboBox<DeviceId> combo;
    /**
     * Every stage startApp opened, in order. startApp takes the last one as its main window, and
     * stop closes them all.
     */
    static final List<Stage> stages = new ArrayList<>();

    @BeforeAll
    static void startAdminApp() throws Exception {
        // Replaces any earlier copy of bankboard.xml in the working directory with the one two
        // levels up.
        Files.copy(Paths.get("../../bankboard.xml"), Paths.get("bankboard.xml"), StandardCopyOption.REPLACE_EXISTING);
        run(() -> { });
        // Two boards, with no user data on the first.
        standIn = BoardStandIn.start(PORT, 2, new byte[0]);
        System.setProperty("mega.search", "127.0.0.1:" + PORT);
        b1 = new DeviceId(DeviceType.MEGA_BOARD, IpAddress.parse("127.0.0.1:" + PORT), standIn.macAddress(0), "1");
        b2 = new DeviceId(DeviceType.MEGA_BOARD, IpAddress.parse("127.0.0.1:" + (PORT + 1)), standIn.macAddress(1), "2");
        // Seeds board 1 before any window opens: rates as whole numbers (7512 later shows as
        // 75.12), a high-speed running string, mode 1, and constants 8 and 9 as 1111 and 2222.
        // Each get waits up to ten seconds for the board's answer.
        Client c = Client.getInstance();
        get((h, e) -> c.setPersistentNumber(b1, new short[] {0, 1, 2, 3}, new int[] {7512, 7590, 8123, 8250}, h, e));
        get((h, e) -> c.setPersistentString(b1, (byte) 0, (byte) Format.STR_HIGH_SPEED.getValue(), "Курс дня", h, e));
        get((h, e) -> c.setMode(b1, 1, h, e));
        get((h, e) -> c.setEEConstants(b1, new short[] {8, 9}, new int[] {1111, 2222}, h, e));

        // The user login keeps only the titles. Its window, stages.get(0), is closed before the
        // admin login.
        userTitles = titles(startApp("1234"));
        run(() -> stages.get(0).close());
        // The password test shows that 4321 gives ADMIN, so this accordion holds every admin pane.
        accordion = startApp("4321");
        // Read from SettingsGroup's static field after the second start.
        combo = SettingsGroup.deviceCombo;
        // The combo fills from the search answers, so both boards appear only after a delay.
        waitFor("both boards", () -> combo.getItems().size() == 2);
        select(b1.getMacAddress());
    }

    @AfterAll
    static void stop() throws Exception {
        run(() -> stages.forEach(Stage::close));
        // startApp also empties this list before each start.
        SettingsGroup.controllers.clear();
        standIn.close();
        // The sync test may leave the clusters file behind.
        Files.deleteIfExists(CLUSTERS);
    }

    @Test
    void passwordWindowRefusesWrongPasswordAndCancelGivesNull() throws Exception {
        CompletableFuture<PasswordType> result = new CompletableFuture<>();
        // askForPassword does not return until the window ends, so it runs from runLater and hands
        // its result over through a future.
        Platform.runLater(() -> result.complete(PasswordWindow.askForPassword()));
        enter("0000", "#okButton");
        // A wrong password keeps the window open with this message and leaves the call unfinished.
        assertEquals("Неверный пароль", call(() -> ((Label) passwordWindow().getScene().lookup("#messageLabel")).getText()));
        assertFalse(result.isDone());
        enter("4321", "#okButton");
        assertEquals(PasswordType.ADMIN, result.get(10, TimeUnit.SECONDS));

        CompletableFuture<PasswordType> cancelled = new CompletableFuture<>();
        Platform.runLater(() -> cancelled.complete(PasswordWindow.askForPassword()));
        // Cancel, even with an empty field, ends the call with null instead of a password type.
        enter("", "#cancelButton");
        assertNull(cancelled.get(10, TimeUnit.SECONDS));
    }

    @Test
    void userSeesRatesDateTimeAboutAndAdminAlsoPasswordsNetworkBrightness() throws Exception {
        // Both lists are compared in order, so the user's three panes keep the same relative order
        // as in the admin list.
        assertEquals(List.of("Курсы валют", "Дата и время", "О табло"), userTitles);
        assertEquals(List.of("Курсы валют", "Дата и время", "Пароли для управления с ИК-пульта",
            "Сетевые настройки", "Яркость", "О табло"), titles(accordion));
    }

    @Test
    void currencyPaneReadsSendsAndSetsPointMode() throws Exception {
        Node pane = pane("Курсы валют");
        // all collects nodes in scene-graph order. Fields 0 to 3 are the four rates and field 4 is
        // the running string; combo 0 is the speed and combo 1 is the point mode.
        List<TextField> f = call(() -> all(pane, TextField.class));
        List<ComboBox> boxes = call(() -> all(pane, ComboBox.class));
        Button send = call(() -> all(pane, Button.class).get(0));
        // The pane loads board 1's values asynchronously, so the test waits for the first rate and
        // the mode before reading anything.
        waitFor("rates and mode", () -> "75.12".equals(f.get(0).getText()) && "Второй - 0.88".equals(boxes.get(1).getValue()));
        // Labels 3 to 5 in scene order name the two currencies and the string row.
        assertEquals(List.of("Доллар США", "Евро", "Строка"), call(() -> all(pane, Label.class).stream()
            .map(Label::getText).collect(Collectors.toList()).subList(3, 6)));
        assertEquals(List.of("75.12", "75.90", "81.23", "82.50", "Курс дня"), call(() -> texts(f)));
        assertEquals(RunningStringSpeed.HIGH, call(() -> boxes.get(0).getValue()));

        // The edits and the send click run in one JavaFX task, so send uses the new values.
        run(() -> {
            f.get(0).setText("76.00");
            f.get(4).setText("Новый курс");
            boxes.get(0).setValue(RunningStringSpeed.LOW);
            send.fire();
        });
        Client c = Client.getInstance();
        PersistentNumberPacket rates = get((h, e) -> c.getPersistentNumber(b1, new short[] {0, 1, 2, 3}, h, e));
        // Only rate 0 changed: 76.00 is stored as 7600, and the other three keep their seeded
        // values.
        assertArrayEquals(new int[] {7600, 7590, 8123, 8250}, Arrays.copyOf(rates.getValues(), 4));
        PersistentStringPacket line = get((h, e) -> c.getPersistentString(b1, (byte) 0, h, e));
        assertEquals("Новый курс", line.getString());
        // Speed LOW travels as the string's profile value.
        assertEquals(Format.STR_LOW_SPEED.getValue(), line.getProfile());

        // Choosing mode index 2 writes the mode without send. The second rate, stored as 7590,
        // then shows as 759.0.
        run(() -> boxes.get(1).getSelectionModel().select(2));
        ModePacket mode = get((h, e) -> c.getMode(b1, h, e));
        assertEquals(2, mode.getOldMode());
        assertEquals("759.0", call(() -> f.get(1).getText()));
        assertFalse(call(send::isDisabled));

        run(() -> f.get(1).setText("7590.0")); // five digits on a four-digit board
        assertTrue(call(send::isDisabled));

        // An empty rate also disables send.
        run(() -> f.get(1).setText(""));
        assertTrue(call(send::isDisabled));

        MacAddress unknown = MacAddress.parse("02:00:00:00:00:09");
        // This MAC has no configuration. Selecting a device with it disables the whole pane.
        assertThrows(Exceptions.DeviceNotFound.class, () -> ConfigManager.getManager().getConfig(unknown));
        run(() -> combo.getItems().add(new DeviceId(DeviceType.MEGA_BOARD, b2.getIpAddress(), unknown, "?")));
        select(unknown);
        assertTrue(call(pane::isDisabled));
        // Board 1 is selected again so later tests find the pane enabled.
        select(b1.getMacAddress());
        waitFor("pane enabled for a configured board", () -> !pane.isDisabled());
    }

    @Test
    void irPasswordsPaneReadsAndWritesBothPasswords() throws Exception {
        Node pane = pane("Пароли для управления с ИК-пульта");
        List<TextField> f = call(() -> all(pane, TextField.class));
        // The two fields show constants 8 and 9, seeded as 1111 and 2222.
        waitFor("passwords", () -> texts(f).equals(List.of("1111", "2222")));
        run(() -> {
            f.get(0).setText("3333");
            f.get(1).setText("4444");
            all(pane, Button.class).get(0).fire();
        });
        Client c = Client.getInstance();
        // the pane reads the constants first and writes them from that answer's handler:
        // the first read here is queued before that write, the second one after it
        get((h, e) -> c.getEEConstants(b1, h, e));
        EEConstantsPacket ee = get((h, e) -> c.getEEConstants(b1, h, e));
        // The first field is the user password and the second is the admin password.
        assertEquals(3333, ee.getUserPassword());
        assertEquals(4444, ee.getAdminPassword());
    }

    @Test
    void syncSetsEveryNodeOfTheClusterOrJustTheBoard() throws Exception {
        Client c = Client.getInstance();
        // The adjustment shifts both board clocks by 36000 seconds. That is well past the 30000
        // the first check needs once only one board is reset with adjustment 0.
        DateTimeSettingsPacket.timeZoneAdjustment = -36000;
        get((h, e) -> c.synchronizeDateTime(b1, h, e));
        get((h, e) -> c.synchronizeDateTime(b2, h, e));
        DateTimeSettingsPacket.timeZoneAdjustment = 0;
        Node pane = pane("Дата и время");
        Button sync = call(() -> all(pane, Button.class).stream()
            .filter(b -> b.getText().equals("Синхронизировать")).findFirst().get());

        // Without the clusters file, sync sets only the selected board 1.
        Files.deleteIfExists(CLUSTERS);
        run(sync::fire);
        assertTrue(Math.abs(clock(b1) - clock(b2)) > 30000, "only the selected board is set");

        // A single line lists both boards as MAC@address pairs separated by a space. With this
        // file, sync sets board 2 as well, and the clocks then agree within 60 seconds.
        Files.writeString(CLUSTERS, b1.getMacAddress() + "@127.0.0.1:" + PORT + " "
            + b2.getMacAddress() + "@127.0.0.1:" + (PORT + 1) + "\n");
        run(sync::fire);
        assertTrue(Math.abs(clock(b1) - clock(b2)) < 60, "board 2 is set with board 1");
    }

    @Test
    void runningStringSpeedFromProfile() {
        // Only the three fixed speed profiles map to a speed. The custom profile and 0 give null.
        assertEquals(RunningStringSpeed.LOW, RunningStringSpeed.fromStringProfileValue((byte) Format.STR_LOW_SPEED.getValue()));
        assertEquals(RunningStringSpeed.MEDIUM, RunningStringSpeed.fromStringProfileValue((byte) Format.STR_MEDIUM_SPEED.getValue()));
        assertEquals(RunningStringSpeed.HIGH, RunningStringSpeed.fromStringProfileValue((byte) Format.STR_HIGH_SPEED.getValue()));
        assertNull(RunningStringSpeed.fromStringProfileValue((byte) Format.STR_CUSTOM_SPEED.getValue()));
        assertNull(RunningStringSpeed.fromStringProfileValue((byte) 0));
    }

    /** Starts the program as Main does and logs in; returns its accordion. */
    static Accordion startApp(String password) throws Exception {
        SettingsGroup.controllers.clear();
        // The stage is created and recorded on the JavaFX thread. enter then waits here for the
        // password window and logs in.
        Platform.runLater(() -> {
            Stage s = new Stage();
            stages.add(s);
            new AppStarter().start(s);
        });
        enter(password, "#okButton");
        // The last recorded stage is the one this call added.
        Stage s = call(() -> stages.get(stages.size() - 1));
        waitFor("main window", s::isShowing);
        // Read after the main window shows, from SettingsGroup's static field.
        return call(() -> SettingsGroup.accordion);
    }

    static Stage passwordWindow() {
        // Matches the password window by its title among the open windows. Gives null when none is
        // showing, which enter polls for.
        return (Stage) Window.getWindows().stream()
            .filter(w -> w instanceof Stage && "Пароль".equals(((Stage) w).getTitle())).findFirst().orElse(null);
    }

    static void enter(String password, String button) throws Exception {
        waitFor("password window", () -> passwordWindow() != null);
        // The field is filled and the button fired in one JavaFX task.
        run(() -> {
            ((TextField) passwordWindow().getScene().lookup("#passwordField")).setText(password);
            ((Button) passwordWindow().getScene().lookup(button)).fire();
        });
    }

    static void select(MacAddress mac) throws Exception {
        // Does nothing when no combo item has this MAC.
        run(() -> combo.getItems().stream().filter(d -> d.getMacAddress().equals(mac)).findFirst()
            .ifPresent(combo.getSelectionModel()::select));
    }

    static List<String> titles(Accordion a) throws Exception {
        return call(() -> a.getPanes().stream().map(TitledPane::getText).collect(Collectors.toList()));
    }

    static Node pane(String title) throws Exception {
        // Fails with NoSuchElementException when no pane has this title.
        return call(() -> accordion.getPanes().stream().filter(p -> p.getText().equals(title)).findFirst().get().getContent());
    }

    static <T> List<T> all(Node n, Class<T> type) {
        // Depth-first, with each parent before its children, so the results follow scene-graph
        // order. The fixed indexes used in the tests depend on this order.
        List<T> r = new ArrayList<>();
        if (type.isInstance(n))
            r.add(type.cast(n));
        if (n instanceof Parent)
            ((Parent) n).getChildrenUnmodifiable().forEach(k -> r.addAll(all(k, type)));
        return r;
    }

    static List<String> texts(List<TextField> fields) {
        return fields.stream().map(TextField::getText).collect(Collectors.toList());
    }

    static int clock(DeviceId d) throws Exception {
        // Reads the stamp the board reports. The sync test compares two of these.
        DateTimeSettingsPacket p = get((h, e) -> Client.getInstance().getDateTime(d, h, e));
        return p.getStamp();
    }

    /** Sends a request through the client and waits for its answer. */
    @SuppressWarnings("unchecked")
    static <T extends Packet> T get(BiConsumer<Client.OnReceive<Packet>, Client.OnError> request) throws Exception {
        CompletableFuture<Packet> answer = new CompletableFuture<>();
        // Any error callback fails the future with an AssertionError carrying the message. The
        // ten-second limit turns a missing answer into a TimeoutException.
        request.accept(answer::complete, (code, message) -> answer.completeExceptionally(new AssertionError(message)));
        // Unchecked: if the answer is not the caller's T, the caller gets a ClassCastException.
        return (T) answer.get(10, TimeUnit.SECONDS);
    }
}
