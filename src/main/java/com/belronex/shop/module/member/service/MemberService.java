/*
 * Declares the member operations the screens call: login returning the parsed Member, logout,
 * password change and feedback sending.
 */
package com.belronex.shop.module.member.service;

import com.belronex.shop.module.member.Member;

public interface MemberService {

    /**
     * 说明：登录方法
     *
     * @param loginParam 参数
     * @return 登录结果
     */
    Member login(LoginParam loginParam);

    /**
     * 说明：注销登录
     */
    void logout();

    void modifyPassword(PasswordModifyParam param);

    void sendFeedback(FeedbackParam param);

}
