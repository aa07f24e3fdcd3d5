/*
 * Combines a device id with mode and brightness values on top of the string, number and timer
 * state inherited through Num, Str and Timer; setMode answers on the caller's thread, not through
 * ModelDevice.newThread.
 */
package info.jalralor.test;

import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.DeviceId;
import info.jalralor.mega.net.ModePacket;
import info.jalralor.test.support.Num;

public class VDevice extends Num
{
    private DeviceId deviceId;
    public int mode = 0;
    public int brightness = 0;


    public VDevice(DeviceId deviceId)
    {
        super();
        this.deviceId = deviceId;
    }


    /**
     * Shows the MAC address and only the first persistent string slot; nvstr[0] stays null until
     * setNvstr fills it, and until then it prints as "null".
     */
    @Override
    public String toString()
    {
        var otv = new StringBuilder();
        otv.append("-- -- -- --").append("\n");
        otv.append("Панель: ").append(deviceId.getMacAddress().toString()).append("\n");
        otv.append("[NVSTR #0  ").append(nvstr[0]).append("] ").append("\n");
        otv.append("-- -- -- --");
        return otv.toString();
    }


    public DeviceId getDeviceId()
    {
        return deviceId;
    }


    /**
     * Stores the mode first, then reports it back as a ModePacket; the error handler is called
     * only when there is no receive handler, and then with a TIMEOUT code.
     */
    public void setMode(int mode, Client.OnReceive<ModePacket> receiveHandler, Client.OnError errorHandler)
    {
        this.mode = mode;

        if (receiveHandler != null)
        {
            ModePacket tsp = new ModePacket(mode);
            receiveHandler.handle(tsp);
        }
        else if (errorHandler != null)
        {
            errorHandler.handle(Client.ErrorCode.TIMEOUT, "<<ОШИБКА В КОДЕ!>>");
        }

        toString();
    }
}
