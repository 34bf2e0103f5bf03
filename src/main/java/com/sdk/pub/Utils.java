/*
 * Two static helpers: one wraps a command number and its data in a JSON object and returns its
 * text, the other draws a Drawable into a bitmap and encodes it as PNG bytes.
 */
package com.sdk.pub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

public class Utils {

    /**
     * The message form that Game.U3dToSdk reads: {"Cmd":cmd,"Data":data}.
     */
    public static String jsonString(int cmd, Object data) {
        try {
            return new JSONObject().put("Cmd", cmd).put("Data", data).toString();
        } catch (JSONException e) {
            // JSONObject.put throws here for a non-finite number such as Double.NaN passed as
            // data. It is rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Renders the drawable to PNG bytes that BitmapFactory.decodeByteArray reads back.
     */
    public static byte[] drawable2Bytes(Drawable drawable) {
        // Drawables with no intrinsic size report -1. Clamping to 1 keeps createBitmap from
        // throwing on a zero or negative size, so such a drawable comes out as a 1x1 image.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bounds are set before drawing because a drawable's default bounds are empty, and drawing
        // into them would leave the bitmap transparent.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
