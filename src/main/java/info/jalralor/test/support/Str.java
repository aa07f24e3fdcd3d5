/*
 * Adds string tables on top of the timer state and serves them asynchronously. setRstr and
 * setNvstr store the profile byte in brackets in front of the text, and getRstr parses it back
 * out. Replies go to the JavaFX thread through Platform.runLater; getRstr waits 100 ms first,
 * while the two setters do not wait.
 */
package info.jalralor.test.support;

import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.PersistentStringPacket;
import info.jalralor.mega.net.TransientStringPacket;
import info.jalralor.test.ModelDevice;

import javafx.application.Platform;

public class Str extends Timer
{
    /**
     * Slot counts are rstr 32, rstrs 128, cstr 32, nvstr 2 and nvstrs 32, all starting null;
     * getRstr reads an rstr slot that is still null as profile 0 with empty text.
     */
    public String[] rstr = new String[32];
    public String[] rstrs = new String[128];
    public String[] cstr = new String[32];
    public String[] nvstr = new String[2];
    public String[] nvstrs = new String[32];

    public Str()
    {
        super();
    }


    /**
     * All three arrays must have the same non-zero length; otherwise nothing is stored and the
     * error handler, if given, gets a TIMEOUT code. Example: idx {3}, profile {2}, string {"Hi"}
     * stores "[2] Hi" in rstr[3]. An index outside 0 to 31 throws on the worker thread, and then
     * neither handler is called.
     */
    public void setRstr(byte[] idx, byte[] profile, String[] string, Client.OnReceive<TransientStringPacket> receivehandler, Client.OnError errorHandler)
    {
        ModelDevice.newThread(() ->
        {
            if (idx.length == profile.length && profile.length == string.length && idx.length != 0)
            {
                for(int i = 0; i < idx.length; ++i)
                {
                    rstr[idx[i]] = "[" + profile[i] + "] " + string[i];
                }

                if (receivehandler != null)
                {
                    TransientStringPacket tsp = new TransientStringPacket(idx, profile, string);
                    Platform.runLater(() -> receivehandler.handle(tsp));
                }

                toString();
            }
            else if (errorHandler != null)
            {
                Platform.runLater(() -> errorHandler.handle(Client.ErrorCode.TIMEOUT, "<<ОШИБКА В КОДЕ!>>"));
            }
        });
    }


    public void getRstr(byte[] idx, Client.OnReceive<TransientStringPacket> receivehandler, Client.OnError errorHandler)
    {
        ModelDevice.newThread(() ->
        {
            try
            {
                Thread.sleep(100);

                byte[] profile = new byte[idx.length];
                String[] strings = new String[idx.length];


                // stored entries look like "[profile] text"
                for (int i = 0; i < idx.length; ++i)
                {
                    var t = rstr[idx[i]];

                    if (t != null && t.contains("[") && t.contains("]"))
                    {
                        // Example: "[2] Hi" splits on "[" to "2] Hi", then on "]" to "2", giving
                        // profile 2; the text is everything after the first "] ", here "Hi". A
                        // non-numeric profile throws NumberFormatException, which reaches
                        // errorHandler as IO_EXCEPTION.
                        profile[i] = Byte.parseByte(t.split("\\[")[1].split("]")[0]);
                        strings[i] = t.substring(t.indexOf("] ") + 2);
                    }
                    else
                    {
                        // Slots that are empty or lack brackets give profile 0 and empty text
                        // instead of failing the whole request.
                        profile[i] = 0;
                        strings[i] = "";
                    }
                }


                TransientStringPacket tsp = new TransientStringPacket(idx, profile, strings);
                if (receivehandler != null)
                {
                    Platform.runLater(() -> receivehandler.handle(tsp));
                }

                toString();
            }
            catch (Exception e)
            {
                if (errorHandler != null)
                {
                    Platform.runLater(() -> errorHandler.handle(Client.ErrorCode.IO_EXCEPTION, e.getMessage()));
                }
            }
        });
    }


    /**
     * nvstr has only slots 0 and 1, so any other index throws on the worker thread and no handler
     * is called. The reply carries the raw string, not the stored bracketed form.
     */
    public void setNvstr(byte idx, byte profile, String string, Client.OnReceive<PersistentStringPacket> receivehandler, Client.OnError errorHandler)
    {
        ModelDevice.newThread(() ->
        {
            nvstr[idx] = "[" + profile + "] " + string;

            if (receivehandler != null)
            {
                PersistentStringPacket tsp = new PersistentStringPacket(idx, profile, string);
                Platform.runLater(() -> receivehandler.handle(tsp));
            }

            toString();
        });

    }
}
