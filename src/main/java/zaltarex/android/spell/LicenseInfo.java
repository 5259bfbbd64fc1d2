package zaltarex.android.spell;

final class LicenseInfo {
	String middleKey;
	String tailKey;
	int headerCode;
	int deviceCode;
	int flag;
	int marker;
	int extraCode;

	/**
	 * -1 marks each code, flag and marker as not yet set.
	 */
	LicenseInfo() {
		headerCode = -1;
		deviceCode = -1;
		flag = -1;
		marker = -1;
		extraCode = -1;
	}
}
