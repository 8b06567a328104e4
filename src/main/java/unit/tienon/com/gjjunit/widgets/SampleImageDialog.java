/*
 * Displays one sample image in a non-cancelable dialog with a close button, loading it through
 * xUtils BitmapUtils from the given path or URL. The constructor prepares the display options and
 * starts the load while building the dialog, but nothing appears until show() is called.
 */
package unit.tienon.com.gjjunit.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import unit.tienon.com.gjjunit.R;

public class SampleImageDialog {

    private Context context;
    private String imageUrl;
    private AlertDialog dialog;
    private ImageView imageView;
    private Button closeButton;
    private BitmapUtils bitmapUtils;

    /**
     * RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888. The two
     * drawables stand in while loading and after a failed load.
     */
    BitmapDisplayConfig displayOptions = new BitmapDisplayConfig();


    public SampleImageDialog(Context context, String imageUrl) {
        this.context = context;
        this.imageUrl = imageUrl;
        bitmapUtils = new BitmapUtils(context);
        displayOptions.setBitmapConfig(Bitmap.Config.RGB_565);
        displayOptions.setLoadingDrawable(context.getResources().getDrawable(R.mipmap.sample_picture_before));
        displayOptions.setLoadFailedDrawable(context.getResources().getDrawable(R.mipmap.load_picture_fail));
        setUpViews();
    }

    /**
     * The close button is the way out, since setCancelable(false) ignores the back key.
     */
    private void setUpViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.sample_image_dialog_item, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        imageView = (ImageView) view.findViewById(R.id.sample_image_dialog_img);
        closeButton = (Button) view.findViewById(R.id.sample_image_dialog_close);
        // The load starts here, before the dialog is shown, so the image may already be in place
        // when show() is called.
        bitmapUtils.display(imageView, imageUrl, displayOptions);
        builder.setView(view);
        dialog = builder.create();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
