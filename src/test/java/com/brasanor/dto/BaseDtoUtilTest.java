/*
 * Checks that BaseDtoUtil takes the table name from @Table and rejects a class without it. It also
 * checks that BaseDtoUtil finds the @Id field name, using the one inherited from BaseDto unless
 * the subclass declares its own.
 */
package com.brasanor.dto;

import com.brasanor.lang.BusinessRuntimeException;

import javax.persistence.Id;
import javax.persistence.Table;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class BaseDtoUtilTest {

    @Table(name = "t_user")
    static class UserDto extends BaseDto {
    }

    static class PlainDto extends BaseDto {
    }

    static class CodeDto extends BaseDto {
        @Id
        private String code;
    }

    @Test
    void namesTableAndId() {
        assertEquals("t_user", BaseDtoUtil.tableName(UserDto.class));
        assertThrows(BusinessRuntimeException.class, () -> BaseDtoUtil.tableName(PlainDto.class));
        assertEquals("id", BaseDtoUtil.idName(UserDto.class));
        assertEquals("code", BaseDtoUtil.idName(CodeDto.class));
    }
}
