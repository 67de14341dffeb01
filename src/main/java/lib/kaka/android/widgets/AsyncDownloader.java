package lib.kaka.android.widgets;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.kaka.android.utils.AndroidUtils;
import lib.kaka.android.log.LogUtils;
import lib.kaka.android.rpc.Authenticator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 异步下载器
 */
public class AsyncDownloader {

    /** 日志标签 */
    public static final String LOG_TAG = AsyncDownloader.class.getName();

    /**
     * 128 KiB is passed to chunked streaming mode. Reads use a separate 1 KiB buffer.
     */
    private static final int BUFFERED_SIZE = 131072;
    /**
     * Resolved once when the class loads. %s takes the package name.
     */
    private static final String tempDirTemplate =
            Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/Android/data/%s/temp";
    private int filesize;
    private boolean downloading;
    private boolean writeToTempFile;
    private DownloadTask downloadTask;
    private File tempFile;
    private File outputFile;
    private File tempDir;
    private AsyncDownloaderListener listener;
    private Authenticator authenticator;

    /**
     * 已废弃
     * @param outputFile 下载目标文件
     */
    @Deprecated
    public AsyncDownloader(File outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * 已废弃
     * @param outputFile    下载目标文件
     * @param listener      下载状态监听器
     */
    @Deprecated
    public AsyncDownloader(File outputFile, AsyncDownloaderListener listener) {
        this(outputFile);
        this.listener = listener;
    }

    /**
     * 创建一个下载器将内容下载到指定的outputFile中去
     * @param context       安卓应用上下文
     * @param outputFile    下载目标文件
     */
    public AsyncDownloader(Context context, File outputFile) {
        // Only the Context constructors enable temp files. The deprecated ones write straight into
        // outputFile.
        this.outputFile = outputFile;
        initTempDir(context);
    }

    /**
     * 创建一个下载器将内容下载到指定的outputFile中去,
     * 同时给这个下载器指定了一个监听器来监控进度
     */
    public AsyncDownloader(Context context, File outputFile, AsyncDownloaderListener listener) {
        this(context, outputFile);
        this.listener = listener;
    }

    private void initTempDir(Context context) {
        tempDir = new File(String.format(tempDirTemplate, context.getPackageName()));
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // Downloads go to a timestamp-named file in tempDir and reach outputFile only by a
        // rename after a complete read.
        writeToTempFile = true;
    }

    public void setAsyncDownloaderListener(AsyncDownloaderListener listener) {
        this.listener = listener;
    }

    public void download(String uri) {
        // A call is ignored while downloading is true. That flag is set here, before the task
        // starts, so a second call cannot start a second task.
        if (!downloading) {
            downloading = true;
            downloadTask = new DownloadTask();
            // From API 11, execute() runs tasks one at a time, so the thread pool keeps this
            // download from waiting behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
            } else {
                downloadTask.execute(uri);
            }
        }
    }

    public void cancel() {
        if (downloadTask != null) {
            if (downloading) {
                // cancel(true) interrupts the worker, and the read loop checks isCancelled()
                // before each write. After a cancel, AsyncTask skips onPostExecute, so
                // downloadCompleted is not reported.
                downloadTask.cancel(true);
                downloading = false;
            }
        }
    }

    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    /**
     * filesize and downloadFailed are called on the worker thread. receivedBytes and
     * downloadCompleted run on the UI thread.
     */
    public interface AsyncDownloaderListener {
        void receivedBytes(int receivedBytes);
        void downloadCompleted();
        void downloadFailed(Exception ex);
        void filesize(int filesize);
    }

    private class DownloadTask extends AsyncTask<String, Integer, Void> {

        private boolean failed;

        @Override
        protected Void doInBackground(String... params) {
            HttpURLConnection conn = null;
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            // Each task keeps its own temp file, so a cancelled task still finishing never
            // touches the file of a later download.
            File tempFile = null;
            try {
                if (writeToTempFile) {
                    // Downloads started in different milliseconds get different temp files.
                    tempFile = new File(tempDir, String.valueOf(System.currentTimeMillis()));
                } else {
                    tempFile = outputFile;
                }
                AndroidUtils.disableConnectionReuseIfNecessary();
                bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                String urlString = params[0];
                URL url = new URL(urlString);
                int receivedBytes;
                conn = (HttpURLConnection) url.openConnection();
                conn.setUseCaches(false);
                conn.setDoInput(true);
                if (authenticator != null) {
                    // The value is "user:password" in Base64 without line breaks. For example,
                    // "a:b" becomes "YTpi".
                    String encodeString = authenticator.username + ":" + authenticator.password;
                    String authString = Base64.encodeToString(encodeString.getBytes(), Base64.NO_WRAP);
                    conn.setRequestProperty("Authorization", "Basic " + authString);
                }
                conn.connect();
                // This is -1 when the response has no Content-Length, and then the completeness
                // check below is skipped.
                filesize = conn.getContentLength();
                LogUtils.d(LOG_TAG, "Download filesize: " + filesize + " bytes");
                if (listener != null) {
                    listener.filesize(filesize);
                }
                receivedBytes = 0;
                // Reports 0 first, so listeners see progress start before any data.
                publishProgress(receivedBytes);
                bis = new BufferedInputStream(conn.getInputStream());
                int b;
                boolean cancelled = false;
                byte[] buffer = new byte[1024];
                // The buffer can be only partly filled, so only b bytes are written and counted.
                while ((b = bis.read(buffer)) > -1) {
                    if (isCancelled()) {
                        cancelled = true;
                        break;
                    }
                    bos.write(buffer, 0, b);
                    receivedBytes += b;
                    publishProgress(receivedBytes);
                }
                // Data is kept only when the read reached end of stream with exactly filesize
                // bytes, or with any count when the size is unknown. Without a temp file, tempFile
                // is outputFile, so the partial output itself is deleted.
                if (cancelled || (filesize >= 0 && receivedBytes != filesize)) {
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                } else {
                    bos.flush();
                    if (writeToTempFile) {
                        // The rename happens only after a full-length read, so in temp mode
                        // outputFile is never handed partial content. A rename fails across
                        // storages, and then the file is copied; a failed copy ends in the catch
                        // below, which removes the partial outputFile.
                        if (!tempFile.renameTo(outputFile)) {
                            FileUtils.copyFile(tempFile, outputFile);
                            tempFile.delete();
                        }
                    }
                }
            } catch (Exception e) {
                // Both files are removed before the listener hears of the failure. onPostExecute
                // still runs afterwards but does not call downloadCompleted.
                failed = true;
                LogUtils.e(LOG_TAG, e.toString(), e);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                if (listener != null) {
                    listener.downloadFailed(e);
                }
            } finally {
                // Runs after success, cancel and failure alike.
                if (conn != null) {
                    conn.disconnect();
                }
                if (bis != null) {
                    IOUtils.closeQuietly(bis);
                }
                if (bos != null) {
                    IOUtils.closeQuietly(bos);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // A running total of bytes, not the size of the last chunk.
            int receivedBytes = values[0];
            LogUtils.d(LOG_TAG, "onProgressUpdate: " + receivedBytes + '/' + filesize);
            if (listener != null) {
                listener.receivedBytes(receivedBytes);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs after any normal return, including a caught failure or an incomplete read.
            // downloading is cleared only here or in cancel(). A caught failure was already
            // reported through downloadFailed.
            downloading = false;
            LogUtils.d(LOG_TAG, "Download completed");
            if (listener != null && !failed) {
                listener.downloadCompleted();
            }
        }
    }

    /**
     * 旧版下载任务,当前未被使用
     */
    private class LegacyDownloadTask extends AsyncTask<String, Integer, Void> {
        /**
         * Same steps as DownloadTask, reading through a plain InputStream reference.
         */
        @Override
        protected Void doInBackground(String... params) {
            InputStream is = null;
            BufferedOutputStream bos = null;
            HttpURLConnection conn = null;
            try {
                downloading = true;
                if (writeToTempFile) {
                    tempFile = new File(tempDir, String.valueOf(System.currentTimeMillis()));
                } else {
                    tempFile = outputFile;
                }
                AndroidUtils.disableConnectionReuseIfNecessary();
                bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                String urlString = params[0];
                URL url = new URL(urlString);
                int b, totalRead;
                conn = (HttpURLConnection)url.openConnection();
                conn.setChunkedStreamingMode(BUFFERED_SIZE);
                conn.setUseCaches(false);
                conn.setDoInput(true);
                if (authenticator != null) {
                    String encodeString = authenticator.username + ":" + authenticator.password;
                    String authString = Base64.encodeToString(encodeString.getBytes(), Base64.NO_WRAP);
                    conn.setRequestProperty("Authorization", "Basic " + authString);
                }
                conn.connect();
                filesize = conn.getContentLength();
                LogUtils.d(LOG_TAG, "Download filesize: " + filesize + " bytes");
                if (listener != null) {
                    listener.filesize(filesize);
                }
                totalRead = 0;
                publishProgress(totalRead);
                is = new BufferedInputStream(conn.getInputStream());
                byte[] buffer = new byte[1024];
                boolean cancelled = false;
                while ((b = is.read(buffer)) > -1) {
                    if (isCancelled()) {
                        cancelled = true;
                        break;
                    }
                    bos.write(buffer, 0, b);
                    totalRead += b;
                    publishProgress(totalRead);
                }
                if (cancelled || totalRead != filesize) {
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                } else {
                    bos.flush();
                    if (writeToTempFile) {
                        tempFile.renameTo(outputFile);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(LOG_TAG, e.toString(), e);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                if (listener != null) {
                    listener.downloadFailed(e);
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (is != null) {
                    IOUtils.closeQuietly(is);
                }
                if (bos != null) {
                    IOUtils.closeQuietly(bos);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int totalRead = values[0];
            LogUtils.d(LOG_TAG, "onProgressUpdate: " + totalRead + '/' + filesize);
            if (listener != null) {
                listener.receivedBytes(totalRead);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            downloading = false;
            LogUtils.d(LOG_TAG, "Download completed");
            if (listener != null) {
                listener.downloadCompleted();
            }
        }
    }
}
