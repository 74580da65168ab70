/*
 * A Robolectric shadow over GLES20 that records draw calls for tests. The attribute, uniform and
 * matrix calls fill a pending Draw, and glDrawElements stamps it with the calling thread's name,
 * appends it and starts a new one, while glViewport logs thread and size. All methods lock the
 * class, so the GL thread and the test see the lists consistently, and draws() hands back a copy.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands for GLES20 and notes each draw call: the thread, the UVs or the vertex colours, the
 * colour offset and the MVP matrix that were set for it.
 */
@Implements(GLES20.class)
public class GLRecorder {
	static class Draw {
		String thread;
		float[] uvs;
		float[] colours;
		float[] diff;
		float[] mvp;
	}

	static final List<Draw> draws = new ArrayList<>();
	static final List<String> viewports = new ArrayList<>();
	/**
	 * Not reset by clear, so values set before a draw stay in it until replaced.
	 */
	private static Draw next = new Draw();

	static synchronized void clear() {
		draws.clear();
		viewports.clear();
	}

	static synchronized List<Draw> draws() {
		return new ArrayList<>(draws);
	}

	@Implementation
	protected static synchronized void glViewport(int x, int y, int width, int height) {
		viewports.add(Thread.currentThread().getName() + " " + width + "x" + height);
	}

	@Implementation
	protected static synchronized void glVertexAttribPointer(int index, int size, int type,
			boolean normalized, int stride, Buffer pointer) {
		// duplicate reads from position to limit without moving the caller's buffer.
		FloatBuffer buffer = ((FloatBuffer) pointer).duplicate();
		float[] values = new float[buffer.remaining()];
		buffer.get(values);
		// Size 3, the positions, is not kept.
		if (size == 2) {
			next.uvs = values;
		} else if (size == 4) {
			next.colours = values;
		}
	}

	@Implementation
	protected static synchronized void glUniform3f(int location, float x, float y, float z) {
		next.diff = new float[] { x, y, z };
	}

	@Implementation
	protected static synchronized void glUniformMatrix4fv(int location, int count,
			boolean transpose, float[] value, int offset) {
		// Cloned because GLScene reuses one array for every MVP.
		next.mvp = value.clone();
	}

	@Implementation
	protected static synchronized void glDrawElements(int mode, int count, int type, Buffer indices) {
		next.thread = Thread.currentThread().getName();
		draws.add(next);
		next = new Draw();
	}
}
