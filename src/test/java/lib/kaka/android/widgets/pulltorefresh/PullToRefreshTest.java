/*
 * Checks the asynchronous refresh listener attached to a pull-to-refresh list. Touch drags trigger
 * either a first-page refresh or a load-more, and the Pages worker records each result it
 * receives. The worker's paging of 5 records at 2 per page gives 3 pages, and the recorded calls
 * show which page each gesture requested. The second test uses a synchronous executor that
 * swallows failures, to show that a failed load-more can be retried.
 */
package lib.kaka.android.widgets.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import lib.kaka.android.MainLooper;
import lib.kaka.android.lang.entity.*;
import lib.kaka.android.mvc.AsyncExecutor;
import lib.kaka.android.mvc.AsyncWorker;
import lib.kaka.android.mvc.KaKaDroidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshTest {

	/** Serves pages of two rows out of five records. */
	static class Pages implements AsyncOnRefreshListener.RefreshAsyncWorker<StringEntity> {
		List<String> calls = new ArrayList<String>();

		/**
		 * Echoes the requested page number in the single row's id, so the recorded calls show
		 * which page was fetched.
		 */
		public DataSet<StringEntity> execute(Paging paging) {
			Paging answer = new Paging();
			answer.setCurrentPage(paging.getCurrentPage());
			answer.setPageSize(2);
			answer.setRecords(5);
			List<StringEntity> rows = new ArrayList<StringEntity>();
			rows.add(new StringEntity("row" + paging.getCurrentPage()));
			DataSet<StringEntity> ds = new DataSet<StringEntity>();
			ds.setData(rows);
			ds.setPaging(answer);
			return ds;
		}

		public void callback(List<StringEntity> result, boolean queryMore) {
			// Adds the more suffix when the result came from a load-more rather than a refresh.
			calls.add(result.get(0).getId() + (queryMore ? "+more" : ""));
		}
	}

	/**
	 * A drag from 0 down to 600 reads as pulling down to refresh, and a drag from 600 up to 0 as
	 * pulling up to load more. Only the down and up events are sent.
	 */
	static void drag(PullToRefreshBase<?> view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	static void waitCalls(Pages pages, final int n) throws Exception {
		MainLooper.waitFor(() -> pages.calls.size() >= n);
	}

	@Test
	public void pullsRefreshFirstPageAndLoadMoreUntilTheLastPage() throws Exception {
		KaKaDroidActivity activity = Robolectric.buildActivity(KaKaDroidActivity.class).setup().get();
		Pages pages = new Pages();
		AsyncOnRefreshListener<ListView, StringEntity> listener = new AsyncOnRefreshListener<ListView, StringEntity>(
				activity, pages);
		PullToRefreshBase<ListView> view = new PullToRefreshBase<ListView>(activity, new ListView(activity));
		listener.setRefreshView(view);
		view.setOnRefreshListener(listener);
		listener.setShowRefreshProgress(false);
		listener.setShowMoreProgress(false);

		drag(view, 0, 600);
		waitCalls(pages, 1);
		drag(view, 600, 0);
		waitCalls(pages, 2);
		drag(view, 600, 0);
		waitCalls(pages, 3);
		assertFalse(view.isRefreshing());
		// Page 3 is the last, so this load-more adds no call. The short pull below adds none
		// either, since the expected list has only four entries.
		drag(view, 600, 0);
		drag(view, 0, 10);
		// the worker adapter takes the same path as the listener's own worker
		activity.executeTask(new RefreshWorkerAdapter(listener), false);
		waitCalls(pages, 4);
		// The fourth entry is row3 without the more suffix, so the adapter fetched page 3 as a
		// plain result.
		assertEquals("[row1, row2+more, row3+more, row3]", pages.calls.toString());
		assertEquals(3, listener.getPaging().getPages());
	}

	@Test
	public void aFailedLoadMoreEndsTheRefreshAndAsksForTheSamePageAgain() throws Exception {
		Pages pages = new Pages() {
			boolean failed;

			public DataSet<StringEntity> execute(Paging paging) {
				if (paging.getCurrentPage() == 2 && !failed) {
					failed = true;
					throw new IllegalStateException("network down");
				}
				return super.execute(paging);
			}
		};
		AsyncExecutor direct = new AsyncExecutor() {
			// Runs the task on the calling thread and drops any exception. A failed execute
			// therefore never reaches the callback.
			public <T> void executeTask(AsyncWorker<T> task, boolean inBackgrund) {
				try {
					task.callback(task.execute());
				} catch (Exception e) {
				}
			}
		};
		KaKaDroidActivity activity = Robolectric.buildActivity(KaKaDroidActivity.class).setup().get();
		PullToRefreshBase<ListView> view = new PullToRefreshBase<ListView>(activity, new ListView(activity));
		AsyncOnRefreshListener<ListView, StringEntity> listener = new AsyncOnRefreshListener<ListView, StringEntity>(
				direct, pages);
		listener.setRefreshView(view);
		view.setOnRefreshListener(listener);
		activity.setContentView(view);
		drag(view, 0, 600);
		drag(view, 600, 0);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		drag(view, 600, 0);
		// The first load-more of page 2 threw and recorded nothing. The next drag asked for page 2
		// again and recorded it.
		assertEquals("[row1, row2+more]", pages.calls.toString());
	}
}
