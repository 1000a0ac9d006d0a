/*
 * Builds the text of a SQL WHERE clause from a chain of nodes, each holding a field, a value and
 * an operator symbol. A root node made by create starts the chain. Each condition method appends a
 * node after the one it is called on and returns it, so nodes form a doubly linked list through
 * last and next, and each appended node copies the root reference of the node it was called on.
 * and(x), or(x) and create(x) hang a separate chain off a node as child, which is rendered in
 * parentheses. sql walks back to the root, then recursively renders each node in next order,
 * inserting connectors, formatting values and prepending rootSql when set.
 */
package com.brasanor.eo;

import com.brasanor.util.DateUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.StringUtils;

public class SqlConditioner {
    /**
     * Property or column name; mapped through TableInfo when one is passed to sql, otherwise
     * written as given.
     */
    private String field;
    /**
     * Raw value, converted to SQL text only when sql runs; a null drops the node unless the
     * operator is one of the null checks.
     */
    private Object val;
    /**
     * Exact Operator symbol, spaces included; nodes are told apart by string comparison against
     * these symbols.
     */
    private String operator;
    /**
     * Set only through the constructors and create factories; findRoot stops here and rendering
     * starts here.
     */
    @Getter(AccessLevel.PRIVATE)
    private boolean isRoot;
    /**
     * Set to the node itself by each create factory, then copied by createOperator to every node
     * it appends.
     */
    @Getter(AccessLevel.PRIVATE)
    @Setter(AccessLevel.PRIVATE)
    private SqlConditioner root;
    /**
     * Previous node; findRoot follows this link back to the root.
     */
    @Getter(AccessLevel.PRIVATE)
    @Setter(AccessLevel.PRIVATE)
    private SqlConditioner last;
    /**
     * Following node; buildSqlCond recurses along this link.
     */
    @Getter(AccessLevel.PRIVATE)
    @Setter(AccessLevel.PRIVATE)
    private SqlConditioner next;
    /**
     * Any node of a nested chain; appendChild walks from it back to that chain's root, so it need
     * not be the first node.
     */
    @Getter(AccessLevel.PRIVATE)
    @Setter(AccessLevel.PRIVATE)
    private SqlConditioner child;
    /**
     * Text that sql puts before the rendered conditions, such as a select ending in where.
     */
    @Getter(AccessLevel.PRIVATE)
    private String rootSql;

    /**
     * Removed from values one after another by replaceIllegalSymbols; matching is case-sensitive,
     * so "or " is removed but "OR " is not.
     */
    private String[] illegalSymbols = new String[]{"\"", "=", ">", "<", "(", ")", "'", ";", "%", "or ","--", "\\"};

    public static void main(String[] args) {
        testSearcher();
    }

    private static void testSearcher() {
        Map<String, Object> params = new HashMap<>();
        params.put("name", "1235");
        params.put("age.xxxx", new Date());
        params.put("fff.bbb", "1235");

        List<String> ids = new ArrayList<String>();
        ids.add("1");
        ids.add("2");
        ids.add("3");
        // The first condition after a root gets no connector, so output begins "name =
        // '#{param.name}' " after the prefix; the # { and . characters are not stripped.
        String sf = create("select * from tr_tarde where ")
                .eq("name", "#{param.name}")
                .in("id", ids)
                .isNotNull("AAFAS").isNull("AAFAS").and().isNull("szva2").or().isNull("sfa25")
                .or()
                .lt("point", "money").eq("fff", "#{param.fff.bbb}")
                .and().le("age", new Date()).or(create(create().eq("name5", "bbb").le("gg", "bb")).or().eq("xxx", "hhh"))

                .like("title", "#{param.fff.bbb}")
                .sql();
        System.out.println(sf);
    }

    /**
     * Leaves root unset; only the create factories point root at the node itself.
     */
    public SqlConditioner(String field, Object val, String operator, boolean isRoot) {
        this.field = field;
        this.val = val;
        this.operator = operator;
        this.isRoot = isRoot;
    }

    private SqlConditioner(String field, Object val, String operator, boolean isRoot, String rootSql) {
        this.field = field;
        this.val = val;
        this.operator = operator;
        this.isRoot = isRoot;
        this.rootSql = rootSql;
    }

    public static SqlConditioner create() {
        SqlConditioner builder = new SqlConditioner(null, null, null, true);
        builder.setRoot(builder);
        return builder;
    }

    /**
     * The new root renders the chain containing sqlCond as a parenthesised group.
     */
    public static SqlConditioner create(SqlConditioner sqlCond) {
        SqlConditioner root = new SqlConditioner(null, null, null, true);
        root.setRoot(root);
        root.setChild(sqlCond);
        return root;
    }

    public static SqlConditioner create(String rootSql) {
        SqlConditioner builder = new SqlConditioner(null, null, null, true, rootSql);
        builder.setRoot(builder);
        return builder;
    }

    /**
     * Links the new node after this one and returns it, so calls must continue on the returned
     * node; calling this twice on one node replaces its earlier next link.
     */
    private SqlConditioner createOperator(String name, Object val, String operator) {
        SqlConditioner sqlCond = new SqlConditioner(name, val, operator, false);
        sqlCond.setRoot(this.getRoot());
        sqlCond.setLast(this);
        setNext(sqlCond);
        return sqlCond;
    }

    public String sql() {
        return sql(null);
    }

    /**
     * Works from any node of the chain because findRoot walks back first; a null tableInfo keeps
     * field names unchanged.
     */
    public String sql(TableInfo tableInfo) {
        SqlConditioner root = findRoot(this);
        StringBuilder sql = new StringBuilder();
        buildSqlCond(root, sql, tableInfo);
        if (root.getRootSql() != null) {
            return root.getRootSql().concat(sql.toString());
        } else {
            return sql.toString();
        }
    }

    /**
     * Writes an optional connector for this node, then its own text, then recurses into next, so
     * output follows insertion order.
     */
    private void buildSqlCond(SqlConditioner sqlCond, StringBuilder sql, TableInfo tableInfo) {
        SqlConditioner last = sqlCond.getLast();
        String sqlVal = getCondVal(sqlCond);
        boolean isAppendCondition = isAppendCondition(sqlVal, sqlCond);
        // Implicit and between consecutive conditions, e.g. in(...) then eq(...); the root is
        // excluded because its null operator also makes it a condition node.
        if ((sqlCond.hasLast() && !last.isRoot()) && last.isConditionNode() && isAppendCondition) {
            sql.append(Operator.AND.symbol());
        } else if (sqlCond.isAnd() && !sqlCond.hasChild()) {
            sql.append(Operator.AND.symbol());
        } else if (sqlCond.hasLast() && !last.isConditionNode() && last.hasChild()) {
            sql.append(Operator.AND.symbol());
        } else if (sqlCond.isOr() && !sqlCond.hasChild() && sqlCond.hasLast()) {
            sql = sql.append(Operator.OR.symbol());
        }
        // Grouped nodes write their connector, then the child chain in parentheses; a root with a
        // child writes only the group.
        if (sqlCond.isAnd() && sqlCond.hasChild()) {
            sql = sql.append(Operator.AND.symbol());
            sql = appendChild(sql, sqlCond, tableInfo);
        } else if (sqlCond.isOr() && sqlCond.hasChild()) {
            sql = sql.append(Operator.OR.symbol());
            sql = appendChild(sql, sqlCond, tableInfo);
        } else if (sqlCond.isRoot && sqlCond.hasChild()) {
            sql = appendChild(sql, sqlCond, tableInfo);
        } else if (isAppendCondition) {
            // Null checks carry no value, so only field and operator are written.
            if (Operator.IS_NULL.isEqualSymbol(sqlCond.getOperator()) || Operator.IS_NOT_NULL.isEqualSymbol(sqlCond.getOperator())) {
                sql = sql.append(getFieldName(sqlCond, tableInfo)).append(sqlCond.getOperator()).append(" ");
            } else {
                sql = sql.append(getFieldName(sqlCond, tableInfo)).append(sqlCond.getOperator()).append(sqlVal).append(" ");
            }
        }
        if (sqlCond.getNext() != null) {
            buildSqlCond(sqlCond.getNext(), sql, tableInfo);
        }
    }

    private boolean isAppendCondition(String sqlVal, SqlConditioner sqlCond) {
        // True when a value was produced, or for the null checks, which never have one.
        if (sqlVal != null || Operator.IS_NULL.isEqualSymbol(sqlCond.getOperator()) || Operator.IS_NOT_NULL.isEqualSymbol(sqlCond.getOperator())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when the walk back ends without reaching a root node.
     */
    private SqlConditioner findRoot(SqlConditioner sqlCond) {
        if (sqlCond == null) {
            return null;
        } else if (sqlCond.isRoot()) {
            return sqlCond;
        }
        return findRoot(sqlCond.getLast());
    }

    private String getFieldName(SqlConditioner sqlCond, TableInfo tableInfo) {
        String field = sqlCond.getField();
        if (tableInfo == null) {
            return field;
        }
        // Matches either a column or a property name; without a match the field is written as
        // given.
        ColumnInfo columnInfo = tableInfo.getColumnInfo(field);
        if (columnInfo == null) {
            return field;
        } else {
            return columnInfo.getColumn();
        }
    }

    /**
     * Turns the value into SQL text: strings are stripped, then quoted according to the operator,
     * e.g. ids ["1","2","3"] with in give "('1','2','3')".
     */
    private String getCondVal(SqlConditioner sqlCond) {
        Object value = sqlCond.getVal();
        if (value == null) {
            return null;
        }
        String strVal = null;
        //检测字符类型
        if (value instanceof String) {
            strVal = replaceIllegalSymbols((String) value);
        } else if (value instanceof Date) {
            // Formatted with a fixed pattern, then quoted further down because Date is not a base
            // type.
            strVal = DateUtil.format((Date) value, "yyyy-MM-dd HH:mm:ss");
        } else if (value instanceof Collection) {
            Collection<?> collection = (Collection<?>) value;
            if (!collection.isEmpty()) {
                // Only the first element picks the path, so a list starting with a string quotes
                // every element.
                Object collectionValue = collection.iterator().next();
                if (collectionValue instanceof String) {
                    List<String> cleaned = new ArrayList<>();
                    for (Object item : collection) {
                        cleaned.add(item == null ? null : replaceIllegalSymbols(item.toString()));
                    }
                    // Quotes each element, e.g. "'1','2','3'".
                    strVal = "'" + StringUtils.join(cleaned, "','") + "'";
                } else {
                    List<String> items = new ArrayList<>();
                    for (Object item : collection) {
                        // Mixed path: numbers and booleans stay bare, other items are stripped and
                        // quoted, e.g. [1, "a"] gives "1,'a'".
                        if (item == null || item instanceof Number || item instanceof Boolean) {
                            items.add(item == null ? null : item.toString());
                        } else {
                            items.add("'" + replaceIllegalSymbols(item.toString()) + "'");
                        }
                    }
                    strVal = StringUtils.join(items, ",");
                }
            }
        } else if (value instanceof Number || value instanceof Boolean) {
            strVal = value.toString();
        } else {
            strVal = replaceIllegalSymbols(value.toString());
        }
        //处理like条件
        if (Operator.LIKE.isEqualSymbol(sqlCond.getOperator())) {
            // Like patterns get their quotes here, e.g. like("title", "ab") gives '%ab%'.
            strVal = "'%" + strVal + "%'";
        } else if (Operator.LEFT_LIKE.isEqualSymbol(sqlCond.getOperator())) {
            strVal = "'%" + strVal + "'";
        } else if (Operator.RIGHT_LIKE.isEqualSymbol(sqlCond.getOperator())) {
            strVal = "'" + strVal + "%'";
        } else if (Operator.IN.isEqualSymbol(sqlCond.getOperator()) || Operator.NOT_IN.isEqualSymbol(sqlCond.getOperator())) {
            // In lists are already quoted item by item, so only parentheses are added.
            strVal = "(" + strVal + ")";
        } else {
            // Any value that is not a base type is quoted, e.g. a string, a formatted date, or a
            // BigInteger, which is a Number but not listed.
            if (!isBaseType(value)) {
                return "'" + strVal + "'";
            }
        }
        return strVal;
    }

    //检测基础类型
    private Boolean isBaseType(Object value) {
        // Character values pass through the generic branch of getCondVal yet stay unquoted because
        // they are listed here.
        if (value instanceof Integer || value instanceof BigDecimal || value instanceof Double ||
                value instanceof Float || value instanceof Long || value instanceof Short || value instanceof Byte ||
                value instanceof Boolean || value instanceof Character) {
            return true;
        }
        return false;
    }

    /**
     * Removes every listed substring, e.g. "color red" becomes "colred" since it contains "or ".
     */
    private String replaceIllegalSymbols(String value) {
        //sql注入处理
        String result = value;
        for (String str : illegalSymbols) {
            result = result.replace(str, "");
        }
        return result;
    }

    /**
     * Each condition method appends one node and returns it; the value is kept raw until sql runs.
     */
    public SqlConditioner eq(String field, Object val) {
        return createOperator(field, val, Operator.EQ.symbol());
    }

    public SqlConditioner neq(String field, Object val) {
        return createOperator(field, val, Operator.NEQ.symbol());
    }

    public SqlConditioner gt(String field, Object val) {
        return createOperator(field, val, Operator.GT.symbol());
    }

    public SqlConditioner lt(String field, Object val) {
        return createOperator(field, val, Operator.LT.symbol());
    }

    public SqlConditioner ge(String field, Object val) {
        return createOperator(field, val, Operator.GE.symbol());
    }

    public SqlConditioner le(String field, Object val) {
        return createOperator(field, val, Operator.LE.symbol());
    }

    public SqlConditioner like(String field, Object val) {
        return createOperator(field, val, Operator.LIKE.symbol());
    }

    public SqlConditioner rightLike(String field, Object val) {
        return createOperator(field, val, Operator.RIGHT_LIKE.symbol());
    }

    public SqlConditioner leftLike(String field, Object val) {
        return createOperator(field, val, Operator.LEFT_LIKE.symbol());
    }

    public SqlConditioner in(String field, Object val) {
        return createOperator(field, val, Operator.IN.symbol());
    }

    public SqlConditioner notIn(String field, Object val) {
        return createOperator(field, val, Operator.NOT_IN.symbol());
    }

    /**
     * Stores no value; isAppendCondition keeps null checks anyway.
     */
    public SqlConditioner isNull(String field) {
        return createOperator(field, null, Operator.IS_NULL.symbol());
    }

    public SqlConditioner isNotNull(String field) {
        return createOperator(field, null, Operator.IS_NOT_NULL.symbol());
    }

    /**
     * Bare connector node, rendered as the connector alone.
     */
    public SqlConditioner and() {
        return createOperator(null, null, Operator.AND.symbol());
    }

    public SqlConditioner or() {
        return createOperator(null, null, Operator.OR.symbol());
    }

    /**
     * The new and node holds sqlCond's chain as child, rendered as " and ( ... ) ".
     */
    public SqlConditioner and(SqlConditioner sqlCond) {
        SqlConditioner and = createOperator(null, null, Operator.AND.symbol());
        and.setChild(sqlCond);
        return and;
    }

    public SqlConditioner or(SqlConditioner sqlCond) {
        SqlConditioner or = createOperator(null, null, Operator.OR.symbol());
        or.setChild(sqlCond);
        return or;
    }

    /**
     * Renders the child chain from its root between parentheses, sharing the same builder.
     */
    private StringBuilder appendChild(StringBuilder sql, SqlConditioner sqlCond, TableInfo tableInfo) {
        sql.append(" ( ");
        buildSqlCond(findRoot(sqlCond.getChild()), sql, tableInfo);
        sql = sql.append(" ) ");
        return sql;
    }

    public boolean isAnd() {
        return Operator.AND.isEqualSymbol(getOperator());
    }

    public boolean isOr() {
        return Operator.OR.isEqualSymbol(getOperator());
    }

    public boolean hasChild() {
        return getChild() != null;
    }

    public boolean hasLast() {
        return getLast() != null;
    }

    /**
     * Also true for the root, whose operator is null.
     */
    public boolean isConditionNode() {
        return !Operator.AND.isEqualSymbol(getOperator()) && !Operator.OR.isEqualSymbol(getOperator());
    }

    /**
     * Each constant pairs a name with the exact text written between field and value.
     */
    private enum Operator {
        EQ("EQ", " = ")
        , NEQ("NEQ", " != ")
        , GT("GT", " > ")
        , LT("LT", " < ")
        , GE("GE", " >= ")
        , LE("LE", " <= ")
        , IN("IN", " in ")
        , NOT_IN("NOT_IN", " not in ")
        , IS_NULL("IS_NULL", " is null ")
        , IS_NOT_NULL("IS_NOT_NULL", " is not null ")
        , LIKE("LIKE", " like ")
        // Spaced apart from LIKE's symbol so that getCondVal can tell the three likes apart.
        , RIGHT_LIKE("RIGHT_LIKE", " like  ")
        , LEFT_LIKE("LEFT_LIKE", "  like ")
        , AND("AND", " and ")
        , OR("OR", " or ")
        , BK("BK", " bk ");


        private String symbol;

        private String operatorName;

        private Operator(String operatorName, String symbol) {
            this.operatorName = operatorName;
            this.symbol = symbol;
        }

        /**
         * Looks up by name, not symbol; returns null for an unknown name.
         */
        public static Operator getOperator(String operatorName) {
            for (Operator operator : values()) {
                if (operator.isEqualName(operatorName)) {
                    return operator;
                }
            }
            return null;
        }

        public boolean isEqualName(String operatorName) {
            return this.operatorName.equals(operatorName);
        }

        /**
         * Exact comparison, spaces included; a null argument gives false.
         */
        public boolean isEqualSymbol(String symbol) {
            return this.symbol.equals(symbol);
        }

        public String symbol() {
            return symbol;
        }

        public String operatorName() {
            return operatorName;
        }

        /**
         * Overloads rather than overrides Object.equals; operatorName equals the enum constant
         * name for every constant here.
         */
        public boolean equals(Operator operator) {
            return this.operatorName.equals(operator.name()) && this.symbol.equals(operator.symbol());
        }
    }

    public String getField() {
        return field;
    }

    public Object getVal() {
        return val;
    }

    public String getOperator() {
        return operator;
    }

}
