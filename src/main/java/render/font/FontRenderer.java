/*
 * Renders text from one OpenGL texture atlas. load builds the atlas by drawing every glyph of a
 * typeface asset into equal cells of an ALPHA_8 bitmap, and it records each character's advance in
 * charWidths and one Glyph per cell. The draw methods map each character to a cell index, falling
 * back to the last cell for anything outside the table. They pass the position, the scaled cell
 * size and the Glyph to batch.draw, then advance by the glyph width plus spacing, times scaleX.
 * measureWidth and measureBuilderWidth sum the same widths, so the centered variants can shift
 * text by half its width, and both wrapping methods share lineWidths and lineRanges as scratch.
 * setColor binds the atlas before drawing, and end finishes the batch and restores opaque white.
 */
package render.font;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import util.text.TextUtil;
import app.geometry.Bounds;
import com.game.app.engine.gl.GlSurface;

import javax.microedition.khronos.opengles.GL10;

public class FontRenderer {
    public GlSurface gl;
    public AssetManager assets;
    public SpriteBatch batch;
    /**
     * Scratch for the wrapping methods that holds the cumulative width at the end of each recorded
     * word; with 80 slots, a line may collect at most 80 words before it is drawn.
     */
    public float[] lineWidths = new float[80];
    /**
     * Row 0 holds each recorded word's start index and row 1 its exclusive end, which includes the
     * trailing space or newline.
     */
    public int[][] lineRanges = new int[2][80];

    // Character properties: glyphs for characters 32 to 256, plus one fallback slot
    private static final int CHAR_OFFSET = 32;
    /**
     * There are 225 measured characters, ' ' through 256, plus the fallback, so UNKNOWN_CHAR_INDEX
     * is 225.
     */
    private static final int TOTAL_CHARS = 226;
    private static final int UNKNOWN_CHAR_INDEX = TOTAL_CHARS - 1;

    public int paddingX, paddingY;
    /**
     * Unscaled advance widths in pixels from Paint.getTextWidths, indexed by character minus
     * CHAR_OFFSET; they are all zero until load runs.
     */
    public final float[] charWidths;
    public Glyph[] glyphs;

    public float lineHeight;
    public float descent;

    // Runtime
    public int textureId, textureSize;
    public float maxCharWidth, fontHeight;
    public int cellWidth, cellHeight;
    public int cellsPerRow;

    // Scaling
    public float scaleX, scaleY, spacing;

    public FontRenderer(GlSurface surface, AssetManager assets) {
        this.gl = surface;
        this.assets = assets;
        this.batch = new SpriteBatch(surface, 20);
        this.charWidths = new float[TOTAL_CHARS];
        this.glyphs = new Glyph[TOTAL_CHARS];

        this.paddingX = 0;
        this.paddingY = 0;

        // textureId stays -1 until load uploads an atlas.
        textureId = -1;
        textureSize = 0;
        maxCharWidth = 0f;
        fontHeight = 0f;
        this.cellWidth = 0;
        this.cellHeight = 0;
        this.cellsPerRow = 0;
        this.scaleX = 1f;
        this.scaleY = 1f;
        this.spacing = 0f;
    }

    /**
     * r, g and b are taken as 0 to 255 and divided by 255, while a is already 0 to 1. The draw
     * methods bind no texture themselves, so this is where textureId becomes current, and the
     * batch's pending, vertexCount and flushIndex are cleared here as well.
     */
    public void setColor(float r, float g, float b, float a) {
        GL10 gl10 = gl.gl;
        gl10.glColor4f(r / 255f, g / 255f, b / 255f, a);
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        batch.pending = null;
        batch.vertexCount = 0;
        batch.flushIndex = 0;
    }

    /**
     * Splits a packed 0xRRGGBB value and ignores the top byte; for example, 0xFF8000 gives 255,
     * 128 and 0 with alpha 1.
     */
    public void setColorInt(int rgb) {
        setColor((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, 1f);
    }

    /**
     * Each character maps to charAt minus 32, so 'A' (65) uses slot 33, and anything below a space
     * or past the table, including '\n', uses the fallback slot. Every cell is drawn at the full
     * scaled cell size, while the pen moves only by that glyph's own width.
     */
    public void drawString(String text, float x, float y) {

        // Scale character size
        float scaledHeight = cellHeight * scaleY;
        float scaledWidth = cellWidth * scaleX;
        int textLength = text.length();

        // Offset and draw
        float currX = TextUtil.computeRowY(paddingX, scaleX, scaledWidth / 2f, x);
        // Both axes go through TextUtil.computeRowY with their own padding, scale and half cell
        // size.
        float currY = TextUtil.computeRowY(paddingY, scaleY, scaledHeight / 2f, y);
        for (int i = 0; i < textLength; i++) {
            int charIdx = text.charAt(i) - CHAR_OFFSET;
            if (charIdx < 0 || charIdx >= TOTAL_CHARS) charIdx = UNKNOWN_CHAR_INDEX;
            batch.draw(currX, currY, scaledWidth, scaledHeight, glyphs[charIdx]);
            currX += (charWidths[charIdx] + spacing) * scaleX;
        }
    }

    /**
     * Draws the characters from start up to end the same way drawString does; the wrapping methods
     * use it for a whole line or a single word.
     */
    public void drawRange(StringBuilder text, int start, int end, float x, float y) {

        // Scale character size
        float scaledHeight = cellHeight * scaleY;
        float scaledWidth = cellWidth * scaleX;
        // end must not be less than start, and equal values draw nothing.
        int textLength = end - start;

        // Offset and draw
        float currX = TextUtil.computeRowY(paddingX, scaleX, scaledWidth / 2f, x);
        float currY = TextUtil.computeRowY(paddingY, scaleY, scaledHeight / 2f, y);
        for (int i = 0; i < textLength; i++) {
            int charIdx = text.charAt(start + i) - CHAR_OFFSET;
            if (charIdx < 0 || charIdx >= TOTAL_CHARS) charIdx = UNKNOWN_CHAR_INDEX;
            batch.draw(currX, currY, scaledWidth, scaledHeight, glyphs[charIdx]);
            currX += (charWidths[charIdx] + spacing) * scaleX;
        }
    }

    public float drawCentered(String text, float centerX, float centerY) {
        float width = measureWidth(text);
        float x = centerX - width / 2;
        // y is lowered by half of getLineHeight, the scaled fontHeight.
        float y = centerY - getLineHeight() / 2f;
        drawString(text, x, y);
        return width;
    }

    /**
     * Same placement as drawCentered, but on a StringBuilder, with the drawString loop inlined so
     * the builder is never turned into a String.
     */
    public float drawCenteredText(StringBuilder text, float centerX, float centerY) {
        float width = measureBuilderWidth(text);
        float height = getLineHeight();

        float x = centerX - width / 2;
        float y = centerY - height / 2;

        // Scale character size
        float scaledHeight = cellHeight * scaleY;
        float scaledWidth = cellWidth * scaleX;
        int textLength = text.length();

        // Offset and draw
        float currX = TextUtil.computeRowY(paddingX, scaleX, scaledWidth / 2f, x);
        float currY = TextUtil.computeRowY(paddingY, scaleY, scaledHeight / 2f, y);
        for (int i = 0; i < textLength; i++) {
            int charIdx = text.charAt(i) - CHAR_OFFSET;
            if (charIdx < 0 || charIdx >= TOTAL_CHARS) charIdx = UNKNOWN_CHAR_INDEX;
            batch.draw(currX, currY, scaledWidth, scaledHeight, glyphs[charIdx]);
            currX += (charWidths[charIdx] + spacing) * scaleX;
        }
        return width;
    }

    /**
     * Centers only horizontally, and y is passed through unchanged.
     */
    public float drawCenteredX(String text, float centerX, float y) {
        float width = measureWidth(text);
        float x = centerX - width / 2;
        drawString(text, x, y);
        return width;
    }

    // Draws the text centered between x1 and x2, breaking lines at spaces and newlines
    public float drawWrapped(StringBuilder text, float x1, float y, float x2) {
        // spaceAccum is the running scaled width of characters not yet drawn; newlines add no
        // width to it.
        float width = x2 - x1;
        float spaceAccum = 0;
        int ll = 0;
        int start = 0;
        int end;
        for (int i = 0, n = text.length(); i < n; i++) {
            int c = text.charAt(i) - CHAR_OFFSET;
            boolean nlBreak = false;
            if (c + CHAR_OFFSET == '\n') {
                nlBreak = true;
            } else {
                if (c < 0 || c >= TOTAL_CHARS) c = UNKNOWN_CHAR_INDEX;
                spaceAccum += (charWidths[c] + spacing) * scaleX;
            }

            end = i + 1;
            // c is 0 for a space, so a word is recorded at each space, at a newline and at the
            // last character, and it stores the running width as its cumulative end.
            if (c == 0 || i == n - 1 || nlBreak) {
                lineWidths[ll] = spaceAccum;
                lineRanges[0][ll] = start;
                lineRanges[1][ll] = end;
                ll++;
                start = end;
            }
            // Example with every width 10, scaleX 1, no spacing and width 100, on "aaaa bbbb
            // cccc": words end at 50 and 100, and the second reaches 100, so characters 0 to 10
            // are drawn at x1. "cccc" then ends at 40 and is drawn at x1 + 30. A word wider than
            // the box is drawn only once its ending space records it.
            if (ll > 0 && (spaceAccum >= width || i == n - 1 || nlBreak)) {
                drawRange(text, lineRanges[0][0], lineRanges[1][ll - 1],
                        (width - lineWidths[ll - 1]) / 2 + x1, y);
                // Only the drawn words' width is removed, which leaves the width of any partial
                // word that carries into the next line.
                spaceAccum -= lineWidths[ll - 1];
                // Each line moves down by half the scaled cell height plus the scaled vertical
                // padding.
                y = y - cellHeight * scaleY / 2f - paddingY * scaleY;
                ll = 0;
            }
        }
        // The returned y is one line step below the last drawn line, ready for text that follows.
        return y;
    }

    // Like drawWrapped, but spreads the words of full lines over the width
    public void drawWrappedJustified(StringBuilder text, float x1, float y, float x2) {
        float width = x2 - x1;
        float spaceAccum = 0;
        int ll = 0;
        int start = 0;
        int end;
        for (int i = 0, n = text.length(); i < n; i++) {
            int c = text.charAt(i) - CHAR_OFFSET;
            boolean nlBreak = false;
            if (c + CHAR_OFFSET == '\n') {
                nlBreak = true;
            } else {
                if (c < 0 || c >= TOTAL_CHARS) c = UNKNOWN_CHAR_INDEX;
                spaceAccum += (charWidths[c] + spacing) * scaleX;
            }

            end = i + 1;
            if (c == 0 || i == n - 1 || nlBreak) {
                lineWidths[ll] = spaceAccum;
                lineRanges[0][ll] = start;
                lineRanges[1][ll] = end;
                ll++;
                start = end;
            }
            // Unlike drawWrapped, there is no ll > 0 guard here, so reaching the width in the
            // middle of the first word draws nothing and only resets ll.
            if (spaceAccum >= width || i == n - 1 || nlBreak) {

                // The first word always starts at x1; on the last line or a line ended by a
                // newline, the other words sit at their plain cumulative offsets, so those lines
                // stay ragged.
                for (int j = 0; j < ll; j++) {
                    if (j == 0) {
                        drawRange(text, lineRanges[0][j], lineRanges[1][j], x1, y);
                    } else if (i == n - 1 || nlBreak) {
                        drawRange(text, lineRanges[0][j], lineRanges[1][j],
                                x1 + lineWidths[j - 1], y);
                    } else {
                        // Spreads the leftover width over the ll - 1 gaps. With words ending at
                        // 30, 60 and 90 and a partial word pushing the total to 100, xd is 5, so
                        // the words start at x1 + 35 and x1 + 70 and the line ends at x1 + 100.
                        // This branch runs only when ll is at least 2, so the divisor is never
                        // zero.
                        float xd = (width - lineWidths[ll - 1]) / (ll - 1);
                        drawRange(text, lineRanges[0][j], lineRanges[1][j],
                                x1 + lineWidths[j - 1] + xd * j, y);
                    }
                }
                if (ll > 0) {
                    spaceAccum -= lineWidths[ll - 1];
                    y = y - cellHeight * scaleY / 2f - paddingY * scaleY;
                }
                ll = 0;
            }
        }
    }

    /**
     * After batch.end the GL color goes back to opaque white, so the color from setColor does not
     * carry over.
     */
    public void end() {
        GL10 gl10 = gl.gl;
        batch.end();
        gl10.glColor4f(1, 1, 1, 1);
    }

    public float getLineHeight() {
        return fontHeight * scaleY;
    }

    /**
     * Centers the box on x and y the same way drawCenteredText places its text, and sets the width
     * on the field after construction.
     */
    public Bounds measureBounds(StringBuilder text, float x, float y) {
        float width = measureBuilderWidth(text);
        float nx = x - width / 2;
        float ny = y - getLineHeight() / 2f;
        Bounds out = new Bounds(nx, ny, 0, fontHeight * scaleY);
        out.width = measureBuilderWidth(text);
        return out;
    }

    public Bounds measureStringBounds(String text, float x, float y) {
        float width = measureWidth(text);
        float nx = x - width / 2;
        // Unlike measureBounds, y is kept as given, which matches drawCenteredX.
        float ny = y;
        Bounds out = new Bounds(nx, ny, 0, fontHeight * scaleY);
        out.width = measureWidth(text);
        return out;
    }

    /**
     * Characters outside the table count with the fallback width, as drawString advances, and
     * spacing counts only between characters. For example, widths 10 and 12 with spacing 2 and
     * scaleX 1 give 24.
     */
    public float measureWidth(String text) {
        int n = text.length();
        float spaceAccum = 0;
        float toFront = 0;
        for (int i = 0; i < n; i++) {
            int c = text.charAt(i) - CHAR_OFFSET;
            if (c < 0 || c >= TOTAL_CHARS) c = UNKNOWN_CHAR_INDEX;
            spaceAccum += charWidths[c] * scaleX;
        }
        return spaceAccum + (n > 1 ? (n - 1) * spacing * scaleX : toFront);
    }

    /**
     * Gives the same sum as measureWidth for a StringBuilder, so the two agree for equal content.
     */
    public float measureBuilderWidth(StringBuilder text) {
        int n = text.length();
        float spaceAccum = 0;
        float toFront = 0;
        for (int i = 0; i < n; i++) {
            int c = text.charAt(i) - CHAR_OFFSET;
            if (c < 0 || c >= TOTAL_CHARS) c = UNKNOWN_CHAR_INDEX;
            spaceAccum += (charWidths[c]) * scaleX;
        }
        return spaceAccum + (n > 1 ? (n - 1) * spacing * scaleX : toFront);
    }

    /**
     * A false result leaves textureId and glyphs as they were, but paddings, metrics and
     * charWidths have already been replaced by then.
     */
    public boolean load(String name, int height, int paddingX, int paddingY, int stroke, boolean underline) {
        GL10 gl10 = gl.gl;
        this.paddingX = paddingX;
        this.paddingY = paddingY;
        Typeface typeface = Typeface.createFromAsset(assets, name);

        Paint mainPaint = new Paint();
        mainPaint.setAntiAlias(true);
        mainPaint.setTextSize(height);
        mainPaint.setColor(0xFFFFFFFF);

        // A stroke widens every glyph, and the widths below are measured with the same paint, so
        // the advances include it.
        if (stroke > 0) {
            mainPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mainPaint.setStrokeWidth(stroke);
        }

        mainPaint.setUnderlineText(underline);
        mainPaint.setTypeface(typeface);

        Paint.FontMetrics fm = mainPaint.getFontMetrics();
        float fontAscent = Math.abs(fm.bottom);
        float fontDescent = Math.abs(fm.top);
        // This is the rounded-up distance between the top and bottom metrics; for example, top
        // -22.3 and bottom 5.8 give 29.
        this.lineHeight = (float) Math.ceil(fontAscent + fontDescent);
        Math.ceil(Math.abs(fm.ascent));
        // descent, rounded up, places the baseline inside each cell.
        this.descent = (float) Math.ceil(Math.abs(fm.descent));

        char[] data = new char[2];
        fontHeight = 0;
        maxCharWidth = 0;

        float[] widths = new float[2];
        int idx = 0;
        char c;
        // c runs from 32 to 256 inclusive and fills slots 0 to 224, so idx then points at the
        // fallback slot 225.
        for (c = ' '; c <= 256; c++) {
            data[0] = c;

            mainPaint.getTextWidths(data, 0, 1, widths);

            // maxCharWidth tracks the widest advance, which sets the shared cell width.
            charWidths[idx] = widths[0];
            if (charWidths[idx] > maxCharWidth) maxCharWidth = charWidths[idx];

            idx++;
        }
        // The fallback slot gets the width of a space
        data[0] = ' ';
        mainPaint.getTextWidths(data, 0, 1, widths);

        charWidths[idx] = widths[0];
        if (charWidths[idx] > maxCharWidth) maxCharWidth = charWidths[idx];

        fontHeight = lineHeight;

        // The width is truncated and then padded on both sides; for example, a widest advance of
        // 13.6 with paddingX 2 gives 17.
        cellWidth = (int) maxCharWidth + paddingX * 2;
        cellHeight = (int) lineHeight + paddingY * 2;

        int neededSize = Math.max(cellWidth, cellHeight);
        // Fails before any bitmap or texture is created when the larger cell side is under 6 or
        // over 180 pixels.
        if (neededSize < 6 || neededSize > 180) return false;

        // The size to start from: for example, a 24 px cell starts at 256 and a 30 px cell at 512.
        if (neededSize <= 24) {
            textureSize = 256;
        } else if (neededSize <= 40) {
            textureSize = 512;
        } else if (neededSize <= 80) {
            textureSize = 1024;
        } else {
            textureSize = 2048;
        }
        // Doubled until the rows of all TOTAL_CHARS cells fit: 226 square 24 px cells take 512.
        while (Math.ceil((float) TOTAL_CHARS / (textureSize / cellWidth)) * cellHeight > textureSize) {
            textureSize *= 2;
        }

        Bitmap bitmap = Bitmap.createBitmap(textureSize, textureSize, Bitmap.Config.ALPHA_8);

        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(0x00000000);

        // This is the same per-row count the sizing loop used, so the glyph walk below stays
        // inside the texture.
        cellsPerRow = textureSize / cellWidth;
        Math.ceil((float) TOTAL_CHARS / cellsPerRow);

        float x = paddingX;
        // Baseline of the first row, one pixel up from the cell bottom and then above the descent
        // and the bottom padding.
        float y = (cellHeight - 1) - descent - paddingY;
        for (c = ' '; c <= 256; c++) {
            data[0] = c;
            canvas.drawText(data, 0, 1, x, y, mainPaint);
            x += cellWidth;
            // Because x starts at paddingX, this wraps by the same rule as the Glyph loop below
            // (textureX + cellWidth > textureSize), so each character lands in the cell its Glyph
            // describes.
            if (x + cellWidth - paddingX > textureSize) {
                x = paddingX;
                y += cellHeight;
            }
        }
        // The fallback cell is drawn with a space, continuing the same walk after character 256.
        data[0] = ' ';
        canvas.drawText(data, 0, 1, x, y, mainPaint);

        int[] textures = new int[1];
        gl10.glGenTextures(1, textures, 0);
        textureId = textures[0];
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        // Linear filtering smooths scaled text, and edge clamping keeps samples at the texture
        // border from wrapping to the opposite side.
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        // Uploads the bitmap into the bound texture; GL then holds the pixels, so the bitmap is
        // recycled after unbinding.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        bitmap.recycle();

        float textureX = 0;
        float textureY = 0;
        for (int i = 0; i < TOTAL_CHARS; i++) {
            // Each Glyph is given the texture size, the cell's top-left corner in pixels and the
            // cell size minus one.
            glyphs[i] = new Glyph(textureSize, textureSize, textureX, textureY, cellWidth - 1, cellHeight - 1);
            textureX += cellWidth;
            if (textureX + cellWidth > textureSize) {
                textureX = 0;
                textureY += cellHeight;
            }
        }
        return true;
    }
}
