/*
 * Draws a digital clock inside the frame rectangle inherited from DrawFrame, taking every digit
 * and letter as a ready-made shape from the list passed to Draw. init derives cell sizes from the
 * frame size and creates two fade effects. It then applies the settings, which rebuild the cached
 * layout through onSurfaceChanged. Each Draw reads the current Calendar time and draws hours and
 * minutes, optional seconds, an optional month/day/weekday row and, in 12-hour mode, two AM/PM
 * labels.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import java.util.ArrayList;
import java.util.Calendar;

public class ClockFrame extends DrawFrame {
	private int[]		mTxIdxDateTime =
		{ 3,0,19,
		  4,-1,19,
		  8,12,4 };

	private int			mDateFormat = 0;

	/**
	 * A cell is one twelfth of the frame width and a quarter of its height; nearly every scale and
	 * offset below is a multiple of these, so resizing the frame rescales the whole clock.
	 */
	private float		mWs_w, mWs_h, mWs_h2;

	private float		mTw, mTh;

	private float		mTimeSx1, mTimeSy1;
	private float		mDateSx1, mDateSy1;
	private float		mYoubiSx1, mYoubiSy1;
	private float		mAmPmSx, mAmPmSy;
	/**
	 * Leftward shift applied only to the four HH:MM cells, making room on the right for the
	 * seconds slots when they are shown.
	 */
	private float		mSecShift;

	private float		mTimeY1, mTimeY2, mDateY1, mAmPmX, mAmPmY;

	/**
	 * Time row X positions: [0-1] hour digits, [2] the blinking glyph, [3-4] minute digits, [5]
	 * the small glyph before the seconds, [6-7] second digits.
	 */
	private float[]		mTimeX1;
	// [0-1] month, [2] separator, [3-4] day, [5-8] day of week
	private float[]		mDateX;

	private EffectFadeInOut	mEffectAlphaTime = null;
	private EffectFadeInOut	mEffectAlphaDate = null;

	private boolean		mShowDate;
	private boolean		mb12hour;
	private boolean		mbDisplaySec;

	public void init( DataManager3D dm3d, float x, float y, float w, float h, float alpha, String name, SettingInfo setting ) {
		super.init( dm3d, x, y, w, h, alpha, name, setting, 20 );

		mWs_w = w / 12.0f;
		mWs_h = h / 4.0f;
		mWs_h2 = h / 6.0f;
		mTw = 1.3f;
		mTh = 1.3f;
		mTimeX1 = new float[ 8 ];
		mDateX = new float[ 9 ];
		mTimeSx1 = mWs_w * 0.9f;
		mTimeSy1 = mWs_h * 0.9f;
		mDateSx1 = mWs_w * 0.35f;
		mDateSy1 = mWs_h * 0.35f;
		mYoubiSx1 = mWs_w * 0.36f;
		mYoubiSy1 = mWs_h * 0.36f;
		mAmPmSx = mWs_w * 0.25f;
		mAmPmSy = mWs_h * 0.25f;

		mEffectAlphaTime = new EffectFadeInOut();
		mEffectAlphaDate = new EffectFadeInOut();

		mEffectAlphaTime.init( 0.75f );
		mEffectAlphaDate.init( 0.75f );

		mEffectAlphaTime.start( 1200 );
		mEffectAlphaDate.start( 1520 );

		// Must run after mWs_w and both position arrays exist, because onSettingChanged reads
		// mWs_w and then fills mTimeX1 and mDateX through onSurfaceChanged.
		onSettingChanged( setting );

		mbInit = true;
	}

	/**
	 * Ignores both arguments and lays everything out around cx, the horizontal centre of
	 * fx..fx+fw. Seconds slots 5-7 are not shifted, so with seconds on, the minutes end at cx +
	 * 2.0 cells and the seconds start at cx + 3.2 cells.
	 */
	public void onSurfaceChanged( int w, int h ) {
		mTimeY1 = fy - 0.14f;
		mTimeY2 = fy - 0.175f;

		float cx = ( fx + fw / 2.0f );
		float ofx;
		mTimeX1[ 0 ] = cx - mWs_w * 3.0f - mSecShift;
		mTimeX1[ 1 ] = cx - mWs_w * 1.3f - mSecShift;
		mTimeX1[ 2 ] = cx - mWs_w * 0.08f - mSecShift;
		mTimeX1[ 3 ] = cx + mWs_w * 1.3f - mSecShift;
		mTimeX1[ 4 ] = cx + mWs_w * 3.0f - mSecShift;
		mTimeX1[ 5 ] = cx + mWs_w * 3.2f;
		mTimeX1[ 6 ] = cx + mWs_w * 3.9f;
		mTimeX1[ 7 ] = cx + mWs_w * 4.7f;

		mDateY1 = fy - 0.29f;

		ofx = mWs_w * 0.38f;
		// Orders the date groups left to right: 0 is weekday, month, day; 1 is weekday, day,
		// month; 2 is month, day, weekday; 3 is day, month, weekday. Any other value takes the
		// format 0 positions. ofx is 0.38 of a cell.
		switch( mDateFormat ) {
		default:
		case 0:
			mDateX[ 5 ] = cx - ofx * 7.6f;
			mDateX[ 0 ] = cx - ofx * 0.2f;
			mDateX[ 3 ] = cx + ofx * 5.3f;
			break;
		case 1:
			mDateX[ 5 ] = cx - ofx * 7.6f;
			mDateX[ 3 ] = cx - ofx * 0.2f;
			mDateX[ 0 ] = cx + ofx * 5.3f;
			break;
		case 2:
			mDateX[ 0 ] = cx - ofx * 7.6f;
			mDateX[ 3 ] = cx - ofx * 1.8f;
			mDateX[ 5 ] = cx + ofx * 3.8f;
			break;
		case 3:
			mDateX[ 3 ] = cx - ofx * 7.6f;
			mDateX[ 0 ] = cx - ofx * 1.8f;
			mDateX[ 5 ] = cx + ofx * 3.8f;
			break;
		}

		// Each second digit and each following weekday letter sits one step of 1.8*ofx right of
		// the cell before it.
		mDateX[ 1 ] = mDateX[ 0 ] + ofx * 1.8f;
		mDateX[ 4 ] = mDateX[ 3 ] + ofx * 1.8f;

		mDateX[ 6 ] = mDateX[ 5 ] + ofx * 1.8f;
		mDateX[ 7 ] = mDateX[ 6 ] + ofx * 1.8f;
		mDateX[ 8 ] = mDateX[ 7 ] + ofx * 1.8f;

		// Formats 0 and 2 put the separator after the month's second digit; every other value puts
		// it after the day's. Format 0 example: mDateX[1] = cx + 1.6*ofx, so the separator lands
		// at cx + 3.4*ofx, just before the day at cx + 5.3*ofx.
		switch( mDateFormat ) {
		case 0:
		case 2:
			mDateX[ 2 ] = mDateX[ 1 ] + ofx * 1.8f;
			break;
		default:
		case 1:
		case 3:
			mDateX[ 2 ] = mDateX[ 4 ] + ofx * 1.8f;
			break;
		}

		mAmPmX = cx + mWs_w * 3.33f;
		mAmPmY = fy - mWs_h * 0.765f;
	}

	@Override
	public void onSettingChanged( SettingInfo setting ) {
		super.onSettingChanged( setting );

		mb12hour = setting.mbDT12Hour;
		mShowDate = setting.mbDTShowDate;
		mbDisplaySec = setting.mbDTShowSec;
		mDateFormat = setting.mnDTFormat;
		// With seconds on, HH:MM shifts left a full cell; otherwise it gets a 0.03 nudge in
		// 12-hour mode and no shift in 24-hour mode.
		mSecShift = mbDisplaySec ? mWs_w : ( mb12hour ? 0.03f : 0.0f );
		// The layout depends on mSecShift and mDateFormat.
		onSurfaceChanged( 0, 0 );
	}

	public void onVisibilityChanged( boolean bVisible ) {
	}

	@Override
	public void Draw( GLScene scene, ArrayList< Object3D > listShape, long nTime ) {
		super.Draw( scene, listShape, nTime );

		mEffectAlphaTime.draw( scene, nTime );
		mEffectAlphaDate.draw( scene, nTime );

		float alpha = mEffectAlphaTime.getAlpha();
		// The date row trails the time alpha by 0.1; the value is clamped at zero before the date
		// row is drawn.
		float alpha2 = mEffectAlphaDate.getAlpha() - 0.1f;

		Calendar cal = Calendar.getInstance();
		int mon = cal.get( Calendar.MONTH );
		mon++;

		int day = cal.get( Calendar.DATE );
		int hour = cal.get( Calendar.HOUR_OF_DAY );
		int min = cal.get( Calendar.MINUTE );
		int sec = cal.get( Calendar.SECOND );
		int nYoubi = cal.get( Calendar.DAY_OF_WEEK );
		int nPm = 0;

		// Hours 12-23 set the PM flag, and 13-23 fold to 1-11, so 12 stays 12 and hour 0 stays 0.
		if( mb12hour && hour >= 12 ) {
			nPm = 1;

			if( hour >= 13 ) {
				hour %= 12;
			}
		}

		Object3D shape;

		// One-digit values take shape 0 for the tens cell, so every field keeps two digit cells;
		// minutes, seconds, month and day repeat this pattern.
		if( hour > 9 ) {
			shape = listShape.get( safeOneNum( hour / 10 ) );
		} else {
			shape = listShape.get( 0 );
		}

		shape.SetScale(mTimeSx1, mTimeSy1);
		shape.SetPos(mTimeX1[0], mTimeY1, fz);
		shape.SetAlpha(alpha);
		scene.drawObject(shape);

		shape = listShape.get( safeOneNum( hour % 10 ) );
		shape.SetScale(mTimeSx1, mTimeSy1);
		shape.SetAlpha(alpha);
		shape.SetPos(mTimeX1[1], mTimeY1, fz);
		scene.drawObject( shape );

		// Drawn only on even seconds, so the glyph is on for one second and off for the next.
		if( sec % 2 == 0 ) {
			shape = listShape.get( 11 );
			shape.SetPos( mTimeX1[ 2 ], mTimeY1, fz );
			shape.SetScale( mTimeSx1 * 0.7f, mTimeSy1 );
			shape.SetAlpha( alpha );
			scene.drawObject( shape );
		}

		if( min > 9 ) {
			shape = listShape.get(safeOneNum(min / 10));
		} else {
			shape = listShape.get(0);
		}

		shape.SetScale(mTimeSx1, mTimeSy1);
		shape.SetPos(mTimeX1[3], mTimeY1, fz);
		shape.SetAlpha(alpha);
		scene.drawObject(shape);

		shape = listShape.get(safeOneNum(min % 10));
		shape.SetScale(mTimeSx1, mTimeSy1);
		shape.SetPos(mTimeX1[4], mTimeY1, fz);
		shape.SetAlpha(alpha);
		scene.drawObject(shape);

		if( mbDisplaySec ) {
			shape = listShape.get( 11 );
			shape.SetPos( mTimeX1[ 5 ], mTimeY2, fz );
			shape.SetScale( mTimeSx1 / 3.0f, mTimeSy1 / 2.0f );
			shape.SetAlpha( alpha );
			scene.drawObject( shape );

			if( sec > 9 ) {
				shape = listShape.get(safeOneNum(sec / 10));
			} else {
				shape = listShape.get(0);
			}

			shape.SetScale(mTimeSx1 / 2.0f, mTimeSy1 / 2.0f);
			shape.SetPos(mTimeX1[6], mTimeY2, fz);
			shape.SetAlpha(alpha);
			scene.drawObject(shape);

			shape = listShape.get(safeOneNum(sec % 10));
			shape.SetScale(mTimeSx1 / 2.0f, mTimeSy1 / 2.0f);
			shape.SetPos(mTimeX1[7], mTimeY2, fz);
			shape.SetAlpha(alpha);
			scene.drawObject(shape);
		}

		if( alpha2 < 0.0f )
			alpha2 = 0.0f;

		if( mShowDate ) {
			if( mon > 9 ) {
				shape = listShape.get( safeOneNum( mon / 10 ) );
			} else {
				shape = listShape.get( 0 );
			}

			shape.SetScale( mDateSx1, mDateSy1 );
			shape.SetPos( mDateX[ 0 ], mDateY1, fz );
			shape.SetAlpha( alpha2 );
			scene.drawObject( shape );

			shape = listShape.get( safeOneNum( mon % 10 ) );
			shape.SetScale( mDateSx1, mDateSy1 );
			shape.SetPos( mDateX[ 1 ], mDateY1, fz );
			shape.SetAlpha( alpha2 );
			scene.drawObject( shape );

			shape = listShape.get( 52 );
			shape.SetScale( mDateSx1, mDateSy1 * 1.1f );
			shape.SetPos( mDateX[ 2 ], mDateY1, fz );
			shape.SetAlpha( alpha2 );
			scene.drawObject( shape );

			if( day > 9 ) {
				shape = listShape.get( safeOneNum( day / 10 ) );
			} else {
				shape = listShape.get( 0 );
			}

			shape.SetScale( mDateSx1, mDateSy1 );
			shape.SetPos( mDateX[ 3 ], mDateY1, fz );
			shape.SetAlpha( alpha2 );
			scene.drawObject( shape );

			shape = listShape.get( safeOneNum( day % 10 ) );
			shape.SetScale( mDateSx1, mDateSy1 );
			shape.SetPos( mDateX[ 4 ], mDateY1, fz );
			shape.SetAlpha( alpha2 );
			scene.drawObject( shape );

			// Three letter offsets per weekday; each is added to 12 to index listShape.
			int[] anYoubi = new int[ 3 ];
			switch( nYoubi ) {
			case Calendar.SUNDAY:
				anYoubi[ 0 ] = 18;
				anYoubi[ 1 ] = 20;
				anYoubi[ 2 ] = 13;
				break;

			case Calendar.MONDAY:
				anYoubi[ 0 ] = 12;
				anYoubi[ 1 ] = 14;
				anYoubi[ 2 ] = 13;
				break;

			case Calendar.TUESDAY:
				anYoubi[ 0 ] = 19;
				anYoubi[ 1 ] = 20;
				anYoubi[ 2 ] = 4;
				break;

			case Calendar.WEDNESDAY:
				anYoubi[ 0 ] = 22;
				anYoubi[ 1 ] = 4;
				anYoubi[ 2 ] = 3;
				break;

			case Calendar.THURSDAY:
				anYoubi[ 0 ] = 19;
				anYoubi[ 1 ] = 7;
				anYoubi[ 2 ] = 20;
				break;

			case Calendar.FRIDAY:
				anYoubi[ 0 ] = 5;
				anYoubi[ 1 ] = 17;
				anYoubi[ 2 ] = 8;
				break;

			case Calendar.SATURDAY:
				anYoubi[ 0 ] = 18;
				anYoubi[ 1 ] = 0;
				anYoubi[ 2 ] = 19;
				break;

			default:
				anYoubi[ 0 ] = 18;
				anYoubi[ 1 ] = 18;
				anYoubi[ 2 ] = 1;
				break;
			}

			shape = listShape.get( 12 + anYoubi[ 0 ] );
			shape.SetScale( mYoubiSx1, mYoubiSy1 );
			shape.SetPos( mDateX[ 5 ], mDateY1, fz );
			shape.SetAlpha( alpha2 );
			scene.drawObject( shape );

			shape = listShape.get( 12 + anYoubi[ 1 ] );
			shape.SetScale( mYoubiSx1, mYoubiSy1 );
			shape.SetPos( mDateX[ 6 ], mDateY1, fz );
			shape.SetAlpha( alpha2 );
			scene.drawObject( shape );

			shape = listShape.get( 12 + anYoubi[ 2 ] );
			shape.SetScale( mYoubiSx1, mYoubiSy1 );
			shape.SetPos( mDateX[ 7 ], mDateY1, fz );
			shape.SetAlpha( alpha2 );
			scene.drawObject( shape );

			shape = listShape.get( 51 );
			shape.SetScale( mYoubiSx1, mYoubiSy1 );
			shape.SetPos( mDateX[ 8 ], mDateY1, fz );
			shape.SetAlpha( alpha2 );
			scene.drawObject( shape );
		}

		// Both labels are always drawn. The one matching nPm gets the current alpha, the other
		// 0.15, and each is capped at the current alpha so neither outshines the fading time. With
		// seconds shown they sit side by side 1.2 cells apart. Without seconds they share amX,
		// moved half a cell right, and PM drops half a cell height below AM.
		if( mb12hour ) {
			float amX = mAmPmX;
			float pmY = mAmPmY;
			float pmX = mAmPmX + mWs_w * 1.2f;

			if( !mbDisplaySec ) {
				amX = mAmPmX + mWs_w * 0.5f;
				pmX = amX;
				pmY = pmY - mWs_h * 0.5f;
			}

			float alphaPm;
			float alphaAm;

			if( nPm != 0 ) {
				alphaAm = 0.15f;
				alphaPm = alpha;
			} else {
				alphaAm = alpha;
				alphaPm = 0.15f;
			}

			if( alphaAm > alpha )
				alphaAm = alpha;

			shape = listShape.get( 12 );
			shape.SetScale( mAmPmSx, mAmPmSy );
			shape.SetPos( amX, mAmPmY, fz );
			shape.SetAlpha( alphaAm );
			scene.drawObject( shape );

			shape = listShape.get( 24 );
			shape.SetScale( mAmPmSx, mAmPmSy );
			shape.SetAlpha( alphaAm );
			shape.SetPos( amX + mWs_w * 0.44f, mAmPmY, fz );
			scene.drawObject( shape );

			if( alphaPm > alpha )
				alphaPm = alpha;

			shape = listShape.get( 27 );
			shape.SetScale( mAmPmSx, mAmPmSy );
			shape.SetPos( pmX, pmY, fz );
			shape.SetAlpha( alphaPm );
			scene.drawObject( shape );

			shape = listShape.get( 24 );
			shape.SetScale( mAmPmSx, mAmPmSy );
			shape.SetAlpha( alphaPm );
			shape.SetPos( pmX + mWs_w * 0.44f, pmY, fz );
			scene.drawObject( shape );
		}
	}
}
