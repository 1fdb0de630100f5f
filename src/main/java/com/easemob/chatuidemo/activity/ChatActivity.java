/*
 * One-to-one chat screen over an EMConversation: onCreate reads the peer's user name and an
 * optional OrderConsult from the Intent, loads the conversation and lists its messages through
 * MessageAdapter. Sending hands a text message to EMChatManager and rereads the conversation. The
 * first send on an order with no start time runs RecordConsultTimeThread, whose result comes back
 * through myHandler. While in front the screen listens for new messages itself, refreshing for its
 * peer and notifying for others. With an order it also starts and binds
 * OrderEffectiveCheckService, and it closes when ACTION_END_CHAT_RECEIVER is broadcast.
 */
package com.easemob.chatuidemo.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.ttxs.guicai.BaseActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.OrderEffectiveCheckService;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.OrderConsult;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.Utils;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页：和顾问或用户的单聊，有订单时记录咨询开始时间，并由OrderEffectiveCheckService检查订单是否已结束
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, EMEventListener {

	public static final String INTENT_KEY_CHAT_TYPE = "chatType";
	public static final String INTENT_KEY_USER_ID = "userId";
	public static final String INTENT_KEY_ORDER_CONSULT = "order_consult";
	/** 订单已结束，关闭聊天 */
	public static final String ACTION_END_CHAT_RECEIVER = MyApplication.PACKAGE_NAME + ".ACTION_END_CHAT";

	/**
	 * Message codes for myHandler; background threads and SDK callbacks post with these so toasts
	 * and order updates run on the main thread.
	 */
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int RECORD_CONSULT_TIME_SUCCESS = 5;

	private TextView tvBack, tvTitle;
	private ListView lvMessage;
	private EditText etContent;
	private Button btnSend;

	/**
	 * The peer's chat user name from the Intent; onEvent compares it with the sender of each
	 * incoming message.
	 */
	private String toChatUsername;
	private OrderConsult orderConsult;
	private EMConversation conversation;
	private List<EMMessage> messageList = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	/**
	 * True while a RecordConsultTimeThread runs, so repeated sends start at most one at a time.
	 */
	private boolean isRecordingConsultTime = false;

	private Intent intentCheckService;
	private OrderEffectiveCheckService orderEffectiveCheckService;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// A binder of any other type is ignored, and the service field stays null.
			if (service instanceof OrderEffectiveCheckService.LocalBinder) {
				orderEffectiveCheckService = ((OrderEffectiveCheckService.LocalBinder) service).getService();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			orderEffectiveCheckService = null;
		}
	};

	// 订单已结束：提示并关闭聊天
	private BroadcastReceiver endChatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Utils.showToast(ChatActivity.this, getString(R.string.chat_order_ended));
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created with the activity on the main thread, so handleMessage runs there.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ChatActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case RECORD_CONSULT_TIME_SUCCESS:
				// Storing the server's start time gives sendText a non-empty value, so later sends
				// skip recording.
				orderConsult.setConsult_start_time((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initViews();

		toChatUsername = getIntent().getStringExtra(INTENT_KEY_USER_ID);
		orderConsult = (OrderConsult) getIntent().getSerializableExtra(INTENT_KEY_ORDER_CONSULT);

		tvTitle.setText(getPeerNick());

		try {
			// On failure the screen finishes and returns before registering the receiver, leaving
			// conversation null; onDestroy uses that null to skip unregistering.
			conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		} catch (Exception e) {
			// 没有登录聊天服务器
			e.printStackTrace();
			Utils.showToast(this, getString(R.string.chat_not_logged_in));
			finish();
			return;
		}
		// Opening the conversation marks all of its messages as read.
		conversation.resetUnreadMsgCount();
		adapter = new MessageAdapter();
		lvMessage.setAdapter(adapter);
		refreshMessages();

		registerReceiver(endChatReceiver, new IntentFilter(ACTION_END_CHAT_RECEIVER));

		// 有订单时检查订单是否已结束
		if (orderConsult != null) {
			intentCheckService = new Intent(this, OrderEffectiveCheckService.class);
			intentCheckService.putExtra(OrderEffectiveCheckService.INTENT_KEY_ORDER_CONSULT, orderConsult);
			// Starting as well as binding keeps the service running past unbind until stopService
			// in onDestroy, and binding gives the activity a direct reference through LocalBinder.
			startService(intentCheckService);
			bindService(intentCheckService, serviceConnection, BIND_AUTO_CREATE);
		}
	}

	/**
	 * Registers this screen as the front listener on each resume, so DemoHXSDKHelper's own
	 * notification path stays quiet while the chat is visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 在前台时监听新消息
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).listenInFront(this, this);
	}

	/**
	 * Unregisters and pops this screen before stopping, so new messages go back to
	 * DemoHXSDKHelper's notification path.
	 */
	@Override
	protected void onStop() {
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).stopListening(this, this);
		super.onStop();
	}

	/**
	 * 新消息：本会话的刷新并标为已读，其他会话的发通知
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		if (event.getEvent() != EMNotifierEvent.Event.EventNewMessage) {
			return;
		}
		final EMMessage message = (EMMessage) event.getData();
		// Messages from anyone but the current peer still get a notification, because
		// DemoHXSDKHelper stays silent while this screen is in front.
		if (!toChatUsername.equals(message.getFrom())) {
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			return;
		}
		// refreshMessages touches the adapter and ListView, so it is posted to the UI thread, and
		// the unread reset keeps the peer's new messages counted as read.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				conversation.resetUnreadMsgCount();
				refreshMessages();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The receiver was registered only if onCreate got a conversation, so a non-null
			// conversation stands for it; intentCheckService is set only when an order started the
			// service.
			if (conversation != null) {
				unregisterReceiver(endChatReceiver);
			}
			if (intentCheckService != null) {
				unbindService(serviceConnection);
				stopService(intentCheckService);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		tvBack = (TextView) findViewById(R.id.textview_back);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		lvMessage = (ListView) findViewById(R.id.listview_message);
		etContent = (EditText) findViewById(R.id.edittext_content);
		btnSend = (Button) findViewById(R.id.button_send);
		tvBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
	}

	/**
	 * 对方的昵称：订单里对方是顾问或用户，没有订单时用环信用户名
	 */
	private String getPeerNick() {
		String nick = null;
		try {
			if (orderConsult != null) {
				// Picks the nick of whichever side the peer is: if toChatUsername matches the
				// consultant's chat name ignoring case, the consultant's nick, otherwise the
				// user's. For example, peer "c01" with consultant "C01" shows the consultant's
				// nick.
				if (toChatUsername.equalsIgnoreCase(orderConsult.getConsult().getHuanxin_user_name())) {
					nick = orderConsult.getConsult().getNick_name();
				} else {
					nick = orderConsult.getUser().getNick_name();
				}
			}
		} catch (Exception e) {
			// An order without a consultant or user ends up here and leaves nick null.
			e.printStackTrace();
		}
		// A blank nick or the literal text "null" falls back to the raw chat user name.
		if (TextUtils.isEmpty(nick) || "null".equalsIgnoreCase(nick)) {
			nick = toChatUsername;
		}
		return nick;
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.button_send:
				String content = etContent.getText().toString();
				// 空消息不发送
				if (TextUtils.isEmpty(content.trim())) {
					break;
				}
				// Only whitespace counts as empty, but the untrimmed text is what gets sent.
				sendText(content);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		// Errors are reported through myHandler, so the toast, with the SDK's error text appended,
		// is shown on the main thread.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = getString(R.string.chat_send_failed) + message;
				myHandler.sendMessage(msg);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// Clears the input and rereads the conversation right after handing the message to the
		// SDK.
		etContent.setText("");
		refreshMessages();

		// 第一条消息时记录咨询开始时间
		if (orderConsult != null && !isRecordingConsultTime
				&& (TextUtils.isEmpty(orderConsult.getConsult_start_time())
						|| "null".equalsIgnoreCase(orderConsult.getConsult_start_time()))) {
			// The flag is set before the thread starts; the thread clears it when it finishes or
			// finds no network.
			isRecordingConsultTime = true;
			new RecordConsultTimeThread().start();
		}
	}

	private void refreshMessages() {
		messageList.clear();
		messageList.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		lvMessage.setSelection(messageList.size() - 1);
	}

	/**
	 * 记录咨询开始时间
	 */
	private class RecordConsultTimeThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Fallback toast text, replaced by the server's error_msg or an exception's message
			// when either exists.
			String message = getString(R.string.error_code_message_unknown);
			try {
				boolean b = Utils.getNetWorkStatus(ChatActivity.this);
				// With no network it gives up silently and clears the flag, so the next send tries
				// again.
				if (!b) {
					isRecordingConsultTime = false;
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean isSuccess = false;
			String consultStartTime = "";
			try {
				// 顾问的环信用户名在前
				String result = WrapperInterFace.recordConsultTime(orderConsult.getConsult().getHuanxin_user_name(),
						orderConsult.getUser().getHuanxin_user_name());
				// Only app_return_flag equal to "success" counts, and consult_start_time is read
				// with optString, which gives "" when the field is missing.
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							isSuccess = true;
							consultStartTime = jsonObject.optString("consult_start_time");
						} else if (jsonObject.has("error_msg")) {
							message = jsonObject.getString("error_msg");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (e.getMessage() != null) {
					message = e.getMessage();
				}
			}

			// Results go to myHandler instead of touching orderConsult or showing a toast from
			// this thread.
			if (isSuccess) {
				Message msg = new Message();
				msg.what = RECORD_CONSULT_TIME_SUCCESS;
				msg.obj = consultStartTime;
				myHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			isRecordingConsultTime = false;
		}
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused when convertView is given, and the layout's root must be a
				// LinearLayout for the cast below.
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.list_item_chat_message, parent, false);
			}
			LinearLayout llRow = (LinearLayout) convertView;
			TextView tvContent = (TextView) convertView.findViewById(R.id.textview_content);

			EMMessage message = messageList.get(position);
			// Non-text messages show an empty bubble.
			if (message.getBody() instanceof TextMessageBody) {
				tvContent.setText(((TextMessageBody) message.getBody()).getMessage());
			} else {
				tvContent.setText("");
			}
			// 自己发的在右边，收到的在左边
			if (message.direct == EMMessage.Direct.SEND) {
				llRow.setGravity(Gravity.RIGHT);
				tvContent.setBackgroundColor(getResources().getColor(R.color.chat_bubble_send));
			} else {
				llRow.setGravity(Gravity.LEFT);
				tvContent.setBackgroundColor(getResources().getColor(R.color.chat_bubble_receive));
			}
			return convertView;
		}
	}
}
