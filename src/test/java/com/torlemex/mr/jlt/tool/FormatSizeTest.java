/*
 * Covers FormatSize: price parsing, byte sizes in readable units, folder size and deletion on a
 * temporary folder, and timestamp formatting.
 */
package com.torlemex.mr.jlt.tool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FormatSizeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void getPriceReadsCartPriceText() {
        // The currency sign and thousands comma are stripped before parsing, giving 1234.5.
        assertEquals(1234.5f, FormatSize.getPrice("¥1,234.50"), 0f);
        assertEquals(88f, FormatSize.getPrice("88.00"), 0f);
    }

    @Test
    public void getFormatSizeUsesTheLargestFittingUnit() {
        // Units step by 1024. 1023 stays in bytes with no decimals, 1536/1024 = 1.5 gives 1.50KB,
        // and each larger unit keeps two decimals.
        assertEquals("0B", FormatSize.getFormatSize(0.0));
        assertEquals("1023B", FormatSize.getFormatSize(1023));
        assertEquals("1.50KB", FormatSize.getFormatSize(1536));
        assertEquals("5.00MB", FormatSize.getFormatSize(5L * 1024 * 1024));
        assertEquals("2.25GB", FormatSize.getFormatSize(2.25 * 1024 * 1024 * 1024));
    }

    @Test
    public void folderSizeCountsNestedFilesAndDeleteEmptiesOrRemovesTheFolder() throws IOException {
        File root = tmp.newFolder("xlh");
        write(new File(root, "a.bin"), 100);
        File sub = new File(root, "picture");
        assertTrue(sub.mkdir());
        write(new File(sub, "b.bin"), 50);
        // The size recurses into subfolders: 100 + 50 = 150 bytes.
        assertEquals(150, FormatSize.getFolderSize(root));

        // With false, the folder's contents, including the subfolder, are removed, but the folder
        // itself stays.
        FormatSize.deleteFolderFile(root.getPath(), false);
        assertTrue(root.isDirectory());
        assertEquals(0, root.list().length);

        write(new File(root, "c.bin"), 10);
        // With true, the folder itself goes too, and a missing folder reports size 0.
        FormatSize.deleteFolderFile(root.getPath(), true);
        assertFalse(root.exists());
        assertEquals(0, FormatSize.getFolderSize(root));
    }

    @Test
    public void formatTimeTakesSecondsOrMillisAndKeepsOtherText() {
        // The value in seconds and the same instant in milliseconds format to the same text.
        assertEquals(FormatSize.formatTime("1528357415"), FormatSize.formatTime("1528357415000"));
        // The pattern allows either of two days, since the same instant falls on different days in
        // different time zones.
        assertTrue(FormatSize.formatTime("1528357415").matches("2018-06-0[67] \\d\\d:\\d\\d"));
        // Text that is already formatted comes back unchanged.
        assertEquals("2018-06-07 15:43", FormatSize.formatTime("2018-06-07 15:43"));
    }

    /**
     * Writes the given number of zero bytes, so file sizes are exact.
     */
    private static void write(File f, int bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
    }
}
