/*
 * Checks that the privacy screen's checkbox both stores the analytics consent preference and
 * decides whether Utils.avviaAnonymusAnalitics sends a hit, with hits counted as log entries under
 * the Analytics tag. The steps run in one fixed order: the default checked box lets a hit through,
 * a click stores "no" and blocks hits, and a freshly built screen shows the refusal unchecked
 * until a second click stores "ok" and lets hits through again.
 */
package com.talvovik.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.talvovik.Device;
import com.talvovik.imageslider.helper.Utils;
import com.talvovik.ps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

	/**
	 * The log keeps growing for the whole test, so later checks compare against a count taken just
	 * before each call rather than an absolute number.
	 */
	private static int hits() {
		return ShadowLog.getLogsForTag("Analytics").size();
	}

	@Test
	public void consentStoredAndAnalyticsSentOnlyWithIt() {
		Device.start();
		Privacy activity = Robolectric.buildActivity(Privacy.class).setup().get();
		CheckBox box = (CheckBox) activity.findViewById(R.id.configurazione_fast_start);
		Utils utils = new Utils(activity);
		assertTrue(box.isChecked());
		utils.avviaAnonymusAnalitics("page_default", activity);
		assertEquals(1, hits());
		assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("page_default"));

		box.performClick();
		assertEquals("no", Device.pref("consenso_analitics"));
		int before = hits();
		utils.avviaAnonymusAnalitics("page_refused", activity);
		assertEquals(before, hits());

		// A new activity is built so the unchecked box proves the saved preference is read back,
		// not just the old view's state.
		activity = Robolectric.buildActivity(Privacy.class).setup().get();
		box = (CheckBox) activity.findViewById(R.id.configurazione_fast_start);
		assertFalse(box.isChecked());
		box.performClick();
		assertEquals("ok", Device.pref("consenso_analitics"));
		before = hits();
		utils.avviaAnonymusAnalitics("page_agreed", activity);
		assertEquals(before + 1, hits());
	}
}
