/* Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif, not served): draws nothing
   of the GIF; it reads the GIF's frame delays so getDuration is the real length of one loop. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {
    private final int duration;
    private int loopCount;
    private boolean running;

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        try (InputStream in = res.openRawResource(id)) {
            duration = duration(in.readAllBytes());
        }
    }

    /** sum of the frame delays in the Graphic Control Extensions, in ms; 0 when not a GIF */
    private static int duration(byte[] b) {
        if (b.length < 13 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') return 0;
        int p = 13, total = 0;
        if ((b[10] & 0x80) != 0) p += 3 << ((b[10] & 7) + 1);
        while (p + 1 < b.length) {
            int block = b[p++] & 0xff;
            if (block == 0x21) {
                int label = b[p++] & 0xff;
                if (label == 0xF9 && p + 3 < b.length) total += 10 * ((b[p + 2] & 0xff) | (b[p + 3] & 0xff) << 8);
                p = skipSubBlocks(b, p);
            } else if (block == 0x2C && p + 9 < b.length) {
                int flags = b[p + 8] & 0xff;
                p += 9;
                if ((flags & 0x80) != 0) p += 3 << ((flags & 7) + 1);
                p = skipSubBlocks(b, p + 1);
            } else {
                break;
            }
        }
        return total;
    }

    private static int skipSubBlocks(byte[] b, int p) {
        while (p < b.length && b[p] != 0) p += (b[p] & 0xff) + 1;
        return p + 1;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Only stored here and never read, unlike the library, where it caps how many times the
     * animation plays.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void start() {
        running = true;
    }

    /**
     * Draws nothing in this stub, unlike the library, which draws the current GIF frame.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
