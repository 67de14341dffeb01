/*
 * Checks under Robolectric how the app launcher falls back to a download dialog, how installed
 * packages are detected, how resource identifiers are looked up by name against a test R class,
 * and how JSON nodes are validated. The ShadowAlertDialog record is shared between the launcher's
 * two cases, so it is reset between them.
 */
package lib.kaka.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

	@Test
	public void openApplicationOffersTheDownloadWhenNotInstalled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ApplicationUtils.openApplication(activity, "com.example.absent", "http://dl.example/app.apk", "请先安装客户端");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains the main looper so that work posted by the click has run before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://dl.example/app.apk", view.getDataString());

		// Clears the recorded dialog so the null check sees only this call; with a null download
		// URL no dialog is expected.
		ShadowAlertDialog.reset();
		ApplicationUtils.openApplication(activity, "com.example.absent", null, "");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(AndroidUtils.isApplicationInstalled(activity, "com.example.absent"));
		assertTrue(AndroidUtils.isApplicationInstalled(activity, activity.getPackageName()));
	}

	@Test
	public void resourceAndJsonLookups() throws Exception {
		// Overrides the package name so that lookups by name resolve against the R class in this
		// test package.
		ContextWrapper context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			public String getPackageName() {
				return "lib.kaka.android.utils";
			}
		};
		assertEquals(R.string.app_name, AndroidResourcesUtils.getStringIdentifier(context, "app_name"));
		// A name that exists only as a string resource gives 0 when it is looked up as a layout.
		assertEquals(0, AndroidResourcesUtils.getLayoutIdentifier(context, "app_name"));
		assertArrayEquals(R.styleable.Color, AndroidResourcesUtils.getResourceDeclareStyleableIntArray(context, "Color"));
		assertEquals(R.string.app_name, lib.kaka.android.lang.AndroidResourcesUtils.getResourceIdentifier(context,
				"app_name", "string"));
		assertEquals("lib/kaka/android/utils/a.txt", ResourceUtils.getResourceUri(UtilsTest.class, "a.txt"));

		// Key d holds zero and still counts as valid; an empty string, JSON null and a missing key
		// do not.
		JSONObject json = new JSONObject("{\"a\":\"x\",\"b\":\"\",\"c\":null,\"d\":0}");
		assertTrue(JsonUtils.validateNode(json, "a") && JsonUtils.validateNode(json, "d"));
		assertFalse(JsonUtils.validateNode(json, "b") || JsonUtils.validateNode(json, "c") || JsonUtils.validateNode(json, "e"));
		// The literal text NULL also counts as empty.
		assertFalse(JsonUtils.isNotEmpty("NULL"));
	}
}
