/*
 * Turns a JSON response string into parsed results by reading top-level nodes in a fixed order:
 * status, then exception, then either a recordset (with optional paging) or a single record, then
 * a free-form hook. Subclasses fill in the empty parseRecordset, parseRecord and
 * parseJsonObjectFreely hooks, and can rename any node by overriding its get...NodeName method. A
 * status of 500 or a non-empty exception node ends parsing with a thrown exception, and any
 * exception leaves parse as a SystemException. The success flag and paging are the only state
 * kept.
 */
package lib.kaka.android.rpc;

import java.util.List;

import lib.kaka.android.lang.SystemException;
import lib.kaka.android.lang.entity.Paging;
import lib.kaka.android.log.LogUtils;
import lib.kaka.android.utils.JsonUtils;
import lib.kaka.android.utils.StringUtils;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseHandler {

	public static final String STATUS_NAME = "status";
	public static final String EXCEPTION_NAME = "exception";
	public static final String EXCEPTION_MESSAGE_NAME = "exception_message";
	public static final String PAGING_NAME = "paging";
	public static final String RECORDSET_JSON_NAME = "recordset";
	public static final String RECORD_JSON_NAME = "record";
	private static final String TAG = JsonResponseHandler.class.getName();

	public JsonResponseHandler() {
	}

	/**
	 * Parsing runs inside the constructor, so overridden hooks execute before a subclass
	 * constructor body has finished.
	 */
	public JsonResponseHandler(String respJson) {
		parse(respJson);
	}

	/**
	 * Stays false until parseStatus reads a status node, and becomes true only for status 200.
	 */
	private boolean success;
	private Paging paging;

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}
	public boolean isSuccess() {
		return success;
	}

	protected void setSuccess(boolean success) {
		this.success = success;
	}
	protected String getStatusNodeName() {
		return STATUS_NAME;
	}
	protected String getExceptionNodeName() {
		return EXCEPTION_NAME;
	}
	protected String getExceptionMessageNodeName() {
		return EXCEPTION_MESSAGE_NAME;
	}
	protected String getPagingNodeName() {
		return PAGING_NAME;
	}
	protected String getRecordsetNodeName() {
		return RECORDSET_JSON_NAME;
	}
	protected String getRecordNodeName() {
		return RECORD_JSON_NAME;
	}

	public void parse(String respJson) {
		// Input that StringUtils.isEmpty rejects returns without calling any hook, leaving success
		// and paging as they were.
		if (StringUtils.isEmpty(respJson)) {
			return;
		}

		try {
			JSONObject rootObject = new JSONObject(respJson);
			String nodeName;
			// Status is handled before the exception node, so a 500 status throws
			// RemoteServerException and parseRemoteException never runs.
			if (rootObject.has(nodeName = getStatusNodeName()) && isNotEmpty(rootObject.getString(nodeName))) {
				LogUtils.d(TAG, "Parsed response status.");
				parseStatus(rootObject);
			}
			if (rootObject.has(nodeName = getExceptionNodeName()) && isNotEmpty(rootObject.getString(nodeName))) {
				LogUtils.d(TAG, "Parsed exception node.");
				parseRemoteException(rootObject);
			}
			JSONArray rows = null;
			JSONObject record = null;
			String recordsetNodeName = getRecordsetNodeName();
			String recordNodeName = getRecordNodeName();
			if (validateList(rootObject, recordsetNodeName)) {
				// A recordset whose text is false returns at once, skipping paging and
				// parseJsonObjectFreely.
				if ("false".equals(rootObject.getString(recordsetNodeName))) {
					return;
				}
				LogUtils.d(TAG, "Parsed recordset node.");
				rows = rootObject.getJSONArray(recordsetNodeName);
				parseRecordset(rows);
				String pagingNodeName = getPagingNodeName();
				// Paging is read only together with a recordset, after parseRecordset has run; a
				// record-only response leaves paging as it was.
				if (rootObject.has(pagingNodeName)) {
					LogUtils.d(TAG, "Parsed paging node.");
					// paging node
					paging = parsePaging(rootObject.getJSONObject(pagingNodeName));
				}
			} else if (validateObject(rootObject, recordNodeName)) {
				// A record node is considered only when the recordset check failed.
				LogUtils.d(TAG, "Parsed record node.");
				record = rootObject.getJSONObject(recordNodeName);
				parseRecord(record);
			}
			// Runs for every response that reaches this point, whether it had a recordset, a
			// record or neither.
			parseJsonObjectFreely(rootObject);

		} catch (Exception e) {
			// A SystemException, such as RemoteServerException, passes through unchanged; anything
			// else, including JSON errors, is wrapped in one.
			if (e instanceof SystemException) {
				throw (SystemException) e;
			} else {
				throw new SystemException(e);
			}
		}
	}

	protected void parseRecordset(JSONArray recordset) throws Exception {

	}

	protected void parseRecord(JSONObject record) throws Exception {

	}

	protected void parseJsonObjectFreely(JSONObject rootNode) throws Exception {
		// empty method
	}

	protected void parseStatus(JSONObject rootNode) throws Exception {
		// getInt throws when the status is not numeric. Example: 200 sets success true, 404 sets
		// it false without throwing, and 500 throws with the exception node's text as message, or
		// null when that node fails validateNode.
		int statusCode = rootNode.getInt(getStatusNodeName());
		if (statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
			String excep = null;
			if (validateNode(rootNode, getExceptionNodeName())) {
				excep = rootNode.getString(getExceptionNodeName());
			}
			throw new RemoteServerException(excep);
		}
		this.success = statusCode == HttpStatus.SC_OK;
	}

	/**
	 * Always throws: the exception node's text, plus the message node's text when that node name
	 * is non-empty and the node validates, go into an RpcException.
	 */
	protected void parseRemoteException(JSONObject rootNode) throws Exception {
		String excep = rootNode.getString(getExceptionNodeName());
		String excepMessage = null;
		String nodeName = getExceptionMessageNodeName();
		if (StringUtils.isNotEmpty(nodeName) && validateNode(rootNode, nodeName)) {
			excepMessage = rootNode.getString(nodeName);
		}
		throw new RpcException(excep, excepMessage);
	}

	/**
	 * Appends to the caller's list; nothing is added when the node is missing or its array is
	 * empty, and getJSONArray throws when the node is not an array.
	 */
	protected static void parseStringArray(JSONObject rowJson, String nodeName, List<String> container) throws Exception {
		if (rowJson.has(nodeName)) {
			JSONArray array = rowJson.getJSONArray(nodeName);
			int count = array.length();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					container.add(array.getString(i));
				}
			}
		}
	}

	/**
	 * An empty array yields null rather than a zero-length array, so callers must check for null.
	 */
	protected static String[] parseStringArray(JSONArray rowJson) throws Exception {
		String[] dataArray;
		if (rowJson.length() == 0) {
			dataArray = null;
		} else {
			dataArray = new String[rowJson.length()];
			for (int i = 0; i < rowJson.length(); i++) {
				dataArray[i] = rowJson.getString(i);
			}
		}
		return dataArray;
	}

	/**
	 * Same contract as the string version: appends to the caller's list and adds nothing for a
	 * missing or empty node.
	 */
	protected static void parseIntArray(JSONObject rowJson, String nodeName, List<Integer> container) throws Exception {
		if (rowJson.has(nodeName)) {
			JSONArray array = rowJson.getJSONArray(nodeName);
			int count = array.length();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					container.add(array.getInt(i));
				}
			}
		}
	}

	/**
	 * Returns null for an empty array; getInt throws on an element that is not numeric.
	 */
	protected static int[] parseIntArray(JSONArray rowJson) throws Exception {
		int[] dataArray;
		if (rowJson.length() == 0) {
			dataArray = null;
		} else {
			dataArray = new int[rowJson.length()];
			for (int i = 0; i < rowJson.length(); i++) {
				dataArray[i] = rowJson.getInt(i);
			}
		}
		return dataArray;
	}

	private boolean validateList(JSONObject rootObject, String nodeName) throws JSONException {
		return rootObject != null && rootObject.has(nodeName) && isNotEmpty(rootObject.getString(nodeName));
	}

	private boolean validateObject(JSONObject rootNode, String nodeName) throws JSONException {
		return rootNode != null && rootNode.has(nodeName) && isNotEmpty(rootNode.getString(nodeName));
	}

	/**
	 * Each of page, page_size, pages and records is copied only when present and non-empty;
	 * missing ones keep the values a new Paging starts with, and a non-numeric value makes getInt
	 * throw.
	 */
	protected Paging parsePaging(JSONObject pagerJson) throws JSONException {
		Paging pager = new Paging();
		// parse data of Paging
		if (pagerJson.has("page") && StringUtils.isNotEmpty(pagerJson.getString("page"))) {
			pager.setCurrentPage(pagerJson.getInt("page"));
		}
		if (pagerJson.has("page_size") && StringUtils.isNotEmpty(pagerJson.getString("page_size"))) {
			pager.setPageSize(pagerJson.getInt("page_size"));
		}

		if (pagerJson.has("pages") && StringUtils.isNotEmpty(pagerJson.getString("pages"))) {
			pager.setPages(pagerJson.getInt("pages"));
		}

		if (pagerJson.has("records") && StringUtils.isNotEmpty(pagerJson.getString("records"))) {
			pager.setRecords(pagerJson.getInt("records"));
		}
		return pager;
	}

	public boolean validateNode(JSONObject rootObject, String nodeName) {
		return JsonUtils.validateNode(rootObject, nodeName);
	}

	public boolean isNotEmpty(String json) {
		return JsonUtils.isNotEmpty(json);
	}

}
