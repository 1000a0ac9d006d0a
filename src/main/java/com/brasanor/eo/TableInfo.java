/*
 * Holds a table's name, key column, column lists and sharding columns, with Lombok's @Data
 * generating accessors, equals, hashCode and toString. getColumnInfo resolves a name that may be a
 * column name or a property name, which SqlConditioner uses to map fields to columns.
 */
package com.brasanor.eo;

import com.brasanor.annotation.ShardingColumn;
import com.brasanor.util.JacksonUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class TableInfo implements Serializable {

    private static final Logger logger = LoggerFactory.getLogger(TableInfo.class);
    private static final long serialVersionUID = 7988187026023138738L;
    /**
     * 表名
     */
    private String tableName;

    /**
     * 主键列名
     */
    private String idColumn;

    /**
     * Searched before baseColumns, so a name present in both resolves to the entry here.
     */
    private List<ColumnInfo> columns;

    private List<ColumnInfo> baseColumns;

    /**
     * 分表字段
     */
    private List<ShardingColumn> shardingColumns;

    /**
     * 根据字段名或列名获取字段信息
     */
    public ColumnInfo getColumnInfo(String property) {
        if (columns == null && baseColumns == null) {
            return null;
        }
        if (columns != null) {
            for (ColumnInfo column : columns) {
                // Entries with a null column or property are logged and skipped, never matched.
                if (column == null || column.getColumn() == null || column.getProperty() == null) {
                    logger.error("TableInfo[{}]数据异常:{}", tableName, JacksonUtil.toJson(column));
                } else if (column.getColumn().equals(property) || column.getProperty().equals(property)) {
                    return column;
                }
            }
        }
        if (baseColumns != null) {
            for (ColumnInfo column : baseColumns) {
                if (column == null || column.getColumn() == null || column.getProperty() == null) {
                    logger.error("TableInfo[{}]数据异常:{}", tableName, JacksonUtil.toJson(column));
                } else if (column.getColumn().equals(property) || column.getProperty().equals(property)) {
                    return column;
                }
            }
        }
        // Null when no entry in either list matches.
        return null;
    }

    /**
     * 注册分表列
     */
    public void addShardingColumns(ShardingColumn[] shardingColumns) {
        // Null or empty input leaves any earlier list in place.
        if (shardingColumns == null || shardingColumns.length == 0) {
            return;
        }
        // Arrays.asList returns a fixed-size list backed by the passed array, so later writes to
        // that array show through.
        this.shardingColumns = Arrays.asList(shardingColumns);
    }
}
