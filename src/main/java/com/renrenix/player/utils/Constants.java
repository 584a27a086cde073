package com.renrenix.player.utils;

/**
 * A class constants variable for all app
 */
public class Constants {
	/** Namespace web service*/
	public static final String NAMESPACE = "http://tvservice.example/api";
	/** Host of the web api*/
	public static final String HOST_NAME = "http://www.tvservice.example/api/";
	/** Constants add favorite*/
	public static final String FAVOURITE_ADD_METHOD_NAME = "Addfavourite";
	/** Constants add favorite web service item id*/
	public static final int ID_FAVOURITE_ADD = 10;
	/** Constants for get favourite list method*/
	public static final String FAVOURITE_GET_METHOD_NAME = "UserfavouriteJson";
	/** Constants see favourite list web service item id*/
	public static final int ID_FAVOURITE_GET = 11;
	/** Constants for login method*/
	public static final String LOGIN_METHOD_NAME = "Userlogin";
	/** Constants for login "id"*/
	public static final int ID_LOGIN = 12;
	/** Constants for register method */
	public static final String REGISTER_METHOD_NAME = "UserRegisteration";
	/** Constants for register "id"*/
	public static final int ID_REGISTER = 13;
	/** Constants for facebook register method*/
	public static final String FBREGISTER_METHOD_NAME = "FBUserRegisteration";
	/** Constants for schedule method*/
	public static final String SCHEDULE_METHOD_NAME = "infoJson";
	/** Constants for schedule "id"*/
	public static final int ID_SCHEDULE = 14;
	/** Constants for trackvideo method*/
	public static final String TRACKVIDEO_METHOD_NAME = "Trackvideo";
	/** Constants for trackvideo "id"*/
	public static final int ID_TRACKVIDEO = 15;
	/** Constants for delete favorite method*/
	public static final String FAVOURITE_DELETE_METHOD_NAME = "Deletefavourite";
	/** Constants for delete favourite "id"*/
	public static final int ID_FAVOURITE_DELETE = 16;
	/** Constants for like add method*/
	public static final String LIKE_ADD_METHOD_NAME = "Addlike";
	/** Constants for like add "id"*/
	public static final int ID_LIKE_ADD = 17;
	/** Constants for like check method */
	public static final String LIKE_CHECK_METHOD_NAME = "Checklike";
	/** Constants for like check "id"*/
	public static final int ID_LIKE_CHECK = 18;
	/** Constants for like count method*/
	public static final String LIKE_COUNT_METHOD_NAME = "likecount";
	/** Constants for like count "id"*/
	public static final int ID_LIKE_COUNT = 19;
	/** Constants for welcome banner method*/
	public static final String SLASH_METHOD_NAME = "Welcomebanner";
	/** Constants for add download count method*/
	public static final String DOWNLOAD_COUNT_METHOD_NAME = "AddDownloadCount";
	/** Constants favorite add name sopap action*/
	public static final String FAVOURITE_ADD_SOAP_ACTION = "http://tvservice.example/apiAddfavourite";
	/**Constants favorite get name sopap action*/
	public static final String FAVOURITE_GET_SOAP_ACTION = "http://tvservice.example/apiUserfavouriteJson";
	/** Constants login name sopap action*/
	public static final String LOGIN_SOAP_ACTION = "http://tvservice.example/apiUserlogin";
	/** Constants register name sopap action*/
	public static final String REGISTER_SOAP_ACTION = "http://tvservice.example/apiUserRegisteration";
	/** Constants facebook register name sopap action*/
	public static final String FBREGISTER_SOAP_ACTION = "http://tvservice.example/apiFBUserRegisteration";
	/** Constants schedule sopap action*/
	public static final String SCHEDULE_SOAP_ACTION = "http://tvservice.example/apiinfoJson";
	/** Constants add trackvideo sopap action*/
	public static final String TRACKVIDEO_SOAP_ACTION = "http://tvservice.example/apiTrackvideo";
	/** Constants favourite delete sopap action*/
	public static final String FAVOURITE_DELETE_SOAP_ACTION = "http://tvservice.example/apiDeletefavourite";
	/** Constants add like sopap action*/
	public static final String LIKE_ADD_SOAP_ACTION = "http://tvservice.example/apiAddlike";
	/** Constants add like check sopap action*/
	public static final String LIKE_CHECK_SOAP_ACTION = "http://tvservice.example/apiChecklike";
	/** Constants add like count sopap action*/
	public static final String LIKE_COUNT_SOAP_ACTION = "http://tvservice.example/apilikecount";
	/** Constants welcome banner sopap action*/
	public static final String SLASH_SOAP_ACTION = "http://tvservice.example/apiWelcomebanner";
	/** Constants add download count sopap action*/
	public static final String DOWNLOAD_COUNT_SOAP_ACTION = "http://tvservice.example/apiAddDownloadCount";
	/** Constants web service url*/
	public static final String WS_URL = "http://tvservice.example/apilive.asmx?WSDL";
	/** Preference key for first run status*/
	public static final String KEY_BEGIN = "KEY_BEGIN";
	/** Login api url*/
	public static final String LOGIN_API = "http://www.tvservice.example/api/UserLogin.php";
	/** Registration api url*/
	public static final String REGISTRATION_API = "http://www.tvservice.example/api/UserRegisteration.php";
	/** Home group list json url*/
	public static final String JSON_HOME_URL = "http://tvservice.example/Json/live/Grouplist.json";
	/** Constants url*/
	public static final String URL = "http://www.streamsite.example";
	/** Array Int String - IC_Left*/
	// IDs
	// Left
	public static final String ID_IC_LIKE = "41";
	/** Array Int String IC_FACEBOOK*/
	public static final String ID_IC_FACEBOOK = "42";
	/** Array Int String IC_TWITTER*/
	public static final String ID_IC_TWITTER = "43";
	/** Array Int String IC_GOOGLE_PLUS*/
	public static final String ID_IC_GOOGLE_PLUS = "44";
	/** Array Int String IC_CHAT*/
	public static final String ID_IC_CHAT = "45";
	// Right
	/** String id favourite*/
	public static final String ID_IC_FAV = "46";
	/** String id more*/
	public static final String ID_IC_MORE = "47";
	/** String id add/delete favourite*/
	public static final String ID_IC_ADD_DELETE_FAV = "48";
	/** String id more linkedin*/
	public static final String ID_IC_LINKEDIN = "49";
	/** String id more youtube*/
	public static final String ID_IC_YOUTUBE = "50";
	/** shared preferences name*/
	public static final String SHAREDPREF_NAME = "wowtvplayer";
	/**Type Type favourite */
	// Type
	public static final int TYPE_FAVOURITE_SUCCESS = 0;
	/** Type Success like addd*/
	public static final int TYPE_LIKE_ADD_SUCCESS_1 = 0;
	/** Type Success like addd*/
	public static final int TYPE_LIKE_ADD_SUCCESS_2 = -1;
	/** Type Success like check*/
	public static final int TYPE_LIKE_CHECK_SUCCESS = -1;
	/** Type Success like count*/
	public static final int TYPE_LIKE_COUNT_SUCCESS = 0;
	/** int Menu id app*/
	// Menu id
	public static final int MENU_RIGHT_RENRENIX = 0;
	/** int Menu id game*/
	public static final int MENU_RIGHT_GAME_ID = 1;
	/** int Menu id vod*/
	public static final int MENU_RIGHT_VOD_ID = 2;
	/** int Menu id chat*/
	public static final int MENU_RIGHT_CHAT_ID = 3;
	/** int Menu id social*/
	public static final int MENU_RIGHT_SOCIAL_ID = 4;
	/** int Menu id login*/
	public static final int MENU_RIGHT_LOGIN_ID = 5;
	/** int Menu id schedule*/
	public static final int MENU_RIGHT_SCHEDULE_ID = 6;
	/** int Menu id app*/
	public static final int MENU_RIGHT_APP_ID = 7;

	// PlayStatus
	/** String Playing status*/
	public static final String PLAY_STATUS = "Playing";

	// Schedule type
	/** int Schedule_type_channel*/
	public static final int SCHEDULE_TYPE_CHANNEL = 1;
	/** int Schedule_type_vod*/
	public static final int SCHEDULE_TYPE_VOD = 2;
	/** int Schedule_type_game*/
	public static final int SCHEDULE_TYPE_GAME = 3;

}
