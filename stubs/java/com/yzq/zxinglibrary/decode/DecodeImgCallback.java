// Stands in for the QR library's image decode callback (com.yzq.zxinglibrary.decode.DecodeImgCallback).
package com.yzq.zxinglibrary.decode;

import com.google.zxing.Result;

public interface DecodeImgCallback {
    void onImageDecodeSuccess(Result result);

    void onImageDecodeFailed();
}
