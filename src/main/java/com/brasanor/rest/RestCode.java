/*
 * Shared constants for REST responses: a login expiry value, a key string and integer result
 * codes, where 0 means success, 100 to 103 cover login and user state, 200 and 201 parameter and
 * verification errors, and 500 system errors.
 */
package com.brasanor.rest;

public interface RestCode {

    /**
     * 登陆过期时间
     */
    int LOGIN_EXPERSS = 10;

    /**
     * 加密解秘KEY
     */
    String KEY = "KEY_PLACEHOLDER";

    /**
     * 返回状态码
     */
    int RESULT_SUCCESS = 0;

    /**
     * 用户操作码,未登录
     */
    int RESULT_NOT_LOGIN_ERROR = 100;

    /**
     * 用户操作码,登陆过期
     */
    int RESULT_LOGIN_EXPIRE_ERROR = 101;

    /**
     * 用户操作码,用户信息有误
     */
    int RESULT_USER_INFO_ERROR = 102;

    /**
     * 用户操作码,用户已禁用
     */
    int RESULT_USER_DISABLE = 103;

    /**
     * 参数错误
     */
    int RESULT_PARAM_ERROR = 200;

    /**
     * 接口校验错误
     */
    int RESULT_PARAM_VERVIFY_ERROR = 201;

    /**
     * 系统错误
     */
    int RESULT_SYSTEM_ERROR = 500;

}
