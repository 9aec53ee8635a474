/*
 * Stand-in for the device's screen capture (MediaProjection and the frames of its virtual display),
 * which Robolectric does not have: Robolectric shadows, registered for every run in
 * src/test/resources/robolectric.properties.
 */
package fakescreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;

/** Robolectric stand-in for screen capture: a test puts a picture "on the screen" with {@link #show}. */
public final class FakeScreen {
  private static Bitmap screen;
  private static Object shownIn; // @Resetter is not called for custom shadows: forget the picture in the next test

  private FakeScreen() {}

  /** What the screen shows from now on; null = no frame yet. */
  public static void show(Bitmap picture) {
    screen = picture;
    shownIn = RuntimeEnvironment.getApplication();
  }

  /** The user always grants capture; the projection's system service is a no-op. */
  @Implements(MediaProjectionManager.class)
  public static class ShadowProjectionManager {
    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
      if (resultCode != Activity.RESULT_OK || resultData == null) return null;
      IMediaProjection service = (IMediaProjection) Proxy.newProxyInstance(
          IMediaProjection.class.getClassLoader(), new Class<?>[] {IMediaProjection.class},
          (proxy, method, args) -> method.getReturnType() == boolean.class ? (Object) true
              : method.getReturnType() == int.class ? (Object) 0 : null);
      return new MediaProjection(RuntimeEnvironment.getApplication(), service);
    }
  }

  /** As on a device: "register a callback first" (compat change 269849258) applies from targetSdk 34 on. */
  @Implements(MediaProjection.class)
  public static class ShadowProjection {
    @Implementation
    protected boolean shouldMediaProjectionRequireCallback() {
      return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 34;
    }
  }

  /** Keeps Robolectric's ShadowImageReader (surface etc.); a frame is the screen picture, RGBA_8888, one plane. */
  @Implements(ImageReader.class)
  public static class ShadowScreenImageReader extends ShadowImageReader {
    @RealObject private ImageReader reader;

    /**
     * Unlike a device, each call gives a new frame even when nothing changed, and acquiring more
     * than maxImages without closing never throws IllegalStateException.
     */
    @Implementation
    protected Image acquireLatestImage() {
      if (screen == null || shownIn != RuntimeEnvironment.getApplication()) return null;
      Bitmap frame = Bitmap.createScaledBitmap(screen, reader.getWidth(), reader.getHeight(), true);
      ByteBuffer buffer = ByteBuffer.allocateDirect(frame.getByteCount());
      frame.copyPixelsToBuffer(buffer); // same byte layout Bitmap.copyPixelsFromBuffer reads back
      buffer.rewind();
      return new ScreenImage(frame.getWidth(), frame.getHeight(), buffer);
    }
  }

  private static final class ScreenImage extends Image {
    private final int width, height;
    private final Plane plane;

    ScreenImage(int width, int height, ByteBuffer buffer) {
      this.width = width;
      this.height = height;
      this.plane = new Plane() {
        @Override public int getRowStride() { return 4 * width; }
        @Override public int getPixelStride() { return 4; }
        @Override public ByteBuffer getBuffer() { return buffer; }
      };
    }

    /**
     * RGBA_8888 whatever format the reader was created with; a device's image has the reader's
     * format.
     */
    @Override public int getFormat() { return PixelFormat.RGBA_8888; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    /**
     * Always 0; a device stamps each frame with its capture time in nanoseconds.
     */
    @Override public long getTimestamp() { return 0; }
    @Override public int getTransform() { return 0; }
    @Override public int getScalingMode() { return 0; }
    @Override public Plane[] getPlanes() { return new Plane[] {plane}; }
    /**
     * Does nothing; on a device a closed image's planes can no longer be used.
     */
    @Override public void close() {}
  }
}
