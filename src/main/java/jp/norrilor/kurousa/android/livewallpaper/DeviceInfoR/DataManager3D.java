/*
 * Registry of the meshes read from array resources, by object id. Frames and effects take their
 * own copies through GetObject3DClone, so each copy can be placed, scaled and faded on its own.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.SparseArray;

public class DataManager3D {
	private Resources mRes;
	private SparseArray<Object3D> mObjects = new SparseArray<Object3D>();

	public DataManager3D(Resources res) {
		mRes = res;
	}

	/**
	 * Vertices are x, y, z per vertex; uvsOrColours are u, v per vertex with a texture, or r, g,
	 * b, a per vertex without one.
	 */
	public void Add3DObject(int id, int vertices, int indices, int uvsOrColours, boolean useTexture) {
		Object3D obj = new Object3D();
		obj.mID = id;
		float[] vb = readFloats(vertices);
		obj.SetVertexBuffer(vb, vb.length);
		int[] ib = mRes.getIntArray(indices);
		obj.SetIndexBuffer(ib, ib.length);
		float[] uv = readFloats(uvsOrColours);
		obj.SetTextureUVBuffer(uv, uv.length);
		obj.setUseTexture(useTexture);
		mObjects.put(id, obj);
	}

	/**
	 * An id never added leaves dst as it is.
	 */
	public void GetObject3DClone(int id, Object3D dst) {
		Object3D src = mObjects.get(id);
		if (src != null) {
			src.Copy3DBuffer(dst);
		}
	}

	private float[] readFloats(int id) {
		TypedArray array = mRes.obtainTypedArray(id);
		float[] values = new float[array.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.getFloat(i, 0.0f);
		}
		array.recycle();
		return values;
	}
}
