/*
 * Pairs two int resource ids, one for an icon and one for text, through plain setters and getters.
 */
package com.belronex.shop.module.issue;

import com.google.gson.annotations.SerializedName;

import lib.kaka.android.lang.entity.StringEntity;

public class ChooserInfo extends StringEntity {

	private static final long serialVersionUID = -192952988835377239L;
	/**
	 * Both ids stay 0 until set, since int fields default to zero.
	 */
	@SerializedName("iconResId")
	private int iconResId;
	@SerializedName("textResId")
	private int textResId;
	
	public void setIconResId(int iconResId){
		this.iconResId = iconResId;
	}
	
	public void setTextResId(int textResId){
		this.textResId = textResId;
	}
	
	public int getIconResId(){
		return iconResId;
	}
	
	public int getTextResId(){
		return textResId;
	}
}
