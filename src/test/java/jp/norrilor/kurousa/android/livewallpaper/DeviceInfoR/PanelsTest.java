/*
 * Renders each wallpaper panel offscreen and reads it back as text through TextScene, checking the
 * device-info, clock, CPU, battery, storage and sensor panels. start(frame) prepares the device
 * and a visible engine, then stores a showframe set that holds only that panel's index. It then
 * builds a MyRenderer, creates its surface and fetches its private mEffect, sized for a 1080x1920
 * portrait surface. draw sets the static SystemInfo.bSecChanged before each frame, so each test
 * decides whether that frame falls in a new second. tearDown hides and destroys the engine that
 * start created.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.service.wallpaper.WallpaperService;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The six panels, through MyEffect as MyRenderer joins it, read as text.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
	/**
	 * Robolectric application context, shared by the preferences, the renderer and the system
	 * services these tests adjust.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	/**
	 * Reused by every draw; draw clears its record before each frame.
	 */
	private final TextScene scene = new TextScene();
	private WallpaperService.Engine engine;
	private MyRenderer renderer;
	private MyEffect effect;

	/**
	 * The device and the wallpaper engine shown, then a renderer whose portrait surface is created,
	 * showing only the panel of index frame.
	 */
	private void start(int frame) throws Exception {
		Device.setUp(context);
		engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		// Only this index is in the set, so lines() returns only one panel's glyphs. commit writes
		// the value synchronously, before the renderer is built and reads it.
		prefs.edit().putStringSet("layout_showframe_key", Collections.singleton(String.valueOf(frame))).commit();
		renderer = new MyRenderer(context.getResources(), new SystemInfo(), context);
		renderer.onSurfaceCreated(null);
		// The field is private, so it is read through reflection. The CPU test reads it again
		// after calling onSurfaceCreated a second time, and uses that fresh value.
		effect = ReflectionHelpers.getField(renderer, "mEffect");
		// 1080 wide by 1920 high is a portrait size.
		effect.onSurfaceChanged(1080, 1920);
	}

	@After
	public void tearDown() {
		// engine is null when start failed early or was never called, so there is then nothing to
		// hide or destroy.
		if (engine != null) {
			engine.onVisibilityChanged(false);
			engine.onDestroy();
		}
	}

	/**
	 * Draws one frame, in a new second or not, and reads it.
	 */
	private List<String> draw(boolean newSecond) {
		// This flag is static and shared. Setting it per frame means changes tied to a new second,
		// such as blinking and history, happen only where the test asks for them.
		SystemInfo.bSecChanged = newSecond;
		scene.drawn.clear();
		// Every frame gets 0.5f and a fresh SystemInfo. lines() then groups the recorded glyphs
		// into rows, top first.
		effect.draw(scene, 0.5f, new SystemInfo());
		return scene.lines();
	}

	private static String digits(int value) {
		// Pads to two digits: 7 becomes "07", 12 stays "12".
		return String.format("%02d", value);
	}

	@Test
	public void deviceInfoWritesItsLines() throws Exception {
		// A line longer than the panel goes on in the next row.
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789ABCDEF");
		// Panel 0 reads the MODEL set just above.
		start(0);
		// Speed 2 is what the whole-line check further down relies on.
		prefs.edit().putString("anim_speed_key", "2").commit();
		Set<String> seen = new HashSet<>();
		// 400 frames, each in a new second, so the typed text runs through every section. The set
		// keeps every row ever seen.
		for (int i = 0; i < 400; i++) {
			seen.addAll(draw(true));
		}
		// lines() drops spaces, so rows read run together, as in "DEVICENAME". The long model
		// breaks after "01", and the rest appears as a row of its own.
		for (String line : new String[] { "-----DEVICEINFORMATION-----", "DEVICENAME:ROBOLECTRIC",
				"MODELNAME:ABCDEFGHIJKLMNOPQRSTUVWXYZ01", "23456789ABCDEF",
				"-----PLATFORMINFORMATION-----", "SDKVERSION:" + Build.VERSION.SDK_INT,
				"-----NETWORKSTATUS-----", "NOWNETWORKISAVAILABLE", "-WIFI-", "IPADDRESS:0.0.0.0",
				"-----CPUSPEC-----", "-----SENSORINFORMATION-----", "THENUMBEROFSENSOR:2", "-SENSOR2-" }) {
			assertTrue(line + " in " + seen, seen.contains(line));
		}
		// Speed 2 writes a whole line a frame: no heading is seen half written.
		for (String line : seen) {
			// A row that opens with five dashes must also close with them. Otherwise part of a
			// heading was captured while it was still being typed.
			assertTrue(line, !line.startsWith("-----") || line.endsWith("-----"));
		}

		// With Wi-Fi off, the network section goes on to the CPU and the sensors.
		context.getSystemService(WifiManager.class).setWifiEnabled(false);
		// Reuses the set for 400 more frames now that Wi-Fi is off.
		seen.clear();
		for (int i = 0; i < 400; i++) {
			seen.addAll(draw(true));
		}
		// The Wi-Fi lines are gone, yet the later sections are still reached.
		assertFalse(seen.contains("-WIFI-"));
		assertTrue(seen.toString(), seen.contains("-----CPUSPEC-----") && seen.contains("-SENSOR2-"));
	}

	@Test
	public void clockShowsTimeAndDate() throws Exception {
		start(1);
		// 24-hour mode, so the hour compares directly with HOUR_OF_DAY.
		prefs.edit().putBoolean("clock_12hour_key", false).commit();
		// Calendars taken before and after the draw bracket it. If a minute turns over during the
		// draw, a match with either one passes.
		Calendar before = Calendar.getInstance();
		List<String> lines = draw(true);
		Calendar after = Calendar.getInstance();
		// Row 1 is the hours and minutes. Removing the colon turns "09:41" into "0941" to compare
		// with the padded fields.
		String time = lines.get(1).replace(":", "");
		assertTrue(time, time.equals(digits(before.get(Calendar.HOUR_OF_DAY)) + digits(before.get(Calendar.MINUTE)))
				|| time.equals(digits(after.get(Calendar.HOUR_OF_DAY)) + digits(after.get(Calendar.MINUTE))));
		// Row 2 holds the seconds: a colon, then 00 to 59.
		assertTrue(lines.get(2).matches(":[0-5][0-9]"));

		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes this array.
		String day = new String[] { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" }[after.get(Calendar.DAY_OF_WEEK) - 1];
		String month = digits(after.get(Calendar.MONTH) + 1);
		String date = digits(after.get(Calendar.DATE));
		// Index equals the stored clock_date_format_key. With month 03, day 05 on a Tuesday, the
		// four formats read "TUE.03/05", "TUE.05/03", "03/05TUE." and "05/03TUE.".
		String[] formats = { day + "." + month + "/" + date, day + "." + date + "/" + month,
				month + "/" + date + day + ".", date + "/" + month + day + "." };
		for (int format = 0; format < 4; format++) {
			prefs.edit().putString("clock_date_format_key", String.valueOf(format)).commit();
			// draw(false) means no new second, yet row 3 must already follow the format just
			// committed.
			assertEquals(formats[format], draw(false).get(3));
		}

		// 12 hours without seconds: PM under AM, the current one lit once the time has faded in.
		prefs.edit().putBoolean("clock_12hour_key", true).putBoolean("clock_show_sec_key", false).commit();
		// Waits 1.8 s so the time has faded in and the alpha values can tell the lit marker from
		// the dim one.
		Thread.sleep(1800);
		lines = draw(false);
		// The hour is read after the draw. Rows 1 and 3 are the AM and PM markers, and row 2
		// starts with the hour.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		assertEquals("AM", lines.get(1));
		// Hours 13 and later lose 12, so 15 gives "03"; 0 stays "00" and 12 stays "12".
		assertTrue(lines.get(2).replace(":", "").startsWith(digits(hour >= 13 ? hour % 12 : hour)));
		assertEquals("PM", lines.get(3));
		// The title has an A too, drawn first.
		List<float[]> a = scene.drawn(200);
		float am = a.get(a.size() - 1)[4];
		// Object 215 is P, so its first call belongs to PM.
		float pm = scene.drawn(215).get(0)[4];
		// Index 4 is alpha. From hour 12 on, PM must be brighter; before that, AM must be.
		assertTrue(hour >= 12 ? pm > am : am > pm);
	}

	@Test
	public void batteryShowsTheBroadcast() throws Exception {
		// Panel 3; the second draw reads the values of the battery state the test device starts
		// with.
		start(3);
		draw(true);
		List<String> lines = draw(true);
		assertTrue(lines.toString(), lines.containsAll(List.of("76%", "TEMP31.2°C", "VOLT4.123V")));
		// The charging mark blinks: shown two seconds out of three.
		assertEquals(1, scene.drawn(50).size());
		draw(true);
		assertEquals(1, scene.drawn(50).size());
		draw(false);
		assertEquals(0, scene.drawn(50).size());

		// Switches the temperature to Fahrenheit.
		prefs.edit().putBoolean("battery_temp_unit_key", true).commit();
		// 30%, 3800 mV, discharging, and a temperature of -52 in tenths of a degree Celsius: -5.2
		// °C is 22.64 °F, shown as 22.6.
		context.sendStickyBroadcast(Device.battery(30, -52, 3800, BatteryManager.BATTERY_STATUS_DISCHARGING));
		// Idles the main looper so the sticky broadcast reaches the registered receiver before the
		// next draw.
		shadowOf(Looper.getMainLooper()).idle();
		draw(true);
		lines = draw(false);
		assertTrue(lines.toString(), lines.containsAll(List.of("30%", "TEMP22.6°F", "VOLT3.800V")));
		// Discharging, so no charging mark at all.
		assertEquals(0, scene.drawn(50).size());
	}

	private static void write(File dir, String file, int kHz) throws Exception {
		// Creates the whole directory chain, then writes the kHz value and a newline, as a sysfs
		// cpufreq file holds it.
		dir.mkdirs();
		try (FileWriter writer = new FileWriter(new File(dir, file))) {
			writer.write(kHz + "\n");
		}
	}

	@Test
	public void cpuFollowsCoreFrequenciesAndRamMeminfo() throws Exception {
		// Temporary tree laid out like the CPU directory: two cores, each with a 2,000,000 kHz
		// maximum, a 200,000 kHz minimum and a current value of 1,100,000 kHz.
		File cpus = Files.createTempDirectory("cpu").toFile();
		for (int core = 0; core < 2; core++) {
			File freq = new File(cpus, "cpu" + core + "/cpufreq");
			write(freq, "cpuinfo_max_freq", 2000000);
			write(freq, "cpuinfo_min_freq", 200000);
			write(freq, "scaling_cur_freq", 1100000);
		}
		// Static path that the CPU panel reads. The finally block restores it so later tests read
		// the default.
		DeviceInfoCPU.sCpuDir = cpus.getPath() + "/";
		try {
			start(2);
			draw(true);
			// The regex tries "%USEDRAM" before "%", so "50%USEDRAM63%" splits into "50" and "63";
			// the trailing empty piece is dropped.
			String[] levels = draw(false).get(2).split("%USEDRAM|%");
			// Half the cores' range, and a jitter of -5 to +4.
			int cpu = Integer.parseInt(levels[0]);
			// (1,100,000 − 200,000) / (2,000,000 − 200,000) = 0.5, which is 50. With a jitter of
			// −5 to +4 that gives 45 to 54.
			assertTrue(String.valueOf(cpu), cpu >= 45 && cpu <= 54);
			// Object 35 is drawn once; the comment further down calls it the level-5 bar.
			assertEquals(1, scene.drawn(35).size());

			long[] kB = new long[4];
			String[] labels = { "MemTotal:", "MemFree:", "Buffers:", "Cached:" };
			// Reads the host's own /proc/meminfo, and keeps the digits only, in kB.
			for (String line : Files.readAllLines(new File("/proc/meminfo").toPath())) {
				for (int i = 0; i < 4; i++) {
					if (line.startsWith(labels[i])) {
						kB[i] = Long.parseLong(line.replaceAll("[^0-9]", ""));
					}
				}
			}
			// Used share is (total − free − buffers − cached) × 100 / total, in whole numbers. For
			// example, 8,000,000, 2,000,000, 500,000 and 2,500,000 give 37. A delta of 2 allows
			// for memory changing between the two reads.
			int ram = (int) ((kB[0] - kB[1] - kB[2] - kB[3]) * 100 / kB[0]);
			assertEquals(ram, Integer.parseInt(levels[1]), 2);

			// All cores at their top: the level bar of 10, with the 5 of a second ago in the history.
			for (int core = 0; core < 2; core++) {
				// Current frequency equals the maximum, so the range fraction is 1.
				write(new File(cpus, "cpu" + core + "/cpufreq"), "scaling_cur_freq", 2000000);
			}
			draw(true);
			cpu = Integer.parseInt(draw(false).get(2).split("%")[0]);
			assertTrue(String.valueOf(cpu), cpu >= 95 && cpu <= 100);
			// Object 40 is the level-10 bar, and 35 is still drawn, now for the previous second.
			assertEquals(1, scene.drawn(40).size());
			assertEquals(1, scene.drawn(35).size());

			// Without cpufreq files every core reads 0 kHz, which shows 00.
			DeviceInfoCPU.sCpuDir = cpus.getPath() + "/none/";
			// Recreates the surface and fetches the effect again, so the panel picks up the
			// directory that has no cpufreq files.
			renderer.onSurfaceCreated(null);
			effect = ReflectionHelpers.getField(renderer, "mEffect");
			effect.onSurfaceChanged(1080, 1920);
			draw(true);
			// A core at 0 kHz is shown as "00".
			assertEquals("00", draw(false).get(2).split("%")[0]);
		} finally {
			// Restores the default path even when an assertion fails.
			DeviceInfoCPU.sCpuDir = "/sys/devices/system/cpu/";
		}
	}

	@Test
	public void storageShowsUsedFreeAndTotal() throws Exception {
		// Marks the first external files directory as removable. Robolectric's StatFs uses
		// 4096-byte blocks, so 1,000,000 blocks is 4,096,000,000 bytes (3.8G) and 250,000 free
		// blocks is 976.56 MiB, shown as 976.5M. That makes 75% used.
		File removable = context.getExternalFilesDirs(null)[0];
		ShadowEnvironment.setExternalStorageRemovable(removable, true);
		ShadowStatFs.registerStats(removable, 1000000, 250000, 250000);
		start(4);
		shadowOf(context.getSystemService(StorageStatsManager.class))
				.setStorageDeviceFreeAndTotalBytes(StorageManager.UUID_DEFAULT, 1536L << 20, 3584L << 20);
		// Runs one renderer frame before the frames that are read.
		renderer.onDrawFrame();
		// The used share rises to its value after a delay.
		Thread.sleep(3000);
		draw(true);
		// Rows top first: the internal block, then the removable one.
		assertEquals(List.of("STORAGE", "INTERNAL", "FREE1.5G", "57%", "/3.5G",
				"EXTERNAL", "FREE976.5M", "75%", "/3.8G"), draw(false));
	}

	@Test
	public void storageWithoutRemovableVolumeShowsNoExternal() throws Exception {
		start(4);
		// Same sequence as the test above, without a removable directory registered.
		renderer.onDrawFrame();
		draw(true);
		List<String> lines = draw(false);
		assertFalse(lines.toString(), lines.contains("EXTERNAL"));
	}

	@Test
	public void sensorsTurnTheCompassAndTiltTheLadder() throws Exception {
		// Panel 5. The gravity of (2, 0, 9.6) is close to flat, and the field of (30, 0, −40) has
		// its horizontal part along +x.
		start(5);
		// Lying flat, with magnetic north along the device's x axis: its top points west.
		SensorManager sensors = context.getSystemService(SensorManager.class);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(Device.accelerometer).setValues(new float[] { 2.0f, 0.0f, 9.6f }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(Device.magnetic).setValues(new float[] { 30.0f, 0.0f, -40.0f }).build());
		// 60 renderer frames, and then the heading they computed is read.
		for (int i = 0; i < 60; i++) {
			renderer.onDrawFrame();
		}
		// −90 is the computed heading, and the drawn compass is still easing toward it.
		assertEquals(-90, SystemInfo.magnetic_degree);
		draw(false);
		// Index 3 is the turn about z, here for object 13.
		float compass = scene.drawn(13).get(0)[3];
		assertTrue(String.valueOf(compass), compass < -80 && compass > -90);
		// The ladder rolls with the x axis: 9 degrees a unit.
		float roll = scene.drawn(14).get(0)[3];
		// An x acceleration of 2 at 9 degrees per unit gives 18.
		assertEquals(18.0f, roll, 0.5f);

		// The compass takes the shorter way round: from about -86 to 170, through -180.
		SystemInfo.magnetic_degree = 170;
		draw(false);
		draw(false);
		// Going from about −86 to 170 the short way, down through −180, is 104 degrees against 256
		// the other way, so the angle must decrease.
		assertTrue(scene.drawn(13).get(0)[3] < compass);
	}
}
