package com.jalvalia.Defenders;

public final class R {
	public static final class string {
		public static final int Shouhuzhemen = 2131427328;
		public static final int TuiSong_content0 = 2131427329;
		public static final int TuiSong_content1 = 2131427330;
		public static final int TuiSong_content2 = 2131427331;
		public static final int TuiSong_content3 = 2131427332;
		public static final int TuiSong_content4 = 2131427333;
		public static final int TuiSong_content5 = 2131427334;
		public static final int TuiSong_title0 = 2131427335;
		public static final int TuiSong_title1 = 2131427336;
		public static final int TuiSong_title2 = 2131427337;
		public static final int TuiSong_title3 = 2131427338;
		public static final int TuiSong_title4 = 2131427339;
		public static final int TuiSong_title5 = 2131427340;
		public static final int paycal = 2131427448;
		public static final int payfaill = 2131427449;
		public static final int paysucce = 2131427450;
		public static final int queding = 2131427453;
		public static final int quxiao = 2131427455;
	}

	public static final class drawable {
		public static final int icon_launcher = 2131100019;
	}
}
