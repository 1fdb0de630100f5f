/*
 * Drives the consultant browsing screens under Robolectric against the API server that ConsultRows
 * reaches, seeding server rows first and then reading back what the screens render. Small static
 * helpers unwrap list adapters, collect one view id's text from every row, build intents that
 * carry a Consultant under "consult", and fire a pull-up refresh by calling the PullToRefreshBase
 * listener directly. Each test builds an activity with setup() and uses waitFor on a condition
 * until background loads reach the views. After pull-ups it calls settle for that activity class
 * before counting rows. A screen started by a click is rebuilt from the intent its shadow
 * recorded, so navigation is followed one activity at a time.
 */
package com.dream.ttxs.guicai.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.ttxs.guicai.CopyDatabaseThread;
import com.dream.ttxs.guicai.LoginActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.MyBrowserAcitivty;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.ServerTestCase;
import com.dream.ttxs.guicai.model.CityModel;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ConsultBrowseTest extends ServerTestCase {

	/** A list's own adapter, without the header and footer rows around it. */
	static Adapter rows(AdapterView<?> list) {
		// A ListView with header or footer rows wraps its adapter in HeaderViewListAdapter, so its
		// count would include those rows. Unwrapping lets counts be compared directly with page
		// sizes such as 10.
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The texts of one view id in every row of a list. */
	static List<String> texts(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = rows(list);
		// A null adapter, meaning the list is not loaded yet, gives an empty list instead of
		// throwing. This lets waitFor conditions be checked before the first load.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Passing a null convertView makes the adapter inflate and bind a fresh row for each
			// position.
			View row = adapter.getView(i, null, list);
			// Rows without the view are skipped. The returned indices therefore match adapter
			// positions only when every row has that view, which the indexOf lookups in the tests
			// rely on.
			if (row != null && row.findViewById(id) != null) {
				texts.add(((TextView) row.findViewById(id)).getText().toString());
			}
		}
		return texts;
	}

	/**
	 * The intent targets the application context, so it can be built before any activity exists.
	 */
	static Intent intent(Class<?> cls, Consultant consultant) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("consult", consultant);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void pullUp(PullToRefreshBase<?> view) throws Exception {
		// The private field is read reflectively so that a pull-up can be fired without simulating
		// a touch gesture. If the view has no OnRefreshListener2 set, get returns null and the
		// call throws NullPointerException.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) listener.get(view)).onPullUpToRefresh((PullToRefreshBase) view);
	}

	@Test
	public void consultantsOfTheChosenCityAndTheAdBanner() throws Exception {
		// This single want-to-see row for consultant 102 makes the topic list's count, checked
		// further down against the server's own rows, at least one.
		ConsultRows.insert("think_sees", "{\"user_id\":\"813\",\"consult_id\":\"102\"}");
		ActivityController<TabConsultListActivity> controller = Robolectric.buildActivity(TabConsultListActivity.class).setup();
		TabConsultListActivity tab = controller.get();
		// With no city saved yet, the tab screen shows this default city name.
		assertEquals("南昌", tab.tvBack.getText().toString());
		waitFor(() -> texts(tab.mPullRefreshListViewTeacher, R.id.textview_item_name).contains("李明远"));
		// The list is filtered by city, so a consultant from another city must not appear.
		assertFalse(texts(tab.mPullRefreshListViewTeacher, R.id.textview_item_name).contains("王佳琪"));

		// the banner: a type 1 ad opens the browser, a type 2 ad its topic's consultants
		waitFor(() -> tab.viewPagerAd.getAdapter() != null && tab.viewPagerAd.getAdapter().getCount() == 2);
		((View) tab.viewPagerAd.getAdapter().instantiateItem(tab.viewPagerAd, 0)).findViewById(R.id.imageview_item_guide).performClick();
		// Only the URL's ending is checked, so the host the banner links to can change without
		// breaking the test.
		assertTrue(shadowOf(tab).getNextStartedActivity().getStringExtra(MyBrowserAcitivty.INTENT_KEY_URL).endsWith("choose_consultant.html"));
		((View) tab.viewPagerAd.getAdapter().instantiateItem(tab.viewPagerAd, 1)).findViewById(R.id.imageview_item_guide).performClick();
		// The topic screen is built from the intent the banner click recorded, so its extras are
		// exactly what the tab screen sent.
		ConsultTopicProjectListActivity topic = Robolectric.buildActivity(ConsultTopicProjectListActivity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		assertEquals("求职季顾问推荐", ((TextView) topic.findViewById(R.id.textview_title)).getText().toString());
		waitFor(() -> texts(topic.mPullRefreshListView, R.id.textview_item_name).contains("周晓岚"));
		// The row is located by name, and that index is then used on the title and count columns,
		// which assumes every row has all three views.
		int row = texts(topic.mPullRefreshListView, R.id.textview_item_name).indexOf("周晓岚");
		assertEquals("创业融资入门", texts(topic.mPullRefreshListView, R.id.textview_item_title).get(row));
		// The expected text is built from the server's current want-to-see rows for consultant
		// 102, so adding more seeded rows does not break it.
		assertEquals("想见" + ConsultRows.where("think_sees", "consult_id", "102").size(),
				texts(topic.mPullRefreshListView, R.id.textview_item_date_num).get(row));

		// another city, as ChooseCityActivity answers it
		tab.tvBack.performClick();
		// Robolectric only records the started activity. The city result is fed back below with
		// receiveResult, using a CityModel under "city", the same key the city chooser test reads
		// back.
		Intent choose = shadowOf(tab).getNextStartedActivity();
		assertEquals(ChooseCityActivity.class.getName(), choose.getComponent().getClassName());
		CityModel beijing = new CityModel();
		beijing.setId("52");
		beijing.setName("北京");
		shadowOf(tab).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("city", beijing));
		assertEquals("北京", tab.tvBack.getText().toString());
		waitFor(() -> texts(tab.mPullRefreshListViewTeacher, R.id.textview_item_name).contains("王佳琪"));
		assertFalse(texts(tab.mPullRefreshListViewTeacher, R.id.textview_item_name).contains("李明远"));

		// leaving the screen stops the banner's rotation
		Handler handler = ReflectionHelpers.getField(tab, "myHandler");
		int showNext = ReflectionHelpers.getStaticField(TabConsultListActivity.class, "SHOW_NEXT");
		assertTrue(handler.hasMessages(showNext));
		controller.destroy();
		assertFalse(handler.hasMessages(showNext));
	}

	@Test
	public void consultantListPages() throws Exception {
		// The tab screen loads by the city saved in these preferences. No consultant belongs to
		// region 990 until the loop below adds them.
		SharedPreferencesSettings settings = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
		settings.setPreferenceValue(SharedPreferencesSettings.KEY_CITY_NAME, "九江");
		settings.setPreferenceValue(SharedPreferencesSettings.KEY_CITY_RIGION_ID, "990");
		// no consultant yet: pulling up asks for the first page again, and not for the banner
		TabConsultListActivity empty = Robolectric.buildActivity(TabConsultListActivity.class).setup().get();
		// Two dots in llPoint is how this test knows the banner has loaded.
		waitFor(() -> empty.llPoint.getChildCount() == 2);
		pullUp(empty.mPullRefreshScrollView);
		settle(TabConsultListActivity.class);
		// An unchanged count of two is how the test detects that the pull-up did not reload the
		// banner.
		assertEquals(2, empty.llPoint.getChildCount());

		// Eleven consultants, ids 991 through 9911, fill a first page of 10 and leave one row for
		// the second page.
		for (int i = 1; i <= 11; i++) {
			ConsultRows.insert("consultants", "{\"id\":\"99" + i + "\",\"true_name\":\"顾问" + i + "\",\"city_id\":\"990\"}");
		}
		TabConsultListActivity tab = Robolectric.buildActivity(TabConsultListActivity.class).setup().get();
		waitFor(() -> tab.mPullRefreshListViewTeacher.getAdapter() != null && rows(tab.mPullRefreshListViewTeacher).getCount() == 10);
		// a second pull-up while the first still loads adds the page once
		pullUp(tab.mPullRefreshScrollView);
		pullUp(tab.mPullRefreshScrollView);
		settle(TabConsultListActivity.class);
		// Eleven rows means the second page was added once; adding it twice would give 10 + 1 + 1
		// = 12.
		assertEquals(11, rows(tab.mPullRefreshListViewTeacher).getCount());
	}

	@Test
	public void cityListFromTheDatabaseFiltersAndAnswersTheChosenCity() throws Exception {
		// run() executes on the calling thread, so the city database is in place before the
		// chooser queries it.
		new CopyDatabaseThread(RuntimeEnvironment.getApplication()).run();
		ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.cityList);
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 10);
		// Position 0 of the header-wrapping adapter is the list's header, which holds the
		// current-position text and the search box.
		View header = list.getAdapter().getView(0, null, list);

		// touching N on the letter bar brings the first N city to the top of the list
		View letters = choose.findViewById(R.id.right_letter);
		// The y coordinate falls mid-way through slot 13 (counting from zero) of 27 equal slots on
		// the letter bar, the slot this test expects to be N.
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, letters.getHeight() * 13.5f / 27, 0));
		waitFor(() -> true);
		assertEquals("N", ((CityModel) list.getItemAtPosition(list.getFirstVisiblePosition())).getSortLetters());

		// the location stand-in has no fix: no located city to choose
		TextView now = (TextView) header.findViewById(R.id.tvNowPosition);
		assertEquals("未知", now.getText().toString());
		now.performClick();
		assertEquals("定位城市失败！", ShadowToast.getTextOfLatestToast());

		((TextView) header.findViewById(R.id.etSearch)).setText("nanc");
		// Typing the Latin letters "nanc" leaves one city, which the following asserts show to be
		// 南昌.
		assertEquals(1, rows(list).getCount());
		// Position 1 is used because position 0 is the header. No row view is passed.
		list.performItemClick(null, 1, 0);
		CityModel city = (CityModel) shadowOf(choose).getResultIntent().getSerializableExtra("city");
		assertEquals("南昌", city.getName());
		assertEquals("233", city.getId());
		assertTrue(choose.isFinishing());
	}

	@Test
	public void searchByHotLabelAndByText() throws Exception {
		ConsultSearchListActivity search = Robolectric.buildActivity(ConsultSearchListActivity.class).setup().get();
		waitFor(() -> search.gridView.getAdapter() != null && search.gridView.getAdapter().getCount() > 0);
		// If the label is missing, indexOf returns -1 and getView fails, so a missing hot label
		// shows up as an error.
		int label = texts(search.gridView, R.id.textview_item_name).indexOf("留学教育");
		search.gridView.getAdapter().getView(label, null, search.gridView).performClick();
		waitFor(() -> texts(search.mPullRefreshListView.getRefreshableView(), R.id.textview_item_name).contains("王佳琪"));
		// Once results are shown from a label, the hot label area is hidden.
		assertEquals(View.GONE, search.llHotLabel.getVisibility());

		// Input made only of spaces is refused with a toast, so the search text is checked after
		// trimming.
		search.etSearch.setText("  ");
		search.ivSearch.performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		search.etSearch.setText("华信");
		search.ivSearch.performClick();
		waitFor(() -> texts(search.mPullRefreshListView.getRefreshableView(), R.id.textview_item_name).contains("李明远"));
		// The text search must return exactly one consultant, not only contain the expected one.
		assertEquals(1, rows(search.mPullRefreshListView.getRefreshableView()).getCount());
	}

	@Test
	public void consultantPageThemesEvaluationsRewardersAndWantToSee() throws Exception {
		// Clearing the signed-in user makes the first want-to-see click open the login screen.
		MyApplication.user = null;
		ConsultGoodAtActivity page = Robolectric.buildActivity(ConsultGoodAtActivity.class,
				intent(ConsultGoodAtActivity.class, ConsultRows.consultant("101", "李明远"))).setup().get();
		waitFor(() -> texts(page.lvTheme, R.id.textview_item_theme_title).contains("简历与面试辅导"));
		assertEquals("在线咨询99元/次", texts(page.lvTheme, R.id.textview_item_online_price).get(0));
		assertEquals(2, page.lvEva.getAdapter().getCount());
		assertEquals("2人赞赏", page.tvRewardNum.getText().toString());
		assertEquals(2, page.gvReward.getAdapter().getCount());

		// only a signed-in user can want to see; a second time takes it back
		page.tvWantDate.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// signIn sets MyApplication.user, so the next click is handled as a signed-in user.
		ConsultRows.signIn("811", "0");
		page.tvWantDate.performClick();
		// Each click toggles the want-to-see mark: the count goes from 0 to 1, then back to 0.
		waitFor(() -> "1人想见".equals(page.tvWantDate.getText().toString()));
		page.tvWantDate.performClick();
		waitFor(() -> "0人想见".equals(page.tvWantDate.getText().toString()));

		page.tvMoreEva.performClick();
		// The evaluation list screen is built from the intent the "more" click recorded.
		ConsultEvaluationListActivity eva = Robolectric.buildActivity(ConsultEvaluationListActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		waitFor(() -> texts(eva.pullToRefreshListView.getRefreshableView(), R.id.textview_item_content)
				.contains("建议很中肯，帮我理清了方向。"));
	}

	@Test
	public void evaluationListPages() throws Exception {
		// Twelve evaluations for consultant 103 get create_time values 1442900001 through
		// 1442900012, so each one has a distinct time.
		for (int i = 1; i <= 12; i++) {
			ConsultRows.insert("evaluations", "{\"id\":\"e103-" + i + "\",\"consult_id\":\"103\",\"user_nick_name\":\"学员" + i
					+ "\",\"score\":\"4\",\"comment\":\"第" + i + "条评价\",\"create_time\":\"" + (1442900000 + i) + "\"}");
		}
		ConsultEvaluationListActivity eva = Robolectric.buildActivity(ConsultEvaluationListActivity.class,
				intent(ConsultEvaluationListActivity.class, ConsultRows.consultant("103", "Grace"))).setup().get();
		ListView list = eva.pullToRefreshListView.getRefreshableView();
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 10);
		// a second pull-up while the first still loads adds the page once
		pullUp(eva.pullToRefreshListView);
		pullUp(eva.pullToRefreshListView);
		settle(ConsultEvaluationListActivity.class);
		// Twelve rows rather than 14 means the second page of two was added once.
		assertEquals(12, rows(list).getCount());
		// The list runs newest first: page one holds items 12 to 3 and page two holds items 2 and
		// 1, so index 11 is item 1.
		assertEquals("第1条评价", texts(list, R.id.textview_item_content).get(11));
	}

	@Test
	public void rewardListPages() throws Exception {
		// 12 rewards to consultant 104, paid through Alipay (not from a wallet)
		ConsultRows.signIn("812", "0");
		for (int i = 1; i <= 12; i++) {
			// Each reward is created through the app's own API wrapper, and each answer must
			// contain "success" before the list screen is opened.
			assertTrue(WrapperInterFace.reward("1", "812", i + "", "104", "", "", "2").contains("success"));
		}
		ConsultRewardListActivity rewards = Robolectric.buildActivity(ConsultRewardListActivity.class,
				intent(ConsultRewardListActivity.class, ConsultRows.consultant("104", "陈杰"))).setup().get();
		ListView list = rewards.pullToRefreshListView.getRefreshableView();
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 10);
		pullUp(rewards.pullToRefreshListView);
		pullUp(rewards.pullToRefreshListView);
		settle(ConsultRewardListActivity.class);
		assertEquals(12, rows(list).getCount());
		// The row for the first reward shows the user's nick name from signIn and its amount.
		assertTrue(texts(list, R.id.textview_item_content).contains("用户812打赏1元，请笑纳～)"));
	}
}
