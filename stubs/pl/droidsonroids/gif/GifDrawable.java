/*
 * Stand-in for the GIF library's GifDrawable, whose native decoder does not load on the JVM.
 * It decodes the resource's first frame with BitmapFactory and keeps the loop count; it does not animate.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    /**
     * Fixed at 1 in this stub, whereas the library reads the starting loop count from the GIF file
     * itself.
     */
    private int loopCount = 1;

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("Not a decodable image: " + res.getResourceName(id));
        }
        return bitmap;
    }

    /** 0 repeats forever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getLoopCount() {
        return loopCount;
    }
}
