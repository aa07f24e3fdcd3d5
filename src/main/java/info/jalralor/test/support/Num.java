/*
 * Holds three 256-entry integer tables and serves reads and writes on them asynchronously. Each
 * call starts a thread through ModelDevice.newThread, waits 100 ms, copies values by index, and
 * posts the resulting packet to the JavaFX application thread with Platform.runLater. Any
 * exception in the worker, such as an index outside 0 to 255 or a negative short, is reported to
 * the error handler as IO_EXCEPTION instead.
 */
package info.jalralor.test.support;

import info.jalralor.mega.net.CNumberPacket;
import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.TransientNumberPacket;
import info.jalralor.test.ModelDevice;

import javafx.application.Platform;

public class Num extends Str
{
    public int[] rnum = new int[256];
    public int[] cnum = new int[256];
    public int[] nvnum = new int[256];

    public Num()
    {
        super();
        // Entry 255 of cnum starts as 0x9fff; every other entry in the three tables starts at
        // zero.
        cnum[0xff] = 0x9fff;
    }


    /**
     * Builds the reply array in the same order as idx, so data[i] answers idx[i]; an empty idx
     * gives an empty packet, and a null idx throws inside the worker and reaches errorHandler.
     */
    public void getCnum(short[] idx, Client.OnReceive<CNumberPacket> receivehandler, Client.OnError errorHandler)
    {
        ModelDevice.newThread(() ->
        {
            try
            {
                Thread.sleep(100);

                int[] data = new int[idx.length];

                for (int i = 0; i < idx.length; ++i)
                {
                    data[i] = cnum[idx[i]];
                }

                if (receivehandler != null)
                {
                    Platform.runLater(() -> receivehandler.handle(new CNumberPacket(idx, data)));
                }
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
     * Same flow as getCnum, but reads the rnum table and replies with a TransientNumberPacket.
     */
    public void getRnum(short[] idx, Client.OnReceive<TransientNumberPacket> receivehandler, Client.OnError errorHandler)
    {
        ModelDevice.newThread(() ->
        {
            try
            {
                Thread.sleep(100);

                int[] data = new int[idx.length];

                for (int i = 0; i < idx.length; ++i)
                {
                    data[i] = rnum[idx[i]];
                }

                if (receivehandler != null)
                {
                    Platform.runLater(() -> receivehandler.handle(new TransientNumberPacket(idx, data)));
                }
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
     * Writes data[i] into rnum[idx[i]] one at a time; if data is shorter than idx, the writes
     * before the failing index stay applied and errorHandler runs. The reply echoes the caller's
     * idx and data arrays rather than reading rnum again.
     */
    public void setRnum(short[] idx, int[] data, Client.OnReceive<TransientNumberPacket> receivehandler, Client.OnError errorHandler)
    {
        ModelDevice.newThread(() ->
        {
            try
            {
                Thread.sleep(100);

                for (int i = 0; i < idx.length; ++i)
                {
                    rnum[idx[i]] = data[i];
                }


                if (receivehandler != null)
                {
                    Platform.runLater(() -> receivehandler.handle(new TransientNumberPacket(idx, data)));
                }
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
}
