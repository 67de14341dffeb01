/*
 * Sends each member request as a POST through the inherited sendPostRequest, pairing a URL from
 * Urls with the map built by the parameter object and a response handler. Only login reads a
 * result back, through its own handler subclass.
 */
package com.belronex.shop.module.member.service;

import com.belronex.shop.base.service.ShopBaseRpcService;
import com.belronex.shop.base.service.ShopJsonResponseHandler;
import com.belronex.shop.base.service.Urls;
import com.belronex.shop.module.member.Member;
import com.belronex.shop.utils.JsonUtils;

import lib.kaka.android.lang.entity.StringEntity;

import org.json.JSONObject;

public class MemberServiceImpl extends ShopBaseRpcService implements MemberService {

    @Override
    public Member login(LoginParam loginParam) {
        // A fresh handler per call keeps one login's result apart from another's, and its entity
        // is read straight after sendPostRequest returns.
        MemberLoginResponseHandler responseHandler = new MemberLoginResponseHandler();
        sendPostRequest(Urls.MEMBER_LOGIN_URL, loginParam.buildQueryParamJson(), responseHandler);
        return responseHandler.getParsedEntity();
    }

    @Override
    public void logout() {
    }

    @Override
    public void modifyPassword(PasswordModifyParam param) {
        ShopJsonResponseHandler<StringEntity> responseHandler = new ShopJsonResponseHandler<StringEntity>();
        sendPostRequest(Urls.MEMBER_PASSWORD_URL, param.buildQueryParamJson(), responseHandler);
    }

    @Override
    public void sendFeedback(FeedbackParam param) {
        ShopJsonResponseHandler<StringEntity> responseHandler = new ShopJsonResponseHandler<StringEntity>();
        sendPostRequest(Urls.MEMBER_FEEDBACK_URL, param.buildQueryParamJson(), responseHandler);
    }

    private class MemberLoginResponseHandler extends ShopJsonResponseHandler<Member> {

        @Override
        protected Member parse(JSONObject jsonData) throws Exception {
            return JsonUtils.getObject(jsonData.toString(), Member.class);
        }
    }

}
