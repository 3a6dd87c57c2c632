/*
 * Stand-in for the camera QR-code scanner activity, here because no registry serves it and the
 * host has no camera. The user types the code's text instead; confirming returns it as the
 * "result" extra with RESULT_OK, and leaving by back returns RESULT_CANCELED. Views are built in
 * code.
 */
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MipcaActivityCapture extends Activity {

    private EditText mEtResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        mEtResult = new EditText(this);
        mEtResult.setHint("输入二维码内容");
        mEtResult.setSingleLine(true);
        layout.addView(mEtResult, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button btnConfirm = new Button(this);
        btnConfirm.setText("确定");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("result", mEtResult.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(btnConfirm, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }
}
