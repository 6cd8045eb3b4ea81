/*
 * Encodes a sequence of bitmaps into an H.264 MP4 file at the given path. The constructor sets up
 * an encoder that reads its input from a Surface, and a muxer that writes to the path.
 * generateVideo draws each bitmap onto that surface and then calls captureFrame, which takes at
 * most one result from the encoder per call. The muxer starts only when the encoder reports its
 * output format, and every sample is stamped from nbEncoded and frameRate. onVideoFinish must be
 * the last call: it ends the input, drains the encoder, and releases both objects.
 */
package com.obtetro.imagetovideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class MediaVideoGenerator {

  private static final String TAG = "cjy==";
  private static final String OUTPUT_MIME = "video/avc"; // H.264 Advanced Video
  /**
   * Microseconds that each dequeueOutputBuffer call waits, so 10 ms.
   */
  private static final int TIMEOUT_USEC = 10000;
  // Tries in a row without output, of up to TIMEOUT_USEC each, after which the final drain stops.
  private static final int MAX_DRAIN_TRIES = 100;

  private IMediaVideoListener mediaFrameListener;
  private int mVideoWidth;
  private int mVideoHeight;
  private String mVideoSavedPath;

  private MediaCodec.BufferInfo info;
  private MediaCodec mediaCodec;
  private MediaMuxer mediaMuxer;

  private boolean isMuxerStarted;
  private boolean isCodecStarted;
  private int frameRate = 15;
  /**
   * Holds the last dequeue result, and onVideoFinish reads it after each captureFrame to tell
   * whether the encoder gave any output.
   */
  private int outputBufferIndex;
  private int bitrate = 2048 * 1000;
  private int keyFrameInterval = 1;
  private int mVideoTrackIndex = -1;
  /**
   * Counts samples written to the muxer, and it sets each sample's timestamp, so timestamps follow
   * write order rather than draw time.
   */
  private int nbEncoded;

  private Canvas canvas;
  private Surface surface;

  private ByteBuffer[] outputBuffers;

  public MediaVideoGenerator(IMediaVideoListener mediaFrameListener, int width, int height, String savedPath, int bitrate) {
    this.mediaFrameListener = mediaFrameListener;
    this.mVideoWidth = width;
    this.mVideoHeight = height;
    this.bitrate = bitrate;
    this.mVideoSavedPath = savedPath;

    mediaMuxer = null;
    mediaCodec = null;

    isMuxerStarted = false;
    isCodecStarted = false;

    try {
      MediaFormat format = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
      mediaMuxer = new MediaMuxer(savedPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
      mediaCodec = MediaCodec.createEncoderByType(OUTPUT_MIME);
      format.setInteger(MediaFormat.KEY_BIT_RATE, this.bitrate);
      format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
      format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
      format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);
      try{
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      }catch(Exception e){Log.e(TAG, e.getMessage());}
      // Must come after configure and before start; frames reach the encoder only by drawing on
      // this surface, and no input buffers are queued.
      surface = mediaCodec.createInputSurface();
      mediaCodec.start();

      outputBuffers = mediaCodec.getOutputBuffers();
      info = new MediaCodec.BufferInfo();
      // Set only when every step above succeeded, and onVideoFinish uses it to decide whether stop
      // is called.
      isCodecStarted = true;
    } catch (Exception e) {
      Log.e(TAG, "Encoding exception: " + e.toString());
    }
  }

  private void captureFrame() {
    try {
      outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, TIMEOUT_USEC);
      if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
        Log.d(TAG, "no output from encoder available");
      } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
        outputBuffers = mediaCodec.getOutputBuffers();
        Log.d(TAG, "encoder output buffers changed");
      } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
        // Tracks can only be added before the muxer starts, so a second format change is treated
        // as an error.
        if (isMuxerStarted) {
          throwException("format changed twice");
        }
        MediaFormat newFormat = mediaCodec.getOutputFormat();
        mVideoTrackIndex = mediaMuxer.addTrack(newFormat);
        mediaMuxer.start();
        isMuxerStarted = true;
      } else if (outputBufferIndex < 0) {
        throwException("unexpected result from encoder.dequeueOutputBuffer: " + outputBufferIndex);
      } else {
        ByteBuffer encoderOutputBuffer = outputBuffers[outputBufferIndex];
        if (encoderOutputBuffer == null)
          throwException("encoderOutputBuffer " + outputBufferIndex + " was null");
        // Codec config data has its size set to zero so it is not written as a sample, while its
        // buffer is still released below.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
          Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
          info.size = 0;
        }
        if (info.size != 0) {
          if (!isMuxerStarted) {
            throwException("media muxer hasn't started");
          }
          // At 15 fps the fourth written sample, with nbEncoded at 3, gets 1000000 * 3 / 15 =
          // 200000 us.
          info.presentationTimeUs = computePresentationTime(nbEncoded, frameRate);
          if (mVideoTrackIndex == -1) {
            throwException("media video track not set yet");
          }
          mediaMuxer.writeSampleData(mVideoTrackIndex, encoderOutputBuffer, info);
          nbEncoded++;
        }
        mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
      }
    } catch (Exception e) {
      Log.e(TAG, "Encoding exception: " + e.toString());
    }
  }

  public void generateVideo(Bitmap bitmap) {
    try {
      // The bitmap is drawn unscaled at the top left, so any part beyond the frame size is clipped
      // and a smaller bitmap leaves a white margin.
      canvas = surface.lockCanvas(new Rect(0, 0, mVideoWidth, mVideoHeight));
      // The canvas is posted even when drawing fails, so the next frame can lock it again.
      try {
        canvas.drawColor(Color.WHITE);

        canvas.drawBitmap(bitmap, 0, 0, null);
      } finally {
        surface.unlockCanvasAndPost(canvas);
      }

      captureFrame();
    } catch (Exception e) {}
  }

  public void onVideoFinish() {
    try {
      mediaCodec.signalEndOfInputStream();
      // Drains until the encoder marks the end of the stream, so the frames it still holds are
      // written too, or until it has given no output (or failed) MAX_DRAIN_TRIES times in a row.
      int triesWithoutOutput = 0;
      do {
        // If captureFrame fails before dequeuing, this preset value stays and counts as a try
        // without output, while any other result resets the count; 100 silent tries of up to 10 ms
        // end the drain after about one second.
        outputBufferIndex = MediaCodec.INFO_TRY_AGAIN_LATER;
        captureFrame();
        triesWithoutOutput = outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER ? triesWithoutOutput + 1 : 0;
      } while ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0 && triesWithoutOutput < MAX_DRAIN_TRIES);
    } catch (Exception e) {}
    // The codec and the muxer are released even when the steps above failed.
    try {
      if(mediaCodec != null){
        if(isCodecStarted)mediaCodec.stop();
        mediaCodec.release();
      }

      if(mediaMuxer != null){
        try {
          // The stop is inside try so that release still runs if stop throws.
          if(isMuxerStarted)mediaMuxer.stop();
        } finally {
          mediaMuxer.release();
        }
      }
    } catch (Exception e) {}
  }

  public void setBitrate(int bitrate) {
    this.bitrate = bitrate;
  }

  private static long computePresentationTime(int frameIndex, int framerate) {
    // The long constant keeps the product from overflowing int past frame 2147, and a frame rate
    // of 0 throws ArithmeticException, which captureFrame catches and logs.
    return 1000000L * frameIndex / framerate;
  }

  private static void throwException(String error) {
    // Inside captureFrame these exceptions are caught by its own catch and logged, so they end
    // only the current call.
    throw new RuntimeException(error);
  }

  public int getFrameRate() {
    return frameRate;
  }

  public void setFrameRate(int frameRate) {
    this.frameRate = frameRate;
  }
}
