/*
 * Draws Object3D meshes with OpenGL ES 2: an orthographic view whose shorter screen side spans one
 * unit (the panels' layout), one shader that takes either the texture atlas through the object's
 * UVs or the object's vertex colours, the object's alpha and colour offset, and blend mode 3
 * (additive glow) or 0 (ordinary alpha). GL objects are made on the GL thread, in onChangeViewport.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GLScene {
	/**
	 * Passes positions through uMVP and hands the UVs and vertex colours on unchanged.
	 */
	private static final String VERTEX_SHADER =
			"uniform mat4 uMVP;\n"
			+ "attribute vec4 aPosition;\n"
			+ "attribute vec2 aUV;\n"
			+ "attribute vec4 aColor;\n"
			+ "varying vec2 vUV;\n"
			+ "varying vec4 vColor;\n"
			+ "void main() {\n"
			+ "  gl_Position = uMVP * aPosition;\n"
			+ "  vUV = aUV;\n"
			+ "  vColor = aColor;\n"
			+ "}\n";
	/**
	 * uUseTexture is 0 or 1, so mix picks either the vertex colour or the texel; the offset is
	 * clamped per channel, e.g. 0.9 + 0.2 gives 1.0, and only alpha is scaled by uAlpha.
	 */
	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "uniform sampler2D uTexture;\n"
			+ "uniform float uUseTexture;\n"
			+ "uniform float uAlpha;\n"
			+ "uniform vec3 uColorDiff;\n"
			+ "varying vec2 vUV;\n"
			+ "varying vec4 vColor;\n"
			+ "void main() {\n"
			+ "  vec4 c = mix(vColor, texture2D(uTexture, vUV), uUseTexture);\n"
			+ "  gl_FragColor = vec4(clamp(c.rgb + uColorDiff, 0.0, 1.0), c.a * uAlpha);\n"
			+ "}\n";

	private Context mContext;
	private int mOrientation = 0;
	private int mWidth = 0;
	private int mHeight = 0;
	private int mZoom = 0;
	/**
	 * Global colour offset from the settings, added to textured objects only.
	 */
	private float[] mDiff = { 0.0f, 0.0f, 0.0f };
	private String mTextureFile = null;

	private float[] mProjection = new float[16];
	private float[] mMVP = new float[16];

	private int mProgram = 0;
	private int mTexture = 0;
	private int maPosition, maUV, maColor;
	private int muMVP, muUseTexture, muAlpha, muColorDiff;

	/**
	 * Direct buffers reused by every drawObject call and grown only when too small, so drawing
	 * must stay on the one GL thread.
	 */
	private FloatBuffer mVertices = null;
	private FloatBuffer mUVs = null;
	private ShortBuffer mIndices = null;

	public GLScene(Context context) {
		mContext = context;
		Matrix.setIdentityM(mProjection, 0);
	}

	/**
	 * 0 is portrait, where the screen's width spans one unit; 1 is landscape, where its height
	 * does.
	 */
	public void setOrientation(int orientation) {
		// Takes effect at the next onChangeViewport or onSettingChanged, which rebuild the
		// projection.
		mOrientation = orientation;
	}

	public void onChangeViewport(int width, int height) {
		mWidth = width;
		mHeight = height;
		GLES20.glViewport(0, 0, width, height);
		// Drops the previous program and texture before making new ones; updateProjection comes
		// last, as it needs the new size.
		release();
		createProgram();
		loadTexture();
		updateProjection();
	}

	public void onSettingChanged(SettingInfo info) {
		mDiff[0] = info.mDiffRed;
		mDiff[1] = info.mDiffGreen;
		mDiff[2] = info.mDiffBlue;
		mZoom = info.mnZoom;
		// Read only by loadTexture, so a new file shows after the next onChangeViewport.
		mTextureFile = info.msTextureFile;
		updateProjection();
	}

	/**
	 * Zoom is a percent that enlarges the view.
	 */
	private void updateProjection() {
		// Before the first viewport the previous projection stays, which is the identity at first.
		if (mWidth <= 0 || mHeight <= 0) {
			return;
		}
		// Zoom 100 gives half = 0.25, so the short side spans 0.5 units and everything looks twice
		// as large.
		float half = 0.5f / (1.0f + mZoom / 100.0f);
		float hw = half;
		float hh = half;
		// Portrait 1080x1920 at zoom 0 gives hw = 0.5 and hh = 0.5 * 1920 / 1080, about 0.889.
		if (mOrientation == 0) {
			hh = half * mHeight / mWidth;
		} else {
			hw = half * mWidth / mHeight;
		}
		// Only model-space z from -1 to -50 falls between the near and far planes.
		Matrix.orthoM(mProjection, 0, -hw, hw, -hh, hh, 1.0f, 50.0f);
	}

	public void drawObject(Object3D obj) {
		float[] vertices = obj.getVertexBuffer();
		float[] uvs = obj.getTextureUVBuffer();
		int[] indices = obj.getIndexBuffer();
		boolean useTexture = obj.getUseTexture();

		mVertices = fill(mVertices, vertices);
		mUVs = fill(mUVs, uvs);
		// Indices are narrowed to 16-bit shorts and read as unsigned, so each must lie in
		// 0..65535.
		if (mIndices == null || mIndices.capacity() < indices.length) {
			mIndices = ByteBuffer.allocateDirect(indices.length * 2)
					.order(ByteOrder.nativeOrder()).asShortBuffer();
		}
		mIndices.clear();
		for (int i : indices) {
			mIndices.put((short) i);
		}
		// flip sets the limit to the count just written, so a larger old buffer adds no stale
		// indices.
		mIndices.flip();

		GLES20.glUseProgram(mProgram);
		// MVP = projection × model, recomputed per object into one shared array.
		Matrix.multiplyMM(mMVP, 0, mProjection, 0, obj.getModelMatrix(), 0);
		GLES20.glUniformMatrix4fv(muMVP, 1, false, mMVP, 0);

		GLES20.glVertexAttribPointer(maPosition, 3, GLES20.GL_FLOAT, false, 0, mVertices);
		GLES20.glEnableVertexAttribArray(maPosition);
		// Untextured objects keep colour and alpha in their vertex colours.
		float[] diff = obj.GetColorDiff();
		// Textured objects feed their UVs to aUV, bind the atlas and use the object's alpha plus
		// the global offset. Untextured objects have the same buffer read as four colour floats
		// per vertex with uAlpha at 1, so vertex alpha alone counts.
		if (useTexture) {
			GLES20.glVertexAttribPointer(maUV, 2, GLES20.GL_FLOAT, false, 0, mUVs);
			GLES20.glEnableVertexAttribArray(maUV);
			// The disabled array leaves aColor constant, and mix with uUseTexture at 1 discards
			// it.
			GLES20.glDisableVertexAttribArray(maColor);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
			GLES20.glUniform1f(muAlpha, obj.getAlpha());
			for (int i = 0; i < 3; i++) {
				diff[i] += mDiff[i];
			}
		} else {
			GLES20.glVertexAttribPointer(maColor, 4, GLES20.GL_FLOAT, false, 0, mUVs);
			GLES20.glEnableVertexAttribArray(maColor);
			GLES20.glDisableVertexAttribArray(maUV);
			GLES20.glUniform1f(muAlpha, 1.0f);
		}
		GLES20.glUniform1f(muUseTexture, useTexture ? 1.0f : 0.0f);
		GLES20.glUniform3f(muColorDiff, diff[0], diff[1], diff[2]);

		// Mode 3 adds src × alpha onto the frame; any other mode blends over it.
		if (obj.getBlendMode() == 3) {
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		} else {
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}
		// GL_TRIANGLES, so the indices are taken three per triangle.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT,
				mIndices);
	}

	/**
	 * Reused when capacity allows: clear, put and flip leave limit = values.length even in a
	 * larger buffer.
	 */
	private static FloatBuffer fill(FloatBuffer buffer, float[] values) {
		if (buffer == null || buffer.capacity() < values.length) {
			buffer = Object3D.makeFloatBuffer(values);
		} else {
			buffer.clear();
			buffer.put(values);
			buffer.flip();
		}
		return buffer;
	}

	private void createProgram() {
		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(mProgram);
		int[] status = new int[1];
		GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, status, 0);
		// A link failure is only logged, and setup carries on.
		if (status[0] == 0) {
			Log.e("GLScene", "link: " + GLES20.glGetProgramInfoLog(mProgram));
		}
		maPosition = GLES20.glGetAttribLocation(mProgram, "aPosition");
		maUV = GLES20.glGetAttribLocation(mProgram, "aUV");
		maColor = GLES20.glGetAttribLocation(mProgram, "aColor");
		muMVP = GLES20.glGetUniformLocation(mProgram, "uMVP");
		muUseTexture = GLES20.glGetUniformLocation(mProgram, "uUseTexture");
		muAlpha = GLES20.glGetUniformLocation(mProgram, "uAlpha");
		muColorDiff = GLES20.glGetUniformLocation(mProgram, "uColorDiff");

		// Depth testing is off, so later draws cover earlier ones and draw order decides overlap.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		// Compile errors are only logged; the shader is still returned and attached.
		if (status[0] == 0) {
			Log.e("GLScene", "compile: " + GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}

	private void loadTexture() {
		int[] tex = new int[1];
		GLES20.glGenTextures(1, tex, 0);
		mTexture = tex[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
		// Linear filtering with edge clamping, so lookups near a UV border repeat the edge texel
		// instead of wrapping.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		try (InputStream in = mContext.getAssets().open(mTextureFile)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
		} catch (IOException e) {
			Log.e("GLScene", "texture " + mTextureFile + ": " + e);
		}
	}

	/**
	 * Deletes the program and the texture of the current GL context.
	 */
	public void release() {
		// Zeroed after deleting, so a second call does nothing; it must run with the owning
		// context current.
		if (mProgram != 0) {
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
		}
		if (mTexture != 0) {
			GLES20.glDeleteTextures(1, new int[] { mTexture }, 0);
			mTexture = 0;
		}
	}
}
