/*
 * Reuses a library capture screen for QR scanning, hides its own header and footer, and lays a
 * custom overlay with close and gallery buttons over it. Codes come either from the live camera
 * through handleDecode or from a gallery image picked with request 10, and both paths end in
 * onScanSuccess. That method parses the text as JSON into QrCodeModel and branches on its function
 * field. register sends a bind request and closes when the request completes, transfer opens a web
 * page and closes, and any other value or unparsable text simply closes the screen.
 */
package com.welvotia.ysf4android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.model.QrCodeModel;
import com.welvotia.ysf4android.network.BaseModel;
import com.welvotia.ysf4android.network.HTTPHelper;
import com.welvotia.ysf4android.util.WebUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.Result;
import com.ty.baselibrary.network.IModel;
import com.ty.baselibrary.network.ResultSubscriber;
import com.ty.baselibrary.utils.StatusBarUtil;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.yzq.zxinglibrary.decode.DecodeImgCallback;
import com.yzq.zxinglibrary.decode.DecodeImgThread;
import com.yzq.zxinglibrary.decode.ImageUtil;

public class QRCodeActivity1 extends CaptureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);

        // The capture screen's action bar, header and footer are all hidden, so only the camera
        // view and the overlay inflated below are visible.
        getSupportActionBar().hide();
        ViewGroup bottom = findViewById(com.welvotia.ysf4android.R.id.bottomLayout);
        ViewGroup  header = findViewById(com.welvotia.ysf4android.R.id.headerLayout);
        bottom.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        // The layout is inflated with no parent, so its root's XML layout attributes are dropped.
        // The MATCH_PARENT params given to addContentView make it fill the window over the camera
        // view.
        View root = LayoutInflater.from(this).inflate(R.layout.activity_qrcode,null);
        View viewTop = root.findViewById(R.id.view_top);
        View ivClose = root.findViewById(R.id.iv_close);
        View ivPic = root.findViewById(R.id.iv_pic);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(root,params );

        ZxingConfig config = new ZxingConfig();
        config.setReactColor(R.color.c_E91009);
        //设置扫描线的颜色
        config.setScanLineColor(R.color.c_E91009);
        getViewfinderView().setZxingConfig(config);



        // Posted so that it runs after layout, when viewTop has a measured height; read directly
        // in onCreate, the height would still be 0. The viewfinder gets a top margin of that
        // height so the scan frame starts below the overlay's top bar.
        viewTop.post(new Runnable() {
            @Override
            public void run() {
                // This cast requires the viewfinder's parent to be a LinearLayoutCompat; any other
                // parent type throws ClassCastException here.
                LinearLayoutCompat.LayoutParams viewfinderParams = (LinearLayoutCompat.LayoutParams) getViewfinderView().getLayoutParams();
                viewfinderParams.setMargins(0,viewTop.getHeight(),0,0);
                getViewfinderView().setLayoutParams(viewfinderParams);
            }
        });



        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent innerIntent = new Intent();
                innerIntent.setAction(Intent.ACTION_PICK);
                innerIntent.setType("image/*");
                // onActivityResult matches request code 10 to decode the picked image.
                startActivityForResult(innerIntent, 10);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode==10){
            if(resultCode== Activity.RESULT_OK){
                // Turns the picked content URI into a file path for the decoder.
                String photo_path = ImageUtil.getImageAbsolutePath(this, data.getData());
                DecodeImgCallback callback =  new DecodeImgCallback() {
                    @Override
                    public void onImageDecodeSuccess(Result result) {
                        onScanSuccess(result.getText());
                    }

                    @Override
                    public void onImageDecodeFailed() {
                        Toast.makeText(QRCodeActivity1.this, "二维码解析失败", Toast.LENGTH_SHORT).show();
                    }
                };
                // run() is called directly, so decoding happens on the calling thread, and the
                // callback fires before this method goes on.
                new DecodeImgThread(photo_path, callback).run();
            }
        }

        // The base class always receives request code 0, whatever code arrived.
        super.onActivityResult(0, resultCode, data);
    }

    @Override
    public void handleDecode(final Result rawResult) {
        // Camera decoding reaches onScanSuccess here, and gallery decoding reaches it through the
        // callback above.
        onScanSuccess(rawResult.getText());
    }


    private  void onScanSuccess( String result){
        Log.d("asd", "onScanSuccess:  "+result);
        try {
            Gson gson = new Gson();
            // fromJson returns null for empty or blank input, which closes the scanner like a
            // scan without a function field.
            QrCodeModel model = gson.fromJson(result, QrCodeModel.class);

            // A JSON literal null gives a null model too. A scan with no function field closes the
            // screen the same way.
            if(model==null||model.getFunction()==null){
                finish();
                return;
            }

            if("register".equals(model.getFunction())){
                // Only the completion callback calls finish, so the screen stays open until the
                // bind request completes. A 100015 reply toasts the server's message, and errors
                // are ignored.
                HTTPHelper.getInstance().bindrelation(model.getCode(), new ResultSubscriber.OnResultListener() {
                    @Override
                    public void onStart(int requestCode) {

                    }

                    @Override
                    public void onCompleted(int requestCode) {
                        finish();
                    }

                    @Override
                    public void onNext(IModel data, int requestCode) {
                        switch (requestCode) {
                            case 100015: //注册
                                BaseModel model = (BaseModel) data;
                                Toast.makeText(QRCodeActivity1.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    @Override
                    public void onError(int requestCode, Throwable e) {

                    }
                });

            }
            else  if("transfer".equals(model.getFunction())){
                // For example, type 2 and code AB1 append 2&code=AB1 to URL_TRANS. The screen then
                // closes, leaving the web page in front.
                WebUtils.getInstance(). goWeb(this, WebUtils.URL_TRANS+model.getType()+"&code="+model.getCode());
                finish();
            }
            else {
                finish();
            }
        }catch (JsonSyntaxException e){
            // Text that is not JSON, or does not fit QrCodeModel, closes the scanner. Other
            // runtime exceptions are not caught here.
            finish();
        }
    }
}
