/*
 * Settings panel for the device clock. It shows the date and time read from a device and sends a
 * sync command to the device's cluster, either on a button press or at a chosen time of day. It
 * also keeps a per-device offset in minutes. The offset is held in the static
 * DateTimeSettingsPacket.timeZoneAdjustment in seconds, so the label and that field are changed
 * together. load sets the shared settings store; updateView reads the per-device file from it, and
 * setSave writes that file and records its name in a list file.
 */
package info.jalralor.mega.ui.controller;

import com.google.common.primitives.Ints;

import info.jalralor.config.cluster.Clusters;
import info.jalralor.gigaxml.GigaXMLsave;
import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DateTimeSettingsPacket;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.SettingsGroup;
import info.jalralor.mega.ui.UpdateOperations;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Window;
import javafx.util.Duration;

public class DateTimeController extends SettingsGroup implements Initializable {

    @FXML private TextField dateField;
    @FXML private TextField timeField;
    /**
     * Holds the daily auto-sync time as H:mm text; kontrollTime tidies it whenever the field loses
     * focus.
     */
    @FXML private TextField timeFieldAuto;
    /**
     * When selected, it enables the auto-time field and lets the per-second check in timeOn send a
     * sync.
     */
    @FXML private CheckBox CheckBoxOnOff;
    /**
     * Shows the offset in minutes; saving and loading parse its text as an integer.
     */
    @FXML private Label addTime;
    /**
     * delayTimeline fires once, one second after start, and creates minutTimeline, which then
     * checks the clock every second without end.
     */
    private  Timeline delayTimeline;
    private  Timeline minutTimeline;
    /**
     * True while an automatic sync may fire. It is cleared after a sync and set again once the
     * clock leaves the chosen minute, so each matching minute gives one sync, not one per second.
     */
    private boolean oneSetTime = true;

    /**
     * Static, so every instance shares the store passed to the most recent call of load.
     */
    private static GigaXMLsave gigaXMLsave;

    /**
     * The store must be passed here before the form is used, since updateView and setSave use it
     * without a null check.
     */
    public static Form<DateTimeController> load(GigaXMLsave data) {
        gigaXMLsave = data;         //Тут сохранили обьект с даннами настроек контроллиров
        return FxmlLoadingHelper.load(DateTimeController.class.getResource("/info/jalralor/mega/ui/controller/fxml/DateTimePane.fxml"));
    }

    @Override
    protected void updateView(DeviceId id) {
        if (id != null) {
            // The request is asynchronous; the date and time fields are filled in when the reply
            // arrives.
            Client.getInstance().getDateTime(id, p -> updateDateTime(p.getStamp()), null);
            // Загрузка
            if (gigaXMLsave.load_up("Save_" + getDeviceId().getMacAddress().toString() +  ".xml"))
            {
                CheckBoxOnOff.setSelected(Boolean.parseBoolean(gigaXMLsave.searchInAName("DateTimeController","CheckBoxOnOff")));
                timeFieldAuto.setText(gigaXMLsave.searchInAName("DateTimeController","timeFieldAuto"));
                if(CheckBoxOnOff.isSelected()) timeFieldAuto.setDisable(false);
                else  timeFieldAuto.setDisable(true);
                CheckBoxOnOff.setText(CheckBoxOnOff.isSelected() ? "ВКЛ" : "ВЫКЛ");
                addTime.setText(gigaXMLsave.searchInAName("DateTimeController","addTime"));
                // An empty value becomes 0 so that parseInt has a number. Minutes are then stored
                // as seconds, e.g. "30" becomes 1800.
                if(addTime.getText().isEmpty()) addTime.setText("0");
                DateTimeSettingsPacket.timeZoneAdjustment = Integer.parseInt(addTime.getText()) * 60;
            }
            else // Настроек табло нет: значения по умолчанию, а не от прежнего табло
            {
                CheckBoxOnOff.setSelected(false);
                CheckBoxOnOff.setText("ВЫКЛ");
                timeFieldAuto.setText("0:00");
                timeFieldAuto.setDisable(true);
                addTime.setText("0");
                DateTimeSettingsPacket.timeZoneAdjustment = 0;
            }
        }
        else {
            // With no device, the shown time is cleared and the offset goes back to zero.
            dateField.setText("");
            timeField.setText("");
            // Сбросл добавления
            addTime.setText("0");
            DateTimeSettingsPacket.timeZoneAdjustment = 0;
        }
    }

    @Override
    public String getGroupName() {
        return "Дата и время";
    }

    @Override
    public String getIconFilename() {
        return "datetime.png";
    }

    @Override
    public Window getWindow() {
        return dateField.getScene().getWindow();
    }

    @Override
    protected UpdateOperations getOperationType() {
       return  UpdateOperations.CHANGE_DATE_TIME_SETTINGS;
    }

    /**
     * Starts the sync timer and wires the controls. The auto-time field stays disabled until the
     * checkbox is selected.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Вкличаем счетчик времент
        timeOn();
        // вкл ввод в поле; время проверяется, когда ввод закончен
        timeFieldAuto.focusedProperty().addListener((observable, oldValue, focused) -> {    // Защита от засеривания
            if (!focused) timeFieldAuto.setText(kontrollTime(timeFieldAuto.getText()));
        });
        timeFieldAuto.setDisable(true);
        //Вкл выкл
        CheckBoxOnOff.setOnAction(event -> {
            if(CheckBoxOnOff.isSelected()) {
                timeFieldAuto.setDisable(false);
                CheckBoxOnOff.setText("ВКЛ");
            }
            else  {
                timeFieldAuto.setDisable(true);
                CheckBoxOnOff.setText("ВЫКЛ");
            }
        });
    }

    @FXML
    private void syncButtonClicked(ActionEvent t) { 
        // After a password prompt, a sync is sent to each device of the cluster, or only to this
        // device. Each reply refreshes the shown time and then goes to the default handler.
        getPasswordAndExecute((password, handler) -> {
            for (DeviceId id : Clusters.getInstance().getClusterOrThisNode(getDeviceId()))
                Client.getInstance().synchronizeDateTime(
                        id,
                        p -> {
                               updateDateTime(p.getStamp());
                               defaultReceiveHandler.handle(p);
                        },
                        handler
                        );
        });
    }
    // Сохранение полей
    @FXML
    private void setSave() {
        // Блок  сохранения имени полей
        gigaXMLsave.add("apt_setting", new String[]{"verUI", "deviceId_name", "deviceId_type", "deviceId_ipAddress", "deviceId_macAddress"},
                new String[]{"10", getDeviceId().getName(), getDeviceId().getType().toString(), getDeviceId().getIpAddress().toString(), getDeviceId().getMacAddress().toString()});
        // уникальные поля
        gigaXMLsave.add("DateTimeController", new String[]{"ver", "CheckBoxOnOff", "timeFieldAuto", "addTime"},
                new String[]{"1", String.valueOf(CheckBoxOnOff.isSelected()), timeFieldAuto.getText(), addTime.getText()});
        //Запись в файлы
        gigaXMLsave.write_down("Save_" + getDeviceId().getMacAddress().toString() +  ".xml");
        // блок занесения нового в лист
        GigaXMLsave load = new GigaXMLsave();
        // An entry for this device's file is added only when searchInAName returns "", which means
        // no entry exists yet.
        if(load.load_up("Save_list.xml"))
        {
            if (Objects.equals(load.searchInAName("SavesList", "Save_" + getDeviceId().getMacAddress().toString() + ".xml"), "")) {
                load.recordByName("SavesList", "Save_" + getDeviceId().getMacAddress().toString() + ".xml", "true");
                load.write_down("Save_list.xml");
            }
        }
        else // Файла нет то создаем заного
        {
            // With no list file, a new one is written holding only this device's entry.
            load.recordByName("SavesList", "Save_" + getDeviceId().getMacAddress().toString() + ".xml", "true");
            load.write_down("Save_list.xml");
        }
        // Заполняем значение
        DateTimeSettingsPacket.timeZoneAdjustment = Integer.parseInt(addTime.getText()) * 60;
    }
    // Кнопки добавления времени
    @FXML
    private void add15min (){
        // 900 seconds is 15 minutes; the label shows minutes, e.g. an offset of 0 becomes 900 and
        // shows "15".
        DateTimeSettingsPacket.timeZoneAdjustment +=  900;
        addTime.setText(String.valueOf(DateTimeSettingsPacket.timeZoneAdjustment/ 60));
    }
    @FXML
    private void remove15min (){
        // The offset can go below zero, e.g. 0 becomes -900 and shows "-15".
        DateTimeSettingsPacket.timeZoneAdjustment -=  900;
        addTime.setText(String.valueOf(DateTimeSettingsPacket.timeZoneAdjustment/ 60));
    }

    // Часть для вызова цикла вопрруса на синхронизацию
    private void timeOn ()  // После первой синхронизации ставиться флаг  для останова цикла запросов
    {
        // Часть для таймера минутки
        delayTimeline = new Timeline();
        delayTimeline.getKeyFrames().add(new KeyFrame(new Duration(1000), new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // Stopping any earlier minute timeline keeps only one per-second check running.
                if (minutTimeline != null) {
                    minutTimeline.stop();
                }
                minutTimeline = new Timeline();
                minutTimeline.setCycleCount(Animation.INDEFINITE);
                minutTimeline.getKeyFrames().add(new KeyFrame(Duration.seconds(1),
                        event1 -> {
                            // Sends a sync when auto mode is on, the field equals the current time
                            // as H:mm (e.g. "7:05" at 07:05) and the flag allows it. The &
                            // operator evaluates all three parts.
                            if (CheckBoxOnOff.isSelected() & timeFieldAuto.getText().equals(timeFormatS.format(System.currentTimeMillis())) & oneSetTime) {
                                oneSetTime = false;
                                syncButtonClicked(new ActionEvent());
                            }
                           // Once the current minute no longer matches the field, the flag is set
                           // again for the next match.
                           if (!oneSetTime&!timeFieldAuto.getText().equals(timeFormatS.format(System.currentTimeMillis())))oneSetTime = true;
                        }));
                minutTimeline.play();
            }
        }));
        delayTimeline.play();
    }
    /**
     * Tidies H:mm text. Anything that is not two integers split by one colon becomes "0:00". An
     * hour outside 0 to 23 becomes 0, and a minute outside 0 to 59 becomes "00". A single-digit
     * minute gets a leading zero, e.g. "25:7" gives "0:07", "24:30" gives "0:30", "9:75" gives
     * "9:00".
     */
    private String kontrollTime(String in){
            final int to24 = 24;
            final int to60 = 60;
            String otv = "0:00";

            if (!Objects.equals(in, "0:00")) {
                String[] temp = in.split(":");
                if ((temp.length == 2) && ((Ints.tryParse(temp[0]) != null) & (Ints.tryParse(temp[1]) != null))) {
                    int[] x = {Ints.tryParse(temp[0]), Ints.tryParse(temp[1])};
                    if ((x[0] < to24) & (x[0] >= 0)) temp[0] = String.valueOf(x[0]);
                    else temp[0] = "0";
                    if (x[0] == to24) {     // Для 24 часов
                        if ((x[1] < to60) & (x[1] >= 0)) {
                            if (x[1] < 10) {
                                temp[1] = "0" + x[1];
                            } else temp[1] = String.valueOf(x[1]);
                        } else temp[1] = "00";
                    } else {        // Для всех остальных вариантов
                        if ((x[1] < to60) & (x[1] >= 0)) {
                            if (x[1] < 10) {
                                temp[1] = "0" + x[1];
                            } else temp[1] = String.valueOf(x[1]);
                        } else temp[1] = "00";
                    }
                    otv = temp[0] + ":" + temp[1];
                }
            }
        return otv;
    }

    /**
     * The device stamp is turned into a Calendar by the packet's helper, then shown as dd/MM/yyyy
     * and HH:mm:ss.
     */
    private void updateDateTime(int stamp) {
        Calendar c = DateTimeSettingsPacket.convertTimestampToCalendar(stamp);            
        dateField.setText(dateFormat.format(c.getTime()));
        timeField.setText(timeFormat.format(c.getTime()));
    }
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * H:mm has no leading zero on the hour, the same form kontrollTime produces, so the comparison
     * in timeOn can match the auto-time text.
     */
    private static final SimpleDateFormat timeFormatS = new SimpleDateFormat("H:mm");
}
