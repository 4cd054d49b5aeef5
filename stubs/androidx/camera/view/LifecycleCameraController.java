// Stand-in for androidx.camera.view.LifecycleCameraController (CameraX is not served): the camera
// runs while the bound owner is resumed.
package androidx.camera.view;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleCameraController extends CameraController {

    private LifecycleOwner owner;

    private final LifecycleEventObserver observer = (source, event) -> {
        // Runs the camera from resume to pause, while CameraX runs it from start to stop.
        if (event == Lifecycle.Event.ON_RESUME) startCamera();
        else if (event == Lifecycle.Event.ON_PAUSE) stopCamera();
        else if (event == Lifecycle.Event.ON_DESTROY) unbind();
    };

    public LifecycleCameraController(Context context) {
    }

    public void bindToLifecycle(LifecycleOwner lifecycleOwner) {
        unbind();
        owner = lifecycleOwner;
        owner.getLifecycle().addObserver(observer);
    }

    public void unbind() {
        stopCamera();
        if (owner != null) owner.getLifecycle().removeObserver(observer);
        owner = null;
    }
}
