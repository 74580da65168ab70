/*
 * Deletes one GL buffer object through GLES20, wrapping its name in an array.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.opengl.GLES20;

/**
 * GL buffer helpers.
 */
class GLES32Utils {
	static void deleteBuffer(int buffer) {
		GLES20.glDeleteBuffers(1, new int[] { buffer }, 0);
	}
}
