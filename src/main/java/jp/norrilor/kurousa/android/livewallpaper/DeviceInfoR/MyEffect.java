/*
 * Builds and animates a wallpaper scene made of a background grid and six information frames, and
 * feeds those frames live device readings. init must run first: it clones the background and the
 * glyph objects from DataManager3D, creates the frames with staggered start delays, and applies
 * the settings through onSettingChanged. onSurfaceChanged lays the frames out for portrait or
 * landscape. Each draw pass renders the background and the enabled frames, and all frames share
 * the same glyph list and timestamp. Once per second the pass also reads /proc/meminfo, CPU core
 * frequencies and static SystemInfo fields, then pushes those levels into the CPU, storage and
 * battery frames.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.app.ActivityManager;
import android.opengl.GLES20;
import android.os.BatteryManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class MyEffect{
	
	/**
	 * Supplies the random offset of -5 to +4 points that getCpuLevel adds to the CPU percentage.
	 */
	private Random mRnd = new Random();
	
	private float mWs_y;

	private boolean mShowWatch;
	private float   mRy;
	private int		mCounter;
	
	// レイヤー素材（背景）
	private Object3D mLayer1;
	private Object3D mLayer2;
	private Object3D mLayer3;
	
	private Object3D mCoron; // 太陽コロナ
	
	// 建物
	private Object3D mTower1;
	private Object3D mTower2;
	private Object3D mTower3;
	private Object3D mTower4;
	private Object3D mTower5;
	private Object3D mTower6;
	private Object3D mTower7;
	
	// 建物の灯り
	private Object3D mTowerLt1;
	private Object3D mTowerLt2;
	private Object3D mTowerLt3;
	private Object3D mTowerLt4;
	private Object3D mTowerLt5;

	// 列車
	private Object3D mTrain1;
	
	// 列車の灯り
	private Object3D mCityLight01;
	
	// 夜空の星
	private Object3D mStar01;
	private Object3D mStar02;
	private Object3D[] mStarShine = new Object3D[10];

	// カーソル
	private Object3D mCursor;
	
	// 角マーク
	private ArrayList<Object3D> mLstMark1;
	
	// 目盛り
	private ArrayList<Object3D> mLstBars;	
	
	private long sTimePrev = 0;
	
	private float mOffsetPos = 0.0f;
	
	// 背景グリッド
	private Object3D mObjBackGround = null;
	private float	 mBgR;
	private float	 mBgG;
	private float	 mBgB;
	private float	 mBgA;
	
	// マーク群
	private ArrayList<Object3D> mLstChars;
	
	// アルファベットデモ
	private ArrayList<Object3D> mLstAlphabet;

	/**
	 * draw shows each frame only when its mShowFrames flag equals 1. The flag order is 0 device, 1
	 * clock, 2 CPU, 3 battery, 4 storage, 5 sensors, which differs from the field order here.
	 */
	private DeviceInfoFrame mFrmDevInfo = null;
	private ClockFrame mClock = null;
	private BatteryFrame mFrmBattery = null;
	private CpuFrame	mFrmCpu = null;
	private MemoryFrame	mFrmMem = null;
	private TiltFrame	mFrmTilt = null;

	// 機能変化オブジェクト
	private Object3D mCompassHari;
	private Object3D mCompassImage;
	private Object3D mTiltGrid;
	private Object3D mDeviceImage;
	
	// 電気マーク
	private Object3D mExclam;
	
	// 電池残量パーセント
	private Object3D mPersent;
	
	// 電車　ランダム走行
	private float mTrain1X = -1.2f;
	private boolean mbTrain1Active = false;
	private long	mTrain1StTime = 0;
	private float	mRedLight1 = 0.0f;
	private float	mRedLight2 = 0.0f;
	private float	mRedLight3 = 0.0f;
	
	// コントローラー共通アクセスCLASS
	private ActivityManager mActiveMan;
	
	// 個人設定
	private SettingInfo mSettingInfo = null;

	private DeviceInfoCPU mDevInfoCPU = null;

	private long 		mPreCpuUse;
	private long		mPreCpuIdle;
	
	/**
	 * Filled once in init and indexed by core number in getCpuLevel, so it must have at least as
	 * many entries as getNumberOfCPUCores reports.
	 */
	private int[] 		mMaxFreq = null;

	/**
	 * 初期化
	 */
	public void init(DataManager3D dman, SettingInfo setInfo) {
		mSettingInfo = setInfo;
		mShowWatch = true;
		mRy = 3.0f;
		mCounter = 0;
		mTrain1X = -1.2f;
		mPreCpuUse = 0;
		mPreCpuIdle = 100;
		mDevInfoCPU = new DeviceInfoCPU();
		mMaxFreq = mDevInfoCPU.getCPUMaxFreqKHz();
		
		// -----------------------------------------
		// 背景グリッド
		// -----------------------------------------
		mObjBackGround = new Object3D();
		// Model 1 becomes the background, and changeBackgroundColor later recolours it through its
		// UV buffer.
		dman.GetObject3DClone(1, mObjBackGround);
		mObjBackGround.SetRotate(0.0f, 0.0f, 0.0f);
		mObjBackGround.SetInitMatrix(false);
		mBgR = 0.1f; mBgG = 0.5f; mBgB = 0.75f; mBgA = 1.0f;

		// -----------------------------------------
		// マーク群
		// -----------------------------------------
		mLstChars = new ArrayList<Object3D>();
		// 数字 10+2
		for (int j = 0; j < 12; j++) {
			// Slots 0-11 take models 100-111 at full opacity. Each object is added at the loop
			// index, so its position in mLstChars is the slot every frame's Draw looks up.
			Object3D obj = new Object3D();
			obj.SetUseVertexBuffer(true);
			dman.GetObject3DClone(100+j, obj);
			obj.SetRotate(0, 0, 0);
			float scl = 0.1f;
			obj.SetScale(scl, scl);
			obj.SetInitMatrix(false);
			obj.setUseTexture(true);
			obj.setBlendMode(3);
			obj.SetAlpha(1.0f);
				mLstChars.add(j, obj);
		}
		// 文章用H・K・全角記号 26+26+16
		for (int idx = 12; idx < 38; idx++) {
			Object3D obj = new Object3D();
			obj.SetUseVertexBuffer(true);
			// Slots 12-37 map to models 200-225 (200 + idx - 12, e.g. idx 12 → 200, idx 37 → 225)
			// and are drawn at alpha 0.6.
			dman.GetObject3DClone(200+idx-12, obj);
			obj.SetRotate(0, 0, 0);
			float scl = 0.1f;
			obj.SetScale(scl, scl);
			obj.SetInitMatrix(false);
			obj.setUseTexture(true);
			obj.setBlendMode(3);
			obj.SetAlpha(0.6f);
			mLstChars.add(idx, obj);
		}
		for (int k = 38; k < 55; k++) {
			Object3D obj = new Object3D();
			obj.SetUseVertexBuffer(true);
			// Slots 38-54 map to models 120-136 (82 + k, e.g. k 38 → 120).
			dman.GetObject3DClone(82+k, obj);
			obj.SetRotate(0, 0, 0);
			float scl = 0.1f;
			obj.SetScale(scl, scl);
			obj.SetInitMatrix(false);
			obj.setUseTexture(true);
			obj.setBlendMode(3);
			obj.SetAlpha(0.6f);
			mLstChars.add(k, obj);
		}
		
		// -----------------------------------------
		// 各種フレーム
		// -----------------------------------------
		float dLeft = -0.45f;
		// These starting positions match the portrait layout, and onSurfaceChanged sets the final
		// positions once the surface size is known.
		float fWidth = 0.9f;
		float yTop = 0.82f;
		// デバイス
		mFrmDevInfo = new DeviceInfoFrame();
		mFrmDevInfo.init(dman, dLeft, yTop, fWidth,  0.45f, 0.7f, "DEVICE INFO", setInfo);
		// 日時
		yTop = 0.44f;
		mClock = new ClockFrame();
		mClock.init(dman, dLeft, yTop, fWidth,  0.45f, 0.7f, "DATE TIME", setInfo);

		// 電池
		float left = 0.022f;
		yTop = 0.04f;
		fWidth = 0.4f;
		mFrmBattery = new BatteryFrame();
		mFrmBattery.init(dman, left, yTop, fWidth, 0.4f, 0.7f, "BATTERY", setInfo);

		// CPU・メモリ
		left = -0.4f;
		yTop = 0.04f;
		mFrmCpu = new CpuFrame();
		mFrmCpu.init(dman, left, yTop, fWidth, 0.4f, 0.7f, "CPU RAM", setInfo);

		// メモリ・Storage
		left = -0.4f;
		// yTop is not reset before the sensors frame, so it also starts at -0.34 and sits on the
		// same row as the storage frame.
		yTop = -0.34f;
		mFrmMem = new MemoryFrame();
		mFrmMem.init(dman, left, yTop, fWidth, 0.4f, 0.7f, "STORAGE", setInfo);

		// オリエンテーション、ジャイロ・加速度・地磁気センサ
		left = 0.022f;
		mFrmTilt = new TiltFrame();
		mFrmTilt.init(dman, left, yTop, fWidth, 0.4f, 0.7f, "SENSORS", setInfo);
		
		// -----------------------------------------
		// 各Frameの起動タイミングをずらす
		// -----------------------------------------
		mFrmDevInfo.startEffect(500);
		// Each frame gets its own startEffect delay, so the frames start one after another: clock
		// first at 0 and sensors last at 900.
		mClock.startEffect(0);
		mFrmBattery.startEffect(300);
		mFrmCpu.startEffect(400);
		mFrmMem.startEffect(600);
		mFrmTilt.startEffect(900);
				
		// -----------------------------------------
		// 設定変更を各モジュールに適用
		// -----------------------------------------
		onSettingChanged(setInfo);
	}
		
	
	/**
	 * 設定変更
	 */
	public void onSettingChanged(SettingInfo setInfo) {
		// draw reads the show flags from this stored object, so a settings change takes effect on
		// the next pass. This method needs init to have created every frame and the background.
		mSettingInfo = setInfo;
		
		// 各エリア設定変更
		mFrmDevInfo.onSettingChanged(setInfo);
		mClock.onSettingChanged(setInfo);
		mFrmBattery.onSettingChanged(setInfo);
		mFrmCpu.onSettingChanged(setInfo);
		mFrmMem.onSettingChanged(setInfo);
		mFrmTilt.onSettingChanged(setInfo);
		
		// 背景色変更
		changeBackgroundColor(setInfo.mnBackColor, setInfo.mnBackBlightness);
	}
	
	
	/**
	 * スクリーン状態更新
	 *
	 * @param visible 表示・非表示
	 */
	public void onVisibilityChanged(boolean visible) {
		// Only becoming visible is handled. Hiding the wallpaper changes nothing here.
		if (visible) {
			// 表示時
			if (mClock != null) {
				mClock.getReady();
			}
		}
	}
	
	
	/**
	 * 画面サイズ更新
	 *
	 * @param width 画面幅
	 * @param height 画面高さ
	 */
	public void onSurfaceChanged(int width, int height) {
		// A surface whose width equals its height takes the landscape branch.
		float lt_x;
		float lt_y;
		
		// 縦横切り替えレイアウト
		if (width < height) {
			// 縦切替
			mObjBackGround.SetPos(0.0f, -0.0f, -10.0f);
			mObjBackGround.SetScale(1.0f, 1.0f);
			
			// パーツ配置
			lt_x = -0.45f;
			lt_y = 0.82f;
			mFrmDevInfo.SetPos(lt_x, lt_y);
			
			lt_y = 0.44f;
			mClock.SetPos(lt_x, lt_y);
			
			lt_x = 0.04f;
			lt_y = 0.04f;
			mFrmBattery.SetPos(lt_x, lt_y);
			
			lt_x = -0.42f;
			lt_y = 0.04f;
			mFrmCpu.SetPos(lt_x, lt_y);
			
			// 0.04 - 0.38 = -0.34, which is the same row as the sensors frame below.
			lt_y -= 0.38f;
			mFrmMem.SetPos(lt_x, lt_y);
			
			lt_x = 0.04f;
			lt_y = -0.34f;
			mFrmTilt.SetPos(lt_x, lt_y);
			// The sensors frame receives 0 in portrait and 1 in landscape.
			mFrmTilt.SetOrientation(0);
			
		} else {
			// 横切替
			mObjBackGround.SetPos(0.0f, 0.0f, -20.0f);
			// In landscape the grid is pushed back from z -10 to -20 and stretched twice as wide.
			mObjBackGround.SetScale(2.0f, 1.0f);
			
			// パーツ配置
			lt_x = -0.45f;
			lt_y = 0.35f;
			mFrmDevInfo.SetPos(lt_x, lt_y);
			
			lt_y = -0.01f;
			mClock.SetPos(lt_x, lt_y);
			
			lt_x = 0.46f;
			lt_y = 0.35f;
			mFrmBattery.SetPos(lt_x, lt_y);
			
			lt_x = -0.86f;
			lt_y = 0.35f;
			mFrmCpu.SetPos(lt_x, lt_y);
			
			lt_y = -0.01f;
			mFrmMem.SetPos(lt_x, lt_y);
			
			lt_x = 0.46f;
			lt_y = -0.01f;
			mFrmTilt.SetPos(lt_x, lt_y);
			mFrmTilt.SetOrientation(1);
		}
		
		// This runs after all frames are repositioned, so the clock recalculates with the new
		// size.
		mClock.onSurfaceChanged(width, height); // 太陽位置再計算
	}

	
	/**
	 * 描画
	 *
	 * @param gl シーン
	 * @param delta 経過時間
	 * @param sys システム情報
	 */
	public void draw(GLScene gl, float delta, SystemInfo sys) {
		// Only the colour buffer is cleared. The background is drawn first so that every frame
		// draws over it.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// One timestamp is taken per pass and handed to every frame, so their effects advance
		// against the same clock.
		long sTime = System.currentTimeMillis();

		gl.drawObject(mObjBackGround);
		if (mSettingInfo.mShowFrames[0] == 1) {
			mFrmDevInfo.Draw(gl, mLstChars, sTime, sys);
		}
		if (mSettingInfo.mShowFrames[1] == 1) {
			mClock.Draw(gl, mLstChars, sTime);
		}
		if (mSettingInfo.mShowFrames[2] == 1) {
			mFrmCpu.Draw(gl, mLstChars, sTime);
		}
		if (mSettingInfo.mShowFrames[3] == 1) {
			mFrmBattery.Draw(gl, mLstChars, sTime);
		}
		if (mSettingInfo.mShowFrames[4] == 1) {
			mFrmMem.Draw(gl, mLstChars, sTime);
		}
		if (mSettingInfo.mShowFrames[5] == 1) {
			mFrmTilt.Draw(gl, mLstChars, sTime);
		}
		
		// The counter wraps back to 0 once it passes 100000.
		mCounter++;
		if (mCounter > 100000) {
			// アリエナイけど...
			mCounter = 0;
		}
		
		sTimePrev = sTime;
		
		// 1秒以上経過したタイミングで更新
		if (SystemInfo.bSecChanged) {
			// The memory readers return bytes, so dividing by 1024 gives kB. For example, MemTotal
			// 766312 kB becomes 784703488 bytes and then 766312 again.
			int nTotal_lv = (int)(readTotalMem() / 1024);
			int nRamUsed_lv = nTotal_lv - (int)(readAvailMem() / 1024);
			// Used is negative when the available figure exceeds total, so the next, narrower
			// reading is tried instead.
			if (nRamUsed_lv < 0) {
				nRamUsed_lv = nTotal_lv - (int)(readAvailMem2() / 1024);
				if (nRamUsed_lv < 0) {
					nRamUsed_lv = nTotal_lv - (int)(readAvailMem3() / 1024);
				}
			}
			mFrmCpu.SetLevel(getCpuLevel(), nRamUsed_lv, nTotal_lv);
			mFrmMem.SetLevel(SystemInfo.mStorageUsed, SystemInfo.mStorageTotal, SystemInfo.mStorageUsedEx, SystemInfo.mStorageTotalEx);
			// While charging, mStatusBlink runs 1, 2, 3 and then resets. The flag is true on the
			// first two ticks and false on the third, so the indicator shows for two seconds out
			// of every three. When not charging the flag stays false and the counter keeps its
			// value.
			boolean bCharging = false;
			if (SystemInfo.status == BatteryManager.BATTERY_STATUS_CHARGING) {
				mStatusBlink++;
				if (mStatusBlink >= 3) {
					mStatusBlink = 0;
					bCharging = false;
				} else {
					bCharging = true;
				}
			}
			mFrmBattery.SetLevel(SystemInfo.level, SystemInfo.temperature, SystemInfo.voltage, bCharging?1:0);
		}
		// Sensor values are pushed on every pass, not just when the second changes.
		mFrmTilt.SetLevel(SystemInfo.tilt_enable, SystemInfo.magnetic_degree, SystemInfo.ax, SystemInfo.ay, SystemInfo.az);
	}
	private int mStatusBlink;

	// CPU利用率取得
    public int getCpuLevel() {
        // The method sums (current - minimum) and (maximum - minimum) over all cores and takes
        // their ratio as a percentage. For example, two cores with min 300000 and max 1500000, one
        // at 900000 and one at 300000, give 600000 / 2400000 = 25%. The jitter then moves that to
        // between 20 and 29, and the result is clamped to 0-100.
        int coreNum = mDevInfoCPU.getNumberOfCPUCores();
        int[] curClock = mDevInfoCPU.getCPUCurFreqKHz();
        int[] minClock = mDevInfoCPU.getCPUMinFreqKHz();

        int curTotal = 0;
        int maxTotal = 0;
        for (int i = 0; i < coreNum; i++) {
            curTotal += (curClock[i] - minClock[i]);
            maxTotal += (mMaxFreq[i] - minClock[i]);
        }
        int nLevel = curTotal;
		float fLevel = ((float)nLevel / maxTotal) * 100;
		// nextInt(10) returns 0 to 9, so the offset ranges from -5 to +4.
		fLevel += (mRnd.nextInt(10) - 5);
		if (fLevel < 0) {
			fLevel = 0;
		} else if (fLevel > 100) {
			fLevel = 100;
		}
		nLevel = (int)fLevel;
        return nLevel;
    }
    
	
	/**
	 * Reads at most the first 1024 bytes of /proc/meminfo in a single read. It stores MemFree,
	 * Buffers and Cached in SystemInfo as bytes and returns their sum. On an IOException it
	 * returns 0.
	 */
	public static long readAvailMem() {
		byte [] buffer = new byte [1024]; // 1 Kbyte
		int len;
		
		try {
			SystemInfo.mRAMFree = 0;
			SystemInfo.mRAMBuffers = 0;
			SystemInfo.mRAMCached = 0;
			FileInputStream in = new FileInputStream("/proc/meminfo");
			len = in.read(buffer);
			in.close();
			for (int i = 0; i < len; i ++) {
				// ex) MemFree:       264200 kB
				if (SystemInfo.mRAMFree == 0 || SystemInfo.mRAMBuffers == 0 || SystemInfo.mRAMCached == 0) {
					if(matchText(buffer, i, "MemFree")) {
						i += 7;
						SystemInfo.mRAMFree = extractMemValue(buffer, i); // バイト数で返す
					} else if(matchText(buffer, i, "Buffers")) {
						// The offset only has to land before the number on the same line, because
						// extractMemValue skips any non-digits.
						i += 9;
						SystemInfo.mRAMBuffers = extractMemValue(buffer, i); // バイト数で返す
					} else if(matchText(buffer, i, "Cached")) {
						i += 6;
						SystemInfo.mRAMCached = extractMemValue(buffer, i); // バイト数で返す
					}
					
					// After each line is checked, i moves to the newline and the for loop's
					// increment steps past it. Keys are therefore tested only at line starts, so a
					// line such as SwapCached never matches Cached.
					while (i < buffer.length && buffer[i] != '\n') {
						i++;
					}
					continue;
				} else {
					break;
				}
			}
			return SystemInfo.mRAMFree + SystemInfo.mRAMBuffers + SystemInfo.mRAMCached;
		} catch (IOException e) {
		}
		
		return 0;
	}

	/**
	 * 空きメモリ取得 Buffer
	 */
	public static long readAvailMem2() {
		byte [] buffer = new byte [1024]; // 1 Kbyte
		int len;
		
		try {
			// This is the same line-start scan as readAvailMem, but only MemFree and Cached are
			// summed, so the result is never larger than readAvailMem's.
			SystemInfo.mRAMFree = 0;
			SystemInfo.mRAMCached = 0;
			FileInputStream in = new FileInputStream("/proc/meminfo");
			len = in.read(buffer);
			in.close();
			for (int i = 0; i < len; i ++) {
				// ex) MemFree:       264200 kB
				if (SystemInfo.mRAMFree == 0 || SystemInfo.mRAMCached == 0) {
					if(matchText(buffer, i, "MemFree")) {
						i += 7;
						SystemInfo.mRAMFree = extractMemValue(buffer, i); // バイト数で返す
					} else if(matchText(buffer, i, "Cached")) {
						i += 6;
						SystemInfo.mRAMCached = extractMemValue(buffer, i); // バイト数で返す
					}
					
					while (i < buffer.length && buffer[i] != '\n') {
						i++;
					}
					continue;
				} else {
					break;
				}
			}
			return SystemInfo.mRAMFree + SystemInfo.mRAMCached;
		} catch (IOException e) {
		}
		
		return 0;
	}

	/**
	 * 空きメモリ取得 Free
	 */
	public static long readAvailMem3() {
		byte [] buffer = new byte [1024]; // 1 Kbyte
		int len;
		
		try {
			// Only MemFree is returned, which is the smallest of the three readings and the last
			// fallback when used memory comes out negative.
			SystemInfo.mRAMFree = 0;
			FileInputStream in = new FileInputStream("/proc/meminfo");
			len = in.read(buffer);
			in.close();
			for (int i = 0; i < len; i ++) {
				// ex) MemFree:       264200 kB
				if (SystemInfo.mRAMFree == 0) {
					if(matchText(buffer, i, "MemFree")) {
						i += 7;
						SystemInfo.mRAMFree = extractMemValue(buffer, i); // バイト数で返す
					}
					
					while (i < buffer.length && buffer[i] != '\n') {
						i++;
					}
					continue;
				}
				break;
			}
			return SystemInfo.mRAMFree;
		} catch (IOException e) {
		}
		
		return 0;
	}

	/**
	 * 総メモリ取得
	 */
	public static long readTotalMem() {
		// The total is cached in SystemInfo.mRAMTotal after the first read. The scan runs only
		// while that field equals exactly 1, so 1 is the "not yet read" marker. Any other value of
		// 1 or below ends the loop at once and is returned as it is.
		if (SystemInfo.mRAMTotal > 1) {
			return SystemInfo.mRAMTotal;
		}
		
		byte [] buffer = new byte [1024]; // 1 Kbyte
		int len;
		
		try {
			FileInputStream in = new FileInputStream("/proc/meminfo");
			len = in.read(buffer);
			in.close();
			for (int i = 0; i < len; i ++) {
				// ex) MemTotal:         766312 kB
				if (SystemInfo.mRAMTotal == 1) {
					if(matchText(buffer, i, "MemTotal")) {
						i += 8;
						SystemInfo.mRAMTotal = extractMemValue(buffer, i); // バイト数で返す
					}
					
					while (i < buffer.length && buffer[i] != '\n') {
						i++;
					}
					continue;
				}
				break;
			}
			return SystemInfo.mRAMTotal;
		} catch (IOException e) {
		}
		
		return 0;
	}
	
	/**
	 * テキストとバイトデータの比較
	 */
	private static boolean matchText(byte[] buffer, int index, String text) {
		int length = text.length();
		// Returns false when the key would reach the last byte of the buffer or beyond. Otherwise
		// each byte is compared with the key's char, which works for ASCII keys.
		if (index + length >= buffer.length) {
			return false;
		}
		
		for (int i = 0; i < length; i++) {
			if (buffer[index+i] != text.charAt(i)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 「数字KB」を抽出して数値を返す
	 */
	private static long extractMemValue(byte[] buffer, int index) {
		// Skips to the first digit before the newline and parses that run of digits as kB, then
		// converts to bytes. For example, "MemFree:       264200 kB" gives 264200 × 1024 =
		// 270540800. If no digit appears before the newline, it returns 0.
		while (index < buffer.length && buffer[index] != '\n') {
			if (buffer[index] >= '0' && buffer[index] <= '9') {
				int start = index;
				index++;
				while (index < buffer.length &&
						buffer[index] >= '0' &&
						buffer[index] <= '9') {
					index++;
				}
				// This four-argument String constructor uses 0 as the high byte, so each ASCII
				// digit byte becomes one char.
				String str = new String(buffer, 0, start, index - start);
				return ((long)Integer.parseInt(str)) * 1024;
			}
			index++;
		}
		
		return 0;
	}
	
	/**
	 * 背景色 変更
	 * @param color 色情報
	 * @param light 明るさ補正
	 */
	private void changeBackgroundColor(int color, int light) {
		float r;
		float g;
		float b;
		// Codes 1-8 select preset base colours, and any other code uses the default.
		switch(color) {
		case 1:
			r = 0.1f; g = 0.1f; b = 0.7f;
			break;
		case 2:
			r = 0.1f; g = 0.3f; b = 0.1f;
			break;
		case 3:
			r = 0.45f; g = 0.2f; b = 0.1f;
			break;
		case 4:
			r = 0.4f; g = 0.1f; b = 0.1f;
			break;
		case 5:
			r = 0.4f; g = 0.15f; b = 0.45f;
			break;
		case 6:
			r = 0.4f; g = 0.3f; b = 0.3f;
			break;
		case 7:
			r = 0.25f; g = 0.25f; b = 0.25f;
			break;
		case 8:
			r = 0.0f; g = 0.0f; b = 0.0f;
			break;
		default:
			r = 0.1f; g = 0.48f; b = 0.7f;
			break;
		}
		// light / 100 is added to every channel and the result is clamped. For example, code 1
		// with light 20 gives 0.3, 0.3, 0.9, and light -50 gives 0, 0, 0.2.
		float r_off = ((float)light) / 100;
		float red = validateRGB(r + r_off);
		float green = validateRGB(g + r_off);
		float blue = validateRGB(b + r_off);
		
		// UVバッファに色を書き込む
		float[] uvArray = mObjBackGround.getTextureUVBuffer();
		if (uvArray != null) {
			// The colour is written into UV slots 8-10 and 12-14, which needs a buffer of at least
			// 15 floats. If the background has no UV buffer, its colour stays unchanged.
			uvArray[12]	= red;
			uvArray[8]	= red;
			uvArray[13]	= green;
			uvArray[9]	= green;
			uvArray[14]	= blue;
			uvArray[10]	= blue;
			mObjBackGround.SetTextureUVBuffer(uvArray, uvArray.length);
		}
	}
	/**
	 * Clamps a channel to the range 0.0 to 1.0.
	 */
	private float validateRGB(float val) {
		return val < 0.0f ? 0.0f : val > 1.0f ? 1.0f : val;
	}
	
	public void onTouch() {
	}
	
	private void DrawFrame() {
		
	}

	private void changeForegroundColor() {
	}
}
