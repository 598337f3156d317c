package vn.tormerex.game.sdk.utils;

/**
 * The game portal's API addresses. The system property "sohasdk.portal" points them all at another
 * host (such as a local stand-in); it is read once, when this class loads.
 */
public class NameSpace {
	public static final String API_HOST = System.getProperty("sohasdk.portal",
			"https://api.gameportal.example");

	/** Each address ends in a query, so the SOAP params ("&...") can follow it. */
	public static final String API_USER_INFO = API_HOST + "/api/user_info?os=android";
	public static final String API_APP_INFO = API_HOST + "/api/app_info?os=android";
	public static final String API_DASHBOARD = API_HOST + "/api/dashboard?os=android";
	public static final String API_PAYMENT = API_HOST + "/dialog/payment?os=android";
	/** The payment page navigates here with order_id once a payment is made. */
	public static final String API_PAYMENT_RESULT = API_HOST + "/dialog/payment/result";
}
