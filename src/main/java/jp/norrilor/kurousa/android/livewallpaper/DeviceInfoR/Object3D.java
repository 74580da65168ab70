/*
 * Holds one mesh's geometry as plain arrays along with its position, scale, rotation, alpha and
 * color offset, and turns that pose into a model matrix for OpenGL ES. Setters copy incoming
 * arrays, so the object owns its data, and getters hand back clones. When an object is added to an
 * ObjectGroup it gets a back-reference, and getModelMatrix then nests the object's transform
 * inside the group's translation and rotation. Static helpers pack Java arrays into direct
 * native-order NIO buffers of the kind GL calls read.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Object3D {
	public int     mID;
	private boolean mbUseTexture;
	private boolean m_bUseVertexBuffer = true;

	public int[]   buff_name      = new int[5];

	protected float[] mVertexBuffer;
	protected int[]   mIndexBuffer;
	public    int     mIndexNum;
	protected float[] mNormalBuffer;
	protected float[] mTextureUVBuffer;

	public    boolean mbPopMatrix     = true;
	public    boolean mbInitMatrix    = true;

	public    int     mVertexNum;
	public    int     mNormalNum;
	public    int     mTextureUVNum;

	private   int     mDFace          = 0;
	private   float   mOx;

	public    int     mTxWid          = 0;
	public    int     mTxHei          = 0;
	public    int     mTxSize         = 0;

	public    float   mX              = 0.0f;
	public    float   mY              = 0.0f;
	public    float   mZ              = 0.0f;
	public    float   mScaleX         = 1.0f;
	public    float   mScaleY         = 1.0f;
	public    float   mScaleZ         = 1.0f;
	private   float   mAlpha          = 1.0f;
	public    float   mRotateX        = 0.0f;
	public    float   mRotateY        = 0.0f;
	public    float   mRotateZ        = 0.0f;
	private   float[] mColorDiff      = { 0.0f, 0.0f, 0.0f };


	private int modelVertices = -1;
	private int modelIndices = -1;

	private float rot = 0.0f;

	private static final int INPUT_POSITION = 0;
	private static final int INPUT_COLOR = 1;


	public Object3D() {
		mDFace       = 0;
		mOx          = 0.0f;
		mbUseTexture = false;
	}

	private ObjectGroup mObjGroup = null;
	public void setObjGroup(ObjectGroup group) { mObjGroup = group; }
	public ObjectGroup getObjGroup() { return mObjGroup; }

	private float[] mViewAndProjectionMatrix = null;
	public boolean hasViewAndProjectionMatrix() { return mViewAndProjectionMatrix != null; }
	/**
	 * Copies the first 16 entries into a fresh array, so later changes to the caller's matrix do
	 * not reach this object; a source shorter than 16 throws ArrayIndexOutOfBoundsException.
	 */
	public void setViewAndProjectionMatrix(float[] vpMatrix) {
		mViewAndProjectionMatrix = new float [16];
		for ( int i = 0; i < 16; i++ )
			mViewAndProjectionMatrix[i] = vpMatrix[i];
	}
	public float[] getViewAndProjectionMatrix(){ return mViewAndProjectionMatrix; }


	/**
	 * Each getter returns a clone, so edits by the caller never reach the stored geometry; calling
	 * one before the matching setter throws NullPointerException because the array is still null.
	 */
	public float[] getVertexBuffer() { return mVertexBuffer.clone(); }
	public int getIndexCount() { return mIndexNum; }
	public int[] getIndexBuffer() { return mIndexBuffer.clone(); }
	public float[] getTextureUVBuffer() { return mTextureUVBuffer.clone(); }

	public void SetUseVertexBuffer(boolean bUseBuffer) { m_bUseVertexBuffer = bUseBuffer; }

	/**
	 * Gives dst its own copies of the geometry arrays and the color offset, because each
	 * Set*Buffer call allocates a new array; dst's position, scale, rotation, alpha and blend mode
	 * keep their previous values.
	 */
	public void Copy3DBuffer(Object3D dst) {
		dst.mID = mID;
		dst.mbUseTexture = mbUseTexture;

		dst.SetVertexBuffer(mVertexBuffer, mVertexNum);
		dst.SetIndexBuffer(mIndexBuffer, mIndexNum);
		dst.SetNormalBuffer(mNormalBuffer, mNormalNum);
		dst.SetTextureUVBuffer(mTextureUVBuffer, mTextureUVNum);

		dst.mVertexNum = mVertexNum;
		dst.mIndexNum = mIndexNum;
		dst.mNormalNum = mNormalNum;
		dst.mTextureUVNum = mTextureUVNum;

		dst.SetColorDiff(mColorDiff);
	}

	public    void   setUseTexture( boolean b ) { mbUseTexture = b; }
	public    boolean getUseTexture() { return mbUseTexture; }
	private   int    mBlendMode = 0;
	public    int    getBlendMode() { return mBlendMode; }
	public    float  getAlpha() { return mAlpha; }
	/**
	 * Stores x plus the current offset mOx rather than x itself.
	 */
	public    void SetPos(float x, float y, float z) { mX = x + mOx; mY = y; mZ = z; }
	public    void SetScale(float sx, float sy) { mScaleX = sx; mScaleY = sy; }
	public    void SetScale(float sx, float sy, float sz) { mScaleX = sx; mScaleY = sy; mScaleZ = sz; }
	/**
	 * Sets only X and Y; mScaleZ keeps its previous value.
	 */
	public    void SetScale(float s) { mScaleX = mScaleY = s; }
	public    void SetRotate(float rx, float ry, float rz) { mRotateX = rx; mRotateY = ry; mRotateZ = rz; }
	public    void SetColorDiff(float[] c) { mColorDiff[0] = c[0]; mColorDiff[1] = c[1]; mColorDiff[2] = c[2]; }
	public    float[] GetColorDiff() { return mColorDiff.clone(); }
	/**
	 * Does work only when the value changes. Without a texture, the UV array is read as groups of
	 * four floats and the fourth float of each group gets the alpha; for example, a 12-entry array
	 * has entries 3, 7 and 11 overwritten.
	 */
	public    void SetAlpha(float a) {
		if (mAlpha != a) {
			mAlpha = a;
			if (!mbUseTexture) {
				for (int i = 0; i < mTextureUVBuffer.length/4; i++)
					mTextureUVBuffer[i*4+3] = a;
			}
		}
	}
	public    void SetOffsetX(float x) { mOx = x; }
	public    float GetOffsetX() { return mOx; }
	public    void SetDoubleFace(int m) { mDFace = m; }

	/**
	 * Post-multiplies each step, so a vertex is transformed in the reverse of the call order:
	 * rotate about Z, then Y, then X, then scale, then move to the object's position, then apply
	 * the group's Z, Y and X rotations, and finally the group translation. Angles are in degrees,
	 * as rotateM expects.
	 */
	public float[] getModelMatrix() {
		float[] modelMatrix = new float[16];
		android.opengl.Matrix.setIdentityM(modelMatrix, 0);
		if ( mObjGroup != null ) {
			android.opengl.Matrix.translateM(modelMatrix, 0, mObjGroup.mX, mObjGroup.mY, mObjGroup.mZ);
			android.opengl.Matrix.rotateM(modelMatrix, 0, mObjGroup.mRotateX, 1.0f, 0.0f, 0.0f);
			android.opengl.Matrix.rotateM(modelMatrix, 0, mObjGroup.mRotateY, 0.0f, 1.0f, 0.0f);
			android.opengl.Matrix.rotateM(modelMatrix, 0, mObjGroup.mRotateZ, 0.0f, 0.0f, 1.0f);
		}
		android.opengl.Matrix.translateM(modelMatrix, 0, mX, mY, mZ);
		android.opengl.Matrix.scaleM(modelMatrix, 0, mScaleX, mScaleY, mScaleZ);
		android.opengl.Matrix.rotateM(modelMatrix, 0, mRotateX, 1.0f, 0.0f, 0.0f);
		android.opengl.Matrix.rotateM(modelMatrix, 0, mRotateY, 0.0f, 1.0f, 0.0f);
		android.opengl.Matrix.rotateM(modelMatrix, 0, mRotateZ, 0.0f, 0.0f, 1.0f);
		return modelMatrix;
	}

	public void setBlendMode( int n ) { mBlendMode = n; }
	/**
	 * SetVertexBuffer, SetIndexBuffer and SetNormalBuffer copy the first n entries into a new
	 * array of length n and record n as the count; an n larger than the source throws, and an n of
	 * 0 leaves an empty array.
	 */
	public void SetVertexBuffer(float[] vb, int n) { mVertexBuffer = new float[n]; for (int i = 0; i < n; i++) mVertexBuffer[i] = vb[i]; mVertexNum = n; }
	public void SetPopMatrix(boolean b) { mbPopMatrix  = b; }
	public void SetInitMatrix(boolean b) { mbInitMatrix = b; }
	public void SetIndexBuffer(int[] vb, int n) { mIndexBuffer = new int[n]; for (int i = 0; i < n; i++) mIndexBuffer[i] = vb[i]; mIndexNum = n; }
	public void SetNormalBuffer(float[] vb, int n) { mNormalBuffer = new float[n]; for (int i = 0; i < n; i++) mNormalBuffer[i] = vb[i]; mNormalNum = n; }
	public void SetTextureUVBuffer(float[] vb, int n) {
		mTextureUVBuffer = new float[n];
		for (int i=0; i<n; i++)
			mTextureUVBuffer[i] = vb[i];
		mTextureUVNum = n;
	}

	public void Draw() {}

	/**
	 * Allocates 4 bytes per float in a direct buffer in the device's byte order, then rewinds to
	 * position 0 so the next reader starts at the first element; for example, 9 floats take 36
	 * bytes.
	 */
	public static FloatBuffer makeFloatBuffer( float[] array ) {
		ByteBuffer bb = ByteBuffer.allocateDirect( array.length * 4 );
		bb.order( ByteOrder.nativeOrder() );
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put( array );
		fb.position( 0 );
		return fb;
	}

	/**
	 * Same packing for 16-bit values, at 2 bytes each.
	 */
	public static ShortBuffer makeShortBuffer( short[] array ) {
		ByteBuffer bb = ByteBuffer.allocateDirect( array.length * 2 );
		bb.order( ByteOrder.nativeOrder() );
		ShortBuffer fb = bb.asShortBuffer();
		fb.put( array );
		fb.position( 0 );
		return fb;
	}

	private void terminateGL() {
		GLES32Utils.deleteBuffer(modelVertices);
		GLES32Utils.deleteBuffer(modelIndices);
	}
}
