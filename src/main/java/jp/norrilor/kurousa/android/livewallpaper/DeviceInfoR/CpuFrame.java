/*
 * Draws a CPU panel: a title, one large bar for the latest CPU level, a row of smaller bars for
 * earlier levels, and the CPU and RAM figures as digits with labels. SetLevel is the only writer
 * of the level state; it shifts a fixed-length history and stores the raw values that the next
 * Draw renders. Draw takes digits and letters from the shape list it is given and the bars from
 * the clones made in init.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import java.util.ArrayList;

public class CpuFrame extends DrawFrame {
	private int[]		mTxIdxCpu = { 2, 15, 20 };
	private int[]		mTxIdxUsage = { 20, 18, 0, 6, 4 };

	// 履歴
	private int			mHistoryMax;	// 履歴最大件数
	private int[]		mCpuLevel;		// 履歴
	private int			mCpuLevelValue;
	/**
	 * RAM use as a truncated integer percentage of the total.
	 */
	private int			mRAMLevelValue;

	private Object3D[]			mCpuMHist;			// cpu hist bg

	private Object3D			mCpuMCur1;			// cpu histcur1
	private Object3D			mCpuMCur2;			// cpu histcur2

	private Object3D			mFrmIcon;

	private int[]				mTxIdxHistory = { 7, 8, 18, 19, 14, 17, 24 };
	private int[]				mTxIdxRAM = { 20, 18, 4, 3, -1, 17, 0, 12, -2 };

	public void init( DataManager3D dm3d, float x, float y, float w, float h, float alpha, String name, SettingInfo setting ) {
		super.init( dm3d, x, y, w, h, alpha, name, setting, 22 );

		// Cpu History
		mHistoryMax = 15;
		mCpuMCur1 = new Object3D();
		mCpuMCur1.SetUseVertexBuffer( true );
		dm3d.GetObject3DClone( 45, mCpuMCur1 );
		mCpuMCur1.SetRotate( 0.0f, 0, 0 );
		mCpuMCur1.SetScale( 0.03f, mTh * 0.17f );
		mCpuMCur1.SetInitMatrix( false );

		mCpuMCur2 = new Object3D();
		mCpuMCur2.SetUseVertexBuffer( true );
		dm3d.GetObject3DClone( 46, mCpuMCur2 );
		mCpuMCur2.SetRotate( 0.0f, 0, 0 );
		mCpuMCur2.SetScale( 0.03f, mTh * 0.17f );
		mCpuMCur2.SetInitMatrix( false );

		// One bar shape per level 0-10, cloned from objects 30-40, so mCpuLevel values index this
		// array directly; level 7 uses the clone of object 37.
		mCpuMHist = new Object3D[ 11 ];
		for( int i = 0; i < 11; i++ ) {
			mCpuMHist[ i ] = new Object3D();
			mCpuMHist[ i ].SetUseVertexBuffer( true );
			dm3d.GetObject3DClone( i + 30, mCpuMHist[ i ] );
			mCpuMHist[ i ].SetRotate( 0.0f, 0.0f, 0.0f );
			mCpuMHist[ i ].SetScale( mTw * 0.8f, mTh * 1.7f );
			mCpuMHist[ i ].SetInitMatrix( false );
			mCpuMHist[ i ].setUseTexture( true );
			mCpuMHist[ i ].setBlendMode( 3 );
		}

		mCpuLevel = new int[ mHistoryMax ];
		mCpuLevelValue = 0;
		for( int i = 0; i< mHistoryMax; i++ )
			mCpuLevel[ i ] = 0;
	}

	public void SetLevel( int cpu, int used, int total ) {
		mCpuLevelValue = cpu;

		// Rounds to the nearest tenth with halves going up: 64 gives 6, 65 gives 7, 100 gives 10.
		// The clamp below keeps the result within the 11 bar shapes for any input.
		int level = (cpu + 5) / 10;

		// Newest-first history: every entry moves one slot right and the oldest at mHistoryMax - 1
		// is dropped before slot 0 is written.
		for( int j = mHistoryMax - 1; j > 0; j-- ) {
			mCpuLevel[ j ] = mCpuLevel[ j - 1 ];
		}

		if( level >= 11 )
			level = 10;
		else if( level < 0 )
			level = 0;

		mCpuLevel[ 0 ] = level;

		// Float division, then truncation: 512 used of 2048 gives 25. A total of 0 makes the
		// quotient infinite or NaN, which the int cast turns into an int bound or 0.
		mRAMLevelValue = (int) ( (float) used / total * 100.0f );
	}

	@Override
	public void onSettingChanged( SettingInfo setting ) {
		super.onSettingChanged( setting );
	}

	@Override
	public void Draw( GLScene scene, ArrayList< Object3D > listShape, long nTime ) {
		super.Draw( scene, listShape, nTime );

		// タイトル描画
		float digitScale = mTs * 1.3f;

		float tx = fx + 0.02f;
		float ty = fy - mTh * mTs / 2.0f - mTh * 1.3f;

		float tix = mTw * mTs;
		float tiy = mTh * mTs;

		Object3D shape;

		for( int i = 0; i < 3; i++ ) {
			shape = listShape.get( mTxIdxCpu[ i ] + 12 );
			shape.SetScale( tix, tiy );
			shape.SetPos( tx + i * mTw, ty, fz );
			shape.SetAlpha( fa );
			scene.drawObject( shape );
		}

		// Shared by the history title and the RAM labels, which line up with the history bars
		// starting at the same x.
		float hx = fx + mTw * 6.0f;

		for( int i = 0; i < 7; i++ ) {
			shape = listShape.get( mTxIdxHistory[ i ] + 12 );
			shape.SetScale( tix, tiy );
			shape.SetPos( hx + i * mTw, ty, fz );
			shape.SetAlpha( fa );
			scene.drawObject( shape );
		}

		// CPU
		shape = mCpuMHist[ mCpuLevel[ 0 ] ];
		shape.SetScale( mTw * 2.0f, mTh * 2.0f );
		shape.SetPos( fx + mTw * 2.0f, fy - mTh * 4.5f, fz );
		shape.SetAlpha( fa );
		scene.drawObject( shape );

		// History
		float x = fx + mTw * 6.0f;
		float y = fy - mTh * 4.5f;
		float ww = mTw * 0.38f;
		float hh = mTh * 2.0f;

		// Entries 1-14 are drawn 0.8*mTw apart, oldest on the right; entry 0 is the large bar, so
		// all 15 slots appear.
		for( int i = 0; i < 14; i++ ) {
			int k = mCpuLevel[ i + 1 ];

			Object3D shapeHist;

			shapeHist = mCpuMHist[ k ];
			shapeHist.SetScale( ww,hh );
			shapeHist.SetPos( x + i * mTw * 0.8f, y, fz );
			shapeHist.SetAlpha( fa );
			scene.drawObject( shapeHist );
		}

		// CPU Usage
		float ux = fx;
		float inty = fy + mTh / 2.0f - mTh * 7.94f;
		float digitW = mTw * digitScale;
		float digitH = mTh * digitScale;

		// Readings of 100 or more draw shape 1 in a leading cell and force shape 0 into the tens
		// cell, so 100 shows as 1, 0, 0.
		if( mCpuLevelValue >= 100 ) {
			shape = listShape.get( 1 );
			shape.SetScale( digitW, digitH );
			shape.SetPos( ux, inty, fz );
			shape.SetAlpha( fa );
			scene.drawObject( shape );

			shape = listShape.get( 0 );
		} else if( mCpuLevelValue >= 10 ) {
			shape = listShape.get(safeOneNum(mCpuLevelValue / 10));
		} else {
			shape = listShape.get( 0 );
		}

		shape.SetScale( digitW, digitH );
		shape.SetPos( ux + mTw * 1.3f, inty, fz );
		shape.SetAlpha( fa );
		scene.drawObject( shape );

		shape = listShape.get( safeOneNum( mCpuLevelValue % 10 ) );
		shape.SetScale( digitW, digitH );
		shape.SetPos( ux + mTw * 2.6f, inty, fz );
		shape.SetAlpha( fa );
		scene.drawObject( shape );

		shape = listShape.get( 42 );
		shape.SetScale( digitW, digitH );
		shape.SetPos( ux + mTw * 3.9f, inty, fz );
		shape.SetAlpha( fa );
		scene.drawObject( shape );

		// RAM
		int ti;
		int idx;

		// Only the first eight entries are read; negative entries are skipped and leave an empty
		// cell.
		for( int i = 0; i < 8; i++ ) {
			idx = mTxIdxRAM[ i ];
			if( idx >= 0 && idx < listShape.size() ) {
			shape = listShape.get( mTxIdxRAM[ i ] + 12 );
				shape.SetScale( mTw * mTs, mTh * mTs );
				shape.SetPos( hx + i * mTw, inty, fz );
				shape.SetAlpha( fa );
				scene.drawObject( shape );
			}
		}

		// Uses the same three-cell scheme as the CPU figure, placed 14 to 17.6 mTw right of ux.
		if( mRAMLevelValue >= 100 ) {
			shape = listShape.get( 1 );
			shape.SetScale( digitW, digitH );
			shape.SetPos( ux + mTw * 14.0f, inty, fz );
			shape.SetAlpha( fa );
			scene.drawObject( shape );

			ti = 0;
		} else if( mRAMLevelValue >= 10 ) {
			ti = safeOneNum( mRAMLevelValue / 10 );
		} else {
			ti = 0;
		}

		shape = listShape.get( ti );
		shape.SetScale( digitW, digitH );
		shape.SetPos( ux + mTw * 15.2f, inty, fz );
		shape.SetAlpha( fa );
		scene.drawObject( shape );

		shape = listShape.get( safeOneNum( mRAMLevelValue % 10 ) );
		shape.SetScale( digitW, digitH );
		shape.SetPos( ux + mTw * 16.4f, inty, fz );
		shape.SetAlpha( fa );
		scene.drawObject( shape );

		shape = listShape.get( 42 );
		shape.SetScale( digitW, digitH );
		shape.SetPos( ux + mTw * 17.6f, inty, fz );
		shape.SetAlpha( fa );
		scene.drawObject( shape );
	}
}
