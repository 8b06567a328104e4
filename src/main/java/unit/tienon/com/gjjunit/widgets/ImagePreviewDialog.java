/*
 * Inflates a preview layout, decodes the picture at imagePath into its ImageView and wraps the
 * layout in an AlertDialog, all inside the constructor. The caller then sets a listener and calls
 * show(). Cancel only closes the dialog. Delete closes it and then calls the listener, so the
 * listener decides what deleting means.
 */
package unit.tienon.com.gjjunit.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.utils.ImageUtils;

/**
 * Shows one uploaded picture, read from its local copy, with a delete and a cancel button. Delete
 * closes the dialog and hands over to the listener, which asks the server to drop the file.
 */
public class ImagePreviewDialog {

    private Context context;
    private String imagePath;
    private AlertDialog dialog;
    /**
     * Read on each tap, so a listener set after construction, or replaced later, still takes
     * effect; a null listener makes delete only close the dialog.
     */
    private OnImageConfirmListener confirmListener;

    public interface OnImageConfirmListener {
        void onConfirm();
    }

    /**
     * Views and the bitmap are built here, so the picture is decoded when the object is created,
     * not when show() is called.
     */
    public ImagePreviewDialog(Context context, String imagePath) {
        this.context = context;
        this.imagePath = imagePath;
        setUpViews();
    }

    private void setUpViews() {
        // Inflated with no parent, because the AlertDialog becomes the view's container through
        // setView.
        View view = LayoutInflater.from(context).inflate(R.layout.image_preview_dialog, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_preview_img);
        imageView.setImageBitmap(ImageUtils.loadBitmap(imagePath));
        Button cancelButton = (Button) view.findViewById(R.id.image_preview_cancel);
        Button deleteButton = (Button) view.findViewById(R.id.image_preview_delete);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview closes before the listener runs, so it is already gone whatever the
                // listener shows or does next.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        // The dialog is created but not shown; nothing appears until show() is called.
        dialog = new AlertDialog.Builder(context).setView(view).create();
    }

    public void setOnImageConfirmListener(OnImageConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
