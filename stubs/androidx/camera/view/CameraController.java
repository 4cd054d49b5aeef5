// Stand-in for androidx.camera.view.CameraController (CameraX is not served). While bound and
// resumed, the "camera" hands a frame to the analyzer every 100 ms. The frames come from
// frameSource: a blank grey YUV_420_888 picture unless a run sets what the camera sees.
package androidx.camera.view;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

public abstract class CameraController {

    /** What the camera sees; each call gives a new frame. */
    public static volatile Supplier<ImageProxy> frameSource = () -> yuvFrame(640, 480, null);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Executor executor;
    private ImageAnalysis.Analyzer analyzer;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            Executor e = executor;
            ImageAnalysis.Analyzer a = analyzer;
            if (e != null && a != null) {
                ImageProxy frame = frameSource.get();
                e.execute(() -> a.analyze(frame));
            }
            handler.postDelayed(this, 100);
        }
    };

    public void setImageAnalysisAnalyzer(Executor executor, ImageAnalysis.Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void clearImageAnalysisAnalyzer() {
        this.executor = null;
        this.analyzer = null;
    }

    void startCamera() {
        if (running) return;
        running = true;
        handler.postDelayed(tick, 100);
    }

    void stopCamera() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * A YUV_420_888 frame: the given luminance (width * height bytes, row by row) or
     * mid grey, and neutral chroma planes.
     */
    public static ImageProxy yuvFrame(int width, int height, byte[] luminance) {
        byte[] y = luminance != null ? luminance : new byte[width * height];
        if (luminance == null) Arrays.fill(y, (byte) 0x80);
        byte[] chroma = new byte[width * height / 4];
        Arrays.fill(chroma, (byte) 0x80);
        ImageProxy.PlaneProxy[] planes = {
                () -> ByteBuffer.wrap(y),
                () -> ByteBuffer.wrap(chroma.clone()),
                () -> ByteBuffer.wrap(chroma.clone())
        };
        return new ImageProxy() {
            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public PlaneProxy[] getPlanes() {
                return planes;
            }

            // Closing does nothing in this stub, and the tick sends a new frame every 100 ms
            // whether or not the last one was closed. In CameraX, an analyzer that never closes
            // its ImageProxy gets no further frames.
            @Override
            public void close() {
            }
        };
    }
}
