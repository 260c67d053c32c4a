// 代替 SiliCompressor 的小实现：用 Android 的 MediaCodec 把视频重新编码成较小的 H.264 MP4
package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SiliCompressor {

    private static final String TAG = "SiliCompressor";
    private static final String OUTPUT_MIME = "video/avc";
    private static final long TIMEOUT_US = 10000;

    private static volatile SiliCompressor singleton;
    private final Context mContext;

    private SiliCompressor(Context context) {
        mContext = context;
    }

    public static SiliCompressor with(Context context) {
        if (singleton == null) {
            synchronized (SiliCompressor.class) {
                if (singleton == null) singleton = new SiliCompressor(context.getApplicationContext());
            }
        }
        return singleton;
    }

    /**
     * 把视频压成不超过 outWidth x outHeight（保持宽高比）、码率为 bitrate 的 MP4，
     * 写进 destinationDir，返回新文件的路径。要在子线程调用。
     * 压缩失败时返回原文件路径，调用方照常使用原视频。
     *
     * @param videoFilePath 文件路径，或 file: 开头的地址
     */
    public String compressVideo(String videoFilePath, String destinationDir, int outWidth, int outHeight, int bitrate)
            throws URISyntaxException {
        File source = videoFilePath.startsWith("file:") ? new File(new URI(videoFilePath)) : new File(videoFilePath);
        File dir = new File(destinationDir);
        if (!dir.exists()) dir.mkdirs();
        File target = new File(dir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try {
            transcode(source.getPath(), target.getPath(), outWidth, outHeight, bitrate);
            return target.getPath();
        } catch (Exception e) {
            Log.e(TAG, "视频压缩失败，使用原文件", e);
            target.delete();
            return source.getPath();
        }
    }

    /** 尺寸取 16 的倍数，编码器大多要求 */
    private static int align16(float value) {
        return Math.max(16, Math.round(value / 16f) * 16);
    }

    private void transcode(String srcPath, String dstPath, int outWidth, int outHeight, int bitrate) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        FrameRenderer renderer = null;
        try {
            extractor.setDataSource(srcPath);
            int videoTrack = -1;
            int audioTrack = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime == null) continue;
                if (videoTrack < 0 && mime.startsWith("video/")) videoTrack = i;
                if (audioTrack < 0 && mime.startsWith("audio/")) audioTrack = i;
            }
            if (videoTrack < 0) throw new IllegalStateException("没有视频轨道");
            MediaFormat inFormat = extractor.getTrackFormat(videoTrack);
            int srcWidth = inFormat.getInteger(MediaFormat.KEY_WIDTH);
            int srcHeight = inFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int rotation = inFormat.containsKey(MediaFormat.KEY_ROTATION) ? inFormat.getInteger(MediaFormat.KEY_ROTATION) : 0;

            // 长边对长边、短边对短边地缩小，不放大
            int maxLong = Math.max(outWidth, outHeight);
            int maxShort = Math.min(outWidth, outHeight);
            int srcLong = Math.max(srcWidth, srcHeight);
            int srcShort = Math.min(srcWidth, srcHeight);
            float scale = Math.min(1f, Math.min((float) maxLong / srcLong, (float) maxShort / srcShort));
            int width = align16(srcWidth * scale);
            int height = align16(srcHeight * scale);

            MediaFormat outFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
            outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            outFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            outFormat.setInteger(MediaFormat.KEY_FRAME_RATE,
                    inFormat.containsKey(MediaFormat.KEY_FRAME_RATE) ? inFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30);
            outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            renderer = new FrameRenderer(encoder.createInputSurface());
            encoder.start();

            decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inFormat, renderer.getDecoderSurface(), null, 0);
            decoder.start();

            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(rotation);

            extractor.selectTrack(videoTrack);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            int muxVideoTrack = -1;
            int muxAudioTrack = -1;
            boolean muxerStarted = false;

            while (!encoderDone) {
                // 1. 把原视频的数据送进解码器
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // 2. 取出编码结果写进文件；编码器暂时没有输出时，把解码出的画面画到编码器上
                boolean encoderOutput = true;
                boolean decoderOutput = !decoderDone;
                while (encoderOutput || decoderOutput) {
                    int encIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (encIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        encoderOutput = false;
                    } else if (encIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        muxVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                        if (audioTrack >= 0) {
                            try {
                                muxAudioTrack = muxer.addTrack(extractor.getTrackFormat(audioTrack));
                            } catch (Exception e) {
                                Log.w(TAG, "音频格式不能写进 MP4，去掉声音", e);
                                muxAudioTrack = -1;
                            }
                        }
                        muxer.start();
                        muxerStarted = true;
                    } else if (encIndex >= 0) {
                        ByteBuffer encoded = encoder.getOutputBuffer(encIndex);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) info.size = 0;
                        if (info.size > 0 && muxerStarted) muxer.writeSampleData(muxVideoTrack, encoded, info);
                        encoder.releaseOutputBuffer(encIndex, false);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            encoderDone = true;
                            break;
                        }
                    }
                    if (encIndex != MediaCodec.INFO_TRY_AGAIN_LATER) continue;

                    if (!decoderDone) {
                        int decIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                        if (decIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            decoderOutput = false;
                        } else if (decIndex >= 0) {
                            boolean render = info.size > 0;
                            long ptsUs = info.presentationTimeUs;
                            boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                            decoder.releaseOutputBuffer(decIndex, render);
                            if (render) {
                                renderer.awaitNewImage();
                                renderer.drawImage();
                                renderer.swapBuffers(ptsUs * 1000);
                            }
                            if (eos) {
                                encoder.signalEndOfInputStream();
                                decoderDone = true;
                                decoderOutput = false;
                            }
                        }
                    } else {
                        decoderOutput = false;
                    }
                }
            }

            // 3. 声音原样复制
            if (muxerStarted && muxAudioTrack >= 0) {
                extractor.unselectTrack(videoTrack);
                extractor.selectTrack(audioTrack);
                extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                MediaFormat audioFormat = extractor.getTrackFormat(audioTrack);
                int maxSize = audioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                        ? audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
                ByteBuffer buffer = ByteBuffer.allocate(maxSize);
                while (true) {
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) break;
                    int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    info.set(0, size, extractor.getSampleTime(), flags);
                    muxer.writeSampleData(muxAudioTrack, buffer, info);
                    extractor.advance();
                }
            }
            if (muxerStarted) muxer.stop();
            else throw new IllegalStateException("编码器没有输出");
        } finally {
            if (decoder != null) {
                try { decoder.stop(); } catch (Exception ignored) { }
                decoder.release();
            }
            if (encoder != null) {
                try { encoder.stop(); } catch (Exception ignored) { }
                encoder.release();
            }
            if (renderer != null) renderer.release();
            if (muxer != null) {
                try { muxer.release(); } catch (Exception ignored) { }
            }
            extractor.release();
        }
    }

    /**
     * 解码器把画面输出到一个 SurfaceTexture，再用 OpenGL 按编码器的尺寸画到编码器的输入 Surface 上，
     * 缩放就在这一步完成。
     */
    private static class FrameRenderer implements SurfaceTexture.OnFrameAvailableListener {

        private static final int EGL_RECORDABLE_ANDROID = 0x3142;

        private static final String VERTEX_SHADER =
                "uniform mat4 uSTMatrix;\n"
                        + "attribute vec4 aPosition;\n"
                        + "attribute vec4 aTextureCoord;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "void main() {\n"
                        + "  gl_Position = aPosition;\n"
                        + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                        + "}\n";

        private static final String FRAGMENT_SHADER =
                "#extension GL_OES_EGL_image_external : require\n"
                        + "precision mediump float;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "uniform samplerExternalOES sTexture;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                        + "}\n";

        /** 整个画面两个三角形：x, y, u, v */
        private static final float[] VERTICES = {
                -1f, -1f, 0f, 0f,
                1f, -1f, 1f, 0f,
                -1f, 1f, 0f, 1f,
                1f, 1f, 1f, 1f,
        };

        private final Surface encoderSurface;
        private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
        private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
        private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
        private final SurfaceTexture surfaceTexture;
        private final Surface decoderSurface;
        private final HandlerThread frameThread;
        private final Object frameLock = new Object();
        private boolean frameAvailable;

        private final FloatBuffer vertexBuffer;
        private final float[] stMatrix = new float[16];
        private final int program;
        private final int textureId;
        private final int aPosition;
        private final int aTextureCoord;
        private final int uSTMatrix;

        FrameRenderer(Surface encoderSurface) {
            this.encoderSurface = encoderSurface;
            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
                throw new IllegalStateException("eglInitialize 失败");
            }
            int[] configAttribs = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL_RECORDABLE_ANDROID, 1,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            if (!EGL14.eglChooseConfig(eglDisplay, configAttribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
                throw new IllegalStateException("没有可录制的 EGL 配置");
            }
            int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
            eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], encoderSurface, new int[]{EGL14.EGL_NONE}, 0);
            if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                throw new IllegalStateException("eglMakeCurrent 失败");
            }

            vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertexBuffer.put(VERTICES).position(0);
            program = createProgram();
            aPosition = GLES20.glGetAttribLocation(program, "aPosition");
            aTextureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
            uSTMatrix = GLES20.glGetUniformLocation(program, "uSTMatrix");

            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            // 新画面的通知在自己的线程上收，不占主线程
            frameThread = new HandlerThread("SiliCompressor-frame");
            frameThread.start();
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(this, new Handler(frameThread.getLooper()));
            decoderSurface = new Surface(surfaceTexture);
        }

        Surface getDecoderSurface() {
            return decoderSurface;
        }

        private static int loadShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                String log = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                throw new IllegalStateException("着色器编译失败：" + log);
            }
            return shader;
        }

        private static int createProgram() {
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            int[] linked = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
            if (linked[0] != GLES20.GL_TRUE) {
                throw new IllegalStateException("着色器链接失败：" + GLES20.glGetProgramInfoLog(program));
            }
            return program;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture st) {
            synchronized (frameLock) {
                frameAvailable = true;
                frameLock.notifyAll();
            }
        }

        /** 等解码器的下一帧到达并取进纹理 */
        void awaitNewImage() throws InterruptedException {
            synchronized (frameLock) {
                long deadline = System.currentTimeMillis() + 2500;
                while (!frameAvailable) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) throw new IllegalStateException("等待解码画面超时");
                    frameLock.wait(left);
                }
                frameAvailable = false;
            }
            surfaceTexture.updateTexImage();
        }

        /** 把纹理铺满编码器的画面 */
        void drawImage() {
            surfaceTexture.getTransformMatrix(stMatrix);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
            GLES20.glEnableVertexAttribArray(aPosition);
            vertexBuffer.position(2);
            GLES20.glVertexAttribPointer(aTextureCoord, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
            GLES20.glEnableVertexAttribArray(aTextureCoord);
            GLES20.glUniformMatrix4fv(uSTMatrix, 1, false, stMatrix, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        /** 带上时间戳交给编码器 */
        void swapBuffers(long presentationTimeNs) {
            EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, presentationTimeNs);
            EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        }

        void release() {
            if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
                EGL14.eglDestroyContext(eglDisplay, eglContext);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(eglDisplay);
            }
            eglDisplay = EGL14.EGL_NO_DISPLAY;
            decoderSurface.release();
            surfaceTexture.release();
            encoderSurface.release();
            frameThread.quit();
        }
    }
}
