package com.brasanor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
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

    static InputStream write(Workbook workbook) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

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
        sheet.createRow(2).createCell(1).setCellValue("b");
        sheet.addMergedRegion(new CellRangeAddress(1, 2, 0, 0));
        sheet.createRow(3).createCell(0).setCellValue(" ");
        sheet.createRow(17).createCell(0).setCellValue("last");
        return write(workbook);
    }

    @Test
    void readsTitleAndDataRowsInSheetOrder() throws Exception {
        List<LinkedList[]> titles = PoiReadExcelUtil.readExcelTitle(sample(), 1);
        assertEquals(1, titles.size());
        assertEquals(Arrays.asList("name", "amount", "day"), titles.get(0)[0]);

        List<LinkedList[]> data = PoiReadExcelUtil.readExcelData(sample(), 1);
        assertEquals(1, data.size());
        assertEquals(Arrays.asList(Arrays.asList("name", "amount", "day"),
                Arrays.asList("m", "3", "2026-01-02 03:04:05"),
                Arrays.asList("m", "b", ""),
                Arrays.asList("last", "", "")), Arrays.asList(data.get(0)));
    }

    @Test
    void returnsNothingOfAnEarlierCall() throws Exception {
        PoiReadExcelUtil.readExcelTitle(sample(), 1);
        assertEquals(Arrays.asList(0), PoiReadExcelUtil.readExcelData(sample(), 20).stream().map(s -> s.length).toList());

        PoiReadExcelUtil.readExcelData(sample(), 1);
        assertTrue(PoiReadExcelUtil.readExcelTitle(write(new XSSFWorkbook()), 1).isEmpty());
        assertTrue(PoiReadExcelUtil.readExcelData(write(new XSSFWorkbook()), 1).isEmpty());
    }

    @Test
    void refusesStreamThatIsNoWorkbook() {
        assertThrows(RuntimeException.class,
                () -> PoiReadExcelUtil.readExcelTitle(new ByteArrayInputStream("no workbook".getBytes()), 1));
    }
}
