/*
 * Creates the wallpaper service and engine the way a wallpaper host does, and checks that drawing
 * happens on the GL thread, that settings reach a running wallpaper, that the layout follows
 * orientation, that offsets are logged and that hiding and destroying release everything.
 * GLRecorder, installed as a Robolectric shadow, records each draw with its thread, UVs, vertex
 * colours and matrix, and each viewport. show() creates the surface, gives it a size and makes it
 * visible, in that order. frames() clears the record and then polls until draws accumulate.
 * drawsOf picks out one object by comparing its UVs with a texture-coordinate array from
 * resources.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The live wallpaper as the wallpaper host creates it: service, engine, surface, visibility.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GLRecorder.class)
public class WallpaperTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	private WallpaperService.Engine engine;
	private SurfaceHolder holder;

	@Before
	public void setUp() {
		// Clears before setup, so nothing recorded by an earlier test counts.
		GLRecorder.clear();
		Device.setUp(context);
		engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
		holder = engine.getSurfaceHolder();
		// Calls onCreate with the engine's own holder, before any surface call.
		engine.onCreate(holder);
	}

	@After
	public void tearDown() {
		// Destroys the engine after each test.
		engine.onDestroy();
	}

	private void show(int width, int height) {
		// The host's order: the surface is created, then sized, then shown.
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		// Runs the main-looper tasks that these engine calls posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Forgets what was drawn, then waits for the frames drawn after that.
	 */
	private List<GLRecorder.Draw> frames() throws InterruptedException {
		GLRecorder.clear();
		// Polls every 20 ms, at most 100 times (about 2 s), and stops once 600 draws are recorded.
		// If fewer arrived, it returns what it has.
		for (int i = 0; i < 100 && GLRecorder.draws().size() < 600; i++) {
			Thread.sleep(20);
		}
		return GLRecorder.draws();
	}

	private float[] array(int id) {
		TypedArray array = context.getResources().obtainTypedArray(id);
		float[] values = new float[array.length()];
		for (int i = 0; i < values.length; i++) {
			// Reads each entry as a float; an entry that cannot be read gives 0.
			values[i] = array.getFloat(i, 0.0f);
		}
		array.recycle();
		return values;
	}

	/**
	 * The draws of the object whose UVs are the array uvs.
	 */
	private GLRecorder.Draw[] drawsOf(List<GLRecorder.Draw> draws, int uvs) {
		float[] cell = array(uvs);
		// Keeps only draws whose UVs match the cell exactly, element by element.
		return draws.stream().filter(d -> Arrays.equals(d.uvs, cell)).toArray(GLRecorder.Draw[]::new);
	}

	private static Thread glThread() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Finds the renderer's thread by its name, or returns null if there is none.
			if (t.getName().equals("GLThread")) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void engineDrawsOnItsGLThread() throws Exception {
		show(1080, 1920);
		List<GLRecorder.Draw> draws = frames();
		// Each viewport is recorded as the thread name followed by width x height.
		assertTrue(GLRecorder.viewports.contains("GLThread 1080x1920"));
		assertFalse(draws.isEmpty());
		for (GLRecorder.Draw d : draws) {
			assertEquals("GLThread", d.thread);
		}
		// The background, in vertex colours, and the panels, through the atlas.
		assertTrue(draws.stream().anyMatch(d -> d.colours != null && d.uvs == null));
		assertTrue(drawsOf(draws, R.array.FrmIconDate).length > 0);
		assertTrue(drawsOf(draws, R.array.TexNum00).length > 0);
	}

	@Test
	public void changedSettingsReachTheRunningWallpaper() throws Exception {
		show(1080, 1920);
		List<GLRecorder.Draw> before = frames();
		assertTrue(drawsOf(before, R.array.FrmIconDate).length > 0);

		// Black background at brightness 0, zoom 10, every panel except 1, and pure red
		// foreground.
		prefs.edit().putString("back_color_key", "8").putInt("back_brightness_key", 0)
				.putInt("layout_zoom_key", 10)
				.putStringSet("layout_showframe_key", new HashSet<>(Arrays.asList("0", "2", "3", "4", "5")))
				.putInt("fore_color_red_key", 255).putInt("fore_color_green_key", 0)
				.putInt("fore_color_blue_key", 0).commit();
		List<GLRecorder.Draw> draws = frames();

		GLRecorder.Draw background = draws.stream().filter(d -> d.colours != null && d.uvs == null)
				.findFirst().get();
		// Entries 8–10 and 12–14 of the background colours must be zero.
		assertArrayEquals(new float[] { 0, 0, 0 }, Arrays.copyOfRange(background.colours, 8, 11), 0);
		assertArrayEquals(new float[] { 0, 0, 0 }, Arrays.copyOfRange(background.colours, 12, 15), 0);
		// Panel 1 is not in the set, so its date icon is never drawn.
		assertEquals(0, drawsOf(draws, R.array.FrmIconDate).length);
		GLRecorder.Draw icon = drawsOf(draws, R.array.FrmIconCPU)[0];
		// The red foreground shows up in the icon's diff as {0, −0.6, −0.6}.
		assertArrayEquals(new float[] { 0.0f, -0.6f, -0.6f }, icon.diff, 1e-6f);
		// Zoom enlarges by its percent.
		assertEquals(1.1f, icon.mvp[0] / drawsOf(before, R.array.FrmIconCPU)[0].mvp[0], 1e-4f);
	}

	@Test
	public void portraitAndLandscapeLayOutThePanels() throws Exception {
		show(1080, 1920);
		GLRecorder.Draw portrait = drawsOf(frames(), R.array.FrmIconCPU)[0];
		// Same surface, now wider than tall.
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1920, 1080);
		// Lets the frames begun before the new size pass.
		frames();
		GLRecorder.Draw landscape = drawsOf(frames(), R.array.FrmIconCPU)[0];
		// Screen positions of the CPU panel's icon: lower left in portrait, upper left in landscape.
		assertTrue(portrait.mvp[13] < 0 && portrait.mvp[12] < 0);
		assertTrue(landscape.mvp[13] > 0 && landscape.mvp[12] < portrait.mvp[12]);

		engine.onOffsetsChanged(0.25f, 0.0f, 0.25f, 0.0f, 0, 0);
		// An offset of 1.5 is out of range, and the log still shows 0.25 for it.
		engine.onOffsetsChanged(1.5f, 0.0f, 0.25f, 0.0f, 0, 0);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Renderer");
		assertEquals("mOffset:0.25", logs.get(logs.size() - 1).msg);
		assertEquals("mOffset:0.25", logs.get(logs.size() - 2).msg);
	}

	@Test
	public void showingAndHidingRegisterAndRelease() throws Exception {
		show(1080, 1920);
		ShadowSensorManager sensors = shadowOf(context.getSystemService(SensorManager.class));
		// A single listener holds both the accelerometer and the magnetic sensor.
		assertEquals(1, sensors.getListeners().size());
		assertTrue(sensors.hasListener(sensors.getListeners().get(0), Device.accelerometer));
		assertTrue(sensors.hasListener(sensors.getListeners().get(0), Device.magnetic));
		assertEquals(1, batteryReceivers());
		assertEquals(1, SystemInfo.tilt_enable);
		assertEquals(1, SystemInfo.magnetic_enable);
		// 76 matches the battery level the test device starts with.
		assertEquals(76, SystemInfo.level);
		assertNotNull(SystemInfo.mConnectman);
		assertNotNull(SystemInfo.mWifiMan);

		// Hiding must unregister both listeners and the receiver, and null out the system
		// services.
		engine.onVisibilityChanged(false);
		assertTrue(sensors.getListeners().isEmpty());
		assertEquals(0, batteryReceivers());
		assertEquals(0, SystemInfo.tilt_enable);
		assertEquals(0, SystemInfo.magnetic_enable);
		assertNull(SystemInfo.mConnectman);
		assertNull(SystemInfo.mWifiMan);

		// Takes the GL thread before destroy, since it must have ended once onDestroy returns.
		Thread gl = glThread();
		assertNotNull(gl);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		assertFalse(gl.isAlive());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Renderer");
		// The renderer's last log line must read "release".
		assertEquals("release", logs.get(logs.size() - 1).msg);
	}

	private int batteryReceivers() {
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Counts only the receivers whose filter includes ACTION_BATTERY_CHANGED; any other
			// receiver is ignored.
			if (w.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)) {
				n++;
			}
		}
		return n;
	}
}
