/*
 * Shows the signed-in user's push notifications in a pull-to-refresh list and opens the screen
 * each one points to. Each network call runs on its own worker thread. That thread posts messages
 * and runnables to myHandler, which runs them on the screen's thread in the order they were
 * posted. mListNotification is shared state: the adapter wraps that same list, fetched pages are
 * appended to it, and read-marking changes its items' status. The page field drives paging:
 * pull-down resets it and clears the list, and pull-up fetches the page it names. Tapping a type 1
 * or 2 row stores mSelectedPosition and fetches the order; the handler then uses that position and
 * orderConsult to open a chat.
 */
package com.dream.ttxs.guicai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.circle.CircleMainActivity;
import com.dream.ttxs.guicai.consult.ConsultGoodAtActivity;
import com.dream.ttxs.guicai.me.MyOrderListActivity;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.OrderConsult;
import com.dream.ttxs.guicai.model.PushNotification;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.ImageLoadListenerUtils;
import com.dream.ttxs.guicai.utils.ImageLoadOptions;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.TimeUtil;
import com.dream.ttxs.guicai.utils.Utils;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushNotificationListActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Message codes handled by myHandler; worker threads send these instead of touching dialogs or
	 * the list view themselves.
	 */
	private static final int REFRESH_VIEW=1;
	private static final int SHOW_PROGRESS_DIALOG=2;
	private static final int DISMISS_PROGRESS_DIALOG=3;
	private static final int SHOW_TOAST_MESSAGE=4;
	private static final int GET_ORDER_INFO_SUCCESS=5;
	
	private TextView tvBack, tvTitle, tvNext;
	private ProgressBar progressBar;
	
	private PullToRefreshListView mPullToRefreshListViewMyCircle;
	private ProgressDialog mProgressDialog;
    private StoreAdapter storeAdapter;
    /**
     * Next page to request. It advances only on the screen's thread after a non-empty page
     * arrives, and pull-down resets it to the start value.
     */
    private int page = MyApplication.DEFAULT_PAGE_START;
    
    private Resources resources;
    /**
     * Backing list for StoreAdapter, which keeps this same reference, so changing items here and
     * then sending REFRESH_VIEW is enough to redraw the rows.
     */
    private List<PushNotification> mListNotification = new ArrayList<PushNotification>();
    /**
     * Adapter index of the row whose order is being fetched; it stays -1 until a type 1 or 2 row
     * is tapped, and GET_ORDER_INFO_SUCCESS reads it to pick the chat partner.
     */
    private int mSelectedPosition = -1;
    /**
     * Order built by GetOrderInfoThread and passed to the chat screen when GET_ORDER_INFO_SUCCESS
     * is handled.
     */
    private OrderConsult orderConsult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.push_notification_list_activity);
		resources=this.getResources();
		
		initViews();
		// The first load starts only after initViews, because its REFRESH_VIEW needs the list view
		// to exist.
		new GetNotificationListThread().start();
	}
	
	private void initViews()
	{
		tvBack=(TextView)this.findViewById(R.id.textview_back);
		tvTitle=(TextView)this.findViewById(R.id.textview_title);
		tvNext=(TextView)this.findViewById(R.id.textview_next);
		
		tvBack.setOnClickListener(this);
		tvNext.setOnClickListener(this);

		tvTitle.setText("消息");
		tvNext.setText("忽略未读");
		
		mPullToRefreshListViewMyCircle=(PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
		mPullToRefreshListViewMyCircle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				LogUtils.logDebug("****onPullDownToRefresh");
				
				// Pull-down starts over. The adapter is told the list is empty before it is
				// detached, and storeAdapter is nulled so the next REFRESH_VIEW attaches a fresh
				// adapter to the reloaded rows.
				mListNotification.clear();
				page=MyApplication.DEFAULT_PAGE_START;
				if (storeAdapter != null)
				{
					storeAdapter.notifyDataSetChanged();
					storeAdapter = null;
					mPullToRefreshListViewMyCircle.setAdapter(null);
				}
				new GetNotificationListThread().start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				LogUtils.logDebug("****onPullUpToRefresh");
				// Pull-up sends the current page value unchanged; whatever that page returns is
				// appended below the loaded rows.
				new GetNotificationListThread().start();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			switch(v.getId())
			{
			case R.id.textview_back:
				this.finish();
				break;
			case R.id.textview_next:
				// Marking all as read is only requested when rows are loaded, since the result
				// only changes loaded items.
				if(mListNotification!=null&&mListNotification.size()>0)
				{
					new SetReadAllNotificationListThread().start();
				}
				break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			if(Activity.RESULT_OK==resultCode)
			{
				switch(requestCode)
				{
				case 1:
					// A successful return with request code 1 clears the rows and drops the
					// adapter the same way pull-down does, so REFRESH_VIEW rebuilds the list from
					// the fetch.
					mListNotification.clear();
					if (storeAdapter != null)
					{
						storeAdapter.notifyDataSetChanged();
						storeAdapter = null;
						mPullToRefreshListViewMyCircle.setAdapter(null);
					}
					new GetNotificationListThread().start();
					break;
				}
			}
			else
			{
				switch(requestCode)
				{
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private class GetNotificationListThread extends Thread
	{
		@Override
		public void run()
		{
			super.run();
			// The dialog is shown first; every later exit path of this run sends
			// DISMISS_PROGRESS_DIALOG.
			Message msg = new Message();
			msg.what=SHOW_PROGRESS_DIALOG;
			msg.obj=resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			
			String message=null;
			boolean success=false;
			
			boolean b;
			try
			{
				b = Utils.getNetWorkStatus(PushNotificationListActivity.this);
				// When offline, the thread sends a toast and a dismiss, then returns before any
				// REFRESH_VIEW, leaving the rows as they were.
				if(!b)
				{
					message=resources.getString(R.string.connection_error);
					
					Message msg2=new Message();
					msg2.what=SHOW_TOAST_MESSAGE;
					msg2.obj=message;
					myHandler.sendMessage(msg2);
					
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			
			try
			{
				// page is read once here, and pageAsked ties the result to this request for the
				// check in the posted runnable.
				final int pageAsked=page;
				String result=WrapperInterFace.getPushMessageList(MyApplication.user.getId(), pageAsked);
				if(!TextUtils.isEmpty(result))
				{
					JSONObject jsonObject=new JSONObject(result);
					// Expected reply: app_return_flag, msg holding the notification array as JSON
					// text, and error_msg on failure. A missing flag makes getString throw, which
					// ends in the unknown-error toast.
					String status=jsonObject.getString("app_return_flag");
					if("success".equalsIgnoreCase(status))
					{
						success=true;
						String sList=jsonObject.optString("msg");
						// A msg that is empty or the text "null" still counts as success: no toast
						// is shown, nothing is appended and page stays the same.
						if(!TextUtils.isEmpty(sList)&&!"null".equalsIgnoreCase(sList))
						{
							final List<PushNotification> mListTmp = JSON.parseArray(sList, PushNotification.class);
							if(mListTmp!=null&&mListTmp.size()>0)
							{
								// The page advances only when a non-empty page arrives, so pulling
								// up past the last page asks for the same page again and appends
								// nothing. Both happen on the screen's thread, before REFRESH_VIEW,
								// and only while the list still waits for this page: a pull-down
								// during the fetch drops it.
								myHandler.post(new Runnable()
								{
									@Override
									public void run()
									{
										if(pageAsked==page)
										{
											mListNotification.addAll(mListTmp);
											page++;
										}
									}
								});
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
			catch(Exception e)
			{
				e.printStackTrace();
				message = resources.getString(R.string.error_unknow);
			}
			// Only failures are toasted. The text is the server's error_msg, the unknown-error
			// string after an exception, or null when the server gave neither.
			if(!success)
			{
				Message msg2=new Message();
				msg2.what=SHOW_TOAST_MESSAGE;
				msg2.obj=message;
				myHandler.sendMessage(msg2);
			}
			// REFRESH_VIEW is queued after the posted append, so the handler runs the append first
			// and the adapter sees the new rows.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	private class SetReadAllNotificationListThread extends Thread
	{
		@Override
		public void run()
		{
			super.run();
			Message msg = new Message();
			msg.what=SHOW_PROGRESS_DIALOG;
			msg.obj=resources.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);
			
			String message=null;
			boolean success=false;
			
			boolean b;
			try
			{
				b = Utils.getNetWorkStatus(PushNotificationListActivity.this);
				if(!b)
				{
					message=resources.getString(R.string.connection_error);
					
					Message msg2=new Message();
					msg2.what=SHOW_TOAST_MESSAGE;
					msg2.obj=message;
					myHandler.sendMessage(msg2);
					
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			
			try
			{
				// "-1" is passed where SetReadNotificationListThread passes a single notification
				// id.
				String result=WrapperInterFace.setPushMessageHadRead(MyApplication.user.getId(), "-1");
				if(!TextUtils.isEmpty(result))
				{
					JSONObject jsonObject=new JSONObject(result);
					String status= jsonObject.optString("app_return_flag");
					if ("success".equalsIgnoreCase(status))
					{
						success=true;
						// Status "2" hides each row's unread dot, since getView shows it only for
						// "1" or an empty status. The loop is posted so it runs before the
						// REFRESH_VIEW sent below.
						myHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								for (int i = 0; i < mListNotification.size(); i++)
								{
									PushNotification notificationTmp = mListNotification.get(i);
									notificationTmp.setStatus("2");
									mListNotification.set(i, notificationTmp);
								}
							}
						});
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
			catch(Exception e)
			{
				e.printStackTrace();
				message = resources.getString(R.string.error_unknow);
			}
			if(!success)
			{
				Message msg2=new Message();
				msg2.what=SHOW_TOAST_MESSAGE;
				msg2.obj=message;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Marks one row as read without a progress dialog; position is the adapter index at tap time.
	 */
	private class SetReadNotificationListThread extends Thread
	{
		int position;
		
		public SetReadNotificationListThread(int position)
		{
			super();
			this.position=position;
		}

		@Override
		public void run()
		{
			super.run();
			
			boolean success=false;
			boolean b;
			try
			{
				b = Utils.getNetWorkStatus(PushNotificationListActivity.this);
				if(!b)
				{
					String message=resources.getString(R.string.connection_error);
					
					Message msg2=new Message();
					msg2.what=SHOW_TOAST_MESSAGE;
					msg2.obj=message;
					myHandler.sendMessage(msg2);
					
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			
			try
			{
				String result=WrapperInterFace.setPushMessageHadRead(MyApplication.user.getId(), mListNotification.get(position).getId());
				if(!TextUtils.isEmpty(result))
				{
					JSONObject jsonObject=new JSONObject(result);
					String status= jsonObject.optString("app_return_flag");
					if ("success".equalsIgnoreCase(status))
					{
						success=true;
						// On success the row's status becomes "2" and REFRESH_VIEW redraws it
						// without the dot. On any failure or exception nothing is shown to the
						// user.
						PushNotification notification = mListNotification.get(position);
						notification.setStatus("2");
						mListNotification.set(position, notification);
					}
					else
					{
						if(jsonObject.has("error_msg"))
						{
							jsonObject.getString("error_msg");
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				resources.getString(R.string.error_unknow);
			}
			if(success)
			{
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		}
	}
	
	/**
	 * Fetches the order behind a type 1 or 2 notification; on success, the handler opens the chat.
	 */
	private class GetOrderInfoThread extends Thread
	{
		PushNotification pushNotification;
		
		public GetOrderInfoThread(PushNotification pushNotification)
		{
			super();
			this.pushNotification=pushNotification;
		}

		@Override
		public void run()
		{
			super.run();
			Message msg = new Message();
			msg.what=SHOW_PROGRESS_DIALOG;
			msg.obj=getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			
			String message=null;
			boolean success=false;
			
			boolean b;
			try
			{
				b = Utils.getNetWorkStatus(PushNotificationListActivity.this);
				if(!b)
				{
					message=getString(R.string.connection_error);
					
					Message msg2=new Message();
					msg2.what=SHOW_TOAST_MESSAGE;
					msg2.obj=message;
					myHandler.sendMessage(msg2);
					
					// Unlike the other threads' offline paths, this one also sends REFRESH_VIEW
					// before the dismiss.
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			
			try
			{
				String result = WrapperInterFace.getOrderInfoOrderId(pushNotification.getOrder_id());
				if (!TextUtils.isEmpty(result))
				{
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag"))
					{
						String status = jsonObject.getString("app_return_flag");
						// This flag check is case-sensitive, while the other threads compare with
						// equalsIgnoreCase.
						if ("success".equals(status))
						{
							success = true;
							JSONArray jsonArraySession = jsonObject.optJSONArray("order");
							if (jsonArraySession != null && jsonArraySession.length() > 0)
							{
								// Each array element replaces orderConsult, so with several orders
								// the last one is kept. With a missing or empty array, success is
								// still true and orderConsult keeps what it held before.
								for (int i = 0; i < jsonArraySession.length(); i++)
								{
									orderConsult = new OrderConsult();
									Consultant consultant = new Consultant();
									User user = new User();
									JSONObject jsonObjectSession = jsonArraySession.getJSONObject(i);
									// Keys prefixed user_ fill the User, keys prefixed consult_
									// fill the Consultant, and id becomes the order id.
									user.setId(jsonObjectSession.optString("user_id"));
									user.setNick_name(jsonObjectSession.optString("user_nick_name"));
									user.setFace(jsonObjectSession.optString("user_face"));
									user.setHuanxin_user_name(jsonObjectSession.optString("user_huanxin_user_name"));
									user.setHuanxin_password(jsonObjectSession.optString("user_huanxin_password"));
									consultant.setId(jsonObjectSession.optString("consult_id"));
									consultant.setNick_name(jsonObjectSession.optString("consult_nick_name"));
									consultant.setFace(jsonObjectSession.optString("consult_face"));
									consultant.setHuanxin_user_name(jsonObjectSession.optString("consult_huanxin_user_name"));
									consultant.setHuanxin_password(jsonObjectSession.optString("consult_huanxin_password"));
									orderConsult.setOrder_id(jsonObjectSession.optString("id"));
									orderConsult.setUser(user);
									orderConsult.setConsult(consultant);
								}
							}
						}
						else if (jsonObject.has("error_msg"))
						{
							message = jsonObject.getString("error_msg");
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Here the exception's own message is toasted instead of the unknown-error string.
				message = e.getMessage();
			}
			if (!success)
			{
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			else
			{
				myHandler.sendEmptyMessage(GET_ORDER_INFO_SUCCESS);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * Created while the activity is constructed, so its cases run on the screen's thread. An
	 * exception in any case is printed and that message is dropped.
	 */
	private Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				switch(msg.what)
				{
				case SHOW_PROGRESS_DIALOG:
					// Any earlier dialog is closed and dropped before a new one is made, so
					// mProgressDialog always points at the latest dialog, and
					// DISMISS_PROGRESS_DIALOG closes that one.
					if(mProgressDialog!=null)
					{
						if(mProgressDialog.isShowing())
						{
							mProgressDialog.dismiss();
						}
						mProgressDialog=null;
					}
					mProgressDialog=Utils.getProgressDialog(PushNotificationListActivity.this, (String)msg.obj);
					mProgressDialog.show();
					break;
				case DISMISS_PROGRESS_DIALOG:
					if(mProgressDialog!=null&&mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}
					break;
				case SHOW_TOAST_MESSAGE:
					Utils.showToast(PushNotificationListActivity.this, msg.obj.toString());
					break;
				case REFRESH_VIEW:
                    // After start or after the adapter was dropped, this attaches a new adapter;
                    // later refreshes just notify. onRefreshComplete then ends the pull gesture's
                    // loading state.
                    if (storeAdapter == null)
                    {
                        storeAdapter = new StoreAdapter(mListNotification);
                        mPullToRefreshListViewMyCircle.setAdapter(storeAdapter);
                    }
                    else
                    {
                        storeAdapter.notifyDataSetChanged();
                    }
                    mPullToRefreshListViewMyCircle.onRefreshComplete();
					break;
				case GET_ORDER_INFO_SUCCESS:
					// chat with the other party of the notification
					String username = mListNotification.get(mSelectedPosition).getSend_huanxin_user_name();
	            	// The sender's chat name is used unless it is the signed-in user's own name;
	            	// for example, when the user sent the notification, the chat opens with the
	            	// receiver.
	            	if(username.equalsIgnoreCase(MyApplication.user.getHuanxin_user_name())){
	            		username = mListNotification.get(mSelectedPosition).getReceive_huanxin_user_name();
	            	}
	            	Intent intent = new Intent(PushNotificationListActivity.this, ChatActivity.class);
	            	intent.putExtra("chatType", 1);
	            	intent.putExtra("userId", username);
	            	intent.putExtra(ChatActivity.INTENT_KEY_ORDER_CONSULT, orderConsult);
					
					// If the chosen name is empty or the text "null", no chat screen is opened and
					// nothing is shown.
					if(TextUtils.isEmpty(username)||"null".equalsIgnoreCase(username))
					{
						
					}
					else
					{
						startActivity(intent);
					}
					break;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		};
	};
	
    /**
     * Row adapter over the shared notification list; getItem returns the position itself, not the
     * notification.
     */
    private class StoreAdapter extends BaseAdapter
    {
        private List<PushNotification> mListCollect;

        public StoreAdapter(List<PushNotification> mListCollect)
        {
            this.mListCollect = mListCollect;
        }

        @Override
        public int getCount()
        {
            return mListCollect == null ? 0 : mListCollect.size();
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

        @Override
        public View getView(final int mPosition, View convertView, ViewGroup parent)
        {
        	View view;
            // convertView is reused when given, but the child views are looked up again on every
            // call.
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) PushNotificationListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_push_notification, null);
            }
            else
            {
            	view = convertView;
            }
            
            HolderView holderView = new HolderView();
            holderView.mTextViewTitle = (TextView) view.findViewById(R.id.textview_item_title);
            holderView.mTextViewContent = (TextView) view.findViewById(R.id.textview_item_content);
            holderView.mImageViewIcon = (ImageView) view.findViewById(R.id.imageview_item_pic);
            holderView.mTextViewTime = (TextView) view.findViewById(R.id.textview_item_time);
            holderView.mImageViewNewNum=(ImageView) view.findViewById(R.id.imageview_item_new_num);
            
            try
            {
    			PushNotification pushNotification=mListCollect.get(mPosition);
    			
            	String tmp=pushNotification.getSend_user_nick_name();
            	if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp))
            	{
            		tmp="";
            	}
            	holderView.mTextViewTitle.setText(tmp);
            	
            	tmp=pushNotification.getContent();
            	if(TextUtils.isEmpty(tmp)||"null".equalsIgnoreCase(tmp))
            	{
            		tmp="";
            	}
            	holderView.mTextViewContent.setText(tmp);
            	
            	// create_time holds seconds and is multiplied by 1000 to give milliseconds, so
            	// "90" becomes 90000. A non-numeric value throws, and the catch then ends binding,
            	// so the dot, avatar and click listener below are not set for this row.
            	holderView.mTextViewTime.setText(TimeUtil.longToString(Long.parseLong(pushNotification.getCreate_time())*1000, "yyyy-MM-dd HH:mm"));
            	
            	tmp=pushNotification.getStatus();
            	// The dot is reset to hidden first because rows are recycled. It is then shown
            	// when the status is empty or "1".
            	holderView.mImageViewNewNum.setVisibility(View.INVISIBLE);
            	if(TextUtils.isEmpty(tmp)||"1".equalsIgnoreCase(tmp))//未读
            	{
            		holderView.mImageViewNewNum.setVisibility(View.VISIBLE);
            	}
            	
            	String avatar=pushNotification.getSend_user_face();
                if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar))
                {
                	holderView.mImageViewIcon.setImageResource(R.drawable.avatar);
                }
                else
                {
                	ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewIcon,ImageLoadOptions.getOptions(R.drawable.avatar),ImageLoadListenerUtils.getImageLoadingListener());
                }
                
    			// Each tap re-reads the item at mPosition from the list. Only status "1" starts
    			// read marking, so an empty status shows the dot but is not sent to the server.
    			// Read marking happens whatever the type.
    			view.setOnClickListener(new View.OnClickListener()
    			{
    				@Override
    				public void onClick(View v)
    				{
    					try
    					{
    						PushNotification pushNotification=mListCollect.get(mPosition);
    						
    						String status=pushNotification.getStatus();
    						if("1".equalsIgnoreCase(status))//未读
    						{
    							new SetReadNotificationListThread(mPosition).start();
    						}
    						
    						// The type picks the destination. Types 1 and 2 fetch the order and
    						// later open a chat; 5 and 6 open ConsultGoodAtActivity on tab 2; 7
    						// opens CircleMainActivity; 8 opens MyOrderListActivity. Any other
    						// type does nothing beyond read marking.
    						String type=pushNotification.getType();
    						if("1".equalsIgnoreCase(type))
    						{
    							mSelectedPosition = mPosition;
    			            	new GetOrderInfoThread(pushNotification).start();
							}
    						else if("2".equalsIgnoreCase(type))
    						{
    							mSelectedPosition = mPosition;
    			            	new GetOrderInfoThread(pushNotification).start();
    						}
    						else if("3".equalsIgnoreCase(type)||"4".equalsIgnoreCase(type))
    						{
    							// nothing to open for these types
    						}
    						else if("5".equalsIgnoreCase(type))
    						{
    							Intent intent = new Intent();
    							intent.setClass(PushNotificationListActivity.this, ConsultGoodAtActivity.class);
    							// The Consultant gets the notification's consult_id, but the face,
    							// profession, company and true name of the signed-in user.
    							Consultant consult = new Consultant();
    							consult.setId(pushNotification.getConsult_id());
    							consult.setFace(MyApplication.user.getFace());
    							consult.setProfession(MyApplication.user.getProfession());
    							consult.setCompany(MyApplication.user.getCompany());
    							consult.setTrue_name(MyApplication.user.getTrue_name());
    							intent.putExtra(ConsultGoodAtActivity.INTENT_KEY_CONSULT, consult);
    							intent.putExtra(ConsultGoodAtActivity.INTENT_KEY_TAB, 2);
    							startActivity(intent);
    						}
    						else if("6".equalsIgnoreCase(type))
    						{
    							Intent intent = new Intent();
    							intent.setClass(PushNotificationListActivity.this, ConsultGoodAtActivity.class);
    							Consultant consult = new Consultant();
    							consult.setId(pushNotification.getConsult_id());
    							consult.setFace(MyApplication.user.getFace());
    							consult.setProfession(MyApplication.user.getProfession());
    							consult.setCompany(MyApplication.user.getCompany());
    							consult.setTrue_name(MyApplication.user.getTrue_name());
    							intent.putExtra(ConsultGoodAtActivity.INTENT_KEY_CONSULT, consult);
    							intent.putExtra(ConsultGoodAtActivity.INTENT_KEY_TAB, 2);
    							startActivity(intent);
    						}
    						else if("7".equalsIgnoreCase(type))
    						{
    							Intent intent = new Intent();
    							intent.setClass(PushNotificationListActivity.this, CircleMainActivity.class);
    							// Only the circle id is set on the ThemeModel passed to
    							// CircleMainActivity.
    							ThemeModel themeModel = new ThemeModel();
    							themeModel.setId(pushNotification.getCircle_id());
    							intent.putExtra(CircleMainActivity.INTENT_KEY_CIRCLE, themeModel);
    							startActivity(intent);
    						}
    						else if("8".equalsIgnoreCase(type))
    						{
    							Intent intent = new Intent();
    							intent.setClass(PushNotificationListActivity.this, MyOrderListActivity.class);
    							startActivity(intent);
    						}
    					}
    					catch(Exception e)
    					{
    						e.printStackTrace();
    					}
    				}
    			});
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
            return view;
        }
    }
    
    /**
     * Holds one row's child views; getView builds a new one on every call rather than keeping it
     * with the row.
     */
    private class HolderView
    {
        private TextView mTextViewTitle;
        private TextView mTextViewContent;
        private ImageView mImageViewIcon;
        private TextView mTextViewTime;
        private ImageView mImageViewNewNum;
    }
}
