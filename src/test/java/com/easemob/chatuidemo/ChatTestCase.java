package com.easemob.chatuidemo;

import com.dream.ttxs.guicai.ServerTestCase;
import com.dream.ttxs.guicai.model.Consultant;
import com.dream.ttxs.guicai.model.OrderConsult;
import com.dream.ttxs.guicai.model.User;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.Map;

/**
 * Chat tests: the chat stand-in's login and the other party's sending, and online orders put
 * straight into the API replacement's "orders" (it lives outside Robolectric's class loader).
 */
public abstract class ChatTestCase extends ServerTestCase {

	/** Logs into the chat stand-in and loads the conversations, as the app does on login. */
	protected static void login(String name) throws Exception {
		final boolean[] done = { false };
		EMChatManager.getInstance().login(name, name, new Answer() {
			@Override
			public void onSuccess() {
				EMChatManager.getInstance().loadAllConversations();
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
	}

	/** Sends a text from the logged-in user, as the other party's phone would. */
	protected static void send(String to, String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(to);
		EMChatManager.getInstance().sendMessage(message, new Answer());
	}

	/** A paid online order between the user and the consultant; returns its order_id. */
	protected static String addOrder(String userId, String consultId, String consultStartTime) throws Exception {
		Object db = db();
		String id = (String) db.getClass().getMethod("nextId", String.class).invoke(db, "orders");
		Object row = ClassLoader.getSystemClassLoader().loadClass("com.alibaba.fastjson.JSON")
				.getMethod("parseObject", String.class).invoke(null, "{\"id\":\"" + id + "\",\"order_id\":\"" + id
						+ "\",\"user_id\":\"" + userId + "\",\"consult_id\":\"" + consultId + "\",\"order_type\":\"1\","
						+ "\"title\":\"在线咨询\",\"money\":\"99\",\"create_time\":\"" + System.currentTimeMillis() / 1000
						+ "\",\"status\":{\"value\":\"2\",\"name\":\"已支付\"},\"trade_status\":\"0\","
						+ "\"offline_trade_status\":\"0\",\"evaluate_id\":\"\",\"consult_start_time\":\"" + consultStartTime + "\"}");
		db.getClass().getMethod("insert", String.class, row.getClass()).invoke(db, "orders", row);
		return id;
	}

	/** A field of the stored order. */
	protected static Object orderField(String orderId, String field) throws Exception {
		Object db = db();
		Map<?, ?> row = (Map<?, ?>) db.getClass().getMethod("find", String.class, String.class, Object.class)
				.invoke(db, "orders", "order_id", orderId);
		return row.get(field);
	}

	/** The order as the app's callers hand it to ChatActivity. */
	protected static OrderConsult orderConsult(String orderId, String userName, String consultName, String consultNick) {
		OrderConsult order = new OrderConsult();
		order.setOrder_id(orderId);
		User user = new User();
		user.setHuanxin_user_name(userName);
		Consultant consultant = new Consultant();
		consultant.setHuanxin_user_name(consultName);
		consultant.setNick_name(consultNick);
		order.setUser(user);
		order.setConsult(consultant);
		return order;
	}

	private static Object db() throws Exception {
		Class<?> server = ClassLoader.getSystemClassLoader().loadClass("guicai.server.ApiServer");
		Object running = server.getMethod("ensureStarted", int.class).invoke(null, PORT);
		return server.getField("db").get(running);
	}

	private static class Answer implements EMCallBack {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onError(int code, String message) {
			throw new AssertionError(message);
		}

		@Override
		public void onProgress(int progress, String status) {
		}
	}
}
