/*
 * Gathers static helpers that screens call directly: toasts and dialogs, keyboard and network
 * checks, login state read from MyApplication.user, version info, bitmap capture, saving and
 * sampled decoding, money input and rounding, coloured text spans, file icons, dialing and a file
 * download. The only shared value is ROOT_SAVE_PATH, computed once when the class loads, under
 * which saveBitmapToSdcard writes. The asset, version and bitmap-saving helpers print and swallow
 * exceptions and return a fallback, while makeEncrypt and downloadBIN throw to the caller.
 */
package com.dream.ttxs.guicai.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 公用的工具方法
 */
public class Utils {

	/** 下载文件的保存目录，以"/"结尾 */
	public static String ROOT_SAVE_PATH = Environment.getExternalStorageDirectory().toString() + "/guicai/";

	/**
	 * Holds 62 characters (10 digits plus 26 lowercase and 26 uppercase letters); getRandomKey
	 * picks from it by index.
	 */
	private static final String RANDOM_KEY_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void logDebug(String message) {
		LogUtils.logDebug(message);
	}

	/** 是否有可用的网络连接 */
	public static boolean getNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When there is no ConnectivityManager, info becomes null and the method returns false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static ProgressDialog getProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** 加载中的对话框：转圈和提示文字 */
	public static Dialog createLoadingDialog(Context context, String message) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		TextView tvMessage = (TextView) view.findViewById(R.id.textview_loading_message);
		tvMessage.setText(message);
		// Uses the R.style.DialogTranslate theme; touches outside do not close it, but the back
		// key still can, because setCancelable is left at its default.
		Dialog dialog = new Dialog(context, R.style.DialogTranslate);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		return dialog;
	}

	public static void hindKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A missing service or a null view skips the call without any error.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 已登录：内存里的用户有id */
	public static boolean isLogined(Context context) {
		// Reads the static user that MyApplication holds, so every screen sees the same login
		// state.
		return MyApplication.user != null && !TextUtils.isEmpty(MyApplication.user.getId());
	}

	/**
	 * 一次性的随机串，随 api_user/get_encrypt_code 发给服务器：16 个字符，取自 0-9a-zA-Z。
	 */
	public static String getRandomKey() {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			// Each of the 16 positions is drawn independently and uniformly from the 62
			// characters, giving 62^16 possible keys.
			sb.append(RANDOM_KEY_CHARS.charAt(random.nextInt(RANDOM_KEY_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * Rule (server mirrors it): key = lowercase hex MD5 of the UTF-8 decimal text of the code, e.g. 7 gives md5("7").
	 */
	public static String makeEncrypt(int code) {
		try {
			// String.valueOf gives the decimal text, with a leading "-" for negatives, so -7
			// hashes the text "-7".
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(code).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff maps a signed byte to 0..255 so that %02x always prints two digits: byte
				// -1 gives "ff" and 10 gives "0a", for 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Java platforms must provide both MD5 and UTF-8, so this only fires if that lookup
			// fails; wrapping in an unchecked exception means callers need no try.
			throw new IllegalStateException(e);
		}
	}

	/** 读取assets下的文本文件(UTF-8)，失败返回"" */
	public static String getAssetFile(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// Decodes only after every byte has been read, so a multi-byte UTF-8 character split
			// across two 1024-byte reads still comes out whole.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// An empty result covers both a missing file and a file that is empty.
			return "";
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static int getAPKVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			// 0 signals that the package info could not be read.
			return 0;
		}
	}

	public static String getAPKVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 屏幕的高和宽(像素)：[0]高，[1]宽 */
	public static int[] getWindowHeightAndWeidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Index 0 is the height and index 1 the width, matching the order in the method name.
		return new int[] { dm.heightPixels, dm.widthPixels };
	}

	/** 把view画成图片；还没布局的view按屏幕宽度测量 */
	public static Bitmap getViewBitmap(Context context, View view) {
		// A view that has not been laid out reports a size of 0; measuring it at screen width with
		// unbounded height and then laying it out gives it the height its content needs, so
		// content 300 px tall on a 1080 px screen yields a 1080x300 bitmap.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			int width = context.getResources().getDisplayMetrics().widthPixels;
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		// createBitmap throws IllegalArgumentException if either size is still 0, for example a
		// view whose content has no height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 保存为 ROOT_SAVE_PATH/name.jpg，返回文件路径 */
	public static String saveBitmapToSdcard(String name, Bitmap bitmap) {
		File dir = new File(ROOT_SAVE_PATH);
		if (!dir.exists()) {
			// The result of mkdirs is not checked; if the folder cannot be made, opening the
			// stream below fails and that error is printed.
			dir.mkdirs();
		}
		File file = new File(dir, name + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG quality is 90 out of 100; an existing file with the same name is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The path is returned whether or not the write succeeded, so check the file itself when
		// that matters.
		return file.getAbsolutePath();
	}

	/** 按要求的宽高缩小取样解码图片 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while halving again still covers the request in both directions:
		// 4000x3000 for 1000x750 tries 2000x1500 (ok, 2), then 1000x750 (ok, 4), then 500x375 (too
		// small), so inSampleSize is 4.
		while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		// The second pass decodes with that factor and returns null if the file cannot be decoded.
		return BitmapFactory.decodeFile(path, options);
	}

	/** 金额输入框：小数点后最多 digits 位，以"."开头时补成"0." */
	public static void setPricePoint(final EditText editText, final int digits) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				// Counts the chars after the first dot: with digits 2, "12.345" has 3, so it is
				// cut to "12.34".
				if (text.contains(".") && text.length() - 1 - text.indexOf(".") > digits) {
					text = text.substring(0, text.indexOf(".") + digits + 1);
					// setText fires this listener again; on that pass the text is already within
					// the limit, so it stops, and setSelection puts the cursor back at the end.
					editText.setText(text);
					editText.setSelection(text.length());
				}
				// Runs on the text after any truncation, so ".5" becomes "0.5"; this setText also
				// re-enters the listener.
				if (text.startsWith(".")) {
					text = "0" + text;
					editText.setText(text);
					editText.setSelection(text.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** 四舍五入保留 scale 位小数 */
	public static float getFloatAccuracy(float value, int scale) {
		// Going through Float.toString rounds the printed decimal rather than the binary value, so
		// 2.675f with scale 2 gives 2.68, not 2.67.
		return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/** 四舍五入保留 scale 位小数 */
	public static double getDoubleAccuracy(double value, int scale) {
		// Double.toString works the same way here: 2.675 with scale 2 gives 2.68.
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 金额文字，两位小数：80.25 得 "80.25"，80 得 "80.00" */
	public static String parseDoubleToStirng(double value) {
		// DecimalFormat rounds half-even and uses the default locale's symbols, so 0.125 gives
		// "0.12", and a locale with a comma decimal separator gives "0,12".
		return new DecimalFormat("0.00").format(value);
	}

	/** 给一段文字上色 */
	public static SpannableString getSpannable(Context context, String text, String color) {
		SpannableString ss = new SpannableString(text);
		// Color.parseColor throws IllegalArgumentException for an unknown colour string; the span
		// covers the whole text.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/** 给一段文字上色并可点击 */
	public static SpannableString getSpannable(Context context, String text, String color, ClickableSpan clickableSpan) {
		SpannableString ss = getSpannable(context, text, color);
		// The ClickableSpan only responds to taps if the TextView has a movement method such as
		// LinkMovementMethod.
		ss.setSpan(clickableSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/** "回复 昵称: 内容"：把"昵称:"上色 */
	public static SpannableString getSpannableDynamicCommentReply(String text) {
		SpannableString ss = new SpannableString(text);
		// 3 skips "回复 " (two characters and a space): "回复 abc: ok" has its ": " at index 6, so
		// indices 3 to 6, "abc:", are coloured.
		int start = text.startsWith("回复 ") ? 3 : 0;
		int end = text.indexOf(": ", start);
		// If no ": " follows start, the text is returned with no colour.
		if (end >= 0) {
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#2e5d9a")), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/** 按文件名(或地址)的扩展名取文件类型图标 */
	public static int getFileTypeIcon(String fileName) {
		// Null counts as having no extension; only the last extension matters, so "a.pdf.zip" gets
		// the generic icon.
		String name = fileName == null ? "" : fileName.toLowerCase();
		if (name.endsWith(".doc") || name.endsWith(".docx")) {
			return R.drawable.file_type_word;
		} else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
			return R.drawable.file_type_excel;
		} else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
			return R.drawable.file_type_ppt;
		} else if (name.endsWith(".pdf")) {
			return R.drawable.file_type_pdf;
		}
		return R.drawable.file_type_file;
	}

	/** 打开拨号界面 */
	public static void dialNumber(Context context, String phone) {
		// ACTION_DIAL only fills in the number and the user still presses call, so no call
		// permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// NEW_TASK lets a context that is not an Activity, such as the application, start the
		// dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 下载文件到 path/fileName；服务器没有返回200时抛出异常 */
	public static void downloadBIN(String url, String path, String fileName) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// The status is checked before any file is created, so a bad status leaves nothing
				// on disk.
				throw new Exception("下载失败: " + response.getStatusLine().getStatusCode());
			}
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, fileName);
			InputStream in = response.getEntity().getContent();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				out.flush();
			} catch (Exception e) {
				// 半截的文件不留下，否则下次会被当成已下载
				out.close();
				file.delete();
				throw e;
			} finally {
				// On the failure path close runs a second time here; closing a FileOutputStream
				// that is already closed does nothing.
				out.close();
				in.close();
			}
		} finally {
			// Runs after the streams are closed, on success and on any exception.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
