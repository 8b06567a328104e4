/*
 * Registration entry screen: it shows the activity_regiester layout and wires its one control,
 * register_build_comp, to open the BuildCompRegister screen through ActivityNavigator.
 */
package unit.tienon.com.gjjunit.views;

import android.os.Bundle;
import android.view.View;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.utils.ActivityNavigator;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiester);
        // 建设单位注册
        findViewById(R.id.register_build_comp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(RegisterActivity.this, BuildCompRegister.class);
            }
        });
    }
}
