/*
 * Stateless helpers that each take a bitmap or drawable and either return a bitmap or draw onto a
 * canvas; the watermark path reads a Watermark and stamps its text. Null input is handled only in
 * drawable2Bitmap, resize and getWatermarkBitmap. The rotate, flip and draw methods dereference
 * the bitmap at once.
 */
package com.valdelix.baselibrary.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.valdelix.baselibrary.model.Watermark;

/**
 * Bitmap conversion, scaling, rotation and watermark helpers.
 */
public class BitmapUtils {

    /**
     * Null for a null drawable; other drawables are drawn at their intrinsic size.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned as is, not copied, so recycling the result
        // would recycle the drawable's image.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as colours, report -1; the floor of 1 still
        // yields a 1x1 bitmap.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales to exactly width x height (at least 1 pixel each); null stays null.
     */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // The aspect ratio is not kept, so scaling 200x100 to 50x50 squashes the image; true turns
        // on filtering.
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }

    /**
     * A size x size bitmap holding a circle filled with the paint.
     */
    public static Bitmap createCircle(int size, Paint paint) {
        size = Math.max(size, 1);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Centre and radius are both size/2, so the circle touches all four edges; a size of 0 or
        // less becomes 1.
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return bitmap;
    }

    /**
     * Draws the bitmap turned by degrees about its own centre, its unrotated top-left at (x, y).
     */
    public static void drawRotateBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float degrees, float x, float y) {
        Matrix matrix = new Matrix();
        float cx = bitmap.getWidth() / 2f;
        float cy = bitmap.getHeight() / 2f;
        // The turn about the bitmap's own centre comes first and the shift second, so rotating
        // does not move the image off (x, y); a 100x50 bitmap turns about (50, 25).
        matrix.postRotate(degrees, cx, cy);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * A new bitmap turned clockwise by degrees; its size grows to hold the turned image.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With a rotating matrix, createBitmap sizes the result to the rotated bounds: 100x50
        // turned 90 degrees gives 50x100, and turned 45 degrees about 106x106.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getRotatedBitmap(Bitmap bitmap, int degrees) {
        return rotate(bitmap, degrees);
    }

    /**
     * Mirrors left and right.
     */
    public static Bitmap getFlipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        // Scaling x by -1 mirrors the image into negative coordinates; createBitmap shifts it back
        // so nothing is cut off, and filtering is off since pixels map one to one.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * A copy with the watermark text in its corner; the input itself when there is no text.
     */
    public static Bitmap getWatermarkBitmap(Bitmap bitmap, Watermark watermark) {
        // In these cases the same object comes back unchanged, so callers cannot count on getting
        // a new bitmap.
        if (bitmap == null || watermark == null || TextUtils.isEmpty(watermark.getText())) {
            return bitmap;
        }
        // A mutable ARGB copy, so drawing never touches the input whatever its config.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The text size is 1/50 of the longer side and doubles as the margin: a 1920x1080 photo
        // gets 38.4 px text, 38.4 px from the edges.
        paint.setTextSize(Math.max(result.getWidth(), result.getHeight()) / 50f);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        String text = watermark.getText();
        float margin = paint.getTextSize();
        float textWidth = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        Watermark.Direction d = watermark.getDirection();
        boolean left = d == Watermark.Direction.LEFT_TOP || d == Watermark.Direction.LEFT_BOTTOM;
        boolean top = d == Watermark.Direction.LEFT_TOP || d == Watermark.Direction.RIGHT_TOP;
        float x = left ? margin : result.getWidth() - margin - textWidth;
        // y is the baseline and ascent is negative, so margin - ascent puts the top of the text
        // one margin below the edge. At the bottom, descent keeps descenders one margin above it.
        float y = top ? margin - fm.ascent : result.getHeight() - margin - fm.descent;
        new Canvas(result).drawText(text, x, y, paint);
        return result;
    }
}
