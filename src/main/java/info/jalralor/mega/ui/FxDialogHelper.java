/*
 * Builds application-modal dialog stages and passes error messages on to the error dialog
 * controller. For a stage with an owner, createModalStage ties three stage events to that owner:
 * while showing, the owner's current root effect is wrapped in a blur; once shown, the dialog is
 * centred over the owner; while hiding, the wrapped effect is put back.
 */
package info.jalralor.mega.ui;

import info.jalralor.mega.ui.controller.ErrorDialogController;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.effect.BoxBlur;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

public class FxDialogHelper {

    public static Stage createModalStage(Pane rootNode, Window owner, StageStyle style, String title) {
        Scene scene = new Scene(rootNode);
        Stage stage = new Stage(style);
        stage.setScene(scene);
        stage.setTitle(title);
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initOwner(owner);

        // Without an owner there is no window to blur or centre on, so the stage is returned
        // without event handlers.
        if (owner == null) return stage;
        
        final Parent ownerRoot = owner.getScene().getRoot();
        stage.setOnShowing((t) -> {
            BoxBlur bb = new BoxBlur(3, 3, 1);
            bb.setInput(ownerRoot.getEffect());
            ownerRoot.setEffect(bb);
        });

        stage.setOnShown(t -> {
            stage.setX(owner.getX() + owner.getWidth() / 2 - stage.getWidth() / 2);
            stage.setY(owner.getY() + owner.getHeight() / 2 - stage.getHeight() / 2);
        });
        
        // This relies on the blur set in onShowing still being the root's effect; getInput returns
        // the effect that was there before, which may be null.
        stage.setOnHiding(t -> ownerRoot.setEffect(((BoxBlur) ownerRoot.getEffect()).getInput()));
        
        return stage;
    }
    
    public static void showErrorDialog(Window owner, String message) {
        ErrorDialogController.showAndWait(owner, message);
    }
    
}
