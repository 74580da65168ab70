/*
 * Creates an EGL context for a display and config, and destroys a context given its display.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

interface EGLContextFactory {
	EGLContext createContext(EGLDisplay display, EGLConfig eglConfig);
	void destroyContext(EGLDisplay display, EGLContext context);
}
