/*
 * Takes one file through a full round trip against a mock web root. It saves the bytes, reads the
 * saved copy back, and writes a horizontally flipped PNG when ImageIO can decode the file. It then
 * prints the day's relative and absolute upload paths, deletes the saved copy and prints the
 * configured port. Last, it sends one notification and waits for the observer running on the
 * observable's executor. Every FileOperation call that needs the web root gets it from the one
 * mock request.
 */
package com.selrovio.utils;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

/**
 * Runs each job once on the file named on the command line. The mock request over
 * target/example-webroot does the servlet container's part.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // With no argument this throws ArrayIndexOutOfBoundsException before anything is written.
        File source = new File(args[0]);
        String name = source.getName();
        byte[] data = Files.readAllBytes(source.toPath());
        // The mock context and the later new File(webRoot, relative) must name the same folder, so
        // both are built from this one absolute path.
        File webRoot = new File("target/example-webroot").getAbsoluteFile();
        MockHttpServletRequest req = new MockHttpServletRequest(
                new MockServletContext("file:" + webRoot, new FileSystemResourceLoader()));

        String relative = FileOperation.saveForByteImg(req, data, "personnel", name);
        System.out.println("saved: " + relative);
        String saved = new File(webRoot, relative).getPath();
        System.out.println("read back: " + FileOperation.getImgByteByAbsolutePath(saved).length + " bytes");
        // ImageIO.read returns null when no installed reader understands the file, so a non-image
        // skips the flip step.
        if (ImageIO.read(source) != null) {
            File flipped = new File(webRoot, "flipped.png");
            Files.write(flipped.toPath(), FileOperation.flipHorizontalJ2DByBytes(data));
            System.out.println("flipped: " + flipped);
        }
        System.out.println("relative path today: " + FileOperation.returnRelativePath("personnel", name));
        System.out.println("absolute path today: " + FileOperation.returnAbsolutePath(req, "personnel", name));
        // Only the saved copy is deleted; flipped.png stays in the web root.
        System.out.println(FileOperation.delFileByFilePath(saved));
        System.out.println("device centre port: " + ZjaConfigUtils.getDeviceCenterPort());

        CountDownLatch delivered = new CountDownLatch(1);
        ZObservable observable = new ZObservable();
        // The latch is needed because the observer runs on the observable's executor, not on the
        // main thread.
        observable.addObserver((o, arg) -> {
            System.out.println("notified: " + arg);
            delivered.countDown();
        });
        observable.notifyObservers("saved " + name);
        // The result is ignored, so a missed delivery just ends the run without the "notified"
        // line.
        delivered.await(5, TimeUnit.SECONDS);
        observable.exe.shutdown();
    }
}
