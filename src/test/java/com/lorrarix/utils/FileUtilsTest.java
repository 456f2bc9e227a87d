/*
 * Expects FileUtils.saveTempFile to give null while the application folder is missing and, once
 * createApplicationFolder has run, a copy whose length matches the 3000-byte source.
 */
package com.lorrarix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void aTempCopyThatCannotBeWrittenIsNull() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // Zero bytes suffice, as only the copy's length is checked.
            out.write(new byte[3000]);
        }
        // No application folder yet, so the copy has nowhere to go.
        assertNull(FileUtils.saveTempFile("copy", RuntimeEnvironment.getApplication(), Uri.fromFile(source)));

        FileUtils.createApplicationFolder();
        assertEquals(3000, FileUtils.saveTempFile("copy", RuntimeEnvironment.getApplication(),
                Uri.fromFile(source)).length());
    }
}
