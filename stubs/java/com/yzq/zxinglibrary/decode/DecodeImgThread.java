// Stands in for the QR library's image decoder (com.yzq.zxinglibrary.decode.DecodeImgThread); plain stand-in until
// the QR scanner issue: it reports a failed decode.
package com.yzq.zxinglibrary.decode;

public class DecodeImgThread extends Thread {
    private final DecodeImgCallback callback;

    public DecodeImgThread(String imgPath, DecodeImgCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onImageDecodeFailed();
    }
}
