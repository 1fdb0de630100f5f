/*
 * Runs the circle tab's screens against the server's circle seed: the my-circles list and its
 * reload on logout, a circle's home page with joining and its members, the lists that open files
 * and dynamics, praising and commenting on a dynamic, and publishing one with a photo and a city.
 * The public static helpers set the logged-in user, build activities from an optional extra, tap
 * list rows, count adapter rows, and read started intents and toasts, and other test classes can
 * use them too. Tests read the activities' view fields directly and use waitFor wherever a
 * screen's data comes back from the server. Some steps call the server's API directly through
 * WrapperInterFace to set up or check stored state.
 */
package com.dream.ttxs.guicai.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dream.ttxs.guicai.LoginActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.ServerRows;
import com.dream.ttxs.guicai.ServerTestCase;
import com.dream.ttxs.guicai.consult.ChooseCityActivity;
import com.dream.ttxs.guicai.discover.FileDetailActivity;
import com.dream.ttxs.guicai.me.TabMeActivity;
import com.dream.ttxs.guicai.model.CircleMemberModel;
import com.dream.ttxs.guicai.model.CityModel;
import com.dream.ttxs.guicai.model.Dynamic;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The circle tab's screens against the API replacement (seed: stubs/server/seed/circle.json). */
public class CircleTest extends ServerTestCase {

	/** Logs in a seeded user (null: nobody). */
	public static User login(String id, String nickName) {
		// A User is always built and returned, but MyApplication.user is set only when id is
		// non-null; face and phone derive from the id, so id 2 gives face_2.png and phone
		// 13800000002, and id 101 gives 1380000000101.
		User user = new User();
		user.setId(id);
		user.setNick_name(nickName);
		user.setFace("http://127.0.0.1:18080/files/face_" + id + ".png");
		user.setPhone("1380000000" + id);
		MyApplication.user = id == null ? null : user;
		return user;
	}

	/**
	 * With a null key the activity starts with no extra at all, which is how the lists screen is
	 * opened.
	 */
	public static <T extends Activity> T start(Class<T> cls, String key, Serializable extra) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (key != null) {
			intent.putExtra(key, extra);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Binds the row as the list does and taps it. */
	public static void tapRow(AdapterView<?> list, int position) {
		// getView with a null convertView builds and binds a fresh row, and performClick fires
		// only listeners set on that row view, not the AdapterView's item-click listener.
		list.getAdapter().getView(position, null, list).performClick();
	}

	/** Rows of a list or grid, -1 before it has an adapter. */
	public static int count(AdapterView<?> view) {
		// -1 keeps "not loaded yet" apart from a loaded but empty adapter, which counts 0.
		return view.getAdapter() == null ? -1 : view.getAdapter().getCount();
	}

	public static Intent next(Activity activity) {
		// Each call removes the intent it returns from the shadow's queue, so two calls return two
		// different starts, or null once none are left.
		return shadowOf(activity).getNextStartedActivity();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void myCirclesOpenACircleAndEmptyOnLogout() throws Exception {
		login("101", "远山");
		TabCircleListActivity activity = start(TabCircleListActivity.class, null, null);
		// At least two of my circles are waited for; more rows do not fail the test.
		waitFor(() -> count(activity.listViewMy) >= 2);
		View row = activity.listViewMy.getAdapter().getView(0, null, activity.listViewMy);
		assertEquals("职业规划与跳槽", ((TextView) row.findViewById(R.id.textview_item_intro)).getText().toString());
		row.performClick();
		// The first row's circle reaches the circle home screen as a ThemeModel extra.
		ThemeModel theme = (ThemeModel) next(activity).getSerializableExtra(CircleMainActivity.INTENT_KEY_CIRCLE);
		assertEquals("1001", theme.getId());

		// the me tab's logout: the lists load again, for nobody, who has no circles and must log in
		login(null, null);
		// The logout broadcast is sent after the user is cleared, so the lists reload for nobody.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TabMeActivity.ACTION_LOGIN_OUT));
		// Both lists must finish loading: mine shows its empty label and the recommended list
		// fills to at least five.
		waitFor(() -> activity.tvEmptyMy.getVisibility() == View.VISIBLE && count(activity.listViewRecommend) >= 5);
		// The my-circles adapter exists after the reload but holds no rows.
		assertEquals(0, count(activity.listViewMy));
		tapRow(activity.listViewRecommend, 0);
		assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void circleHomeJoinAndMemberPage() throws Exception {
		// User 2 starts out outside circle 1005, which has one member, so the join button is
		// shown.
		User me = login("2", "小才");
		ThemeModel theme = new ThemeModel();
		theme.setId("1005");
		CircleMainActivity activity = start(CircleMainActivity.class, CircleMainActivity.INTENT_KEY_CIRCLE, theme);
		// the title comes from find_circle_or_theme, the consultant and the counts from home
		waitFor(() -> "产品经理成长".equals(activity.tvThemeTitle.getText().toString()));
		assertEquals("陈杰", activity.tvConsultName.getText().toString());
		assertEquals("成员1", activity.tvTabMembers.getText().toString());
		assertEquals(View.VISIBLE, activity.tvNext.getVisibility());
		// strategies are for members only
		activity.tvTabStrategy.performClick();
		assertEquals(View.VISIBLE, activity.ivEmptyStrategy.getVisibility());

		// Joining is confirmed by the member count changing from one to two.
		activity.tvNext.performClick();
		waitFor(() -> "成员2".equals(activity.tvTabMembers.getText().toString()));
		assertEquals("加入圈子成功", toast());
		// INVISIBLE hides the join button but keeps its space in the layout.
		assertEquals(View.INVISIBLE, activity.tvNext.getVisibility());
		// A second join sent straight to the server is refused with an error message, so joining
		// twice adds no member.
		JSONObject again = JSON.parseObject(WrapperInterFace.joinCircle("2", "1005"));
		assertEquals("您已经加入该圈子", again.getString("error_msg"));

		activity.tvTabMembers.performClick();
		waitFor(() -> count(activity.mPullToRefreshGridViewMembers) == 2);
		// The second member row is the user who just joined, matched by face URL.
		tapRow(activity.mPullToRefreshGridViewMembers, 1);
		Intent intent = next(activity);
		CircleMemberModel member = (CircleMemberModel) intent.getSerializableExtra(CircleMemberHomeActivity.INTENT_KEY_CIRCLE_MEMBER);
		assertEquals(me.getFace(), member.getFace());
		CircleMemberHomeActivity home = Robolectric.buildActivity(CircleMemberHomeActivity.class, intent).setup().get();
		assertEquals("小才", home.tvNickname.getText().toString());
	}

	@Test
	public void circleHomeListsOpenTheirScreens() throws Exception {
		login("101", "远山");
		ThemeModel theme = new ThemeModel();
		theme.setId("1002");
		theme.setTitle("简历与面试辅导");
		// Adds a share to circle 1002 with a numeric type and a txt document type before the
		// screen loads, so the strategy list counts three rows.
		ServerRows.insert("shares", "{\"id\":\"5\",\"circle_id\":\"1002\",\"consult_id\":\"101\",\"type\":\"1\","
				+ "\"title\":\"求职信模板.txt\",\"url\":\"files/interview_checklist.txt\",\"document_type\":\"txt\"}");
		CircleMainActivity activity = start(CircleMainActivity.class, CircleMainActivity.INTENT_KEY_CIRCLE, theme);
		// The list loads while still on its first tab; switching tabs afterwards only shows it.
		waitFor(() -> count(activity.mPullToRefreshListViewStrategy) == 3);
		activity.tvTabStrategy.performClick();
		View row = activity.mPullToRefreshListViewStrategy.getAdapter().getView(0, null, activity.mPullToRefreshListViewStrategy);
		assertEquals("被赏0次", ((TextView) row.findViewById(R.id.textview_item_reward_times)).getText().toString());
		row.performClick();
		assertEquals(FileDetailActivity.class.getName(), next(activity).getComponent().getClassName());
		// a file under the numeric type opens, and loads with its rewarder, as a file too
		assertTrue(WrapperInterFace.reward("2", "101", "1", "", "5", "", "2").contains("success"));
		// The last of the three strategy rows must also open the file detail screen.
		tapRow(activity.mPullToRefreshListViewStrategy, 2);
		Intent file = next(activity);
		assertEquals(FileDetailActivity.class.getName(), file.getComponent().getClassName());
		AdapterView<?> rewarders = (AdapterView<?>) Robolectric.buildActivity(FileDetailActivity.class, file).setup().get()
				.findViewById(R.id.gridview_reward);
		waitFor(() -> count(rewarders) == 1);

		activity.tvTabDynamic.performClick();
		// The publish screen gets the id of the circle being shown as its circle id extra.
		activity.llDynamic.performClick();
		assertEquals("1002", next(activity).getStringExtra(CircleDynamicPublishActivity.INTENT_KEY_CIRCLE_ID));

		// Only the id changes; start builds a new intent, so the first screen is unaffected.
		theme.setId("1001");
		CircleMainActivity other = start(CircleMainActivity.class, CircleMainActivity.INTENT_KEY_CIRCLE, theme);
		waitFor(() -> count(other.mPullToRefreshListViewDynamic) >= 2);
		// The last dynamic row on circle 1001 must carry status id 1.
		tapRow(other.mPullToRefreshListViewDynamic, count(other.mPullToRefreshListViewDynamic) - 1);
		Dynamic dynamic = (Dynamic) next(other).getSerializableExtra(CircleDynamicMainActivity.INTENT_KEY_DYNAMIC);
		assertEquals("1", dynamic.getStatus_id());
	}

	@Test
	public void dynamicPraiseOnceCommentAndReply() throws Exception {
		login("1", "小贵");
		Dynamic dynamic = new Dynamic();
		dynamic.setStatus_id("3");
		CircleDynamicMainActivity activity = start(CircleDynamicMainActivity.class, CircleDynamicMainActivity.INTENT_KEY_DYNAMIC, dynamic);
		waitFor(() -> activity.tvContent.getText().toString().startsWith("天使轮"));
		// The expected count is the shown count plus one, e.g. "4" becomes "5"; parseInt throws if
		// the label is not a number.
		String praised = String.valueOf(Integer.parseInt(activity.tvPraise.getText().toString()) + 1);
		activity.tvPraise.performClick();
		waitFor(() -> praised.equals(activity.tvPraise.getText().toString()));
		// A second praise is refused with a toast and leaves the count unchanged.
		activity.tvPraise.performClick();
		waitFor(() -> "您已经赞过了".equals(toast()));
		assertEquals(praised, activity.tvPraise.getText().toString());

		// The comment count is taken before commenting, so both waits below are relative to it.
		int comments = count(activity.listViewComment);
		activity.tvComment.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Submitting an empty comment is refused without closing the flow, so the same dialog is
		// used after typing.
		dialog.findViewById(R.id.textview_submit).performClick();
		assertEquals("请输入评论内容！", toast());
		((EditText) dialog.findViewById(R.id.edittext_commend)).setText("先写清楚要解决的问题");
		dialog.findViewById(R.id.textview_submit).performClick();
		waitFor(() -> count(activity.listViewComment) == comments + 1);

		// Row 0 is the comment just written, so the reply dialog names its author in the hint.
		tapRow(activity.listViewComment, 0);
		Dialog reply = ShadowDialog.getLatestDialog();
		EditText text = (EditText) reply.findViewById(R.id.edittext_commend);
		assertEquals("回复 小贵", text.getHint().toString());
		text.setText("补充一下");
		reply.findViewById(R.id.textview_submit).performClick();
		waitFor(() -> count(activity.listViewComment) == comments + 2);
		// the server keeps the reply with its target
		JSONObject first = JSON.parseObject(WrapperInterFace.getCircleDynamicCommentList("3", 1)).getJSONArray("comment").getJSONObject(0);
		assertEquals("补充一下", first.getString("content"));
		assertEquals("小贵", first.getString("to_comment_user_nick_name"));

		// the name replied to opens that member's page
		TextView replyText = (TextView) activity.listViewComment.getAdapter().getView(0, null, activity.listViewComment)
				.findViewById(R.id.textview_item_comment);
		((Spanned) replyText.getText()).getSpans(0, replyText.length(), ClickableSpan.class)[0].onClick(replyText);
		CircleMemberModel to = (CircleMemberModel) next(activity).getSerializableExtra(CircleMemberHomeActivity.INTENT_KEY_CIRCLE_MEMBER);
		assertEquals("1", to.getUser_id());
		assertEquals("小贵", to.getNick_name());
	}

	@Test
	public void publishRefusesEmptyTextAndNoCityThenSendsTextAndPhoto() throws Exception {
		login("1", "小贵");
		// cityName is static, so it is cleared to make sure no city carries over from an earlier
		// screen.
		CircleMainActivity.cityName = "";
		CircleDynamicPublishActivity activity = start(CircleDynamicPublishActivity.class, CircleDynamicPublishActivity.INTENT_KEY_CIRCLE_ID, "1003");
		// Empty content is refused before the city is checked.
		activity.tvNext.performClick();
		assertEquals("请输入状态内容！", toast());
		// with no city known yet the label only prompts, and publishing asks for a city
		assertEquals("所在位置", activity.tvLocation.getText().toString());
		activity.etContent.setText("今天去见了第一位投资人");
		activity.tvNext.performClick();
		assertEquals("请选择所在位置！", toast());

		// Position 0 of the photo grid opens the photo picker.
		tapRow(activity.gridViewPic, 0);
		Intent pick = next(activity);
		assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
		File photo = File.createTempFile("photo", ".png");
		// A seven-byte file is enough here; the last check compares its size after the upload.
		Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		photos.add(new PhotoModel(photo.getAbsolutePath()));
		// The picker's result is delivered as if the picker had returned it, with the photo list
		// under the "photos" key.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos));

		activity.tvLocation.performClick();
		Intent city = next(activity);
		assertEquals(ChooseCityActivity.class.getName(), city.getComponent().getClassName());
		CityModel beijing = new CityModel();
		beijing.setId("52");
		beijing.setName("北京");
		// The chosen city returned under "city" replaces the placeholder label.
		shadowOf(activity).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("city", beijing));
		assertEquals("北京", activity.tvLocation.getText().toString());

		// The content is typed again before the final publish.
		activity.etContent.setText("今天去见了第一位投资人");
		activity.tvNext.performClick();
		// A successful publish finishes the screen with RESULT_OK.
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The newest status comes first in page 1 of circle 1003.
		JSONObject status = JSON.parseObject(WrapperInterFace.getCircleDynamicList("1003", 1)).getJSONArray("status").getJSONObject(0);
		assertEquals("今天去见了第一位投资人", status.getString("content"));
		assertEquals("北京", status.getString("city_name"));
		// The uploaded image is fetched from the server's URL and must still be exactly seven
		// bytes long.
		try (InputStream in = new URL(status.getJSONArray("img_arr").getString(0)).openStream()) {
			assertEquals(7, in.readAllBytes().length);
		}
	}
}
