/*
 * Declares one query that returns a paged list of discover entries.
 */
package com.belronex.shop.module.issue.service;

import com.belronex.shop.module.issue.DiscoverInfo;

import lib.kaka.android.lang.entity.DataSet;

public interface DiscoverService {

	public DataSet<DiscoverInfo> queryDiscoverList(IssueListParam params);

}
