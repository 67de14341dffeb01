package lib.kaka.android.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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

	static class Worker implements AsyncWorker<String> {
		final Exception error;
		final List<String> results = new ArrayList<String>();

		Worker(Exception error) {
			this.error = error;
		}

		@Override
		public String execute() throws Exception {
			if (error != null) {
				throw error;
			}
			return "done:" + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "background");
		}

		@Override
		public void callback(String result) {
			results.add(result + ":" + (Looper.myLooper() == Looper.getMainLooper() ? "main" : "background"));
		}
	}

	public static class TestActivity extends KaKaDroidActivity {
		final List<String> routed = new ArrayList<String>();

		@Override
		protected void showRequestTimeoutTip() {
			routed.add("timeout");
		}

		@Override
		protected void showNetworkUnavailableTip() {
			routed.add("network");
		}

		@Override
		protected void handleRemoteServerException(RemoteServerException e) {
			routed.add("server");
		}

		@Override
		protected void handleRpcException(RpcException e) {
			routed.add("rpc:" + e.getDescription());
		}

		@Override
		protected void handleUnknownException(Exception e) {
			routed.add("unknown");
		}
	}

	public static class TestFragmentActivity extends KaKaDroidFragmentActivity {
		final List<String> routed = new ArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout content = new FrameLayout(this);
			content.setId(1);
			setContentView(content);
		}

		@Override
		protected void handleRpcException(RpcException e) {
			routed.add("rpc");
		}
	}

	public static class TestFragment extends KaKaFragment {
		final List<String> routed = new ArrayList<String>();

		@Override
		protected void showRequestTimeoutTip() {
			routed.add("timeout");
		}

		@Override
		protected void handleUnknownException(Exception e) {
			routed.add("unknown");
		}
	}

	@Test
	public void activityRunsWorkerInBackgroundWithProgressAndRoutesErrors() throws Exception {
		final TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		final Worker worker = new Worker(null);
		activity.executeTask(worker);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(progress.isShowing());
		MainLooper.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !worker.results.isEmpty();
			}
		});
		assertEquals("done:background:main", worker.results.get(0));
		assertFalse(progress.isShowing());
		assertTrue(activity.getRunningAsyncTasks().isEmpty());

		Exception[] errors = { new RequestTimeoutException(new Exception()), new SystemException(new ConnectException()),
				new RemoteServerException(500), new RpcException("04", "券已过期"), new IllegalStateException(),
				new InterruptedException() };
		for (Exception e : errors) {
			activity.executeTask(new Worker(e), false);
		}
		MainLooper.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getRunningAsyncTasks().isEmpty();
			}
		});
		assertEquals(5, activity.routed.size());
		assertTrue(activity.routed.containsAll(java.util.Arrays.asList("timeout", "network", "server", "rpc:券已过期", "unknown")));
	}

	@Test
	public void fragmentAndFragmentActivityRouteWorkerResults() throws Exception {
		final TestFragmentActivity activity = Robolectric.buildActivity(TestFragmentActivity.class).setup().get();
		final TestFragment fragment = new TestFragment();
		activity.getSupportFragmentManager().beginTransaction().add(1, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();

		final Worker worker = new Worker(null);
		fragment.executeTask(worker);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		fragment.executeTask(new Worker(new RequestTimeoutException(new Exception())), false);
		fragment.executeTask(new Worker(new Exception("boom")), false);
		activity.executeTask(new Worker(new RpcException("01", null)), false);
		MainLooper.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return fragment.getRunningAsyncTasks().isEmpty() && activity.getRunningAsyncTasks().isEmpty();
			}
		});
		assertEquals("done:background:main", worker.results.get(0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(fragment.routed.containsAll(java.util.Arrays.asList("timeout", "unknown")));
		assertEquals("[rpc]", activity.routed.toString());
	}

	@Test
	public void cancelledTaskReportsInterruption() throws Exception {
		final List<Exception> reported = new ArrayList<Exception>();
		SafeAsyncTask<String> task = new SafeAsyncTask<String>() {
			@Override
			public String call() throws Exception {
				Thread.sleep(10000);
				return "late";
			}

			@Override
			protected void onException(Exception e) {
				reported.add(e);
			}
		};
		task.execute();
		task.cancel(true);
		MainLooper.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !reported.isEmpty();
			}
		});
		assertTrue(reported.get(0) instanceof InterruptedException);
	}

	public static class Splash extends DefaultSplashActivity {
		final List<String> log = new ArrayList<String>();

		Component add(String name, Boolean result) {
			Component c = new Component(this, name, result);
			addInitializationComponent(c);
			return c;
		}

		@Override
		protected void initializationCompleted() {
			log.add("completed");
		}
	}

	static class Component implements AppInitializationComponent {
		final Splash splash;
		final String name;
		final Boolean result;
		Exception broken;
		boolean chainBroken;

		Component(Splash splash, String name, Boolean result) {
			this.splash = splash;
			this.name = name;
			this.result = result;
		}

		@Override
		public String getDescription() {
			return name;
		}

		@Override
		public boolean performInitialization() {
			splash.log.add(name);
			if (result == null) {
				throw new SystemException("init failed");
			}
			return result;
		}

		@Override
		public void breakInitChain(Exception ex) {
			chainBroken = true;
			broken = ex;
			splash.log.add("break:" + name);
		}
	}

	@Test
	public void splashRunsComponentsInOrderAndStopsOnFailure() throws Exception {
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		splash.add("db", true);
		splash.add("config", true);
		splash.initApplication();
		MainLooper.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return splash.log.contains("completed");
			}
		});
		assertEquals("[db, config, completed]", splash.log.toString());

		final Splash refused = Robolectric.buildActivity(Splash.class).setup().get();
		final Component login = refused.add("login", false);
		refused.add("never", true);
		refused.initApplication();
		final Splash failing = Robolectric.buildActivity(Splash.class).setup().get();
		final Component crash = failing.add("crash", null);
		failing.initApplication();
		MainLooper.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.chainBroken && crash.chainBroken;
			}
		});
		assertEquals("[login, break:login]", refused.log.toString());
		assertNull(login.broken);
		assertEquals("init failed", crash.broken.getMessage());
		assertSame(SystemException.class, crash.broken.getClass());
	}
}
