/*
 * Stand-in for the device camera (stubs/): there is no camera here, so the frames the scanner
 * reads are images handed to it, by a test or by whoever runs the app.
 */
package unit.tienon.com.gjjunit.zxing.camera;

import android.graphics.Bitmap;

public class CameraManager {
    private static Bitmap frame;

    /** Puts an image in front of the camera; null takes it away. */
    public static synchronized void handFrame(Bitmap image) {
        frame = image;
    }

    /** The camera's current frame, or null when it sees nothing. */
    public static synchronized Bitmap nextFrame() {
        return frame;
    }
}
