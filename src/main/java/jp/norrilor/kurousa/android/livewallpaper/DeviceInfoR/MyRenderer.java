/*
 * Renders a device-information live wallpaper frame by frame for GLWallpaperService, and keeps a
 * SettingInfo in step with the user's preferences, shared with GLScene and MyEffect. The
 * constructor builds the scene and storage handler, registers for preference changes and applies
 * the saved preferences at once. onSurfaceCreated loads every 3D object into DataManager3D and
 * only then creates MyEffect, so until that call onDrawFrame draws nothing. Each frame sleeps to
 * throttle, refreshes per-second data such as storage space and the compass heading, and then
 * hands drawing to MyEffect; release undoes the scene and the listener registration.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.opengl.EGLConfig;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

public class MyRenderer implements GLWallpaperService.Renderer,
        SharedPreferences.OnSharedPreferenceChangeListener {

    Resources mRes;
    private GLScene mScene;
    private SystemInfo mSystemInfo;
    private ActivityManager mAm;
    private int mHei;
    private int mSecHalfCnt;
    private int mWid;
    private boolean mVisible = false;
    /**
     * Starts at -1, which no Calendar second can equal, so the very first drawn frame counts as a
     * new second and reads storage at once.
     */
    private int mPreSecond = -1;
    /**
     * Counts down by one on each new second seen by onDrawFrame; while it is above zero frames
     * sleep only 5 ms instead of mSleepTime, so the first six second changes run at a faster frame
     * rate.
     */
    private int mOpeningAnimation = 6;
    private float[] lightpos = {0f, 6f, 0f, 0f};
    private float[] lightdif = {0.4f, 0.5f, 0.6f, 0.3f};
    private float[] lightAmb = {0.4f, 0.5f, 0.6f, 0.3f};
    private float[] lightSpc = {0.4f, 0.5f, 0.6f, 0.3f};
    // 3Dオブジェクト管理
    private DataManager3D mDm3D = null;
    private MyEffect mEffect = null;
    private Context mContext = null;
    /**
     * Milliseconds slept before each normal frame, chosen by SetSleepTime from the speed
     * preference.
     */
    private int mSleepTime = 0;

    /**
     * Horizontal wallpaper offset passed to MyEffect.draw; OffsetsChanged only accepts values from
     * 0 to 1.
     */
    private float mOffset = 0.5f;
    private boolean bInit = false;

    private boolean bColorChanged = true;

    private int mCommonTexID = 0;

    private int mEnableFlare = 1;
    private int mLuminance = 8;
    private SettingInfo mSettingInfo = null;
    private StorageHandler mStorage = null;
    /**
     * Counts second changes between storage reads; see the reset in onDrawFrame for the period.
     */
    private int mStorageUpdateCounter = 0;

    /**
     * Surface rotation constant saved in onSurfaceChanged; getOrientation uses it to remap the
     * sensor matrix. It stays 0 (ROTATION_0) until the first surface change.
     */
    private int mnDispDir = 0;

    public MyRenderer(Resources res, SystemInfo sysInfo, Context context) {
        mRes = res;

        mVisible = true;

        mSystemInfo = sysInfo;

        mContext = context;
        mScene = new GLScene(mContext);

        mSettingInfo = new SettingInfo();
        mSettingInfo.msTextureFile = "tech1.bin";

        // Default of 40 ms; the preference read below replaces it straight away.
        SetSleepTime(1);

        // ストレージ容量チェック準備
        mStorage = new StorageHandler();
        if (mStorage != null) {
            mStorage.init(context);
        }

        SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.registerOnSharedPreferenceChangeListener(this);
        // An empty key is enough because the handler ignores the key and rereads every setting.
        // mEffect is still null here, so only mScene is notified; MyEffect receives mSettingInfo
        // later through init in onSurfaceCreated.
        onSharedPreferenceChanged(sharedPref, "");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if (mSettingInfo == null) {
            return;
        }

        if (sharedPreferences == null) {
            return;
        }

        // 設定情報の変更反映
        {
            // Every call reloads all keys, whichever one actually changed, so SettingInfo always
            // reflects the full saved state.
            mSettingInfo.mbShowBackIcon = sharedPreferences.getBoolean(
                    "back_icon_display_key", true);
            mSettingInfo.mbBTTempUnit = sharedPreferences.getBoolean(
                    "battery_temp_unit_key", false);

            mSettingInfo.mbDT12Hour = sharedPreferences.getBoolean(
                    "clock_12hour_key", true);
            mSettingInfo.mbDTShowSec = sharedPreferences.getBoolean(
                    "clock_show_sec_key", true);
            mSettingInfo.mbDTShowDate = sharedPreferences.getBoolean(
                    "clock_show_date_key", true);

            mSettingInfo.mnBackBlightness = sharedPreferences.getInt(
                    "back_brightness_key", 20);

            // 取得はList形式互換が必要なので、文字列型で取得
            try {
                // If either value fails to parse, control jumps to the catch and mnDTFormat
                // becomes 0. When the background colour is the one that fails, the date format is
                // not read on this call and mnBackColor keeps its earlier value.
                String str = sharedPreferences.getString("back_color_key", "0");

                mSettingInfo.mnBackColor = Integer.parseInt(str);

                str = sharedPreferences
                        .getString("clock_date_format_key", "0");
                mSettingInfo.mnDTFormat = Integer.parseInt(str);

            } catch (NumberFormatException e) {
                mSettingInfo.mnDTFormat = 0;
            }

            // The multi-select stores chosen frame indexes as strings. For each index 0 to 5 the
            // frame is shown if that number is in the set; for example {"0","3"} shows frames 0
            // and 3 and hides the other four. An empty set hides all six.
            Set<String> strSet = sharedPreferences.getStringSet(
                    "layout_showframe_key", null);
            if (strSet != null) {
                for (int i = 0; i <= 5; i++) {
                    boolean bFind = false;
                    try {
                        Iterator<String> dI = strSet.iterator();
                        while (dI.hasNext()) {
                            int n = Integer.parseInt(dI.next());
                            if (i == n) {
                                bFind = true;
                                break;
                            }
                        }
                    } catch (NumberFormatException e) {
                        // A non-numeric entry reached before a match marks the current frame as
                        // shown rather than hidden.
                        bFind = true;
                    }

                    mSettingInfo.mShowFrames[i] = bFind ? 1 : 0;

                }
            } else {
                // A null set means the preference was never saved, so all six frames default to
                // shown.
                for (int i = 0; i <= 5; i++) {
                    mSettingInfo.mShowFrames[i] = 1;
                }
            }

            mSettingInfo.mnZoom = sharedPreferences.getInt("layout_zoom_key", 0);

            int r, g, b;
            r = sharedPreferences.getInt("fore_color_red_key", 255);
            g = sharedPreferences.getInt("fore_color_green_key", 255);
            b = sharedPreferences.getInt("fore_color_blue_key", 255);

            // Maps each 0 to 255 channel to a darkening offset from -0.6 to 0: 255 gives 0, 0
            // gives -0.6, and 128 gives -(1 - 0.502) * 0.6, about -0.30.
            mSettingInfo.mDiffRed = -(1.0f - (r / 255.0f)) * 0.6f;
            mSettingInfo.mDiffGreen = -(1.0f - (g / 255.0f)) * 0.6f;
            mSettingInfo.mDiffBlue = -(1.0f - (b / 255.0f)) * 0.6f;

            // Listeners are told only after every field above is updated, so they never see a
            // half-applied setting. The effect is null until the GL surface exists.
            if (mEffect != null) {
                mEffect.onSettingChanged(mSettingInfo);
            }

            if (mScene != null) {
                mScene.onSettingChanged(mSettingInfo);
            }

            String str = sharedPreferences.getString("anim_speed_key", "1");
            // Stays 0 if parsing fails, which SetSleepTime turns into 20 ms.
            Integer nSpeed = 0;
            try {
                nSpeed = Integer.valueOf(str);
            } catch (NumberFormatException e) {
                Log.d("Test", "Integer failed.");
            }

            mSettingInfo.mnSpeed = nSpeed;
            SetSleepTime(nSpeed);
        }
    }

    @Override
    public int onDrawFrame() {
        Log.d("Renderer", "onDrawFrame");

        // A hidden wallpaper returns 0 at once, with no sleep, no second tracking and no drawing.
        if (mVisible == false) {
            return 0;
        }

        try {
            // The sleep sits inside the render call, so it directly sets the frame pacing: 5 ms
            // during the opening count, otherwise mSleepTime.
            if (mOpeningAnimation > 0) {
                Thread.sleep(5);
            } else {
                Thread.sleep(mSleepTime);
            }
        } catch (InterruptedException e) {
        }

        Calendar cal = Calendar.getInstance();
        int nSec = cal.get(Calendar.SECOND);

        // Stored as a static flag on SystemInfo and true for exactly one frame per wall-clock
        // second. It stays set through the draw call below, because mPreSecond is only updated
        // afterwards.
        SystemInfo.bSecChanged = mPreSecond != nSec;
        // システム情報の更新
        if (SystemInfo.bSecChanged) {
            // Storage is read when the counter is 0. The counter then runs up to 61 and is reset
            // to 0, so storage is re-read once every 61 observed second changes.
            if (mStorageUpdateCounter == 0) {
                // ストレージ容量は一定間隔ごとに更新
                mSystemInfo.mnUpdateStorageResult = mStorage.updateStorageSpace();
                SystemInfo.mStorageTotal = mStorage.getTotalSpaceInternal();
                SystemInfo.mStorageUsed = mStorage.getUsedSpaceInternal();
                SystemInfo.mStorageTotalEx = mStorage.getTotalSpaceExternal();
                SystemInfo.mStorageUsedEx = mStorage.getUsedSpaceExternal();
            }
            mStorageUpdateCounter++;
            if (mStorageUpdateCounter > 60) {
                mStorageUpdateCounter = 0;
            }

            // Clamped at zero so the opening countdown cannot go negative and later seconds leave
            // it at 0.
            --mOpeningAnimation;
            if (mOpeningAnimation < 0) {
                mOpeningAnimation = 0;
            }
        }

        // Azimuth is in radians from -pi to pi, so the heading lies between -180 and 180 degrees,
        // truncated toward zero by the int cast; for example 1.0 rad gives 57.29, stored as 57.
        // Without a rotation matrix the heading is reported as 0.
        if( SystemInfo.mRotationMatrix != null) {
            float attitude[] = new float[3];
            getOrientation(SystemInfo.mRotationMatrix, attitude);
            SystemInfo.magnetic_degree = (int) Math.toDegrees(attitude[0]);
        }else{
            SystemInfo.magnetic_degree = 0;
        }

        // 描画
        if (mEffect != null && mScene != null) {
            mEffect.draw(mScene, mOffset, mSystemInfo);
        }

        // Updated after drawing so the next frame in the same second sees no change.
        if (SystemInfo.bSecChanged) {
            mSecHalfCnt = 0;
            mPreSecond = nSec;
        }

        return 1;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if (mScene != null) {
            int nOri = 0;
            // Square or wider surfaces count as landscape (1); for example 1080x1920 gives 0 and
            // 1920x1080 gives 1.
            if (width >= height) {
                nOri = 1;
            }
            mScene.setOrientation(nOri);
            mScene.onChangeViewport(width, height);
            mWid = width;
            mHei = height;
        }

        WindowManager windowMgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowMgr != null) {
            Display disp = windowMgr.getDefaultDisplay();

            // Cached here rather than read every frame; getOrientation relies on this value
            // matching the current display rotation.
            mnDispDir = disp.getRotation();
        }

        if (mEffect != null) {
            mEffect.onSurfaceChanged(width, height);
        }
    }

    /**
     * Fills values with the orientation angles (values[0] is azimuth) after remapping rm so the
     * axes follow the current display rotation in mnDispDir.
     */
    public void getOrientation(float[] rm, float[] values) {

        if (mnDispDir == Surface.ROTATION_0) {
            SensorManager.getOrientation(rm, values);
            return;
        }
        // Output buffer for the remapped 4x4 matrix that getOrientation reads at the end.
        float tmp[] = new float[16];

        if (mnDispDir == Surface.ROTATION_90) {
            // For 90 degrees the device X axis becomes Y and Y becomes -X.
            SensorManager.remapCoordinateSystem(rm, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, tmp);
        } else if (mnDispDir == Surface.ROTATION_180) {
            // For 180 degrees the 90-degree remap is applied twice, using tmp2 as the
            // intermediate, because SensorManager must not write into its input array.
            float tmp2[] = new float[16];
            SensorManager.remapCoordinateSystem(rm, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, tmp2);
            SensorManager.remapCoordinateSystem(tmp2, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, tmp);
        } else if (mnDispDir == Surface.ROTATION_270) {
            // For 270 degrees the axes map to -Y and X, the reverse of the 90-degree case.
            SensorManager.remapCoordinateSystem(rm, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, tmp);
        }
        SensorManager.getOrientation(tmp, values);
    }

    @Override
    public void onSurfaceCreated(EGLConfig conf) {
        // 3Dオブジェクトの登録
        mDm3D = new DataManager3D(mRes);
        // Each object is stored under a numeric ID with vertex, index and per-vertex resource
        // arrays. ID 1 is the only entry given a colour array and false; every other entry passes
        // a texture array and true. Changing an ID here means changing every lookup that uses it.
        mDm3D.Add3DObject(1,
                R.array.Vert00_Square, R.array.Index00_Square, R.array.Color00_Square, false);
        mDm3D.Add3DObject(2,
                R.array.Vert00_Square, R.array.Index00_Square, R.array.TexSquare, true);
        mDm3D.Add3DObject(3,
                R.array.Vert01, R.array.Index00_Square, R.array.TexBatteryGage, true);
        mDm3D.Add3DObject(4,
                R.array.Vert02_Square, R.array.Index00_Square, R.array.TexSquare, true);
        mDm3D.Add3DObject(5,
                R.array.Vert00, R.array.Index00_Square, R.array.TexSquare, true);

        mDm3D.Add3DObject(10,
                R.array.Vert00, R.array.index00, R.array.TexBattery, true);
        mDm3D.Add3DObject(11,
                R.array.Vert00, R.array.index00, R.array.TexCircleGraphBk, true);
        mDm3D.Add3DObject(12,
                R.array.Vert00, R.array.index00, R.array.TexMemLine, true);
        mDm3D.Add3DObject(13,
                R.array.Vert00, R.array.index00, R.array.TexSensorCircle, true);
        mDm3D.Add3DObject(14,
                R.array.Vert00, R.array.index00, R.array.TexSensorMem, true);

        mDm3D.Add3DObject(20,
                R.array.Vert00, R.array.index00, R.array.FrmIconDate, true);
        mDm3D.Add3DObject(21,
                R.array.Vert00, R.array.index00, R.array.FrmIconBattery, true);
        mDm3D.Add3DObject(22,
                R.array.Vert00, R.array.index00, R.array.FrmIconCPU, true);
        mDm3D.Add3DObject(23,
                R.array.Vert00, R.array.index00, R.array.FrmIconMemory, true);
        mDm3D.Add3DObject(24,
                R.array.Vert00, R.array.index00, R.array.FrmIconDevInfo, true);
        mDm3D.Add3DObject(25,
                R.array.Vert00, R.array.index00, R.array.FrmIconSensors, true);

        mDm3D.Add3DObject(30,
                R.array.Vert00, R.array.index00, R.array.CpuMHist0, true);
        mDm3D.Add3DObject(31,
                R.array.Vert00, R.array.index00, R.array.CpuMHist1, true);
        mDm3D.Add3DObject(32,
                R.array.Vert00, R.array.index00, R.array.CpuMHist2, true);
        mDm3D.Add3DObject(33,
                R.array.Vert00, R.array.index00, R.array.CpuMHist3, true);
        mDm3D.Add3DObject(34,
                R.array.Vert00, R.array.index00, R.array.CpuMHist4, true);
        mDm3D.Add3DObject(35,
                R.array.Vert00, R.array.index00, R.array.CpuMHist5, true);
        mDm3D.Add3DObject(36,
                R.array.Vert00, R.array.index00, R.array.CpuMHist6, true);
        mDm3D.Add3DObject(37,
                R.array.Vert00, R.array.index00, R.array.CpuMHist7, true);
        mDm3D.Add3DObject(38,
                R.array.Vert00, R.array.index00, R.array.CpuMHist8, true);
        mDm3D.Add3DObject(39,
                R.array.Vert00, R.array.index00, R.array.CpuMHist9, true);
        mDm3D.Add3DObject(40,
                R.array.Vert00, R.array.index00, R.array.CpuMHist10, true);

        mDm3D.Add3DObject(50,
                R.array.Vert00, R.array.index00, R.array.TexArrowUp, true);
        mDm3D.Add3DObject(51,
                R.array.Vert00, R.array.index00, R.array.TexArrowDown, true);
        mDm3D.Add3DObject(52,
                R.array.Vert00, R.array.index00, R.array.TexArrowL, true);
        mDm3D.Add3DObject(53,
                R.array.Vert00, R.array.index00, R.array.TexArrowR, true);

        // IDs 100 to 109 hold the ten TexNum arrays in order, so ID 100 + n carries TexNum0n.
        mDm3D.Add3DObject(100,
                R.array.Vert00, R.array.index00, R.array.TexNum00, true);
        mDm3D.Add3DObject(101,
                R.array.Vert00, R.array.index00, R.array.TexNum01, true);
        mDm3D.Add3DObject(102,
                R.array.Vert00, R.array.index00, R.array.TexNum02, true);
        mDm3D.Add3DObject(103,
                R.array.Vert00, R.array.index00, R.array.TexNum03, true);
        mDm3D.Add3DObject(104,
                R.array.Vert00, R.array.index00, R.array.TexNum04, true);
        mDm3D.Add3DObject(105,
                R.array.Vert00, R.array.index00, R.array.TexNum05, true);
        mDm3D.Add3DObject(106,
                R.array.Vert00, R.array.index00, R.array.TexNum06, true);
        mDm3D.Add3DObject(107,
                R.array.Vert00, R.array.index00, R.array.TexNum07, true);
        mDm3D.Add3DObject(108,
                R.array.Vert00, R.array.index00, R.array.TexNum08, true);
        mDm3D.Add3DObject(109,
                R.array.Vert00, R.array.index00, R.array.TexNum09, true);

        // Several IDs in this block reuse the same texture array (TexCoron, TexSlash), so each use
        // keeps its own entry under a distinct ID.
        mDm3D.Add3DObject(110,
                R.array.Vert00, R.array.index00, R.array.TexCoron, true);
        mDm3D.Add3DObject(111,
                R.array.Vert00, R.array.index00, R.array.TexCoron, true);

        mDm3D.Add3DObject(120,
                R.array.Vert00, R.array.index00, R.array.TexSlash, true);
        mDm3D.Add3DObject(121,
                R.array.Vert00, R.array.index00, R.array.TexSlash, true);
        mDm3D.Add3DObject(122,
                R.array.Vert00, R.array.index00, R.array.TexSlash, true);
        mDm3D.Add3DObject(123,
                R.array.Vert00, R.array.index00, R.array.TexSlash, true);
        mDm3D.Add3DObject(124,
                R.array.Vert00, R.array.index00, R.array.TexPercent, true);
        mDm3D.Add3DObject(125,
                R.array.Vert00, R.array.index00, R.array.TexSlash, true);
        mDm3D.Add3DObject(126,
                R.array.Vert00, R.array.index00, R.array.TexSlash, true);
        mDm3D.Add3DObject(127,
                R.array.Vert00, R.array.index00, R.array.TexSlash, true);
        mDm3D.Add3DObject(128,
                R.array.Vert00, R.array.index00, R.array.TexSlash, true);
        mDm3D.Add3DObject(129,
                R.array.Vert00, R.array.index00, R.array.TexSlash, true);
        mDm3D.Add3DObject(130,
                R.array.Vert00, R.array.index00, R.array.TexPlus, true);
        mDm3D.Add3DObject(131,
                R.array.Vert00, R.array.index00, R.array.TexSlash, true);
        mDm3D.Add3DObject(132,
                R.array.Vert00, R.array.index00, R.array.TexMinus, true);
        mDm3D.Add3DObject(133,
                R.array.Vert00, R.array.index00, R.array.TexPeriod, true);
        mDm3D.Add3DObject(134,
                R.array.Vert00, R.array.index00, R.array.TexSlash, true);
        mDm3D.Add3DObject(135,
                R.array.Vert00, R.array.index00, R.array.TexTmpC, true);
        mDm3D.Add3DObject(136,
                R.array.Vert00, R.array.index00, R.array.TexTmpF, true);

        mDm3D.Add3DObject(137,
                R.array.Vert00, R.array.index00, R.array.TexCoron, true);
        mDm3D.Add3DObject(138,
                R.array.Vert00, R.array.index00, R.array.TexCoron, true);
        mDm3D.Add3DObject(139,
                R.array.Vert00, R.array.index00, R.array.TexCoron, true);
        mDm3D.Add3DObject(140,
                R.array.Vert00, R.array.index00, R.array.TexCoron, true);
        mDm3D.Add3DObject(141,
                R.array.Vert00, R.array.index00, R.array.TexCoron, true);

        // IDs 200 to 225 hold TexAlphA to TexAlphZ in order, so the letter's position from A at 0
        // is added to 200.
        mDm3D.Add3DObject(200,
                R.array.Vert00, R.array.index00, R.array.TexAlphA, true);
        mDm3D.Add3DObject(201,
                R.array.Vert00, R.array.index00, R.array.TexAlphB, true);
        mDm3D.Add3DObject(202,
                R.array.Vert00, R.array.index00, R.array.TexAlphC, true);
        mDm3D.Add3DObject(203,
                R.array.Vert00, R.array.index00, R.array.TexAlphD, true);
        mDm3D.Add3DObject(204,
                R.array.Vert00, R.array.index00, R.array.TexAlphE, true);
        mDm3D.Add3DObject(205,
                R.array.Vert00, R.array.index00, R.array.TexAlphF, true);
        mDm3D.Add3DObject(206,
                R.array.Vert00, R.array.index00, R.array.TexAlphG, true);
        mDm3D.Add3DObject(207,
                R.array.Vert00, R.array.index00, R.array.TexAlphH, true);
        mDm3D.Add3DObject(208,
                R.array.Vert00, R.array.index00, R.array.TexAlphI, true);
        mDm3D.Add3DObject(209,
                R.array.Vert00, R.array.index00, R.array.TexAlphJ, true);
        mDm3D.Add3DObject(210,
                R.array.Vert00, R.array.index00, R.array.TexAlphK, true);
        mDm3D.Add3DObject(211,
                R.array.Vert00, R.array.index00, R.array.TexAlphL, true);
        mDm3D.Add3DObject(212,
                R.array.Vert00, R.array.index00, R.array.TexAlphM, true);
        mDm3D.Add3DObject(213,
                R.array.Vert00, R.array.index00, R.array.TexAlphN, true);
        mDm3D.Add3DObject(214,
                R.array.Vert00, R.array.index00, R.array.TexAlphO, true);
        mDm3D.Add3DObject(215,
                R.array.Vert00, R.array.index00, R.array.TexAlphP, true);
        mDm3D.Add3DObject(216,
                R.array.Vert00, R.array.index00, R.array.TexAlphQ, true);
        mDm3D.Add3DObject(217,
                R.array.Vert00, R.array.index00, R.array.TexAlphR, true);
        mDm3D.Add3DObject(218,
                R.array.Vert00, R.array.index00, R.array.TexAlphS, true);
        mDm3D.Add3DObject(219,
                R.array.Vert00, R.array.index00, R.array.TexAlphT, true);
        mDm3D.Add3DObject(220,
                R.array.Vert00, R.array.index00, R.array.TexAlphU, true);
        mDm3D.Add3DObject(221,
                R.array.Vert00, R.array.index00, R.array.TexAlphV, true);
        mDm3D.Add3DObject(222,
                R.array.Vert00, R.array.index00, R.array.TexAlphW, true);
        mDm3D.Add3DObject(223,
                R.array.Vert00, R.array.index00, R.array.TexAlphX, true);
        mDm3D.Add3DObject(224,
                R.array.Vert00, R.array.index00, R.array.TexAlphY, true);
        mDm3D.Add3DObject(225,
                R.array.Vert00, R.array.index00, R.array.TexAlphZ, true);

        // Created only after every object is registered, because init is given the finished
        // DataManager3D. From this point drawing and setting changes also reach the effect.
        mEffect = new MyEffect();
        mEffect.init(mDm3D, mSettingInfo);

        bInit = true;
    }

    public void release() {
        Log.d("Renderer", "release");

        // After this call the renderer no longer receives preference changes; it relies on
        // mContext being the same context used for registration.
        mScene.release();
        PreferenceManager.getDefaultSharedPreferences(mContext).unregisterOnSharedPreferenceChangeListener(this);
    }

    public void OffsetsChanged(float x, float y) {
        // Values outside 0 to 1 are ignored and the previous offset is kept, so 1.2 leaves mOffset
        // unchanged; y is not used.
        if (x >= 0.0f && x <= 1.0f) {
            mOffset = x;
        }
        Log.d("Renderer", "mOffset:" + mOffset);
    }

    public void onVisibilityChanged(boolean bVisible) {
        // While false, onDrawFrame returns 0 at once, and the second tracking and storage counter
        // pause with it.
        mVisible = bVisible;
        if (mEffect != null) {
            mEffect.onVisibilityChanged(bVisible);
        }
    }

    /**
     * Maps the speed setting to a per-frame sleep: 0 gives 20 ms, 1 gives 40 ms, 2 gives 100 ms,
     * and any other value, including a negative one, falls back to 20 ms.
     */
    private void SetSleepTime(int nSpeed) {
        if (nSpeed == 0) {
            mSleepTime = 20;
        } else if (nSpeed == 1) {
            mSleepTime = 40;
        } else if (nSpeed == 2) {
            mSleepTime = 100;
        } else {
            mSleepTime = 20;
        }
    }

}
