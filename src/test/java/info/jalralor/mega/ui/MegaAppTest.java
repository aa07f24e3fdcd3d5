/*
 * Drives the configurator UI on the JavaFX thread through FxTestSupport and checks each pane
 * against the board state, read with direct Client calls. Setup deletes leftover files, starts the
 * BoardStandIn with the layout bytes, opens Main on a new Stage and waits until the search fills
 * the combo box. Teardown hides the stage, closes the boards, resets the static time zone offset
 * and deletes the files again. Tests work controls through node, type and press, reselect a board
 * with select so the panes read it again, and use ask both to prepare board values and to wait for
 * the program's earlier requests. Tests share the selected board, the working-directory files,
 * Binding.slave and DateTimeSettingsPacket.timeZoneAdjustment, which are restored in finally
 * blocks.
 */
package info.jalralor.mega.ui;

import static info.jalralor.FxTestSupport.call;
import static info.jalralor.FxTestSupport.run;
import static info.jalralor.FxTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import info.jalralor.gigaxml.GigaXMLsave;
import info.jalralor.gui.main.W;
import info.jalralor.gui.main.service.ServiceConfiguration;
import info.jalralor.gui.w.service.impose.Binding;
import info.jalralor.mega.net.*;
import info.jalralor.mega.ui.controller.LevelController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The mega configurator (info.jalralor.mega.ui.Main) against two stand-in boards; the first one serves
 * stubs/board-layout.xml as its user data. Panes: 0 Level, 1 network, 2 brightness, 3 date/time, 4 about.
 */
class MegaAppTest {

    /**
     * Board 1 answers on 41010 and board 2 on 41011, the addresses searchListsBothBoards expects
     * in the combo.
     */
    static final int PORT = 41010;
    static final Client client = Client.getInstance();
    /**
     * Files written in the working directory, named after a board MAC with dashes or underscores
     * for colons; deleteFiles removes them before and after the run.
     */
    static final Path LAYOUT = Paths.get("02-00-00-00-00-01_load.xml"), KEY = Paths.get(LAYOUT + ".key"),
            CREATED = Paths.get("level-created.xml"), SAVE = Paths.get("Save_02_00_00_00_00_01.xml"),
            SAVE2 = Paths.get("Save_02_00_00_00_00_02.xml"), OTHER = Paths.get("level-other-board.xml");
    /**
     * The names stay empty; the tests use these only for addresses and MAC lookups.
     */
    static final DeviceId[] boards = new DeviceId[2];
    static byte[] layout;
    static BoardStandIn standIn;
    static Stage stage;
    static ComboBox<DeviceId> combo;
    static Accordion panes;

    @BeforeAll
    static void start() throws Exception {
        deleteFiles();
        // A relative path, so the run depends on the working directory lying two levels below the
        // one that holds stubs.
        layout = Files.readAllBytes(Paths.get("../../stubs/board-layout.xml"));
        standIn = BoardStandIn.start(PORT, 2, layout);
        System.setProperty("mega.search", "127.0.0.1:" + PORT);
        for (int i = 0; i < 2; i++)
            boards[i] = new DeviceId(DeviceType.MEGA_BOARD, IpAddress.parse("127.0.0.1:" + (PORT + i)), standIn.macAddress(i), "");
        // Main is started on the FX thread, and the combo box and accordion are then taken from
        // static fields of SettingsGroup.
        run(() -> {
            stage = new Stage();
            new Main().start(stage);
            combo = SettingsGroup.deviceCombo;
            panes = SettingsGroup.accordion;
        });
        // Tests need a selected board, so setup waits until the search has put one in the combo.
        waitFor("a board selected after the search", () -> combo.getValue() != null);
    }

    @AfterAll
    static void stop() throws Exception {
        run(() -> stage.hide());
        standIn.close();
        // Tests change this static offset; resetting it keeps its value from reaching later test
        // classes in the same JVM.
        DateTimeSettingsPacket.timeZoneAdjustment = 0;
        deleteFiles();
    }

    static void deleteFiles() throws Exception {
        // deleteIfExists tolerates files that no test created.
        for (Path p : new Path[] {LAYOUT, KEY, CREATED, Paths.get(CREATED + ".key"), SAVE, SAVE2, Paths.get("Save_list.xml"),
                OTHER, Paths.get(OTHER + ".key")})
            Files.deleteIfExists(p);
    }

    /** A control of a pane by its id or, for buttons, by its text (FX thread). */
    static Node node(int pane, String id) {
        // Walks every node under the pane content and matches the id or a ButtonBase's visible
        // text; the first match wins, and a missing control fails with an AssertionError.
        return ((Parent) panes.getPanes().get(pane).getContent()).lookupAll("*").stream()
                .filter(n -> id.equals(n.getId()) || n instanceof ButtonBase && id.equals(((ButtonBase) n).getText()))
                .findFirst().orElseThrow(() -> new AssertionError("no " + id));
    }

    static String text(int pane, String id) {
        Node n = node(pane, id);
        // Labels and buttons are Labeled; any other node is cast to TextInputControl, so other
        // kinds throw ClassCastException.
        return n instanceof Labeled ? ((Labeled) n).getText() : ((TextInputControl) n).getText();
    }

    static String texts(int pane, String... ids) {
        StringBuilder s = new StringBuilder();
        // Each text is followed by '|', so three ids give "a|b|c|", the form the tests compare
        // against.
        for (String id : ids)
            s.append(text(pane, id)).append('|');
        return s.toString();
    }

    static void type(int pane, String id, String text) throws Exception {
        run(() -> ((TextInputControl) node(pane, id)).setText(text));
    }

    static void press(int pane, String id) throws Exception {
        run(() -> ((ButtonBase) node(pane, id)).fire());
    }

    static boolean disabled(int pane, String id) throws Exception {
        return call(() -> node(pane, id).isDisabled());
    }

    /** Selects the board anew (as a user picking it again), so every pane reads it. */
    static void select(int board) throws Exception {
        run(() -> {
            // Clearing first turns a choice of the same board into a real change, so the selection
            // listeners run again.
            combo.getSelectionModel().clearSelection();
            // The item is found by MAC rather than by position, since the order of search answers
            // is not fixed.
            combo.getSelectionModel().select(combo.getItems().stream()
                    .filter(d -> d.getMacAddress().equals(standIn.macAddress(board))).findFirst().orElseThrow());
        });
    }

    /** The Level pane's widget ids in layout order (FX thread). */
    static List<String> widgets() {
        // Widget ids contain a colon, as in WText:0; nodes without such an id are left out.
        return ((Parent) panes.getPanes().get(0).getContent()).lookupAll("*").stream()
                .map(Node::getId).filter(id -> id != null && id.contains(":")).collect(Collectors.toList());
    }

    /** A direct client call to a board; queued after every request the program made before. */
    static <T extends Packet> T ask(BiConsumer<Client.OnReceive<T>, Client.OnError> call) throws Exception {
        CompletableFuture<T> answer = new CompletableFuture<>();
        // Unlike the get helper in ClientTest, the thread of the handler is not checked here.
        call.accept(answer::complete, (code, message) -> answer.completeExceptionally(new AssertionError(message)));
        return answer.get(5, TimeUnit.SECONDS);
    }

    static String network(DeviceId d) throws Exception {
        NetworkSettingsPacket p = ask((h, e) -> client.getNetworkSettings(d, h, e));
        return p.getAddress() + " " + p.getMask() + " " + p.getGateway();
    }

    static Stage errorDialog() {
        // The error dialog is the open Stage with that title; the method returns null once it is
        // closed.
        return (Stage) Window.getWindows().stream()
                .filter(w -> w instanceof Stage && "Ошибка".equals(((Stage) w).getTitle())).findFirst().orElse(null);
    }

    /** The date/time pane shows the board clock `ahead` seconds ahead of this computer (FX thread). */
    static boolean clockShown(int ahead) {
        // Joined date and time must be exactly 19 characters (dd/MM/yyyy HH:mm:ss) and within 5
        // seconds of now plus ahead.
        String s = text(3, "dateField") + " " + text(3, "timeField");
        return s.length() == 19 && Math.abs(Duration.between(LocalDateTime.now().plusSeconds(ahead),
                LocalDateTime.parse(s, DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))).getSeconds()) < 5;
    }

    @Test
    void searchListsBothBoards() throws Exception {
        // Each item shows the name, then address and MAC in parentheses; the list is sorted since
        // search order is not fixed.
        assertEquals(List.of("МЕГА-1 (127.0.0.1:41010, 02:00:00:00:00:01)", "МЕГА-2 (127.0.0.1:41011, 02:00:00:00:00:02)"),
                call(() -> combo.getItems().stream().map(String::valueOf).sorted().collect(Collectors.toList())));
    }

    @Test
    void brightnessReadAppliedAndValidated() throws Exception {
        // 37 is written to the board first, so the value shown must come from reading the board.
        ask((h, e) -> client.setNvramSettings(boards[0], 37, h, e));
        select(0);
        waitFor("brightness of the board", () -> "37".equals(text(2, "brightnessField")));
        // Over 100, negative, non-numeric and empty input must each disable Apply; 64 is then
        // accepted.
        for (String wrong : new String[] {"101", "-1", "5a", ""}) {
            type(2, "brightnessField", wrong);
            assertTrue(disabled(2, "applyButton"), wrong);
        }
        type(2, "brightnessField", "64");
        press(2, "applyButton");
        // This read goes out after the apply request, so its answer carries the new brightness.
        NvramSettingsPacket p = ask((h, e) -> client.getNvramSettings(boards[0], h, e));
        assertEquals(64, p.getBrightness());
    }

    @Test
    void networkReadAppliedAndBadAddressRefused() throws Exception {
        ask((h, e) -> client.setNetworkSettings(boards[0], IpAddress.parse("10.1.2.3"), IpAddress.parse("255.255.0.0"),
                IpAddress.parse("10.1.0.1"), h, e));
        select(0);
        waitFor("network settings of the board",
                () -> "10.1.2.3|255.255.0.0|10.1.0.1|".equals(texts(1, "addressField", "maskField", "gatewayField")));
        // An empty address must disable Apply.
        type(1, "addressField", "");
        assertTrue(disabled(1, "applyButton"));
        type(1, "addressField", "192.168.5.6");
        type(1, "gatewayField", "192.168.5.1");
        press(1, "applyButton");
        assertEquals("192.168.5.6 255.255.0.0 192.168.5.1", network(boards[0]));

        // An octet of 300 does not disable Apply; pressing it brings up the error dialog instead,
        // and the board keeps its settings.
        type(1, "maskField", "255.255.300.0");
        Platform.runLater(() -> ((ButtonBase) node(1, "applyButton")).fire()); // the error dialog waits for OK
        waitFor("error dialog", () -> errorDialog() != null);
        // OK is found as #okButton in the dialog's scene; afterwards the board must still hold the
        // earlier settings.
        run(() -> ((Button) errorDialog().getScene().lookup("#okButton")).fire());
        waitFor("error dialog closed", () -> errorDialog() == null);
        assertEquals("192.168.5.6 255.255.0.0 192.168.5.1", network(boards[0]));
    }

    @Test
    void aboutShowsTheSelectedBoard() throws Exception {
        select(1);
        waitFor("about board 2", () -> "МЕГА-2|1.0|02:00:00:00:00:02|127.0.0.1:41011|"
                .equals(texts(4, "nameLabel", "firmwareLabel", "macLabel", "addressLabel")));
    }

    @Test
    void dateTimeShownSynchronisedSavedAndRestored() throws Exception {
        try {
            DateTimeSettingsPacket.timeZoneAdjustment = 3 * 3600; // the board clock 3 h ahead
            ask((h, e) -> client.synchronizeDateTime(boards[0], h, e));
            // Back to 0, so that only the board clock, set just above, runs ahead.
            DateTimeSettingsPacket.timeZoneAdjustment = 0;
            select(0);
            waitFor("board clock shown", () -> clockShown(3 * 3600));

            // +15 мин puts 15 in addTime; Синхронизировать then sets the board to now plus 15 * 60
            // = 900 seconds.
            press(3, "+15 мин");
            assertEquals("15", call(() -> text(3, "addTime")));
            press(3, "Синхронизировать");
            DateTimeSettingsPacket p = ask((h, e) -> client.getDateTime(boards[0], h, e));
            // The stamp is local wall time counted as UTC seconds, plus 900, within 5.
            assertEquals(LocalDateTime.now().toEpochSecond(ZoneOffset.UTC) + 900, p.getStamp(), 5);
            waitFor("synchronised clock shown", () -> clockShown(900));

            // At 9:xx this gives 21:30, twelve hours away.
            String auto = (LocalTime.now().getHour() + 12) % 24 + ":30"; // far from now: no auto-sync
            press(3, "CheckBoxOnOff");
            type(3, "timeFieldAuto", auto);
            // Saving writes SAVE for board 1; the controls are then changed, so reselecting must
            // bring them back from that file.
            press(3, "Сохранить настройки");
            assertTrue(Files.exists(SAVE));
            press(3, "CheckBoxOnOff");
            type(3, "timeFieldAuto", "0:00");
            select(0);
            waitFor("auto-sync fields restored", () -> ((CheckBox) node(3, "CheckBoxOnOff")).isSelected()
                    && !node(3, "timeFieldAuto").isDisabled() && (auto + "|15|").equals(texts(3, "timeFieldAuto", "addTime")));
            // Restoring also sets the static offset to addTime in seconds: 15 minutes gives 900.
            assertEquals(900, DateTimeSettingsPacket.timeZoneAdjustment);

            select(1); // no saved settings: defaults, not board 1's
            waitFor("defaults for board 2", () -> !((CheckBox) node(3, "CheckBoxOnOff")).isSelected()
                    && "0:00|0|ВЫКЛ|".equals(texts(3, "timeFieldAuto", "addTime", "CheckBoxOnOff")));
            // Board 2's defaults reset the offset to 0.
            assertEquals(0, DateTimeSettingsPacket.timeZoneAdjustment);
            // Saving board 2 adds its file to Save_list.xml next to board 1's, and searchInAName
            // must find both.
            press(3, "Сохранить настройки");
            GigaXMLsave list = new GigaXMLsave();
            assertTrue(list.load_up("Save_list.xml"));
            assertEquals("true true", list.searchInAName("SavesList", "Save_" + boards[0].getMacAddress() + ".xml") + " "
                    + list.searchInAName("SavesList", "Save_" + boards[1].getMacAddress() + ".xml"));
            // Back on board 1, its own file applies, not the defaults just saved for board 2.
            select(0);
            waitFor("board 1's own settings again", () -> ((CheckBox) node(3, "CheckBoxOnOff")).isSelected()
                    && (auto + "|15|").equals(texts(3, "timeFieldAuto", "addTime")));
        } finally {
            // Unchecks auto-sync and resets the offset even when an assertion above failed.
            run(() -> ((CheckBox) node(3, "CheckBoxOnOff")).setSelected(false));
            DateTimeSettingsPacket.timeZoneAdjustment = 0;
        }
    }

    @Test
    void layoutDownloadedSavedAndShown() throws Exception {
        // The layout and key files are removed first, so finding them afterwards shows that
        // selecting the board downloaded and wrote them.
        Files.deleteIfExists(LAYOUT);
        Files.deleteIfExists(KEY);
        select(0);
        waitFor("layout downloaded and shown", () -> widgets().size() == 12);
        assertTrue(Files.exists(KEY));
        assertArrayEquals(layout, Files.readAllBytes(LAYOUT));
        // Ids count up per widget type: WPane 0 to 1, WText 0 to 4, WTextFiled 0 to 2, WButton 0
        // to 1.
        assertEquals("[WPane:0, WText:0, WTextFiled:0, WText:1, WTextFiled:1, WPane:1, WText:2, WTextFiled:2, WText:3, WText:4, WButton:0, WButton:1]",
                call(MegaAppTest::widgets).toString());
        assertEquals("Операционное число 0|Энергонезависимая строка 1|Отправить|Получить|",
                call(() -> texts(0, "WText:0", "WText:3", "WButton:0", "WButton:1")));
    }

    @Test
    void widgetsReceiveAndSendBoardValues() throws Exception {
        select(0);
        waitFor("widgets", () -> !widgets().isEmpty());
        DeviceId d = boards[0];
        // Values are written straight to the board at transient number 0, persistent number 5,
        // transient string 1 and persistent string 1, the sources the layout's widgets are bound
        // to.
        ask((h, e) -> client.setTransientNumber(d, new short[] {0}, new int[] {77}, h, e));
        ask((h, e) -> client.setPersistentNumber(d, new short[] {5}, new int[] {1234}, h, e));
        ask((h, e) -> client.setTransientString(d, new byte[] {1}, new byte[] {1}, new String[] {"Привет"}, h, e));
        ask((h, e) -> client.setPersistentString(d, (byte) 1, (byte) 1, "Бегущая", h, e));
        // Получить receives the values: the three text fields and WText:4 must show them.
        press(0, "Получить");
        waitFor("board values received", () -> "77|1234|Привет|Бегущая|"
                .equals(texts(0, "WTextFiled:0", "WTextFiled:1", "WTextFiled:2", "WText:4")));

        type(0, "WTextFiled:0", "-5");
        type(0, "WTextFiled:1", "99");
        type(0, "WTextFiled:2", "Новая");
        // Отправить sends the edited fields; WText:4 takes part only in receiving, so only three
        // values are read back.
        press(0, "Отправить");
        TransientNumberPacket rn = ask((h, e) -> client.getTransientNumber(d, new short[] {0}, h, e));
        PersistentNumberPacket nv = ask((h, e) -> client.getPersistentNumber(d, new short[] {5}, h, e));
        TransientStringPacket rs = ask((h, e) -> client.getTransientString(d, new byte[] {1}, h, e));
        assertEquals("-5 99 Новая", rn.getValues()[0] + " " + nv.getValues()[0] + " " + rs.getStrings()[0]);
    }

    @Test
    void boardWithoutLayoutShowsNoWidgets() throws Exception {
        // Board 1's widgets are waited for first, so an empty list after selecting board 2 shows
        // that the pane cleared them.
        select(0);
        waitFor("widgets of board 1", () -> !widgets().isEmpty());
        select(1);
        ask((h, e) -> client.getUserData(boards[1], 0, h, e)); // after the pane's own download attempt
        assertEquals(List.of(), call(MegaAppTest::widgets));
    }

    /** The Level pane's window model, once the pane's own receive for board 1 is done. */
    static W levelWindow() throws Exception {
        select(0);
        waitFor("widgets", () -> !widgets().isEmpty());
        // This read goes after the pane's own receive, so w is read only once that receive has
        // finished.
        ask((h, e) -> client.getNvramSettings(boards[0], h, e));
        // The private field w of the LevelController whose window is the test stage is read by
        // reflection.
        Field f = LevelController.class.getDeclaredField("w");
        f.setAccessible(true);
        return (W) f.get(call(() -> SettingsGroup.controllers.stream()
                .filter(c -> c instanceof LevelController && c.getWindow() == stage).findFirst().orElseThrow()));
    }

    @Test
    void bindingsOfAnotherBoardSendEveryValueToThatBoardOnly() throws Exception {
        W w = levelWindow();
        // A WTextFiled bound to board 2's MAC, with source RNUM, the index filled in by %d, and
        // the SEND subscription.
        String field = "<WTextFiled Text=\"0\" Binding=\"1\" Binding_MacAddress_0=\"" + boards[1].getMacAddress()
                + "\" Binding_SourceType_0=\"RNUM\" Binding_Index_0=\"%d\" Binding_FormatStr_0=\"0\" Binding_Subscription_0=\"SEND\"/>";
        // A layout for MAC 02:00:00:00:00:08, which neither board has: two fields for RNUM 20 and
        // 21 on board 2, a WText without a subscription, and a send button.
        Files.writeString(OTHER, "<configuration MAC=\"02:00:00:00:00:08\"><WPane WPane_x=\"0\" WPane_y=\"0\" WPane_w=\"0\">"
                + String.format(field, 20) + String.format(field, 21)
                + "<WText Text=\"\" Binding=\"1\" Binding_SourceType_0=\"NVSTR\" Binding_Index_0=\"1\" Binding_FormatStr_0=\"1\"/>"
                + "<WButton Text=\"Отправить\" WButton_BroadbandMessage=\"SEND\"/></WPane></configuration>");
        // The .key file holds the layout's hash from ServiceConfiguration's private sha_256, as
        // the program keeps next to downloaded layouts.
        Method sha = ServiceConfiguration.class.getDeclaredMethod("sha_256", File.class);
        sha.setAccessible(true);
        Files.writeString(Paths.get(OTHER + ".key"), (String) sha.invoke(new ServiceConfiguration(), OTHER.toFile()));
        // Board 1's address with the MAC written in the layout file.
        DeviceId other = new DeviceId(DeviceType.MEGA_BOARD, boards[0].getIpAddress(), MacAddress.parse("02:00:00:00:00:08"), "");
        try {
            // Binding.slave is static; it is cleared before and after, so this test must find
            // board 2 itself.
            Binding.slave.clear();
            assertTrue(call(() -> new ServiceConfiguration().get(other, w))); // the WText has no subscription
            type(0, "WTextFiled:0", "21");
            type(0, "WTextFiled:1", "22");
            press(0, "Отправить");
            // Sending reaches board 2 through Binding.slave; the test waits for that entry before
            // reading the values.
            waitFor("board 2 found", () -> Binding.slave.stream().anyMatch(d -> d.getMacAddress().equals(boards[1].getMacAddress())));
            TransientNumberPacket on2 = ask((h, e) -> client.getTransientNumber(boards[1], new short[] {20, 21}, h, e));
            TransientNumberPacket on1 = ask((h, e) -> client.getTransientNumber(boards[0], new short[] {20, 21}, h, e));
            // Board 2 must hold 21 and 22 at indexes 20 and 21, while board 1 keeps 0 there.
            assertEquals("21 22 / 0 0", on2.getValues()[0] + " " + on2.getValues()[1] + " / " + on1.getValues()[0] + " " + on1.getValues()[1]);
        } finally {
            Binding.slave.clear();
            Files.deleteIfExists(OTHER);
        }
    }

    @Test
    void createdLayoutLoadsAgain() throws Exception {
        W w = levelWindow();
        String before = call(() -> widgets() + texts(0, "WText:0", "WTextFiled:0", "WTextFiled:2", "WButton:1"));
        String mac = "02:00:00:00:00:09"; // only the created file names this board
        // create writes the current widgets of w to CREATED for the given MAC; get then loads it
        // back into the same w.
        assertTrue(call(() -> new ServiceConfiguration().create(CREATED.toString(), new String[] {mac}, w)));
        DeviceId other = new DeviceId(DeviceType.MEGA_BOARD, boards[0].getIpAddress(), MacAddress.parse(mac), "");
        assertTrue(call(() -> new ServiceConfiguration().get(other, w)));
        // Widget ids and texts must match those built from the downloaded layout.
        assertEquals(before, call(() -> widgets() + texts(0, "WText:0", "WTextFiled:0", "WTextFiled:2", "WButton:1")));
        // The receive list holds all four bindings, and the send list all of them except NVSTR1.
        assertEquals("RNUM0 NVNUM5 RSTR1 NVSTR1 / RNUM0 NVNUM5 RSTR1", call(() ->
                w.broadcastingSubscription.receiveSubscription.stream().map(b -> b.sourceType + "" + b.index).collect(Collectors.joining(" "))
                + " / " + w.broadcastingSubscription.sendSubscription.stream().map(b -> b.sourceType + "" + b.index).collect(Collectors.joining(" "))));
    }
}
