/*
 * Each call records seconds × 10 frames of 64×48 MPEG-4 video at 10 fps into an mp4. Every frame
 * is one flat byte value. With sound, 2205 mono samples at 22050 Hz (0.1 s) follow each frame, so
 * both tracks last the same time.
 */
package com.calledex.converttomp3;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.nio.ShortBuffer;

/** Writes short test videos: moving grey frames, with a 440 Hz tone or silent. */
public class Videos {

    public static File make(File file, int seconds, boolean withSound) throws Exception {
        // The file needs a parent path, since getParentFile() is null for a bare name.
        file.getParentFile().mkdirs();
        // The last argument is the audio channel count; 0 gives a file with no audio stream.
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 64, 48, withSound ? 1 : 0);
        recorder.setFormat("mp4");
        recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
        recorder.setFrameRate(10);
        recorder.setSampleRate(22050);
        recorder.start();
        Frame frame = new Frame(64, 48, Frame.DEPTH_UBYTE, 3);
        for (int i = 0; i < seconds * 10; i++) {
            java.nio.ByteBuffer pixels = (java.nio.ByteBuffer) frame.image[0];
            for (int p = 0; p < pixels.capacity(); p++) {
                // The byte cast wraps: frame 31 writes 248, and frame 32 writes 256, which is 0,
                // so the grey cycles every 32 frames (3.2 s).
                pixels.put(p, (byte) (i * 8));
            }
            recorder.record(frame);
            if (withSound) {
                short[] tone = new short[2205];
                for (int s = 0; s < tone.length; s++) {
                    // The phase uses the sample's index in the whole file (i * 2205 + s), so the
                    // tone runs on without a jump between chunks.
                    tone[s] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (i * 2205 + s) / 22050.0));
                }
                recorder.recordSamples(22050, 1, ShortBuffer.wrap(tone));
            }
        }
        recorder.stop();
        recorder.release();
        return file;
    }
}
