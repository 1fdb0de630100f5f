/*
 * Base activity for picking a picture from the gallery or the camera and cropping it into
 * mTempFile with the system crop intent. Subclasses start a flow with doPickPhotoFromGallery or
 * doTakePhoto, receive the request codes in onActivityResult, and call doCropPhoto with the
 * picture's Uri. savaPhotoFromUriToUri copies between Uris, for example a gallery picture into
 * mTempFile before an in-place crop. mCurrentPhotoFile is what doCropPhoto uses to tell a camera
 * picture from any other.
 */
package com.dream.ttxs.guicai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片的基类：拍照或从相册选图，再裁剪到 mTempFile。
 * 返回的请求码：3021 相册选图，3022 相册图片裁剪完毕，3023 拍照完毕，3024 拍照后裁剪完毕。
 */
public class BaseChoosePictureActivity extends BaseActivity {

	/** 拍照和裁剪的图片存放目录 */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory().toString() + "/guicai/photo");

	/**
	 * The four request codes must stay distinct so the result handler can tell which step
	 * finished.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int PHOTO_CROP_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int CAMERA_CROP_DATA = 3024;

	/** 裁剪输出的文件 */
	protected File mTempFile;
	/** 拍照输出的文件 */
	protected File mCurrentPhotoFile;
	protected Bitmap mBitmap;

	// 裁剪的输出大小和宽高比，子类可以修改
	protected int outputX = 300;
	protected int outputY = 300;
	protected int aspectX = 1;
	protected int aspectY = 1;

	/** 从相册选图，结果以 3021 返回 */
	protected void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/** 拍照到 mCurrentPhotoFile，结果以 3023 返回 */
	protected void doTakePhoto() {
		// The camera app writes to the Uri given in EXTRA_OUTPUT, so the directory has to exist
		// before the intent starts.
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();
		}
		// Naming the file by the current millisecond gives each shot its own file.
		mCurrentPhotoFile = new File(PHOTO_DIR, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/**
	 * 裁剪图片到 mTempFile。拍的照片(mCurrentPhotoFile)裁剪到一个新的 mTempFile，结果以 3024 返回；
	 * 其他图片(相册选图时已复制到 mTempFile)就地裁剪，结果以 3022 返回。
	 */
	protected void doCropPhoto(Uri uri) {
		// A Uri equal to the file Uri of the last shot marks a camera picture. With no shot taken,
		// mCurrentPhotoFile is null and every Uri counts as a gallery picture.
		boolean fromCamera = mCurrentPhotoFile != null && uri.equals(Uri.fromFile(mCurrentPhotoFile));
		if (fromCamera) {
			// Only camera pictures get a new crop target; for any other picture the subclass must
			// have set mTempFile before this call.
			mTempFile = new File(PHOTO_DIR, System.currentTimeMillis() + "_crop.jpg");
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// return-data false together with EXTRA_OUTPUT makes the crop activity write the result to
		// mTempFile rather than return a bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, fromCamera ? CAMERA_CROP_DATA : PHOTO_CROP_DATA);
	}

	/**
	 * 把 fromUri 的内容复制到 toUri，deleteAfterSave 时随后删除 fromUri；成功返回true
	 */
	public static boolean savaPhotoFromUriToUri(Context context, Uri fromUri, Uri toUri, boolean deleteAfterSave) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(fromUri);
			out = context.getContentResolver().openOutputStream(toUri);
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.flush();
			// The source is deleted only after the whole copy and flush succeeded. A file Uri is
			// deleted on disk; any other scheme is deleted through the content resolver.
			if (deleteAfterSave) {
				if ("file".equals(fromUri.getScheme())) {
					new File(fromUri.getPath()).delete();
				} else {
					context.getContentResolver().delete(fromUri, null, null);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Both streams are closed here whether the copy succeeded or failed; an error while
			// closing is only logged and does not change the return value.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
