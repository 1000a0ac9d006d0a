/*
 * Checks how SqlConditioner chains conditions into SQL text: values are quoted and stripped of
 * injected characters, a null value drops its condition, and a nested conditioner becomes a
 * parenthesised group. Properties map to columns through TableInfo, and the like variants place %
 * wildcards.
 */
package com.brasanor.eo;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SqlConditionerTest {

    @Test
    void buildsChainWithGroupsAndCleanValues() throws Exception {
        String sql = SqlConditioner.create("select * from t where ")
                .eq("name", "a' or 1=1;--")
                .in("id", Arrays.asList("1", "2"))
                .isNull("deleted")
                .eq("type", null)
                .or(SqlConditioner.create().eq("age", 3).or().le("day", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-01-02 03:04:05")))
                .sql();
        // The name value comes out as 'a 11' with the quote, or, =, ; and -- gone. The null type
        // condition is absent, 3 stays unquoted, and the date is written as yyyy-MM-dd HH:mm:ss.
        assertEquals("select * from t where name = 'a 11'  and id in ('1','2')  and deleted is null  "
                + " or  ( age = 3  or day <= '2026-01-02 03:04:05'  ) ", sql);
    }

    @Test
    void writesColumnOfMappedProperty() {
        TableInfo tableInfo = new TableInfo();
        tableInfo.setColumns(Arrays.asList(TableInfoTest.column("user_name", "userName")));
        assertEquals("user_name = 'bob' ", SqlConditioner.create().eq("userName", "bob").sql(tableInfo));
    }

    @Test
    void likeVariantsPlaceWildcards() {
        assertEquals("title like '%ab%' ", SqlConditioner.create().like("title", "ab").sql());
        // Runs of spaces are collapsed first, so only where the % sits is compared.
        assertEquals("title like '%ab' ", SqlConditioner.create().leftLike("title", "ab").sql().replaceAll(" +", " "));
        assertEquals("title like 'ab%' ", SqlConditioner.create().rightLike("title", "ab").sql().replaceAll(" +", " "));
    }
}
