/*
 * Writes a username, a tip flag and two binding flags through one KaKaApplicationPreference, then
 * reads them through a new instance on the same application, showing the values outlive the
 * writing instance. It also checks three further points. A password never saved reads back as an
 * empty string. Unbinding clears a flag set just before. AndroidUtils.getUUID returns the same
 * value on repeated calls.
 */
package lib.kaka.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import lib.kaka.android.utils.AndroidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KaKaApplicationPreferenceTest {

	@Test
	public void applicationPreferenceKeepsLoginTipsAndBindings() {
		Application app = RuntimeEnvironment.getApplication();
		KaKaApplicationPreference prefs = new KaKaApplicationPreference(app);
		prefs.saveUsername("shop01");
		prefs.flagTipPlayed("scan");
		prefs.flagBoundSinaWeibo();
		prefs.flagBoundQZone();
		prefs.unboundQZone();

		KaKaApplicationPreference reread = new KaKaApplicationPreference(app);
		assertEquals("shop01", reread.getSavedUsername());
		assertEquals("", reread.getSavedPassword());
		assertTrue(reread.hasTipPlayed("scan"));
		assertFalse(reread.hasTipPlayed("verify"));
		assertTrue(reread.isSinaWeiboBound());
		assertFalse(reread.isQZoneBound());
		assertEquals(AndroidUtils.getUUID(app), AndroidUtils.getUUID(app));
	}
}
