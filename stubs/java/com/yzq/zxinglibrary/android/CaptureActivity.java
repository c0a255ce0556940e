/*
 * Stand-in for the QR scanner library's CaptureActivity (com.yzq.zxinglibrary, not served by the
 * registry). The camera is a device and is not rebuilt: the preview is an empty area, and a run
 * hands a decoded text to handleDecode itself.
 */
package com.yzq.zxinglibrary.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.yzq.zxinglibrary.R;
import com.yzq.zxinglibrary.view.ViewfinderView;

public class CaptureActivity extends AppCompatActivity {
    private ViewfinderView viewfinderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_capture);
        viewfinderView = findViewById(R.id.viewfinder_view);
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Called with each decoded result; subclasses route it.
     */
    public void handleDecode(Result rawResult) {
    }
}
