// Stand-in for androidx.camera.core.ImageAnalysis (CameraX is not served): only its Analyzer.
package androidx.camera.core;

public final class ImageAnalysis {

    private ImageAnalysis() {
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }
}
