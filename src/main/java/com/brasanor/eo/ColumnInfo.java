/*
 * Serializable pair holding a table column name and its matching property name.
 */
package com.brasanor.eo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ColumnInfo implements Serializable {

    private String column;

    private String property;
}
