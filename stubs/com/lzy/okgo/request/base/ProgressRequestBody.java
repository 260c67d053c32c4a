// 代替 OkGo 的小实现：包一层请求体，写出时在主线程报上传进度
package com.lzy.okgo.request.base;

import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody<T> extends RequestBody {

    /** 两次进度回调的最短间隔（毫秒） */
    private static final long REFRESH_TIME = 300;

    private final RequestBody requestBody;
    private final Callback<T> callback;
    private final String url;
    private final Object tag;

    ProgressRequestBody(RequestBody requestBody, Callback<T> callback, String url, Object tag) {
        this.requestBody = requestBody;
        this.callback = callback;
        this.url = url;
        this.tag = tag;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return requestBody.contentLength();
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        requestBody.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    private final class CountingSink extends ForwardingSink {
        private final long total = contentLength();
        private final long startTime = SystemClock.elapsedRealtime();
        private long written = 0;
        private long lastTime = 0;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            written += byteCount;
            long now = SystemClock.elapsedRealtime();
            boolean done = total > 0 && written >= total;
            if (now - lastTime < REFRESH_TIME && !done) return;
            lastTime = now;
            final Progress progress = new Progress();
            progress.url = url;
            progress.tag = tag == null ? null : tag.toString();
            progress.totalSize = total;
            progress.currentSize = written;
            progress.fraction = total > 0 ? (float) written / total : 0;
            long used = Math.max(now - startTime, 1);
            progress.speed = written * 1000 / used;
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.uploadProgress(progress);
                }
            });
        }
    }
}
