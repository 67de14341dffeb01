package lib.kaka.android.utils;

/** Stand-in R class that AndroidResourcesUtilsTest looks up by package name. */
public final class R {
	public static final class string {
		public static final int app_name = 0x7f0a0001;
	}

	public static final class styleable {
		public static final int[] Color = { 0x7f010001, 0x7f010002 };
	}
}
