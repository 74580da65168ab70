/*
 * Creates an EGL window surface from a display, a config and a native window object, and destroys
 * surfaces again.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

interface EGLWindowSurfaceFactory {
	EGLSurface createWindowSurface(EGLDisplay display, EGLConfig config,
			Object nativeWindow);
	void destroySurface(EGLDisplay display, EGLSurface surface);
}
