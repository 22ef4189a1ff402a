/*
 * Draws the on-screen timer as seconds and hundredths, plus two button sprites when controls are
 * on. initialize must run before draw. It builds both button renderers and a TextAtlas holding one
 * pre-rendered glyph per two-digit string, and records each number's glyph id and pixel width.
 * draw renders the buttons in one orthographic pass. It then splits the tick count into seconds
 * and hundredths and draws them side by side, centred horizontally. release deletes the atlas
 * texture, so initialize must run again before the next draw.
 */
package com.bravalix.lunaticfree.hud;

import android.graphics.Paint;

import com.bravalix.lunaticfree.actor.ShadowRenderer;
import com.bravalix.lunaticfree.engine.GameConfig;
import com.bravalix.lunaticfree.levels.GameState;
import com.bravalix.lunaticfree.math.Vector3;
import com.bravalix.lunaticfree.track.TileType;

import javax.microedition.khronos.opengles.GL10;

public final class DigitDisplay {
    /**
     * Height of the first atlas glyph, set by initialize.
     */
    static float lineHeight;
    private TextAtlas atlas;
    /**
     * The static widths are derived in initialize from glyph widths. digitWidth is three "00 "
     * glyphs wide and centres the timer in draw.
     */
    static float digitWidth;
    static float wideWidth;
    /**
     * Indexed by the number 0..99. Each entry is the atlas id of that number's string, and
     * glyphWidths holds the same string's width rounded up to whole pixels.
     */
    private int glyphIds[];
    private String label;
    private int glyphWidths[];
    static float narrowWidth;
    ShadowRenderer jumpButton;
    Vector3 jumpButtonPosition;
    ShadowRenderer shotButton;
    Vector3 shotButtonPosition;
    Vector3 pivot;
    /**
     * Opacity of the shot button, kept in [0, 1] and stepped by 0.05 on each draw, so a full fade
     * in or out takes 20 draws.
     */
    float shotButtonAlpha;
    
    public DigitDisplay() {
        pivot = new Vector3();
        shotButtonAlpha = 0.0F;
        glyphWidths = new int[100];
        glyphIds = new int[100];
        label = "";
        atlas = null;
    }

    /**
     * number must be non-negative; % keeps it within the 100 glyphs. Returns x advanced by that
     * glyph's width.
     */
    private float drawDigit(GL10 gl, float x, int number) {
        number %= 100;
        atlas.drawGlyph(gl, x, glyphIds[number]);
        return glyphWidths[number] + x;
    }

    public final void release(GL10 gl) {
        atlas.deleteTexture(gl);
        atlas = null;
    }

    public final void draw(GL10 gl, float width, float height, int ticks) {
        if (GameState.controlsMode == GameState.controlsOn) {
            // First pass leaves the atlas texture unbound; it only sets blending and the
            // pixel-sized projection for the buttons.
            atlas.beginDraw(gl, width, height, false);
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            // Button size scales with view width: a 480-wide view gives 100 px and a 960-wide view
            // 200 px. Translating by half the size puts the jump button's centre half a size in
            // from the bottom-right corner, because beginDraw's projection has y = 0 at the
            // bottom.
            float sphereSize = 100F * (width / 480F);
            gl.glPushMatrix();
            gl.glTranslatef(width - sphereSize / 2.0F, sphereSize / 2.0F, 0.0F);
            gl.glScalef(sphereSize, sphereSize, 1.0F);
            gl.glRotatef(90F, 1.0F, 0.0F, 0.0F);
            jumpButton.draw(jumpButtonPosition);
            gl.glPopMatrix();
            gl.glPushMatrix();
            // Same size, moved to the bottom-left corner for the shot button.
            gl.glTranslatef(sphereSize / 2.0F, sphereSize / 2.0F, 0.0F);
            gl.glScalef(sphereSize, sphereSize, 1.0F);
            gl.glRotatef(90F, 1.0F, 0.0F, 0.0F);
            // fade the shot button in or out, clamped to [0, 1]
            if (GameConfig.onRope)
                shotButtonAlpha += 0.05F;
            else
                shotButtonAlpha -= 0.05F;
            if (shotButtonAlpha > 1.0F)
                shotButtonAlpha = 1.0F;
            if (shotButtonAlpha < 0.0F)
                shotButtonAlpha = 0.0F;
            shotButton.setAlpha(shotButtonAlpha);
            shotButton.draw(shotButtonPosition);
            gl.glPopMatrix();
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            // Pops the matrices pushed by the first beginDraw before the second beginDraw pushes
            // them again.
            TextAtlas.restoreMatrices(gl);
        }
        // Second pass binds the atlas texture for the digit glyphs.
        atlas.beginDraw(gl, width, height, true);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // width is reused as the timer's left x. If "00 " is 20 px wide, digitWidth is 60, so a
        // 480-wide view starts at 240 - 30 = 210.
        width = width / 2.0F - digitWidth / 2.0F;
        int ticksPerSecond = GameConfig.ticksPerSecond;
        // Example: ticksPerSecond 30 and ticks 75 give seconds 2 and remainder 15, drawn as "02"
        // then 100/30*15 = "50". ticksPerSecond must not be 0.
        int seconds = ticks / ticksPerSecond;
        ticks = (ticks - seconds * ticksPerSecond) % ticksPerSecond;
        ticks = (int)(100F / ticksPerSecond * ticks);
        // drawDigit returns the x just past the seconds glyph, so the hundredths follow directly
        // after it.
        width = drawDigit(gl, width, seconds);
        drawDigit(gl, width, ticks);

        TextAtlas.restoreMatrices(gl);

    }

    public final void initialize(GL10 gl, Paint paint) {
        jumpButton = new ShadowRenderer(new Vector3(0.5F, 0.0F, 0.5F));
        jumpButton.setAlpha(1.0F);
        jumpButton.setTile(TileType.BUTTON_JUMP);
        jumpButtonPosition = new Vector3(0.0F, 0.0F, 0.0F);
        shotButton = new ShadowRenderer(new Vector3(0.5F, 0.0F, 0.5F));
        shotButton.setAlpha(1.0F);
        shotButton.setTile(TileType.BONUS_SHOT_NOREFLECT);
        shotButtonPosition = new Vector3(0.0F, 0.0F, 0.0F);
        atlas = new TextAtlas();
        atlas.createTexture(gl);
        atlas.begin();
        // one glyph per two-digit number "00 " .. "99 "
        for (int countI = 0; countI < 100; countI++) {
            String s1 = countI + " ";
            if (countI < 10)
                s1 = "0" + s1;
            glyphIds[countI] = atlas.addString(s1, paint);
            // Ids come back as 0, 1, 2, ... because begin cleared the glyph list, so countI also
            // indexes the matching Glyph here.
            glyphWidths[countI] = (int)Math.ceil(atlas.getGlyphWidth(countI));
        }

        // Uploads the filled bitmap. After this the atlas accepts no more strings.
        atlas.uploadBitmap(gl);
        lineHeight = atlas.getLineHeight();
        // Each derived width is a multiple or sum of per-number widths. For example, narrowWidth
        // is two "00 " glyphs plus the "20 " glyph.
        digitWidth = glyphWidths[0] * 3;
        narrowWidth = glyphWidths[0] * 2 + glyphWidths[20];
        wideWidth = glyphWidths[0] * 3 + glyphWidths[23] + glyphWidths[24] + glyphWidths[25];
    }
}
