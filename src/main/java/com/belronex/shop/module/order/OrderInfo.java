/*
 * Holds one order record as it comes back from the order query and sign-off calls. Gson fills it
 * from JSON, matching each field to its @SerializedName key. Every field is a String, so dates,
 * states and flags keep the server's raw text with no parsing or checks. The object is then passed
 * whole to the result screen inside a Bundle, which needs it to be Serializable.
 */
package com.belronex.shop.module.order;

import com.google.gson.annotations.SerializedName;

import lib.kaka.android.lang.entity.StringEntity;

public class OrderInfo extends StringEntity {

	/**
	 * This id stays fixed because the object is put into a Bundle with putSerializable. Changing
	 * it breaks reading back any copy that was serialized under the old id.
	 */
	private static final long serialVersionUID = 2795121841605217230L;
	/**
	 * Each key must match the response JSON exactly. A key that does not match leaves its field
	 * null, and no error is raised.
	 */
	@SerializedName("orderId")
	private String orderId;

	@SerializedName("orderNo")
	private String orderNo;

	@SerializedName("address")
	private String address;

	@SerializedName("assignDeliverDate")
	private String assignDeliverDate;

	@SerializedName("deliverMode")
	private String deliverMode;

	@SerializedName("deliverModeCom")
	private String deliverModeCom;

	@SerializedName("fixPhone")
	private String fixPhone;

	@SerializedName("invoiceName")
	private String invoiceName;

	/**
	 * This is a String rather than a boolean, so whatever token the server sends is kept as is.
	 */
	@SerializedName("invoiceNeed")
	private String invoiceNeed;

	@SerializedName("lgstState")
	private String lgstState;

	@SerializedName("lgstStateDesc")
	private String lgstStateDesc;

	@SerializedName("mobilePhone")
	private String mobilePhone;

	@SerializedName("orderDate")
	private String orderDate;

	@SerializedName("recName")
	private String recName;

	/**
	 * Gson sets the fields directly by reflection and does not call these setters. Logic added to
	 * a setter will not run when a response is parsed.
	 */
	public void setInvoiceName(String invoiceName) {
		this.invoiceName = invoiceName;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setDeliverMode(String deliverMode) {
		this.deliverMode = deliverMode;
	}

	public void setFixPhone(String fixPhone) {
		this.fixPhone = fixPhone;
	}

	public void setLgstStateDesc(String lgstStateDesc) {
		this.lgstStateDesc = lgstStateDesc;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLgstState(String lgstState) {
		this.lgstState = lgstState;
	}

	public void setRecName(String recName) {
		this.recName = recName;
	}

	public void setInvoiceNeed(String invoiceNeed) {
		this.invoiceNeed = invoiceNeed;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setAssignDeliverDate(String assignDeliverDate) {
		this.assignDeliverDate = assignDeliverDate;
	}

	public void setDeliverModeCom(String deliverModeCom) {
		this.deliverModeCom = deliverModeCom;
	}

	public String getInvoiceName() {
		return this.invoiceName;
	}

	public String getOrderDate() {
		return this.orderDate;
	}

	public String getDeliverMode() {
		return this.deliverMode;
	}

	public String getFixPhone() {
		return this.fixPhone;
	}

	public String getLgstStateDesc() {
		return this.lgstStateDesc;
	}

	public String getOrderNo() {
		return this.orderNo;
	}

	public String getMobilePhone() {
		return this.mobilePhone;
	}

	public String getAddress() {
		return this.address;
	}

	public String getLgstState() {
		return this.lgstState;
	}

	public String getRecName() {
		return this.recName;
	}

	public String getInvoiceNeed() {
		return this.invoiceNeed;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public String getAssignDeliverDate() {
		return this.assignDeliverDate;
	}

	public String getDeliverModeCom() {
		return this.deliverModeCom;
	}
}
