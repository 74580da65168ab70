/*
 * Picks the EGLConfig a given display should render with.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

interface EGLConfigChooser {
	EGLConfig chooseConfig(EGLDisplay display);
}
