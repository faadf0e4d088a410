/*
 * onDraw replaces ImageView's drawing: it turns the set drawable into a bitmap with toBitmap, then
 * fills a circle with a BitmapShader whose matrix scales and centres that bitmap. The paint and
 * matrix are reused across draws, while a new shader is made each time. Without a bitmap, or
 * before the view has a size, it falls back to the normal ImageView drawing.
 */
package com.valbevan.vssmobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that shows its picture cropped to the largest centred circle. */
public class CircleImageView extends ImageView {
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix m_matrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        // scale so the bitmap covers the circle, centred
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        m_matrix.setScale(scale, scale);
        // Example: a 200x100 view and a 400x300 bitmap give size 100 and scale 1/3, so the image
        // becomes 133x100 and shifts by 33 in x and 0 in y, covering the circle of radius 50 at
        // (100, 50).
        m_matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(m_matrix);
        m_paint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2, m_paint);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn once into a new ARGB bitmap at their intrinsic size; one
        // without such a size returns null and onDraw uses ImageView's drawing.
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
