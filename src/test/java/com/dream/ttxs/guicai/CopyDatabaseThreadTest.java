package com.dream.ttxs.guicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.dream.ttxs.guicai.consult.ChooseCityActivity;
import com.dream.ttxs.guicai.model.CityModel;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CopyDatabaseThreadTest extends ServerTestCase {

	@Test
	public void copiesTheCityDatabaseThatTheCityChooserLists() throws Exception {
		File db = new File("/data/data/" + MyApplication.PACKAGE_NAME + "/databases/guicai_city.db");
		db.delete();
		new CopyDatabaseThread(RuntimeEnvironment.getApplication()).run();
		assertTrue(db.exists());

		ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
		ListView cities = (ListView) choose.findViewById(R.id.cityList);
		waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() - cities.getHeaderViewsCount() == 13);
		choose.findViewById(R.id.textview_beijin).performClick();
		CityModel city = (CityModel) shadowOf(choose).getResultIntent().getSerializableExtra("city");
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		assertEquals("52", city.getId());
	}
}
