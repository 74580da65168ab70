/*
 * Shared transform for a set of Object3D instances: each object added learns its group and reads
 * the group's position and rotation when it builds its model matrix.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import java.util.ArrayList;

public class ObjectGroup {
	private ArrayList<Object3D>  mObjList = null;

	public int   mTxWid          = 0;
	public int   mTxHei          = 0;
	public int   mTxSize         = 0;

	public float mX              = 0.0f;
	public float mY              = 0.0f;
	public float mZ              = 0.0f;
	public float mScaleX         = 1.0f;
	public float mScaleY         = 1.0f;
	public float mScaleZ         = 1.0f;
	private float mAlpha          = 1.0f;
	public float mRotateX        = 0.0f;
	public float mRotateY        = 0.0f;
	public float mRotateZ        = 0.0f;

	public float mRCenterX        = 0.0f;
	public float mRCenterY        = 0.0f;
	public float mRCenterZ        = 0.0f;

	/**
	 * Creates the list on first use. Adding the same object twice stores it twice, and an object
	 * added to a second group then points only to that group.
	 */
	public void addObject(Object3D obj) {
		if ( mObjList == null )
			mObjList = new ArrayList<Object3D>();
		obj.setObjGroup(this);
		mObjList.add(obj);
	}
	/**
	 * Returns the number of members, or 0 when nothing has been added.
	 */
	public int hasObject() {
		if ( mObjList != null && mObjList.size() != 0 ) {
			return mObjList.size();
		}
		return 0;
	}
	/**
	 * Throws NullPointerException before the first addObject, because the list is still null.
	 */
	public Object3D getObject(int nIdx){ return mObjList.get(nIdx); }

	public float getAlpha() { return mAlpha; }

	public void SetPos(float x, float y, float z) { mX = x; mY = y; mZ = z; }
	public void SetScale(float sx, float sy) { mScaleX = sx; mScaleY = sy; }
	public void SetScale(float sx, float sy, float sz) { mScaleX = sx; mScaleY = sy; mScaleZ = sz; }
	public void SetScale(float s) { mScaleX = mScaleY = s; }
	public void SetRotate(float rx, float ry, float rz) { mRotateX = rx; mRotateY = ry; mRotateZ = rz; }
	public void SetRCenter(float rx, float ry, float rz) { mRCenterX = rx; mRCenterY = ry; mRCenterZ = rz; }
	public void SetAlpha(float a) { mAlpha = a; }
}
