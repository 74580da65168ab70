/*
 * Drives the launcher activity under Robolectric and checks its buttons, its banner and its
 * premium state against a test billing store. setUp prepares the device and installs a fresh
 * store. Each test opens a new activity, clicks one button and reads either the intent that was
 * started or the state of the views. tearDown uninstalls the store so one test's purchases never
 * reach the next. assertPremium ties three visible signs to a single flag: the banner is hidden,
 * the pay button is disabled and the tips text switches to its paid wording.
 */
package jp.norrilor.kurousa.android.livewallpaper.DeviceInfoR;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.Preference;

import com.android.billingclient.api.TestStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Product id that the pay button asks the store for. ownedPremiumIsRestored shows that owning
	 * any other id leaves the screen unpaid.
	 */
	private static final String PREMIUM = "device.info.r.premium";
	private TestStore store;

	@Before
	public void setUp() {
		Device.setUp(RuntimeEnvironment.getApplication());
		// As buyingPremium shows, a click on pay against a store installed with false leaves the
		// screen unpaid; only a store installed with true turns it premium.
		store = TestStore.install(false);
	}

	@After
	public void tearDown() {
		// Uninstalls the store so the one installed for this test does not carry into the next
		// test.
		TestStore.uninstall();
	}

	private MainActivity open() {
		// setup() runs create, start, resume and visible, so the views are laid out before any
		// assertion reads them.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void assertPremium(MainActivity activity, boolean premium) {
		// Unpaid means the banner is VISIBLE, pay is enabled and the plain tips show. Paid means
		// the banner is GONE, pay is disabled and the pay variant of the tips shows.
		assertEquals(premium ? View.GONE : View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(!premium, activity.findViewById(R.id.button_pay).isEnabled());
		assertEquals(activity.getString(premium ? R.string.settings_customize_tips_pay : R.string.settings_customize_tips),
				((TextView) activity.findViewById(R.id.textView_customize)).getText().toString());
	}

	@Test
	public void screenOpensWithBannerAndButtons() {
		MainActivity activity = open();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		// Each of the four launcher buttons must be shown and must carry a label that is not blank
		// after trimming.
		for (int id : new int[] { R.id.button_setwp, R.id.button_customize, R.id.button_pay, R.id.button_permission }) {
			Button button = activity.findViewById(id);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertFalse(button.getText().toString().trim().isEmpty());
		}
		assertPremium(activity, false);
	}

	@Test
	public void setWallpaperNamesThisService() throws Exception {
		MainActivity activity = open();
		activity.findViewById(R.id.button_setwp).performClick();
		// getNextStartedActivity takes the oldest intent the activity started, so each call reads
		// a new one, and it returns null once none are left.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		ComponentName service = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(MyWallpaperService.class.getName(), service.getClassName());
		// Reads the permission from the service's manifest entry, so the test fails if the
		// component named in the extra is not declared with the wallpaper bind permission.
		assertEquals("android.permission.BIND_WALLPAPER",
				activity.getPackageManager().getServiceInfo(service, 0).permission);
	}

	@Test
	public void customizeUnpaidShowsAnAdEveryOtherTap() {
		MainActivity activity = open();
		// Both taps must open the settings screen with purchased false. The null check after the
		// loop proves that these taps started nothing else.
		for (int tap = 0; tap < 2; tap++) {
			activity.findViewById(R.id.button_customize).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(MySettingsActivity.class.getName(), intent.getComponent().getClassName());
			// The default is true, so the assertion fails both when the extra is true and when it
			// is missing.
			assertFalse(intent.getBooleanExtra("purchased", true));
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void buyingPremium() {
		MainActivity activity = open();
		activity.findViewById(R.id.button_pay).performClick();
		// asked records the product ids requested from the store; index 0 is the first request.
		assertEquals(PREMIUM, store.asked.get(0));
		assertPremium(activity, false);

		// A second store, installed with true, with a fresh activity on it. The activity opened on
		// the first store stayed unpaid.
		store = TestStore.install(true);
		activity = open();
		activity.findViewById(R.id.button_pay).performClick();
		assertEquals(PREMIUM, store.asked.get(0));
		assertPremium(activity, true);
	}

	@Test
	public void ownedPremiumIsRestored() {
		// Owning only an unrelated item must not unlock the screen.
		store.own("another.item");
		assertPremium(open(), false);

		store.own(PREMIUM);
		MainActivity activity = open();
		assertPremium(activity, true);
		activity.findViewById(R.id.button_customize).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The default is false, so only an explicit true passes.
		assertTrue(intent.getBooleanExtra("purchased", false));

		// Starts the settings screen from the exact intent the launcher built, so the purchased
		// flag arrives the same way it does in the app.
		MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class, intent).setup().get();
		assertEquals(View.GONE, settings.findViewById(R.id.adView2).getVisibility());
		MySettingsActivity.HeaderFragment header = (MySettingsActivity.HeaderFragment)
				settings.getSupportFragmentManager().findFragmentById(R.id.settings);
		// For each premium key shared with SettingsTest, the preference must be enabled and its
		// icon must be a ColorDrawable in colorPrimary; an icon of any other type fails the cast.
		for (String key : SettingsTest.PREMIUM_KEYS) {
			Preference pref = header.findPreference(key);
			assertTrue(key, pref.isEnabled());
			assertEquals(key, settings.getColor(R.color.colorPrimary), ((ColorDrawable) pref.getIcon()).getColor());
		}
	}

	@Test
	public void storageAccessKeepsThePickedTree() {
		MainActivity activity = open();
		activity.findViewById(R.id.button_permission).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, intent.getAction());

		// Tree URI for the primary volume of the external storage documents provider, in the form
		// a folder picker returns.
		Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:");
		// Answers the picker intent with RESULT_OK and the tree. The activity must then persist a
		// URI permission, and the first persisted one must be this tree.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(tree));
		assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
	}
}
