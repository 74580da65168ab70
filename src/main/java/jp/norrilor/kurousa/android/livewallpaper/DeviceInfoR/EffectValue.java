/*
 * Animates a number from start to end over 10 keys, 1 s, placed at the mValueRate percentages of
 * the distance; getValue returns the current value, and the end value once draw sees the run has
 * ended. init refuses while a run is active, and equal start and end end the run at once, so start
 * then does nothing.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

public class EffectValue extends EffectBase {
	private float mValue = 0.0f;
	private float mValueEnd = 0;
	private float[] mValueRate = { 3.0f, 5.0f, 10.0f, 20.0f, 50.0f, 80.0f, 90.0f, 95.0f, 97.0f, 100.0f };
	private float[] mValueKey = null;

	public boolean init(float start, float pEnd)
	{
		if(mStartTime >= 0 && isEnd() == false)
			return false;

		mValueEnd = pEnd;
		mValue = start;
		if( mValue == mValueEnd )
		{
			super.end();
			return false;
		}

		mExpand_num = mValueRate.length;

		if( mExpand_num <= 0 )
			return false;

		mValueKey  = new float[mExpand_num];
		// Example: 20 to 70 gives rate100 0.5 and keys 21.5, 22.5, 25, 30, 45, 60, 65, 67.5, 68.5,
		// 70.
		float rate100 = (mValueEnd - mValue)/100;
		for( int i = 0; i < mExpand_num; i++ )
		{
			mValueKey[i] = mValue + mValueRate[i]*rate100;
		}
		return true;
	}

	public void start(long delaytime)
	{
		if(mValue == mValueEnd)
			return;

		super.start(delaytime);
	}

	public void end()
	{
		super.end();
	}

	public boolean draw()
	{
		if (super.draw())
		{
			long time = System.currentTimeMillis() - mStartTime;
			mValue = expand( time, mValueKey);
			return true;
		}
		if(isEnd())
			mValue = mValueEnd;
		return false;
	}

	public float getValue()
	{
		return mValue;
	}
}
