package errors;

public final class ErrorCodes {
	public static String describe(int code) {
		switch (code) {
			case 0:
				return "success";
			case -1:
				return "failed";
			case -102:
				return "invalid argument";
			case 240:
				return "status unknown";
			case 242:
				return "device closed";
			default:
				return "error " + code;
		}
	}
}
