/*
 * Declares the discount operations: list a page of discounts, fetch one discount's detail, save a
 * discount, and change a discount's status, which returns update info.
 */
package com.belronex.shop.module.issue.service;

import com.belronex.shop.module.issue.DiscountDetail;
import com.belronex.shop.module.issue.DiscountInfo;
import com.belronex.shop.module.issue.IssueUpdateInfo;

import lib.kaka.android.lang.entity.DataSet;

public interface DiscountService {
	DataSet<DiscountInfo> queryList(IssueListParam queryParam);
	DiscountDetail queryDetail(DiscountDetailParam queryParam);
	void save(DiscountSaveParam queryParam);
	IssueUpdateInfo updateStatus(DiscountUpdateParam queryParam);
}
