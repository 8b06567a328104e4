/*
 * Polls the camera for frames on the main thread while the screen is in the foreground. Each frame
 * goes into the preview, then to zxing's QR reader. The first frame that decodes ends the screen
 * with RESULT_OK and the text and frame as extras. onResume starts the loop and onPause stops it,
 * so no frames are read while the screen is hidden.
 */
package unit.tienon.com.gjjunit.zxing.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.zxing.camera.CameraManager;

/**
 * 扫描二维码: reads the camera's frames until one holds a QR code, then returns its text as
 * codedContent and the frame as codedBitmap.
 */
public class CaptureActivity extends AppCompatActivity {
    /**
     * Milliseconds between frame polls, counted from the end of the previous poll.
     */
    private static final long FRAME_INTERVAL = 300;
    private ImageView previewImage;
    private TextView hintText;
    /**
     * Made when the activity object is built on the main thread, so the scan runs on the main
     * looper and may touch views directly.
     */
    private final Handler handler = new Handler();

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            // A null frame is skipped without a hint and polled again after the interval.
            Bitmap frame = CameraManager.nextFrame();
            if (frame != null) {
                previewImage.setImageBitmap(frame);
                // Decoding runs on the main thread, so a slow decode delays the next poll and the
                // UI together.
                String text = decode(frame);
                if (text != null) {
                    Intent result = new Intent();
                    result.putExtra("codedContent", text);
                    result.putExtra("codedBitmap", frame);
                    setResult(RESULT_OK, result);
                    // The return skips the repost below, so the loop stops once a code is found.
                    finish();
                    return;
                }
                // Shown after every frame that holds no readable code, until one does.
                hintText.setText("未识别到二维码,请对准二维码");
            }
            // The runnable schedules itself again, so polling continues until onPause removes it
            // or a code is found.
            handler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        previewImage = (ImageView) findViewById(R.id.capture_preview);
        hintText = (TextView) findViewById(R.id.capture_hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, matched by the removal in onPause, so only one copy of the loop
        // runs at a time.
        handler.post(scan);
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause(), so no pending poll runs while the screen is paused.
        handler.removeCallbacks(scan);
        super.onPause();
    }

    /** The QR code's text, or null when the frame holds none. */
    static String decode(Bitmap frame) {
        // Copies the frame into a row-major ARGB array with stride equal to the width, so a 640 by
        // 480 frame gives 307200 ints. zxing turns them into luminance, then into a black and
        // white matrix through HybridBinarizer. A missing code, a bad checksum or an unreadable
        // format all return null instead of throwing.
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException e) {
            return null;
        }
    }
}
