// Stands in for the QR library's scanner screen (com.yzq.zxinglibrary.android.CaptureActivity); plain stand-in
// until the QR scanner issue: header, viewfinder and bottom bar, no camera.
package com.yzq.zxinglibrary.android;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.zxing.Result;
import com.welvotia.ysf4android.R;
import com.yzq.zxinglibrary.view.ViewfinderView;

public class CaptureActivity extends AppCompatActivity {
    private ViewfinderView viewfinderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayoutCompat root = new LinearLayoutCompat(this);
        root.setOrientation(LinearLayoutCompat.VERTICAL);
        FrameLayout header = new FrameLayout(this);
        header.setId(R.id.headerLayout);
        viewfinderView = new ViewfinderView(this);
        FrameLayout bottom = new FrameLayout(this);
        bottom.setId(R.id.bottomLayout);
        root.addView(header);
        root.addView(viewfinderView, new LinearLayoutCompat.LayoutParams(-1, 0, 1f));
        root.addView(bottom);
        setContentView(root);
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void handleDecode(Result rawResult) {
    }
}
