package volunteer.app.util;

public class VerlifyUtil {
	/**
	 * True when no entry of the form is null or empty.
	 */
	public static boolean isFormFull(String[] form) {
		for (String str : form) {
			if (str == null || "".equals(str))
				return false;
		}
		return true;
	}
}
