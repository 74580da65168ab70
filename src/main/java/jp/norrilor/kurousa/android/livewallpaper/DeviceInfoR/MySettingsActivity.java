/*
 * Shows a settings screen whose root list is HeaderFragment, with an ad banner that loads unless
 * the launching intent carries purchased=true. When purchased, the banner is hidden and
 * HeaderFragment enables six extra preferences. A preference that names a fragment is opened by
 * onPreferenceStartFragment, which swaps that fragment into the settings container, pushes it on
 * the back stack and takes the preference's title. The title survives recreation through the saved
 * state and resets when the back stack empties. Both the up arrow and back pop one level.
 * ForeColorFragment keeps red, green and blue seek bar values in fields and repaints a color
 * preview on every change.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MySettingsActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Always looked up in onCreate, then either loaded or set GONE.
     */
    private AdView mAdView = null;
	/**
	 * Comes from the "purchased" intent extra and defaults to false when the extra is absent, so
	 * ads show and the extra preferences keep their XML state.
	 */
	private boolean	mbPurchased = false;
    /**
     * Bundle key for the current title, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String TITLE_TAG = "settingsActivityTitle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

		Intent intent = getIntent();
		mbPurchased = intent.getBooleanExtra("purchased", false);

		// The layout must contain adView2, because both branches below use it.
		mAdView = (AdView) findViewById(R.id.adView2);
		if (!mbPurchased) {
			// Initialize the Mobile Ads SDK.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
				}
			});

			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad in the background.
			mAdView.loadAd(adRequest);
		} else {
			mAdView.setVisibility(View.GONE);
		}

        // The root fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing fragments and the saved title is reapplied instead.
        if (savedInstanceState == null) {
        	// call preferences=header_preferences.xml
            HeaderFragment hf = new HeaderFragment();
            // The flag must be set before commit, because onCreatePreferences reads it when the
            // fragment builds its list.
            hf.setPurchased(mbPurchased);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, hf)
                    .commit();
        } else {
            setTitle(savedInstanceState.getCharSequence(TITLE_TAG));
        }
        // Backing out to the root list replaces the title set by onPreferenceStartFragment with
        // the activity title.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                            setTitle(R.string.title_activity_my_settings);
                        }
                    }
                });
        // The theme must supply an action bar, since the result is used directly to show the up
        // arrow handled in onOptionsItemSelected.
        ActionBar act = getSupportActionBar();
        act.setDisplayHomeAsUpEnabled(true);
    }

	// **********************************************************
	// 「戻る」ボタンが押されたときに呼ばれる
	// **********************************************************
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow acts like back: it pops one child screen, or finishes the activity at the
        // root.
        if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
        }
		return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the title lets a child screen keep its heading after rotation.
        outState.putCharSequence(TITLE_TAG, getTitle());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns true when a child screen was popped, and otherwise falls through to the default
        // up navigation.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        }
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // Instantiate the new Fragment
        final Bundle args = pref.getExtras();
        // The preference's fragment attribute holds a class name, and the factory creates an
        // instance of that class with the activity's class loader.
        final Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                getClassLoader(),
                pref.getFragment());
        fragment.setArguments(args);
        fragment.setTargetFragment(caller, 0);
        // Replace the existing Fragment with the new Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings, fragment)
                .addToBackStack(null)
                .commit();
        // The title follows the chosen preference until the back stack listener resets it at the
        // root.
        setTitle(pref.getTitle());
        return true;
    }

	public static class HeaderFragment extends PreferenceFragmentCompat {
		/**
		 * Set through setPurchased on a fresh start; a fragment restored after recreation reads it
		 * again from the activity's "purchased" intent extra in onCreatePreferences.
		 */
		private boolean mPurchased = false;

		public void setPurchased(boolean purchased) {
			mPurchased = purchased;
		}

		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			setPreferencesFromResource(R.xml.header_preferences, rootKey);
			mPurchased = mPurchased || requireActivity().getIntent().getBooleanExtra("purchased", false);
			// When not purchased nothing here runs, so these entries keep the enabled state from
			// the XML. Each lookup is null-checked, so a key missing from the XML is skipped.
			if (mPurchased) {
				Preference pref = findPreference("back_color_key");
				if (pref != null) {
					pref.setEnabled(mPurchased);
					if (mPurchased == true) {
						pref.setIcon(R.color.colorPrimary);
					}
				}
				pref = findPreference("back_brightness_key");
				if (pref != null) {
					pref.setEnabled(mPurchased);
					if (mPurchased == true) {
						pref.setIcon(R.color.colorPrimary);
					}
				}
				pref = findPreference("back_icon_display_key");
				if (pref != null) {
					pref.setEnabled(mPurchased);
					if (mPurchased == true) {
						pref.setIcon(R.color.colorPrimary);
					}
				}
				pref = findPreference("fore_color_key");
				if (pref != null) {
					pref.setEnabled(mPurchased);
					if (mPurchased == true) {
						pref.setIcon(R.color.colorPrimary);
					}
				}
				pref = findPreference("layout_showframe_key");
				if (pref != null) {
					pref.setEnabled(mPurchased);
					if (mPurchased == true) {
						pref.setIcon(R.color.colorPrimary);
					}
				}
				pref = findPreference("layout_zoom_key");
				if (pref != null) {
					pref.setEnabled(mPurchased);
					if (mPurchased == true) {
						pref.setIcon(R.color.colorPrimary);
					}
				}
			}
		}
	}

    /**
     * Foreground color page: three seek bars feed the channel fields, and updateColor combines
     * them into the preview color.
     */
    public static class ForeColorFragment extends PreferenceFragmentCompat {
		/**
		 * These start at 255 but are overwritten from the stored seek bar values before the first
		 * preview.
		 */
		private int mColorR = 255, mColorG = 255, mColorB = 255;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.forecolor_preferences, rootKey);
			SeekBarPreference pref = findPreference("fore_color_red_key");
			pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// newValue is turned into a string and parsed back to an int. Returning true
					// lets the seek bar store the new value.
					mColorR = Integer.valueOf(String.valueOf(newValue));
					updateColor();
					return true;
				}
			});
			pref = findPreference("fore_color_green_key");
			pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					mColorG = Integer.valueOf(String.valueOf(newValue));
					updateColor();
					return true;
				}
			});
			pref = findPreference("fore_color_blue_key");
			pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					mColorB = Integer.valueOf(String.valueOf(newValue));
					updateColor();
					return true;
				}
			});
			// The channels are seeded from the stored seek bar values, so the preview is right
			// before any slider moves.
			SeekBarPreference barR = findPreference("fore_color_red_key");
			mColorR = barR.getValue();
			SeekBarPreference barG = findPreference("fore_color_green_key");
			mColorG = barG.getValue();
			SeekBarPreference barB = findPreference("fore_color_blue_key");
			mColorB = barB.getValue();
			updateColor();
        }

        private void updateColor() {
			// カスタムpreferenceからの呼び戻し([fore_color]で選択)
			MyColorPreference pref = findPreference("fore_color_text_key");
			// Alpha is fixed at 240; for example, sliders at 255, 128 and 0 give 0xF0FF8000.
			int	bg = Color.argb(240,mColorR,mColorG,mColorB);
			pref.forceSetColor(bg);
		}
    }

    /**
     * Clock page, which only inflates clock_preferences.
     */
    public static class ClockFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.clock_preferences, rootKey);
        }
    }
}
