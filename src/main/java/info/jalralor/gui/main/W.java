/*
 * Bundles one window's widget lists with its device, error callback and subscriptions, and resets
 * them. numWindow_create and onWindows are static, so the ids of created extra windows are shared
 * by every W.
 */
package info.jalralor.gui.main;

import info.jalralor.gui.main.service.BroadcastingSubscription;
import info.jalralor.gui.w.WButton;
import info.jalralor.gui.w.WPane;
import info.jalralor.gui.w.WText;
import info.jalralor.gui.w.WTextFiled;
import info.jalralor.mega.net.DeviceId;

import java.util.ArrayList;
import java.util.List;

public class W {

    public WPane wPane;
    public WText wText;
    public WTextFiled wTextFiled;
    public WButton wButton;

    public int numWindow=0;
    public static List<Integer> numWindow_create=new ArrayList<>();

    public DeviceId deviceId;
    public OnErrorMessage onErrorMessage;
    public static OnWindows onWindows;
    public BroadcastingSubscription broadcastingSubscription=new BroadcastingSubscription(this);

    /**
     * Only window 0 clears: it empties all widget lists and both subscription lists, then asks
     * onWindows to delete each recorded window and forgets them, so onWindows must be set first.
     */
    public void clearAll(){
        if (numWindow!=0){
            return;
        }
        wPane.clear();
        wText.clear();

        wTextFiled.clear();
        wButton.clear();

        broadcastingSubscription.sendSubscription.clear();
        broadcastingSubscription.receiveSubscription.clear();

        for (Integer in:numWindow_create){
            onWindows.deleteWindows(in);
        }
        numWindow_create.clear();
    }

    public static interface OnErrorMessage{
        void sendErr(String message);
    }

    public static interface OnWindows{
        void createWindows(int numWindow);
        void deleteWindows(int numWindow);
    }

}
