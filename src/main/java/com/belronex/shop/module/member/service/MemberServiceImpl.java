package com.belronex.shop.module.member.service;

import com.belronex.shop.base.service.ShopBaseRpcService;
import com.belronex.shop.base.service.ShopJsonResponseHandler;
import com.belronex.shop.module.member.Member;
import com.belronex.shop.utils.JsonUtils;

import lib.kaka.android.lang.entity.StringEntity;

import org.json.JSONObject;

public class MemberServiceImpl extends ShopBaseRpcService implements MemberService {

    @Override
    public Member login(LoginParam loginParam) {
        MemberLoginResponseHandler responseHandler = new MemberLoginResponseHandler();
        String requestUrl = "/login/login/login.jhtml";
        sendPostRequest(requestUrl, loginParam.buildQueryParamJson(), responseHandler);
        return responseHandler.getParsedEntity();
    }

    @Override
    public void logout() {
    }

    @Override
    public void modifyPassword(PasswordModifyParam param) {
        ShopJsonResponseHandler<StringEntity> responseHandler = new ShopJsonResponseHandler<StringEntity>();
        String requestUrl = "/login/login/resetPwd.jhtml";
        sendPostRequest(requestUrl, param.buildQueryParamJson(), responseHandler);
    }

    @Override
    public void sendFeedback(FeedbackParam param) {
        ShopJsonResponseHandler<StringEntity> responseHandler = new ShopJsonResponseHandler<StringEntity>();
        String requestUrl = "/login/feedBack/save.jhtml";
        sendPostRequest(requestUrl, param.buildQueryParamJson(), responseHandler);
    }

    private class MemberLoginResponseHandler extends ShopJsonResponseHandler<Member> {

        @Override
        protected Member parse(JSONObject jsonData) throws Exception {
            Member member = JsonUtils.getObject(jsonData.toString(), Member.class);
            return member;
        }
    }

}
