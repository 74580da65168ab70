/*
 * Opens the settings activity with a purchased extra and checks its header list, its sub-pages,
 * back navigation and the types in which values are stored. open builds the activity from an
 * intent carrying the flag and keeps the controller so a test can recreate it. page idles the main
 * looper so pending fragment transactions finish before it reads the fragment in R.id.settings.
 * assertPremium expects each key in PREMIUM_KEYS to be enabled and to have an icon exactly when
 * purchased is true.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Package-private so MainActivityTest checks the same list.
	 */
	static final String[] PREMIUM_KEYS = { "back_color_key", "back_brightness_key",
			"back_icon_display_key", "fore_color_key", "layout_showframe_key", "layout_zoom_key" };

	/**
	 * Replaced by every call to open, so recreate() always acts on the most recently opened
	 * activity.
	 */
	private ActivityController<MySettingsActivity> controller;

	private MySettingsActivity open(boolean purchased) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySettingsActivity.class)
				.putExtra("purchased", purchased);
		controller = Robolectric.buildActivity(MySettingsActivity.class, intent).setup();
		return controller.get();
	}

	private static PreferenceFragmentCompat page(MySettingsActivity activity) {
		// Fragment transactions commit on the main looper. Without this idle, the lookup could
		// return the previous page.
		shadowOf(Looper.getMainLooper()).idle();
		return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
	}

	private static void assertPremium(PreferenceFragmentCompat header, boolean purchased) {
		for (String key : PREMIUM_KEYS) {
			assertEquals(key, purchased, header.findPreference(key).isEnabled());
			assertEquals(key, purchased, header.findPreference(key).getIcon() != null);
		}
	}

	@Test
	public void headerListUnpaidAndPaidAfterRecreation() {
		MySettingsActivity activity = open(false);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView2).getVisibility());
		PreferenceFragmentCompat header = page(activity);
		assertTrue(header instanceof MySettingsActivity.HeaderFragment);
		assertPremium(header, false);
		// These settings are not premium-gated, so they stay enabled while unpaid.
		for (String key : new String[] { "battery_temp_unit_key", "anim_speed_key", "clock_key" }) {
			assertTrue(key, header.findPreference(key).isEnabled());
		}
		// Recreation restores the fragments from saved state, and the header must still be unpaid.
		controller.recreate();
		assertPremium(page(controller.get()), false);

		// A restored header list keeps the purchased flag that the activity was started with.
		open(true);
		controller.recreate();
		assertEquals(View.GONE, controller.get().findViewById(R.id.adView2).getVisibility());
		assertPremium(page(controller.get()), true);
	}

	@Test
	public void subPagesAndBack() {
		MySettingsActivity activity = open(true);
		// Opens the foreground colour page; page() waits for the transaction.
		page(activity).findPreference("fore_color_key").performClick();
		PreferenceFragmentCompat colors = page(activity);
		assertTrue(colors instanceof MySettingsActivity.ForeColorFragment);
		assertEquals(activity.getString(R.string.pref_fore_color), activity.getTitle().toString());

		SeekBarPreference green = colors.findPreference("fore_color_green_key");
		SeekBarPreference blue = colors.findPreference("fore_color_blue_key");
		// callChangeListener returns true when the listener accepts the value. Green 128 and blue
		// 0, with red at 255 as the expected colour shows, give 0xF0FF8000: alpha F0, red FF,
		// green 80, blue 00.
		assertTrue(green.callChangeListener(128));
		assertTrue(blue.callChangeListener(0));
		// Lets the preview update that the listeners queued run before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		View preview = colors.getListView().findViewById(R.id.textView_color);
		assertEquals(0xF0FF8000, ((ColorDrawable) preview.getBackground()).getColor());

		// The title survives recreation.
		controller.recreate();
		activity = controller.get();
		assertEquals(activity.getString(R.string.pref_fore_color), activity.getTitle().toString());

		// Back must return to the header page and restore the settings title.
		activity.getOnBackPressedDispatcher().onBackPressed();
		PreferenceFragmentCompat header = page(activity);
		assertTrue(header instanceof MySettingsActivity.HeaderFragment);
		assertEquals(activity.getString(R.string.title_activity_my_settings), activity.getTitle().toString());
		assertPremium(header, true);

		header.findPreference("clock_key").performClick();
		assertTrue(page(activity) instanceof MySettingsActivity.ClockFragment);
		assertEquals(activity.getString(R.string.pref_clock), activity.getTitle().toString());
		// The action bar's home item must have the same effect as back.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(page(activity) instanceof MySettingsActivity.HeaderFragment);
		assertEquals(activity.getString(R.string.title_activity_my_settings), activity.getTitle().toString());
	}

	@Test
	public void changedSettingsAreStoredWithTheTypesTheRendererReads() {
		MySettingsActivity activity = open(true);
		PreferenceFragmentCompat header = page(activity);
		((ListPreference) header.findPreference("back_color_key")).setValue("8");
		((SeekBarPreference) header.findPreference("layout_zoom_key")).setValue(5);
		((SwitchPreferenceCompat) header.findPreference("battery_temp_unit_key")).setChecked(true);
		((MultiSelectListPreference) header.findPreference("layout_showframe_key"))
				.setValues(new HashSet<>(Arrays.asList("0", "5")));
		// Opens the clock page to reach the date format setting.
		header.findPreference("clock_key").performClick();
		((ListPreference) page(activity).findPreference("clock_date_format_key")).setValue("3");

		// Each type is checked: a string for lists, an int for seek bars, a boolean for switches
		// and a string set for multi-select lists.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals("8", prefs.getString("back_color_key", "0"));
		assertEquals(5, prefs.getInt("layout_zoom_key", 0));
		assertTrue(prefs.getBoolean("battery_temp_unit_key", false));
		assertEquals(new HashSet<>(Arrays.asList("0", "5")), prefs.getStringSet("layout_showframe_key", null));
		assertEquals("3", prefs.getString("clock_date_format_key", "0"));
		// Settings never touched keep the renderer's defaults.
		assertEquals(20, prefs.getInt("back_brightness_key", 20));
		assertEquals("1", prefs.getString("anim_speed_key", "1"));
	}
}
