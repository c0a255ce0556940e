package com.welvotia.ysf4android.qr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvotia.ysf4android.R;
import com.welvotia.ysf4android.activity.QRCodeActivity1;

import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * Drives the QR scanner in a run: writes pictures of QR codes, answers the gallery pick with a
 * picture file, and hands a text to the camera path. Used by the tests and by the app's start
 * (options -Dqr, -Dpick, -Dscan).
 */
public final class QrRun {

    /** Writes a PNG showing the text as a QR code; a null text gives a blank picture. */
    public static File png(String text, File file) throws IOException, WriterException {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix matrix = text == null ? new BitMatrix(300) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Taps the picture button and answers the gallery pick with the file, as a file:// Uri. */
    public static void pick(Activity scanner, File file) {
        scanner.findViewById(R.id.iv_pic).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file.getAbsoluteFile())));
    }

    /** The camera decoding the text. */
    public static void scan(QRCodeActivity1 scanner, String text) {
        scanner.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    /** Runs the main looper until the scanner closes or shows a toast, at most five seconds. */
    public static void await(Activity scanner) throws InterruptedException {
        for (int i = 0; i < 500 && !scanner.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * In the app's start, on the scanner: -Dqr=TEXT writes target/qr.png showing TEXT and picks it,
     * -Dpick=FILE picks that picture, -Dscan=TEXT hands TEXT to the camera path.
     */
    public static void drive(Activity screen) throws Exception {
        if (!(screen instanceof QRCodeActivity1)) {
            return;
        }
        if (System.getProperty("qr") != null) {
            pick(screen, png(System.getProperty("qr"), new File("target/qr.png")));
        } else if (System.getProperty("pick") != null) {
            pick(screen, new File(System.getProperty("pick")));
        } else if (System.getProperty("scan") != null) {
            scan((QRCodeActivity1) screen, System.getProperty("scan"));
        }
        await(screen);
    }
}
