/*
 * Robolectric tests that drive the static logging facade through a console logger and a file
 * writer, then read back captured standard output and the log file to check what each sink
 * received. Excluded tags and the disabled flag are checked as filters on both sinks. The facade's
 * settings are static and shared by every test in the JVM, so tearDown puts back the Android
 * logger, no writer, no excluded tags and logging enabled. The second test runs under an
 * application subclass and expects the launch alone to have set up a file log in the helper's log
 * folder.
 */
package lib.kaka.android.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.*;
import java.net.UnknownHostException;

import lib.kaka.android.lang.KaKaApplicationHelper;
import lib.kaka.android.mvc.KaKaApplication;

import org.apache.commons.io.FileUtils;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUtilsTest {

	/**
	 * Application subclass for the second test; the helper is static so the test body can reach
	 * the same helper the application uses without holding the application instance.
	 */
	public static class App extends KaKaApplication {
		static KaKaApplicationHelper helper = new KaKaApplicationHelper();

		protected KaKaApplicationHelper getApplicationHelper() {
			return helper;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		// Each setting is restored; without this, later tests would inherit the console logger,
		// the temporary-folder writer, the "Noise" exclusion or disabled logging.
		LogUtils.setLogger(new AndroidLogger());
		LogUtils.setLogWriter(null);
		LogUtils.setExcludedTags(null);
		LogUtils.setLogEnabled(true);
	}

	@Test
	public void writesToConsoleAndFileExceptExcludedOrDisabled() throws Exception {
		// Standard output is swapped so ConsoleLogger output can be captured, and the finally
		// block restores it even when a logging call throws.
		PrintStream stdout = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// Autoflush and UTF-8 here match the UTF-8 decoding below, so the Chinese message compares
		// equal.
		System.setOut(new PrintStream(console, true, "UTF-8"));
		try {
			LogUtils.setLogger(new ConsoleLogger());
			LogUtils.setLogWriter(new FileLogWriter(tmp.getRoot(), "t.log"));
			LogUtils.d("Shop", "你好");
			LogUtils.e("Shop", "bad", new IllegalStateException("broken state"));
			// The cause chain holds an UnknownHostException, yet the file assertion expects a W
			// entry with no mention of that class.
			LogUtils.w("Shop", "offline", new RuntimeException(new UnknownHostException("h")));
			LogUtils.addExcludedTag("Noise");
			LogUtils.i("Noise", "hidden");
			// Disabling comes last so the earlier entries are already written; only the verbose
			// entry after it must reach neither sink.
			LogUtils.setLogEnabled(false);
			LogUtils.v("Shop", "disabled");
		} finally {
			System.setOut(stdout);
		}
		String out = console.toString("UTF-8");
		assertTrue(out, out.contains("[DEBUG] Shop -- 你好") && out.contains("[ERROR] Shop -- bad"));
		assertFalse(out, out.contains("hidden") || out.contains("disabled"));

		String file = FileUtils.readFileToString(new File(tmp.getRoot(), "t.log"), "UTF-8");
		assertTrue(file, file.contains("Level: D") && file.contains("Message: 你好"));
		assertTrue(file, file.contains("Level: E") && file.contains("IllegalStateException: broken state"));
		assertTrue(file, file.contains("Level: W") && !file.contains("UnknownHostException"));
		assertFalse(file, file.contains("hidden") || file.contains("disabled"));
	}

	@Test
	@Config(application = App.class)
	public void applicationSetsUpTheFileLogInItsLogFolder() throws Exception {
		// No writer is set here, so the entry lands in app.log only if the application launch
		// configured it.
		LogUtils.i("Start", "application started");
		File log = new File(App.helper.getLogDir(), "app.log");
		assertTrue(FileUtils.readFileToString(log, "UTF-8").contains("Message: application started"));
	}
}
