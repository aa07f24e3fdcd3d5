/*
 * Modal error window built from FXML. showAndWait loads the form, puts the message in its label,
 * wraps the root in a modal utility stage owned by the given window, and blocks until that stage
 * is hidden. OK hides it.
 */
package info.jalralor.mega.ui.controller;

import info.jalralor.mega.ui.Form;
import info.jalralor.mega.ui.FxDialogHelper;
import info.jalralor.mega.ui.FxmlLoadingHelper;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

/**
 * Окно с сообщением об ошибке.
 */
public class ErrorDialogController {

    @FXML private Label messageLabel;
    @FXML private Button okButton;

    /**
     * Показ сообщения об ошибке; возврат после закрытия окна.
     *
     * @param owner окно-владелец
     * @param message текст сообщения
     */
    public static void showAndWait(Window owner, String message) {
        Form<ErrorDialogController> form = FxmlLoadingHelper.load(ErrorDialogController.class.getResource("/info/jalralor/mega/ui/controller/fxml/ErrorDialog.fxml"));
        // The private label can be set here because this static method is in the same class; the
        // form is loaded first, so the field is filled.
        form.getController().messageLabel.setText(message);
        Stage stage = FxDialogHelper.createModalStage(form.getRootNode(), owner, StageStyle.UTILITY, "Ошибка");
        // Stage.showAndWait blocks the caller until the window is hidden and must run on the
        // JavaFX thread.
        stage.showAndWait();
    }

    @FXML
    private void okButtonClicked(ActionEvent t) {
        // Hides whichever window holds the button, which lets the pending showAndWait return.
        okButton.getScene().getWindow().hide();
    }
}
