/*
 * Robolectric tests for running AsyncWorker tasks from activities, fragments and a splash screen.
 * Each test worker tags its result and callback with the thread it ran on, so
 * "done:background:main" shows that execute ran off the main looper and the callback ran on it.
 * Test subclasses replace the error hooks with recorders, so the tests can check which hook each
 * exception type reaches. The tests wait on MainLooper until running tasks drain or a flag is set,
 * and only then assert, because results arrive asynchronously.
 */
package lib.kaka.android.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.*;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import lib.kaka.android.MainLooper;
import lib.kaka.android.lang.RequestTimeoutException;
import lib.kaka.android.lang.SystemException;
import lib.kaka.android.rpc.RemoteServerException;
import lib.kaka.android.rpc.RpcException;
import lib.kaka.android.view.AppInitializationComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncWorkerTest {

	/**
	 * Test worker: throws the given exception when one is set, otherwise returns "done:" plus the
	 * thread of execute; the callback appends its own thread, for example "done:background"
	 * becomes "done:background:main".
	 */
	static class Worker implements AsyncWorker<String> {
		Exception error;
		List<String> results = new ArrayList<String>();

		Worker(Exception error) {
			this.error = error;
		}

		public String execute() throws Exception {
			if (error != null) {
				throw error;
			}
			return "done:" + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "background");
		}

		public void callback(String result) {
			results.add(result + ":" + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "background"));
		}
	}

	/**
	 * Each overridden hook records a tag; the RPC hook also records the description, so the test
	 * can check that the exception's text reaches it.
	 */
	public static class TestActivity extends KaKaDroidActivity {
		List<String> routed = new ArrayList<String>();

		protected void showRequestTimeoutTip() {
			routed.add("timeout");
		}

		protected void showNetworkUnavailableTip() {
			routed.add("network");
		}

		protected void handleRemoteServerException(RemoteServerException e) {
			routed.add("server");
		}

		protected void handleRpcException(RpcException e) {
			routed.add("rpc:" + e.getDescription());
		}

		protected void handleUnknownException(Exception e) {
			routed.add("unknown");
		}
	}

	public static class TestFragmentActivity extends KaKaDroidFragmentActivity {
		List<String> routed = new ArrayList<String>();

		/**
		 * The frame gets id 1 so the fragment test can add its fragment into this container with
		 * add(1, fragment).
		 */
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout content = new FrameLayout(this);
			content.setId(1);
			setContentView(content);
		}

		protected void handleRpcException(RpcException e) {
			routed.add("rpc");
		}
	}

	public static class TestFragment extends KaKaFragment {
		List<String> routed = new ArrayList<String>();

		protected void showRequestTimeoutTip() {
			routed.add("timeout");
		}

		protected void handleUnknownException(Exception e) {
			routed.add("unknown");
		}
	}

	@Test
	public void activityRunsWorkerInBackgroundWithProgressAndRoutesErrors() throws Exception {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		Worker worker = new Worker(null);
		// The single-argument form is expected to show a ProgressDialog at once and dismiss it
		// after the callback, as the following assertions check.
		activity.executeTask(worker);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(progress.isShowing());
		MainLooper.waitFor(() -> !worker.results.isEmpty());
		assertEquals("done:background:main", worker.results.get(0));
		assertFalse(progress.isShowing());
		assertTrue(activity.getRunningAsyncTasks().isEmpty());

		// Six failures but five expected tags: SystemException wrapping ConnectException maps to
		// the network tip, IllegalStateException to the unknown hook, and InterruptedException is
		// expected to reach no hook at all.
		Exception[] errors = { new RequestTimeoutException(new Exception()), new SystemException(new ConnectException()),
				new RemoteServerException(500), new RpcException("04", "券已过期"), new IllegalStateException(),
				new InterruptedException() };
		for (Exception e : errors) {
			activity.executeTask(new Worker(e), false);
		}
		MainLooper.waitFor(() -> activity.getRunningAsyncTasks().isEmpty());
		// A size of exactly 5 together with containsAll means each tag appears once and the
		// InterruptedException added nothing.
		assertEquals(5, activity.routed.size());
		assertTrue(activity.routed.containsAll(java.util.Arrays.asList("timeout", "network", "server", "rpc:券已过期", "unknown")));
	}

	@Test
	public void firstBackOnTheRootOnlyPromptsAndLetsTasksFinish() throws Exception {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		// The 200 ms delay keeps the task running while back is pressed.
		Worker worker = new Worker(null) {
			public String execute() throws Exception {
				Thread.sleep(200);
				return super.execute();
			}
		};
		activity.executeTask(worker, false);
		// Back is pressed while the task is still running; the test expects the activity not to
		// finish and the callback still to be delivered.
		activity.onBackPressed();
		MainLooper.waitFor(() -> activity.getRunningAsyncTasks().isEmpty());
		assertFalse(activity.isFinishing());
		assertEquals("[done:background:main]", worker.results.toString());
	}

	@Test
	public void fragmentAndFragmentActivityRouteWorkerResults() throws Exception {
		TestFragmentActivity activity = Robolectric.buildActivity(TestFragmentActivity.class).setup().get();
		TestFragment fragment = new TestFragment();
		// executePendingTransactions attaches the fragment right away, so it has a host before
		// executeTask is called on it.
		activity.getSupportFragmentManager().beginTransaction().add(1, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();

		Worker worker = new Worker(null);
		fragment.executeTask(worker);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		fragment.executeTask(new Worker(new RequestTimeoutException(new Exception())), false);
		fragment.executeTask(new Worker(new Exception("boom")), false);
		// The fragment overrides no RPC hook, and only this activity task fails with an
		// RpcException, so the activity list must be exactly "[rpc]" while the fragment records
		// its own timeout and unknown tags.
		activity.executeTask(new Worker(new RpcException("01", null)), false);
		MainLooper.waitFor(() -> fragment.getRunningAsyncTasks().isEmpty() && activity.getRunningAsyncTasks().isEmpty());
		assertEquals("done:background:main", worker.results.get(0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(fragment.routed.containsAll(java.util.Arrays.asList("timeout", "unknown")));
		assertEquals("[rpc]", activity.routed.toString());
	}

	/**
	 * Splash test subclass: each component appends its name to log, and completion appends
	 * "completed", giving the order of steps in one list.
	 */
	public static class Splash extends DefaultSplashActivity {
		List<String> log = new ArrayList<String>();

		/**
		 * Registers a new component and returns it, so the test can later read chainBroken and
		 * broken.
		 */
		Component add(String name, Boolean result) {
			Component c = new Component(this, name, result);
			addInitializationComponent(c);
			return c;
		}

		protected void initializationCompleted() {
			log.add("completed");
		}
	}

	/**
	 * Test component: a true or false result is returned from performInitialization, while null
	 * makes it throw SystemException; breakInitChain stores the exception it is given and logs
	 * "break:" plus the name.
	 */
	static class Component implements AppInitializationComponent {
		Splash splash;
		String name;
		Boolean result;
		Exception broken;
		boolean chainBroken;

		Component(Splash splash, String name, Boolean result) {
			this.splash = splash;
			this.name = name;
			this.result = result;
		}

		public String getDescription() {
			return name;
		}

		public boolean performInitialization() {
			splash.log.add(name);
			if (result == null) {
				throw new SystemException("init failed");
			}
			return result;
		}

		public void breakInitChain(Exception ex) {
			chainBroken = true;
			broken = ex;
			splash.log.add("break:" + name);
		}
	}

	@Test
	public void splashRunsComponentsInOrderAndStopsOnFailure() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		splash.add("db", true);
		splash.add("config", true);
		// Components run in the order they were added, and completion comes only after both return
		// true, which gives "[db, config, completed]".
		splash.initApplication();
		MainLooper.waitFor(() -> splash.log.contains("completed"));
		assertEquals("[db, config, completed]", splash.log.toString());

		Splash refused = Robolectric.buildActivity(Splash.class).setup().get();
		// "login" returns false, so the chain is expected to stop there: "never" does not run,
		// completion is not logged, and breakInitChain receives null rather than an exception.
		Component login = refused.add("login", false);
		refused.add("never", true);
		refused.initApplication();
		Splash failing = Robolectric.buildActivity(Splash.class).setup().get();
		// A thrown SystemException is expected to reach breakInitChain unwrapped, with the same
		// class and message.
		Component crash = failing.add("crash", null);
		failing.initApplication();
		// Both splashes initialise at the same time, so the test waits until both chains have
		// broken.
		MainLooper.waitFor(() -> login.chainBroken && crash.chainBroken);
		assertEquals("[login, break:login]", refused.log.toString());
		assertNull(login.broken);
		assertEquals("init failed", crash.broken.getMessage());
		assertSame(SystemException.class, crash.broken.getClass());
	}
}
