/*
 * Builds small Windows shortcut files byte by byte and checks that ShortcutFile reads back the
 * target path, and that a missing or too-short file is reported invalid. Both tests pass a
 * temporary file's path to readTarget and then query the same ShortcutFile.
 */
package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class ShortcutFileTest {

    /**
     * Writes a Windows shortcut as its format lays it out: the 76-byte header, an ID list of the
     * terminal ID alone, link info with a volume record and the local base path, then the relative
     * path as counted UTF-16 text when one is given, and the terminal block.
     */
    private static File writeShortcut(String basePath, String relativePath) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All multi-byte fields are little-endian; only the first 24 bytes are set here and the
        // rest of the 76 stay zero.
        ByteBuffer header = ByteBuffer.allocate(76).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(76).putInt(0x00021401).putInt(0).put(new byte[] { (byte) 0xC0, 0, 0, 0, 0, 0, 0, 0x46 });
        header.putInt(relativePath == null ? 0x03 : 0x0B); // link flags: ID list, link info, relative path
        out.write(header.array());
        out.write(new byte[] { 2, 0, 0, 0 });
        byte[] volume = { 17, 0, 0, 0, 3, 0, 0, 0, 1, 2, 3, 4, 16, 0, 0, 0, 0 };
        byte[] base = (basePath + "\0").getBytes("US-ASCII");
        // For the first test's 16-character base path plus its NUL, size is 28 + 17 + 17 + 1 = 63:
        // this block, the volume record, the base path and one trailing zero byte.
        int size = 28 + volume.length + base.length + 1;
        ByteBuffer info = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN);
        // The offsets put the volume record right after this 28-byte block, the base path after it
        // (45), and the last one at size - 1, the zero byte written after the base path.
        info.putInt(size).putInt(28).putInt(1).putInt(28).putInt(28 + volume.length).putInt(0).putInt(size - 1);
        out.write(info.array());
        out.write(volume);
        out.write(base);
        out.write(0);
        if (relativePath != null) {
            // The count goes out as a low byte and a zero high byte, so this layout holds only for
            // relative paths under 256 characters; the test's path has 21, or 42 UTF-16 bytes.
            out.write(relativePath.length());
            out.write(0);
            out.write(relativePath.getBytes("UTF-16LE"));
        }
        out.write(new byte[4]);
        File file = File.createTempFile("shortcut", ".lnk");
        file.deleteOnExit();
        FileOutputStream stream = new FileOutputStream(file);
        out.writeTo(stream);
        stream.close();
        return file;
    }

    /** J3: a shortcut resolves to its target's path */
    @Test
    public void shortcutResolvesToItsTarget() throws IOException {
        ShortcutFile shortcut = new ShortcutFile();
        shortcut.readTarget(writeShortcut("C:\\kiln\\plan.xml", null).getPath());
        assertEquals("C:\\kiln\\plan.xml", shortcut.getTargetPath());
        // The same ShortcutFile is reused, so the second read must replace the first result; this
        // shortcut also carries a relative path, yet the full base path is expected.
        shortcut.readTarget(writeShortcut("C:\\Kiln Works\\sub.xml", "..\\Kiln Works\\sub.xml").getPath());
        assertEquals("C:\\Kiln Works\\sub.xml", shortcut.getTargetPath());
        assertFalse(shortcut.isDirectoryPath());
    }

    /** J3: a missing or short file is no shortcut */
    @Test
    public void missingOrShortFileIsNotValid() throws IOException {
        ShortcutFile missing = new ShortcutFile();
        missing.readTarget(new File("no-such-shortcut.lnk").getPath());
        assertFalse(missing.isValid());

        // createTempFile leaves an empty file, shorter than the 76-byte header.
        File shortFile = File.createTempFile("short", ".lnk");
        shortFile.deleteOnExit();
        ShortcutFile tooShort = new ShortcutFile();
        tooShort.readTarget(shortFile.getPath());
        assertFalse(tooShort.isValid());
    }
}
