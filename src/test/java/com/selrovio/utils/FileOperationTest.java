/*
 * Checks FileOperation against a throwaway web root. Each test gets a fresh TemporaryFolder, and
 * setUp points a mock servlet context at it so the methods that take a request resolve paths
 * there. The save tests expect a dated folder computed in the Asia/Shanghai zone, while the
 * path-returning tests use the JVM default zone, so the two groups follow different clocks. The
 * image tests use a 2x2 picture with one red corner and check where that pixel lands after a flip.
 */
package com.selrovio.utils;

import static org.junit.Assert.*;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

public class FileOperationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File webRoot;
    private MockHttpServletRequest req;

    @Before
    public void setUp() {
        webRoot = tmp.getRoot();
        // The "file:" base plus FileSystemResourceLoader make the mock context resolve real disk
        // paths under webRoot, so saved files can be read back with new File(webRoot, relative).
        req = new MockHttpServletRequest(new MockServletContext("file:" + webRoot, new FileSystemResourceLoader()));
    }

    private static String path(String... parts) {
        // Joins with the platform separator, so the expected paths match on Windows and on Unix
        // alike.
        return String.join(File.separator, parts);
    }

    /**
     * Formats the current instant as yyyyMMdd in the given zone; near midnight two zones differ,
     * e.g. 20:00 UTC is already 04:00 the next day in Shanghai.
     */
    private static String today(TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setTimeZone(zone);
        return format.format(new Date());
    }

    private static String shanghaiFolder() {
        return path("upload", "personnel", today(TimeZone.getTimeZone("Asia/Shanghai")));
    }

    /** A 2x2 image whose top-left pixel alone is red. */
    private static BufferedImage marked() {
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        // In TYPE_INT_RGB, 0xff0000 is pure red; the other three pixels stay 0, which is black.
        image.setRGB(0, 0, 0xff0000);
        return image;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the pixel values survive the round trip exactly.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void saveForByteImgWritesUnderTheDatedFolder() throws Exception {
        byte[] data = png(marked());
        String relative = FileOperation.saveForByteImg(req, data, "personnel", "a.png");
        assertEquals(path(shanghaiFolder(), "a.png"), relative);
        // The stored bytes must equal the input, so saving may not re-encode the image.
        assertArrayEquals(data, Files.readAllBytes(new File(webRoot, relative).toPath()));
    }

    @Test
    public void saveForByteImgRules() throws Exception {
        // Null data gives "" and must not even create the upload folder.
        assertEquals("", FileOperation.saveForByteImg(req, null, "personnel", "a.png"));
        assertFalse(new File(webRoot, "upload").exists());

        // The test expects a null or empty type to land in the same personnel folder as an
        // explicit "personnel", not in the folder for other types.
        assertEquals(path(shanghaiFolder(), "b.bin"), FileOperation.saveForByteImg(req, new byte[] {1}, null, "b.bin"));
        assertEquals(path(shanghaiFolder(), "c.bin"), FileOperation.saveForByteImg(req, new byte[] {1}, "", "c.bin"));

        // Non-image bytes are stored unchanged too; the name's extension does not limit what is
        // saved.
        String text = FileOperation.saveForByteImg(req, "hello".getBytes("UTF-8"), "personnel", "d.txt");
        assertEquals("hello", new String(Files.readAllBytes(new File(webRoot, text).toPath()), "UTF-8"));

        // A name containing .. must give "" and write nothing outside the dated folder.
        assertEquals("", FileOperation.saveForByteImg(req, new byte[] {1}, "personnel", "../x"));
        assertFalse(new File(webRoot, path("upload", "personnel", "x")).exists());

        // A plain file takes the place of upload/files, the folder type "other" maps to, so
        // creating that folder fails; the expected "" shows the failure is returned, not thrown.
        assertTrue(new File(webRoot, path("upload", "files")).createNewFile());
        assertEquals("", FileOperation.saveForByteImg(req, new byte[] {1}, "other", "e.bin"));
    }

    @Test
    public void delFileByFilePathDeletesFilesOnly() throws Exception {
        File file = tmp.newFile("gone.txt");
        // The messages are compared exactly, so any change to their wording breaks these
        // assertions.
        assertEquals("--------成功删除文件---------" + file.getPath(), FileOperation.delFileByFilePath(file.getPath()));
        assertFalse(file.exists());

        assertEquals("警告: " + file.getPath() + "不存在!", FileOperation.delFileByFilePath(file.getPath()));
        File dir = tmp.newFolder("dir");
        // A directory gets the same "does not exist" warning as a missing file and is left in
        // place.
        assertEquals("警告: " + dir.getPath() + "不存在!", FileOperation.delFileByFilePath(dir.getPath()));
        assertTrue(dir.isDirectory());
    }

    @Test
    public void returnPathsUseTheDefaultZone() {
        String relative = path("upload", "personnel", today(TimeZone.getDefault()), "a.png");
        assertEquals(relative, FileOperation.returnRelativePath("personnel", "a.png"));
        // The absolute path must be webRoot, a separator and the relative path, so it is resolved
        // through the request's servlet context.
        assertEquals(webRoot + File.separator + relative, FileOperation.returnAbsolutePath(req, "personnel", "a.png"));
    }

    @Test
    public void getImgByteByAbsolutePathReadsTheFile() throws Exception {
        File file = tmp.newFile("data.bin");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, FileOperation.getImgByteByAbsolutePath(file.getPath()));

        // Null and empty paths give null, while a missing file must throw IOException.
        assertNull(FileOperation.getImgByteByAbsolutePath(null));
        assertNull(FileOperation.getImgByteByAbsolutePath(""));
        try {
            FileOperation.getImgByteByAbsolutePath(new File(webRoot, "missing").getPath());
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void flipsMoveTheMarkedPixelToTheMirroredCorner() {
        // The 0xffffff mask drops the alpha byte from getRGB. In a 2x2 image a horizontal flip
        // moves (0,0) to (1,0), and a vertical flip moves it to (0,1).
        assertEquals(0xff0000, FileOperation.flipHorizontalJ2D(marked()).getRGB(1, 0) & 0xffffff);
        assertEquals(0xff0000, FileOperation.flipVerticalJ2D(marked()).getRGB(0, 1) & 0xffffff);

        // Gray plus alpha in bytes matches no predefined BufferedImage type, so this covers flips
        // of custom-typed images.
        ComponentColorModel grayAlpha = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
                Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
        BufferedImage custom = new BufferedImage(grayAlpha, grayAlpha.createCompatibleWritableRaster(2, 2), false, null);
        // Gray 255 with alpha 255 is opaque white, hence 0xffffffff with alpha included.
        custom.getRaster().setPixel(0, 0, new int[] {255, 255});
        assertEquals(0xffffffff, FileOperation.flipHorizontalJ2D(custom).getRGB(1, 0));
        assertEquals(0xffffffff, FileOperation.flipVerticalJ2D(custom).getRGB(0, 1));
    }

    @Test
    public void flipHorizontalJ2DByBytesReturnsAMirroredPng() throws Exception {
        byte[] flipped = FileOperation.flipHorizontalJ2DByBytes(png(marked()));
        // Bytes 1 to 3 of every PNG stream spell PNG, so this checks the output format without
        // decoding it.
        assertEquals("PNG", new String(flipped, 1, 3, "US-ASCII"));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(flipped));
        assertEquals(0xff0000, image.getRGB(1, 0) & 0xffffff);
        // The old red corner must now be black, which shows the result is a mirror, not a copy
        // with red added.
        assertEquals(0, image.getRGB(0, 0) & 0xffffff);

        // Bytes that no reader can decode must give null instead of an exception.
        assertNull(FileOperation.flipHorizontalJ2DByBytes("not an image".getBytes("UTF-8")));
    }
}
