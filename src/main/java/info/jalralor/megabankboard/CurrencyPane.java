/*
 * Edits a board's currency rates and decimal-point mode and, when the board has one, its creeping
 * line text and speed. updateView rebuilds the rate grid from the device's DeviceConfig: one row
 * of purchase and sell fields per currency, the optional line rows, then the mode selector and
 * send button. It then fills the grid from the device through Client callbacks. Rates are sent to
 * and read from persistent number slots in interleaved order: slot 2i holds purchase and slot 2i+1
 * holds sell for currency i. Entered text is checked against a digit pattern, and the send button
 * stays disabled until every field is valid.
 */
package info.jalralor.megabankboard;

import com.google.common.primitives.Ints;

import info.jalralor.config.bankboard.ConfigManager;
import info.jalralor.config.bankboard.DeviceConfig;
import info.jalralor.config.bankboard.Exceptions;
import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.SettingsGroup;
import info.jalralor.mega.ui.UpdateOperations;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javafx.beans.binding.BooleanBinding;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Window;

public class CurrencyPane extends SettingsGroup implements Initializable {
    public static Form<CurrencyPane> load() {
        return FxmlLoadingHelper.load(Main.res.get("CurrencyPane.fxml"));
    }

    @Override public void initialize(URL url, ResourceBundle rb) {
    }

    @Override public String getGroupName() {
        return "Курсы валют";
    }

    @Override public Window getWindow() {
        return root.getScene().getWindow();
    }

    @Override protected void updateView(DeviceId settings) {
        // Old rows and field lists are cleared on every device change, so the lists always match
        // the rows of the current grid.
        removeInputControls();
        root.setDisable(false);
        // With no device the pane stays enabled but empty.
        if (settings == null) {
            return;
        }

        createInputControls(settings);
    }

    private void removeInputControls() {
        ratesLayout.getChildren().clear();
        purchaseRateFields.clear();
        sellRateFields.clear();
    }

    private void createInputControls(DeviceId d) {
        try {
            // The config is looked up by the device's MAC address; a DeviceNotFound ends up in the
            // catch below and disables the whole pane.
            DeviceConfig c = ConfigManager.getManager().getConfig(d.getMacAddress());
            createInputTable(c, d);
            // Must run after createInputTable, which creates sendButton and fills the field lists
            // the validator binds to.
            initSendButton(c);
            loadRatesFromDevice(d, c);
            if (c.getHaveCreepingLine()) {
                loadCreepingLineFromDevice(d);
            }
            // When the mode arrives, every field is reformatted for the stored mode and the
            // selector is set to it; selecting it also fires the selector's action handler.
            Client.getInstance().getMode(d, modeData -> {
                purchaseRateFields.forEach(field -> field.setText(formatRate(parseCurrency(field.getText()), modeData.getOldMode())));
                sellRateFields.forEach(field -> field.setText(formatRate(parseCurrency(field.getText()), modeData.getOldMode())));
                modes.getSelectionModel().select(modeData.getOldMode());
            }, defaultErrorHandler);
        } catch (Exceptions.DeviceNotFound e) {
            root.setDisable(true);
        }
    }

    private void createInputTable(DeviceConfig c, DeviceId d) {
        int currRow = 0;

        ratesLayout.add(new Label("Валюта"), 0, currRow);
        ratesLayout.add(new Label("Покупка"), 1, currRow);
        ratesLayout.add(new Label("Продажа"), 2, currRow);
        ++currRow;

        int currenciesCount = c.getCurrencyNamesCount();
        // A digit count of 4 selects the shorter pattern; any other count uses the 5-digit one.
        ratePattern = (c.getDigitCount() == 4) ? RATE_4 : RATE_5;

        for (int i = 0; i < currenciesCount; ++i) {
            TextField purchaseRate = new TextField();
            TextField sellRate = new TextField();

            purchaseRateFields.add(purchaseRate);
            sellRateFields.add(sellRate);

            ratesLayout.add(new Label(c.getCurrencyName(i)), 0, currRow);
            ratesLayout.add(purchaseRate, 1, currRow);
            ratesLayout.add(sellRate, 2, currRow);
            ++currRow;
        }

        // The line text field and speed selector each take columns 1–2 of their rows.
        if (c.getHaveCreepingLine()) {
            Label lbl = new Label("Строка");
            ratesLayout.add(lbl, 0, currRow);
            creepingLineText = new TextField();
            ratesLayout.add(creepingLineText, 1, currRow, 2, 1);
            ++currRow;
            lbl = new Label("Скорость");
            ratesLayout.add(lbl, 0, currRow);
            runningStringSpeedComboBox = new ComboBox<>();
            runningStringSpeedComboBox.setItems(FXCollections.observableArrayList(RunningStringSpeed.values()));
            runningStringSpeedComboBox.setMaxWidth(Integer.MAX_VALUE);
            ratesLayout.add(runningStringSpeedComboBox, 1, currRow, 2, 1);
            ++currRow;
        }

        Label lbl = new Label("Режим точки");
        ratesLayout.add(lbl, 0, currRow);
        modes = new ComboBox<>();
        // Constant slot 0 decides the order of the three mode labels: 1 and 2 each pick an order,
        // and any other value picks the third.
        Client.getInstance().getCNUM(d, new short[] {0}, numData -> {
            int modesOrder = numData.getValues()[0];
            if (modesOrder == 1) {
                modes.setItems(FXCollections.observableArrayList("Первый - 0.8" , "Второй - 0.888", "Третий - 0.88"));
            } else if (modesOrder == 2) {
                modes.setItems(FXCollections.observableArrayList("Первый - 0.88", "Второй - 0.8", "Третий - 0.888"));
            } else {
                modes.setItems(FXCollections.observableArrayList("Первый - 0.888", "Второй - 0.88", "Третий - 0.8"));
            }
        }, defaultErrorHandler);

        modes.setMaxWidth(Integer.MAX_VALUE);
        // Picking a mode sends its index to the device and moves the point in every field. For
        // example, text "12.345" under mode 1 becomes "123.45".
        modes.setOnAction(actionEvent -> {
            int selectedMode = modes.getSelectionModel().getSelectedIndex();
            Client.getInstance().setMode(d, selectedMode, defaultReceiveHandler, defaultErrorHandler);
            purchaseRateFields.forEach(field -> reformatRate(field, selectedMode));
            sellRateFields.forEach(field -> reformatRate(field, selectedMode));
        });
        ratesLayout.add(modes, 1, currRow);

        sendButton = new Button("Отправить");

        HBox box = new HBox(sendButton);
        box.setAlignment(Pos.CENTER_RIGHT);
        ratesLayout.add(box, 2, currRow);
    }

    private void loadRatesFromDevice(DeviceId id, DeviceConfig cfg) {
        int cc = cfg.getCurrencyNamesCount();
        // For cc = 3 this requests slots 0 to 5; the values are shown as plain integers until the
        // mode callback reformats them.
        short[] idxs = getIdxArray(cc * 2);
        Client.getInstance().getPersistentNumber(id, idxs, r -> {
            int[] rates = r.getValues();
            for (int i = 0; i < cc; ++i) {
                purchaseRateFields.get(i).setText(Integer.toString(rates[2 * i]));
                sellRateFields.get(i).setText(Integer.toString(rates[2 * i + 1]));
            }
        }, null);
    }

    private void loadCreepingLineFromDevice(DeviceId id) {
        // String slot 0 holds the line text; its profile is mapped back to a RunningStringSpeed
        // for the selector.
        Client.getInstance().getPersistentString(id, (byte) 0, p -> {
            creepingLineText.setText(p.getString());
            runningStringSpeedComboBox.getSelectionModel().select(RunningStringSpeed.fromStringProfileValue(p.getProfile()));
        }, null);
    }

    private String formatRate(int v) {
        // Two decimals: 1234 gives "12.34".
        return String.format("%d.%02d", v / 100, v % 100);
    }

    /**
     * The mode sets the number of decimals: for v = 12345, mode 0 gives "12.345", mode 1 gives
     * "123.45" and any other mode gives "1234.5".
     */
    private String formatRate(int v, int mode) {
        if (mode == 0) {
            return String.format("%d.%03d", v / 1000, v % 1000);
        } else if (mode == 1) {
            return String.format("%d.%02d", v /100, v % 100);
        } else {
            return String.format("%d.%01d", v / 10, v % 10);
        }
    }

    // поле, в котором не число (например, пустое), остается как есть
    private void reformatRate(TextField field, int mode) {
        // All points are removed first, so "12.34" is read as 1234 before it is formatted again.
        Integer v = Ints.tryParse(field.getText().replaceAll("\\.", ""));
        if (v != null) {
            field.setText(formatRate(v, mode));
        }
    }

    private short[] getIdxArray(int cnt) {
        short[] result = new short[cnt];
        for (short i = 0; i < cnt; ++i) {
            result[i] = i;
        }
        return result;
    }

    /**
     * Recomputes whenever a bound field's text changes; it is true only when every field matches
     * ratePattern and parses, and true when there are no fields.
     */
    private class CurrencyValidator extends BooleanBinding {
        private final List<TextField> fields = new ArrayList<>();

        public CurrencyValidator(List<TextField>... lists) {
            for (List<TextField> list : lists) {
                for (TextField f : list) {
                    bind(f.textProperty());
                    fields.add(f);
                }
            }
        }

        @Override
        protected boolean computeValue() {
            try {
                for (TextField f : fields) {
                    if (!ratePattern.matcher(f.getText()).matches()) {
                        return false;
                    }
                    // Run only for its exception: NumberFormatException is an
                    // IllegalArgumentException, so a text that matches but does not fit in an int
                    // gives false.
                    parseCurrency(f.getText());
                }
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
    }

    private void initSendButton(DeviceConfig c) {
        int currenciesCount = c.getCurrencyNamesCount();

        sendButton.setOnAction(t -> {
            // Equals 2 × currenciesCount, because createInputTable adds one sell field per
            // currency after the lists are cleared.
            int numbersCount = sellRateFields.size() * 2;
            int[] numbers = new int[numbersCount];

            for (int i = 0; i < currenciesCount; ++i) {
                // The point is dropped, so "12.345" is sent as 12345 and the mode alone says where
                // the point goes.
                numbers[2 * i] = parseCurrency(purchaseRateFields.get(i).getText());
                numbers[2 * i + 1] = parseCurrency(sellRateFields.get(i).getText());
            }

            Client.getInstance().setPersistentNumber(getDeviceId(), getIdxArray(numbersCount), numbers, defaultReceiveHandler,
                defaultErrorHandler);
            if (c.getHaveCreepingLine()) {
                // getValue is not null here, because the validator below keeps the button disabled
                // until a speed is chosen.
                Client.getInstance().setPersistentString(getDeviceId(), (byte) 0,
                    (byte) runningStringSpeedComboBox.getValue().getStringProfile().getValue(),
                    creepingLineText.getText(), defaultReceiveHandler, defaultErrorHandler);
            }
        });
        BooleanBinding valid = new CurrencyValidator(purchaseRateFields, sellRateFields);
        if (c.getHaveCreepingLine()) {
            valid = valid.and(runningStringSpeedComboBox.valueProperty().isNotNull());
        }
        // The button is enabled only while every rate is valid and, for boards with a line, a
        // speed is selected.
        sendButton.disableProperty().bind(valid.not());
    }

    @Override protected UpdateOperations getOperationType() {
        return null;
    }

    @Override public String getIconFilename() {
        return "schedule.png";
    }

    private int parseCurrency(String v) {
        // Strips every point and parses what is left: "1.234" gives 1234, and an empty string
        // throws NumberFormatException.
        return Integer.parseInt(v.replaceAll("\\.", ""));
    }

    // не больше 4 или 5 цифр курса с точкой там, где ее ставит режим точки
    private static final Pattern RATE_5 = Pattern.compile("(?=.{3,6}$)(\\d{1,4})\\.(\\d{1,3})");
    /**
     * The lookahead limits total length: "123.45" (6 chars) passes RATE_5 but not RATE_4, which
     * allows at most 5 characters and 3 digits before the point.
     */
    private static final Pattern RATE_4 = Pattern.compile("(?=.{3,5}$)(\\d{1,3})\\.(\\d{1,3})");

    @FXML private Pane root;
    @FXML private GridPane ratesLayout;

    private final List<TextField> purchaseRateFields = new ArrayList<>();
    private final List<TextField> sellRateFields = new ArrayList<>();

    private ComboBox<String> modes;

    private Button sendButton;
    private TextField creepingLineText;
    private ComboBox<RunningStringSpeed> runningStringSpeedComboBox;

    private Pattern ratePattern;
}
