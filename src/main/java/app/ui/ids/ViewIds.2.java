package app.ui.ids;

// Static view identifiers.
public final class ViewIds {
    /**
     * Each field with a literal initializer is a compile-time constant, so javac copies its number
     * into every class that reads it. A changed value only reaches those classes once they are
     * recompiled as well. The assigned values rise in the same order as the names are listed, so
     * no two are equal; dragLeft is 2131297103 and dragRight is 2131297104. Any new value has to
     * stay distinct from all others, since two names sharing one int could not be told apart by
     * anything that looks a view up by that int.
     */
    public static final int dragLeft = 2131297103;
    public static final int dragRight = 2131297104;
    /**
     * This field has no initializer here, so it is not a constant expression. It cannot serve as a
     * switch case label, and readers load it from this class at run time instead of having a
     * number inlined. The same holds for every other field in this class written without "=".
     */
    public static final int dragSortListView;
    public static final int dragStart = 2131297106;
    public static final int dragUp = 2131297107;
    public static final int dropdown_menu = 2131297109;
    public static final int easeIn = 2131297110;
    public static final int easeInOut = 2131297111;
    public static final int easeOut = 2131297112;
    public static final int edit_query = 2131297125;
    public static final int end = 2131297126;
    public static final int end_padder = 2131297127;
    /**
     * The et_ fields and the iv_ fields further down share the suffixes AskVolUp, BidVolUp,
     * DOWNPriceUp, DOWNRatioUp, PriceDown, PriceUp, SVolUp, TVolUp, UPPriceUp and UPRatioUp. The
     * iv_ set also has DownLimit and UpLimit with no et_ match. None of these fields carries a
     * constant here, so any pairing by suffix has to go through run-time values.
     */
    public static final int et_AskVolUp;
    public static final int et_BidVolUp;
    public static final int et_DOWNPriceUp;
    public static final int et_DOWNRatioUp;
    public static final int et_PriceDown;
    public static final int et_PriceUp;
    public static final int et_SVolUp;
    public static final int et_TVolUp;
    public static final int et_UPPriceUp;
    public static final int et_UPRatioUp;
    /**
     * The values leave gaps, for example end_padder 2131297127 and then et_changePage 2131297145.
     * The numbers are not positions in a list and cannot be used as array indices without a
     * mapping.
     */
    public static final int et_changePage = 2131297145;
    public static final int expand_activities_button;
    public static final int expandable_list_view_stock_news;
    public static final int expanded_menu = 2131297152;
    public static final int fade = 2131297154;
    public static final int fill = 2131297163;
    public static final int filled = 2131297166;
    public static final int fixScrollView_ssrq;
    public static final int fixed = 2131297171;
    public static final int fl1 = 2131297172;
    public static final int flingRemove = 2131297177;
    public static final int flip = 2131297178;
    public static final int floating = 2131297179;
    public static final int forever = 2131297227;
    public static final int fragmentLayout;
    public static final int frameLayout;
    public static final int frameLayout_Fragment_1 = 2131297233;
    public static final int frameLayout_Fragment_2 = 2131297234;
    public static final int frameLayout_Fragment_3 = 2131297235;
    public static final int frameLayout_bestaskvol_pic = 2131297238;
    public static final int frameLayout_bestbidvol_pic = 2131297239;
    /**
     * The ask1 to ask5 fields run from 2131297240 to 2131297244, one apart. askvolderivative takes
     * 2131297245, and the bid fields then start at 2131297246. The ask and bid rows are therefore
     * not one block of ten consecutive numbers. Code that reaches bidN by adding an offset to ask1
     * would land on the derivative field for bid1.
     */
    public static final int frameLayout_bidaskfull_ask1vol_pic = 2131297240;
    public static final int frameLayout_bidaskfull_ask2vol_pic = 2131297241;
    public static final int frameLayout_bidaskfull_ask3vol_pic = 2131297242;
    public static final int frameLayout_bidaskfull_ask4vol_pic = 2131297243;
    public static final int frameLayout_bidaskfull_ask5vol_pic = 2131297244;
    public static final int frameLayout_bidaskfull_askvolderivative_pic = 2131297245;
    public static final int frameLayout_bidaskfull_bid1vol_pic = 2131297246;
    public static final int frameLayout_bidaskfull_bid2vol_pic = 2131297247;
    public static final int frameLayout_bidaskfull_bid3vol_pic = 2131297248;
    public static final int frameLayout_bidaskfull_bid4vol_pic = 2131297249;
    public static final int frameLayout_bidaskfull_bid5vol_pic = 2131297250;
    public static final int frameLayout_bidaskfull_bidvolderivative_pic = 2131297251;
    public static final int frameLayout_stockoverview_bar;
    public static final int ghost_view = 2131297292;
    public static final int ghost_view_holder = 2131297293;
    public static final int gone = 2131297294;
    public static final int gridView;
    public static final int group_divider = 2131297298;
    public static final int guldeline_TA = 2131297304;
    public static final int hint_group = 2131297308;
    public static final int home = 2131297309;
    public static final int honorRequest = 2131297311;
    public static final int horizontalDiv1 = 2131297312;
    public static final int horizontalDiv2 = 2131297313;
    public static final int horizontalDiv3 = 2131297314;
    public static final int horizontalDiv4 = 2131297315;
    public static final int horizontalDiv5 = 2131297316;
    public static final int horizontalDiv6 = 2131297317;
    public static final int horizontalScrollView1;
    public static final int horizontalScrollView_optionview_optiontview_call;
    public static final int horizontalScrollView_optionview_optiontview_put;
    public static final int icon = 2131297322;
    public static final int icon_group = 2131297323;
    public static final int icon_only = 2131297324;
    public static final int idctlayout;
    public static final int ignore = 2131297327;
    public static final int ignoreRequest = 2131297328;
    public static final int image;
    public static final int imageView;
    public static final int imageView_Drag;
    public static final int imageView_Remove;
    public static final int imageView_alert;
    public static final int imageView_calendar;
    public static final int imageView_edit;
    /**
     * imageView_tendency and imageView_time hold constants 2131297359 and 2131297360. The
     * imageView fields listed above them do not, so only these two of the imageView group can
     * appear as case labels.
     */
    public static final int imageView_tendency = 2131297359;
    public static final int imageView_time = 2131297360;
    public static final int imageview_Sign_Category = 2131297362;
    public static final int imageview_Sign_Market = 2131297363;
    public static final int imbtnSection;
    public static final int imgAfterWind;
    public static final int imgarrow;
    public static final int imgtabContent = 2131297384;
    public static final int info = 2131297388;
    public static final int invisible = 2131297389;
    public static final int italic = 2131297390;
    public static final int item_touch_helper_previous_elevation = 2131297396;
    public static final int iv1;
    public static final int ivBtn;
    public static final int ivChangeIcon;
    public static final int ivClose;
    public static final int ivLink = 2131297411;
    public static final int ivMsgIcon = 2131297414;
    public static final int iv_AskVolUp;
    public static final int iv_BidVolUp;
    public static final int iv_DOWNPriceUp;
    public static final int iv_DOWNRatioUp;
    public static final int iv_DownLimit;
    public static final int iv_PriceDown;
    public static final int iv_PriceUp;
    public static final int iv_SVolUp;
    public static final int iv_TVolUp;
    public static final int iv_UPPriceUp;
    public static final int iv_UPRatioUp;
    public static final int iv_UpLimit;
    public static final int iv_alert_bulletin_icon = 2131297435;
    public static final int iv_confirm;
    public static final int iv_sign_category = 2131297476;
    public static final int iv_sign_market = 2131297477;
    public static final int iv_simple_qoute_view_fluctuation_arrow;
    public static final int iv_system_info_duty_dialog_agree = 2131297481;
    public static final int iv_system_info_duty_dialog_disagree = 2131297482;
    public static final int jumpToEnd = 2131297488;
    public static final int jumpToStart = 2131297489;
    public static final int labeled = 2131297490;
    public static final int largeLabel = 2131297491;
    public static final int layout = 2131297492;
    public static final int layout_1 = 2131297494;
    public static final int layout_2;
    public static final int layout_3;
    public static final int layout_4;
    public static final int layout_5;
    public static final int layout_6;
    public static final int layout_NetChange;
    public static final int layout_bg;
    public static final int layout_bg_color;
    public static final int layout_bg_content;
    public static final int layout_bk;
    public static final int layout_close;
    public static final int layout_framelayout;
    public static final int layout_funitem;
    public static final int layout_high = 2131297516;
    public static final int layout_hight;
    public static final int layout_horizontal;
    public static final int layout_low;
    public static final int layout_name_bg_mask;
    public static final int layout_open;
    public static final int layout_popupwindow;
    public static final int layout_price;
    public static final int layout_root = 2131297524;
    public static final int layout_stock = 2131297525;
    public static final int layout_ta_mode;
    public static final int layout_ta_tracking;
    public static final int layout_update;
    public static final int layout_viewpager_taidctselectlayout = 2131297532;
    public static final int layout_viewpager_tataskbar = 2131297533;
    public static final int layout_vol;
    public static final int left = 2131297535;
    public static final int light = 2131297536;
    /**
     * line1 is 2131297538 and line3 is 2131297539, with no line2 between them. Consecutive numbers
     * do not imply consecutive suffixes in the names, so an id cannot be built from a name index.
     */
    public static final int line1 = 2131297538;
    public static final int line3 = 2131297539;
    public static final int linear = 2131297540;
    public static final int linearLayout;
    public static final int linearLayout1;
    public static final int linearLayout10_1;
    public static final int linearLayout12_1;
    public static final int linearLayout13_1;
    public static final int linearLayout16_1;
    public static final int linearLayout17_1;
    public static final int linearLayout1_1;
    public static final int linearLayout1_2;
    public static final int linearLayout2 = 2131297550;
    public static final int linearLayout2_1;
    /**
     * linearLayout2_1_1 is 2131297552 and linearLayout2_1_2 is 2131297553. Their parent-style name
     * linearLayout2_1 has no constant. Nesting in a name says nothing about how the numbers relate
     * beyond their listing order.
     */
    public static final int linearLayout2_1_1 = 2131297552;
    public static final int linearLayout2_1_2 = 2131297553;
    public static final int linearLayout2_2;
    public static final int linearLayout2_2_1 = 2131297555;
    public static final int linearLayout2_2_2 = 2131297556;
    public static final int linearLayout2_2_3 = 2131297557;
    public static final int linearLayout3 = 2131297558;
    public static final int linearLayout3_1;
    public static final int linearLayout3_1_2 = 2131297560;
    public static final int linearLayout3_2 = 2131297561;
    public static final int linearLayout4 = 2131297562;
    public static final int linearLayout4_1;
    public static final int linearLayout4_1_2 = 2131297564;
    public static final int linearLayout4_2 = 2131297565;
    public static final int linearLayout5 = 2131297566;
    public static final int linearLayout5_1;
    public static final int linearLayout5_1_2 = 2131297568;
    public static final int linearLayout5_2 = 2131297569;
    public static final int linearLayout6 = 2131297570;
    public static final int linearLayout6_1;
    public static final int linearLayout6_2;
    public static final int linearLayout7;
    public static final int linearLayout7_1 = 2131297574;
    public static final int linearLayout7_2 = 2131297575;
    public static final int linearLayout8 = 2131297576;
    public static final int linearLayout8_1;
    public static final int linearLayoutTop;
    public static final int linearLayout_AnnualYield = 2131297579;
    public static final int linearLayout_ChartView;
    public static final int linearLayout_DeficitChange;
    public static final int linearLayout_DeficitRemain;
    public static final int linearLayout_EX = 2131297586;
    public static final int linearLayout_Footer = 2131297587;
    public static final int linearLayout_Fragment_1 = 2131297588;
    public static final int linearLayout_Fragment_2 = 2131297589;
    public static final int linearLayout_Fragment_3 = 2131297590;
    public static final int linearLayout_MarginChange;
    public static final int linearLayout_MarginRemain;
    public static final int linearLayout_PopView;
    public static final int linearLayout_Root = 2131297594;
    public static final int linearLayout_StockName;
    public static final int linearLayout_Top;
    public static final int linearLayout_Total;
    public static final int linearLayout_bestbs = 2131297602;
    public static final int linearLayout_bg = 2131297603;
    public static final int linearLayout_bidbs = 2131297604;
    public static final int linearLayout_buy1;
    public static final int linearLayout_buy2;
    public static final int linearLayout_buy3;
    public static final int linearLayout_buy4;
    public static final int linearLayout_buy5;
    public static final int linearLayout_etc_change;
    public static final int linearLayout_item;
    public static final int linearLayout_item_buy;
    public static final int linearLayout_item_sell;
    public static final int linearLayout_optionview_optiontview_call;
    public static final int linearLayout_optionview_optiontview_put;
    public static final int linearLayout_payoutSum = 2131297633;
    public static final int linearLayout_price;
    public static final int linearLayout_price_of_buy = 2131297637;
    public static final int linearLayout_price_of_price;
    public static final int linearLayout_price_of_sell = 2131297639;
    public static final int linearLayout_sell1;
    public static final int linearLayout_sell2;
    public static final int linearLayout_sell3;
    public static final int linearLayout_sell4;
    public static final int linearLayout_sell5;
    public static final int linearLayout_symbol;
    public static final int linearLayout_top = 2131297659;
    public static final int linearLayout_windquote;
    public static final int linearLayout_windquotedata;
    public static final int linearLayout_x_acc_capital;
    public static final int linearlayout_buy = 2131297670;
    public static final int linearlayout_buysell = 2131297671;
    public static final int linearlayout_name = 2131297672;
    public static final int linearlayout_root = 2131297673;
    public static final int linearlayout_sell = 2131297674;
    public static final int listMode = 2131297676;
    public static final int listQuote;
    public static final int listView;
    public static final int listView_optionview_optiontview_call;
    public static final int listView_optionview_optiontview_put;
    public static final int listView_optionview_optiontview_symbol;
    public static final int list_headline;
    public static final int list_item = 2131297683;
    public static final int list_view_DR;
    public static final int list_view_stock_tick;
    public static final int listitem_relation = 2131297686;
    public static final int llChange = 2131297696;
    public static final int llContent = 2131297699;
    public static final int llDot;
    public static final int llEditBar;
    public static final int llTop;
    public static final int llUpdatePrice = 2131297738;
    public static final int llVolBar = 2131297740;
    public static final int ll_CAS;
    public static final int ll_Loading = 2131297754;
    public static final int ll_Pagination = 2131297760;
    public static final int ll_Root = 2131297765;
    public static final int ll_VCM;
    public static final int ll_cate;
    public static final int ll_content;
    public static final int ll_dialog;
    public static final int ll_expirydate;
    public static final int ll_filter;
    public static final int ll_filtersettings;
    public static final int ll_filterstatus;
    public static final int ll_inoutmoney;
    public static final int ll_lefticons;
    public static final int ll_righticons;
    public static final int ll_simple_qoute_view_quote;
    public static final int ll_simple_qoute_view_root;
    public static final int ll_system_info_duty_dialog_Bottom = 2131297840;
    public static final int ll_system_info_duty_dialog_agree = 2131297841;
    public static final int ll_system_info_duty_dialog_disagree = 2131297842;
    public static final int ll_ta_setting_cancel;
    public static final int ll_ta_setting_confirm;
    public static final int ll_ta_setting_content;
    public static final int ll_ta_setting_dialog_root;
    public static final int ll_ta_setting_dialog_top_button;
    public static final int ll_ta_setting_fragment_content;
    public static final int ll_ta_setting_fragment_root;
    public static final int ll_ta_setting_row_root;
    public static final int ll_tendency_parent;
    public static final int ll_title;
    public static final int llbg = 2131297857;
    public static final int lltabContent = 2131297861;
    public static final int llupdate;
    public static final int lvDatalist = 2131297864;
    public static final int lvDividends;
    public static final int lv_data;
    public static final int masked = 2131297868;
    public static final int media_actions = 2131297905;
    public static final int menu_AddPortfolio;
    public static final int menu_Add_PortfolioQuote;
    public static final int menu_CatePage_FlowerAI = 2131297909;
    public static final int menu_Edit = 2131297910;
    public static final int menu_FInventory = 2131297911;
    public static final int menu_FlowerAI = 2131297912;
    public static final int menu_GridQuote;
    public static final int menu_MetroQuote;
    public static final int menu_MlinkPortfolio = 2131297915;
    public static final int menu_RefreshCloud = 2131297917;
    public static final int menu_SBInventory = 2131297918;
    public static final int menu_SInventory = 2131297919;
    public static final int menu_WindGrid = 2131297926;
    public static final int menu_WindMetro = 2131297927;
    public static final int message = 2131297931;
    public static final int middle = 2131297932;
    public static final int mini = 2131297933;
    public static final int miniTendencyView;
    public static final int month_grid = 2131297935;
    public static final int month_navigation_bar = 2131297936;
    public static final int month_navigation_fragment_toggle = 2131297937;
    public static final int month_navigation_next = 2131297938;
    public static final int month_navigation_previous = 2131297939;
    public static final int month_title = 2131297940;
    public static final int motion_base = 2131297941;
    /**
     * The mtrl_ fields through mtrl_picker_title_text take the unbroken run from 2131297942 to
     * 2131297962, 21 values in all. That run holds only by their order in this listing, not by any
     * rule in this class.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131297942;
    public static final int mtrl_calendar_days_of_week = 2131297943;
    public static final int mtrl_calendar_frame = 2131297944;
    public static final int mtrl_calendar_main_pane = 2131297945;
    public static final int mtrl_calendar_months = 2131297946;
    public static final int mtrl_calendar_selection_frame = 2131297947;
    public static final int mtrl_calendar_text_input_frame = 2131297948;
    public static final int mtrl_calendar_year_selector_frame = 2131297949;
    public static final int mtrl_card_checked_layer_id = 2131297950;
    public static final int mtrl_child_content_container = 2131297951;
    public static final int mtrl_internal_children_alpha_tag = 2131297952;
    public static final int mtrl_motion_snapshot_view = 2131297953;
    public static final int mtrl_picker_fullscreen = 2131297954;
    public static final int mtrl_picker_header = 2131297955;
    public static final int mtrl_picker_header_selection_text = 2131297956;
    public static final int mtrl_picker_header_title_and_selection = 2131297957;
    public static final int mtrl_picker_header_toggle = 2131297958;
    public static final int mtrl_picker_text_input_date = 2131297959;
    public static final int mtrl_picker_text_input_range_end = 2131297960;
    public static final int mtrl_picker_text_input_range_start = 2131297961;
    public static final int mtrl_picker_title_text = 2131297962;
    public static final int multiply = 2131297963;
    public static final int navigation_header_container = 2131297964;
    public static final int none = 2131297968;
    public static final int normal = 2131297969;
    public static final int notification_background = 2131297970;
    public static final int notification_main_column = 2131297971;
    public static final int notification_main_column_container = 2131297972;
    public static final int notification_view_bglayout;
    public static final int odd_buy;
    public static final int odd_match_price;
    public static final int odd_match_time;
    public static final int odd_match_vol;
    public static final int odd_sell;
    public static final int off = 2131297991;
    public static final int on = 2131297992;
    public static final int onDown = 2131297993;
    public static final int onLongPress = 2131297994;
    public static final int onMove = 2131297995;
    public static final int one_hundred_million1;
    public static final int one_hundred_million2;
    public static final int outline = 2131297999;
    public static final int packed = 2131298000;
    public static final int page1;
    public static final int page2;
    public static final int pagerSlidingTabBlock;
    public static final int pagerSlidingTabStrip;
    public static final int parallax = 2131298005;
    public static final int parent = 2131298006;
    public static final int parentPanel = 2131298007;
    public static final int parentRelative = 2131298008;
    public static final int parent_matrix = 2131298009;
    public static final int password_toggle = 2131298010;
    public static final int path = 2131298011;
    public static final int pathRelative = 2131298012;
    public static final int pb_load_more = 2131298013;
    public static final int percent = 2131298015;
    public static final int pin = 2131298016;
    public static final int position = 2131298017;
    public static final int postLayout = 2131298018;
    public static final int price_area_guildline = 2131298019;
    public static final int progressBar;
    public static final int progressBar_Loading;
    /**
     * Of the progress fields, progressBar_Up, progress_circular and progress_horizontal are
     * constants from 2131298025 to 2131298027. progressBar and progressBar_Loading are not, so a
     * switch over progress views can only name the first three.
     */
    public static final int progressBar_Up = 2131298025;
    public static final int progress_circular = 2131298026;
    public static final int progress_horizontal = 2131298027;
    public static final int radio = 2131298028;
    public static final int rectangles = 2131298075;
    public static final int recyclerview;
    public static final int relation_change;
    public static final int relation_changepercent;
    public static final int relation_name;
    public static final int relation_price;
    public static final int relativeLayout;
    public static final int relativeLayout11;
    public static final int relativeLayout12;
    public static final int relativeLayout13;
    /**
     * relativeLayout_Buttom is 2131298090 and the next assigned value, relativeLayout_ConnectSite,
     * is 2131298100, a gap of ten. Only the numbers written here are fixed, so nothing may assume
     * a value for a number inside such a gap.
     */
    public static final int relativeLayout_Buttom = 2131298090;
    public static final int relativeLayout_ConnectSite = 2131298100;
    public static final int relativeLayout_ConnectSite2 = 2131298101;
    public static final int relativeLayout_Connection = 2131298102;
    public static final int relativeLayout_DebugLog = 2131298103;
    public static final int relativeLayout_Loading;
    public static final int relativeLayout_MOB_IP = 2131298112;
    public static final int relativeLayout_MOB_Port = 2131298113;
    public static final int relativeLayout_News;
}
