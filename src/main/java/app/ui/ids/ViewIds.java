package app.ui.ids;

/**
 * Holds integer view identifiers, one per name. Every assigned value is unique and rises in the
 * same order as the field names sorted by character code: uppercase letters first, then '_', then
 * lowercase. A new entry must keep both rules and must not reuse a value already listed.
 */
public final class ViewIds {
    /**
     * Fields set from a literal are compile-time constants, so javac copies the number into every
     * class that reads them. Changing a value has no effect on callers until they are recompiled
     * too. For scale, 2131296257 is 0x7F090001. Every literal here, up to 2131297102 (0x7F09034E),
     * shares the upper bits 0x7F09 and differs only in the low 16 bits.
     */
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;
    /**
     * Values are ordered but not contiguous. The next assigned value after 2131296259 is
     * 2131296340, so nothing can assume a neighbour is this value plus one.
     */
    public static final int BidAskBarView = 2131296259;
    public static final int Guli_ChartView;
    public static final int ImageButton_close;
    public static final int ImageView_icon;
    public static final int Image_Sign_Cate;
    public static final int Image_Sign_Market;
    public static final int Legal_Person_List;
    /**
     * The name suffixes skip numbers (there is no LinearLayout2, 11 or 15), yet the values run
     * without a break from 2131296340 to 2131296353. Because names sort as text, LinearLayout10
     * gets 2131296341, right after LinearLayout1, and LinearLayout9 gets the last value.
     */
    public static final int LinearLayout1 = 2131296340;
    public static final int LinearLayout10 = 2131296341;
    public static final int LinearLayout12 = 2131296342;
    public static final int LinearLayout13 = 2131296343;
    public static final int LinearLayout14 = 2131296344;
    public static final int LinearLayout16 = 2131296345;
    public static final int LinearLayout17 = 2131296346;
    public static final int LinearLayout3 = 2131296347;
    public static final int LinearLayout4 = 2131296348;
    public static final int LinearLayout5 = 2131296349;
    public static final int LinearLayout6 = 2131296350;
    public static final int LinearLayout7 = 2131296351;
    public static final int LinearLayout8 = 2131296352;
    public static final int LinearLayout9 = 2131296353;
    /**
     * '_' sorts after every digit, so the underscore names come after LinearLayout9 in both name
     * order and value order.
     */
    public static final int LinearLayout_IndexListQuote;
    public static final int LinearLayout_TOPRank;
    public static final int LinearLayout_bottom;
    public static final int LinearLayout_change;
    public static final int LinearLayout_check;
    public static final int LinearLayout_col;
    public static final int LinearLayout_datetime;
    public static final int LinearLayout_deadline = 2131296362;
    public static final int LinearLayout_item;
    /**
     * The numbered items are ordered as text, not as numbers. LinearLayout_item1 is 2131296370,
     * item10 is 2131296371 and item2 is 2131296375. An id therefore cannot be computed as item1
     * plus (n - 1); each one has to be read by name.
     */
    public static final int LinearLayout_item1 = 2131296370;
    public static final int LinearLayout_item10 = 2131296371;
    public static final int LinearLayout_item11 = 2131296372;
    public static final int LinearLayout_item12 = 2131296373;
    public static final int LinearLayout_item13;
    public static final int LinearLayout_item2 = 2131296375;
    public static final int LinearLayout_item3 = 2131296376;
    public static final int LinearLayout_item4 = 2131296377;
    public static final int LinearLayout_item5 = 2131296378;
    public static final int LinearLayout_item6 = 2131296379;
    public static final int LinearLayout_item7;
    public static final int LinearLayout_item8 = 2131296381;
    public static final int LinearLayout_item9 = 2131296382;
    public static final int LinearLayout_optionview_optiontview_listformat_price2;
    public static final int LinearLayout_optionview_optiontview_listformat_price4;
    public static final int LinearLayout_price_bg;
    public static final int LinearLayout_ver_info;
    public static final int LinearLayout_version_content;
    public static final int LinearLayout_version_develop;
    public static final int LinearLayout_version_explain;
    public static final int LinearLayout_version_provide;
    public static final int LinearLayout_version_source;
    public static final int LinearLayout_year = 2131296392;
    /**
     * 'i' sorts before 's', so ListView follows the LinearLayout names even though it is shorter.
     */
    public static final int ListView;
    public static final int ListView_BrokerOver;
    public static final int ListView_industry_chain;
    public static final int NO_DEBUG = 2131296413;
    public static final int RelativeLayout1 = 2131296427;
    public static final int RelativeLayout_Date;
    public static final int RelativeLayout_Title;
    public static final int RelativeLayout_name_bg;
    public static final int SHOW_ALL = 2131296440;
    public static final int SHOW_PATH = 2131296441;
    public static final int SHOW_PROGRESS = 2131296442;
    public static final int StockFinancial_date;
    public static final int StockFinancial_eps;
    public static final int StockFinancial_eps_YR;
    public static final int StockFinancial_monthIncomeRatio;
    public static final int StockFinancial_monthIncomeRatio_YR;
    public static final int StockFinancial_netValu;
    public static final int StockFinancial_priceBookRatio;
    public static final int StockFinancial_priceEarningRatio;
    public static final int StockFinancial_quarterlyIncomeRatio;
    public static final int StockFinancial_quarterlyIncomeRatio_YR;
    public static final int StockFinancial_quarterlyProfitMargin;
    public static final int StockFinancial_quarterlyProfitMarginRatio;
    public static final int StockFinancial_quarterlyProfitMarginRatio_YR;
    public static final int StockFinancial_quarterlyProfitMargin_YR;
    public static final int StockFinancial_quarterlyProfitability;
    public static final int StockFinancial_quarterlyProfitability_YR;
    public static final int StockFinancial_returnOnEquity;
    public static final int StockFinancial_sameTrendPriceEarningRatio;
    public static final int StockFinancial_yearIncomeRatio;
    public static final int StockFinancial_yearIncomeRatio_YR;
    public static final int StockWarrant_contract_price;
    public static final int StockWarrant_effective_gearing;
    public static final int StockWarrant_execrate;
    public static final int StockWarrant_implied_volatility;
    public static final int StockWarrant_limit_price;
    public static final int StockWarrant_symbolCate;
    public static final int StockWarrant_target_symbol;
    public static final int StockWarrant_theoretical_value;
    public static final int StockWarrant_war_enddate_range;
    public static final int StockWarrant_warrants_moneyness;
    public static final int Stock_Calendar_List;
    public static final int TOP_END = 2131296481;
    public static final int TOP_START = 2131296482;
    /**
     * 'O' sorts before 'V', and uppercase sorts before lowercase, so TOP_START, then TV_*, then
     * TextView* follow one another in this order.
     */
    public static final int TV_BUY;
    public static final int TV_BUY_SELL;
    public static final int TV_DATE;
    public static final int TV_SELL;
    public static final int TextViewOddLotsAsk;
    public static final int TextViewOddLotsBid;
    public static final int TextViewOddLotsPrice;
    public static final int TextViewOddLotsTime;
    public static final int TextViewOddLotsVol;
    public static final int TextView_Cate_Change;
    public static final int TextView_Cate_ChangeP;
    public static final int TextView_Cate_Name;
    public static final int TextView_Cate_Price;
    public static final int TextView_Date;
    public static final int TextView_DateTitle;
    public static final int TextView_Market_Change;
    public static final int TextView_Market_ChangeP;
    public static final int TextView_Market_Name;
    public static final int TextView_Market_Price;
    public static final int TextView_Text_Cate;
    public static final int TextView_Text_Market;
    public static final int TextView_balance;
    public static final int TextView_balanceTitle;
    public static final int TextView_broker;
    public static final int TextView_brokerNameTitle;
    public static final int TextView_buyVol;
    public static final int TextView_buyVolTitle;
    public static final int TextView_main_title;
    public static final int TextView_sellVol;
    public static final int TextView_sellVolTitle;
    public static final int View_div_left_five;
    public static final int View_div_left_four;
    public static final int View_div_left_one;
    public static final int View_div_left_three;
    public static final int View_div_left_two;
    public static final int View_div_right_five;
    public static final int View_div_right_four;
    public static final int View_div_right_one;
    public static final int View_div_right_three;
    public static final int View_div_right_two;
    public static final int accelerate = 2131296526;
    /**
     * The 32 custom action ids, _0 through _31, take the 32 consecutive values 2131296528 to
     * 2131296559, but in text order. For example, _1 is 2131296529, _10 is 2131296530 and _2 is
     * 2131296540. Mapping an action index to an id has to go through the names, because base +
     * index points at the wrong entry for any index from 2 up.
     */
    public static final int accessibility_action_clickable_span = 2131296527;
    public static final int accessibility_custom_action_0 = 2131296528;
    public static final int accessibility_custom_action_1 = 2131296529;
    public static final int accessibility_custom_action_10 = 2131296530;
    public static final int accessibility_custom_action_11 = 2131296531;
    public static final int accessibility_custom_action_12 = 2131296532;
    public static final int accessibility_custom_action_13 = 2131296533;
    public static final int accessibility_custom_action_14 = 2131296534;
    public static final int accessibility_custom_action_15 = 2131296535;
    public static final int accessibility_custom_action_16 = 2131296536;
    public static final int accessibility_custom_action_17 = 2131296537;
    public static final int accessibility_custom_action_18 = 2131296538;
    public static final int accessibility_custom_action_19 = 2131296539;
    public static final int accessibility_custom_action_2 = 2131296540;
    public static final int accessibility_custom_action_20 = 2131296541;
    public static final int accessibility_custom_action_21 = 2131296542;
    public static final int accessibility_custom_action_22 = 2131296543;
    public static final int accessibility_custom_action_23 = 2131296544;
    public static final int accessibility_custom_action_24 = 2131296545;
    public static final int accessibility_custom_action_25 = 2131296546;
    public static final int accessibility_custom_action_26 = 2131296547;
    public static final int accessibility_custom_action_27 = 2131296548;
    public static final int accessibility_custom_action_28 = 2131296549;
    public static final int accessibility_custom_action_29 = 2131296550;
    public static final int accessibility_custom_action_3 = 2131296551;
    public static final int accessibility_custom_action_30 = 2131296552;
    public static final int accessibility_custom_action_31 = 2131296553;
    public static final int accessibility_custom_action_4 = 2131296554;
    public static final int accessibility_custom_action_5 = 2131296555;
    public static final int accessibility_custom_action_6 = 2131296556;
    public static final int accessibility_custom_action_7 = 2131296557;
    public static final int accessibility_custom_action_8 = 2131296558;
    public static final int accessibility_custom_action_9 = 2131296559;
    public static final int action0 = 2131296560;
    public static final int action_bar = 2131296561;
    public static final int action_bar_activity_content = 2131296562;
    public static final int action_bar_container = 2131296563;
    public static final int action_bar_root = 2131296564;
    public static final int action_bar_spinner = 2131296565;
    public static final int action_bar_subtitle = 2131296566;
    public static final int action_bar_title = 2131296567;
    public static final int action_container = 2131296568;
    public static final int action_context_bar = 2131296569;
    public static final int action_divider = 2131296570;
    public static final int action_image = 2131296571;
    public static final int action_menu_divider = 2131296572;
    public static final int action_menu_presenter = 2131296573;
    public static final int action_mode_bar = 2131296574;
    public static final int action_mode_bar_stub = 2131296575;
    public static final int action_mode_close_button = 2131296576;
    public static final int action_text = 2131296577;
    public static final int actions = 2131296578;
    public static final int activity_chooser_view_content = 2131296579;
    public static final int add = 2131296582;
    public static final int adjust_height = 2131296583;
    public static final int adjust_width = 2131296584;
    public static final int alertTitle = 2131296585;
    public static final int aligned = 2131296586;
    public static final int animateToEnd = 2131296589;
    public static final int animateToStart = 2131296590;
    public static final int asConfigured = 2131296644;
    public static final int async = 2131296645;
    public static final int auto = 2131296646;
    public static final int autoComplete = 2131296647;
    public static final int autoCompleteToEnd = 2131296648;
    public static final int autoCompleteToStart = 2131296649;
    public static final int baseline = 2131296654;
    public static final int blocking = 2131296659;
    public static final int bottom = 2131296660;
    public static final int bounce = 2131296661;
    /**
     * 'E' sorts before '_', so btnEdit comes before every btn_ name.
     */
    public static final int btnEdit;
    /**
     * The value for btn_TA is shown here, but btnEdit just above has none, so no order between the
     * two can be read from the numbers.
     */
    public static final int btn_TA = 2131296680;
    public static final int btn_clear_filter;
    public static final int btn_filter;
    public static final int btn_globalinfo_order_buy = 2131296694;
    public static final int btn_globalinfo_order_sell = 2131296695;
    public static final int btn_mode_1;
    public static final int btn_mode_15;
    public static final int btn_mode_30;
    public static final int btn_mode_5;
    public static final int btn_mode_60;
    public static final int btn_mode_d;
    public static final int btn_mode_m;
    public static final int btn_mode_w;
    public static final int btn_order_buy = 2131296704;
    public static final int btn_order_sell = 2131296705;
    public static final int btn_section;
    public static final int btn_ta_setting_dialog_main;
    public static final int btn_ta_setting_dialog_second;
    public static final int bulletin_info_linenearlayout_row_five;
    public static final int bulletin_info_linenearlayout_row_five_double_text_view;
    public static final int bulletin_info_linenearlayout_row_four;
    public static final int bulletin_info_linenearlayout_row_four_double_textview;
    public static final int bulletin_info_linenearlayout_row_one;
    public static final int bulletin_info_linenearlayout_row_six;
    public static final int bulletin_info_linenearlayout_row_three;
    public static final int bulletin_info_linenearlayout_row_two;
    public static final int bulletin_info_relativelayout_root;
    public static final int bulletin_info_textview_1;
    public static final int bulletin_info_textview_10;
    public static final int bulletin_info_textview_10_2;
    public static final int bulletin_info_textview_11;
    public static final int bulletin_info_textview_12;
    public static final int bulletin_info_textview_2;
    public static final int bulletin_info_textview_3;
    public static final int bulletin_info_textview_4;
    public static final int bulletin_info_textview_5;
    public static final int bulletin_info_textview_6;
    public static final int bulletin_info_textview_7;
    public static final int bulletin_info_textview_8;
    public static final int bulletin_info_textview_8_2;
    public static final int bulletin_info_textview_9;
    public static final int buttonPanel = 2131296739;
    public static final int button_Add = 2131296740;
    public static final int button_Cancel;
    public static final int button_Confirm;
    public static final int button_Edit = 2131296749;
    public static final int button_MOB_Reset = 2131296752;
    public static final int button_MOB_Setting = 2131296753;
    public static final int button_PushLogout = 2131296757;
    public static final int button_ShowInstructionsOnce = 2131296761;
    public static final int button_SystemInfo = 2131296763;
    public static final int button_TA = 2131296764;
    public static final int button_order = 2131296770;
    public static final int button_order_sell = 2131296771;
    public static final int buySellBarView = 2131296773;
    public static final int cancel_action = 2131296775;
    public static final int cancel_button = 2131296776;
    public static final int cb_x_acc_capital;
    public static final int cb_x_acc_capital_unit;
    public static final int cb_x_add_c_full;
    public static final int cb_x_agent_name;
    public static final int cb_x_corp_id;
    public static final int cb_x_corp_url;
    public static final int cb_x_create_ymd;
    public static final int cb_x_email;
    public static final int cb_x_fax;
    public static final int cb_x_gm_nm_c;
    public static final int cb_x_group_nm_c;
    public static final int cb_x_list_ymd;
    public static final int cb_x_market;
    public static final int cb_x_nm_c;
    public static final int cb_x_nm_e_short;
    public static final int cb_x_office_name;
    public static final int cb_x_orp_rate;
    public static final int cb_x_president_nm_c;
    public static final int cb_x_spoke1_nm_c;
    public static final int cb_x_spoke_nm_c;
    public static final int cb_x_spoke_tel;
    public static final int cb_x_tel;
    public static final int cb_x_zip;
    public static final int center = 2131296906;
    public static final int chain = 2131296909;
    /**
     * checkBox_DebugLog sorts before checkbox because 'B' precedes 'b'. Its value, 2131296912, is
     * lower than 2131296928 for checkbox.
     */
    public static final int checkBox_DebugLog = 2131296912;
    public static final int checkBox_News;
    public static final int checkbox = 2131296928;
    public static final int checked = 2131296929;
    public static final int checkedTextView;
    public static final int chip = 2131296933;
    public static final int chip1 = 2131296934;
    public static final int chip2 = 2131296935;
    public static final int chip3 = 2131296936;
    public static final int chip_group = 2131296937;
    public static final int chronometer = 2131296938;
    public static final int cl_detail = 2131296943;
    public static final int cl_info_bottom = 2131296947;
    public static final int cl_info_top = 2131296951;
    public static final int cl_price_area;
    public static final int cl_quote_content;
    public static final int cl_root;
    public static final int clear_text = 2131296962;
    public static final int clickRemove = 2131296963;
    public static final int confirm_button = 2131296968;
    public static final int constraintlayout_root = 2131296969;
    public static final int container = 2131296970;
    public static final int content = 2131296971;
    public static final int contentPanel = 2131296972;
    public static final int coordinator = 2131296973;
    public static final int cos = 2131296974;
    public static final int custom = 2131296975;
    public static final int customPanel = 2131296976;
    public static final int cut = 2131296977;
    public static final int dark = 2131296978;
    public static final int date_picker_actions = 2131296979;
    public static final int decelerate = 2131296980;
    public static final int decelerateAndComplete = 2131296981;
    public static final int decor_content_parent = 2131296982;
    public static final int default_activity_button = 2131296984;
    public static final int deltaRelative = 2131296989;
    public static final int design_bottom_sheet = 2131296991;
    public static final int design_menu_item_action_area = 2131296992;
    public static final int design_menu_item_action_area_stub = 2131296993;
    public static final int design_menu_item_text = 2131296994;
    public static final int design_navigation_view = 2131296995;
    public static final int dialog_button = 2131296996;
    public static final int displayByIdViewFlipper;
    public static final int div_ListTop;
    public static final int div_Ticktop = 2131297007;
    public static final int div_Titletop;
    /**
     * div_ask1 to div_ask13 run from 2131297010 to 2131297022 in text order. div_ask10 is
     * 2131297011, and div_ask2 is 2131297015, not 2131297011. The bid rows start at 2131297024.
     */
    public static final int div_ask1 = 2131297010;
    public static final int div_ask10 = 2131297011;
    public static final int div_ask11 = 2131297012;
    public static final int div_ask12 = 2131297013;
    public static final int div_ask13 = 2131297014;
    public static final int div_ask2 = 2131297015;
    public static final int div_ask3 = 2131297016;
    public static final int div_ask4 = 2131297017;
    public static final int div_ask5 = 2131297018;
    public static final int div_ask6 = 2131297019;
    public static final int div_ask7 = 2131297020;
    public static final int div_ask8 = 2131297021;
    public static final int div_ask9 = 2131297022;
    /**
     * Only six bid dividers exist, against thirteen ask dividers. Code that loops over both sides
     * cannot share one count.
     */
    public static final int div_bid1 = 2131297024;
    public static final int div_bid2 = 2131297025;
    public static final int div_bid3 = 2131297026;
    public static final int div_bid4 = 2131297027;
    public static final int div_bid5 = 2131297028;
    public static final int div_bid6 = 2131297029;
    /**
     * The sixteen calendar dividers take 2131297031 to 2131297046. div_calendar2 is 2131297039,
     * after div_calendar10 through div_calendar16, because the names sort as text.
     */
    public static final int div_calendar1 = 2131297031;
    public static final int div_calendar10 = 2131297032;
    public static final int div_calendar11 = 2131297033;
    public static final int div_calendar12 = 2131297034;
    public static final int div_calendar13 = 2131297035;
    public static final int div_calendar14 = 2131297036;
    public static final int div_calendar15 = 2131297037;
    public static final int div_calendar16 = 2131297038;
    public static final int div_calendar2 = 2131297039;
    public static final int div_calendar3 = 2131297040;
    public static final int div_calendar4 = 2131297041;
    public static final int div_calendar5 = 2131297042;
    public static final int div_calendar6 = 2131297043;
    public static final int div_calendar7 = 2131297044;
    public static final int div_calendar8 = 2131297045;
    public static final int div_calendar9 = 2131297046;
    /**
     * The five odd-lot dividers are the one numbered group here where text order and numeric order
     * agree. That holds only while the suffixes stay single digits; a div_odd10 would sort between
     * div_odd1 and div_odd2.
     */
    public static final int div_odd1 = 2131297055;
    public static final int div_odd2 = 2131297056;
    public static final int div_odd3 = 2131297057;
    public static final int div_odd4 = 2131297058;
    public static final int div_odd5 = 2131297059;
    /**
     * The 22 table dividers take 2131297068 to 2131297089 in text order. div_table1 is 2131297068,
     * div_table10 to div_table19 follow it, and div_table2 is 2131297079. An index-based lookup
     * therefore needs an explicit table of these fields, not arithmetic on div_table1.
     */
    public static final int div_table1 = 2131297068;
    public static final int div_table10 = 2131297069;
    public static final int div_table11 = 2131297070;
    public static final int div_table12 = 2131297071;
    public static final int div_table13 = 2131297072;
    public static final int div_table14 = 2131297073;
    public static final int div_table15 = 2131297074;
    public static final int div_table16 = 2131297075;
    public static final int div_table17 = 2131297076;
    public static final int div_table18 = 2131297077;
    public static final int div_table19 = 2131297078;
    public static final int div_table2 = 2131297079;
    public static final int div_table20 = 2131297080;
    public static final int div_table21 = 2131297081;
    public static final int div_table22 = 2131297082;
    public static final int div_table3 = 2131297083;
    public static final int div_table4 = 2131297084;
    public static final int div_table5 = 2131297085;
    public static final int div_table6 = 2131297086;
    public static final int div_table7 = 2131297087;
    public static final int div_table8 = 2131297088;
    public static final int div_table9 = 2131297089;
    public static final int dragDown = 2131297101;
    public static final int dragEnd = 2131297102;

}
