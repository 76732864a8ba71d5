package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

public class LicenseFileTest {

    /**
     * Writes a shortcut: 76-byte header, empty ID list, link info whose volume record is
     * followed by the base path, the given count of padding bytes, an empty string and the path suffix.
     */
    private static File writeShortcut(String basePath, int padding, String suffix) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[76], 0, 76);
        out.write(0); // ID list size, low byte
        out.write(0); // ID list size, high byte
        int volumeSize = 16;
        byte[] info = new byte[28 + volumeSize];
        info[20] = (byte) (8 + volumeSize + basePath.length() - 1 + padding);
        info[28] = (byte) volumeSize;
        out.write(info, 0, info.length);
        out.write(basePath.getBytes("US-ASCII"), 0, basePath.length());
        out.write(new byte[padding + 2], 0, padding + 2);
        out.write(suffix.getBytes("US-ASCII"), 0, suffix.length());
        out.write(0);
        File file = File.createTempFile("shortcut", ".lnk");
        file.deleteOnExit();
        FileOutputStream stream = new FileOutputStream(file);
        out.writeTo(stream);
        stream.close();
        return file;
    }

    @Test
    public void shortcutResolvesToItsTarget() throws IOException {
        File shortcut = writeShortcut("C:\\Projects\\", 3, "plan.xml");
        LicenseFile licenseFile = new LicenseFile();
        licenseFile.readHeader(shortcut.getPath());
        assertEquals("C:\\Projects\\plan.xml", licenseFile.getKey());
        assertFalse(licenseFile.isDirectoryPath());
    }

    @Test
    public void missingOrShortFileIsNotValid() throws IOException {
        LicenseFile missing = new LicenseFile();
        missing.readHeader(new File("no-such-shortcut.lnk").getPath());
        assertFalse(missing.isValid());

        File shortFile = File.createTempFile("short", ".lnk");
        shortFile.deleteOnExit();
        LicenseFile tooShort = new LicenseFile();
        tooShort.readHeader(shortFile.getPath());
        assertFalse(tooShort.isValid());
    }
}
