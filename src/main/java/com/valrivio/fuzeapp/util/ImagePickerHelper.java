/*
 * Lets the user replace an avatar. pick shows a dialog where option 0 captures a photo with the
 * camera and option 1 picks one from the gallery; on Marshmallow and later a runtime permission
 * check comes first. Both paths return through onActivityResult, which the host activity must
 * forward. From there the image goes to CameraCropActivity, and the cropped path is finally
 * delivered to ImagePickerCallback. The context must be an Activity, because it is cast to start
 * activities for result.
 */
package com.valrivio.fuzeapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.data.util.PermissionsManager;
import com.valrivio.fuzeapp.ui.main.CameraCropActivity;
import com.valrivio.fuzeapp.ui.main.drawer.AvatarChangeActionListAdaper;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;

import java.io.File;
import java.util.List;

public class ImagePickerHelper implements PermissionsManager.PermissionsManagerListener {
  private static final LogUtils logger = LogUtils.getInstance();
  private static final String logTag = LogUtils.makeLogTag(ImagePickerHelper.class);

  /**
   * The file name inside the external cache dir. The camera writes to it and the crop step reads
   * it back, so both uses must name the same file.
   */
  public static final String PICTURE_TEMP_URI = "temp_avatar";
  public static final int ACTIVITY_SELECT_IMAGE = 1;
  public static final int ACTIVITY_TAKE_IMAGE = 2;
  /**
   * These request codes tell the three results apart in onActivityResult. They must not collide
   * with other request codes the host activity forwards here.
   */
  public static final int ACTIVITY_CROP = 312;
  private final ImagePickerCallback callback;
  private final Context context;
  private int selectedOption;

  public ImagePickerHelper(Context context, ImagePickerCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  private void onPickOptionSelected(MaterialDialog dialog, View view, int which, CharSequence option) {
    if (SdkUtils.hasMarshmallow()) {
      PermissionsManager permissionsManager = new PermissionsManager();
      // Saved before the permission request because the grant arrives later in a listener callback
      // that only knows the choice from this field.
      this.selectedOption = which;
      if (which == 0) {
        permissionsManager.onRegisterPermissionListener(this);
        String permission = "android.permission.CAMERA";
        permissionsManager.checkPermissions(permission);
      } else if (which == 1) {
        permissionsManager.onRegisterPermissionListener(this);
        String permission2 = "android.permission.READ_EXTERNAL_STORAGE";
        permissionsManager.checkPermissions(permission2);
      }
    } else {
      if (which == 0) {
        launchCameraCapture();
      } else if (which == 1) {
        launchGalleryPicker();
      }
    }
    // The dialog is dismissed in every branch. An index other than 0 or 1 does nothing else.
    dialog.dismiss();
  }

  private void launchGalleryPicker() {
    Intent intentPickImage = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    ((Activity) context).startActivityForResult(intentPickImage, ACTIVITY_SELECT_IMAGE);
  }

  private void launchCameraCapture() {
    Intent captureImageIntent = new Intent("android.media.action.IMAGE_CAPTURE");
    // Nothing happens when no camera app can handle the intent or the external cache dir is
    // unavailable.
    if (captureImageIntent.resolveActivity(context.getPackageManager()) != null) {
      File file = context.getExternalCacheDir();
      if (file != null) {
        File imageTemp = new File(file.getPath(), PICTURE_TEMP_URI);
        // getUriForFile needs a FileProvider declared with this authority. The camera app receives
        // a content URI it can write through.
        Uri uri = FileProvider.getUriForFile(context, "com.valrivio.fuzeappmdm.provider", imageTemp);
        // The camera writes the full image to this URI, so onActivityResult rereads the temp file
        // instead of using the result data.
        captureImageIntent.putExtra("output", uri);
        ((Activity) context).startActivityForResult(captureImageIntent, ACTIVITY_TAKE_IMAGE);
      }
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are ignored, so no callback fires.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    switch (requestCode) {
      case ACTIVITY_SELECT_IMAGE:
        Uri imageUri = data.getData();
        Intent cropIntent = new Intent(context, CameraCropActivity.class);
        cropIntent.putExtra("imageUri", imageUri);
        ((Activity) context).startActivityForResult(cropIntent, ACTIVITY_CROP);
        break;

      case ACTIVITY_TAKE_IMAGE:
        File file = context.getExternalCacheDir();
        if (file == null) {
          return;
        }
        File imageTemp = new File(file.getPath(), PICTURE_TEMP_URI);
        // The crop step gets a file URI to the same temp file, not the FileProvider URI that was
        // given to the camera.
        Uri tempUri = Uri.fromFile(imageTemp);
        Intent cropIntent2 = new Intent(context, CameraCropActivity.class);
        cropIntent2.putExtra("imageUri", tempUri);
        ((Activity) context).startActivityForResult(cropIntent2, ACTIVITY_CROP);
        break;

      case ACTIVITY_CROP:
        // The crop activity returns the final path as a string extra, which is passed to the
        // callback unchanged.
        String imagePath = data.getStringExtra("imageUriResult");
        callback.onImagePickResult(imagePath);
        break;
    }
  }

  @Override
  public void onMultiplePermissionsGranted(List<PermissionGrantedResponse> permissions) {
    logger.debug(logTag, "onMultiplePermissionsGranted ok");
    if (selectedOption == 0) {
      launchCameraCapture();
    } else if (selectedOption == 1) {
      launchGalleryPicker();
    }
  }

  @Override
  public void onPermissionDenied(PermissionDeniedResponse response) {
    // A denial only logs. The user gets no picker and no callback.
    logger.debug(logTag, "onPermissionDenied " + response.getPermissionName());
  }

  @Override
  public void onSinglePermissionGranted(PermissionGrantedResponse permission) {
    logger.debug(logTag, "onPermissionDenied " + permission.getPermissionName());
    if (selectedOption == 0) {
      launchCameraCapture();
    } else if (selectedOption == 1) {
      launchGalleryPicker();
    }
  }

  public void pick() {
    AvatarChangeActionListAdaper adapter = new AvatarChangeActionListAdaper(context);
    MaterialDialog dialog = new MaterialDialog.Builder(context).adapter(adapter, null).backgroundColor(ResourceUtils.getColor(R.color.pop_up_color)).show();
    // The adapter reports taps to onPickOptionSelected, with the row index as which.
    adapter.setCallback(dialog, this::onPickOptionSelected);
  }

  public interface ImagePickerCallback {
    void onImagePickResult(String imagePath);
  }
}
