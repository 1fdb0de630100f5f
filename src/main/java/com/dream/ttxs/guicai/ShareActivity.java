/*
 * Shows a share card and shares a snapshot of it through the Umeng social SDK. The card holds a
 * consultant's name, company/profession line and avatar, a theme title, and a three-page guide
 * pager with dot indicators. onCreate reads the two intent extras, fills the views, asks the
 * main-thread handler to attach the pager adapter, and then configures the shared UMSocialService
 * and registers its platform handlers. Each share button shows a progress dialog through the
 * handler and, one second later, renders llRoot to a bitmap and posts its saved file with
 * target-specific content. The dialog closes on the post listener, on a 15-second timeout message,
 * or in onPause, whichever comes first.
 */
package com.dream.ttxs.guicai;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dream.ttxs.guicai.config.SocializeConfigDemo;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWebPage;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.umeng.socialize.yixin.controller.UMYXHandler;
import com.umeng.socialize.yixin.media.YiXinCircleShareContent;
import com.umeng.socialize.yixin.media.YiXinShareContent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes for myHandler. Only SHOW_PROGRESS_DIALOG reads msg.obj, which must be the
	 * dialog text as a String.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int CLOSE_PROGRESS_DIALOG_TIME_OUT = 4;

	/**
	 * Extra keys. onCreate casts each extra to Consultant or ThemeModel, and a missing extra
	 * leaves that field null, so initViews skips its block.
	 */
	public static String INTENT_KEY_CONSULT = "consult";
	public static String INTENT_KEY_THEME = "theme";

	@InjectView(R.id.linearlayout_root)
	LinearLayout llRoot;

	@InjectView(R.id.imageview_avatar)
	ImageView ivAvatar;
	@InjectView(R.id.textview_consult_name)
	TextView tvConsultName;
	@InjectView(R.id.textview_consult_scholl)
	TextView tvConsultSchool;
	@InjectView(R.id.textview_circle_name)
	TextView tvCircleName;

	@InjectView(R.id.viewpage)
	ViewPager viewPager;

	@InjectView(R.id.linearylayout_point)
	LinearLayout llPoint;

	@InjectView(R.id.imageview_share_to_sina)
	ImageView ivShareToSina;
	@InjectView(R.id.imageview_share_to_wechat_circle)
	ImageView ivShareToWechatCircle;
	@InjectView(R.id.imageview_share_to_wechat)
	ImageView ivShareToWechat;
	@InjectView(R.id.imageview_share_to_qzone)
	ImageView ivShareToQzone;
	/**
	 * One background drawable per guide page. Its size sets the pager's page count and the number
	 * of dots built in initViews. The QZONE share indexes shareContents with the page position, so
	 * this list must not be longer than shareContents.
	 */
	private ArrayList<Integer> mListGuide = new ArrayList<Integer>(
			Arrays.asList(R.drawable.share_intro_1, R.drawable.share_intro_2,
					R.drawable.share_intro_3));
	private GuideAdapter adapter;
	/**
	 * Selected page index. GuidePageChangeListener writes it; initViews reads it to pick the
	 * pressed dot, and the QZONE share reads it to pick its text. It starts at 0 to match the
	 * pager's first page.
	 */
	private int currentViewPosition = 0;

	/**
	 * At most one dialog is referenced, because SHOW_PROGRESS_DIALOG dismisses and drops any
	 * earlier one before creating the next.
	 */
	private ProgressDialog mProgressDialog;
	private Consultant consultant;
	private ThemeModel themeModel;

	/**
	 * bitmap, pathString and localImage are overwritten by every share runnable, so they only
	 * describe the latest snapshot.
	 */
	private Bitmap bitmap;
	/**
	 * Assigned in onCreate before showUmengShareView runs, because that method, every share
	 * runnable and onActivityResult all dereference it.
	 */
	private UMSocialService mController = null;

	String pathString;
	UMImage localImage;

	/**
	 * One share text per guide page, chosen by currentViewPosition; the three entries line up with
	 * the three drawables in mListGuide.
	 */
	private String[] shareContents = { "当你摇摇欲坠时，多少人已经倒下",
			"绳锯木断，水滴穿石", "常常是最后一把钥匙打开了门" };

	/**
	 * Created on the main thread with no Looper argument, so its messages run there. The share
	 * listeners and delayed runnables therefore touch views and dialogs only through it. Any
	 * exception in a case is printed and dropped.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// process incoming messages here
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				// The first REFRESH_VIEW creates the adapter and attaches it together with the
				// page listener; later ones only refresh the existing pages.
				case REFRESH_VIEW:
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new GuideAdapter();
						viewPager.setAdapter(adapter);

						// 设置监听器，当ViewPager中的页面改变时调用
						viewPager
								.setOnPageChangeListener(new GuidePageChangeListener());
					}
					break;
				case SHOW_PROGRESS_DIALOG:
							// Replaces an existing dialog rather than stacking a second one, e.g.
							// when two share buttons are tapped in quick succession.
							if (mProgressDialog != null) {
								if (mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								mProgressDialog = null;
							}
							mProgressDialog = com.dream.ttxs.guicai.utils.Utils
									.getProgressDialog(ShareActivity.this,
											(String) msg.obj);
							mProgressDialog.show();
							break;
					
				// Also cancels any pending timeout, so a stale 15-second message cannot close a
				// dialog shown by a later tap.
				case DISMISS_PROGRESS_DIALOG:
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					removeMessages(CLOSE_PROGRESS_DIALOG_TIME_OUT);
					break;
				// Only closes the dialog; the reference is kept until the next
				// SHOW_PROGRESS_DIALOG replaces it.
				case CLOSE_PROGRESS_DIALOG_TIME_OUT:
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	// 定义监听器
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			LogUtils.logDebug("***sns post code --onStart");
			
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
							try {
								myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
								LogUtils.logDebug("***sns post code:" + stCode
										);
								if (200 == stCode) {
									com.dream.ttxs.guicai.utils.Utils.showToast(ShareActivity.this, "分享成功!");
								} else {
									com.dream.ttxs.guicai.utils.Utils.showToast(ShareActivity.this, "分享失败，请重试!");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
		}
	};
	
	/**
	 * Same result handling as mShareListener, but it also closes the dialog as soon as the post
	 * starts, so the dialog does not stay up while the post runs. All four share buttons pass this
	 * listener.
	 */
	SocializeListeners.SnsPostListener mShareListenerNoComplete = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			LogUtils.logDebug("***sns post code --onStart");
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
							try {
								myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
								LogUtils.logDebug("***sns post code:" + stCode
										);
								if (200 == stCode) {
									com.dream.ttxs.guicai.utils.Utils.showToast(ShareActivity.this, "分享成功!");
								} else {
									com.dream.ttxs.guicai.utils.Utils.showToast(ShareActivity.this, "分享失败，请重试!");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView and inject must come before initViews, which uses the injected fields.
		// The extras are read first because initViews also reads consultant and themeModel.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		ButterKnife.inject(this);
		try {
			consultant = (Consultant) getIntent().getSerializableExtra(
					INTENT_KEY_CONSULT);
			themeModel = (ThemeModel) getIntent().getSerializableExtra(
					INTENT_KEY_THEME);

		} catch (Exception e) {
			e.printStackTrace();
		}

		initViews();

		// The adapter is attached through the handler, so it happens on a later pass of the main
		// loop rather than inside onCreate.
		myHandler.sendEmptyMessage(REFRESH_VIEW);
		// 根据指定的APPID和请求类型等信息，获取UMServiceFactory的对象
		UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL).setGlobalConfig(
				SocializeConfigDemo.getSocialConfig(ShareActivity.this));

		Log.LOG = true;
		// Share mail is enabled on the config, and the two SSO handlers are registered so that
		// onActivityResult can find them by request code.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		SocializeConfig socializeConfig = mController.getConfig();
		socializeConfig.setShareMail(true);
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		showUmengShareView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes a dialog left open when another app takes the foreground, e.g. a share client,
		// and through DISMISS_PROGRESS_DIALOG also drops the pending timeout.
		myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
	}

	private void initViews() {
		ivShareToSina.setOnClickListener(this);
		ivShareToWechatCircle.setOnClickListener(this);
		ivShareToWechat.setOnClickListener(this);
		ivShareToQzone.setOnClickListener(this);
		// Clearing first keeps the dot count equal to the page count if initViews runs again.
		llPoint.removeAllViews();
		// One dot per guide page with 10 px side margins. With three pages and currentViewPosition
		// 0, dot 0 gets the pressed drawable and dots 1 and 2 get the normal one.
		for (int i = 0, len = mListGuide.size(); i < len; i++) {
			// 动态创建一个ImageView
			ImageView mImagemImageViewView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			params.rightMargin = 10;
			if (i != currentViewPosition) {
				// 设置正常状态图片
				mImagemImageViewView
						.setBackgroundResource(R.drawable.point_normal_share);
			} else {
				// 设置当前页面的图片
				mImagemImageViewView
						.setBackgroundResource(R.drawable.point_press_share);
			}
			// 将创建的View添加到存放小点的布局中
			llPoint.addView(mImagemImageViewView, params);
		}
		try {
			if (consultant != null) {
				String tmp = consultant.getTrue_name();
				// A literal "null" in any case is treated like an empty value, so the text view is
				// cleared instead of showing that word.
				if (!(TextUtils.isEmpty(tmp) || "null"
						.equalsIgnoreCase(tmp))) {
					tvConsultName.setText(tmp);
				} else {
					tvConsultName.setText("");
				}
				String company = consultant.getCompany();
				if (TextUtils.isEmpty(company)
						|| "null".equalsIgnoreCase(company)) {
					company = "";
				}
				String profession = consultant.getProfession();
				if (TextUtils.isEmpty(profession)
						|| "null".equalsIgnoreCase(profession)) {
					profession = "";
				}
				// Empty parts still keep the two-space separator. For example, an empty company
				// and profession "P" give the text "  P".
				tvConsultSchool.setText(company + "  " + profession);
				String avatar = consultant.getFace();
				// A non-empty face URL is loaded asynchronously by ImageLoader; otherwise the
				// bundled avatar drawable is set directly.
				if (!(TextUtils.isEmpty(avatar) || "null"
						.equalsIgnoreCase(avatar))) {
					ImageLoader.getInstance().displayImage(avatar, ivAvatar,
							ImageLoadOptions.getOptions(R.drawable.avatar),
							ImageLoadListenerUtils
									.getImageLoadingListener());
				} else {
					ivAvatar.setImageResource(R.drawable.avatar);
				}
			}
			// The theme title follows the same empty or "null" rule as the consultant name.
			if (themeModel != null) {
				String tmp = themeModel.getTitle();
				if (!(TextUtils.isEmpty(tmp) || "null"
						.equalsIgnoreCase(tmp))) {
					tvCircleName.setText(tmp);
				} else {
					tvCircleName.setText("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Removing every callback and message drops pending one-second share runnables and the
		// 15-second timeout, so none of them runs after destruction. The open dialog is then
		// dismissed before the window goes away.
		myHandler.removeCallbacksAndMessages(null);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 委托给友盟获取授权结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			LogUtils.logDebug("***share onActivityResult()");
			// Hands the authorization result to the SSO handler registered for this request code;
			// a code with no handler is ignored.
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
					requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		try {
			// The SHOW_PROGRESS_DIALOG message is built before the switch but sent only by the
			// four share cases.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_set_data);
			switch (view.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.imageview_share_to_sina:
				myHandler.sendMessage(msg);
				// The 1000 ms delay lets the dialog appear before the snapshot and file work runs
				// on the main thread.
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						SinaShareContent sinaShareContent = new SinaShareContent();
						sinaShareContent.setTitle(getString(R.string.app_name));
						sinaShareContent.setTargetUrl(SocializeConfigDemo.SHARE_URL);
						
						 bitmap = Utils.getViewBitmap(
									ShareActivity.this, llRoot);
							// The file name is the millisecond clock as decimal text, so each
							// share writes a new file. The returned path is wrapped as the share
							// image.
							pathString =Utils.saveBitmapToSdcard("" + System.currentTimeMillis(),
									bitmap);

							localImage = new com.umeng.socialize.media.UMImage(
									ShareActivity.this, new File(pathString));
						sinaShareContent.setShareImage(localImage);
						mController.setShareMedia(sinaShareContent);
						mController.postShare(ShareActivity.this,SHARE_MEDIA.SINA, mShareListenerNoComplete);
					}
				}, 1000);
				// If neither listener callback arrives within 15 seconds, this message closes the
				// dialog; DISMISS_PROGRESS_DIALOG cancels it when they do.
				myHandler.sendEmptyMessageDelayed(CLOSE_PROGRESS_DIALOG_TIME_OUT, 15000);
				
				break;
			case R.id.imageview_share_to_wechat_circle:
				myHandler.sendMessage(msg);
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Unlike the other three cases, this sets no title or target URL on the
						// content; addWXPlatform set those on the circle handler.
						CircleShareContent circleMedia = new CircleShareContent();
						bitmap = Utils.getViewBitmap(
								ShareActivity.this, llRoot);
						pathString =Utils.saveBitmapToSdcard("" + System.currentTimeMillis(),
								bitmap);

						localImage = new com.umeng.socialize.media.UMImage(
								ShareActivity.this, new File(pathString));
						circleMedia.setShareImage(localImage);
						mController.setShareMedia(circleMedia);
						mController.postShare(ShareActivity.this,
								SHARE_MEDIA.WEIXIN_CIRCLE, mShareListenerNoComplete);
					}
				}, 1000);
				myHandler.sendEmptyMessageDelayed(CLOSE_PROGRESS_DIALOG_TIME_OUT, 15000);
				
				break;
			case R.id.imageview_share_to_wechat:
				myHandler.sendMessage(msg);
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Same steps as the SINA case: title and target URL, then the llRoot
						// snapshot as the image.
						WeiXinShareContent weixinContent = new WeiXinShareContent();
						weixinContent.setTitle(getString(R.string.app_name));
						weixinContent.setTargetUrl(SocializeConfigDemo.SHARE_URL);
						bitmap = Utils.getViewBitmap(
								ShareActivity.this, llRoot);
						pathString =Utils.saveBitmapToSdcard("" + System.currentTimeMillis(),
								bitmap);

						localImage = new com.umeng.socialize.media.UMImage(
								ShareActivity.this, new File(pathString));
						weixinContent.setShareImage(localImage);
						mController.setShareMedia(weixinContent);
						mController.postShare(ShareActivity.this,
								SHARE_MEDIA.WEIXIN, mShareListenerNoComplete);
					}
				}, 1000);
				myHandler.sendEmptyMessageDelayed(CLOSE_PROGRESS_DIALOG_TIME_OUT, 15000);
				
				break;
			case R.id.imageview_share_to_qzone:
				myHandler.sendMessage(msg);
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Only this target adds text, taken from shareContents at the currently
						// selected guide page. Its target URL is a fixed literal, not SHARE_URL.
						QZoneShareContent qZoneShareContent = new QZoneShareContent();
						// 分享文字取当前页对应的内容
						qZoneShareContent
								.setShareContent(shareContents[currentViewPosition]);
						qZoneShareContent.setTitle(getString(R.string.app_name));
						qZoneShareContent
								.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.dream.ttxs.guicai");
						bitmap = Utils.getViewBitmap(
								ShareActivity.this, llRoot);
						pathString =Utils.saveBitmapToSdcard("" + System.currentTimeMillis(),
								bitmap);

						localImage = new com.umeng.socialize.media.UMImage(
								ShareActivity.this, new File(pathString));
						qZoneShareContent.setShareImage(localImage);
						mController.setShareMedia(qZoneShareContent);
						mController.postShare(ShareActivity.this,
								SHARE_MEDIA.QZONE, mShareListenerNoComplete);
					}
				}, 1000);
				myHandler.sendEmptyMessageDelayed(CLOSE_PROGRESS_DIALOG_TIME_OUT, 15000);
				
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the page's image view while instantiateItem sets its background; it is created anew
	 * for every page.
	 */
	private class HolderView {
		private ImageView mImageViewGuide;
	}

	/**
	 * Uses the View-container overloads, and each page is keyed by its own inflated view.
	 */
	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mListGuide == null ? 0 : mListGuide.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			LogUtils.logDebug("*****pager adapter instantiateItem->"
					+ position);
			HolderView holderView;
			View view = null;
			try {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.list_item_share, null);
				holderView = new HolderView();
				holderView.mImageViewGuide = (ImageView) view
						.findViewById(R.id.imageview_item_guide);
				holderView.mImageViewGuide.setBackgroundResource(mListGuide
						.get(position));
				((ViewPager) container).addView(view);
			} catch (Exception e) {
				e.printStackTrace();
				view = null;
			}
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by identity because instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returns null, so the adapter keeps no state across saved instances.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	@SuppressLint("NewApi")
	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		@SuppressLint("NewApi")
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {
			try {
				// Records the page first so that a later QZONE share picks the matching text. Then
				// every dot is reset and only the selected one is pressed, e.g. selecting page 2
				// leaves dots 0 and 1 normal.
				currentViewPosition = position;
				// 先把所有小点设为正常状态，再把当前页对应的小点设为选中状态

				for (int i = 0; i < llPoint.getChildCount(); i++) {
					// 得到llpoint中的所有View
					View mImageView = llPoint.getChildAt(i);
					mImageView
							.setBackgroundResource(R.drawable.point_normal_share);
				}
				llPoint.getChildAt(currentViewPosition).setBackgroundResource(
						R.drawable.point_press_share);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 使用Umeng社区分享组件
	 * */
	public void showUmengShareView() {
		LogUtils.logDebug("***start to share");
		// Platforms are registered first. Then DOUBAN is removed, the panel order is set to
		// WEIXIN_CIRCLE, WEIXIN, QQ, SMS, and last the default text is set to SHARE_CONTENT and
		// SHARE_URL joined with no separator.
		addWXPlatform();
		addQQPlatform();
		addQZonePlatform();
		addSMSPlatform();
		closeSSO();
		removePlatform();
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SMS);
		mController.setShareContent(SocializeConfigDemo.SHARE_CONTENT+SocializeConfigDemo.SHARE_URL);
		
	}

	/**
	 * Registers two handlers with the same app id. The second is switched to the circle target
	 * before it is added, and both get the app name as title and SHARE_URL as target.
	 */
	private void addWXPlatform() {
		// wxappid
		String appId = SocializeConfigDemo.WEIXIN_APP_ID;

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, SocializeConfigDemo.WEIXIN_APP_ID);

		wxHandler.addToSocialSDK();
		// 微信设置
		wxHandler.setTitle(getString(R.string.app_name));
		wxHandler.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 微信朋友圈title和targetUrl与微信相同
		wxCircleHandler.setTitle(getString(R.string.app_name));
		wxCircleHandler.setTargetUrl(SocializeConfigDemo.SHARE_URL);
	}

	/**
	 * Registers the QQ handler with the configured app id and key. It then sets the default text
	 * and an image made from the launcher icon, titled with the app name, on the controller.
	 */
	private void addQQPlatform() {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
				SocializeConfigDemo.QQ_APP_ID, SocializeConfigDemo.QQ_APP_KEY);
		qqSsoHandler.addToSocialSDK();

		UMImage mImage = new UMImage(this,
				BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher));
		mImage.setTitle(getString(R.string.app_name));

		/* 音乐分享 */

		UMusic uMusic = new UMusic(
				"http://sns.whalecloud.com/test_music.mp3");
		// 设置音乐的作者
		uMusic.setAuthor("demo_author");
		// 设置音乐的标题
		uMusic.setTitle("天籁之音");
		// 设置音乐缩略图
		uMusic.setThumb("http://www.umeng.com/images/pic/banner_module_social.png");

		/* 视频分享 */
		UMVideo umVedio = new UMVideo(
				"http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		// 设置视频缩略图
		umVedio.setThumb("http://www.umeng.com/images/pmShareImageic/banner_module_social.png");
		umVedio.setTitle("友盟社会化组件视频");
		mController.setShareContent(SocializeConfigDemo.SHARE_CONTENT+SocializeConfigDemo.SHARE_URL);
		mController.setShareMedia(mImage);

	}

	private void addQZonePlatform() {
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
				SocializeConfigDemo.QQ_APP_ID, SocializeConfigDemo.QQ_APP_KEY);
		// The target URL is set before the handler is added to the SDK.
		qZoneSsoHandler.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		qZoneSsoHandler.addToSocialSDK();

	}

	/**
	 * Sets the paired share and circle content on the controller, each with the launcher icon and
	 * SHARE_URL, then registers two handlers. The second handler is marked for the circle target.
	 */
	private void addYXPlatform() {
		UMImage mUMImgBitmap = new UMImage(this, R.drawable.ic_launcher);

		/*
		 * 音乐分享
		 */
		UMusic uMusic = new UMusic(
				"http://files.example/music/demo_05.mp3");
		// 设置音乐的链接
		uMusic.setTargetUrl("http://www.umeng.com/images/pic/banner_module_social.png");
		// 设置音乐的作者
		uMusic.setAuthor("蔡琴");
		uMusic.setThumb(new UMImage(this, R.drawable.ic_launcher));
		// 设置音乐的标题
		uMusic.setTitle("反方向的钟");

		/*
		 * 视频分享
		 */
		UMVideo umVedio = new UMVideo(
				"http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		umVedio.setTitle("友盟社会化组件视频");

		/*
		 * 网页分享
		 */
		UMWebPage webPage = new UMWebPage("http://www.umeng.com");
		webPage.setTitle("友盟社会化分享-title");
		webPage.setDescription("友盟社会化组件还不错，让移动应用快速整合社交分享功能 - description");
		// 分享缩略图
		webPage.setThumb(new UMImage(this, "/mnt/sdcard/bigimage.jpg"));

		// 易信
		YiXinShareContent yixin = new YiXinShareContent();

		yixin.setTitle("易信的title ");
		yixin.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		yixin.setShareMedia(mUMImgBitmap);

		// 设置易信分享内容
		mController.setShareMedia(yixin);

		// 设置易信朋友圈分享内容
		YiXinCircleShareContent yixinCircle = new YiXinCircleShareContent();
		yixinCircle.setTitle("易信的title ");
		yixinCircle.setShareContent("来自于友盟分享组件-易信朋友圈");
		yixinCircle.setTargetUrl(SocializeConfigDemo.SHARE_URL);
		yixinCircle.setShareMedia(mUMImgBitmap);
		mController.setShareMedia(yixinCircle);

		mController.setShareContent("友盟社会化组件分享到易信,");

		UMYXHandler yixinHandler = new UMYXHandler(this,
				"YIXIN_APP_ID_PLACEHOLDER");
		yixinHandler.enableLoadingDialog(false);
		yixinHandler.setTargetUrl(SocializeConfigDemo.SHARE_URL);

		yixinHandler.addToSocialSDK();

		// 添加易信朋友圈
		UMYXHandler yxCircleHandler = new UMYXHandler(this,
				"YIXIN_APP_ID_PLACEHOLDER");
		yxCircleHandler.setToCircle(true);
		yxCircleHandler.addToSocialSDK();
	}

	/**
	 * 
	 * 添加短信平台
	 * 
	 */
	private void addSMSPlatform() {
		new UMImage(this, "http://www.umeng.com/images/pic/banner_module_social.png");
		// The SMS content is the same text-plus-URL string as the default content; after it is
		// set, the SMS handler is added to the SDK.
		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent(SocializeConfigDemo.SHARE_CONTENT + SocializeConfigDemo.SHARE_URL);
		mController.setShareMedia(sms);
		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}

	/**
	 * 
	 * 添加EMAIL平台
	 * 
	 */
	private void addMailPlatform() {
		new UMImage(this, "http://www.umeng.com/images/pic/banner_module_social.png");
		// Mirrors addSMSPlatform for mail: it sets the text-plus-URL content and then registers
		// the email handler.
		MailShareContent mail = new MailShareContent();
		mail.setShareContent(SocializeConfigDemo.SHARE_CONTENT + SocializeConfigDemo.SHARE_URL);
		mController.setShareMedia(mail);
		// 添加邮件
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
	}

	private void closeSSO() {
	}

	/**
	 * 方法名：removePlatform 描述：移除不必要的分享平台
	 */
	public void removePlatform() {
		// Drops DOUBAN from the share panel and turns SMS sharing on in the same config.
		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
		mController.getConfig().setShareSms(true);
	}

}
