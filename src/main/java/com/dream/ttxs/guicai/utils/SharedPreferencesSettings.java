/*
 * Wraps one named SharedPreferences file opened in private mode, together with a single Editor
 * taken at construction and reused by every setter. Getters read typed values with a
 * caller-supplied default. Each setter puts one value and commits it synchronously, returning
 * whether the write succeeded. Serializable objects are stored as strings: Java serialization
 * bytes encoded as Base64 on write, then decoded and deserialized on read. The KEY_ constants name
 * the keys, and PREFERENCE_DATA_NAME is the file used when no name is given.
 */
package com.dream.ttxs.guicai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;

/**SharedPreferences的简单封装，命名规则为[getPreferenceValue]和[setPreferenceValue]*/
public class SharedPreferencesSettings{
	/**
	 * File used by the one-argument constructor; an instance built with another name sees a
	 * separate set of keys.
	 */
	public  static String PREFERENCE_DATA_NAME = "MyPrefsFile";
	/**
	 * The string values, not the constant names, are what gets stored, so changing a value here
	 * leaves data saved under the old string unreachable.
	 */
	public  static String KEY_ACCOUNT = "account";
	
	public  static String KEY_PASSWORD = "password";
	public  static String KEY_ACCESSTOKEN = "access_token";
	public  static String KEY_ACCOUNT_TYPE = "account_type";
	public  static String KEY_QQ_OPENID = "qq_open_id";
	public  static String KEY_COMMUNITY_NAME = "community_name";
	public static String KEY_USER_INFO = "user_info";
	public static String KEY_SMS_VERICODE = "sms_vericode";
	public static String KEY_USER_TYPE = "user_type";
	
//	区域
	public static String KEY_REGION = "region";
	
//	地址
	public static String KEY_PROVINCE = "province";
	public static String KEY_CITY = "city";
	
//	专长
	public static String KEY_GOOD_AT = "good_at";
//	擅长行业
	public static String KEY_CONSULT_TYPE = "consult_type";
	
//	是否第一次打开app
	public static String KEY_IS_FIRST_START = "is_first_start";
//	购物分类
	public static String KEY_GOODS_CATEGORY = "goods_category";
	public static String KEY_GOODS_CATEGORY_AD = "goods_category_AD";
	public static String KEY_INTEREST = "interest";
	
//	我的钱包
	public static String KEY_MY_WALLET_MONEY = "my_wallet_money_";
	public static String KEY_MY_WALLET_MONEY_FREEZE = "my_wallet_money_freeze_";
	
		public static String KEY_LNG = "lng";
		public static String KEY_LAT = "lat";
	
		public static String KEY_LNG_NETWORK = "lng_network";
		public static String KEY_LAT_NETWORK = "lat_network";

	/* start 客户端数据库管理*/
		public static String KEY_SERVER_APP_VERSION = "server_app_version_2";			//服务器的APP版本
		public static String KEY_APK_DOWNLOAD_ID = "apk_download_id";					//DownloadId
		public static String KEY_APK_UPDATE_CHECK_TIME = "apk_update_check_time";		//版本更新时的时间
		public static String KEY_DATABASE_VERSION = "database_version";
	/* end */
	
		public static String KEY_CITY_NAME = "city_name";							//城市名
		public static String KEY_CITY_RIGION_ID = "city_region_id";					//城市区域id
		
	/* start 发现 */
		public static String KEY_DISCOVER_STRATEGY = "discover_strategy";				//发现策略
		public static String KEY_DISCOVER_STRATEGY_TIMES = "discover_strategy_times";	//策略的点击次数
		public static String KEY_DISCOVER_GAME_FLAG = "discover_game_flag";				//游戏的标示变量
	/* end */
		public static String KEY_UNREAD_MESSAGE_COUNT = "unred_message_count";			//未读消息数量
		public static String KEY_COVER_VERSION_NUMBER = "cover_version_number";         //控制背景的版本号
		
		public static String KEY_EVALUATION_LABEL = "evaluation_label";

		// 申请顾问
		public static String KEY_APPLY_CONSULT_BASE_INFO = "apply_consult_base_info_";
		public static String KEY_APPLY_CONSULT_INTRODUCE = "apply_consult_introduce_";
		public static String KEY_APPLY_CONSULT_THEME = "apply_consult_theme_";
		public static String KEY_APPLY_CONSULT_AVATAR = "apply_consult_avatar_";
	
	private SharedPreferences mPreferences;
	/**
	 * Changes put on this editor stay pending until the next commit, which every setter and
	 * clearAll issue at once.
	 */
	private SharedPreferences.Editor mEditor;
	
	public SharedPreferencesSettings(Context context, String prefernceDataName){
		// Within one process, instances opened with the same name share the same underlying
		// preferences.
		mPreferences = context.getSharedPreferences(prefernceDataName, Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
		
	}
	
	public SharedPreferencesSettings(Context context){
		mPreferences = context.getSharedPreferences(PREFERENCE_DATA_NAME,
				Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}
	
	/**
	 * <code>clearAll</code> 清空整个preferences中所有pair值
	 * @return 提交是否成功
	 */
	public boolean clearAll(){
		// Removes every key in this file, including keys written through other instances opened on
		// the same name, and commits synchronously.
		return mEditor.clear().commit();
	}
/**－－－－－－－－－－－－以下为获取函数－－－－－－－－－－－－－－－－－－－－－*/
	/**<code>getPreferenceValue</code>
	 * @param preferenceKey preference的键名称
	 * @param defValue	默认值
	 * @return	value
	 */
	public String getPreferenceValue(String preferenceKey, String defValue){
		// defValue is returned only when the key is absent; a key stored with another type makes
		// getString throw ClassCastException instead.
		return mPreferences.getString(preferenceKey, defValue);
	}
	
	/**<code>getPreferenceValue</code>
	 * @param preferenceKey preference的键名称
	 * @param defValue	默认值
	 * @return	value
	 */
	public int getPreferenceValue(String preferenceKey, int defValue){
		// The overload is chosen by the static type of the default: getPreferenceValue(key, 0)
		// reads an int and getPreferenceValue(key, 0L) reads a long, so reading a key saved as
		// long with an int default throws ClassCastException.
		return mPreferences.getInt(preferenceKey, defValue);
	}
	
	/**<code>getPreferenceValue</code>
	 * @param preferenceKey preference的键名称
	 * @param defValue	默认值
	 * @return	value
	 */
	public float getPreferenceValue(String preferenceKey, float defValue){
		// A literal like 1.5 is a double and matches none of these overloads; 1.5f is needed to
		// reach this one.
		return mPreferences.getFloat(preferenceKey, defValue);
	}
	
	/**<code>getPreferenceValue</code>
	 * @param preferenceKey preference的键名称
	 * @param defValue	默认值
	 * @return	value
	 */
	public long getPreferenceValue(String preferenceKey, long defValue){
		return mPreferences.getLong(preferenceKey, defValue);
	}
	
	/**<code>getPreferenceValue</code>
	 * @param preferenceKey preference的键名称
	 * @param defValue	默认值
	 * @return	value
	 */
	public boolean getPreferenceValue(String preferenceKey, boolean defValue){
		return mPreferences.getBoolean(preferenceKey, defValue);
	}
	
	/**<code>getPreferenceValueSerializable</code>
	 * @param preferenceKey preference的键名称
	 * @param defValue	默认值
	 * @return	value
	 */
	public Serializable getPreferenceValueSerializable(String preferenceKey, String defValue){
		// Stays null when anything below throws, so every failure yields null rather than an
		// exception.
		Serializable serializable = null;
		try{
			// defValue goes through the same decoding as a stored value, so it must itself be
			// Base64-encoded serialized data; with an absent key and a null default, getBytes
			// throws and the method returns null.
			String tmpSaveBase64 = mPreferences.getString(preferenceKey, defValue);
			byte[] base64Bytes = Base64.decodeBase64(tmpSaveBase64.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			// If the stored bytes no longer match the class, readObject throws and the catch turns
			// the result into null.
			serializable = (Serializable) ois.readObject();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return serializable;
	}
/**—————————————为设置函数————————————————————*/
	/**<code>setPreferenceValue</code>
	 * @param preferenceKey preference的键名称
	 * @param value	要保存的值
	 * @return 提交是否成功
	 */
	public boolean setPreferenceValue(String preferenceKey, String value){
		
		// commit writes to storage before returning, so the calling thread waits for each setter
		// to finish.
		return mEditor.putString(preferenceKey, value).commit();
	}
	
	/**<code>setPreferenceValue</code>
	 * @param preferenceKey preference的键名称
	 * @param value	要保存的值
	 * @return 提交是否成功
	 */
	public boolean setPreferenceValue(String preferenceKey, int value){
		
		// Saving 5 picks this int overload and 5L picks the long one; read the value back with a
		// default of the same type.
		return mEditor.putInt(preferenceKey, value).commit();
	}
	
	/**<code>setPreferenceValue</code>
	 * @param preferenceKey preference的键名称
	 * @param value	要保存的值
	 * @return 提交是否成功
	 */
	public boolean setPreferenceValue(String preferenceKey, boolean value){
		
		return mEditor.putBoolean(preferenceKey, value).commit();
	}
	
	/**<code>setPreferenceValue</code>
	 * @param preferenceKey preference的键名称
	 * @param value	要保存的值
	 * @return 提交是否成功
	 */
	public boolean setPreferenceValue(String preferenceKey, float value){
		
		return mEditor.putFloat(preferenceKey, value).commit();
	}
	
	/**<code>setPreferenceValue</code>
	 * @param preferenceKey preference的键名称
	 * @param value	要保存的值
	 * @return 提交是否成功
	 */
	public boolean setPreferenceValue(String preferenceKey, long value){
		
		return mEditor.putLong(preferenceKey, value).commit();
	}
	
	/**<code>setPreferenceValue</code>
	 * @param preferenceKey preference的键名称
	 * @param serializable	要保存的可序列化对象
	 * @return 提交是否成功
	 */
	public boolean setPreferenceValue(String preferenceKey, Serializable serializable){
		// Stays false when serialization or encoding throws, and in that case nothing is put into
		// the editor.
		boolean resultCommit = false;
		try{
			//接收objet的序列化信息
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// Every object reachable from serializable must also be Serializable, otherwise
			// writeObject throws NotSerializableException and false is returned.
			oos.writeObject(serializable);
			
			//将序列化信息转换为	base64二进制
			String objectBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
			resultCommit = mEditor.putString(preferenceKey, objectBase64).commit();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return resultCommit;
	}

}
