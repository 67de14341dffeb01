/*
 * Posts a code check to the verify URL and turns the JSON reply into a VerifyResult through a
 * private response handler. The handler is created per call, so no parsed state is shared between
 * two checks.
 */
package com.belronex.shop.module.verify.service;

import com.belronex.shop.base.service.ShopBaseRpcService;
import com.belronex.shop.base.service.ShopJsonResponseHandler;
import com.belronex.shop.base.service.Urls;
import com.belronex.shop.module.verify.VerifyResult;
import com.belronex.shop.utils.JsonUtils;

import org.json.JSONObject;

public class VerifyServiceImpl extends ShopBaseRpcService implements VerifyService {

    @Override
    public VerifyResult verifyCode(VerifyParam verifyParam) {
        VerifyCodeResponseHandler handler = new VerifyCodeResponseHandler();
        sendPostRequest(Urls.VERIFY_CHECK_CODE_URL, verifyParam.buildQueryParamJson(), handler);
        // The parsed entity is read from the handler as soon as sendPostRequest returns.
        // VerifyActivity treats a null here as a failed check.
        return handler.getParsedEntity();
    }

    private class VerifyCodeResponseHandler extends ShopJsonResponseHandler<VerifyResult> {

        @Override
        protected VerifyResult parse(JSONObject json) throws Exception {
            // The JSON object is converted back to its string form so that JsonUtils can map it
            // onto VerifyResult by class. Any exception thrown here leaves parse to the handler.
            return JsonUtils.getObject(json.toString(), VerifyResult.class);
        }
    }
}
