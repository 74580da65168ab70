/*
 * Draws a battery panel each frame from the values SetLevel stores and the temperature unit
 * onSettingChanged picks. init clones three meshes from DataManager3D into objects this frame
 * owns, so it must run before Draw. The digit and letter glyphs come from the shared listShape
 * instead, which drawText indexes by character and drawGlyph moves for each character. Draw lays
 * out three rows below the frame's inherited position: level with gauge, percent and charging
 * mark, then temperature, then voltage.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Battery panel: the level as a gauge in a battery shape and as percent digits, a charging mark,
 * the temperature in C or F and the voltage.
 */
public class BatteryFrame extends DrawFrame {
	private Object3D	mBattery;		// battery shape
	private Object3D	mGauge;			// level gauge, grows from its left edge
	private Object3D	mCharging;		// charging mark

	private int			mLevel = 0;			// percent
	private int			mTemperature = 0;	// tenths of a degree Celsius
	private int			mVoltage = 0;		// millivolts
	private int			mCharge = 0;		// 1 while charging
	private boolean		mbFahrenheit = false;

	public void init( DataManager3D dm3d, float x, float y, float w, float h, float alpha, String name, SettingInfo setting ) {
		super.init( dm3d, x, y, w, h, alpha, name, setting, 21 );

		mBattery = new Object3D();
		// An id missing from DataManager3D leaves the new Object3D as it was rather than failing.
		dm3d.GetObject3DClone( 10, mBattery );
		mBattery.SetRotate( 0.0f, 0.0f, 0.0f );
		mBattery.SetInitMatrix( false );
		// GLScene draws blend mode 3 additively, so overlapping parts brighten.
		mBattery.setBlendMode( 3 );

		mGauge = new Object3D();
		dm3d.GetObject3DClone( 3, mGauge );
		mGauge.SetRotate( 0.0f, 0.0f, 0.0f );
		mGauge.SetInitMatrix( false );
		mGauge.setBlendMode( 3 );

		mCharging = new Object3D();
		dm3d.GetObject3DClone( 50, mCharging );
		mCharging.SetRotate( 0.0f, 0.0f, 0.0f );
		mCharging.SetInitMatrix( false );
		mCharging.setBlendMode( 3 );
	}

	/**
	 * Values are stored raw, and Draw clamps only the gauge width, so a level of 130 still prints
	 * as 130%.
	 */
	public void SetLevel( int level, int temperature, int voltage, int charging ) {
		mLevel = level;
		mTemperature = temperature;
		mVoltage = voltage;
		mCharge = charging;
	}

	@Override
	public void onSettingChanged( SettingInfo setting ) {
		super.onSettingChanged( setting );
		mbFahrenheit = setting.mbBTTempUnit;
	}

	@Override
	public void Draw( GLScene scene, ArrayList< Object3D > listShape, long nTime ) {
		super.Draw( scene, listShape, nTime );

		float tix = mTw * mTs;
		float tiy = mTh * mTs;
		float big = mTs * 1.3f;
		float ty = fy - mTh * mTs / 2.0f - mTh * 1.3f;

		// Level
		drawText( scene, listShape, "LEVEL", fx + 0.02f, ty, tix, tiy, mTw );

		float bx = fx + mTw * 3.0f;
		float by = fy - mTh * 4.5f;
		mBattery.SetScale( mTw * 4.0f, mTh * 2.0f );
		mBattery.SetPos( bx, by, fz );
		mBattery.SetAlpha( fa );
		scene.drawObject( mBattery );

		// Clamped to 0..100 so the gauge width stays between zero and the full 3.4 cells; 76 gives
		// 3.4 * 0.76 = 2.584 cells.
		int level = Math.max( 0, Math.min( 100, mLevel ) );
		mGauge.SetScale( mTw * 3.4f * level / 100.0f, mTh * 1.2f );
		// Placed half the full 3.4-cell width left of bx, where the gauge's left edge stays as it
		// grows.
		mGauge.SetPos( bx - mTw * 1.7f, by, fz );
		mGauge.SetAlpha( fa );
		scene.drawObject( mGauge );

		drawText( scene, listShape, mLevel + "%", fx + mTw * 6.0f, by, mTw * big, mTh * big, mTw * 1.3f );

		if( mCharge == 1 ) {
			mCharging.SetScale( tix, tiy );
			mCharging.SetPos( fx + mTw * 11.5f, by, fz );
			mCharging.SetAlpha( fa );
			scene.drawObject( mCharging );
		}

		// Temperature, from tenths of a degree Celsius
		float inty = fy - mTh * 7.5f;
		// Fahrenheit folds the divide by ten into 9/5: 312 gives 31.2 C, or 312 * 9 / 50 + 32 =
		// 88.16, printed as 88.2.
		float temp = mbFahrenheit ? mTemperature * 9.0f / 50.0f + 32.0f : mTemperature / 10.0f;
		// Locale.US keeps a '.' separator, which has a glyph; a ',' would be skipped as a blank
		// cell.
		String value = String.format( Locale.US, "%.1f", temp );
		drawText( scene, listShape, "TEMP", fx + 0.02f, inty, tix, tiy, mTw );
		drawText( scene, listShape, value, fx + mTw * 6.0f, inty, tix, tiy, mTw );
		// 53 and 54 are the degree signs of C and F.
		drawGlyph( scene, listShape, mbFahrenheit ? 54 : 53, fx + mTw * ( 6.0f + value.length() ), inty, tix, tiy );

		// Voltage, from millivolts
		inty -= mTh * 1.5f;
		drawText( scene, listShape, "VOLT", fx + 0.02f, inty, tix, tiy, mTw );
		drawText( scene, listShape, String.format( Locale.US, "%.3fV", mVoltage / 1000.0f ),
				fx + mTw * 6.0f, inty, tix, tiy, mTw );
	}

	/**
	 * Digits, A to Z, '%', '-' and '.' have glyphs; other characters leave a blank cell.
	 */
	private void drawText( GLScene scene, ArrayList< Object3D > listShape, String text,
			float x, float y, float sx, float sy, float step ) {
		// Skipped characters still advance i, so every character owns a cell step wide.
		for( int i = 0; i < text.length(); i++ ) {
			char c = text.charAt( i );
			int idx;
			// Glyph indices are digits 0-9, A-Z 12-37 (V is 33), '%' 42, '-' 50 and '.' 51; lower
			// case has no glyph.
			if( c >= '0' && c <= '9' )
				idx = c - '0';
			else if( c >= 'A' && c <= 'Z' )
				idx = c - 'A' + 12;
			else if( c == '%' )
				idx = 42;
			else if( c == '-' || c == '.' )
				idx = c - '-' + 50;
			else
				continue;
			drawGlyph( scene, listShape, idx, x + i * step, y, sx, sy );
		}
	}

	private void drawGlyph( GLScene scene, ArrayList< Object3D > listShape, int idx,
			float x, float y, float sx, float sy ) {
		// The same shared Object3D is moved for each use of a character and drawn at once, before
		// the next call changes it; listShape needs at least 55 entries, as index 54 is used.
		Object3D shape = listShape.get( idx );
		shape.SetScale( sx, sy );
		shape.SetPos( x, y, fz );
		shape.SetAlpha( fa );
		scene.drawObject( shape );
	}
}
