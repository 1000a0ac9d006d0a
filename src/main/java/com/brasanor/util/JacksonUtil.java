/*
 * Serializes any object to a JSON string through one shared ObjectMapper. Jackson's checked
 * processing exception is turned into an unchecked RuntimeException that keeps the cause.
 */
package com.brasanor.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonUtil {

    private static final ObjectMapper objectMapper = new ObjectMapper();

    public static String toJson(Object object) {
        try {
            return objectMapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("转换JSON时异常", e);
        }
    }
}
