package io.github.ralsavo.wetypekaomoji;

public final class R {
	private R() {
	}
	public static final class drawable {
		public static int ic_launcher = 0x7f040006;
		private drawable() {
		}
	}
	public static final class string {
		public static int app_name = 0x7f080001;
		public static int xposed_description = 0x7f080057;
		private string() {
		}
	}
}
