/*
 * Packs strings into one 512x512 bitmap, uploads it as a GL texture, and draws any packed string
 * with the draw_texture extension. The state field enforces call order: createTexture sets 1,
 * begin moves 1 to 2, addString requires 2, uploadBitmap moves 2 back to 1, and deleteTexture
 * drops to 0. A call made in the wrong state throws IllegalArgumentException. addString places
 * strings left to right in rows and returns an index into the glyph list, which drawGlyph and
 * getGlyphWidth use later. beginDraw and restoreMatrices bracket drawing by pushing and popping
 * both matrices.
 */
package com.bravalix.lunaticfree.hud;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLUtils;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class TextAtlas {
    private int atlasWidth;
    private Canvas canvas;
    private boolean argb;
    private Bitmap bitmap;
    private int textureId;
    private float invWidth;
    private float invHeight;
    /**
     * Packing cursor: the x and y of the next free spot. rowHeight is the tallest string so far in
     * the current row.
     */
    private int cursorX;
    private int cursorY;
    private int rowHeight;
    private int atlasHeight;
    /**
     * 0 means no texture, 1 means a texture exists, and 2 means a bitmap is open for addString.
     */
    private int state;
    private ArrayList glyphs;
    private Paint paint;

    public TextAtlas() {
        glyphs = new ArrayList();
        argb = true;
        atlasWidth = atlasHeight = 512;
        invWidth = (float)(1.0D / atlasWidth);
        invHeight = (float)(1.0D / atlasHeight);
        paint = new Paint();
        paint.setARGB(0, 0, 0, 0);
        paint.setStyle(Paint.Style.FILL);
        state = 0;
    }

    private void advanceState(int expectedState, int newState) {
        if (state != expectedState) {
            throw new IllegalArgumentException("Can't call this method now.");
        } else {
            state = newState;
        }
    }

    /**
     * Undoes beginDraw: disables blending and pops projection, then modelview, leaving modelview
     * as the current mode.
     */
    public static void restoreMatrices(GL10 gl) {
        gl.glDisable(GL10.GL_BLEND);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }

    /**
     * index_ must be a value returned by addString.
     */
    public final float getGlyphWidth(int index_) {
        return ((Glyph)glyphs.get(index_)).width;
    }

    public final int addString(String text_, Paint paint_) {
        // Requires state 2 and keeps it there, so begin must have run and uploadBitmap must not
        // yet have run.
        advanceState(2, 2);
        // A null text or paint still reserves a zero-size glyph and returns its index.
        boolean hasText_ = (text_ != null) && (paint_ != null);
        Rect padding = new Rect();
        int baseline = 0;
        int yOffset = 0;
        int textWidth = 0;
        if (hasText_) {
            // The string's height is its ascent plus descent, each rounded up to whole pixels.
            baseline = (int)Math.ceil(-paint_.ascent());
            yOffset = (int)Math.ceil(paint_.descent());
            textWidth = (int)Math.ceil(paint_.measureText(text_));
        }
        int height = baseline + yOffset;
        int width = Math.min(atlasWidth, textWidth);
        // padding is a new Rect with all sides zero, so padX, padY, px and py all come out 0.
        int padY = padding.top + padding.bottom;
        int padX = padding.left + padding.right;
        int height_ = Math.max(0, height + padY);
        int width_ = Math.max(0, width + padX);

        int py = (height_ - padY - height) / 2;
        int px = (width_ - padX - width) / 2;
        int x = cursorX;
        int y = cursorY;
        int textureLineHeight = rowHeight;

        if (width_ > atlasWidth) {
            width_ = atlasWidth;
        }

        // start a new row when the string does not fit into the current one
        if (x + width_ > atlasWidth) {
            // Example: with the cursor at x 480 and a 40 px string, 520 > 512, so the string moves
            // to x 0 on a new row placed below the tallest string of the old row.
            x = 0;
            y += textureLineHeight;
            textureLineHeight = 0;
        }

        // The row grows to its tallest string. If that row would pass the bottom edge, the throw
        // happens before any cursor field changes.
        textureLineHeight = Math.max(textureLineHeight, height_);
        if (y + textureLineHeight > atlasHeight) {
            throw new IllegalArgumentException("Out of texture space.");
        }

        if (hasText_) {
            // The string's baseline sits baseline pixels below the top of its slot.
            canvas.drawText(text_, (x + padding.left) + px, (y + baseline + padding.top) + py, paint_);
        }

        cursorX = x + width_;
        cursorY = y;
        rowHeight = textureLineHeight;
        // The crop rectangle's top value is the slot's bottom edge (y + height_) and its height is
        // negative, so the crop runs upward over the string's rows.
        glyphs.add(new Glyph(width_, height_, baseline, x, y + height_, width_, -height_));
        return glyphs.size() - 1;
    }

    public final void begin() {
        // Opens a fresh bitmap. It needs state 1, from createTexture or a prior uploadBitmap, and
        // it discards any earlier glyphs.
        advanceState(1, 2);
        glyphs.clear();
        cursorX = 0;
        cursorY = 0;
        rowHeight = 0;
        Bitmap.Config config;
        // argb is set true in the constructor and nowhere else here, so ARGB_4444 is chosen.
        if (argb)
            config = Bitmap.Config.ARGB_4444;
        else
            config = Bitmap.Config.ALPHA_8;
        bitmap = Bitmap.createBitmap(atlasWidth, atlasHeight, config);
        canvas = new Canvas(bitmap);
        bitmap.eraseColor(0x64000000);
    }

    public final void createTexture(GL10 gl) {
        // Sets state 1 unconditionally, so a new atlas can start from any state.
        state = 1;
        int buffer[] = new int[1];
        gl.glGenTextures(1, buffer, 0);
        textureId = buffer[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        // Nearest filtering samples single texels, so a crop's edges do not blend in pixels from
        // neighbouring strings.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
    }

    /**
     * The atlas texture is bound only when bindTexture is true. Sets alpha blending and a
     * pixel-sized orthographic projection with y pointing up. Both matrices are pushed and must be
     * popped with restoreMatrices.
     */
    public final void beginDraw(GL10 gl, float width, float height, boolean bindTexture) {
        if (bindTexture) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        }
        
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4x(65536, 65536, 65536, 65536);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glOrthof(0.0F, width, 0.0F, height, 0.0F, 1.0F);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glTranslatef(0.375F, 0.375F, 0.0F);
    }

    public final void drawGlyph(GL10 gl, float x, int stringId) {
        // The crop rectangle selects the glyph in the bound texture. glDrawTexiOES then draws it
        // in window pixels at (x, 0), unaffected by the matrices. gl must also implement GL11 and
        // GL11Ext, or the casts throw.
        Glyph glyph = (Glyph)glyphs.get(stringId);
        ((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, glyph.textureRect, 0);
        ((GL11Ext)gl).glDrawTexiOES((int)x, 0, 0, (int)glyph.width, (int)glyph.height);
    }

    public final float getLineHeight() {
        // Reads glyph 0, so at least one string must have been added.
        return ((Glyph)glyphs.get(0)).height;
    }

    public final void deleteTexture(GL10 gl) {
        // Deletes once per createTexture. Because state becomes 0, a repeated call does nothing.
        if (gl != null && state > 0) {
            int buffer[] = new int[1];
            buffer[0] = textureId;
            gl.glDeleteTextures(1, buffer, 0);
            state = 0;
        }
    }

    public final void uploadBitmap(GL10 gl) {
        // Needs state 2 and returns to 1, after which addString throws.
        advanceState(2, 1);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(3553, 0, bitmap, 0);
        // The bitmap is recycled after upload. The Glyph list stays, so drawGlyph still works.
        bitmap.recycle();
        bitmap = null;
        canvas = null;
    }
}
