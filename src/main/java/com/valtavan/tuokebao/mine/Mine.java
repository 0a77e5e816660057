/*
 * Shows the user's profile (city, mobile number, avatar) and lets them replace the avatar.
 * initMine fills the text from user and loads the avatar URL from a "mine" JSON string in
 * preferences. onShowPhotoOperate offers the camera or the gallery. Both write to a new
 * timestamped file under APP_FILE, whose File and Uri are kept together in tempPhoto and
 * mPhotoUri. A camera result goes on to the system crop action with the same 1:1, 500×500 settings
 * and the gallery's request code, so both paths end in the PHOTO_PICKED_WITH_DATA branch. That
 * branch displays the file and uploads it through setPhoto.
 */
package com.valtavan.tuokebao.mine;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valtavan.tuokebao.BaseActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.MineModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.util.ToastHelper;
import com.valtavan.tuokebao.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;

public class Mine extends BaseActivity {

	/**
	 * Built once in onCreate and used for both the stored avatar and the newly chosen one.
	 */
	DisplayImageOptions options;

	
	boolean isUploadPhoto;

	CircleImageView ivPhoto;

	// 照片存储的文件夹
	public static final String APP_FILE = Environment
			.getExternalStorageDirectory()
			+ "/Tuokebao/head/";

	// Request code when pick a photo
	private static final int PHOTO_PICKED_WITH_DATA = 3021;

	// Request code when capture a photo
	private static final int CAMERA_WITH_DATA = 3023;

	// Temporary photo name
	private static final String TEMP_PHOTO_FILE = "tempPhoto.jpg";

	// The path of the photo picked or captured
	private Uri mPhotoUri;

	// Represents the temporary file
	private File tempPhoto;

	// 是否缩放
	private static final boolean scale = true;

	// 宽
	private static final int aspectX = 1;

	// 高
	private static final int aspectY = 1;

	// 是否返回数据
	private static final boolean return_data = false;

	/* 头像尺寸 */
	private static final int outputX = 500;
	/**
	 * Both outputX and outputY go as extras to the gallery picker and to the crop action, so the
	 * avatar comes out 500 by 500.
	 */
	private static final int outputY = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine);
		setTitle(R.string.title_mine);

		// The default photo is shown while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_photo)
				.showImageForEmptyUri(R.drawable.default_photo)
				.showImageOnFail(R.drawable.default_photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		initMine();
	}

	/**
	 * 更换城市
	 * 
	 * @param v
	 */

	public void onChooseCity(View v) {

	}

	public void initMine() {

		// 城市

		((TextView) findViewById(R.id.tvCity)).setText(user.getCityName());

		// 手机号
		((TextView) findViewById(R.id.tvMobile)).setText(user.getCell());

		ivPhoto = (CircleImageView) findViewById(R.id.ivPhoto);

		// 加载本地头像

		try {
			// With no stored "mine" entry, getString returns null and Gson returns null, so the
			// check below skips loading. Malformed JSON throws into the catch. In both cases the
			// avatar keeps whatever the layout shows.
			MineModel model = new Gson().fromJson(preferences.getString(
					"mine", null),
					new TypeToken<MineModel>() {
					}.getType());

			if (model != null && !TextUtils.isEmpty(model.getIcon())) {
				imageLoader.displayImage(model.getIcon(),
						ivPhoto, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 跳转到二维码页面
	 * 
	 * @param view
	 */
	public void onSkipToQrCode(View view) {
		Intent intent = new Intent(this, QrCodeOfMine.class);

		startActivity(intent);
	}

	private void setPhoto() {
		AjaxParams params = new AjaxParams();
		try {
			// Uploads the file last set by getTempUri. If AjaxParams cannot open it, the upload is
			// skipped and nothing is shown to the user.
			params.put("icon", tempPhoto);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		getFinalHttp().post(Urls.upload_photo, params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String result) {
						Response<String> response = new Gson().fromJson(result,
								new TypeToken<Response<String>>() {
								}.getType());

						// The new image was already displayed from the local file before this
						// request. A failed upload only shows a toast and does not restore the
						// earlier avatar.
						if (response.getResultAndTip(Mine.this)) {
							// 修改个人信息之后，所有页面需要从本地刷新
							TuokebaoApplication.mineRefresh = true;

						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastHelper.ToastLg(strMsg, Mine.this);

					}
				});

	}

	/**
	 * 头像相关的操作
	 * 
	 * @param view
	 */
	public void onShowPhotoOperate(View view) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选取方式");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.item_lv_show_text, new String[] { "拍照", "从相册中选取" });
		// The -1 leaves no item preselected. which is 0 for the first entry (camera); any other
		// value opens the gallery.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Checked before either path because getTempFile can only create the
						// target file on mounted external storage.
						if (!isSDCardMounted()) {
							Toast.makeText(Mine.this, "存储卡不可用，无法获取照片", Toast.LENGTH_LONG).show();
							return;
						}
						if (which == 0) {
							doTakePhoto();

						} else {
							doPickPhotoFromGallery();
						}

					}
				});
		builder.show();

	}

	protected void doTakePhoto() {
		try {

			// Each attempt gets a new file, replacing the previous tempPhoto and mPhotoUri.
			mPhotoUri = getTempUri();

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
			intent.putExtra("return-data", true);

			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
		}
	}

	protected void doPickPhotoFromGallery() {
		try {
			mPhotoUri = getTempUri();
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*");

			// The picker is asked to crop straight into mPhotoUri with return-data off, so the
			// result comes back as a file rather than as a bitmap extra.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", aspectX); // 裁剪框比例
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("outputX", outputX); // 输出图片大小
			intent.putExtra("outputY", outputY);
			intent.putExtra("scale", scale);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
			intent.putExtra("return-data", return_data);

			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "获取照片出错", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sets tempPhoto and returns its Uri, so setPhoto and onActivityResult both refer to the same
	 * file.
	 */
	private Uri getTempUri() {
		tempPhoto = getTempFile();
		return Uri.fromFile(tempPhoto);
	}

	private File getTempFile() {
		File file = null;
		if (isSDCardMounted()) {
			File f = new File(APP_FILE);
			if (!f.exists())
				f.mkdirs();
			// The name is the current time in whole seconds plus "_tempPhoto.jpg", e.g.
			// 12345_tempPhoto.jpg. Two requests within the same second reuse the same name.
			file = new File(f, String.valueOf(System.currentTimeMillis() / 1000)
					+ "_" + TEMP_PHOTO_FILE);

		}

		// Returns null when external storage is not mounted; otherwise the file under APP_FILE,
		// with the folder created if needed.
		return file;
	}

	private boolean isSDCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so nothing is displayed or uploaded.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:

				if (data == null) {
					Toast t = Toast.makeText(Mine.this, "没有照片", Toast.LENGTH_SHORT);
					t.show();
					return;
				}

				Bundle extras = data.getExtras();
				// return-data is off: the picture is in the file asked for
				if (extras != null || tempPhoto.exists()) {

					// Loads the image from the local file URI, so the new avatar shows before the
					// upload finishes.
					imageLoader.displayImage(mPhotoUri.toString(), ivPhoto,
							options);
					setPhoto();
				}
				break;

			case CAMERA_WITH_DATA:
				// 拍照完成后进入裁剪
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mPhotoUri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", aspectX); // 裁剪框比例
				intent.putExtra("aspectY", aspectY);
				intent.putExtra("outputX", outputX); // 输出图片大小
				intent.putExtra("outputY", outputY);
				intent.putExtra("scale", scale);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
				// Asks the crop for JPEG output, passed as the name of the JPEG compress format.
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("return-data", return_data);

				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
				break;
			default:
				break;
			}
		}
	}

}
