package com.sj.emoji;

public final class R {
	private R() {
	}

	public static final class mipmap {

		private mipmap() {
		};

		public static final int emoji_0x1f319 = 2131624073;
		public static final int emoji_0x1f31f = 2131624074;
		public static final int emoji_0x1f339 = 2131624075;
		public static final int emoji_0x1f33b = 2131624076;
		public static final int emoji_0x1f341 = 2131624077;
		public static final int emoji_0x1f343 = 2131624078;
		public static final int emoji_0x1f37a = 2131624079;
		public static final int emoji_0x1f380 = 2131624080;
		public static final int emoji_0x1f381 = 2131624081;
		public static final int emoji_0x1f382 = 2131624082;
		public static final int emoji_0x1f385 = 2131624083;
		public static final int emoji_0x1f3e0 = 2131624084;
		public static final int emoji_0x1f431 = 2131624085;
		public static final int emoji_0x1f436 = 2131624086;
		public static final int emoji_0x1f444 = 2131624087;
		public static final int emoji_0x1f446 = 2131624088;
		public static final int emoji_0x1f447 = 2131624089;
		public static final int emoji_0x1f448 = 2131624090;
		public static final int emoji_0x1f449 = 2131624091;
		public static final int emoji_0x1f44a = 2131624092;
		public static final int emoji_0x1f44c = 2131624093;
		public static final int emoji_0x1f44d = 2131624094;
		public static final int emoji_0x1f44e = 2131624095;
		public static final int emoji_0x1f44f = 2131624096;
		public static final int emoji_0x1f457 = 2131624097;
		public static final int emoji_0x1f466 = 2131624098;
		public static final int emoji_0x1f467 = 2131624099;
		public static final int emoji_0x1f468 = 2131624100;
		public static final int emoji_0x1f469 = 2131624101;
		public static final int emoji_0x1f47b = 2131624102;
		public static final int emoji_0x1f47f = 2131624103;
		public static final int emoji_0x1f48e = 2131624104;
		public static final int emoji_0x1f494 = 2131624105;
		public static final int emoji_0x1f4a3 = 2131624106;
		public static final int emoji_0x1f4aa = 2131624107;
		public static final int emoji_0x1f4f1 = 2131624108;
		public static final int emoji_0x1f50d = 2131624109;
		public static final int emoji_0x1f559 = 2131624110;
		public static final int emoji_0x1f601 = 2131624111;
		public static final int emoji_0x1f602 = 2131624112;
		public static final int emoji_0x1f603 = 2131624113;
		public static final int emoji_0x1f604 = 2131624114;
		public static final int emoji_0x1f609 = 2131624115;
		public static final int emoji_0x1f60a = 2131624116;
		public static final int emoji_0x1f60c = 2131624117;
		public static final int emoji_0x1f60d = 2131624118;
		public static final int emoji_0x1f60f = 2131624119;
		public static final int emoji_0x1f612 = 2131624120;
		public static final int emoji_0x1f613 = 2131624121;
		public static final int emoji_0x1f614 = 2131624122;
		public static final int emoji_0x1f616 = 2131624123;
		public static final int emoji_0x1f618 = 2131624124;
		public static final int emoji_0x1f61a = 2131624125;
		public static final int emoji_0x1f61c = 2131624126;
		public static final int emoji_0x1f61d = 2131624127;

		public static final int emoji_0x1f61e = 2131624128;
		public static final int emoji_0x1f620 = 2131624129;
		public static final int emoji_0x1f621 = 2131624130;
		public static final int emoji_0x1f622 = 2131624131;
		public static final int emoji_0x1f623 = 2131624132;
		public static final int emoji_0x1f625 = 2131624133;
		public static final int emoji_0x1f628 = 2131624134;
		public static final int emoji_0x1f62a = 2131624135;
		public static final int emoji_0x1f62d = 2131624136;
		public static final int emoji_0x1f630 = 2131624137;
		public static final int emoji_0x1f631 = 2131624138;
		public static final int emoji_0x1f632 = 2131624139;
		public static final int emoji_0x1f633 = 2131624140;
		public static final int emoji_0x1f637 = 2131624141;
		public static final int emoji_0x1f64f = 2131624142;
		public static final int emoji_0x1f697 = 2131624143;

		public static final int emoji_0x2600 = 2131624144;
		public static final int emoji_0x2601 = 2131624145;
		public static final int emoji_0x2614 = 2131624146;
		public static final int emoji_0x2615 = 2131624147;
		public static final int emoji_0x26a1 = 2131624148;
		public static final int emoji_0x26bd = 2131624149;
		public static final int emoji_0x270a = 2131624150;
		public static final int emoji_0x270c = 2131624151;
		public static final int emoji_0x2764 = 2131624152;
	}
}
