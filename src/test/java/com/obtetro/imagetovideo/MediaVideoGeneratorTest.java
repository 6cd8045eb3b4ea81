/*
 * Feeds four blank 320 by 320 frames to MediaVideoGenerator and checks that onVideoFinish returns
 * within 30 seconds when the encoder gives no end of stream.
 */
package com.obtetro.imagetovideo;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Image to video: frames through generateVideo, then onVideoFinish writes the MP4 and releases
 * the codec and the muxer.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaVideoGeneratorTest {

    @Test
    public void finishingReturnsWhenTheEncoderGivesNoEndOfStream() throws Exception {
        // Prepares the save path before the generator is given a file under it.
        BitmapCache.initVideoSavePath();
        String path = new File(Environment.getExternalStorageDirectory(), "Be Pixel/gen.mp4").getPath();
        MediaVideoGenerator generator = new MediaVideoGenerator(null, 320, 320, path, 1_000_000);
        for (int frame = 0; frame < 4; frame++) {
            generator.generateVideo(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
        }

        // On a thread of its own, so that a finish that never returns fails the test.
        Thread finish = new Thread(generator::onVideoFinish);
        // A daemon thread cannot keep the JVM alive if the finish hangs.
        finish.setDaemon(true);
        finish.start();
        finish.join(30000);
        // Still running after the 30-second join means the finish hung.
        assertFalse(finish.isAlive());
    }
}
