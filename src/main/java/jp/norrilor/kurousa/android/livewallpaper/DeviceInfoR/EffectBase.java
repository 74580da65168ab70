/*
 * Base for keyframe animations stepping every 100 ms: start schedules the run delay ms ahead, draw
 * reports whether now falls inside the mExpand_num keys, and expand interpolates linearly between
 * keys. Subclasses set mExpand_num; start is ignored while a run is pending or active.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

public class EffectBase {
	protected int mExpand_num;
	protected long mStartTime;
	protected long mDelayTime;
	private boolean mbEnd;
	private float lastPos;

	public EffectBase() {
		mExpand_num = 0;
		mStartTime = -1;
		mDelayTime = -1;
		mbEnd = false;
	}

	public void start(long delayTime)
	{
		if (mStartTime == -1L)
		{
			mDelayTime = delayTime;
			mStartTime = (System.currentTimeMillis() + delayTime);
			mbEnd = false;
		}
	}

	protected void end()
	{
		mStartTime = -1L;
		mbEnd = true;
	}

	protected boolean isEnd()
	{
		return mbEnd;
	}

	public boolean draw()
	{
		boolean bResult = false;

		if (mStartTime < 0L) return bResult;
		long delta = System.currentTimeMillis() - mStartTime;

		if (delta < 0L) return bResult;
		if (delta > 100 * mExpand_num)
		{
			end();
		} else {
			bResult = true;
		}

		return bResult;
	}

	protected float expand(long currentTime, float[] keys) {
		int i = (int) (currentTime / 100.0D);

		if (i < mExpand_num) {
			float key = keys[i];
			int stepTime = (int) currentTime % 100;
			float lastKey = 0.0f;
			if (i > 0)
				lastKey = keys[i - 1];

			// At 250 ms with keys[1] 0.2 and keys[2] 0.3 this gives 0.2 + 0.1 * 0.5 = 0.25; the
			// first key rises from 0.
			lastPos = lastKey + (key - lastKey) * (stepTime / 100.0F);
		} else {
			end();
		}
		return lastPos;
	}
}
