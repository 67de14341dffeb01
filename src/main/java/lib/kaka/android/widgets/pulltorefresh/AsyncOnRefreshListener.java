package lib.kaka.android.widgets.pulltorefresh;

import android.view.View;

import java.util.List;

import lib.kaka.android.lang.entity.DataSet;
import lib.kaka.android.lang.entity.Entity;
import lib.kaka.android.lang.entity.Paging;
import lib.kaka.android.mvc.AsyncExecutor;
import lib.kaka.android.mvc.AsyncWorker;

/**
 * 数据加载监听器
 * 
 */
public class AsyncOnRefreshListener<T extends View, E extends Entity<?>>
		implements PullToRefreshBase.OnRefreshListener2<T> {

	// 分页数据
	private Paging paging = new Paging();

	// 是否显示数据刷新进度
	private boolean showRefreshProgress = true;

	// 是否显示更多数据刷新进度
	private boolean showMoreProgress = true;

	// 是否查询更多数据
	private boolean queryMore;

	// 下拉刷新视图
	private PullToRefreshBase<T> refreshView;

	// 异步数据载入的任务
	private AsyncWorker<DataSet<E>> internalWorker = new AsyncWorker<DataSet<E>>() {

		@Override
		public DataSet<E> execute() throws Exception {
			// Passes the current paging, which is null if a result carried no paging. A failed
			// load-more takes the page number back, so the next pull-up asks for the same page,
			// and a failed load still finishes the refresh view, so the user can pull again.
			try {
				return asyncWorker.execute(paging);
			} catch (Exception e) {
				if (queryMore && paging != null) {
					paging.setCurrentPage(paging.getCurrentPage() - 1);
				}
				refreshView.post(new Runnable() {
					public void run() {
						refreshView.onRefreshComplete(paging);
					}
				});
				throw e;
			}
		}

		@Override
		public void callback(DataSet<E> result) throws Exception {

			// The paging from the result replaces the local one, so the next pull-up counts from
			// the returned page. A null here makes later pulls skip page changes.
			paging = result.getPaging();

			// The refresh view finishes before data is delivered, so setRefreshView must be called
			// before any load completes.
			refreshView.onRefreshComplete(paging);

			asyncWorker.callback(result.getData(), queryMore);

			// Reset after delivery, so a direct executeAsyncTask call afterwards counts as a
			// refresh.
			queryMore = false;
		}
	};

	// 异步执行器
	private AsyncExecutor executor;

	// 下拉刷新异步加载器
	private RefreshAsyncWorker<E> asyncWorker;

	public AsyncOnRefreshListener(AsyncExecutor executor,
			RefreshAsyncWorker<E> worker) {
		this.executor = executor;
		this.asyncWorker = worker;
	}

	/**
	 * Required before any load completes, since the result callback uses this view.
	 */
	public void setRefreshView(PullToRefreshBase<T> refreshView) {
		this.refreshView = refreshView;
	}

	/**
	 * 获取分页数据
	 */
	public Paging getPaging() {
		return paging;
	}

	/**
	 * 是否显示数据加载的进度
	 * 
	 * @param showRefreshProgress
	 */
	public void setShowRefreshProgress(boolean showRefreshProgress) {
		this.showRefreshProgress = showRefreshProgress;
	}

	/**
	 * 是否显示更新多数据加载的进度
	 * 
	 * @param showMoreProgress
	 */
	public void setShowMoreProgress(boolean showMoreProgress) {
		this.showMoreProgress = showMoreProgress;
	}

	// 供同包的异步任务访问私有状态
	static Paging pagingOf(AsyncOnRefreshListener listener) {
		return listener.paging;
	}

	static void setPaging(AsyncOnRefreshListener listener, Paging paging) {
		listener.paging = paging;
	}

	static RefreshAsyncWorker asyncWorkerOf(AsyncOnRefreshListener listener) {
		return listener.asyncWorker;
	}

	static PullToRefreshBase refreshViewOf(AsyncOnRefreshListener listener) {
		return listener.refreshView;
	}

	static boolean queryMoreOf(AsyncOnRefreshListener listener) {
		return listener.queryMore;
	}

	static void setQueryMore(AsyncOnRefreshListener listener, boolean queryMore) {
		listener.queryMore = queryMore;
	}

	/**
	 * 下拉刷新数据异步加载器
	 * 
	 * 
	 * @param <E>
	 */
	public static interface RefreshAsyncWorker<E extends Entity<?>> {

		/**
		 * 执行数据加载
		 * 
		 * @param paging
		 * @return
		 * @throws Exception
		 */
		DataSet<E> execute(Paging paging) throws Exception;

		/**
		 * 回调
		 * 
		 * @param result
		 *            加载的结果数据
		 * @param queryMore
		 *            是否查询更多数据
		 * @throws Exception
		 */
		void callback(List<E> result, boolean queryMore) throws Exception;

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
		// A pull-down always reloads from page 1, for example page 3 back to 1, and the callback
		// is told the data is not additional.
		queryMore = false;
		if (paging != null) {
			paging.setCurrentPage(1);
		}
		executeAsyncTask();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
		// A pull-up requests the next page, for example 2 to 3, before the task runs.
		queryMore = true;
		if (paging != null) {
			paging.setCurrentPage(paging.getCurrentPage() + 1);
		}
		executeAsyncTask();
	}

	/**
	 * 执行异步加载任务
	 */
	public void executeAsyncTask() {
		// Picks the progress setting that matches the kind of load currently flagged.
		boolean showProgress = queryMore ? showMoreProgress
				: showRefreshProgress;
		executor.executeTask(internalWorker, showProgress);
	}

	/**
	 * 执行异步加载任务
	 * 
	 * @param useProgressDialog
	 */
	public void executeAsyncTask(boolean useProgressDialog) {
		// Uses the caller's progress choice regardless of queryMore.
		executor.executeTask(internalWorker, useProgressDialog);
	}

}
