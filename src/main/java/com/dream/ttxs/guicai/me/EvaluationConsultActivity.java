/*
 * Lets the user rate a consultation order with one to five stars, write a text and pick up to
 * three labels, then submits all of it for that order. onCreate binds the views, wires the
 * listeners and starts a worker thread that loads the label list from the server, from a copy
 * saved in preferences, or from a bundled asset. The two worker threads touch no views; they post
 * messages to myHandler, which shows and dismisses the progress dialog, shows toasts, fills the
 * label grid and finishes the activity. The chosen labels are kept as positions in
 * mListChoosePosition, which the grid adapter, the label summary and the submit thread all read.
 */
package com.dream.ttxs.guicai.me;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.EvaluationLabel;
import com.dream.ttxs.guicai.model.OrderConsult;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;
import com.dream.ttxs.guicai.view.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提交评价
 */
public class EvaluationConsultActivity extends BaseActivity implements  View.OnClickListener, View.OnTouchListener
{
	/**
	 * The caller passes the OrderConsult under this extra key; onCreate reads it, and its order id
	 * is sent with the evaluation.
	 */
	public static String INTENT_KEY_ORDER_CONSULT = "order_consult";
	@InjectView(R.id.textview_back)
	TextView tvBack;
	@InjectView(R.id.textview_title)
	TextView tvTitle;
	@InjectView(R.id.textview_score)
	TextView tvScore;
	@InjectView(R.id.textview_notice)
	TextView tvNotice;
	@InjectView(R.id.imageview_rating_1)
	ImageView ivRating1;
	@InjectView(R.id.imageview_rating_2)
	ImageView ivRating2;
	@InjectView(R.id.imageview_rating_3)
	ImageView ivRating3;
	@InjectView(R.id.imageview_rating_4)
	ImageView ivRating4;
	@InjectView(R.id.imageview_rating_5)
	ImageView ivRating5;
	@InjectView(R.id.edittext_content)
	EditText etContent;
	@InjectView(R.id.textview_submit)
	TextView tvSubmit;

	@InjectView(R.id.textview_label_1)
	TextView tvLabel1;
	@InjectView(R.id.textview_label_2)
	TextView tvLabel2;
	@InjectView(R.id.textview_label_3)
	TextView tvLabel3;
	@InjectView(R.id.textview_label_can_add)
	TextView tvLabelCanAdd;
	@InjectView(R.id.gridview)
	ExpandGridView gridView;

	/**
	 * Created on the first GET_LABEL_SUCCESS message, not in onCreate, so it stays null until the
	 * label thread has posted.
	 */
	private MyAdapter myAdapter;

	private OrderConsult orderConsult;
	private ProgressDialog mProgressDialog;
	/**
	 * Copied from the text box on each submit click before EvaluationThread starts, which reads it
	 * off the UI thread.
	 */
	private String content = "";
	/**
	 * Current star rating as text, "1" to "5"; it starts at "5", so submitting without touching a
	 * star sends 5.
	 */
	private String score = "5";

	/**
	 * Replaced as a whole by GetEvaluationLabelThread when a non-empty list parses; the positions
	 * in mListChoosePosition index into it.
	 */
	private List<EvaluationLabel> mListLabel = new ArrayList<EvaluationLabel>();
	/**
	 * Positions into mListLabel in the order the user picked them, at most three and without
	 * duplicates, because tapping a position already present removes it instead of adding it.
	 */
	private List<Integer> mListChoosePosition = new ArrayList<Integer>();// 已经选择的

	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SUBMIT_SUCCESS = 4;
	private static final int SHOW_TOAST_MESSAGE=5;
	private static final int GET_LABEL_SUCCESS=6;

	/**
	 * Built on the thread that creates the activity, the main thread, so every case runs where
	 * views and dialogs may be touched. Messages run in the order they were sent, so a toast, a
	 * finish and a dismissal take effect as queued.
	 */
	private Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Any earlier dialog is dismissed and dropped first so only one is on screen; msg.obj
			// carries its text.
			case SHOW_PROGRESS_DIALOG:
				try
				{
					if (mProgressDialog != null)
					{
						if (mProgressDialog.isShowing())
						{
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(EvaluationConsultActivity.this, (String) msg.obj);
					mProgressDialog.show();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try
				{
					if (mProgressDialog != null && mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			// Hides the keyboard and returns RESULT_OK so the caller can tell the evaluation went
			// through.
			case SUBMIT_SUCCESS:
				try
				{
					com.dream.ttxs.guicai.utils.Utils.hindKeyboard(EvaluationConsultActivity.this, etContent);
					EvaluationConsultActivity.this.setResult(RESULT_OK);
					EvaluationConsultActivity.this.finish();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try
				{
					Utils.showToast(EvaluationConsultActivity.this, msg.obj.toString());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			// The first time, it creates the adapter around whatever list mListLabel holds then;
			// later times only redraw the grid.
			case GET_LABEL_SUCCESS:
				try
				{
					if(myAdapter==null)
					{
						myAdapter=new MyAdapter(mListLabel);
						gridView.setAdapter(myAdapter);
					}
					else
					{
						myAdapter.notifyDataSetChanged();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation_answer_activity);
		// Must follow setContentView, because the views are looked up in the layout that call
		// sets.
		ButterKnife.inject(this);
		try
		{
			// A missing or wrong-typed extra is only logged, which leaves orderConsult null.
			orderConsult = (OrderConsult) getIntent().getSerializableExtra(INTENT_KEY_ORDER_CONSULT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		initViews();
		// Runs before any labels are loaded, so the counter shows 3 and all three chips are
		// hidden.
		refreshLabel();
		new GetEvaluationLabelThread().start();
	}

	private void initViews()
	{
		tvTitle.setText("评价");
		tvBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);

		ivRating1.setOnTouchListener(this);
		ivRating2.setOnTouchListener(this);
		ivRating3.setOnTouchListener(this);
		ivRating4.setOnTouchListener(this);
		ivRating5.setOnTouchListener(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
				case R.id.textview_submit:
					content = etContent.getText().toString();
					// Empty text blocks submission with a toast; the score and labels have no such
					// check.
					if (TextUtils.isEmpty(content))
					{
						Utils.showToast(EvaluationConsultActivity.this, "请输入评价内容");
						break;
					}
					new EvaluationThread().start();
					break;

				case R.id.textview_back:
					com.dream.ttxs.guicai.utils.Utils.hindKeyboard(EvaluationConsultActivity.this, etContent);
					EvaluationConsultActivity.this.finish();
					break;
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (RESULT_OK == resultCode)
		{
			switch (requestCode)
			{
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Both press and release apply the score, so the stars change as soon as a finger lands;
		// returning true claims the gesture so that ACTION_UP is delivered too.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			changeScore(v);
			break;
		case MotionEvent.ACTION_UP:
			changeScore(v);
			break;
		}
		return true;
	}

	/**
	 * Rebuilds the label summary. The counter shows 3 minus the number chosen: two picks give
	 * "还可以添加1个标签", with the 1 tinted. The chips show the chosen names in pick order, and unused
	 * chips stay hidden. Names are read through the stored positions, so those positions must
	 * refer to the current mListLabel.
	 */
	private void refreshLabel()
	{
		tvLabelCanAdd.setText("");
		tvLabelCanAdd.append("还可以添加");
		tvLabelCanAdd.append(Utils.getSpannable(this,""+(3 - mListChoosePosition.size()),"#53C3C4"));
		tvLabelCanAdd.append("个标签");
		tvLabel1.setVisibility(View.INVISIBLE);
		tvLabel2.setVisibility(View.INVISIBLE);
		tvLabel3.setVisibility(View.INVISIBLE);
		for (int i = 0; i < mListChoosePosition.size(); i++)
		{
			if (i == 0)
			{
				tvLabel1.setVisibility(View.VISIBLE);
				tvLabel1.setText(mListLabel.get(mListChoosePosition.get(i)).getName());
			}
			else if (1 == i)
			{
				tvLabel2.setVisibility(View.VISIBLE);
				tvLabel2.setText(mListLabel.get(mListChoosePosition.get(i)).getName());
			}
			else if (2 == i)
			{
				tvLabel3.setVisibility(View.VISIBLE);
				tvLabel3.setText(mListLabel.get(mListChoosePosition.get(i)).getName());
			}
		}
	}

	/**
	 * Maps the touched star to a score and lights that star and every star to its left; touching
	 * the third sets score "3" and turns stars one to three on and four and five off. Views with
	 * other ids change nothing.
	 */
	private void changeScore(View v)
	{
		if (v.getId() == R.id.imageview_rating_1)
		{
			score = "1";
			tvScore.setText(score);
			tvNotice.setText("滚粗");
			ivRating1.setImageResource(R.drawable.rating_blue_on);
			ivRating2.setImageResource(R.drawable.rating_blue_off);
			ivRating3.setImageResource(R.drawable.rating_blue_off);
			ivRating4.setImageResource(R.drawable.rating_blue_off);
			ivRating5.setImageResource(R.drawable.rating_blue_off);
		}
		else if (v.getId() == R.id.imageview_rating_2)
		{
			score = "2";
			tvScore.setText(score);
			tvNotice.setText("呵呵呵");
			ivRating1.setImageResource(R.drawable.rating_blue_on);
			ivRating2.setImageResource(R.drawable.rating_blue_on);
			ivRating3.setImageResource(R.drawable.rating_blue_off);
			ivRating4.setImageResource(R.drawable.rating_blue_off);
			ivRating5.setImageResource(R.drawable.rating_blue_off);
		}
		else if (v.getId() == R.id.imageview_rating_3)
		{
			score = "3";
			tvScore.setText(score);
			tvNotice.setText("一般般");
			ivRating1.setImageResource(R.drawable.rating_blue_on);
			ivRating2.setImageResource(R.drawable.rating_blue_on);
			ivRating3.setImageResource(R.drawable.rating_blue_on);
			ivRating4.setImageResource(R.drawable.rating_blue_off);
			ivRating5.setImageResource(R.drawable.rating_blue_off);
		}
		else if (v.getId() == R.id.imageview_rating_4)
		{
			score = "4";
			tvScore.setText(score);
			tvNotice.setText("还不错");
			ivRating1.setImageResource(R.drawable.rating_blue_on);
			ivRating2.setImageResource(R.drawable.rating_blue_on);
			ivRating3.setImageResource(R.drawable.rating_blue_on);
			ivRating4.setImageResource(R.drawable.rating_blue_on);
			ivRating5.setImageResource(R.drawable.rating_blue_off);
		}
		else if (v.getId() == R.id.imageview_rating_5)
		{
			score = "5";
			tvScore.setText(score);
			tvNotice.setText("棒棒哒");
			ivRating1.setImageResource(R.drawable.rating_blue_on);
			ivRating2.setImageResource(R.drawable.rating_blue_on);
			ivRating3.setImageResource(R.drawable.rating_blue_on);
			ivRating4.setImageResource(R.drawable.rating_blue_on);
			ivRating5.setImageResource(R.drawable.rating_blue_on);
		}
	}

	private class HolderView
	{
		private TextView mTextViewName;
	}

	/**
	 * Shows every entry of the list it was given as a tappable label, highlighting those whose
	 * positions are in mListChoosePosition.
	 */
	private class MyAdapter extends BaseAdapter
	{
		private List<EvaluationLabel> mListLabel;

		public MyAdapter(List<EvaluationLabel> mListLabel)
		{
			this.mListLabel = mListLabel;
		}

		@Override
		public int getCount()
		{
			// A null list shows as an empty grid rather than failing.
			return mListLabel == null ? 0 : mListLabel.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses convertView when one is given, but looks up the text view and sets a new click
		 * listener on every call, so the listener always holds this row's current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final int mPosition=position;
			View view = convertView;
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_evaluation_consult_label, null);
			}

			final HolderView holderView = new HolderView();
			holderView.mTextViewName = (TextView) view.findViewById(R.id.textview_item_name);
			try
			{
				EvaluationLabel label = mListLabel.get(position);
				holderView.mTextViewName.setText(label.getName());
				// Chosen labels get the blue background with white text; the rest get the gray
				// background with gray text.
				if (mListChoosePosition.contains(position))
				{
					holderView.mTextViewName.setBackgroundResource(R.drawable.btn_blue_corner);
					holderView.mTextViewName.setTextColor(getResources().getColor(R.color.white));
				}
				else
				{
					holderView.mTextViewName.setBackgroundResource(R.drawable.btn_gray_transltate_corner);
					holderView.mTextViewName.setTextColor(getResources().getColor(R.color.gray));
				}

				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							boolean changed=false;
							if (mListChoosePosition.contains(mPosition))
							{
								// Boxing the position as an Integer makes List.remove(Object) drop
								// the matching value; a plain int would remove by index instead.
								mListChoosePosition.remove(new Integer(mPosition));
								changed=true;
							}
							else if(mListChoosePosition.size() < 3)
							{
								mListChoosePosition.add(mPosition);
								changed=true;
							}
							if(changed)
							{
								// Both the grid highlighting and the counter above it are
								// refreshed.
								MyAdapter.this.notifyDataSetChanged();
								refreshLabel();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Submits the score, text and chosen labels for the order, then reports the outcome through
	 * myHandler.
	 */
	private class EvaluationThread extends Thread
	{
		@Override
		public void run()
		{
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);
			boolean success = false;
			String message=null;
			try
			{
				// With no network it shows the connection error, dismisses the dialog and returns
				// without calling the server.
				boolean b=Utils.getNetWorkStatus(EvaluationConsultActivity.this);
				if(!b)
				{
					message =getString(R.string. connection_error);
					Message msg2 = new Message();
					msg2.what =SHOW_TOAST_MESSAGE;
					msg2.obj =message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				// Joins the chosen label names with commas in pick order; positions [2, 0] over
				// labels A, B and C give "C,A", and no picks give an empty string.
				String tagList="";
				for(int i=0;i<mListChoosePosition.size();i++)
				{
					if(!TextUtils.isEmpty(tagList))
					{
						tagList=tagList+",";
					}
					tagList=tagList+mListLabel.get(mListChoosePosition.get(i)).getName();
				}
				String result = WrapperInterFace.orderEvaluate(MyApplication.user.getId(),orderConsult.getOrder_id(),score,content,tagList);
				// success is set only when app_return_flag equals "success"; otherwise message
				// takes error_msg if the response has one.
				if (!TextUtils.isEmpty(result))
				{
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag"))
					{
						String status = jsonObject.getString("app_return_flag");
						if("success".equals(status))
						{
							success = true;
							message = "评价成功！";
						}
						else
						{
							if (jsonObject.has("error_msg"))
							{
								message = jsonObject.getString("error_msg");
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any exception while building the request, calling the server or parsing the
				// reply replaces the message with the generic error text.
				message=getString(R.string.error_unknow);
			}
			// The toast is queued before SUBMIT_SUCCESS, so it is handled before the activity
			// finishes.
			Message msg2 = new Message();
			msg2.what = SHOW_TOAST_MESSAGE;
			msg2.obj = message;
			myHandler.sendMessage(msg2);
			if (success)
			{
				myHandler.sendEmptyMessage(SUBMIT_SUCCESS);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Loads labels in three steps. Offline, it parses the saved preference, which defaults to the
	 * bundled evaluation_label.json asset. Online, it asks the server and saves the whole response
	 * when that yields a non-empty list. If the list is still empty afterwards, it falls back to
	 * the saved or bundled copy. Both paths end by posting GET_LABEL_SUCCESS and the dialog
	 * dismissal.
	 */
	private class GetEvaluationLabelThread extends Thread
	{
		@Override
		public void run()
		{
			super.run();
			Message msg=new Message();
			msg.what=SHOW_PROGRESS_DIALOG;
			msg.obj=getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message=null;
			boolean success=false;
			try
			{
				boolean b=Utils.getNetWorkStatus(EvaluationConsultActivity.this);
				if(!b)
				{
					message =getString(R.string. connection_error);
					Message msg2 = new Message();
					msg2.what =SHOW_TOAST_MESSAGE;
					msg2.obj =message;
					myHandler.sendMessage(msg2);
					try
					{
						String defLabel=Utils.getAssetFile(EvaluationConsultActivity.this,"evaluation_label.json");
						String result=preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_EVALUATION_LABEL,defLabel);
						if(!TextUtils.isEmpty(result))
						{
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.has("app_return_flag"))
							{
								String status = jsonObject.getString("app_return_flag");
								if("success".equals(status))
								{
									success=true;
									String tags=jsonObject.optString("tag");
									// The text "null" is treated like an empty value, so it is not
									// passed to JSON.parseArray.
									if(!TextUtils.isEmpty(tags) && !"null".equalsIgnoreCase(tags))
									{
										List<EvaluationLabel> mListTmp= JSON.parseArray(tags,EvaluationLabel.class);
										if(mListTmp!=null && mListTmp.size()>0)
										{
											// A list that parses but is empty leaves the current
											// list in place.
											mListLabel=mListTmp;
										}
									}
								}
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					myHandler.sendEmptyMessage(GET_LABEL_SUCCESS);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				String result=WrapperInterFace.getOrderEvaluateLabel();
				if(!TextUtils.isEmpty(result))
				{
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject.has("app_return_flag"))
					{
						String status=jsonObject.getString("app_return_flag");
						if("success".equals(status))
						{
							success=true;
							String tags=jsonObject.optString("tag");
							if(!TextUtils.isEmpty(tags) && !"null".equalsIgnoreCase(tags))
							{
								List<EvaluationLabel> mListTmp= JSON.parseArray(tags,EvaluationLabel.class);
								if(mListTmp!=null && mListTmp.size()>0)
								{
									mListLabel=mListTmp;
									// Only a response that produced labels is saved, and the
									// offline path and the fallback read it back later.
									preferencesSettings.setPreferenceValue(SharedPreferencesSettings.KEY_EVALUATION_LABEL,result);
								}
							}
						}
						else
						{
							if(jsonObject.has("error_msg"))
							{
								message=jsonObject.getString("error_msg");
							}
						}
					}
				}

			}
			catch(Exception e)
			{
				e.printStackTrace();
				message=getString(R.string.error_unknow);
			}
			try
			{
				// Runs when neither the server nor the offline path supplied labels, such as after
				// a failed request.
				if(mListLabel==null || mListLabel.size()<1)
				{
					String defLabel=Utils.getAssetFile(EvaluationConsultActivity.this,"evaluation_label.json");
					String result=preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_EVALUATION_LABEL,defLabel);
					if(!TextUtils.isEmpty(result))
					{
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("app_return_flag"))
						{
							String status = jsonObject.getString("app_return_flag");
							if("success".equals(status))
							{
								success=true;
								String tags=jsonObject.optString("tag");
								if(!TextUtils.isEmpty(tags) && !"null".equalsIgnoreCase(tags))
								{
									List<EvaluationLabel> mListTmp= JSON.parseArray(tags,EvaluationLabel.class);
									if(mListTmp!=null && mListTmp.size()>0)
									{
										mListLabel=mListTmp;
									}
								}
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// The error toast appears only if no step reported success, so a server failure that
			// the stored copy makes up for produces no toast.
			if(!success)
			{
				Message msg2=new Message();
				msg2.what=SHOW_TOAST_MESSAGE;
				msg2.obj=message;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(GET_LABEL_SUCCESS);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
