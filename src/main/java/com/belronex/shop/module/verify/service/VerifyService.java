/*
 * Contract for sending one code check and getting its parsed result back.
 */
package com.belronex.shop.module.verify.service;

import com.belronex.shop.module.verify.VerifyResult;

/**
 * 验证码验证接口
 */
public interface VerifyService {

    VerifyResult verifyCode(VerifyParam verifyParam);
}
