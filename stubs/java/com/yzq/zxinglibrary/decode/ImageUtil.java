// Stands in for the QR library's ImageUtil (com.yzq.zxinglibrary.decode.ImageUtil); plain stand-in until the QR
// scanner issue.
package com.yzq.zxinglibrary.decode;

import android.content.Context;
import android.net.Uri;

public class ImageUtil {
    public static String getImageAbsolutePath(Context context, Uri uri) {
        return uri == null ? null : uri.getPath();
    }
}
