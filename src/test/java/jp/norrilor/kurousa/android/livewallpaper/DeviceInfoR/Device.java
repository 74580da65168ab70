package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

/**
 * What a device always has, for the start and the tests: a primary storage volume, an
 * accelerometer and a magnetic sensor, and the sticky battery broadcast.
 */
final class Device {
	static Sensor accelerometer;
	static Sensor magnetic;

	static void setUp(Context context) {
		shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(
				new StorageVolumeBuilder("primary", new File("/storage/emulated/0"), "Internal",
						Process.myUserHandle(), Environment.MEDIA_MOUNTED)
						.setIsPrimary(true).setIsEmulated(true).setFsUuid(null).build());
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(context.getSystemService(SensorManager.class)).addSensor(accelerometer);
		shadowOf(context.getSystemService(SensorManager.class)).addSensor(magnetic);
		context.sendStickyBroadcast(battery(76, 312, 4123, BatteryManager.BATTERY_STATUS_CHARGING));
	}

	/**
	 * Temperature in tenths of a degree Celsius, voltage in millivolts.
	 */
	static Intent battery(int level, int temperature, int voltage, int status) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
				.putExtra(BatteryManager.EXTRA_STATUS, status);
	}
}
