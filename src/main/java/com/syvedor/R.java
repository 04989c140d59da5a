package com.syvedor;

public final class R {
	  /** This is just the lone private constructor. */
	  private R() {
	  }
	  
	  public static final class id
	  {
		  private id(){}
		  
		  public static int exitapp = 2131230884;
		  public static int exitapp1 = 2131230885;
		  public static int nointernet = 2131231000;
		  public static int nointernetlogo = 2131231001;
		  public static int pb = 2131231020;
		  public static int rl = 2131231037;
		  public static int swipe_refresh_layout = 2131231095;

		  public static int web_view = 2131231158;
	  }

	  public static final class color
	  {
		  private color(){}
		  
		  public static int purple_200 = 2131034687;
		  public static int purple_500 = 2131034688;
		  public static int purple_700 = 2131034689;
		  public static int teal_200 = 2131034703;
		  public static int teal_700 = 2131034704;
		  public static int black = 2131034145;
		  public static int white = 2131034712;

		  
	  }
	  
	  
	  public static final class drawable
	  {
		  private drawable(){}
		  
		  public static int ic_launcher_background = 2131165287;
		  public static int ic_launcher_foreground = 2131165288;
		  public static int logo = 2131165296;
		  public static int logooo = 2131165297;
		  public static int noin = 2131165327;
		  public static int progressbar_states = 2131165340;

	  }
	  
	  public static final class style
	  {
		  private style(){}
		  
		  public static int Theme_Coudcoinify = 2131689969;

	  }

	  public static final class layout
	  {
		  private layout(){}
		  
		  public static int activity_home = 2131427356;
		  public static int activity_home1 = 2131427357;
		  public static int activity_splash = 2131427358;

	  }
	  public static final class xml
	  {
		  private xml(){}
		  
		  public static int backup_rules = 2131820544;
		  public static int data_extraction_rules = 2131820545;
	  }
	  public static final class mipmap
	  {
		  private mipmap(){}
		  
		  public static int ic_launcher = 2131492864;
		  public static int ic_launcher_round = 2131492865;

	  }

	  public static final class string
	  {
		  private string(){}
		  
		  public static int app_name = 2131623964;

	  }
}
