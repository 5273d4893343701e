/*
 * Sends GET, form and multipart POST requests and file downloads through one shared OkHttpClient,
 * all enqueued on OkHttp's own threads, and re-posts every outcome to the main thread through a
 * Handler bound to the main Looper. Request builders turn Param arrays or maps into bodies and
 * hand them to deliveryResult, which reads the whole body as a String and turns a non-2xx status
 * into an IOException so callers see onError. Downloads instead stream to disk under a name from
 * getFileName, report whole-percent progress and delete the partial file on a failure after it was
 * opened.
 */
package com.torlemex.mr.jlt.tool;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torlemex.mr.jlt.tool.upapp.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;

public class OkHttpClientManager {
    private static OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;
    /**
     * Every callback and listener call goes through this Handler, so callers may touch views from
     * them.
     */
    private Handler mDelivery;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * The outer check skips the lock once the instance exists; the inner one keeps two threads
     * that both saw null from each creating a client.
     */
    public static OkHttpClientManager getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The body reaches callback.onResponse as a String; a null callback is allowed and just drops
     * the result.
     */
    public void getAsyn(String url, ResultCallback callback) {
        Request request = new Request.Builder().url(url).build();
        deliveryResult(callback, request);
    }

    public void postAsyn(String url, ResultCallback callback, Param... params) {
        deliveryResult(callback, buildPostRequest(url, params));
    }

    /**
     * Fields go out in the map's iteration order; a null map sends an empty form.
     */
    public void postAsyn(String url, ResultCallback callback, Map<String, String> params) {
        deliveryResult(callback, buildPostRequest(url, map2Params(params)));
    }

    public void postAsyn(String url, ResultCallback callback, File file, String fileKey) throws IOException {
        deliveryResult(callback, buildMultipartFormRequest(url, new File[]{file}, new String[]{fileKey}, null));
    }

    /**
     * fileKeys[i] names the part holding files[i], so fileKeys must be at least as long as files.
     */
    public void postAsyn(String url, ResultCallback callback, File[] files, String[] fileKeys, Param... params) throws IOException {
        deliveryResult(callback, buildMultipartFormRequest(url, files, fileKeys, params));
    }

    public void postAsyn(String url, ResultCallback callback, File[] files, String[] fileKeys, Map<String, String> params) throws IOException {
        deliveryResult(callback, buildMultipartFormRequest(url, files, fileKeys, map2Params(params)));
    }

    // Saves the body as destDir/getFileName(url); the listener hears on the main thread
    public void downloadAsyn(final String url, final OnDownloadListener listener, final String destDir) {
        Request request = new Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Network-level failure such as no connection or timeout; no file has been created
                // yet.
                sendDownloadFailed(listener);
            }

            @Override
            public void onResponse(Response response) {
                String fileName = getFileName(url);
                File file = new File(destDir, fileName);
                FileOutputStream fos = null;
                try {
                    // Routing an error status into the catch means an error page is never saved as
                    // the downloaded file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The result of mkdirs is ignored; if the directory cannot be made, the
                    // FileOutputStream below throws and the failure path runs.
                    new File(destDir).mkdirs();
                    InputStream is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    // contentLength is -1 when the server sends no length; then the total > 0
                    // check skips all progress reports and only success or failure is heard.
                    long total = response.body().contentLength();
                    long sum = 0;
                    int last = -1;
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // The multiply is done in long, so large files do not overflow: 51200
                            // bytes of 102400 gives 5120000 / 102400 = 50.
                            final int progress = (int) (sum * 100 / total);
                            // Posting only when the percentage changes caps the posts at about 101
                            // instead of one per 2 KB read.
                            if (progress != last) {
                                last = progress;
                                mDelivery.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloading(progress);
                                    }
                                });
                            }
                        }
                    }
                    fos.flush();
                    fos.close();
                    // Clearing fos marks the file as complete, so a later IOException will not
                    // delete it; if close itself throws, fos is still set and the file is removed.
                    fos = null;
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the bare name is passed; the listener must join it with destDir
                            // to find the file.
                            listener.onDownloadSuccess(fileName);
                        }
                    });
                } catch (IOException e) {
                    // fos is null when the failure came before the file was opened, such as an
                    // error status, so there is nothing to delete.
                    if (fos != null) {
                        // drop the partial file
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                        file.delete();
                    }
                    sendDownloadFailed(listener);
                } finally {
                    try {
                        // Closing the body in every outcome releases the connection back to
                        // OkHttp.
                        response.body().close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * The listener is invoked without a null check, so downloadAsyn needs a non-null listener.
     */
    private void sendDownloadFailed(final OnDownloadListener listener) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed();
            }
        });
    }

    /** The name a download is kept under: MD5 of the URL, "_", its last segment (DownLoadPic looks files up so). */
    private String getFileName(String path) {
        // Decoding first makes encoded and plain spellings of one URL map to the same name.
        String url = Uri.decode(path);
        int separatorIndex = url.lastIndexOf("/");
        return (separatorIndex < 0) ? url : ImageUtils.getMD5(url) + "_" + url.substring(separatorIndex + 1);
    }

    private String guessMimeType(String path) {
        // The guess is by extension only, as in a.png giving image/png; an unknown extension falls
        // back to a generic binary type.
        String contentTypeFor = URLConnection.guessContentTypeFromName(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Lets both request builders accept a null varargs array without a check in each loop.
     */
    private Param[] validateParam(Param[] params) {
        return params == null ? new Param[0] : params;
    }

    private Param[] map2Params(Map<String, String> params) {
        if (params == null) return new Param[0];
        Param[] res = new Param[params.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            res[i++] = new Param(entry.getKey(), entry.getValue());
        }
        return res;
    }

    /**
     * The shared path for every getAsyn and postAsyn overload.
     */
    private void deliveryResult(final ResultCallback callback, final Request request) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailedStringCallback(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is read before the status check so the error text ends up in the
                    // exception message; string() loads it all into memory and closes the body.
                    String string = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + ": " + string);
                    }
                    sendSuccessResultCallback(string, callback);
                } catch (IOException e) {
                    // response.request() is the request as finally sent, which can differ from the
                    // original after redirects.
                    sendFailedStringCallback(response.request(), e, callback);
                }
            }
        });
    }

    private void sendFailedStringCallback(final Request request, final Exception e, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // A null callback makes the call fire-and-forget.
                if (callback != null)
                    callback.onError(request, e);
            }
        });
    }

    private void sendSuccessResultCallback(final Object object, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onResponse(object);
            }
        });
    }

    /**
     * Text parameters are added before files; each is a part with no content type, only a
     * form-data name.
     */
    private Request buildMultipartFormRequest(String url, File[] files, String[] fileKeys, Param[] params) {
        params = validateParam(params);
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Param param : params) {
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + param.key + "\""),
                    RequestBody.create(null, param.value));
        }
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                String fileName = file.getName();
                // Each file's content type is guessed from its local name, and that name is also
                // sent as filename.
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), file);
                builder.addPart(Headers.of("Content-Disposition",
                        "form-data; name=\"" + fileKeys[i] + "\"; filename=\"" + fileName + "\""), fileBody);
            }
        }
        return new Request.Builder().url(url).post(builder.build()).build();
    }

    /**
     * Produces an application/x-www-form-urlencoded body; with no params the body is empty.
     */
    private Request buildPostRequest(String url, Param[] params) {
        params = validateParam(params);
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Param param : params) {
            builder.add(param.key, param.value);
        }
        return new Request.Builder().url(url).post(builder.build()).build();
    }

    /**
     * onResponse receives the body String read by deliveryResult; both methods run on the main
     * thread.
     */
    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * A named value used both as a form field and as a multipart text part.
     */
    public static class Param {
        public String key;
        public String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }
}
