/*
 * Animates a caller-supplied Object3D over 30 keys, 3 s: width factor, height factor and alpha
 * each follow their own table, and the factors are multiplied by the width and height from init
 * before the object is drawn. Outside the run nothing is drawn, and start zeroes the factors
 * first.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

public class EffectSquare1 extends EffectBase {
	private Object3D mObj;
	private float mAlpha = 0.0f;
	private SettingInfo mSettings;

	private float mX = 0.0f;
	private float mY = 0.0f;
	private float mEw = 0.06f;
	private float mEh = 0.02f;
	private float mWid = 0.06f;
	private float mHei = 0.02f;

	private float[] mExpand_keyW = {
			0.05f,  0.05f, 0.05f, 0.05f, 0.03f, 0.04f, 0.20f,
			0.45f, 0.485f, 0.49f, 0.495f, 0.50f, 0.50f, 0.50f, 0.50f, 0.50f, 0.50f,
			0.50f, 0.50f, 0.30f, 0.28f, 0.27f, 0.26f, 0.255f, 0.25f, 0.45f, 0.50f,
			0.50f,  0.50f, 0.50f};

	private float[] mExpand_keyH = {
			0.001f,  0.001f, 0.001f, 0.001f, 0.002f, 0.003f, 0.003f,
			0.003f, 0.003f, 0.003f, 0.001f, 0.001f, 0.001f, 0.001f, 0.002f, 0.003f,
			0.003f, 0.003f, 0.002f, 0.001f, 0.002f, 0.002f, 0.002f, 0.002f, 0.002f,
			0.002f, 0.002f, 0.002f,  0.002f, 0.002f};

	private float[] mExpand_keyA = {
			0.1f,  0.2f, 0.5f, 0.7f, 0.7f, 0.7f, 0.7f,
			0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f,
			0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f,
			0.4f,  0.2f, 0.0f};


	public void init(DataManager3D dm3d, float w, float h, SettingInfo settings,
					 Object3D pobj) {
		mExpand_num = 30;

		mSettings = settings;

		mWid = w;
		mHei = h;

		mObj = pobj;
	}

	public void start(long delaytime)
	{
		super.start(delaytime);

		mEw = 0.0f;
		mEh = 0.0f;
		mAlpha = 0.0f;
	}

	public void end()
	{
		super.end();
	}

	public void draw(GLScene scene, long frameTime) {
		if (super.draw())
		{
			long time = System.currentTimeMillis() - mStartTime;

			mEw = expand( time, mExpand_keyW );
			mEh = expand( time, mExpand_keyH );
			mAlpha = expand( time, mExpand_keyA );

			// At 650 ms the width factor is 0.04 + (0.20 - 0.04) * 0.5 = 0.12, so the x scale is
			// 0.12 times mWid.
			mObj.SetScale(mEw * mWid, mEh * mHei);
			mObj.SetAlpha(mAlpha);

			scene.drawObject(mObj);
		}
	}
}
