/*
 * A splash Activity that runs its registered AppInitializationComponents one after another, each
 * in a background SafeAsyncTask. initApplication starts the component at currentInitCompIndex.
 * When a worker reports true, performNextInitialization advances the index and starts the next
 * component. When all have run, it calls initializationCompleted. A false result or an exception
 * calls the component's breakInitChain and stops the chain there. Subclasses add components before
 * calling initApplication and can override the three empty hooks to update the UI.
 */
package lib.kaka.android.mvc;

import android.app.Activity;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import lib.kaka.android.log.LogUtils;
import lib.kaka.android.view.AppInitializationComponent;

public class DefaultSplashActivity extends Activity {
	private static final String TAG = DefaultSplashActivity.class.getName();

	/**
	 * Component to be initialized.
	 */
	private List<AppInitializationComponent> initComponents = new ArrayList<AppInitializationComponent>();

	/**
	 * Current initialized component
	 */
	private int currentInitCompIndex = 0;

	/**
	 * Add component to the initialization chain
	 * 
	 * @param comp
	 */
	protected void addInitializationComponent(AppInitializationComponent comp) {
		// Components run in the order they were added.
		initComponents.add(comp);
	}

	/**
	 * Initializing project.
	 */
	protected void initApplication() {
		// With no components nothing runs, and initializationCompleted is not called either.
		if (initComponents.size() > 0) {
			initComponent(initComponents.get(currentInitCompIndex));
		}
	}

	/**
	 * Callback while component is initializing
	 * 
	 * @param comp
	 */
	protected void initializingComponent(AppInitializationComponent comp) {

	}

	/**
	 * When a comp has been initialized successful.
	 */
	protected void initializationComponentDone(AppInitializationComponent comp) {

	}

	/**
	 * When the splash screen has been completed successful.
	 */
	protected void initializationCompleted() {

	}

	/**
	 * Initialize single component
	 * 
	 * @param initComp
	 */
	private void initComponent(AppInitializationComponent initComp) {
		// The hook runs before the background work starts.
		initializingComponent(initComp);
		// The SafeAsyncTask's onSuccess or onException decides whether the chain continues.
		new InitializationWorker(initComp).execute();
	}

	/**
	 * Execute next init.
	 */
	protected void performNextInitialization() {
		// For example, with three components, after #0 succeeds the index becomes 1 and #1 starts.
		// After #2 it becomes 3, which equals the size, so initializationCompleted is called.
		currentInitCompIndex++;
		if (currentInitCompIndex < initComponents.size()) {
			LogUtils.d(TAG, "Init the next component #" + currentInitCompIndex);
			initComponent(initComponents.get(currentInitCompIndex));
		} else {
			initializationCompleted();
			LogUtils.d(TAG, "All components have been initialized.");
		}
	}

	/**
	 * Checks only the exception and its direct cause; deeper causes are not examined.
	 */
	protected boolean isNetworkException(Exception e) {
		return e instanceof ConnectException
				|| e.getCause() instanceof ConnectException
				|| e instanceof UnknownHostException
				|| e.getCause() instanceof UnknownHostException;
	}

	/**
	 * Initialize component
	 * 
	 */
	private class InitializationWorker extends SafeAsyncTask<Boolean> {

		private AppInitializationComponent initComp;

		public InitializationWorker(AppInitializationComponent initComp) {
			this.initComp = initComp;
		}

		@Override
		public Boolean call() throws Exception {
			// A false result stops the chain without an exception.
			return initComp.performInitialization();
		}

		@Override
		protected void onSuccess(Boolean t) throws Exception {
			LogUtils.d(TAG, "Current component #" + currentInitCompIndex
					+ " has been initialiezd.");
			// The done hook fires even when the component returned false.
			initializationComponentDone(initComp);

			// On false the later components are never started and initializationCompleted is not
			// called.
			if (!t) {
				// Break the chain.
				initComp.breakInitChain(null);
			} else {
				performNextInitialization();
			}
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			// Passes the failure to the component, and the chain stops here.
			initComp.breakInitChain(e);
		}
	}

	/**
	 * Component initialization tasks.
	 */
	private class ComponentInitTask extends SafeAsyncTask<Boolean> {

		private AppInitializationComponent initComp;

		public ComponentInitTask(AppInitializationComponent initComp) {
			this.initComp = initComp;
		}

		@Override
		public Boolean call() throws Exception {
			return initComp.performInitialization();
		}

		@Override
		protected void onSuccess(Boolean t) throws Exception {
			LogUtils.d(TAG, "Current component #" + currentInitCompIndex
					+ " has been initialiezd.");
			initializationComponentDone(initComp);

			// Same continue-or-stop rule as InitializationWorker.
			if (!t) {
				initComp.breakInitChain(null);
			} else {
				performNextInitialization();
			}

		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			initComp.breakInitChain(e);
		}
	}
}
