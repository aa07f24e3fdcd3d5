/*
 * Adds and removes "Настройка функций табло" settings panels at run time, each one a TitledPane
 * with its own controller, kept in SettingsGroup's shared controllers list and accordion. load
 * stores the panel number in a static field before the FXML load, and initialize copies it into
 * the instance's w. initialize also hands the WText, WPane, WTextFiled and WButton constructors
 * lambdas that create, remove, set text on and read JavaFX controls, and sets the static
 * W.onWindows callback that routes panel creation and deletion to addWindow and delWindows.
 * updateView disables every control and enables them again only once ServiceConfiguration accepts
 * the selected device.
 */
package info.jalralor.mega.ui.controller;

import info.jalralor.gui.main.W;
import info.jalralor.gui.main.service.ServiceConfiguration;
import info.jalralor.gui.w.WButton;
import info.jalralor.gui.w.WPane;
import info.jalralor.gui.w.WText;
import info.jalralor.gui.w.WTextFiled;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxmlLoadingHelper;
import info.jalralor.mega.ui.PopupHelper;
import info.jalralor.mega.ui.SettingsGroup;
import info.jalralor.mega.ui.UpdateOperations;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

/**
 * Контроллер закладки "Настройка функций табло".
 */
public class LevelController extends SettingsGroup implements Initializable{
    private W w = new W();
    /**
     * Static so that load can pass the panel number to initialize, which the FXML loader calls
     * during load; loads on one thread take turns using it.
     */
    private static  int numWindow;

    @FXML private GridPane mainPane;

    public static Form<LevelController> load(int windowNumber) {
        // Must be assigned before FxmlLoadingHelper.load, because initialize reads numWindow
        // during that call.
        numWindow = windowNumber;
        return FxmlLoadingHelper.load(LevelController.class.getResource("/fxml/Level.fxml"));
    }

    @Override public String getGroupName() {
        return "Настройка функций табло";
    }

    @Override public Window getWindow() {
        if (mainPane != null) {
            Scene s = mainPane.getScene();
            if (s != null) {
                return s.getWindow();
            }
        }

        return null;
    }

    @Override  protected void updateView(DeviceId deviceId) {
        // Controls start disabled and stay so when deviceId is null or ServiceConfiguration.get
        // returns false.
        for (Node n : mainPane.getChildren()) {
            n.setDisable(true);
        }
        // Stored before the check, so w holds the new id even when the configuration lookup fails.
        w.deviceId = deviceId;
        if ((deviceId != null) && (new ServiceConfiguration().get(deviceId, w))) {
            for (Node n : mainPane.getChildren()) {
                n.setDisable(false);
            }
            // A subscription is requested only after the configuration is accepted and the
            // controls are enabled.
            w.broadcastingSubscription.receiveSubscription();
        }
    }

    @Override protected UpdateOperations getOperationType() {
        return null;
    }

    @Override public String getIconFilename() {
        return "cpu.png";
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // W.onWindows is static, so each controller that initializes replaces the callback set by
        // the one before it.
        W.onWindows = new W.OnWindows() {
            @Override
            public void createWindows(int numWindow) {
                addWindow(numWindow);
            }

            @Override
            public void deleteWindows(int numWindow) {
                delWindows(numWindow);
            }
        };
        // Errors reported through w are shown as popups over this panel's window, or with a null
        // window before the scene is attached.
        this.w.onErrorMessage = (p) -> PopupHelper.showPopup(p, getWindow());
        this.w.numWindow = numWindow;

        // The creator ignores x and y and returns a Label without placing it; only the WPane
        // creator below adds its VBox to mainPane at column x, row y.
        this.w.wText = new WText(
              (id, x, y) -> {
                  Label label = new Label();
                  label.setId(id);
                  return label;
              },
              (id) -> {
                  // The search covers only direct children of mainPane and removes the first node
                  // whose id matches; the break ends the loop before it reads the list it has just
                  // changed, which would throw ConcurrentModificationException.
                  for (Node n : mainPane.getChildren()) {
                      if (n.getId() != null && n.getId().equals(id)) {
                          mainPane.getChildren().remove(n);
                          break;
                      }
                  }
              },
              (object, text) -> {
                  ((Label) object).setText(text);
              },
              (object) -> {
                  return ((Label) object).getText();
              },
              this.w);
        this.w.wPane = new WPane(
              (id, x, y) -> {
                  VBox vBox = new VBox();
                  vBox.setId(id);
                  mainPane.add(vBox, x, y);
                  return vBox;
              },
              (id) -> {
                  for (Node n : mainPane.getChildren()) {
                      if (n.getId() != null && n.getId().equals(id)) {
                          mainPane.getChildren().remove(n);
                          break;
                      }
                  }
              },
              (pane, add) -> {
                  ((VBox) pane).getChildren().add((Node) add);
                  // Every control added to a pane gets 5 px above, 7 px below and 20 px on each
                  // side.
                  VBox.setMargin((Node) add, new Insets(5, 20, 7, 20));
              },
              (pane, del) -> {
                  // A null argument clears the pane; removal runs from the last index down to 0,
                  // so the indices still ahead of the loop stay valid.
                  if (del != null) {
                      ((VBox) pane).getChildren().remove(del);
                  } else {
                      for (int i = ((VBox) pane).getChildren().size() - 1; i >= 0; i--) {
                          ((VBox) pane).getChildren().remove(((VBox) pane).getChildren().get(i));
                      }
                  }
              },
              (pane) -> {
                  // Returns the children's ids in display order; a child without an id gives null
                  // in the array.
                  String[] list = new String[((VBox) pane).getChildren().size()];
                  for (int i = 0; i < list.length; i++) {
                      list[i] = ((VBox) pane).getChildren().get(i).getId();
                  }
                  return list;
              });
        this.w.wTextFiled = new WTextFiled(
              (id, x, y) -> {
                  TextField textField = new TextField();
                  textField.setId(id);
                  return textField;
              },
              (id) -> {
                  for (Node n : mainPane.getChildren()) {
                      if (n.getId() != null && n.getId().equals(id)) {
                          mainPane.getChildren().remove(n);
                          break;
                      }
                  }
              },
              (object, text) -> {
                  ((TextField) object).setText(text);
              },
              (object) -> {
                  return ((TextField) object).getText();
              },
              this.w);
        this.w.wButton = new WButton(
              (id, x, y) -> {
                  Button button = new Button();
                  button.setId(id);
                  return button;
              },
              (id) -> {
                  for (Node n : mainPane.getChildren()) {
                      if (n.getId() != null && n.getId().equals(id)) {
                          mainPane.getChildren().remove(n);
                          break;
                      }
                  }
              },
              (object, text) -> {
                  ((Button) object).setText(text);
              },
              (object) -> {
                  return ((Button) object).getText();
              },
              (object, tag) -> {
                  ((Button) object).setOnAction(event -> {
                      // The tag is checked for both words, so a tag containing "SEND" and
                      // "RECEIVE" sends first and then receives; a tag with neither leaves the
                      // button with no effect.
                      if (tag.contains("SEND")) {
                          this.w.broadcastingSubscription.sendSubscription();
                      }
                      if (tag.contains("RECEIVE")) {
                          this.w.broadcastingSubscription.receiveSubscription();
                      }
                  });
              },
              this.w);
    }

    /**
     * Called through W.onWindows; it records the number, loads a fresh form and places its
     * controller and panel at index numWindow of the shared lists.
     */
    static void addWindow(int numWindow) {
        W.numWindow_create.add(numWindow);
        // This load resets the static numWindow, which the new controller's initialize then
        // copies.
        Form<? extends SettingsGroup> form = LevelController.load(numWindow);
        SettingsGroup c = form.getController();
        // Each new panel follows the device chosen in the shared deviceCombo rather than keeping
        // its own selection.
        c.deviceIdProperty().bind(SettingsGroup.deviceCombo.getSelectionModel().selectedItemProperty());
        c.setUseConfig(true);
        c.setAskPassword(false);
        // List.add(index, element) needs 0 ≤ numWindow ≤ size, or it throws
        // IndexOutOfBoundsException; the accordion insert below has the same rule, so both lists
        // must stay the same length.
        SettingsGroup.controllers.add(numWindow, form.getController());
        c.setAvalableDeviceIds(SettingsGroup.deviceCombo.itemsProperty());
        c.onPostLoad();
        Pane root = form.getRootNode();
        root.getStyleClass().add("accordion-pane");

        BorderPane bp = new BorderPane();
        bp.setCenter(root);
        TitledPane tp = new TitledPane(c.getGroupName(), root);
        tp.setGraphicTextGap(10);
        // The icon path is resolved relative to DeviceSelectorController's package, under img/.
        ImageView iv = new ImageView(DeviceSelectorController.class.getResource("img/" + c.getIconFilename()).toString());
        iv.setFitHeight(16);
        tp.setGraphic(iv);
        SettingsGroup.accordion.getPanes().add(numWindow, tp);
    }

    static void delWindows(int numWindow) {
        // Both removals go by position and shift every later entry down by one, so panel numbers
        // above numWindow then refer to the next entry.
        SettingsGroup.controllers.remove(numWindow);
        SettingsGroup.accordion.getPanes().remove(numWindow);
    }

}
