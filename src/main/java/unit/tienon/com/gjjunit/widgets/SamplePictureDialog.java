/*
 * Shows a grid of sample images from a PhotoAdapter in a non-cancelable dialog. Tapping a cell
 * opens that image on its own in a SampleImageDialog. The dialog is built in the constructor but
 * appears only when show() is called, and the close button calls dismiss().
 */
package unit.tienon.com.gjjunit.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.adapter.PhotoAdapter;
import unit.tienon.com.gjjunit.photopicker.putil.ImageItem;

public class SamplePictureDialog {

    private Context context;
    private PhotoAdapter adapter;
    private AlertDialog dialog;
    private GridView gridView;
    private Button closeButton;
    /**
     * Replaced on every tap. Earlier image dialogs are left to their own close buttons.
     */
    private SampleImageDialog imageDialog;


    public SamplePictureDialog(Context context, PhotoAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        setUpViews();
    }

    private void setUpViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.sample_picture_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        gridView = (GridView) view.findViewById(R.id.sample_dialog_img);
        // With a null adapter the grid stays empty and has no click handler, but the dialog is
        // still built.
        if (adapter != null) {
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // The tapped position indexes straight into the adapter. The item's image path
                    // is passed to the new dialog as its image URL.
                    ImageItem item = adapter.getItemAt(position);
                    imageDialog = new SampleImageDialog(context, item.getImagePath());
                    imageDialog.show();
                }
            });
        }
        closeButton = (Button) view.findViewById(R.id.sample_dialog_deleteImg);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through dismiss(), so outside callers and the button close the dialog the
                // same way.
                dismiss();
            }
        });

        builder.setView(view);
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
