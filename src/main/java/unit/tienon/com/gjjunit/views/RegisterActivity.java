package unit.tienon.com.gjjunit.views;

import android.os.Bundle;

import unit.tienon.com.gjjunit.R;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen only sets its layout. It has no behaviour of its own here.
        setContentView(R.layout.activity_regiester);
    }
}
