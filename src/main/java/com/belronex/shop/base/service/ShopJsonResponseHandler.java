/*
 * Reads the status fields of each JSON reply for the RPC layer. A reply whose error_code is
 * anything but "00" becomes an RpcException carrying that code and the server's error text. A
 * totalCount field, when present, is kept for paging, and records are looked up under the "result"
 * node.
 */
package com.belronex.shop.base.service;

import lib.kaka.android.lang.entity.StringEntity;
import lib.kaka.android.rpc.RpcException;
import lib.kaka.android.rpc.v2.StringEntityJsonResponseHandler;

import org.json.JSONObject;

public class ShopJsonResponseHandler<E extends StringEntity> extends
        StringEntityJsonResponseHandler<E> {

    /**
     * Json字符串错误码
     */
    public static final String ERROR_CODE_NAME = "error_code";
    public static final String ERROR_CODE_MESSAGE = "error";

    /**
     * 错误代码
     */
    public static final String ERROR_CODE_SUCCESS = "00"; // 正常返回
    public static final String ERROR_CODE_PARAMERROR = "01"; // 参数验证错误
    public static final String ERROR_CODE_DBERROR = "02"; // 数据库处理错误
    public static final String ERROR_CODE_PARAMNULL = "03"; // 参数为空
    public static final String ERROR_CODE_CUSTOM = "04"; // 自定义的错误提示

    /**
     * Json字符串记录列表节点
     */
    public static final String RECORDSET_NODE_NAME = "result";
    public static final String RECORD_NODE_NAME = "result";
    public static final String PAGING_NODE_TOTAL_COUNT = "totalCount";

    /**
     * 记录总数
     */
    private String totalCount;

    /**
     * 取得数据列表记录节点名称
     */
    @Override
    protected String getRecordNodeName() {
        return RECORD_NODE_NAME;
    }

    /**
     * 处理其它的节点
     */
    @Override
    protected void parseJsonObjectFreely(final JSONObject jsonObject)
            throws Exception {

        // A reply with no error_code node is treated as success.
        if (validateNode(jsonObject, ERROR_CODE_NAME)) {
            String errorCode = jsonObject.getString(ERROR_CODE_NAME);

            if (errorCode.equals(ERROR_CODE_SUCCESS)) {

            } else {
                // With no error text the description stays empty, and ShopActivity then shows its
                // generic unknown-error toast instead.
                String errorString = "";
                if (validateNode(jsonObject, ERROR_CODE_MESSAGE)) {
                    errorString = jsonObject.getString(ERROR_CODE_MESSAGE);
                }
                throw new RpcException(errorCode, errorString);
            }
        }

        // Runs only after the error check, so a failed reply never updates the count; a reply
        // without the node leaves the earlier value in place.
        if (validateNode(jsonObject, PAGING_NODE_TOTAL_COUNT)) {
            // Kept as the raw string and not parsed as a number.
            String total = jsonObject.getString(PAGING_NODE_TOTAL_COUNT);
            setTotalCount(total);
        }

    }

    @Override
    protected E parse(final JSONObject jsonObject) throws Exception {
        return null;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

}
