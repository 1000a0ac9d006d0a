/*
 * Checks the static code-to-message registry of RpcExceptionCode: a built-in code resolves, an
 * unknown code gives null, and a subclass can register a code once, and only with an accepted
 * prefix.
 */
package com.brasanor.constant;

import com.brasanor.lang.BusinessRuntimeException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RpcExceptionCodeTest {

    /**
     * Subclass that lets the test reach addCodeMap through a static helper.
     */
    static class ItemCode extends RpcExceptionCode {
        static void add(String code, String msg) {
            addCodeMap(code, msg);
        }
    }

    @Test
    void readsRegisteredCodesOnly() {
        assertEquals("Internal error", RpcExceptionCode.getExceptionMsg(RpcExceptionCode.CODE_SYS_ERROR));
        assertNull(RpcExceptionCode.getExceptionMsg("200999"));
    }

    @Test
    void addsCodesWithDefinedPrefixOnce() {
        ItemCode.add("300100", "item missing");
        assertEquals("item missing", RpcExceptionCode.getExceptionMsg("300100"));
        // A duplicate code is refused even with a different message. A code with prefix 150 is
        // refused and left unregistered.
        assertThrows(BusinessRuntimeException.class, () -> ItemCode.add("300100", "again"));
        assertThrows(BusinessRuntimeException.class, () -> ItemCode.add("150100", "x"));
        assertNull(RpcExceptionCode.getExceptionMsg("150100"));
    }
}
