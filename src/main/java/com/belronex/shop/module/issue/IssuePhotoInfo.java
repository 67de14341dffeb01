/*
 * Holds a public list of photo strings, read and written directly without accessors.
 */
package com.belronex.shop.module.issue;

import java.util.List;

import lib.kaka.android.lang.entity.StringEntity;

public class IssuePhotoInfo extends StringEntity {

	private static final long serialVersionUID = -563474326934032876L;

	public List<String> issuePhotoList;
}
