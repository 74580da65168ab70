/*
 * Process-wide store of device readings held in static fields, so any class can write a
 * measurement and any other class can read it without passing objects around.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

public class SystemInfo {
	public static int status = 0;
	public static int plugged = 0;
	public static int level = 0;
	public static int scale = 0;
	public static int health = 0;
	public static int temperature = 0;
	public static int voltage = 0;

	/**
	 * Totals start at 1 and used amounts at 0, so a used fraction computed before real values
	 * arrive is 0 rather than a division by zero.
	 */
	public static long mRAMTotal  = 1;
	public static long mRAMFree  = 0;
	public static long mRAMBuffers  = 0;
	public static long mRAMCached  = 0;
	public static long mStorageTotal = 1;
	public static long mStorageUsed  = 0;
	public static long mStorageTotalEx = 1;
	public static long mStorageUsedEx  = 0;

	public static float[] tilt_value;
	public static float   ax, ay, az; //加速度センサの値
	public static int tilt_enable = 0;

	public static float[] mag_value;
	public static int magnetic_degree = 0;
	public static int magnetic_enable = 0;

	public static float[] mRotationMatrix;

	public static int mnSensorNum = 0;
	/**
	 * These sensor arrays and the reading arrays above are null until assigned.
	 */
	public static String[] mszSensorName;  // センサの名前
	public static String[] mszSensorVendor;   // ベンダ名
	public static String[] mszSensorVersion;   // バージョン
	public static String[] mszSensorPower;    // 最大消費電流

	public static ConnectivityManager mConnectman = null;
	public static WifiManager mWifiMan = null;

	public static boolean bPortrait = true;

	public static boolean bQuickDraw = false;
	public static boolean bCursorBlink = false;

	public static boolean bSecChanged = false;

	public static boolean bRegistReceiver = false;

	/**
	 * The only instance field here: each SystemInfo object has its own copy, while every other
	 * field is shared.
	 */
	public int mnUpdateStorageResult = 0;
}
