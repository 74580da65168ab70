/*
 * Builds and draws one titled panel: a backing square animated by EffectSquare1, a title spelled
 * out by EffectChars, an alpha curve from EffectFadeInOut, and an optional faint icon. init
 * creates every piece and must run before SetPos or Draw, which use those objects without null
 * checks. startEffect staggers the pieces from one delay: the square at once, the title 100 ms
 * later, the fade 1200 ms later. Draw is called every frame with the current time and the shared
 * glyph list.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import java.util.ArrayList;

public class DrawFrame {
	protected String mFrmTitle;
	protected float mTw;
	protected float mTh;
	protected float mTs;
	protected boolean mbInit;
	private EffectSquare1 mSquareEffect;
	private Object3D mSquare;
	private Object3D mFrmIcon2;

	private EffectChars mEffectCharsTitle;
	private EffectFadeInOut mEffectAlpha;

	protected boolean mbShowBackIcon;

	/**
	 * Panel position, size and the last alpha read from the fade effect; fz fixes every piece at
	 * depth -5.
	 */
	float fz, fx, fy;
	float fw, fh;
	float fa;

	public DrawFrame() {
		mbInit = false;
		mSquareEffect = null;
		mFrmIcon2 = null;
		mEffectCharsTitle = null;
		mEffectAlpha = null;
		mbShowBackIcon = true;
	}

	public void init(DataManager3D dataManager, float x, float y, float width,
			float height, float targetAlpha, String title, SettingInfo settingInfo,
			int iconObjectId) {
		this.fx = x;
		this.fy = y;
		this.fz = -5.0F;
		this.fw = width;
		this.fh = height;

		this.mTw = 0.023F;
		this.mTh = 0.033F;
		this.mTs = 0.6F;

		this.mFrmIcon2 = new Object3D();
		this.mFrmIcon2.SetUseVertexBuffer(true);
		dataManager.GetObject3DClone(iconObjectId, this.mFrmIcon2);
		this.mFrmIcon2.SetRotate(0.0F, 0.0F, 0.0F);
		this.mFrmIcon2.SetPos(this.fx, this.fy, this.fz);
		this.mFrmIcon2.SetScale(0.03F, 0.03F);
		this.mFrmIcon2.setBlendMode(3);
		this.mFrmIcon2.setUseTexture(true);
		this.mFrmIcon2.SetInitMatrix(false);

		this.mFrmTitle = title;

		this.mSquare = new Object3D();
		dataManager.GetObject3DClone(2, this.mSquare);
		this.mSquare.SetRotate(0.0F, 0.0F, 0.0F);
		this.mSquare.SetPos(this.fx + this.fw / 2.0F, this.fy
				- 0.024F, this.fz);
		this.mSquare.setBlendMode(3);
		this.mSquare.SetInitMatrix(false);

		this.mSquareEffect = new EffectSquare1();
		this.mSquareEffect.init(dataManager, this.fw, this.fh,
				settingInfo, this.mSquare);

		this.mEffectCharsTitle = new EffectChars();
		float titleW = this.mTw * 1.1F;
		float titleH = this.mTh * 1.1F;

		// Centres the title over the panel: half the panel width minus half the title width.
		// Example: fx 0, fw 0.4, three characters of width 0.0253 give 0.2 - 0.038, about 0.162.
		this.mEffectCharsTitle.init(this.mFrmTitle, this.fx + this.fw
				/ 2.0F - titleW * this.mFrmTitle.length() * 0.5F, this.fy, titleW,
				titleH, this.mTs, 3000L);

		this.mEffectAlpha = new EffectFadeInOut();
		if (this.mEffectAlpha != null) {
			this.mEffectAlpha.init(targetAlpha);
		}
	}

	public void startEffect(long delay) {
		if (this.mSquareEffect != null)
			this.mSquareEffect.start(delay);
		if (this.mEffectCharsTitle != null)
			this.mEffectCharsTitle.start(100L + delay);
		if (this.mEffectAlpha != null)
			this.mEffectAlpha.start(1200L + delay);
	}

	public boolean getReady() {
		return this.mbInit;
	}

	/**
	 * Repeats init's centring formula and the square's 0.024 drop, so moving the panel keeps title
	 * and square aligned; the two must change together.
	 */
	public void SetPos(float x, float y) {
		this.fx = x;
		this.fy = y;
		this.mEffectCharsTitle.SetPos(this.fx + this.fw / 2.0F - this.mFrmTitle
				.length()
				* this.mTw
				* 1.1F
				* 0.5F, this.fy);
		this.mSquare.SetPos(this.fx + this.fw / 2.0F, this.fy - 0.024F,
				this.fz);
	}

	public void Draw(GLScene scene, ArrayList<Object3D> charObjects, long time) {
		if (this.mSquareEffect != null)
			this.mSquareEffect.draw(scene, time);
		if (this.mEffectCharsTitle != null)
			this.mEffectCharsTitle.draw(scene, charObjects, time);
		if (this.mEffectAlpha != null) {
			this.mEffectAlpha.draw(scene, time);
			this.fa = this.mEffectAlpha.getAlpha();
		}
		if (this.mbShowBackIcon) {
			// The icon is repositioned and rescaled every frame, overriding init's 0.03 scale:
			// centred horizontally, half the panel height below fy raised by one character height,
			// at alpha 0.05.
			this.mFrmIcon2.SetPos(this.fx + this.fw / 2.0F, this.fy
					- this.fh / 2.0F + this.mTh, this.fz);
			this.mFrmIcon2.SetScale(0.19F, 0.22F);
			this.mFrmIcon2.SetAlpha(0.05F);
			scene.drawObject(this.mFrmIcon2);
		}
	}

	public void onSettingChanged(SettingInfo settingInfo) {
		this.mbShowBackIcon = settingInfo.mbShowBackIcon;
	}

	/**
	 * Clamps to a single digit, 0 to 9: 12 becomes 9, -3 becomes 0.
	 */
	public int safeOneNum(int num) {
		if (num >= 10)
			num = 9;
		else if (num < 0)
			num = 0;
		return num;
	}
}
