/*
 * Base for a Cordova plugin that captures the screen through MediaProjection: takeScreenshot
 * stores the callback and manager and launches the system consent screen, and onActivityResult
 * either reports a refusal or mirrors the display into an ImageReader. The first frame is copied
 * into a bitmap, every capture resource is released, and the stored callback receives a Base64
 * PNG. takeScreenshot must run first, since onActivityResult uses the fields it sets.
 */
package net.jalsatec.jalsatecCordova;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;

public abstract class ScreenshotMediaProjection extends CordovaPlugin {

  private static final int REQUEST_SCREENSHOT = 1;
  private CallbackContext screenshotCallback;
  private MediaProjectionManager manager;

  protected void takeScreenshot(CallbackContext callbackContext) {
    screenshotCallback = callbackContext;
    manager = cordova.getActivity().getSystemService(MediaProjectionManager.class);
    cordova.startActivityForResult(this, manager.createScreenCaptureIntent(), REQUEST_SCREENSHOT);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    MediaProjection projection = resultCode == Activity.RESULT_OK ? manager.getMediaProjection(resultCode, intent) : null;
    if (projection == null) {
      screenshotCallback.error("Screenshot refused");
      return;
    }
    // Android 14 and later throw from createVirtualDisplay unless a callback is registered first.
    projection.registerCallback(new MediaProjection.Callback() {}, null);
    DisplayMetrics metrics = new DisplayMetrics();
    cordova.getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
    int width = metrics.widthPixels, height = metrics.heightPixels;
    ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
    VirtualDisplay display = projection.createVirtualDisplay("screenshot", width, height, metrics.densityDpi,
        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
    reader.setOnImageAvailableListener(imageReader -> {
      Image image = imageReader.acquireLatestImage();
      if (image == null) return;
      // Removing the listener makes later frames be ignored, so the callback is answered only
      // once.
      imageReader.setOnImageAvailableListener(null, null);
      Image.Plane plane = image.getPlanes()[0];
      // The row stride can exceed width times pixel size, so the bitmap is as wide as the padded
      // row, such as 272 columns for a 1088-byte stride with 4-byte pixels, and it is cropped to
      // the real width below.
      Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
      bitmap.copyPixelsFromBuffer(plane.getBuffer());
      image.close();
      display.release();
      projection.stop();
      reader.close();
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      Bitmap.createBitmap(bitmap, 0, 0, width, height).compress(Bitmap.CompressFormat.PNG, 100, png);
      screenshotCallback.success(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
    }, null);
  }
}
