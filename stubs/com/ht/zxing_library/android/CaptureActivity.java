// Stand-in for the ht zxing_library's CaptureActivity (private, not served; a camera QR scanner). There is no
// camera here: the screen answers at once. Text handed in as the "codedContent" extra comes back as the scanned
// result (result code 0, extra "codedContent"); without it the answer is result code 1, nothing read.
package com.ht.zxing_library.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getIntent().getStringExtra("codedContent");
        if (content != null) {
            setResult(0, new Intent().putExtra("codedContent", content));
        } else {
            setResult(1);
        }
        finish();
    }
}
