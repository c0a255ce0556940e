/*
 * Stand-in for the QR scanner library's picture-decoding callback (com.yzq.zxinglibrary).
 */
package com.yzq.zxinglibrary.decode;

import com.google.zxing.Result;

public interface DecodeImgCallback {
    void onImageDecodeSuccess(Result result);

    void onImageDecodeFailed();
}
