/*
 * Reads xls or xlsx workbooks through WorkbookFactory into a list holding one LinkedList[] per
 * sheet. readExcelTitle takes one header row per sheet and keeps it only when every stored cell is
 * non-empty; readExcelData collects each non-blank row from a start row onward, taking merged
 * cells from their region's top-left cell. Both turn every cell into trimmed text through
 * getCellValue. Any failure is logged and rethrown as RuntimeException, and try-with-resources
 * closes the workbook.
 */
package com.brasanor.util;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Excel read util.
 */
public class PoiReadExcelUtil {

    private static final Logger logger = LoggerFactory.getLogger(PoiReadExcelUtil.class);

    static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 读取excel标题 .content[LinkedList[]]
     * @param inputStream
     * @param startRowTitle
     * @return
     */
    public static List<LinkedList[]> readExcelTitle(InputStream inputStream, int startRowTitle) {
        List<LinkedList[]> contentList = null;
        //兼容2003/2007版本03excel(xls),07excel(xlsx)版本;
        try (Workbook workbook = WorkbookFactory.create(inputStream)) {
            // With no sheets this returns an empty list.
            if (workbook.getNumberOfSheets() < 1)
                return new ArrayList<>();

            contentList = new ArrayList<>();

            //1,循环读取所有表;
            for (int n = 0; n < workbook.getNumberOfSheets(); n++) {
                // Reset for each sheet, so one sheet's empty header cells do not reject the next
                // sheet.
                Boolean titleFirstBool = true;
                Sheet sheet = workbook.getSheetAt(n);

                //计算所读取行数
                int rowNum = sheet.getLastRowNum() + 1;
                // startRowTitle is 1-based and 0 or less falls back to row 1; with startRowTitle 3
                // the row at index 2 is read, and a sheet whose last row index is 1 (rowNum 2) is
                // skipped.
                int rowTitle = (startRowTitle > 0 ? startRowTitle : 1);
                if (rowNum < rowTitle) {
                    continue;
                }

                // One-element array so each sheet's entry has the same LinkedList[] shape that
                // readExcelData returns.
                LinkedList[] result = new LinkedList[1];

                //2,遍历Excel表格每行数据,以LinkedList添加;
                int i = rowTitle - 1;//遍历行数:i=titleRow-1;
                {
                    // A missing row leaves result[0] empty, and the size check below then drops
                    // the sheet.
                    Row row = sheet.getRow(i);
                    result[0] = new LinkedList();
                    if (row != null) {
                        //3,遍历行数据,逐单元格读取;
                        for (int j = 0; j < row.getLastCellNum(); j++) {
                            Cell cell = row.getCell(j);
                            // Null cells count as "" so gaps still occupy their column position.
                            Object columnValue = (cell != null ? getCellValue(cell) : "");

                            //4,处理最后一列为空的问题;
                            if (j == row.getLastCellNum() - 1)
                                if ("".equals(columnValue))
                                    continue;

                            result[0].add(columnValue);

                            //首行有空单元格符合首行全不为空
                            if (columnValue == null || "".equals(columnValue)) {
                                // Only a blank final cell is skipped; a blank cell anywhere else
                                // is stored and rejects the header, so A, "", C gives no header
                                // while A, B, "" gives [A, B].
                                titleFirstBool = false;
                            }
                        }
                    }
                }

                //有数据符合首行
                if (titleFirstBool && result != null && result[0].size() > 0) {
                    // Rejected sheets add nothing, so list positions need not line up with sheet
                    // indices.
                    contentList.add(result);
                }
            }
        } catch (Exception e) {
            logger.error("读取Excel表头数据时异常,msg:{}", e.getMessage());
            throw new RuntimeException("读取Excel表头数据时异常", e);
        }
        return contentList;
    }

    /**
     * 多sheet读取
     * @param inputStream
     * @param startRowData
     * @return
     */
    public static List<LinkedList[]> readExcelData(InputStream inputStream, int startRowData) {
        // Zero for columnNum and sheetsNum means every sheet is read, each at the width of its
        // first non-null row.
        return readExcelData(inputStream, startRowData, 0, 0);
    }

    /**
     * 多sheet, 多column读取
     * @param inputStream
     * @param startRowData   起始行；
     * @param columnNum
     * @param sheetsNum     指定读取sheet数
     * @return
     */
    public static List<LinkedList[]> readExcelData(InputStream inputStream, int startRowData, int columnNum, int sheetsNum) {
        List<LinkedList[]> contentList = null;
        // Kept so columnNum, which is overwritten per sheet when it is 0 or less, can be restored
        // after each sheet.
        int givenColumnNum = columnNum;
        //1,兼容2003/2007版本03excel(xls),07excel(xlsx)版本;
        try (Workbook workbook = WorkbookFactory.create(inputStream)) {
            if (workbook.getNumberOfSheets() < 1)
                return new ArrayList<>();

            contentList = new ArrayList<>();
            // Shared across sheets and nulled after use, so a sheet skipped by the start-row check
            // does not repeat the previous sheet's rows.
            LinkedList[] result = null;

            //2,循环读取所有表;
            int numberOfSheets = workbook.getNumberOfSheets();
            // A positive sheetsNum replaces the workbook's real sheet count; getSheetAt then fails
            // for any index past the last sheet, which surfaces as RuntimeException.
            if (sheetsNum > 0)
                numberOfSheets = sheetsNum;

            for (int n = 0; n < numberOfSheets; n++) {
                Sheet sheet = workbook.getSheetAt(n);

                //计算所读取行数
                int rowNum = sheet.getLastRowNum() + 1;
                if (rowNum >= startRowData) {
                    // startRowData is 1-based: with last row index 9 (rowNum 10) and startRowData
                    // 3, rowNum becomes 8 and row indices 2 to 9 are read.
                    rowNum = rowNum - startRowData + 1;
                    int alterStartRowData = startRowData - 1;

                    // Keyed by offset from the start row and insertion-ordered, so kept rows stay
                    // in sheet order while blank rows are left out.
                    Map<Integer, List<Object>> temMap = new LinkedHashMap<>();
                    List<Object> temColumnValues = null;
                    boolean verifyBool = false;

                    //3,遍历Excel表格每行数据;
                    for (int i = 0; i < rowNum; i++) {
                        Row row = sheet.getRow(alterStartRowData + i);
                        if (row != null) {

                            //4,遍历行数据,逐单元格读取;
                            if (columnNum < 1)
                                columnNum = row.getLastCellNum();
                            // When no width was given, the first non-null row's getLastCellNum
                            // fixes columnNum for the rest of the sheet, so wider later rows are
                            // cut and shorter ones padded with "".
                            temColumnValues = new ArrayList<>();
                            for (int j = 0; j < columnNum; j++) {
                                // Cells inside a merged region take the region's top-left value,
                                // so a label merged over three rows appears in each of them.
                                Object columnValue = getMergedRegionValue(sheet, row, alterStartRowData + i, j);
                                temColumnValues.add(columnValue != null ? columnValue : "");
                                if (columnValue != null && !"".equals(columnValue)) {
                                    verifyBool = true;
                                }
                            }
                            // A row is kept only when at least one cell is non-empty, and the flag
                            // is cleared again for the next row.
                            if (verifyBool) {
                                temMap.put(i, temColumnValues);
                                verifyBool = false;
                            }
                        }
                    }

                    // Copies the kept rows into a fresh array sized to their count.
                    result = new LinkedList[temMap.size()];
                    int index = 0;
                    for (Map.Entry<Integer, List<Object>> entry : temMap.entrySet()) {
                        List<Object> columnValues = entry.getValue();
                        result[index] = new LinkedList();
                        for (Object obj : columnValues) {
                            result[index].add(obj);
                        }
                        index++;
                    }
                }

                //表格对象有值;
                if (result != null && result.length > 0) {
                    // Unlike readExcelTitle, every sheet read adds an entry, an empty array when
                    // it has no non-blank rows or starts after its last row, so positions match
                    // sheet order up to the sheets read.
                    contentList.add(result);
                    result = null;      //重置表数据;
                } else
                    contentList.add(new LinkedList[0]);
                // Reset so the next sheet measures its own width again, or keeps the given one.
                columnNum = givenColumnNum;      //重置columnNum;
            }
        } catch (Exception e) {
            logger.error("读取表格数据时异常,msg:{}", e.getMessage());
            throw new RuntimeException("读取表格数据时异常", e);
        }
        return contentList;
    }

    /**
     * 获取行合并单元格值
     * @param sheet
     * @param row
     * @param indexRow
     * @param column
     * @return
     */
    public static Object getMergedRegionValue(Sheet sheet, Row row, int indexRow, int column) {
        // Scans all merged regions for each cell, so the cost grows with the region count; the
        // first region holding the position decides the value.
        int sheetMergeCount = sheet.getNumMergedRegions();

        for (int i = 0; i < sheetMergeCount; i++) {
            CellRangeAddress ca = sheet.getMergedRegion(i);
            int firstColumn = ca.getFirstColumn();
            int lastColumn = ca.getLastColumn();

            int firstRow = ca.getFirstRow();
            int lastRow = ca.getLastRow();

            if (indexRow >= firstRow && indexRow <= lastRow) {
                if (column >= firstColumn && column <= lastColumn) {
                    Row fRow = sheet.getRow(firstRow);
                    Cell fCell = fRow.getCell(firstColumn);
                    return getCellValue(fCell);
                }
            }
        }

        // Outside any merged region the cell itself is read; an absent cell comes back from
        // getCellValue as "".
        Cell cell = row.getCell(column);
        return getCellValue(cell);
    }

    /**
     * 获取单元格数据;
     * @param cell
     * @return
     */
    private static Object getCellValue(Cell cell) {
        String cellValue;
        try {
            // Null cells give "", which callers treat as blank.
            if (cell == null){
                return "";
            }
            // Text cells return here. For other cells POI throws, and the catch converts the
            // value: a boolean reads as "true"/"false", an error as its code, e.g. "#DIV/0!".
            cellValue = cell.getStringCellValue();
        } catch (Exception e) {
            // Formula cells are sorted by their cached result type, so a formula with a numeric
            // result is formatted like a number; formulas with text results already returned
            // through getStringCellValue.
            CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
            if (type == CellType.BOOLEAN) {
                cellValue = String.valueOf(cell.getBooleanCellValue());
            } else if (type == CellType.ERROR) {
                cellValue = FormulaError.forInt(cell.getErrorCellValue()).getString();
            //判断是日期类型
            } else if (org.apache.poi.ss.usermodel.DateUtil.isCellDateFormatted(cell)) {
                // Date-formatted numeric cells become text through this package's DateUtil with
                // the pattern yyyy-MM-dd HH:mm:ss.
                Date date = cell.getDateCellValue();
                cellValue = DateUtil.format(date, "yyyy-MM-dd HH:mm:ss");
            } else {
                //处理数字type:0
                double numericCellValue = cell.getNumericCellValue();
                // String.valueOf gives forms such as "12.0" or "1.2345678E7"; both are reformatted
                // with pattern "0" to "12" and "12345678", while 3.25 stays "3.25". The pattern
                // rounds, so 1.5E-4 becomes "0".
                cellValue = String.valueOf(numericCellValue);
                if (cellValue.indexOf("E") > 0) {
                    DecimalFormat df = new DecimalFormat("0");
                    cellValue = df.format(numericCellValue);
                }
                if (cellValue.endsWith(".0")) {
                    DecimalFormat df = new DecimalFormat("0");
                    cellValue = df.format(numericCellValue);
                }
            }
        }
        // Every text result is trimmed and has line feeds removed, so a multi-line cell comes back
        // as one line.
        return cellValue.trim().replaceAll("\n", "");      //"\n"换行符 号处理;
    }

}
