/*
 * Keeps a static registry from error codes to messages, where each code is a three-digit type
 * prefix from ExceptionCodeType followed by three more characters, so SYS "100" plus "000" gives
 * "100000". The static block seeds two entries, and subclasses can add more through addCodeMap,
 * which rejects duplicates and codes whose prefix is not defined. getExceptionMsg looks a code up,
 * logging a warning first when its prefix is unknown.
 */
package com.brasanor.constant;

import com.brasanor.lang.BusinessRuntimeException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定义错误码以及错误提示(1,错误码具备唯一性; 2,错误码规则:异常类型+3位字符)
 * <p>
 * 异常异常类型:
 * 100:系统级异常        CODE_SYS_*
 * 200:业务类异常        CODE_BIZ_*
 * 300:商品中心异常        CODE_CENTER_ITEM_*
 * </p>
 */
public class RpcExceptionCode {
    private static Logger logger = LoggerFactory.getLogger(RpcExceptionCode.class);

    // 推荐explicitly定义每个错误码
    public static final String CODE_SYS_ERROR = ExceptionCodeType.SYS.getCodeType() + "000";    //系统级异常
    public static final String CODE_INVALID_PARAM = ExceptionCodeType.BIZ.getCodeType() + "000";  //参数非法

    //错误码, 存放所有的错误异常
    protected static Map<String, String> codeMap = new HashMap<String, String>();

    static {
        codeMap.put(CODE_SYS_ERROR, "Internal error");
        codeMap.put(CODE_INVALID_PARAM, "Biz parameter invalid");
    }

    //错误码已存在或前缀未定义时抛出异常
    protected static void addCodeMap(String code, String msg) {
        // The duplicate check runs first, so a repeated code fails even when its prefix is valid;
        // either failure logs and throws BusinessRuntimeException, leaving codeMap unchanged.
        if (codeMap.containsKey(code)) {
            logger.error("添加错误码失败,错误码已存在:{}", code);
            throw new BusinessRuntimeException("添加错误码失败,错误码已存在:" + code);
        }
        if (!ExceptionCodeType.isCodePrefixExist(code)) {
            logger.error("添加错误码失败,错误编码前缀未定义:{}", code);
            throw new BusinessRuntimeException("添加错误码失败,错误编码前缀未定义:" + code);
        }
        codeMap.put(code, msg);
    }

    /**
     * @param exceptionCode
     * @return msg
     */
    public static String getExceptionMsg(String exceptionCode) {
        // An unknown prefix only logs; the lookup still runs and returns null for any code not in
        // codeMap, and a null code throws NullPointerException here.
        if (!ExceptionCodeType.isCodePrefixExist(exceptionCode)) {
            logger.warn("错误编码前缀未定义:{}", exceptionCode);
        }
        return codeMap.get(exceptionCode);
    }

    //异常类型定义
    public enum ExceptionCodeType {
        SYS("100", "系统类异常"), //系统级异常
        BIZ("200", "业务类异常"), //业务类异常
        CENTER_ITEM("300", "商品中心异常");//商品中心级异常

        private String codeType;
        private String desc;


        /**
         * Prefix-to-description table, filled once from values() when the enum class initialises.
         */
        private static Map<String, String> map = new HashMap<>();

        static {
            for (ExceptionCodeType prefix : values()) {
                map.put(prefix.getCodeType(), prefix.getDesc());
            }
        }

        /**
         * A code passes if it starts with a defined prefix. A null code throws
         * NullPointerException.
         */
        public static boolean isCodePrefixExist(String code) {
            // Only the start of the code is checked, so "300abc" passes because it begins with
            // "300", whatever length or characters follow.
            for (String codePrefix : map.keySet()) {
                if (code.startsWith(codePrefix))
                    return true;
            }
            return false;
        }

        ExceptionCodeType(String codeType, String desc) {
            this.codeType = codeType;
            this.desc = desc;
        }

        public String getCodeType() {
            return codeType;
        }

        public void setCodeType(String codeType) {
            this.codeType = codeType;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

}
