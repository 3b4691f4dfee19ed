package unnamed;

import android.text.TextPaint;

/**
 * Tells through its paint whether the font has a glyph for a string.
 */
public final class GlyphTester {
    public static final ThreadLocal<StringBuilder> BUILDER = new ThreadLocal<>();
    public final TextPaint paint;

    public GlyphTester(TextPaint paint) {
        this.paint = paint;
    }
}
