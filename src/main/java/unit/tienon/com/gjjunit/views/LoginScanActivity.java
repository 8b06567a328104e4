/*
 * Screen for making and reading QR codes. The create button encodes the typed text into a bitmap
 * with QrCodeEncoder. The scan button opens CaptureActivity for a result once camera permission is
 * held. onActivityResult shows the decoded text and bitmap that the capture screen returns under
 * REQUEST_CODE.
 */
package unit.tienon.com.gjjunit.views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.zxing.android.CaptureActivity;
import unit.tienon.com.gjjunit.zxing.encode.QrCodeEncoder;

public class LoginScanActivity extends AppCompatActivity {
    EditText inputEdit;
    Button createButton;
    Button scanButton;
    ImageView qrImage;
    TextView titleText;

    //获取Context
    private Context context;
    //请求代码
    private static final int REQUEST_CODE = 0;//请求码

    //接收二维码
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply with data under REQUEST_CODE is used. The codedContent text goes
        // into the title and the codedBitmap into the image view, so a cancelled scan leaves both
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        //扫码请求的返回
        if (requestCode == REQUEST_CODE) {
            //检查截取返回的结果
            if (resultCode == RESULT_OK && data != null) {//返回了结果
                String result = data.getStringExtra("codedContent");//得到字符串的解码
                Bitmap bitmap = data.getParcelableExtra("codedBitmap");//得到Bitmap编码

                titleText.setText("解码结果:" + "\r\n" + result);
                qrImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_scan);

        // Kept so the anonymous click listeners can pass the activity as a Context.
        context = this;

        titleText = (TextView) findViewById(R.id.ECoder_title);
        qrImage = (ImageView) findViewById(R.id.ECoder_image);
        createButton = (Button) findViewById(R.id.ECoder_creator);
        scanButton = (Button) findViewById(R.id.ECoder_scaning);
        inputEdit = (EditText) findViewById(R.id.ECoder_input);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputString = inputEdit.getText().toString();//得到输入的内容

                // A WriterException is only logged, so the image view keeps its previous picture.
                try {
                    //生成二维码图像
                    Bitmap qrBitmap = QrCodeEncoder.createQrCode(inputString);

                    //将编码设置给imageview
                    qrImage.setImageBitmap(qrBitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                // Without camera permission the user is asked for it with request code 1, and this
                // tap ends without scanning. A later tap, once permission is granted, opens
                // CaptureActivity.
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "请给予APP拍照的权限", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(LoginScanActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                    return;
                }
                Intent openCameraIntent = new Intent(context, CaptureActivity.class);
                startActivityForResult(openCameraIntent, REQUEST_CODE);
            }
        });
    }
}
