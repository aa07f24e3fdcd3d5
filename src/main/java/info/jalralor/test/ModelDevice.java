/*
 * Keeps a list of VDevice objects, finds one by MAC address, and offers a helper that runs a
 * callback on a new thread.
 */
package info.jalralor.test;

import info.jalralor.mega.net.DeviceId;

import java.util.ArrayList;
import java.util.List;

public class ModelDevice
{
    /**
     * getDeviceList returns this same list, so callers add and remove devices through it;
     * findDevice scans it in order.
     */
    private List<VDevice> deviceList = new ArrayList<>();



    /**
     * Compares MAC addresses by their string forms and returns the first match; a null id or no
     * match gives null.
     */
    public VDevice findDevice(DeviceId deviceId)
    {
        if (deviceId != null)
        {
            for (VDevice d : deviceList)
            {
                if (d.getDeviceId().getMacAddress().toString().equals(deviceId.getMacAddress().toString()))
                {
                    return d;
                }
            }
        }

        return null;
    }


    /**
     * Starts a new thread on each call, with no pooling; every asynchronous request in Num, Str
     * and Timer goes through here.
     */
    public static void newThread(NewThreadInterface newThreadInterface)
    {
        new Thread(newThreadInterface::runInNewThread).start();
    }


    public List<VDevice> getDeviceList()
    {
        return deviceList;
    }

    public interface NewThreadInterface
    {
        void runInNewThread();
    }

}
