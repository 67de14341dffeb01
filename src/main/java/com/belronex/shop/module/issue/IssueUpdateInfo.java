/*
 * Response model filled by Gson, which matches each JSON key to the field carrying the same
 * @SerializedName; keys missing from a reply leave their fields null.
 */
package com.belronex.shop.module.issue;

import com.google.gson.annotations.SerializedName;

import lib.kaka.android.lang.entity.StringEntity;

/**
 * 状态变更结果：优惠券返回couponId/couponStatus，优惠活动返回discountId/status
 */
public class IssueUpdateInfo extends StringEntity {

	/**
	 * Fixed serialization id, so serialized instances stay readable as long as it is unchanged.
	 */
	private static final long serialVersionUID = 4365601526914735251L;

	@SerializedName("couponId")
	private String couponId;
	@SerializedName("couponStatus")
	private String couponStatus;
	@SerializedName("discountId")
	private String discountId;
	@SerializedName("status")
	private String status;

	public String getCouponId() {
		return couponId;
	}

	public String getCouponStatus() {
		return couponStatus;
	}

	public String getDiscountId() {
		return discountId;
	}

	public String getStatus() {
		return status;
	}
}
