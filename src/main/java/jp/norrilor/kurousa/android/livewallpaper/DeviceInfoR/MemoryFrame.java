/*
 * Draws two storage panels, one at fx, fy and one half the frame height lower, each with a ring of
 * segments for the used share, a percentage in digits, and free and total sizes scaled into units
 * of 1024. SetLevel takes used and total pairs for both panels, and Draw reads any running
 * EffectValue back into the used fields before drawing each panel through DrawStorageIn.
 * DrawStorageIn calls DrawMByte to lay out each size. init must run first because it creates the
 * shared Object3D clones and both EffectValue objects that SetLevel and Draw use without null
 * checks.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import java.util.ArrayList;

public class MemoryFrame extends DrawFrame{
	private int mMemoryUsedLevel = 0;
	private long mStorageUsed = 0;
	private long mStorageTotal = 0;

	private int mMemoryExUsedLevel = 0;
	private long mStorageExUsed = 0;
	private long mStorageExTotal = 0;

	private int[] mTxIdxINTERNAL = {8,13,19,4,17,13,0,11,-2};
	private int[] mTxIdxEXTERNAL = {4,23,19,4,17,13,0,11,-2};
	private int[] mTxIdxUsage = {20,18,0,6,4};
	private int[] mTxIdxFree = {5,17,4,4};
	private int[] mTxIdxTotal = {19,14,19,0,11};
	private int[] mTxIdxSlash = {-1,-1,-1,-1,31};
	private int[] mTxIdxUnmounted = {29,20,13,12,14,20,13,19,4,3,29};
	private Object3D mGraphMemBk = null;
	private Object3D mGraphLine = null;
	private float mTitleX,mTitleY,mTitleSx,mTitleSy;
	private float mLevelX,mLevelY,mLevelSx,mLevelSy;
	private float mValueX,mValueY,mValueSx,mValueSy;
	private int mnFlag = 0;
	private Object3D mMemCir1;
	private Object3D mMemBar1;
	private Object3D mMemBar2;

	private EffectValue mEffectValueInternal = null;
	private EffectValue mEffectValueExternal = null;

	public void init(DataManager3D DM,float x,float y,float w, float h, float alpha,String name, SettingInfo info){
		super.init(DM,x, y, w, h, alpha, name, info,23);
		// background
		mGraphMemBk = new Object3D();
		mGraphMemBk.SetUseVertexBuffer(true);
		DM.GetObject3DClone(11,mGraphMemBk);
		mGraphMemBk.SetRotate(0, 0, 0);
		mGraphMemBk.SetInitMatrix(false);
		mGraphMemBk.setBlendMode(3);
		// line
		mGraphLine = new Object3D();
		mGraphLine.SetUseVertexBuffer(true);
		DM.GetObject3DClone(12,mGraphLine);
		mGraphLine.SetRotate(0, 0, 0);
		mGraphLine.SetInitMatrix(false);
		mGraphLine.setBlendMode(3);

		mMemCir1 = new Object3D();
		DM.GetObject3DClone(4,mMemCir1);
		mMemCir1.SetRotate(0, 0, 0);
		mMemCir1.SetInitMatrix(false);
		mMemCir1.setBlendMode(3);


		mEffectValueInternal = new EffectValue();
		mEffectValueExternal = new EffectValue();


		mTitleX = fx+(mTw/2)+mTw*2;
		mTitleY = fy-(mTh*0.6f/2);
		mTitleSx = mTw*0.6f;
		mTitleSy = mTh*0.6f;
		// The level glyphs are scaled 1.3 times the 0.6 title scale, so mTw of 10 gives a width of
		// 7.8.
		mLevelX = fx + (mTw/2);
		mLevelY = fy - (mTh/2);
		mLevelSx = mTw*0.6f * 1.3f;
		mLevelSy = mTh*0.6f * 1.3f;

		mValueX = fx + (mTw/2) + mTw*2;
		mValueY = fy - (mTh/2) - (mTh*1.5f);
		mValueSx = mTw;
		mValueSy = mTh;
	}

	public void SetLevel(long used,long total,long usedex,long totalex){

		// A total of 0 clears both fields, which makes DrawStorageIn return early and leaves that
		// panel blank.
		if (total!=0){
			// When no animation is running, the new used value is stored at once; only during a
			// running animation is the effect reinitialised from the current shown value to the
			// new one, and it is restarted only if init returns true.
			if (mEffectValueInternal.isEnd()) {
				mStorageUsed = used;
			}else {
				if (mEffectValueInternal.init(mStorageUsed, used)) {
					mEffectValueInternal.start(1500);
				}
			}
			mStorageTotal = total;
		}else{
			mStorageUsed = 0;
			mStorageTotal = 0;
		}
		// The external pair follows the same rules as the internal one, but starts with 1800 where
		// the internal one uses 1500.
		if (totalex!=0){
			if (mEffectValueExternal.isEnd()) {
				mStorageExUsed = usedex;
			}else{
				if (mEffectValueExternal.init(mStorageExUsed, usedex)) {
					mEffectValueExternal.start(1800);
				}
			}
			mStorageExTotal = totalex;
		}else{
			mStorageExUsed = 0;
			mStorageExTotal = 0;
		}
	}
	
	@Override
	public void onSettingChanged(SettingInfo info){
		mbShowBackIcon  = info.mbShowBackIcon;
	}
	
	@Override
	public void Draw(GLScene gl, ArrayList<Object3D> models, long time){
		super.Draw(gl, models, time);
		// While an effect runs, its value overwrites the used field every frame, so the drawn ring
		// and numbers move toward the target until isEnd is true.
		if (!mEffectValueInternal.isEnd()){
			mEffectValueInternal.draw();
			mStorageUsed = (long)(mEffectValueInternal.getValue());
		}
		if (!mEffectValueExternal.isEnd()){
			mEffectValueExternal.draw();
			mStorageExUsed = (long)(mEffectValueExternal.getValue());
		}

		DrawStorageIn(gl,models,time,fx, fy, mTxIdxINTERNAL,mStorageUsed,mStorageTotal);

		DrawStorageIn(gl,models,time,fx, fy-(fh/2), mTxIdxEXTERNAL,
				mStorageExUsed,mStorageExTotal);
	}
	
	private void DrawStorageIn(GLScene gl, ArrayList<Object3D> models, long time,
			final float px,final float py,
			final int[]Title,final long used,final long total){
		float tmpf;

		// check
		if (total==0)return;

		// calc usage
		float rate = (float)used/(float)total;
		// The percentage is truncated, so 3 used of 8 gives 0.375 and a level of 37.
		final int iLevel = (int)(rate*100);
		mGraphLine.SetPos(px+(fw/2)+ mTw*3.4f,py-mTh*2.34f,fz);
		mGraphLine.SetScale(0.12f,0.005f);
		mGraphLine.SetAlpha(fa);
		gl.drawObject(mGraphLine);

		// title name
		float dx,dy;
		tmpf = mTs;
		for(int k=0;k<9;k++){
			// A negative index in the title array skips that cell and leaves a gap, while k still
			// advances the position.
			if (Title[k]>=0 && Title[k]<models.size()){
				Object3D texture = models.get(12+Title[k]);
				texture.SetScale(mTw*tmpf, mTh*tmpf);
				texture.SetPos(px+(fw/2)+(mTw)+(mTw*k), py-(mTh*1.5f), fz);
				texture.SetAlpha(fa);
				gl.drawObject(texture);
			}
		}

		// background mGraphMemBk
		dx = px+ (mTw*3.4f);
		// The same centre, dx and dy, is shared by the background, the ring and the percentage
		// digits.
		dy = py- (mTh*3.4f);
		tmpf = mTw*3.6f;
		mGraphMemBk.SetPos(dx, dy, fz-0.5f);
		mGraphMemBk.SetScale(tmpf,tmpf);
		mGraphMemBk.SetAlpha(fa);
		gl.drawObject(mGraphMemBk);

		// memory level display
		mMemCir1.SetPos(dx,dy,fz);
		mMemCir1.SetScale(tmpf,tmpf);
		mMemCir1.SetAlpha(fa);
		// Each segment is turned a further 3.6 degrees, so a level of 37 draws 37 segments over
		// 133.2 degrees, and 100 segments close the circle.
		for(int k=0;k<iLevel;k++){
			mMemCir1.SetRotate(0, 0, (float)k*-3.6f);
			gl.drawObject(mMemCir1);
		}
		// This test reads the internal panel's total for both panels, not the total passed in.
		if (mStorageTotal>0) {
			// level display
			int id;
			final float digitStep = 2.0f * mTs;
			// At 100 percent a "1" is drawn left of the tens position and the tens digit is forced
			// to 0, giving "100".
			if (iLevel >= 100) {
				id = 1;
				Object3D itex = models.get(id);
				itex.SetScale(mLevelSx, mLevelSy);
				itex.SetPos(dx - mTw * digitStep * 2, dy, fz);
				itex.SetAlpha(fa);
				gl.drawObject(itex);
				id = 0;
			} else if (iLevel >= 10)
				id = safeOneNum(iLevel / 10);
			else
				id = 0;
			Object3D itex = models.get(id);
			itex.SetScale(mLevelSx, mLevelSy);
			itex.SetPos(dx - mTw * digitStep, dy, fz);
			itex.SetAlpha(fa);
			gl.drawObject(itex);
			id = safeOneNum(iLevel % 10);
			itex = models.get(id);
			itex.SetScale(mLevelSx, mLevelSy);
			itex.SetPos(dx, dy, fz);
			itex.SetAlpha(fa);
			gl.drawObject(itex);
			// Model 42 is drawn one step right of the units digit.
			id = 42;
			itex = models.get(id);
			itex.SetScale(mLevelSx, mLevelSy);
			itex.SetPos(dx + mTw * digitStep, dy, fz);
			itex.SetAlpha(fa);
			gl.drawObject(itex);
		}

		// free and total size
		tmpf = mTs * 0.94f;
		final float Interval = tmpf * 1.4f;
		final float StartX = px + (fw / 2) - mTw;
		for (int k = 0; k < 4; k++) {
			final float x0 = StartX + (k * mTw * Interval);
			if (mTxIdxFree[k] >= 0 && mTxIdxFree[k] < models.size()) {
				Object3D tex = models.get(12 + mTxIdxFree[k]);
				tex.SetScale(mTw * tmpf, mTh * tmpf);
				tex.SetPos(x0, py - (mTh * 3.1f), fz);
				tex.SetAlpha(fa);
				gl.drawObject(tex);
			}
		}
		// Free space is the total minus the used value; DrawMByte clamps a negative result to 0.
		DrawMByte(gl,total-used,StartX + (mTw*4.7f),py - (mTh*3.1f), models,tmpf);


		Object3D texslash = models.get(52);
		texslash.SetScale(mTw * tmpf, mTh * tmpf);
		texslash.SetPos(StartX + (mTw * 4.0f * Interval), py - (mTh * 4.25f), fz);
		texslash.SetAlpha(fa);
		gl.drawObject(texslash);
		DrawMByte(gl,total,StartX + (mTw*4.7f),py - (mTh*4.25f), models,tmpf);

	}

	private int DrawMByte(GLScene gl,
						  long total,final float px,final float py,
						  ArrayList<Object3D> models,float tmpf){
		if (total<0)total=0;
		int digit = 0;
		int unit = 0;// byte
		double usable = total;
		// Division stops once the value is at most 1024 or after four divisions, so 3,500,000
		// becomes about 3.34 with unit 2.
		for(int k=0;k<4;k++){
			if (usable<=1024)break;
			usable /= 1024;
			unit++;
		}
		// value in tenths
		int disp = (int)(usable*10);
		final int MAX = 7;
		int num[] = new int[MAX+3];
		// Digits are filled least significant first; slot 1 holds the decimal point texture, so 33
		// fills num as {3, 51, 3}.
		for(int k=0;k<MAX;k++){
			if (k==1){
				num[k] = 51;
				++digit;
			}else {
				if (disp < 10) {
					num[k] = safeOneNum(disp);
					++digit;
					break;
				}
				num[k] = safeOneNum(disp % 10);
				disp /= 10;
				++digit;
			}
		}
		// Values under 1.0 get a leading zero before the point, so 0.5 yields {5, 51, 0}: model
		// 51, the period, and model 0 are appended.
		if ((int)(usable*10)<10){
			num[digit] = 51;
			++digit;
			num[digit] = 0;
			++digit;
		}
		float Interval = 1.8f * tmpf;
		// Glyphs are stored least significant first, so they are read backwards to draw left to
		// right at steps of 1.8 times tmpf widths.
		for(int k=0;k<digit;k++){
			final int idx = num[digit-k-1];
			if (idx>=0 && idx<models.size()){
				final Object3D digitTex = models.get(idx);
				digitTex.SetScale(mTw*tmpf, mTh*tmpf);
				digitTex.SetPos(px+mTw*Interval*k, py, fz);
				digitTex.SetAlpha(fa);
				gl.drawObject(digitTex);
			}
		}
		// The unit count from the division loop picks the suffix model, and any count of 4 falls
		// to the last branch.
		Object3D tex;
		if (unit==0)
			tex = models.get(13);
		else if (unit==1)
			tex = models.get(22);
		else if (unit==2)
			tex = models.get(24);
		else if (unit==3)
			tex = models.get(18);
		else
			tex = models.get(31);
		tex.SetScale(mTw * tmpf, mTh * tmpf);
		// The suffix sits one step past the last glyph.
		tex.SetPos(px + (mTw * Interval * digit), py, fz);
		tex.SetAlpha(fa);
		gl.drawObject(tex);
		return digit+2;
	}

}
