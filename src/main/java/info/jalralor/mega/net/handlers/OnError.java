/*
 * Callback that receives an error described only by message text.
 */
package info.jalralor.mega.net.handlers;

public interface OnError {
    void onError(String message);
}
