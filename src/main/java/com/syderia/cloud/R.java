package com.syderia.cloud;

public final class R {
	public static final class anim {
		public static final int push_bottom_in = 2130968583;
		public static final int push_bottom_out = 2130968584;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165226;
		public static final int activity_vertical_margin = 2131165227;
	}

	public static final class drawable {
		public static final int ic_launcher = 2130837773;
		public static final int qq = 2130838000;
		public static final int qzone = 2130838001;
		public static final int sina = 2130838039;
		public static final int tx = 2130838115;
		public static final int wechat = 2130838117;
		public static final int wxcircle = 2130838118;
	}

	public static final class id {
		public static final int iv1 = 2131493584;
		public static final int iv2 = 2131493586;
		public static final int iv3 = 2131493588;
		public static final int iv4 = 2131493590;
		public static final int iv5 = 2131493593;
		public static final int iv6 = 2131493595;
		public static final int iv7 = 2131493597;
		public static final int iv8 = 2131493599;
		public static final int line = 2131493160;
		public static final int tableRow1 = 2131493583;
		public static final int tableRow2 = 2131493592;
		public static final int tv1 = 2131493585;
		public static final int tv2 = 2131493587;
		public static final int tv3 = 2131493589;
		public static final int tv4 = 2131493591;
		public static final int tv5 = 2131493594;
		public static final int tv6 = 2131493596;
		public static final int tv7 = 2131493598;
		public static final int tv8 = 2131493600;
	}

	public static final class layout {
		public static final int share_board = 2130903198;
	}

	public static final class string {
		public static final int cancel = 2131230762;
		public static final int failed = 2131230760;
		public static final int friend_circle = 2131230770;
		public static final int is_not_truemac = 2131230772;
		public static final int no_weixin_notice = 2131230765;
		public static final int qq_zone = 2131230768;
		public static final int share_cancel = 2131230763;
		public static final int share_failed = 2131230759;
		public static final int share_no_ciclre = 2131230766;
		public static final int share_success = 2131230761;
		public static final int sina_weibo = 2131230771;
		public static final int success = 2131230764;
		public static final int tencent_weibo = 2131230769;
		public static final int weixin = 2131230767;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131361799;
		public static final int AppTheme = 2131361800;
		public static final int Dialog_ANIM = 2131361802;
		public static final int boardDialog = 2131361803;
	}
}
