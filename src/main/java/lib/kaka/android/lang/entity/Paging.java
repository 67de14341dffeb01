package lib.kaka.android.lang.entity;

import java.io.Serializable;

/**
 * Paging of a list: the current page (from 1), the page size, the number of pages and the number
 * of records. Setting the records or the page size recomputes the pages.
 */
public class Paging implements Serializable {

	private static final long serialVersionUID = 5178353140263434571L;

	public static final int DEFAULT_PAGE_SIZE = 10;

	private int currentPage = 1;
	private int pageSize = DEFAULT_PAGE_SIZE;
	private int pages;
	private int records;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		computePages();
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public int getRecords() {
		return records;
	}

	public void setRecords(int records) {
		this.records = records;
		computePages();
	}

	private void computePages() {
		if (pageSize > 0) {
			pages = (records + pageSize - 1) / pageSize;
		}
	}
}
