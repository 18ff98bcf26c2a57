/*
 * Uploads real files from a temporary folder through OssUpLoadThreadPool to the StubServer. Each
 * UpLoadFile carries a file path, a second (compressed or thumbnail) path and a type: 0 for the
 * photo, 1 for the video. Recorder turns each callback into a word in a shared list. Success and
 * failure also count down a latch, and the test waits on that latch before reading statuses,
 * remote addresses and the server's "uploads" list.
 */
package com.obrenia.yongpai.oss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/** Photos and videos of a report go up to the file servers; each comes back done with its addresses. */
public class OssUpLoadThreadPoolTest {
    /**
     * JUnit creates the folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UpLoadFile file(String path, String compress, int type) {
        UpLoadFile file = new UpLoadFile();
        file.setPath(path);
        file.setCompress(compress);
        file.setType(type);
        return file;
    }

    private File write(String name) throws Exception {
        File f = folder.newFile(name);
        // Each file gets non-empty content built from its own name.
        Files.write(f.toPath(), ("data of " + name).getBytes("UTF-8"));
        return f;
    }

    @Test
    public void uploadsPhotosAndVideos() throws Exception {
        StubServer server = StubServer.start();
        // The count is taken first, so the later checks measure only this test's uploads.
        int before = server.store().list("uploads").size();
        UpLoadFile photo = file(write("photo.jpg").getPath(), write("photo_small.jpg").getPath(), 0);
        UpLoadFile video = file(write("clip.mp4").getPath(), write("clip_thumb.jpg").getPath(), 1);
        // One count per file. Only onSuccess and onFailure count down, so a file that ends in
        // onFileEmpty or onFileTypeError makes the await time out after 20 seconds.
        final CountDownLatch done = new CountDownLatch(2);
        final List<String> events = new ArrayList<>();
        OssUpLoadThreadPool pool = new OssUpLoadThreadPool(1);
        pool.schedule(Arrays.asList(photo, video), true, "baoliao", new Recorder(events, done));
        assertTrue(done.await(20, TimeUnit.SECONDS));

        assertEquals(Arrays.asList("success", "success"), events);
        assertEquals(3, photo.getStatus());
        assertTrue(photo.getRemoteImg().get(0).getSource().startsWith("http"));
        assertEquals(3, video.getStatus());
        assertTrue(video.getRemotePath().startsWith("http"));
        assertEquals(before + 3, server.store().list("uploads").size());

        // done files are not sent again; a missing file stops the schedule
        UpLoadFile missing = file(new File(folder.getRoot(), "gone.jpg").getPath(), null, 0);
        events.clear();
        // The latch is never awaited. The assertion runs right after schedule returns, so the
        // empty report must arrive before schedule returns.
        pool.schedule(Arrays.asList(photo, missing), false, "baoliao", new Recorder(events, new CountDownLatch(1)));
        assertEquals(Arrays.asList("empty"), events);
        // An unchanged count shows the already-finished photo was not sent again.
        assertEquals(before + 3, server.store().list("uploads").size());
    }

    /**
     * The events list is a plain ArrayList written from pool threads. It is read only after await,
     * and the latch's countDown and await order those writes before the read.
     */
    private static class Recorder implements OssUpLoadThreadPool.CallBack {
        private final List<String> events;
        private final CountDownLatch done;

        Recorder(List<String> events, CountDownLatch done) {
            this.events = events;
            this.done = done;
        }

        @Override
        public void onSuccess(UpLoadFile file) {
            events.add("success");
            done.countDown();
        }

        @Override
        public void onFailure(Exception e) {
            events.add("failure " + e);
            done.countDown();
        }

        @Override
        public void onProgress(UpLoadFile file, long currentSize, long totalSize) {
        }

        @Override
        public void onFileEmpty() {
            events.add("empty");
        }

        @Override
        public void onFileTypeError() {
            events.add("type");
        }
    }
}
