/*
 * Exercises PoiReadExcelUtil on in-memory .xlsx workbooks. Each read returns one LinkedList array
 * per sheet, with one list of cell strings per row. The tests pin how cells render, how merged and
 * missing cells fill in, and how sheet width is measured or given. They also check that results
 * neither carry over between calls nor mix across threads.
 */
package com.brasanor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PoiReadExcelUtilTest {

    /**
     * Serializes the workbook to bytes and wraps them in a new stream, so every read gets its own
     * stream.
     */
    static InputStream write(Workbook workbook) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * Builds one sheet with a title row and a row mixing text, number and date-styled cells. Next
     * come a row whose first cell lies under a merge, a whitespace-only row, absent rows, and a
     * last row holding an error with its third cell missing.
     */
    static InputStream sample() throws Exception {
        Workbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet();
        Row title = sheet.createRow(0);
        title.createCell(0).setCellValue("name");
        title.createCell(1).setCellValue("amount");
        title.createCell(2).setCellValue("day");
        Row first = sheet.createRow(1);
        first.createCell(0).setCellValue("m");
        first.createCell(1).setCellValue(3);
        CellStyle dateStyle = workbook.createCellStyle();
        dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
        first.createCell(2).setCellValue(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-01-02 03:04:05"));
        first.getCell(2).setCellStyle(dateStyle);
        Row second = sheet.createRow(2);
        second.createCell(1).setCellValue("b");
        second.createCell(2).setCellValue(true);
        // Merges column 0 of rows 1 and 2, so row 2's empty first cell is expected to read as m.
        sheet.addMergedRegion(new CellRangeAddress(1, 2, 0, 0));
        // A row holding only a space; the expected data has no entry for it.
        sheet.createRow(3).createCell(0).setCellValue(" ");
        Row last = sheet.createRow(17);
        last.createCell(0).setCellValue("last");
        last.createCell(1).setCellErrorValue(FormulaError.DIV0.getCode());
        return write(workbook);
    }

    @Test
    void readsTitleAndDataRowsInSheetOrder() throws Exception {
        List<LinkedList[]> titles = PoiReadExcelUtil.readExcelTitle(sample(), 1);
        assertEquals(1, titles.size());
        assertEquals(Arrays.asList("name", "amount", "day"), titles.get(0)[0]);

        List<LinkedList[]> data = PoiReadExcelUtil.readExcelData(sample(), 1);
        assertEquals(1, data.size());
        // Expected rendering: 3 as "3", the date-styled cell as yyyy-MM-dd HH:mm:ss, true as
        // "true", and the error as #DIV/0!. A missing trailing cell reads as an empty string.
        assertEquals(Arrays.asList(Arrays.asList("name", "amount", "day"),
                Arrays.asList("m", "3", "2026-01-02 03:04:05"),
                Arrays.asList("m", "b", "true"),
                Arrays.asList("last", "#DIV/0!", "")), Arrays.asList(data.get(0)));
    }

    @Test
    void measuresEachSheetUnlessColumnsAreGiven() throws Exception {
        Workbook workbook = new XSSFWorkbook();
        workbook.createSheet().createRow(0).createCell(0);
        Row wide = workbook.createSheet().createRow(0);
        wide.createCell(0).setCellValue("a");
        wide.createCell(1).setCellValue("b");
        workbook.createSheet().createRow(0).createCell(0).setCellValue("c");

        List<LinkedList[]> measured = PoiReadExcelUtil.readExcelData(write(workbook), 1);
        assertEquals(Arrays.asList(Arrays.asList("a", "b")), Arrays.asList(measured.get(1)));
        assertEquals(Arrays.asList(Arrays.asList("c")), Arrays.asList(measured.get(2)));
        // With 3 as the third argument, each row is padded with empty strings to three columns
        // instead of the sheet's own width.
        List<LinkedList[]> given = PoiReadExcelUtil.readExcelData(write(workbook), 1, 3, 0);
        assertEquals(Arrays.asList(Arrays.asList("a", "b", "")), Arrays.asList(given.get(1)));
        assertEquals(Arrays.asList(Arrays.asList("c", "", "")), Arrays.asList(given.get(2)));
    }

    @Test
    void readsInParallelWithoutMixingResults() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<List<LinkedList[]>>> reads = new ArrayList<>();
        // Sixteen reads on four threads; each must still see exactly four rows in its one sheet.
        for (int i = 0; i < 16; i++) {
            reads.add(pool.submit(() -> PoiReadExcelUtil.readExcelData(sample(), 1)));
        }
        for (Future<List<LinkedList[]>> read : reads) {
            assertEquals(Arrays.asList(4), read.get().stream().map(s -> s.length).toList());
        }
        pool.shutdown();
    }

    @Test
    void returnsNothingOfAnEarlierCall() throws Exception {
        PoiReadExcelUtil.readExcelTitle(sample(), 1);
        // With 20 as the second argument, beyond the sample's last row at index 17, the one sheet
        // must hold no rows, even right after another read.
        assertEquals(Arrays.asList(0), PoiReadExcelUtil.readExcelData(sample(), 20).stream().map(s -> s.length).toList());

        PoiReadExcelUtil.readExcelData(sample(), 1);
        // A new workbook has no sheets, so both reads must return an empty list even right after
        // reading the sample.
        assertTrue(PoiReadExcelUtil.readExcelTitle(write(new XSSFWorkbook()), 1).isEmpty());
        assertTrue(PoiReadExcelUtil.readExcelData(write(new XSSFWorkbook()), 1).isEmpty());
    }

    @Test
    void refusesStreamThatIsNoWorkbook() {
        // Bytes that are not a workbook must surface as an unchecked exception.
        assertThrows(RuntimeException.class,
                () -> PoiReadExcelUtil.readExcelTitle(new ByteArrayInputStream("no workbook".getBytes()), 1));
    }
}
