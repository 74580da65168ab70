/*
 * Plain holder of user setting values and their defaults; it has no logic, and other code reads
 * and writes the public fields directly.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

public class SettingInfo {
	public boolean mbShowStarts        = false;
	public String  msTextureFile       = "tech1_g.bin";
	public int     mnBackColor         = 0;
	public int     mnBackBlightness    = 0;
	public int     mnSpeed             = 1;
	/**
	 * Six entries, all 0 until set.
	 */
	public int[]   mShowFrames         = new int[6];
	public int     mnZoom              = 0;
	public float   mDiffRed            = 0.0f;
	public float   mDiffGreen          = 0.0f;
	public float   mDiffBlue           = 0.0f;
	public boolean mbShowBackIcon      = true;
	public boolean mbDT12Hour          = true;
	public boolean mbDTShowSec         = true;
	public boolean mbDTShowDate        = true;
	public int     mnDTFormat          = 0;
	public boolean mbBTTempUnit        = false;
}
