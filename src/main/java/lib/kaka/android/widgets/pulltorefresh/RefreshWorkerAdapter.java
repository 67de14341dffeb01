/*
 * Raw-typed AsyncWorker that runs a listener's RefreshAsyncWorker with the listener's current
 * paging. On callback it stores the returned paging, completes the refresh view, passes the data
 * and queryMore flag on, and resets queryMore, reaching the listener's private state through its
 * static accessors.
 */
package lib.kaka.android.widgets.pulltorefresh;

import lib.kaka.android.lang.entity.DataSet;
import lib.kaka.android.mvc.AsyncWorker;

class RefreshWorkerAdapter implements AsyncWorker {
	final AsyncOnRefreshListener listener;

	RefreshWorkerAdapter(AsyncOnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public DataSet execute() throws Exception {
		return AsyncOnRefreshListener.asyncWorkerOf(listener).execute(
				AsyncOnRefreshListener.pagingOf(listener));
	}

	@Override
	public void callback(Object obj) throws Exception {
		DataSet ds = (DataSet) obj;
		// Stored first, because the next line reads the paging back from the listener to complete
		// the refresh view.
		AsyncOnRefreshListener.setPaging(listener, ds.getPaging());

		AsyncOnRefreshListener.refreshViewOf(listener).onRefreshComplete(
				AsyncOnRefreshListener.pagingOf(listener));

		AsyncOnRefreshListener.asyncWorkerOf(listener).callback(ds.getData(),
				AsyncOnRefreshListener.queryMoreOf(listener));

		// Reset only after the worker callback, so that callback still sees whether this load was
		// a load-more.
		AsyncOnRefreshListener.setQueryMore(listener, false);
	}
}
