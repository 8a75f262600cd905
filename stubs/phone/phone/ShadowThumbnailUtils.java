// Stands in for the phone's video decoder behind ThumbnailUtils.createVideoThumbnail: a frame of the
// video decoded by FFmpeg, scaled down to fit the kind's size as a device does.
package phone;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Implements(ThumbnailUtils.class)
public class ShadowThumbnailUtils {

    /** The video's first frame within 96x96 (MICRO_KIND), 1024x786 (FULL_SCREEN_KIND) or 512x384; null when none. */
    @Implementation
    protected static Bitmap createVideoThumbnail(String filePath, int kind) {
        int maxW = kind == MediaStore.Images.Thumbnails.MICRO_KIND ? 96 : kind == MediaStore.Images.Thumbnails.FULL_SCREEN_KIND ? 1024 : 512;
        int maxH = kind == MediaStore.Images.Thumbnails.MICRO_KIND ? 96 : kind == MediaStore.Images.Thumbnails.FULL_SCREEN_KIND ? 786 : 384;
        try (FFmpegFrameGrabber g = new FFmpegFrameGrabber(filePath)) {
            g.setPixelFormat(avutil.AV_PIX_FMT_BGRA);
            g.start();
            int w = g.getImageWidth(), h = g.getImageHeight();
            if (w <= 0 || h <= 0) {
                return null;
            }
            double scale = Math.min(1, Math.min((double) maxW / w, (double) maxH / h));
            g.setImageWidth(w = Math.max(1, (int) Math.round(w * scale)));
            g.setImageHeight(h = Math.max(1, (int) Math.round(h * scale)));
            Frame f = g.grabImage();
            if (f == null) {
                return null;
            }
            // BGRA bytes read as little-endian ints are Android's ARGB colours
            ByteBuffer pixels = ((ByteBuffer) f.image[0]).order(ByteOrder.LITTLE_ENDIAN);
            int[] colors = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    colors[y * w + x] = pixels.getInt(y * f.imageStride + 4 * x);
                }
            }
            return Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }
}
