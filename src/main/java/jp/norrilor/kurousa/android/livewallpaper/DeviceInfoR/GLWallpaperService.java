/*
 * WallpaperService whose engines draw through a Renderer on a GL thread of their own: EGL14 with
 * an OpenGL ES 2 context and a window surface on the engine's SurfaceHolder. The thread draws in a
 * loop while the surface exists and the engine is visible, waits while hidden, and tears EGL down
 * when the surface or the engine is destroyed.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

public abstract class GLWallpaperService extends WallpaperService {

	/**
	 * GLThread calls onSurfaceCreated after the context is current, then onSurfaceChanged, then
	 * onDrawFrame once per loop pass, all on the GL thread.
	 */
	public interface Renderer {
		void onSurfaceCreated(EGLConfig config);
		void onSurfaceChanged(int width, int height);
		/**
		 * Returns non-zero when a frame was drawn, so the buffers are swapped.
		 */
		int onDrawFrame();
	}

	/**
	 * setRenderer must come before any engine callback, since each callback forwards to mGLThread.
	 */
	public class GLEngine extends Engine {
		private GLThread mGLThread = null;

		public void setRenderer(Renderer renderer) {
			// Each call starts a new GL thread.
			mGLThread = new GLThread(renderer);
			mGLThread.start();
		}

		public void setRenderMode(int renderMode) {
			mGLThread.setRenderMode(renderMode);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mGLThread.setPaused(!visible);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			mGLThread.surfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// The format is ignored; the new size makes the GL thread call onSurfaceChanged before
			// its next frame.
			mGLThread.surfaceChanged(width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Blocks until the GL thread has released EGL, so the surface is not drawn into after
			// this returns.
			mGLThread.surfaceDestroyed();
		}

		@Override
		public void onDestroy() {
			// Blocks until the GL thread has ended.
			mGLThread.requestExitAndWait();
		}
	}

	/**
	 * RGB 888 with a 16-bit depth buffer, an ES 2 context, and a window surface on whatever the
	 * engine hands in.
	 */
	private static class DefaultEGL implements EGLConfigChooser, EGLContextFactory,
			EGLWindowSurfaceFactory {
		public EGLConfig chooseConfig(EGLDisplay display) {
			int[] attribs = { EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
					EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_DEPTH_SIZE, 16,
					EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			int[] num = new int[1];
			// Asks for one matching config and takes it; finding none throws.
			if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0) || num[0] == 0) {
				throw new RuntimeException("eglChooseConfig failed: " + EGL14.eglGetError());
			}
			return configs[0];
		}

		public EGLContext createContext(EGLDisplay display, EGLConfig eglConfig) {
			int[] attribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
			// EGL_NO_CONTEXT means no resources are shared with other contexts.
			return EGL14.eglCreateContext(display, eglConfig, EGL14.EGL_NO_CONTEXT, attribs, 0);
		}

		public void destroyContext(EGLDisplay display, EGLContext context) {
			EGL14.eglDestroyContext(display, context);
		}

		public EGLSurface createWindowSurface(EGLDisplay display, EGLConfig config,
				Object nativeWindow) {
			return EGL14.eglCreateWindowSurface(display, config, nativeWindow,
					new int[] { EGL14.EGL_NONE }, 0);
		}

		public void destroySurface(EGLDisplay display, EGLSurface surface) {
			EGL14.eglDestroySurface(display, surface);
		}
	}

	static class GLThread extends Thread {
		private final Renderer mRenderer;
		private final DefaultEGL mEGL = new DefaultEGL();

		// Guarded by this.
		private SurfaceHolder mHolder = null;
		private boolean mPaused = false;
		private boolean mExit = false;
		private boolean mSizeChanged = false;
		private int mWidth = 0;
		private int mHeight = 0;
		private int mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

		// Used on this thread only.
		private EGLDisplay mDisplay = null;
		private EGLConfig mConfig = null;
		private EGLContext mContext = null;
		/**
		 * volatile because run's finally tears EGL down outside the lock.
		 */
		private volatile EGLSurface mSurface = null;

		GLThread(Renderer renderer) {
			super("GLThread");
			mRenderer = renderer;
		}

		@Override
		public void run() {
			// finally always releases EGL and sets mExit, waking surfaceDestroyed and any other
			// waiter, even when guardedRun throws.
			try {
				guardedRun();
			} catch (InterruptedException e) {
			} finally {
				finishEGL();
				synchronized (this) {
					mExit = true;
					notifyAll();
				}
			}
		}

		private void guardedRun() throws InterruptedException {
			while (true) {
				SurfaceHolder holder;
				int width, height;
				boolean sizeChanged;
				synchronized (this) {
					while (true) {
						if (mExit) {
							return;
						}
						// When the holder is gone while EGL lives, this tears down under the lock
						// and wakes surfaceDestroyed, which waits for mSurface to turn null.
						if (mHolder == null && mSurface != null) {
							finishEGL();
							notifyAll();
						}
						// Draws only with a holder, while unpaused and sized, and then on each
						// pass in continuous mode, otherwise just on a size change or a missing
						// EGL; pausing keeps EGL alive.
						if (mHolder != null && !mPaused && mWidth > 0 && mHeight > 0
								&& (mRenderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY
										|| mSizeChanged || mSurface == null)) {
							break;
						}
						wait();
					}
					// Values are copied under the lock, so rendering runs without it and callbacks
					// are not blocked meanwhile.
					holder = mHolder;
					width = mWidth;
					height = mHeight;
					sizeChanged = mSizeChanged;
					mSizeChanged = false;
				}
				if (mSurface == null) {
					startEGL(holder);
					// A fresh EGL always gets onSurfaceChanged before its first frame.
					sizeChanged = true;
				}
				if (sizeChanged) {
					mRenderer.onSurfaceChanged(width, height);
				}
				if (mRenderer.onDrawFrame() != 0) {
					EGL14.eglSwapBuffers(mDisplay, mSurface);
				}
			}
		}

		private void startEGL(SurfaceHolder holder) {
			mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
			int[] version = new int[2];
			// The major version goes to version[0] and the minor to version[1].
			if (!EGL14.eglInitialize(mDisplay, version, 0, version, 1)) {
				throw new RuntimeException("eglInitialize failed: " + EGL14.eglGetError());
			}
			mConfig = mEGL.chooseConfig(mDisplay);
			mContext = mEGL.createContext(mDisplay, mConfig);
			mSurface = mEGL.createWindowSurface(mDisplay, mConfig, holder);
			// Any failure throws out of run, whose finally cleans up what was made.
			if (mContext == null || mSurface == null
					|| !EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext)) {
				throw new RuntimeException("EGL setup failed: " + EGL14.eglGetError());
			}
			Log.d("GLThread", "EGL started");
			mRenderer.onSurfaceCreated(mConfig);
		}

		private void finishEGL() {
			// Returns when nothing was started, so calling it again does nothing.
			if (mDisplay == null) {
				return;
			}
			// Unbinds the context before destroying surface and context; the nulled fields let the
			// loop call startEGL again.
			EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
					EGL14.EGL_NO_CONTEXT);
			if (mSurface != null) {
				mEGL.destroySurface(mDisplay, mSurface);
			}
			if (mContext != null) {
				mEGL.destroyContext(mDisplay, mContext);
			}
			EGL14.eglTerminate(mDisplay);
			mDisplay = null;
			mContext = null;
			mSurface = null;
			Log.d("GLThread", "EGL finished");
		}

		synchronized void setRenderMode(int renderMode) {
			mRenderMode = renderMode;
			notifyAll();
		}

		synchronized void setPaused(boolean paused) {
			mPaused = paused;
			notifyAll();
		}

		synchronized void surfaceCreated(SurfaceHolder holder) {
			mHolder = holder;
			notifyAll();
		}

		synchronized void surfaceChanged(int width, int height) {
			mWidth = width;
			mHeight = height;
			mSizeChanged = true;
			notifyAll();
		}

		/**
		 * Returns once the GL thread no longer draws into the surface.
		 */
		synchronized void surfaceDestroyed() {
			mHolder = null;
			notifyAll();
			// Also stops waiting if the thread exits or the caller is interrupted.
			while (mSurface != null && !mExit) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		void requestExitAndWait() {
			synchronized (this) {
				// Set under the lock and notified so a waiting loop returns; join then waits for
				// run's cleanup, and an interrupt is flagged again.
				mExit = true;
				notifyAll();
			}
			try {
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
