// Stand-in for androidx.camera.view.PreviewView (CameraX is not served): a dark panel in place of
// the camera picture.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {

    private CameraController controller;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setController(CameraController controller) {
        // Only stores the controller; CameraX's PreviewView also shows that controller's preview.
        this.controller = controller;
    }

    public CameraController getController() {
        return controller;
    }
}
