/*
 * Checks TableInfo's column lookup, which matches a name against either property or column across
 * both the columns and the base columns. Also checks its sharding-column list, which stays null
 * until a non-empty array is added.
 */
package com.brasanor.eo;

import com.brasanor.annotation.ShardingColumn;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class TableInfoTest {

    @ShardingColumn
    static class Sharded {
    }

    /**
     * Builds a ColumnInfo; SqlConditionerTest reuses this helper.
     */
    static ColumnInfo column(String column, String property) {
        ColumnInfo info = new ColumnInfo();
        info.setColumn(column);
        info.setProperty(property);
        return info;
    }

    @Test
    void findsColumnByPropertyOrColumnSkippingBrokenEntries() {
        TableInfo tableInfo = new TableInfo();
        ColumnInfo userName = column("user_name", "userName");
        ColumnInfo id = column("id", "id");
        // The null entry and the entry without a column must be passed over without failing, so
        // looking up age finds nothing.
        tableInfo.setColumns(Arrays.asList(null, column(null, "age"), userName));
        tableInfo.setBaseColumns(Arrays.asList(id));
        assertSame(userName, tableInfo.getColumnInfo("userName"));
        assertSame(userName, tableInfo.getColumnInfo("user_name"));
        assertSame(id, tableInfo.getColumnInfo("id"));
        assertNull(tableInfo.getColumnInfo("age"));
    }

    @Test
    void keepsShardingColumns() {
        TableInfo tableInfo = new TableInfo();
        tableInfo.addShardingColumns(new ShardingColumn[0]);
        assertNull(tableInfo.getShardingColumns());
        // An annotation cannot be constructed directly, so an instance is read off the annotated
        // Sharded class.
        ShardingColumn sharding = Sharded.class.getAnnotation(ShardingColumn.class);
        tableInfo.addShardingColumns(new ShardingColumn[]{sharding});
        assertEquals(Arrays.asList(sharding), tableInfo.getShardingColumns());
    }
}
