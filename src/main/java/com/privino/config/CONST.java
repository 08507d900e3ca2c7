/*
 * Builds the server endpoint URLs the app calls, along with fixed share-link prefixes, storage key
 * names and a table from category codes to category names. Each endpoint constant comes from
 * format, which joins a module path and a method name. All of them are evaluated once, when the
 * class is first loaded, so the server host taken from the "privino.server" system property is
 * fixed from that moment on. The category table is filled in a static block after all fields are
 * set.
 */
package com.privino.config;

import java.util.HashMap;

public class CONST {

	/**
	 * Every module prefix ends in a slash, so format can append a method name directly. They are
	 * compile-time constants, so they are already set when the endpoint fields below call format
	 * during class initialization.
	 */
	public static final String MODULE_CORE = "play/play/";
	public static final String MODULE_JOURNEY = "tourism/tourism/";
	public static final String MODULE_VIDEO = "see/see/";
	public static final String MODULE_CHAT = "chat/friend/";
	public static final String MODULE_ORDER = "my/order/";
	public static final String MODULE_MY = "my/my/";
	public static final String MODULE_SHOP = "my/shopInfo/";
	public static final String MODULE_PLAY = "play/luckDraw/";
	public static final String MODULE_PAY = "my/pay/";
	public static final String MODULE_MEM = "my/userInfo/";
	public static final String MODULE_WALLET = "my/wallet/";

	/**
	 * These hold a class of the android-async-http library and the name of a field as plain
	 * strings rather than as typed references.
	 */
	public static final String ASYNC_HANDLER = "com.loopj.android.http.AsyncHttpResponseHandler";
	public static final String ASYNC_FIELD = "requestURI";

	public static final String CHAT_FRIENDS =  format(MODULE_CHAT,"findFriendAll");
	public static final String CHAT_DELETES = format(MODULE_CHAT,"delFriend");
	public static final String CHAT_ADDFRIS = format(MODULE_CHAT,"addFriend");
	public static final String CHAT_FINDFRI = format(MODULE_CHAT,"findUserInfo");

	public static final String CHAT_FIND_HANDLE_FRIEND = format(MODULE_CHAT,"findHandleFriend");
	public static final String CHAT_HANDLE_FRIEND_REQUEST = format(MODULE_CHAT,"handleFriendRequest");

	/**
	 * Text, image and voice messages each go to their own server method under the same chat
	 * prefix.
	 */
	public static final String CHAT_TEXTMSG = format(MODULE_CHAT,"sendChatMessagesGeneral");
	public static final String CHAT_IMGMSG = format(MODULE_CHAT,"sendChatMessagesImg");
	public static final String CHAT_VOICEMSG = format(MODULE_CHAT,"sendChatMessagesVoice");
	public static final String CHAT_CITY_FRIEND = format(MODULE_CHAT,
			"findCityFriend");
	/**
	 * These shop lookups sit under the core "play/play/" prefix, not under MODULE_SHOP, so
	 * changing MODULE_SHOP does not move them.
	 */
	public static final String CORE_HOMEPAGE = format(MODULE_CORE,
			"findPlayHomePage");
	public static final String SHOP_CATEGORY = format(MODULE_CORE,
			"findShopListByShopType");
	public static final String SHOP_SHOPNAME = format(MODULE_CORE,
			"findShopListByShopName");
	public static final String SHOP_SHOPCONT = format(MODULE_CORE,
			"findShopInfoByShopId");
	public static final String SHOP_COMMODITY = format(MODULE_CORE,
			"findCommodityById");
	public static final String SHOP_HOTSHOPS = format(MODULE_CORE,
			"findHotShopByShopName");
	public static final String SHOP_SEARCHSP = format(MODULE_CORE,
			"findShopListByName");
	public static final String SHOP_SIGNEDIN = format(MODULE_CORE,
			"signIn");

	/**
	 * Order calls use MODULE_ORDER and the pay notice uses MODULE_PAY. Both prefixes begin with
	 * "my/", so all three resolve under ".../service/my/...".
	 */
	public static final String PAY_CREATE_ORDER = format(MODULE_ORDER,
			"createOrderInfo");
	public static final String FIND_PERSONAL_ORDER = format(MODULE_ORDER,
			"findOrderListByUserId");
	public static final String PAY_NOTICE_SERVE = format(MODULE_PAY,
			"payInvokeNoyice");
	
	/**
	 * Feedback shares the "my/userInfo/" prefix with the account endpoints further down.
	 */
	public static final String USER_FEED_BACK = format(MODULE_MEM,
			"userFeedback");

	/**
	 * Every journey endpoint resolves under ".../service/tourism/tourism/".
	 */
	public static final String JOURNEY_PUBLISH = format(MODULE_JOURNEY,
			"publishInterest");
	public static final String JOURNEY_INTEREST = format(MODULE_JOURNEY,
			"findInterestList");
	public static final String JOURNEY_HOMEPAGE = format(MODULE_JOURNEY,
			"findTourismHomePage");
	public static final String JOURNEY_HOT_SCENIC = format(MODULE_JOURNEY,
			"findHotScenicSpot");
	public static final String JOURNEY_SCENIC_INFO = format(MODULE_JOURNEY,
			"findScenicSpotById");
	public static final String JOURNEY_TASKINFO = format(MODULE_JOURNEY,
			"spTaskInfo");
	public static final String JOURNEY_ACTIVITY = format(MODULE_JOURNEY,
			"findInterestInfo");
	public static final String JOURNEY_ATTEND = format(MODULE_JOURNEY,
			"attendInterest");

	/**
	 * MODULE_PLAY is "play/luckDraw/", so this URL ends in "play/luckDraw/luckDraw".
	 */
	public static final String PLAY_LUCKY = format(MODULE_PLAY, "luckDraw");
	public static final String PLAY_DRAWS = format(MODULE_PLAY,
			"findPrizeList");

	/**
	 * Account endpoints. For example, MEM_LOGIN ends in "/service/my/userInfo/loginUserInfo".
	 */
	public static final String MEM_REG_CODE = format(MODULE_MEM, "sendSMS");
	public static final String MEM_REGISTER = format(MODULE_MEM,
			"registerUserInfo");
	public static final String MEM_LOGIN = format(MODULE_MEM, "loginUserInfo");
	public static final String MEM_UPDATE_PASS = format(MODULE_MEM,
			"updatePassowrd");
	public static final String MEM_FETCH_PASSWORD = format(MODULE_MEM,
			"retrievePassword");
	public static final String MEM_EXIT = format(MODULE_MEM, "exitUser");

	/**
	 * These MINE_ fields use MODULE_MEM, while MINE_COMM and MINE_CLIENT use MODULE_MY, so a
	 * field's prefix does not tell which module path its URL carries.
	 */
	public static final String MINE_VIP = format(MODULE_MEM, "registerUserVIP");
	public static final String MINE_FIND_VIP = format(MODULE_MEM,
			"findUserVIP");
	public static final String MINE_HOME = format(MODULE_MEM,
			"findUserHomePage");
	public static final String MINE_UPDATE_USERINFO = format(MODULE_MEM,
			"updUserInfoByUserId");

	public static final String MINE_NEWEST_COMM = format(MODULE_MY,
			"findComment");
	public static final String MINE_COMM = format(MODULE_MY, "comment");
	public static final String MINE_RE_COMM = format(MODULE_MY, "replyComment");

	/**
	 * Collection endpoints and the share callback all resolve under ".../service/my/my/".
	 */
	public static final String FIND_COLLECT_LIST = format(MODULE_MY,
			"findCollectionByType");
	public static final String DEL_COLLECT = format(MODULE_MY, "delCollection");
	public static final String ADD_COLLECT = format(MODULE_MY, "addCollection");
	public static final String SHARE_CALLBACK = format(MODULE_MY, "share");

	/**
	 * Every video endpoint resolves under ".../service/see/see/".
	 */
	public static final String VIDEO_PUBLISH = format(MODULE_VIDEO,
			"saveVideoInfo");
	public static final String VIDEO_ALL_LIST = format(MODULE_VIDEO,
			"findSeeListAll");
	public static final String VIDEO_TYPE_LIST = format(MODULE_VIDEO,
			"findVideoInfoByType");
	public static final String VIDEO_INFO = format(MODULE_VIDEO,
			"findVideoInfoById");
	public static final String VIDEO_PERSONAL_LIST = format(MODULE_VIDEO,
			"findVideoListByUserId");
	public static final String VIDEO_APPROVE_LIST = format(MODULE_VIDEO,
			"findAuditVideoList");

	public static final String VIDEO_ADD_ATTENTION = format(MODULE_VIDEO,
			"addUserAttention");
	public static final String VIDEO_PRAISE = format(MODULE_VIDEO,
			"videoPraise");
	public static final String FIND_VIDEO_ATTENTION_LIST = format(MODULE_VIDEO,
			"findAttentionList");

	public static final String VIDEO_PLAY = format(MODULE_VIDEO, "videoPlay");
	/**
	 * This one is declared among the video constants but builds its URL from MODULE_MY.
	 */
	public static final String MINE_CLIENT = format(MODULE_MY,
			"findClientListByUserId");

	/**
	 * Shop endpoints under "my/shopInfo/". They cover shop info, goods and adverts.
	 */
	public static final String SHOP_INFO = format(MODULE_SHOP,
			"findShopInfoByUserId");
	public static final String MINE_UPDATE_SHOPINFO = format(MODULE_SHOP,
			"updateShopInfo");
	public static final String MINE_SHOP = format(MODULE_SHOP,
			"enterShopInfo");
	public static final String FIND_SHOP_APPROVE = format(MODULE_SHOP,
			"findEnterShopInfo");
	public static final String ADD_GOODS = format(MODULE_SHOP,
			"addCommodity");
	public static final String DEL_GOODS = format(MODULE_SHOP,
			"delCommodity");
	public static final String UPDATE_GOODS = format(MODULE_SHOP,
			"updateCommodity");
	public static final String SHELVES_GOODS = format(MODULE_SHOP,
			"commodityShelves");
	public static final String TYPE_GOODS = format(MODULE_SHOP,
			"findShopTypeList");
	public static final String LIST_GOODS = format(MODULE_SHOP,
			"findCommodityListByUserId");
	public static final String LIST_AD = format(MODULE_SHOP,
			"findAdvertInfoByUserId");
	public static final String PUBLISH_AD = format(MODULE_SHOP,
			"publishAdvertInfo");
	public static final String AD_SHELVES = format(MODULE_SHOP,
			"advertShelves");
	public static final String AD_DEL = format(MODULE_SHOP,
			"delAdvert");

	/**
	 * Wallet endpoints. For example, WALLET_BALANCE ends in "/service/my/wallet/findUserWallet".
	 */
	public static final String WALLET_BALANCE = format(MODULE_WALLET,
			"findUserWallet");
	public static final String IS_NO_PASS = format(MODULE_WALLET,
			"existPayPassword");
	public static final String ADD_PAY_PASS = format(MODULE_WALLET,
			"addPayPassword");
	public static final String UPDATE_PAY_PASS = format(MODULE_WALLET,
			"updatePayPassword");
	public static final String RESET_PAY_PASS = format(MODULE_WALLET,
			"resetPayPassword");
	public static final String WALLET_DEAL_LIST = format(MODULE_WALLET,
			"transactionDetailsList");

	public static final String format(String module, String url) {
		return "http://" + System.getProperty("privino.server", "203.0.113.10:8081")
				+ "/biz-ws-deploy/service/" + module + url;
	}

	// 分享
	public static final String SHARE_SCENIC = "http://www.share-host.example/scenicSpot/shareScenicSpot.do?pid=";
	/**
	 * Share prefixes use a fixed host and ignore "privino.server". Each ends in "pid=" with no
	 * value, so appending an id completes the link.
	 */
	public static final String SHARE_ACTIVITY_URL = "http://www.share-host.example/interest/shareInterest.do?pid=";

	/**
	 * The inviting user's id is appended after "fromUserId=".
	 */
	public static final String SHARE_APP = "http://www.share-host.example/userInfo/appInvite.do?fromUserId=";
	
	/**
	 * Ends in "type=", so the agreement type is appended by the caller.
	 */
	public static final String USER_AGREEMENT = "http://www.share-host.example/staticPage/brandSettledAgreementPage.do?type=";
	
	public static final String SHARE_VIDEO_URL ="http://www.share-host.example/video/shareVideo.do?pid=";

	/**
	 * Fixed key names, so code that writes a value and code that reads it use the same string.
	 */
	public static final String KEY_LOCATION_CACHE = "key_location_cache";
	public static final String KEY_FIRST_START = "key_first_start";
	public static final String KEY_KEYBOARD_HEIGHT = "keyboard_height";
	
	/**
	 * Keys are category codes kept as strings. A top-level category is a whole number such as "1",
	 * and each subcategory is "parent.child", such as "3.2" under "3". Because the keys are
	 * strings, "1.10" and "1.1" are separate entries. The map is public and mutable, so entries
	 * added in the static block can still be replaced at runtime.
	 */
	public static final HashMap<String, String> CATEGORY_DICTIONARY = new HashMap<>();
	
	public static int RECORD_SHOW = 10001;

	static {
		// This block runs after CATEGORY_DICTIONARY is assigned, because static initializers
		// execute in textual order.
		CATEGORY_DICTIONARY.put("1", "美食");

		CATEGORY_DICTIONARY.put("1.1", "甜点饮品");
		CATEGORY_DICTIONARY.put("1.2", "生日蛋糕");
		CATEGORY_DICTIONARY.put("1.3", "中式烧烤/烤串");
		CATEGORY_DICTIONARY.put("1.4", "日韩料理");
		CATEGORY_DICTIONARY.put("1.5", "自助餐");
		CATEGORY_DICTIONARY.put("1.6", "香锅烤鱼");
		CATEGORY_DICTIONARY.put("1.7", "聚餐宴请");
		CATEGORY_DICTIONARY.put("1.8", "火锅");
		CATEGORY_DICTIONARY.put("1.9", "西餐");
		CATEGORY_DICTIONARY.put("1.10", "小吃快餐");
		CATEGORY_DICTIONARY.put("1.11", "地方美食");
		CATEGORY_DICTIONARY.put("1.12", "其他美食");

		CATEGORY_DICTIONARY.put("3", "休闲娱乐");
		CATEGORY_DICTIONARY.put("3.1", "电影");
		CATEGORY_DICTIONARY.put("3.2", "KTV");
		CATEGORY_DICTIONARY.put("3.3", "密室逃脱");
		CATEGORY_DICTIONARY.put("3.4", "足疗按摩");
		CATEGORY_DICTIONARY.put("3.5", "瑜伽");
		CATEGORY_DICTIONARY.put("3.6", "运动健身");
		CATEGORY_DICTIONARY.put("3.7", "酒吧/咖啡");
		CATEGORY_DICTIONARY.put("3.8", "桌游/电玩");
		CATEGORY_DICTIONARY.put("3.9", "洗浴");
		CATEGORY_DICTIONARY.put("3.10", "其他娱乐");

		// Category "2" is put after "3". HashMap lookups and iteration do not depend on the order
		// of the put calls.
		CATEGORY_DICTIONARY.put("2", "酒店");

		CATEGORY_DICTIONARY.put("2.1", "快捷酒店");
		CATEGORY_DICTIONARY.put("2.2", "商务酒店");
		CATEGORY_DICTIONARY.put("2.3", "星级酒店");
		CATEGORY_DICTIONARY.put("2.4", "其他酒店");
	}

}
