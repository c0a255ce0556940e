/*
 * Stand-in for the QR scanner library's viewfinder (com.yzq.zxinglibrary, not served by the
 * registry): a square frame with a scan line across its middle, in the configured colours.
 */
package com.yzq.zxinglibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yzq.zxinglibrary.bean.ZxingConfig;

public class ViewfinderView extends View {
    private final Paint paint = new Paint();
    private ZxingConfig config = new ZxingConfig();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void setZxingConfig(ZxingConfig config) {
        this.config = config;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        paint.setColor(getContext().getColor(config.getReactColor()));
        canvas.drawRect(left, top, left + side, top + side, paint);
        paint.setColor(getContext().getColor(config.getScanLineColor()));
        canvas.drawLine(left, top + side / 2f, left + side, top + side / 2f, paint);
    }
}
