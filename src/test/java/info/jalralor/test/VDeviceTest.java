/*
 * Exercises VDevice, an in-memory device, and ModelDevice's lookup of devices by MAC. Every call
 * goes through answer. answer completes a future from the receive handler only when that handler
 * runs on the JavaFX thread. It turns an error callback into an exception named after the error
 * code, which assertError checks.
 */
package info.jalralor.test;

import static org.junit.jupiter.api.Assertions.*;

import info.jalralor.FxTestSupport;
import info.jalralor.mega.net.*;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VDeviceTest {

	private static DeviceId id(String ip, String mac) {
		return new DeviceId(DeviceType.MEGA_BOARD, IpAddress.parse(ip), MacAddress.parse(mac), "x");
	}

	/**
	 * JUnit creates a new test instance per method by default, so each test starts with a fresh
	 * device.
	 */
	private final VDevice dev = new VDevice(id("127.0.0.1:41999", "02:00:00:00:00:09"));

	@BeforeAll
	static void fx() throws Exception {
		FxTestSupport.run(() -> { });
	}

	/** Runs a device call and returns the packet its receive handler got on the JavaFX thread. */
	private <T extends Packet> T answer(BiConsumer<Client.OnReceive<T>, Client.OnError> call) throws Exception {
		CompletableFuture<T> f = new CompletableFuture<>();
		// Checking the thread inside the handler proves that the device delivers answers on the
		// JavaFX thread.
		call.accept(p -> {
			if (Platform.isFxApplicationThread())
				f.complete(p);
			else
				f.completeExceptionally(new AssertionError("handler off the JavaFX thread"));
		}, (code, msg) -> f.completeExceptionally(new IllegalStateException(code.name())));
		// Waits at most five seconds. Errors from either handler arrive wrapped in an
		// ExecutionException.
		return f.get(5, TimeUnit.SECONDS);
	}

	private void assertError(Client.ErrorCode code, BiConsumer<Client.OnReceive<Packet>, Client.OnError> call) {
		ExecutionException e = assertThrows(ExecutionException.class, () -> answer(call));
		// answer builds the IllegalStateException from code.name(), so its message is the code's
		// name.
		assertEquals(code.name(), e.getCause().getMessage());
	}

	@Test
	void findDeviceByMac() {
		ModelDevice model = new ModelDevice();
		model.getDeviceList().add(new VDevice(id("127.0.0.2", "02:00:00:00:00:01")));
		model.getDeviceList().add(dev);
		// Matching uses the MAC only. A different IP with the same MAC finds dev, and the same IP
		// with another MAC finds nothing.
		assertSame(dev, model.findDevice(id("10.0.0.1", "02:00:00:00:00:09")));
		assertNull(model.findDevice(id("127.0.0.1:41999", "02:00:00:00:00:0A")));
		assertNull(model.findDevice(null));
	}

	@Test
	void numbers() throws Exception {
		this.<TransientNumberPacket>answer((r, e) -> dev.setRnum(new short[] {3, 200}, new int[] {42, -7}, r, e));
		int[] got = this.<TransientNumberPacket>answer((r, e) -> dev.getRnum(new short[] {3, 200}, r, e)).getValues();
		assertArrayEquals(new int[] {42, -7}, new int[] {got[0], got[1]});
		// Constant 0xff reads as 0x9fff without being set first.
		assertEquals(0x9fff, this.<CNumberPacket>answer((r, e) -> dev.getCnum(new short[] {0xff}, r, e)).getValues()[0]);
	}

	@Test
	void strings() throws Exception {
		this.<TransientStringPacket>answer((r, e) -> dev.setRstr(new byte[] {1}, new byte[] {2}, new String[] {"Курс USD"}, r, e));
		TransientStringPacket p = answer((r, e) -> dev.getRstr(new byte[] {1}, r, e));
		assertEquals(2, p.getProfile()[0]);
		assertEquals("Курс USD", p.getStrings()[0]);
		// With a null receive handler, the call ends through the error handler with TIMEOUT.
		assertError(Client.ErrorCode.TIMEOUT, (r, e) -> dev.setRstr(new byte[] {1}, new byte[0], new String[0], null, e));
		TransientStringPacket unset = answer((r, e) -> dev.getRstr(new byte[] {5}, r, e));
		// An index never written gives profile 0 and an empty string.
		assertEquals("0 ", unset.getProfile()[0] + " " + unset.getStrings()[0]);
		// Index 40 gives IO_EXCEPTION.
		assertError(Client.ErrorCode.IO_EXCEPTION, (r, e) -> dev.getRstr(new byte[] {40}, null, e));

		PersistentStringPacket n = answer((r, e) -> dev.setNvstr((byte) 0, (byte) 4, "abc", r, e));
		assertEquals("abc", n.getString());
		// The device keeps a persistent string as its profile in brackets, then the text.
		assertEquals("[4] abc", dev.nvstr[0]);
	}

	private static TimerConfig timer(int cur, int start, int stop, TimerState s) {
		return new TimerConfig(cur, start, stop, (short) 0, s.getValue(), (byte) 0);
	}

	@Test
	void runningTimersCountAndStopAtTheirEnd() throws Exception {
		short[] idx = {5, 6, 7};
		// Timer 5 counts up from 0 toward 100000. Timer 6 starts at 5 with end value 0. Timer 7 is
		// stopped at 50.
		this.<TimerConfigPacket>answer((r, e) -> dev.setTimerConfig(idx, new TimerConfig[] {timer(0, 0, 100_000, TimerState.RUNNING),
				timer(5, 5, 0, TimerState.RUNNING), timer(50, 0, 100, TimerState.STOPPED)}, r, e));
		Thread.sleep(100);
		TimerConfig[] t = this.<TimerConfigPacket>answer((r, e) -> dev.getTimerConfig(idx, r, e)).getConfigs();
		assertTrue(t[0].isRunning());
		// After the 100 ms sleep, the running timer must have reached at least 10 without hitting
		// its end.
		assertTrue(t[0].getCurrentValue() >= 10 && t[0].getCurrentValue() < 100_000, "up: " + t[0].getCurrentValue());
		// Timer 6 reached its end value 0 and stopped on its own.
		assertEquals(0, t[1].getCurrentValue());
		assertEquals(TimerState.STOPPED.getValue(), t[1].getState());
		assertEquals(50, t[2].getCurrentValue());

		// all-zero values only change the state: the running timer pauses where it is
		this.<TimerConfigPacket>answer((r, e) -> dev.setTimerConfig(new short[] {5}, new TimerConfig[] {timer(0, 0, 0, TimerState.STOPPED)}, r, e));
		TimerConfig paused = this.<TimerConfigPacket>answer((r, e) -> dev.getTimerConfig(new short[] {5}, r, e)).getConfigs()[0];
		assertFalse(paused.isRunning());
		// The paused value is not below the earlier reading, and the stop value of 100000 is kept.
		assertTrue(paused.getCurrentValue() >= t[0].getCurrentValue());
		assertEquals(100_000, paused.getStopValue());
	}

	@Test
	void mode() throws Exception {
		// The call is made on the JavaFX thread here, and the answer is still checked to arrive on
		// that thread.
		ModePacket p = FxTestSupport.call(() -> this.<ModePacket>answer((r, e) -> dev.setMode(3, r, e)));
		// The answer carries the mode just set.
		assertEquals(3, p.getOldMode());
		assertEquals(3, dev.mode);
		// A null receive handler again gives TIMEOUT.
		assertError(Client.ErrorCode.TIMEOUT, (r, e) -> dev.setMode(1, null, e));
	}
}
