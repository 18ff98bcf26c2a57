/*
 * Uploads a batch of files on a fixed-size pool. The caller's thread first checks the whole batch.
 * Only if every pending file passes are they marked waiting and queued. Each queued task posts the
 * image and, for a video, the video too, and updates the shared UpLoadFile status as it goes: 1
 * while sending, then 3 or 2. abord interrupts the pool and swaps in a fresh one of the same size.
 * A rerun of schedule re-queues every file not yet at 3.
 */
package com.obrenia.yongpai.oss;

import com.google.gson.Gson;
import com.obrenia.yongpai.beanJson.interact.FileUploadNewJson;
import com.obrenia.yongpai.zhukun.BeanJson.FileUploadJson;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads files to the app's file servers on a few threads: photos (and video thumbnails) to the
 * image server, videos to the file server, each as a multipart form field "images" with the
 * folder name in "path". Callbacks come on the upload threads. Files already uploaded (status 3)
 * are skipped, so a list can be scheduled again after a failure.
 */
public class OssUpLoadThreadPool {
    private static final String IMAGE_URL = "http://cms.newsportal.example/ImageServer1/servlet/UploadFile";
    private static final String FILE_URL = "http://cms.newsapp.example/FileServer/servlet/UploadFile";

    /**
     * The size is kept so abord can rebuild a pool with the same number of threads.
     */
    private final int threads;
    /**
     * Not final, because abord replaces it, and tasks queued later go to the new pool.
     */
    private ExecutorService executor;

    public OssUpLoadThreadPool(int threads) {
        this.threads = threads;
        executor = Executors.newFixedThreadPool(threads);
    }

    public interface CallBack {
        void onSuccess(UpLoadFile file);

        void onFailure(Exception e);

        void onProgress(UpLoadFile file, long currentSize, long totalSize);

        void onFileEmpty();

        void onFileTypeError();
    }

    /**
     * @param compress upload a photo's compressed copy instead of the original
     */
    public void schedule(List<UpLoadFile> files, final boolean compress, final String folder, final CallBack callBack) {
        // The first pass only validates. One bad file stops the whole batch before any file is
        // queued or changes status.
        for (final UpLoadFile file : files) {
            if (file.getStatus() == UpLoadFile.STATUS_DONE) {
                continue;
            }
            // Any type besides 0 or 1 ends the call with onFileTypeError, and files after it are
            // not checked.
            if (file.getType() != 0 && file.getType() != 1) {
                callBack.onFileTypeError();
                return;
            }
            // Only an uncompressed photo sends its original path. A compressed photo or a video
            // sends the compress path, which for a video is the thumbnail.
            String source = file.getType() == 0 && !compress ? file.getPath() : file.getCompress();
            // A video needs both its thumbnail and its video file to be non-empty. For example, a
            // video with a thumbnail but a zero-length video file gets onFileEmpty.
            if (!exists(source) || (file.getType() == 1 && !exists(file.getPath()))) {
                callBack.onFileEmpty();
                return;
            }
        }
        for (final UpLoadFile file : files) {
            if (file.getStatus() == UpLoadFile.STATUS_DONE) {
                continue;
            }
            // The status is set on the caller's thread before queuing, so a file dropped by abord
            // before it starts stays at 0 and is queued again by the next schedule.
            file.setStatus(UpLoadFile.STATUS_WAITING);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    upload(file, compress, folder, callBack);
                }
            });
        }
    }

    private static boolean exists(String path) {
        // File.length() gives 0 for a missing file, so a missing file and an empty file both count
        // as absent.
        return path != null && new File(path).length() > 0;
    }

    private void upload(UpLoadFile file, boolean compress, String folder, CallBack callBack) {
        file.setStatus(UpLoadFile.STATUS_UPLOADING);
        try {
            Gson gson = new Gson();
            String image = file.getType() == 0 && !compress ? file.getPath() : file.getCompress();
            // The image is always posted first, for videos as well, and its reply must carry a
            // non-empty image list.
            FileUploadNewJson imageJson = gson.fromJson(post(IMAGE_URL, image, folder, file, callBack), FileUploadNewJson.class);
            if (imageJson == null || imageJson.getImages() == null || imageJson.getImages().isEmpty()) {
                throw new IOException("no image in the upload reply");
            }
            file.setRemoteImg(imageJson.getImages());
            if (file.getType() == 1) {
                // Only the first address in the reply is kept as remotePath.
                FileUploadJson videoJson = gson.fromJson(post(FILE_URL, file.getPath(), folder, file, callBack), FileUploadJson.class);
                if (videoJson == null || videoJson.getUrl() == null || videoJson.getUrl().isEmpty()) {
                    throw new IOException("no address in the upload reply");
                }
                file.setRemotePath(videoJson.getUrl().get(0));
            }
            // Status 3 is set only after every post succeeds. A video whose image went up but
            // whose video post failed becomes 2, and a later schedule sends both again.
            file.setStatus(UpLoadFile.STATUS_DONE);
            callBack.onSuccess(file);
        } catch (Exception e) {
            file.setStatus(UpLoadFile.STATUS_FAILED);
            // When abord interrupted the task, the file is still marked 2, but onFailure is not
            // called.
            if (!Thread.currentThread().isInterrupted()) {
                callBack.onFailure(e);
            }
        }
    }

    private String post(String url, String path, String folder, UpLoadFile file, CallBack callBack) throws IOException {
        File source = new File(path);
        // The boundary comes from System.nanoTime, so each request gets its own boundary string.
        String boundary = "----upload" + System.nanoTime();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(60000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Chunked streaming sends the body as it is written instead of buffering the whole file to
        // learn its length.
        connection.setChunkedStreamingMode(64 * 1024);
        try {
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        // The form fields are path (the folder), type fixed at 1, and then the file part header
        // named images. The file bytes follow directly.
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"path\"\r\n\r\n" + folder + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n1\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"images\"; filename=\"" + source.getName()
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        // Progress counts only file bytes, not the multipart headers. For example, a 40000-byte
        // file reports 16384, 32768 and then 40000, each out of 40000.
        long total = source.length();
        long sent = 0;
        InputStream in = new FileInputStream(source);
        try {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // The interrupt from abord is checked once per 16 KB chunk. The upload stops at
                // the next chunk boundary with an IOException.
                if (Thread.currentThread().isInterrupted()) {
                    connection.disconnect();
                    throw new IOException("upload stopped");
                }
                out.write(buffer, 0, n);
                sent += n;
                callBack.onProgress(file, sent, total);
            }
        } finally {
            in.close();
        }
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.flush();
        out.close();
        // Any status other than 200 becomes an IOException, and upload then marks the file failed.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("upload answered " + connection.getResponseCode());
        }
        InputStream reply = connection.getInputStream();
        try {
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = reply.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            // The whole reply is read into memory and decoded as UTF-8 before Gson parses it.
            return body.toString("UTF-8");
        } finally {
            reply.close();
        }
        } finally {
            // The outer finally disconnects on every path, including errors thrown while writing.
            connection.disconnect();
        }
    }

    /**
     * Stops the uploads under way and drops the waiting ones; later schedules start afresh.
     */
    public void abord() {
        // shutdownNow interrupts running tasks and discards the queued ones. The list it returns
        // is ignored, so discarded files keep status 0.
        executor.shutdownNow();
        executor = Executors.newFixedThreadPool(threads);
    }
}
