/*
 * Decodes one bitmap resource and uploads it as a repeating 2D texture with trilinear filtering
 * and a full mipmap chain. It keeps the texture id so bindTexture can bind the texture again
 * later. On GL11 contexts GL generates the mipmaps; otherwise each level is scaled down and
 * uploaded by hand.
 */
package com.bravalix.lunaticfree.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.bravalix.lunaticfree.R;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class TextureLoader {
    int textureId;

    public final int loadTexture(GL10 gl, Context context) {
        InputStream is = context.getResources().openRawResource(R.drawable.raster);
        Bitmap b;
        try {
            // The stream is closed in finally whether decoding succeeds or throws, and a failed
            // close is ignored.
            b = BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        int[] tmp = new int[1];
        gl.glGenTextures(1, tmp, 0);
        textureId = tmp[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, tmp[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // LINEAR_MIPMAP_LINEAR needs every mipmap level to be present, which is why both branches
        // below supply a full chain.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_LINEAR_MIPMAP_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_REPEAT);
        if (!(gl instanceof GL11)) {
            // Build the mipmap chain by hand, halving until both sides reach 1.
            int level = 0;
            int h = b.getHeight();
            int w = b.getWidth();
            Bitmap bitmap = b;
            // Each level halves both sides with integer division, a side stopping at 1. For
            // example, 256x64 gives 256x64, 128x32, 64x16, 32x8, 16x4, 8x2, 4x1, 2x1 and 1x1.
            for (; h > 0 || w > 0; level++) {
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bitmap, 0);
                // Because both sides are clamped to at least 1, the loop condition stays true, and
                // the loop ends only through this break at 1x1.
                if (h == 1 && w == 1)
                    break;
                h = Math.max(h / 2, 1);
                w = Math.max(w / 2, 1);
                Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, w, h, true);
                // Each previous level is recycled after scaling. On the first pass that is the
                // decoded bitmap b itself, unless b was already 1x1.
                bitmap.recycle();
                bitmap = bitmap1;
            }

        } else {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);
        }
        b.recycle();
        return textureId;
    }

    public final void bindTexture(GL10 gl) {
        // textureId stays 0 until loadTexture has run.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    }
}
