/*
 * Live wallpaper service whose engine renders MyRenderer continuously on a GL surface and shares
 * device data with it through SystemInfo. Visibility drives the lifecycle. When shown, the engine
 * copies the sensor list into SystemInfo and registers one listener for the first accelerometer
 * and the first magnetic sensor. It also registers a battery receiver and fetches the connectivity
 * service. When hidden, it undoes all of this and clears the enable flags so the next show
 * registers again. Battery extras go into the engine's own SystemInfo object, while sensor
 * readings and the rotation matrix go into SystemInfo's static fields. onDestroy repeats the
 * unregistering in case the engine ends while visible.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.List;

public class MyWallpaperService extends GLWallpaperService {

	/**
	 * Bound to the looper of the thread that constructs the service.
	 */
	private final Handler	handler = new Handler();
	/**
	 * Public name for the shared preference file, equal to the settings activity's class name.
	 */
	public static final String	SHARED_PREFS_NAME = "jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR.MySettingsActivity";

	@Override
	public WallpaperService.Engine onCreateEngine() {
		// Each call creates a new engine with its own renderer and SystemInfo.
		return new MyEffectEngine(this);
	}
	
	class MyEffectEngine extends GLEngine {
		SharedPreferences	prefs;
		private MyRenderer	renderer;
		private boolean		visible;
		/**
		 * Records whether mBroadcastReceiver is registered, so registering and unregistering each
		 * happen once across visibility changes and onDestroy.
		 */
		private boolean		bRegistReceiver;

		//表示更新用のhandler
		private final Runnable drawer = new Runnable() {
		    public void run() {
		        // Reposts itself every 100 ms while visible and every 1000 ms while hidden.
		        // removeCallbacks first drops any pending copy, so only one stays queued.
		        if (visible) {
		            handler.postDelayed(this, 100);
		        } else {
		            handler.removeCallbacks(this);
		            handler.postDelayed(this, 1000);
		        }
		    }
		};
		public SystemInfo mSystemInfo = null;

		public MyEffectEngine(Context context) {
			super();
			bRegistReceiver = false;

			// The same object is handed to the renderer. The enable flags start at 0 so the first
			// show registers the sensors.
			mSystemInfo = new SystemInfo();
			mSystemInfo.tilt_enable = 0;
			mSystemInfo.magnetic_enable = 0;
			renderer = new MyRenderer(getResources(), mSystemInfo, context);
			setRenderer(renderer);
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		//壁紙が削除されたときにレンダラーのリリース
		@Override
		public void onDestroy() {
		    super.onDestroy();

		    // The flag and the null check below keep an already hidden engine from unregistering
		    // twice.
		    renderer.release();
			if (bRegistReceiver == true) {
				unregisterReceiver(mBroadcastReceiver);
				bRegistReceiver = false;
			}
			if (mSensorManager		 != null) {
				// リスナー登録解除
				mSensorManager.unregisterListener(mSensorListener);
				mSensorManager	= null;
			}
		}

		//SurfaceViewが生成された直後に呼ばれる
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
		    super.onSurfaceCreated(holder);
		}

		//SurfaceViewのフォーマットサイズが変更された直後に呼ばれる
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		    super.onSurfaceChanged(holder,format,width,height);
		}

		//SurfaceViewが破棄される直前に呼び出される
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
		    super.onSurfaceDestroyed(holder);
		    visible = false;
		}

	    @Override
	    public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
	    }

	    @Override
	    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			Log.d("TEST", "onOffsetsChanged:"
					+ "xOffset=" + xOffset + ", yOffset=" + yOffset
					+ ", xStep=" + xOffsetStep + ", yStep=" + yOffsetStep
					+ ", xPixels=" + xPixelOffset + ", yPixels=" + yPixelOffset);

	        // Only the offsets, which run from 0 to 1 across home screen pages, reach the
	        // renderer; the step and pixel values are only logged.
	        renderer.OffsetsChanged(xOffset, yOffset);
	    }

	    @Override
		public void onVisibilityChanged(boolean visible) {
	        this.visible = visible;
	        renderer.onVisibilityChanged(visible);
	        if (visible) {
	    		// The manager is fetched again on every show, because hiding sets the field to
	    		// null.
	    		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				// センサーの一覧を取得
				List<Sensor> matchingSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
				if (matchingSensors != null && !matchingSensors.isEmpty()) {
			    	// The arrays are rebuilt for the current list on every show; for example, 12
			    	// sensors give four arrays of 12. Power is formatted with one decimal in the
			    	// default locale.
			    	SystemInfo.mnSensorNum = matchingSensors.size();
			    	SystemInfo.mszSensorName   = new String[SystemInfo.mnSensorNum];
			    	SystemInfo.mszSensorVendor = new String[SystemInfo.mnSensorNum];
			    	SystemInfo.mszSensorVersion = new String[SystemInfo.mnSensorNum];
			    	SystemInfo.mszSensorPower = new String[SystemInfo.mnSensorNum];

					for (int i = 0; i < SystemInfo.mnSensorNum; i++) {
						final Sensor currentSensor = matchingSensors.get(i);
						SystemInfo.mszSensorName[i]	  	= currentSensor.getName();
						SystemInfo.mszSensorPower[i]	= String.format("%.1f", currentSensor.getPower());
						SystemInfo.mszSensorVendor[i]	= currentSensor.getVendor();
						SystemInfo.mszSensorVersion[i]	= String.format("%d", currentSensor.getVersion());
					}
		    	}
				// A flag of 0 means no accelerometer listener yet. It becomes 1 only after one is
				// registered, so a device without the sensor checks again on every show.
				if (SystemInfo.tilt_enable == 0) {
					// 加速度センサー(type==1)の一覧を取得
					List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
					if (sensors != null && sensors.size() > 0) {
						SystemInfo.tilt_enable = 1;
						// リストから最初のセンサーを取得
						Sensor sensor = sensors.get(0);

						// リスナーを登録
						mSensorManager.registerListener(	// マネージャにリスナ登録
								mSensorListener,
								sensor,
								SensorManager.SENSOR_DELAY_UI
						);
					}
				}
				// 磁気センサー(type==2)の一覧を取得
				if (SystemInfo.magnetic_enable == 0) {
					List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
					if (sensors != null && sensors.size() > 0) {
						SystemInfo.magnetic_enable = 1;
						// リストから最初のセンサーを取得
						Sensor sensor = sensors.get(0);
						// リスナーを登録
						mSensorManager.registerListener(
								mSensorListener,
								sensor, SensorManager.SENSOR_DELAY_UI);
					}
				}

				// ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery state
				// at once.
				if (bRegistReceiver == false) {
					IntentFilter intentfilter = new IntentFilter();
					intentfilter.addAction(Intent.ACTION_BATTERY_CHANGED);
					registerReceiver(mBroadcastReceiver, intentfilter);
					bRegistReceiver = true;
				}
				// Cached in SystemInfo while visible and cleared on hide.
				if (SystemInfo.mConnectman == null) {
					SystemInfo.mConnectman  = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				}
				if (SystemInfo.mWifiMan == null) {
					SystemInfo.mWifiMan  = (WifiManager)getSystemService(Context.WIFI_SERVICE);
				}
	        } else {
				// Releases everything the show branch registered and resets the flags to 0, so the
				// next show starts from scratch.
				if (bRegistReceiver == true) {
					unregisterReceiver(mBroadcastReceiver);
					bRegistReceiver = false;
				}
				if (mSensorManager		 != null) {
					// リスナー登録解除
					mSensorManager.unregisterListener(mSensorListener);
					mSensorManager	= null;
				}
				SystemInfo.mConnectman = null;
				SystemInfo.mWifiMan = null;
				SystemInfo.tilt_enable = 0;
				SystemInfo.magnetic_enable = 0;
	        }
	        super.onVisibilityChanged(visible);
	    }

		/**
		 * Missing extras default to 0, except scale, which defaults to 100. Level over scale gives
		 * the charge; for example, 45 out of 100 is 45%. Voltage is in millivolts and temperature
		 * in tenths of a degree Celsius.
		 */
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    mSystemInfo.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    mSystemInfo.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                    mSystemInfo.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                    mSystemInfo.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    mSystemInfo.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                    mSystemInfo.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                    mSystemInfo.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                }
            }
        };

        /**
         * Non-null while the listener may be registered: set on show, and nulled on hide and on
         * destroy.
         */
        public SensorManager	mSensorManager		 = null;
        /**
         * One listener serves both sensors and branches on the sensor type.
         */
        SensorEventListener mSensorListener = new SensorEventListener() {
            // センサーの精度が変更された時呼び出されるメソッド。
            // センサ毎にイベントリスナを表示するやり方もあるだろうけど
            // 1つのイベントリスナで処理を行う。
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            // センサーの値が変更された時呼び出されるメソッド。
            // センサ毎に処理を振り分ける
            @Override
            public void onSensorChanged(SensorEvent event) {
                switch (event.sensor.getType()) {
                    // 加速度センサー
                    case Sensor.TYPE_ACCELEROMETER:
                        // Only three-axis readings are stored, and the array is cloned so later
                        // events cannot change the stored copy.
                        if(event.values.length == 3){
                            // 加速度センサーのX軸の値
                            SystemInfo.ax = event.values[0];
                            // 加速度センサーのY軸の値
                            SystemInfo.ay = event.values[1];
                            // 加速度センサーのZ軸の値
                            SystemInfo.az = event.values[2];
                            SystemInfo.tilt_value = event.values.clone();
                        }
                        break;
                    // 磁気センサー
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        SystemInfo.mag_value = event.values.clone();
                        break;
                    default:
                        break;
                }
                // 加速度センサー、磁気センサーの取得が完了した場合のみ処理を行う。
                if ((SystemInfo.tilt_value != null) && (SystemInfo.mag_value != null)) {
                    // Inclination matrix, which the call requires; its contents are not used.
                    float[] i = new float[16];
                    // A new 16-element array, filled as a 4x4 matrix, replaces the previous one on
                    // every event.
                    SystemInfo.mRotationMatrix = new float[16];
                    // 回転行列を取得する。
                    SensorManager.getRotationMatrix(
                            SystemInfo.mRotationMatrix,
                            i,
                            SystemInfo.tilt_value,
                            SystemInfo.mag_value
                    );
                }
            }
        };


	}	
}
