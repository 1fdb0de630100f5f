/*
 * Lists the signed-in user's conversations that have messages, newest last message first, with the
 * last text and the unread count. refresh rebuilds the list from EMChatManager, then starts
 * GetSessionThread, which sends the current user's and all peers' names to WrapperInterFace and
 * builds a map from peer name to OrderConsult. That map reaches the main thread through myHandler
 * and replaces orderMap. The adapter uses orderMap for display names, and item clicks pass the
 * matching order on to ChatActivity. While in front, the fragment also listens for new messages,
 * notifying and refreshing on each one.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.OrderConsult;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.Utils;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表：每个会话的对方、最后一条消息和未读数，对方的昵称和订单从服务器获取(api_huanxin/session)
 */
public class ChatAllHistoryFragment extends Fragment implements EMEventListener {

	/**
	 * Message codes for myHandler: REFRESH_VIEW carries the new order map, and SHOW_TOAST_MESSAGE
	 * carries the text to show.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_TOAST_MESSAGE = 4;

	private ListView listView;
	private TextView tvEmpty;
	private MyAdapter adapter;
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	/** 会话对方的环信用户名 -> 订单 */
	private Map<String, OrderConsult> orderMap = new HashMap<String, OrderConsult>();

	/**
	 * Created with the fragment on the main thread, so the map swap and the list redraw happen
	 * there.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					if (msg.obj != null) {
						// The whole map is replaced, not merged; a null payload keeps the old map
						// and only redraws.
						orderMap = (Map<String, OrderConsult>) msg.obj;
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// The thread can finish after the fragment detaches, when getActivity is null
					// and no toast is shown.
					if (getActivity() != null) {
						Utils.showToast(getActivity(), msg.obj.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_conversation_history, container, false);
		listView = (ListView) view.findViewById(R.id.listview_conversation);
		tvEmpty = (TextView) view.findViewById(R.id.textview_empty);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		// tvEmpty shows in place of the list while no conversation has messages.
		listView.setEmptyView(tvEmpty);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Positions index conversationList, the same list the adapter draws.
					String username = conversationList.get(position).getUserName();
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					// 会话类型：单聊
					intent.putExtra(ChatActivity.INTENT_KEY_CHAT_TYPE, 1);
					intent.putExtra(ChatActivity.INTENT_KEY_USER_ID, username);
					// The order goes along only if GetSessionThread has already found one for this
					// peer; otherwise ChatActivity opens with no order.
					OrderConsult orderConsult = orderMap.get(username);
					if (orderConsult != null) {
						intent.putExtra(ChatActivity.INTENT_KEY_ORDER_CONSULT, orderConsult);
					}
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes first so the list is current, then registers as the front listener, which
		// silences DemoHXSDKHelper's own notification.
		refresh();
		// 在前台时监听新消息
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).listenInFront(getActivity(), this);
	}

	/**
	 * Leaving the front hands new-message notifications back to DemoHXSDKHelper.
	 */
	@Override
	public void onStop() {
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).stopListening(getActivity(), this);
		super.onStop();
	}

	/**
	 * 新消息：发通知并刷新列表
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		if (event.getEvent() != EMNotifierEvent.Event.EventNewMessage) {
			return;
		}
		// Unlike ChatActivity, this posts a notification for every new message, even while the
		// list is visible.
		HXSDKHelper.getInstance().getNotifier().onNewMsg((EMMessage) event.getData());
		// refresh touches views, so it runs through myHandler on the main thread, and only while
		// attached, because refresh calls getActivity.
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					refresh();
				}
			}
		});
	}

	/**
	 * 重新读取会话(有消息的，按最后一条消息的时间倒序)，再获取对方的订单
	 */
	private void refresh() {
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations without messages are left out, which also keeps getLastMessage
			// non-null for the comparator and the adapter.
			if (conversation.getLastMessage() != null) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				// The arguments are reversed to sort by descending time: rhs at 200 and lhs at 100
				// gives a positive result, so the newer conversation comes first.
				return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
			}
		});
		// The list redraws now with the old names; orders arrive later through myHandler.
		adapter.notifyDataSetChanged();

		// Names are joined with commas, current user first, as in "me,u1,u2", and nothing is
		// requested when the list is empty.
		if (!conversationList.isEmpty()) {
			// 当前用户在前，后面是各会话的对方
			StringBuilder names = new StringBuilder(EMChatManager.getInstance().getCurrentUser());
			for (EMConversation conversation : conversationList) {
				names.append(",").append(conversation.getUserName());
			}
			// The thread gets the application context for its strings and the network check.
			new GetSessionThread(getActivity().getApplicationContext(), names.toString()).start();
		}
	}

	/**
	 * 获取会话对方对应的订单
	 */
	private class GetSessionThread extends Thread {
		private Context context;
		private String names;

		public GetSessionThread(Context context, String names) {
			this.context = context;
			this.names = names;
		}

		@Override
		public void run() {
			super.run();
			// Fallback toast text, replaced by error_msg or an exception's message when either is
			// present.
			String message = context.getString(R.string.error_code_message_unknown);
			try {
				boolean b = Utils.getNetWorkStatus(context);
				// With no network it shows connection_error and leaves orderMap as it was.
				if (!b) {
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = context.getString(R.string.connection_error);
					myHandler.sendMessage(msg);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean isSuccess = false;
			// Built fresh on each run and handed over whole, so a peer missing from this reply
			// loses its order on screen.
			Map<String, OrderConsult> orders = new HashMap<String, OrderConsult>();
			try {
				String currentUser = EMChatManager.getInstance().getCurrentUser();
				String result = WrapperInterFace.getSessionOrderListInfo(names);
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("app_return_flag")) {
						String status = jsonObject.getString("app_return_flag");
						if ("success".equals(status)) {
							isSuccess = true;
							// A missing or non-array session field ends the loop at once, so
							// success still sends an empty map.
							JSONArray jsonArraySession = jsonObject.optJSONArray("session");
							for (int i = 0; jsonArraySession != null && i < jsonArraySession.length(); ++i) {
								JSONObject jsonObjectSession = jsonArraySession.getJSONObject(i);
								OrderConsult orderConsult = new OrderConsult();
								User user = new User();
								Consultant consultant = new Consultant();

								user.setId(jsonObjectSession.optString("user_id"));
								user.setNick_name(jsonObjectSession.optString("user_nick_name"));
								user.setFace(jsonObjectSession.optString("user_face"));
								user.setHuanxin_user_name(jsonObjectSession.optString("user_huanxin_user_name"));

								consultant.setId(jsonObjectSession.optString("consult_id"));
								consultant.setNick_name(jsonObjectSession.optString("consult_nick_name"));
								consultant.setFace(jsonObjectSession.optString("consult_face"));
								consultant.setHuanxin_user_name(jsonObjectSession.optString("consult_huanxin_user_name"));

								// A session without an order object still yields an OrderConsult
								// with a user and a consultant, but with no order id or start
								// time.
								JSONObject jsonObjectOrder = jsonObjectSession.optJSONObject("order");
								if (jsonObjectOrder != null) {
									orderConsult.setOrder_id(jsonObjectOrder.optString("order_id"));
									orderConsult.setConsult_start_time(jsonObjectOrder.optString("consult_start_time"));
								}
								orderConsult.setUser(user);
								orderConsult.setConsult(consultant);

								// 会话对方：当前用户是顾问时是订单的用户，否则是顾问
								String peer = consultant.getHuanxin_user_name();
								// The key is the other side: current user "c1" as consultant "c1"
								// with user "u1" gives the key "u1"; otherwise the key is the
								// consultant's name. optString never returns null, so this call is
								// always on a string.
								if (peer.equalsIgnoreCase(currentUser)) {
									peer = user.getHuanxin_user_name();
								}
								// A later session for the same peer overwrites an earlier one.
								orders.put(peer, orderConsult);
							}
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

			// Success always posts the map, even when it is empty.
			if (isSuccess) {
				Message msg = new Message();
				msg.what = REFRESH_VIEW;
				msg.obj = orders;
				myHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public Object getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Holders cache the three TextViews in the row's tag, so reused rows skip
			// findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_conversation, parent, false);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.textview_name);
				holder.tvMessage = (TextView) convertView.findViewById(R.id.textview_message);
				holder.tvUnread = (TextView) convertView.findViewById(R.id.textview_unread);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EMConversation conversation = conversationList.get(position);
			String username = conversation.getUserName();
			// 有订单时显示对方昵称，否则显示环信用户名
			String name = username;
			// Looks up by the conversation's user name, the same key GetSessionThread used for the
			// peer.
			OrderConsult orderConsult = orderMap.get(username);
			if (orderConsult != null) {
				// Shows the nick of whichever side the peer is in the order; a blank nick or the
				// literal "null" keeps the chat user name.
				String nick = username.equalsIgnoreCase(orderConsult.getConsult().getHuanxin_user_name())
						? orderConsult.getConsult().getNick_name() : orderConsult.getUser().getNick_name();
				if (!TextUtils.isEmpty(nick) && !"null".equalsIgnoreCase(nick)) {
					name = nick;
				}
			}
			holder.tvName.setText(name);

			EMMessage lastMessage = conversation.getLastMessage();
			// getLastMessage is non-null because refresh kept only conversations with messages;
			// non-text messages show empty text.
			if (lastMessage.getBody() instanceof TextMessageBody) {
				holder.tvMessage.setText(((TextMessageBody) lastMessage.getBody()).getMessage());
			} else {
				holder.tvMessage.setText("");
			}

			int unread = conversation.getUnreadMsgCount();
			// INVISIBLE rather than GONE keeps the row layout the same whether or not there are
			// unread messages.
			if (unread > 0) {
				holder.tvUnread.setText(String.valueOf(unread));
				holder.tvUnread.setVisibility(View.VISIBLE);
			} else {
				holder.tvUnread.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView tvName;
		TextView tvMessage;
		TextView tvUnread;
	}
}
