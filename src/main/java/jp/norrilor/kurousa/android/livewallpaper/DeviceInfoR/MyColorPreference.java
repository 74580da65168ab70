/*
 * Shows a preference row whose widget layout holds a colour swatch. forceSetColor stores the
 * colour and calls notifyChanged so the row is rebound, and onBindViewHolder then paints the
 * swatch TextView's background with the stored colour.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class MyColorPreference extends Preference {
	private TextView mView = null;

    public MyColorPreference(Context context) { super(context); setWidgetLayoutResource(R.layout.color_pref); }
	public MyColorPreference(Context ctx, AttributeSet attrs){
		super(ctx,attrs);
		setWidgetLayoutResource(R.layout.color_pref);
	}
    public MyColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		setWidgetLayoutResource(R.layout.color_pref);
    }
	/**
	 * As an ARGB int, -1 has all bits set, which is opaque white, so the swatch is white until
	 * forceSetColor is called.
	 */
	private int mColor = -1;

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		mView = (TextView)holder.findViewById(R.id.textView_color);
		// The background is set only when the layout contains the swatch view.
		if (mView!=null)mView.setBackgroundColor(mColor);
	}

	public void forceSetColor(int color){
		mColor = color;
		notifyChanged();
	}

}
