/*
 * Fades an alpha up from 0 through 20 keys, 2 s in total, levelling at 0.70; when the run ends,
 * alpha snaps to the target given to init and isFinished turns true. setAlpha lets a caller
 * override the value between frames.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

public class EffectFadeInOut extends EffectBase {
	private float mAlpha;
	private float mTarget;
	private boolean mIsFinished;
	private float[] mExpand_keyFadeIn={
			0.0f,  0.01f, 0.02f, 0.03f, 0.15f, 0.30f, 0.45f,
			0.60f, 0.65f, 0.66f, 0.67f, 0.675f, 0.68f, 0.685f, 0.69f, 0.695f, 0.70f,
			0.70f, 0.70f, 0.70f};

	public EffectFadeInOut()
	{
		this.mAlpha = 0.0f;
		this.mTarget = 0.0f;
		this.mIsFinished = false;
	}

	public boolean isFinished()
	{
		return mIsFinished;
	}

	public void init(float pTarget)
	{
		mExpand_num = 20;
		mTarget = pTarget;
		mIsFinished = false;
	}

	public void start(long delaytime)
	{
		super.start(delaytime);
		mAlpha = 0.0f;
	}

	/**
	 * Overridden so that ending from either EffectBase.draw or expand leaves alpha at the target.
	 */
	protected void end()
	{
		super.end();
		mAlpha = mTarget;
		mIsFinished = true;
	}

	public float getAlpha()
	{
		return mAlpha;
	}

	public void setAlpha(float alpha)
	{
		this.mAlpha = alpha;
	}

	public void draw(GLScene scene, long frameTime)
	{
		if (super.draw())
		{
			long time = System.currentTimeMillis() - mStartTime;
			mAlpha = expand( time, mExpand_keyFadeIn);
		}
		return;
	}
}
