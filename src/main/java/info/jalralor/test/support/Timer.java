/*
 * Keeps 32 timers in memory, answers config reads and writes on a worker thread, and posts
 * TimerConfigPacket replies to the JavaFX thread. Each TimerItem stores the last config together
 * with the wall-clock time it was set. No thread advances the stored value; instead getTimerConfig
 * derives the current value on each read from the elapsed milliseconds, moving one unit per 10 ms
 * toward the stop value and reporting STOPPED once that value is reached.
 */
package info.jalralor.test.support;

import info.jalralor.mega.net.Client;
import info.jalralor.mega.net.TimerConfig;
import info.jalralor.mega.net.TimerConfigPacket;
import info.jalralor.mega.net.TimerState;
import info.jalralor.test.ModelDevice;

import javafx.application.Platform;

public class Timer
{

    /**
     * The constructor fills every slot from 0 to 31 with a TimerItem, so lookups never see null;
     * any other index throws.
     */
    protected final TimerItem[] timerItems = new TimerItem[32];

    protected Timer()
    {
        for (int i = 0; i < timerItems.length; ++i)
        {
            timerItems[i] = new TimerItem(i);
        }
    }

    /**
     * Values are computed at read time, after the 100 ms wait, so a running timer reports its
     * value as of that moment; configs[i] answers idx[i]. An out-of-range index throws and reaches
     * errorHandler as IO_EXCEPTION.
     */
    public void getTimerConfig(short[] idx, Client.OnReceive<TimerConfigPacket> receiveHandler, Client.OnError errorHandler)
    {
        ModelDevice.newThread(() ->
        {
            try
            {
                Thread.sleep(100);

                TimerConfig[] configs = new TimerConfig[idx.length];

                for (int i = 0; i < idx.length; ++i)
                {
                    configs[i] = timerItems[idx[i]].getTimerConfig();
                }

                TimerConfigPacket tcp = new TimerConfigPacket(idx, configs);

                if (receiveHandler != null)
                {
                    Platform.runLater(() -> receiveHandler.handle(tcp));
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
     * Applies each config in order, then echoes the caller's configs rather than the merged ones
     * stored for all-zero writes. configs must be at least as long as idx; otherwise the writes
     * before the failing index remain and errorHandler is called.
     */
    public void setTimerConfig(short[] idx, TimerConfig[] configs, Client.OnReceive<TimerConfigPacket> receiveHandler, Client.OnError errorHandler)
    {
        ModelDevice.newThread(() ->
        {
            try
            {
                Thread.sleep(100);

                for (int i = 0; i < idx.length; ++i)
                {
                    timerItems[idx[i]].setTimerConfig(configs[i]);
                }

                TimerConfigPacket tcp = new TimerConfigPacket(idx, configs);

                if (receiveHandler != null)
                {
                    Platform.runLater(() -> receiveHandler.handle(tcp));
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

    private static class TimerItem
    {
        /**
         * Initial config with zero values, flags, state and fields.
         */
        TimerConfig tc = new TimerConfig(0, 0, 0, (short) 0, (byte) 0, (byte) 0);
        final int id;
        /**
         * Wall-clock milliseconds of the last setTimerConfig call; getTimerConfig measures elapsed
         * time from it, and it stays 0 until the first set.
         */
        long setTime;

        TimerItem(int id)
        {
            this.id = id;
        }

        void setTimerConfig(TimerConfig timerConfig)
        {
            // all values zero: keep the current progress, take only flags, state and fields
            if (timerConfig.getCurrentValue() == 0 && timerConfig.getStartValue() == 0 && timerConfig.getStopValue() == 0)
            {
                // x is read before tc is replaced, so the current value frozen here includes all
                // progress since the previous set, while start and stop remain those of the old
                // config. setTime is then reset, so counting restarts from the frozen value and no
                // progress is lost or counted twice.
                var x = getTimerConfig();

                tc = new TimerConfig(
                        x.getCurrentValue(),
                        tc.getStartValue(),
                        tc.getStopValue(),
                        timerConfig.getFlags(),
                        timerConfig.getState(),
                        timerConfig.getFields());

                setTime = System.currentTimeMillis();
            }
            else
            {
                // A config with any non-zero value replaces the old one entirely, including its
                // current value, and restarts elapsed time from now.
                tc = timerConfig;
                setTime = System.currentTimeMillis();
            }
        }

        /**
         * Returns a new object, so callers never hold the stored tc; only this copy reflects
         * elapsed progress, and the stored value itself never changes here.
         */
        TimerConfig getTimerConfig()
        {
            var tc_t = new TimerConfig(tc.getCurrentValue(),
                    tc.getStartValue(),
                    tc.getStopValue(),
                    tc.getFlags(),
                    tc.getState(),
                    tc.getFields());


            if (tc.isRunning())
            {
                // Elapsed time in 10 ms steps; for example, a set made 2500 ms ago gives 250.
                var time = (int) (System.currentTimeMillis() - setTime) / 10;//10 мс
                // Direction is chosen by comparing stop with start: a stop above start counts up,
                // and anything else, including equal values, counts down.
                if (tc.getStopValue() > tc.getStartValue())//до верху
                {
                    var t = (tc.getCurrentValue() + time);
                    // Example counting up: current 100, stop 300 and 250 steps give 350, which is
                    // capped at 300 and reported as STOPPED, although the stored tc keeps its own
                    // state.
                    if (t >= tc.getStopValue())
                    {
                        tc_t = new TimerConfig(tc.getStopValue(),
                                tc.getStartValue(),
                                tc.getStopValue(),
                                tc.getFlags(),
                                TimerState.STOPPED.getValue(),
                                tc.getFields());
                    }
                    else
                    {
                        tc_t = new TimerConfig(t, tc.getStartValue(), tc.getStopValue(), tc.getFlags(), tc.getState(), tc.getFields());
                    }
                }
                else  //до низа
                {
                    // Example counting down: current 500, stop 0 and 250 steps give 250, still
                    // above stop, so the stored state is kept.
                    var t = (tc.getCurrentValue() - time);

                    // Reaching or passing the stop value caps the result at stop and reports
                    // STOPPED, mirroring the upward case.
                    if (t <= tc.getStopValue())
                    {
                        tc_t = new TimerConfig(tc.getStopValue(),
                                tc.getStartValue(),
                                tc.getStopValue(),
                                tc.getFlags(),
                                TimerState.STOPPED.getValue(),
                                tc.getFields());
                    }
                    else
                    {
                        tc_t = new TimerConfig(t, tc.getStartValue(), tc.getStopValue(), tc.getFlags(), tc.getState(), tc.getFields());
                    }
                }
            }

            return tc_t;
        }

    }

}
