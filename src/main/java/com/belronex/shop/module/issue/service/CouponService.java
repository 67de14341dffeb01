/*
 * Declares the coupon operations: list a page of coupons, save one, and change a coupon's status,
 * which returns update info.
 */
package com.belronex.shop.module.issue.service;

import com.belronex.shop.module.issue.CouponInfo;
import com.belronex.shop.module.issue.IssueUpdateInfo;

import lib.kaka.android.lang.entity.DataSet;

public interface CouponService {
	DataSet<CouponInfo> queryList(IssueListParam queryParam);
	void save(CouponSaveParam queryParam);
	IssueUpdateInfo updateStatus(CouponUpdateParam queryParam);
}
