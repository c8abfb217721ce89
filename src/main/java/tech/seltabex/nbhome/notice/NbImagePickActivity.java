package tech.seltabex.nbhome.notice;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.nbimage.image.CompressionAndUpload.Compression.NbImageCompression;
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType;
import tech.seltabex.nbhome.R;

/**
 * To request for camera picture and gallery picture
 */
@Keep
public class NbImagePickActivity extends AppCompatActivity {

	/**
	 * Crop shape handed to the crop options; set in onCreate from the TYPE extra.
	 */
	private CropImageView.CropShape		shape;
	private static final int		REQUEST_GALLERY_IMAGE_SELECT	= 1;


	/**
	 * Camera output target. It is rebuilt in startImagePickActivity before any camera intent is
	 * made, and only added as EXTRA_OUTPUT when non-null.
	 */
	public Uri						outputFileUri					= null;
	private boolean					fixAspectRatio					= true;
	private int						source							= 0;
	public NbImageCompression.ImageType	compressionImageType		= NbImageCompression.ImageType.RECORD;
	private Uri						imageUri;
	/**
	 * Echoed back in every result intent so the caller can match the result; null when the launch
	 * intent had no REFERENCE.
	 */
	private Bundle					reference;

	private ImageView				iv_selected_image;
	private ProgressBar				pb_loader;


	/**
	 * Collect the camera intents that can capture an image, writing to outputFileUri when set.
	 */
	public List<Intent> getCameraIntents(Context context, PackageManager pm) {

		final List<Intent> cameraIntents = new ArrayList<>();
		final Intent captureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// Find the package to handle the intent. (Google Camera, OEM provided
		// camera package, etc)
		List<ResolveInfo> listCam = pm.queryIntentActivities(captureIntent, 0);

		// Each resolving camera app gets its own explicit copy, so the chooser lists one entry per
		// app.
		for (ResolveInfo res : listCam) {
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(
					res.activityInfo.packageName,
					res.activityInfo.name));
			intent.setPackage(res.activityInfo.packageName);

			if (outputFileUri != null)
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						outputFileUri);

			cameraIntents.add(intent);
		}

		return cameraIntents;
	}


	/**
	 * Collect the gallery intents that handle the given action for images.
	 */
	public List<Intent> getGalleryIntents(PackageManager pm, String intentType) {

		final List<Intent> galleryIntents = new ArrayList<>();
		Intent galleryIntent;
		// GET_CONTENT is built without a data URI; any other action is tied to the external images
		// content URI.
		if (intentType
				.equals(Intent.ACTION_GET_CONTENT)) {
			galleryIntent = new Intent(intentType);
		} else {
			galleryIntent = new Intent(intentType,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		galleryIntent.setType("image/*");

		// Find the package to handle the intent
		List<ResolveInfo> listGallery = pm.queryIntentActivities(
				galleryIntent, 0);
		for (ResolveInfo res : listGallery) {
			Intent intent = new Intent(galleryIntent);
			intent.setComponent(new ComponentName(
					res.activityInfo.packageName,
					res.activityInfo.name));
			intent.setPackage(res.activityInfo.packageName);
			galleryIntents.add(intent);
		}

		return galleryIntents;
	}


	/**
	 * Get the main intent to pick image from.<br>
	 * The intent is from gallery, camera or document
	 *
	 * @param context
	 *            the context to get package manager
	 * @param title
	 *            the title for the chooser dialog
	 * @return the created chooser intent
	 */
	public Intent getPickImageChooserIntent(Context context, CharSequence title) {

		List<Intent> allIntents = new ArrayList<>();
		PackageManager packageManager = context.getPackageManager();

		// collect all camera intents
		allIntents.addAll(getCameraIntents(context, packageManager));

		List<Intent> galleryIntents = getGalleryIntents(packageManager, Intent.ACTION_GET_CONTENT);
		// ACTION_PICK is tried only when no app handles GET_CONTENT.
		if (galleryIntents.size() == 0) {
			// if no intents found for get-content try pick intent action
			galleryIntents = getGalleryIntents(packageManager, Intent.ACTION_PICK);
		}
		allIntents.addAll(galleryIntents);

		// Gallery intents are added after camera ones, so the target is a gallery app when one
		// exists. Example: 2 cameras and 1 gallery make the gallery the target, with the 2 cameras
		// as extra entries. It is removed from the list so it isn't shown twice.
		Intent target;
		if (allIntents.isEmpty()) {
			target = new Intent();
		} else {
			// the main intent is the last in the list so pick it up
			target = allIntents.get(allIntents.size() - 1);
			allIntents.remove(allIntents.size() - 1);
		}

		Intent chooserIntent = Intent.createChooser(target, title);

		// Add all other intents
		chooserIntent.putExtra(
				Intent.EXTRA_INITIAL_INTENTS,
				allIntents.toArray(new Parcelable[allIntents.size()]));

		return chooserIntent;
	}


	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// 200 is the request code for both the chooser and the direct camera start.
		if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				Uri imageUri = null;
				if (outputFileUri == null) {
					imageUri = CropImage.getPickImageResultUri(this, data);
				} else {
					// The captured file is used only when it exists with non-zero length;
					// otherwise the URI is taken from the result data.
					File imageFile = new File(outputFileUri.getPath());
					if (imageFile.exists() && imageFile.length() > 0) {
						imageUri = outputFileUri;
					} else {
						imageUri = CropImage.getPickImageResultUri(this, data);
					}
				}

				// When M is true, the URI is kept in the field so the 201 permission callback can
				// crop it.
				if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
					this.imageUri = imageUri;
					String[] permissions = { android.Manifest.permission.READ_EXTERNAL_STORAGE };
					requestPermissions(permissions, 201);
				} else {
					// no permissions required or already granted, can start crop image activity
					startCropImageActivity(imageUri);
				}

			} else if (resultCode == RESULT_CANCELED) {
				// Any other result code for 200 leaves the activity open with no result set.
				Intent intent = new Intent();
				intent.putExtra("REFERENCE", reference);
				setResult(RESULT_CANCELED, intent);
				finish();
			}

		} else if (requestCode == 203) {
			// 203 is the crop request started by startCropImageActivity.
			if (resultCode == RESULT_OK) {
				pb_loader.setVisibility(View.VISIBLE);
				CropImage.ActivityResult result = (CropImage.ActivityResult) data
						.getParcelableExtra(
								"CROP_IMAGE_EXTRA_RESULT");
				// From here imageUri holds the crop output, not the picked source; both
				// compression and the returned URI use it.
				this.imageUri = result.getUri();
				RequestBuilder request = Glide.with(iv_selected_image).asDrawable();
				request.load(imageUri);
				request.into(iv_selected_image);
				// No result is set until compression reports back, so the activity stays open with
				// the loader visible. Success returns URI and REFERENCE; failure returns only
				// REFERENCE as cancelled.
				NbImageCompression.INSTANCE.compressImage(this, imageUri, compressionImageType, new NbImageCompression.NbImageCompressCallback() {
					@Override
					public void onSuccess() {
						Intent intent = new Intent();
						intent.putExtra("URI", imageUri);
						intent.putExtra("REFERENCE", reference);
						setResult(RESULT_OK, intent);
						finish();
					}


					@Override
					public void onFailure() {
						Intent intent = new Intent();
						intent.putExtra("REFERENCE", reference);
						setResult(RESULT_CANCELED, intent);
						finish();
					}
				});
			} else if (resultCode == RESULT_CANCELED) {
				// Cancelling the crop reopens the picker instead of finishing.
				startImagePickActivity();
			} else if (resultCode == 204) {
				// Result code 204 from the crop also ends as a cancel.
				Intent intent = new Intent();
				intent.putExtra("REFERENCE", reference);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_a_file_pic);
		iv_selected_image = findViewById(R.id.iv_selected_image);
		pb_loader = findViewById(R.id.pb_loader);
		Intent intent = getIntent();
		source = intent.getIntExtra("SOURCE", 0);
		int drawableType = intent.getIntExtra("TYPE", 0);
		if (intent.hasExtra("REFERENCE"))
			reference = intent.getBundleExtra("REFERENCE");

		// TYPE must be a valid index into NbCustomDrawableType.values(), or this throws. The
		// ordinal equals that index, so cases match the raw TYPE. Types above 3 get a free
		// rectangle with RECORD compression.
		switch (NbCustomDrawableType.values()[drawableType].ordinal()) {
		case 0:
			fixAspectRatio = true;
			shape = CropImageView.CropShape.OVAL;
			break;
		case 1:
			fixAspectRatio = true;
			shape = CropImageView.CropShape.RECTANGLE;
			break;
		case 2:
			fixAspectRatio = true;
			shape = CropImageView.CropShape.OVAL;
			break;
		case 3:
			compressionImageType = NbImageCompression.ImageType.NOTICE;
			// falls through to the free rectangle crop
		default:
			// TODO set width height attributes
			fixAspectRatio = false;
			shape = CropImageView.CropShape.RECTANGLE;
			break;
		}
		// A SOURCE of 1 opens the camera directly; any other value shows the chooser.
		pickCropSetImage(source);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		// 2011 is the CAMERA request from pickCropSetImage; a denial or an empty result finishes
		// as cancelled.
		if (requestCode == 2011) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// required permission granted. start image pick activity
				startImagePickActivity();
			} else {
				Intent intent = new Intent();
				intent.putExtra("REFERENCE", reference);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
		if (requestCode == 201) {
			// imageUri was stored just before the 201 request; without it the flow cancels.
			if (imageUri != null
					&& grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// required permissions granted, start crop image activity
				startCropImageActivity(imageUri);
			} else {
				Intent intent = new Intent();
				intent.putExtra("REFERENCE", reference);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
	}


	/**
	 * Pick an image, asking for the camera permission first when it is required.
	 *
	 * @param source
	 */
	@SuppressLint("NewApi")
	public void pickCropSetImage(int source) {

		// handle select image
		if (CropImage.isExplicitCameraPermissionRequired(this)) {
			requestPermissions(
					new String[] { android.Manifest.permission.CAMERA },
					2011);
		} else {
			// no permissions required or already granted, can start image pick activity
			startImagePickActivity();
		}
	}


	public void startCropImageActivity(Uri imageUri) {
		CropImageOptions options = new CropImageOptions();
		options.cropShape = shape;
		options.fixAspectRatio = fixAspectRatio;
		options.validate();
		options.validate();
		Intent intent = new Intent();
		intent.setClass(NbImagePickActivity.this, CropImageActivity.class);
		Bundle bundle = new Bundle();
		// The source URI and options travel in a nested bundle under CROP_IMAGE_EXTRA_BUNDLE.
		bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", imageUri);
		bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
		intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
		NbImagePickActivity.this.startActivityForResult(intent, 203);
		return;
	}


	public void startImagePickActivity() {
		// start picker to get image for cropping and then use the image in
		// cropping activity
		// Determine Uri of camera image to save.
		File root = getApplicationContext().getExternalCacheDir();
		// When there is no external cache dir, outputFileUri keeps its earlier value (null on
		// first use) and the camera gets no EXTRA_OUTPUT.
		if (root != null) {
			File imagePath = new File(root.getPath(),
					"pickImageResult.jpeg");
			// The old capture is deleted so a stale file can't pass the exists/non-empty check in
			// onActivityResult.
			if (imagePath.exists()) {
				imagePath.delete();
			}
			outputFileUri = FileProvider
					.getUriForFile(
							NbImagePickActivity.this,
							NbCommonApp.INSTANCE.getFileProviderAuthority(),
							imagePath);
		}
		// if source is not camera ask for gallery first
		if (source != 1) {
			Intent chooserIntent = getPickImageChooserIntent(
					NbImagePickActivity.this, "Choose");
			NbImagePickActivity.this.startActivityForResult(chooserIntent,
					200);
		} else {
			// given source camera, start camera picker activity
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (outputFileUri != null) {
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			}
			NbImagePickActivity.this.startActivityForResult(cameraIntent,
					200);
		}
	}
}
