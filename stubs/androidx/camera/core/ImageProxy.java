// Stand-in for androidx.camera.core.ImageProxy (CameraX is not served): one camera frame.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {

    int getFormat();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    @Override
    void close();

    /**
     * Unlike CameraX, this plane gives no row or pixel stride.
     */
    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
