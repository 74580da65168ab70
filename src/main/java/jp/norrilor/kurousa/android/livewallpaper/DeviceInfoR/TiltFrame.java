/*
 * Draws a tilt gauge panel made of a compass dial turned by a heading angle, eight horizontal
 * graduation lines that scroll and rotate with accelerometer values, a centre marker and three
 * arrows. SetLevel takes new readings and moves the displayed values part of the way toward them
 * on each call. Draw reads those eased values every frame. init must run before Draw because it
 * creates every object that Draw positions.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import java.util.ArrayList;

public class TiltFrame extends DrawFrame {
	private int[] mTxIdxTilt = {19, 8, 11, 19};
	private Object3D mCompass  = null;
	private Object3D mTiltMem = null;
	private Object3D mArrowDown = null;
	private Object3D mArrowR = null;
	private Object3D mArrowL = null;
	private ObjectGroup mTiltLines = null;

	/**
	 * Displayed heading; each SetLevel call moves it one twentieth of the remaining gap toward
	 * mDegree.
	 */
	private float mCurDegree = 0.0f;
	private float mDegree;
	private float mDegDelta = 0.0f;
	private float mAx;
	private float mAy;
	private float mAz;

	private float mAxDelta;
	private float mAzDelta;
	/**
	 * Displayed axis values; each SetLevel call moves them one tenth of the gap toward mAx and
	 * mAz.
	 */
	private float mCurAx;
	private float mCurAz;

	private int mEnable;
	private int mCount;

	private int mOrientation = 0;

	public void SetOrientation(int orientation)
	{
		mOrientation = orientation;
	}

	public void SetLevel(int level, float degree, float ax, float ay, float az)
	{
		mDegree = degree;

		// With a nonzero orientation, the roll input is replaced by -ay, so the line rotation
		// follows the other axis.
		if(mOrientation != 0)
		{
			ax = -ay;
		}

		mAx = ax;
		mAy = ay;
		mAz = az;

		// take the shorter way around the circle
		float deg = (mDegree - mCurDegree) % 360.0f;
		// For example, a target of 350 with a current value of 10 gives -340, which becomes 20.
		// The dial then steps +1 per call instead of -17.
		if(deg < -180.0f)
		{
			deg += 360.0f;
		}
		else if(180.0f < deg)
		{
			deg -= 360.0f;
		}

		if(deg == 0.0f)
		{
			mDegDelta = 0.0f;
		}
		else
		{
			// Dividing the gap gives exponential easing: large jumps move fast, and the motion
			// slows near the target.
			mDegDelta = deg / 20.0f;
		}
		mDegDelta %= 360.0f;
		mCurDegree += mDegDelta;


		float dax = mAx - mCurAx;
		if(dax == 0.0f)
		{
			mAxDelta = 0.0f;
		}
		else{
			mAxDelta = dax/10.0f;
		}
		mCurAx += mAxDelta;


		float daz = mAz - mCurAz;
		if(daz == 0.0f)
		{
			mAzDelta = 0.0f;
		}
		else{
			mAzDelta = daz/10.0f;
		}
		mCurAz += mAzDelta;
	}


	
	public void init(DataManager3D manager, float x, float y, float w,
			   float h, float alpha, String name, SettingInfo info )
	{
		super.init(manager, x, y, w, h, alpha, name, info, 25);
		
		mCompass =  new Object3D();
		mCompass.SetUseVertexBuffer(true);
		manager.GetObject3DClone(13, mCompass);	
		mCompass.SetRotate(0.0f,0.0f,0.0f);
		mCompass.SetInitMatrix(false);
		mCompass.setBlendMode(3);

		mTiltLines = new ObjectGroup();
		mTiltLines.SetPos(0.0f,0.0f,0.0f);
		mTiltLines.SetRotate(0.0f,0.0f,0.0f);
		for(int i = 0 ;i < 8 ;i++)
		{
			Object3D line = new Object3D();
			manager.GetObject3DClone(5, line);	
			line.SetRotate(0.0f,0.0f,0.0f);
			// These start positions are overwritten in Draw, which recomputes each line's y every
			// frame.
			line.SetPos(0.0f,i*0.03f+-0.1f,fz);
			line.SetScale(0.07f,0.001f);
			line.SetInitMatrix(false);
			line.setBlendMode(3);
			mTiltLines.addObject(line);
		}
		mTiltMem = new Object3D();
		manager.GetObject3DClone(14, mTiltMem);	
		mTiltMem.SetRotate(0.0f,0.0f,0.0f);
		mTiltMem.SetInitMatrix(false);
		mTiltMem.setBlendMode(3);		
		mTiltLines.addObject(mTiltMem);

		mArrowDown = new Object3D();
		manager.GetObject3DClone(51, mArrowDown);	
		mArrowDown.SetRotate(0.0f,0.0f,0.0f);
		mArrowDown.SetInitMatrix(false);
		mArrowDown.setBlendMode(3);		

		mArrowL = new Object3D();
		manager.GetObject3DClone(52, mArrowL);	
		mArrowL.SetRotate(0.0f,0.0f,0.0f);
		mArrowL.SetInitMatrix(false);
		mArrowL.setBlendMode(3);		

		mArrowR = new Object3D();
		manager.GetObject3DClone(53, mArrowR);	
		mArrowR.SetRotate(0.0f,0.0f,0.0f);
		mArrowR.SetInitMatrix(false);
		mArrowR.setBlendMode(3);		

		mEnable = 1;
		mDegree = 0;
		mAx = 0;
		mAy = 0;
		mAz = 0;
	}

	@Override
	public void onSettingChanged(SettingInfo setting)
	{
		super.onSettingChanged(setting);
	}

	
	@Override
	public void Draw(GLScene scene, ArrayList<Object3D> list, long dt)
	{
		super.Draw(scene, list, dt);
		
		float x = fx+fw/2.0f;
		float y = fy-fh/2.0f - mTh;
		{
			float s = mTw*9.8f;
			mCompass.SetPos(x, y, fz-0.5f);
			mCompass.SetScale(s,s);
			mCompass.SetRotate(0.0f,0.0f,mCurDegree);
			mCompass.SetAlpha(fa+0.07f);
			scene.drawObject(mCompass);
		}	
		
		// mCurAz is scaled into tick units. With mCurAz = 2, dx is 18, ddx is 3, and dx snaps down
		// to 15. The first tick value then becomes 0 after the subtraction of 15.
		float dx = mCurAz *9.0f;
		float ddx = dx%5.0f;

		dx = ((int)(dx/5.0f))*5;

		mTiltLines.SetPos(x,y,fz);
		mTiltLines.SetRotate(0,0,mCurAx *9.0f);
		dx -= 15;
		for(int i = 0 ;i < 8 ;i++)
		{
			float sx = 0.03f;
			float sy = 0.1f;
			Object3D line = mTiltLines.getObject(i);
			sy = sy - i*0.03f + 0.006f * ddx;
			if(sy <= 0.1f && sy >= -0.1f)
			{
				line.SetPos(0.0f,sy,fz);
				// A remainder of zero marks the major ticks, which works for negative dx too:
				// multiples of 20 get long, thick lines, other multiples of 10 thick ones, and the
				// rest thin ones.
				if(dx%20 == 0)
				{
					sx = 0.05f;
					sy = 0.0017f;
				}
				else if(dx%10 == 0){
					sy = 0.0017f;
				}
				else
				{
					sy = 0.001f;					
				}
				line.SetScale(sx,sy);
				line.SetAlpha(fa);
				scene.drawObject(line);
			}
			dx += 5;
		}

		float s = mTw*6.7f;
		mTiltMem.SetScale(s, s);
		mTiltMem.SetPos(0.0f, 0.0f, 0);
		mTiltMem.SetAlpha(fa + 0.3f);
		scene.drawObject(mTiltMem);

		s = mTw*0.6f;
		mArrowDown.SetScale(s, s);
		mArrowDown.SetPos(x,fy-mTh*1.3f,fz);
		mArrowDown.SetAlpha(fa + 0.3f);
		scene.drawObject(mArrowDown);

		s = mTw*0.6f;
		mArrowL.SetScale(s, s);
		mArrowL.SetPos(x-mTw*4.8f, y, fz);
		mArrowL.SetAlpha(fa + 0.3f);
		scene.drawObject(mArrowL);

		s = mTw*0.6f;
		mArrowR.SetScale(s, s);
		mArrowR.SetPos(x+mTw*4.8f, y, fz);
		mArrowR.SetAlpha(fa + 0.3f);
		scene.drawObject(mArrowR);
	}

}
