/*
 * Draws a string one glyph per character with a staggered fade: start gives each character its own
 * EffectFadeInOut rising toward 0.7, 80 ms apart. Once dispTime ms have passed since start, every
 * draw lowers each alpha by 0.02 until all sit at 0.3, after which timing stops and the glyphs
 * keep drawing at that floor. init must precede start, and start must precede draw, because draw
 * uses the per-character effects that start creates.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import java.util.ArrayList;

public class EffectChars {
	private int mMaxCharNum = 30;
	private int[] mCharCode;
	private int mCharNum = 0;
	private float mTw;
	private float mTh;
	private float mTarget = 0.0F;
	private float[] mAlpha;
	private long mStartTime = -1L;
	private long mDispTime = -1L;
	private boolean mDispTimePast = false;
	private EffectFadeInOut[] effectFadeIn;
	private float[] mExpand_keyFadeIn = { 0.0F, 0.01F, 0.02F, 0.03F, 0.15F,
			0.3F, 0.45F, 0.6F, 0.65F, 0.66F, 0.67F, 0.675F, 0.68F, 0.685F,
			0.69F, 0.695F, 0.7F, 0.7F, 0.7F, 0.7F };
	private float mTx;
	private float mTy;
	private float mTs;

	public void init(String text, float x,
			float y, float charWidth, float charHeight,
			float scale, long dispTime) {
		this.mDispTime = dispTime;

		this.mCharNum = text.length();
		this.mCharCode = new int[this.mCharNum];
		for (int i = 0; i < this.mCharNum; i++)
			this.mCharCode[i] = text.codePointAt(i);

		this.mTx = x;
		this.mTy = y;
		this.mTw = charWidth;
		this.mTh = charHeight;
		this.mTs = scale;
	}

	public void SetPos(float x, float y) {
		this.mTx = x;
		this.mTy = y;
	}

	public void start(long delay) {
		this.mStartTime = System.currentTimeMillis();
		this.effectFadeIn = new EffectFadeInOut[this.mCharNum];
		for (int j = 0; j < this.mCharNum; j++) {
			this.effectFadeIn[j] = new EffectFadeInOut();
			this.effectFadeIn[j].init(0.7F);
			this.effectFadeIn[j].start(80 * j + delay);
		}
	}

	public void draw(GLScene scene, ArrayList<Object3D> charObjects,
			long time) {
		int allAtFloor = 1;
		if (this.mStartTime < 0L) {
			for (int j = 0; j < this.mCharNum; j++) {
				this.effectFadeIn[j].draw(scene, time);
				drawText(scene, charObjects, j, this.effectFadeIn[j]
						.getAlpha());
			}
			return;
		}

		long elapsed = System.currentTimeMillis() - this.mStartTime;
		if (elapsed > this.mDispTime)
			this.mDispTimePast = true;
		if (this.mDispTimePast) {
			for (int k = 0; k < this.mCharNum; k++) {
				float alpha = this.effectFadeIn[k].getAlpha() - 0.02F;
				if (alpha > 0.3F) {
					allAtFloor = 0;
				} else {
					alpha = 0.3F;
				}
				this.effectFadeIn[k].setAlpha(alpha);
			}
			// With every alpha at the floor, mStartTime -1 sends later frames to the early branch
			// that only redraws.
			if (allAtFloor != 0) {
				this.mStartTime = -1L;
			}
		}

		for (int k = 0; k < this.mCharNum; k++) {
			this.effectFadeIn[k].draw(scene, time);
			drawText(scene, charObjects, k, this.effectFadeIn[k].getAlpha());
		}
	}

	private void drawText(GLScene scene, ArrayList<Object3D> charObjects,
			int index, float alpha) {
		// Code points 65 to 91 (A to Z and '[') map to charObjects indexes 12 to 38; anything
		// else, spaces and lowercase included, is skipped.
		int glyph = this.mCharCode[index] - 53;
		if (glyph < 12 || glyph > 38)
			return;

		Object3D object = charObjects.get(glyph);
		object.SetAlpha(alpha);

		// Characters sit one character width apart from mTx, each scaled by mTs within that cell.
		object.SetPos(this.mTx + index * this.mTw, this.mTy, -5.0F);

		object.SetScale(this.mTw * this.mTs, this.mTh * this.mTs);
		scene.drawObject(object);
	}
}
