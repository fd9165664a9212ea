package prirarel;

import java.util.regex.Pattern;

/**
 * Tells whether an account text is an email address or a mainland mobile number.
 */
public class JudgeUserType {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	/**
	 * 11 digits starting with 1, e.g. 13812345678.
	 */
	public static boolean isMobileNO(String mobiles) {
		return MOBILE.matcher(mobiles).matches();
	}
}
