/*
 * Gives every named view, layout, menu entry, tag and option in this part of the UI a fixed int,
 * so other code can pass a name such as ViewIds.tv_price wherever an int id is expected. The class
 * holds nothing but public static final int fields. Some take their number in the declaration; the
 * rest are blank finals that the static block at the bottom assigns once, when the class is
 * initialized. The declarations are sorted by name as plain character codes, and the numbers climb
 * in that same order, so the two kinds of field interleave in one ascending sequence.
 */
package app.ui.ids;

/**
 * The class is final and declares no constructor, so Java supplies an implicit public no-argument
 * one. An instance would carry no state, since every field is static and is read through the class
 * name. Each field is assigned exactly once, either in its declaration or in the static block, and
 * the compiler rejects any second assignment. To add a name, choose one of those two places, not
 * both, and keep the field in name order so its number sits between the numbers of its neighbours.
 */
public final class ViewIds {

    /**
     * A field given its number in the declaration, like BOTTOM_END, is a constant variable. A
     * class that reads it has 2131296257 compiled straight into its own bytecode, and that read
     * does not initialize ViewIds. Changing the number here reaches such a class only after that
     * class is recompiled. The pair also shows the sort rule used for the whole list: BOTTOM_END
     * (2131296257) comes before BOTTOM_START (2131296258) because E precedes S.
     */
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;
    /**
     * BidAskBarView sorts after BOTTOM_START because uppercase O (0x4F) comes before lowercase i
     * (0x69), and it holds 2131296259. The next name, Guli_ChartView, takes 2131296324 from the
     * static block, so the numbers jump by 65 between these two neighbours.
     */
    public static final int BidAskBarView = 2131296259;
    /**
     * Guli_ChartView has no initializer, so it is a blank final whose value is stored only when
     * the static block runs. Because it is not a constant expression, it cannot be a case label in
     * a switch statement or an annotation value. Each read from another class fetches it from
     * ViewIds at run time, and the first such read starts class initialization. Only code running
     * inside that initialization, before the assignment, could see the default 0.
     */
    public static final int Guli_ChartView;
    public static final int ImageButton_close;
    public static final int ImageView_icon;
    public static final int Image_Sign_Cate;
    public static final int Image_Sign_Market;
    public static final int Legal_Person_List;
    /**
     * LinearLayout1 through LinearLayout9 hold 2131296340 to 2131296353 with no break. The
     * suffixes are compared as characters, not as numbers, so the order is 1, 10, 12, 13, 14, 16,
     * 17, 3, 4 and on up to 9. That puts LinearLayout10 at 2131296341, right after LinearLayout1,
     * and LinearLayout3 at 2131296347, after LinearLayout17. The numbers stay consecutive even
     * where the suffixes jump, as from 10 to 12.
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
     * Underscore (0x5F) sorts after digits and uppercase letters but before lowercase letters.
     * That is why LinearLayout9 (2131296353) precedes LinearLayout_IndexListQuote (2131296355),
     * and why the uppercase-led names IndexListQuote and TOPRank come before bottom, change and
     * the other lowercase suffixes. This run through LinearLayout_datetime (2131296361) is all
     * blank finals, and LinearLayout_deadline resumes the inline numbers at 2131296362.
     */
    public static final int LinearLayout_IndexListQuote;
    public static final int LinearLayout_TOPRank;
    public static final int LinearLayout_bottom;
    public static final int LinearLayout_change;
    public static final int LinearLayout_check;
    public static final int LinearLayout_col;
    public static final int LinearLayout_datetime;
    public static final int LinearLayout_deadline = 2131296362;
    /**
     * The LinearLayout_item family mixes both kinds of field. LinearLayout_item (2131296369),
     * item13 (2131296374) and item7 (2131296380) get their numbers in the static block. The others
     * are declared with theirs: item1 to item12 are 2131296370 to 2131296373, item2 to item6 are
     * 2131296375 to 2131296379, and item8 and item9 are 2131296381 and 2131296382. The block
     * values fill exactly the slots the inline numbers skip, so moving a field between forms must
     * keep its number unchanged.
     */
    public static final int LinearLayout_item;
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
    /**
     * Only the price2 and price4 variants exist under the
     * LinearLayout_optionview_optiontview_listformat_ prefix (2131296383 and 2131296384). The
     * textView_ variants of the same prefix cover price1 to price5 plus symbol. Code that builds a
     * LinearLayout_ name for any other suffix has no field to refer to.
     */
    public static final int LinearLayout_optionview_optiontview_listformat_price2;
    public static final int LinearLayout_optionview_optiontview_listformat_price4;
    public static final int LinearLayout_price_bg;
    /**
     * LinearLayout_ver_info (2131296386) sorts ahead of the five LinearLayout_version_ fields
     * (2131296387 to 2131296391) because the underscore after "ver" is lower than the s of
     * "version". The version_ suffixes then run alphabetically: content, develop, explain,
     * provide, source. The same suffixes appear again under textView_version_ near the end of the
     * list.
     */
    public static final int LinearLayout_ver_info;
    public static final int LinearLayout_version_content;
    public static final int LinearLayout_version_develop;
    public static final int LinearLayout_version_explain;
    public static final int LinearLayout_version_provide;
    public static final int LinearLayout_version_source;
    public static final int LinearLayout_year = 2131296392;
    /**
     * Java names are case-sensitive, so ListView (2131296408) and listView (2131297678, declared
     * much later) are two separate fields with different numbers. Referring to one where the other
     * is meant still compiles but names a different id. The same holds for ListView_BrokerOver and
     * ListView_industry_chain, which follow at 2131296409 and 2131296410.
     */
    public static final int ListView;
    public static final int ListView_BrokerOver;
    public static final int ListView_industry_chain;
    /**
     * NO_DEBUG is declared with its number (2131296413), as are SHOW_ALL, SHOW_PATH and
     * SHOW_PROGRESS (2131296440 to 2131296442) further down. All four can therefore serve as
     * switch case labels, unlike the blank finals that sit between them in name order, such as
     * RelativeLayout_Date and the StockFinancial_ fields.
     */
    public static final int NO_DEBUG = 2131296413;
    /**
     * RelativeLayout1 (2131296427) is inline, while RelativeLayout_Date (2131296428),
     * RelativeLayout_Title (2131296430) and RelativeLayout_name_bg (2131296431) come from the
     * static block. The number steps by two from Date to Title. RelativeLayout_Title and the later
     * relativeLayout_Title (2131298147) differ only in the case of the first letter and hold
     * different values.
     */
    public static final int RelativeLayout1 = 2131296427;
    public static final int RelativeLayout_Date;
    public static final int RelativeLayout_Title;
    public static final int RelativeLayout_name_bg;
    public static final int SHOW_ALL = 2131296440;
    public static final int SHOW_PATH = 2131296441;
    public static final int SHOW_PROGRESS = 2131296442;
    /**
     * The twenty StockFinancial_ blank finals run 2131296446 to 2131296465. An _YR name usually
     * sits directly after its base name, as with eps (2131296447) and eps_YR (2131296448). In the
     * quarterlyProfitMargin group, uppercase R (0x52) sorts before underscore (0x5F), so the order
     * is quarterlyProfitMargin 2131296456, quarterlyProfitMarginRatio 2131296457,
     * quarterlyProfitMarginRatio_YR 2131296458 and only then quarterlyProfitMargin_YR 2131296459.
     */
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
    /**
     * The ten StockWarrant_ blank finals hold 2131296469 to 2131296478. Their
     * textView_StockWarrant_ partners hold 2131299044 to 2131299053, but the gap between partners
     * is not constant. StockWarrant_war_enddate_range is ninth here, while
     * textView_StockWarrant_enddate_range sorts third, so execrate and the fields after it shift
     * relative to their partners.
     */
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
    /**
     * Stock_Calendar_List (2131296479) follows the StockWarrant_ run because W (0x57) sorts before
     * underscore (0x5F) at the sixth character.
     */
    public static final int Stock_Calendar_List;
    /**
     * TOP_END and TOP_START are inline constants (2131296481 and 2131296482). The four TV_ fields
     * after them are blank finals that start at 2131296484, so a switch over these ids can include
     * the TOP_ pair but none of the TV_ fields.
     */
    public static final int TOP_END = 2131296481;
    public static final int TOP_START = 2131296482;
    /**
     * A name that is a prefix of another sorts first, which is why TV_BUY (2131296484) precedes
     * TV_BUY_SELL (2131296485). TV_DATE (2131296486) and TV_SELL (2131296487) follow in plain
     * letter order.
     */
    public static final int TV_BUY;
    public static final int TV_BUY_SELL;
    public static final int TV_DATE;
    public static final int TV_SELL;
    /**
     * TextViewOddLotsAsk to TextViewOddLotsVol (2131296488 to 2131296492) come before every
     * TextView_ name because O (0x4F) sorts below underscore. Inside the group the suffixes Ask,
     * Bid, Price, Time and Vol run alphabetically, one number apart.
     */
    public static final int TextViewOddLotsAsk;
    public static final int TextViewOddLotsBid;
    public static final int TextViewOddLotsPrice;
    public static final int TextViewOddLotsTime;
    public static final int TextViewOddLotsVol;
    /**
     * TextView_Cate_ and TextView_Market_ each carry four fields in the same suffix order: Change,
     * ChangeP, Name, Price. Cate holds 2131296493 to 2131296496, and Market, after TextView_Date
     * and TextView_DateTitle, holds 2131296499 to 2131296502. ChangeP directly follows Change
     * because a shorter prefix sorts first.
     */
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
    /**
     * TextView_balance (2131296505) comes after TextView_Text_Market (2131296504), since every
     * uppercase-led suffix sorts before the lowercase ones. Several near-identical names live in
     * different places in this list, such as TextView_Date, textView_Date, textView_date,
     * textview_date and tvDate. Each is a separate field with its own number.
     */
    public static final int TextView_balance;
    public static final int TextView_balanceTitle;
    public static final int TextView_broker;
    public static final int TextView_brokerNameTitle;
    public static final int TextView_buyVol;
    public static final int TextView_buyVolTitle;
    public static final int TextView_main_title;
    public static final int TextView_sellVol;
    public static final int TextView_sellVolTitle;
    /**
     * The View_div_ suffixes are words, not digits, so they sort alphabetically as five, four,
     * one, three, two. View_div_left_one is therefore 2131296518 and View_div_left_two is
     * 2131296520, with the right side repeating the pattern at 2131296521 to 2131296525. Code that
     * loops over these ids by adding to View_div_left_one will not visit them in spoken order.
     */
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
    /**
     * accelerate (2131296526) is the first name in the list that starts with a lowercase letter,
     * and every uppercase-led name sits above it. Its number is one more than View_div_right_two
     * (2131296525), so the uppercase and lowercase halves share one continuous count.
     */
    public static final int accelerate = 2131296526;
    public static final int accessibility_action_clickable_span = 2131296527;
    /**
     * accessibility_custom_action_0 to _31 fill 32 consecutive numbers, 2131296528 to 2131296559,
     * in character order of the suffix. Tracing it through: _0 is 2131296528, _1 is 2131296529,
     * _10 to _19 take 2131296530 to 2131296539, _2 is 2131296540, and _9 ends the run at
     * 2131296559. For that reason, 2131296528 plus n is the id of action n only for n of 0 or 1.
     */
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
    /**
     * action0 (2131296560) sorts before action_bar because the digit 0 is below underscore. From
     * here to activity_chooser_view_content (2131296579) every field is an inline constant with no
     * break. actions (2131296578) falls after action_text (2131296577) because underscore sorts
     * before s.
     */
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
    /**
     * After activity_chooser_view_content the numbers jump from 2131296579 to 2131296582 for add.
     * The run from add to animateToStart (2131296590) is inline and steps by one, except between
     * aligned (2131296586) and animateToEnd (2131296589).
     */
    public static final int add = 2131296582;
    public static final int adjust_height = 2131296583;
    public static final int adjust_width = 2131296584;
    public static final int alertTitle = 2131296585;
    public static final int aligned = 2131296586;
    public static final int animateToEnd = 2131296589;
    public static final int animateToStart = 2131296590;
    /**
     * asConfigured is 2131296644, a rise of 54 over animateToStart (2131296590), so adjacent names
     * do not always hold adjacent numbers. The auto and autoComplete fields that follow are
     * consecutive again, up to autoCompleteToStart at 2131296649.
     */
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
     * btnEdit (2131296678, static block) sorts before btn_TA (2131296680, inline) because
     * uppercase E is below underscore. btn_TA then precedes btn_clear_filter (2131296682) because
     * uppercase T is below lowercase c. Any one of these names can be given either form, since its
     * number is fixed either way.
     */
    public static final int btnEdit;
    public static final int btn_TA = 2131296680;
    public static final int btn_clear_filter;
    public static final int btn_filter;
    public static final int btn_globalinfo_order_buy = 2131296694;
    public static final int btn_globalinfo_order_sell = 2131296695;
    /**
     * The eight btn_mode_ blank finals, 2131296696 to 2131296703, follow character order of their
     * suffixes: 1, 15, 30, 5, 60, d, m, w. btn_mode_5 is therefore 2131296699, two places after
     * btn_mode_15, and the letter suffixes come after all the digit ones.
     */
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
    /**
     * The bulletin_info_linenearlayout_row_ fields sort by the spelled-out word, giving five
     * (2131296716), five_double_text_view (2131296717), four (2131296718), four_double_textview
     * (2131296719), one, six, three and two (2131296720 to 2131296723). The two double variants
     * differ in spelling, text_view against textview, and each must be referenced exactly as
     * written.
     */
    public static final int bulletin_info_linenearlayout_row_five;
    public static final int bulletin_info_linenearlayout_row_five_double_text_view;
    public static final int bulletin_info_linenearlayout_row_four;
    public static final int bulletin_info_linenearlayout_row_four_double_textview;
    public static final int bulletin_info_linenearlayout_row_one;
    public static final int bulletin_info_linenearlayout_row_six;
    public static final int bulletin_info_linenearlayout_row_three;
    public static final int bulletin_info_linenearlayout_row_two;
    public static final int bulletin_info_relativelayout_root;
    /**
     * bulletin_info_textview_ runs from 2131296725 to 2131296738 in character order: 1, 10, 10_2,
     * 11, 12, 2, 3, 4, 5, 6, 7, 8, 8_2, 9. An _2 variant sits right after its base because the
     * base is its prefix. For example, 8 is 2131296736 and 8_2 is 2131296737, which pushes 9 to
     * 2131296738.
     */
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
    /**
     * buttonPanel (2131296739) sorts before every button_ name because uppercase P is below
     * underscore. The button_ group mixes forms: Add (2131296740), Edit (2131296749) and the rest
     * are inline, while Cancel (2131296742) and Confirm (2131296747) are static-block values. The
     * numbers between them step unevenly.
     */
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
    /**
     * The 23 cb_x_ blank finals (2131296883 to 2131296905) and the 22 text_view_x_ blank finals
     * (2131299530 to 2131299551) share most suffixes, but not all of them. cb_x_acc_capital_unit
     * and cb_x_orp_rate have no text_view_x_ field with the same suffix, and text_view_x_opr_name
     * has no cb_x_ partner. Any pairing of the two lists by suffix has to handle those names on
     * their own.
     */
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
    /**
     * center (2131296906) comes directly after cb_x_zip (2131296905), and chain follows at
     * 2131296909. These names, and most others up to checkBox_DebugLog, are inline constants.
     */
    public static final int center = 2131296906;
    public static final int chain = 2131296909;
    /**
     * checkBox_DebugLog (2131296912, inline) and checkBox_News (2131296916, static block) sort
     * before checkbox (2131296928) because uppercase B is below lowercase b. checked (2131296929)
     * follows checkbox as a longer name sharing its prefix, and checkedTextView (2131296930,
     * static block) follows checked.
     */
    public static final int checkBox_DebugLog = 2131296912;
    public static final int checkBox_News;
    public static final int checkbox = 2131296928;
    public static final int checked = 2131296929;
    public static final int checkedTextView;
    /**
     * chip, chip1, chip2, chip3 and chip_group take 2131296933 to 2131296937 in that order, digits
     * before underscore. chronometer follows at 2131296938.
     */
    public static final int chip = 2131296933;
    public static final int chip1 = 2131296934;
    public static final int chip2 = 2131296935;
    public static final int chip3 = 2131296936;
    public static final int chip_group = 2131296937;
    public static final int chronometer = 2131296938;
    /**
     * The cl_ prefix splits by form. cl_detail (2131296943), cl_info_bottom (2131296947) and
     * cl_info_top (2131296951) are inline. cl_price_area (2131296954), cl_quote_content
     * (2131296955) and cl_root (2131296957) come from the static block, so only the first three
     * can be case labels.
     */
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
    /**
     * Three div_ names interleave the two forms. div_ListTop (2131297006) is a static-block value,
     * div_Ticktop (2131297007) is inline, and div_Titletop (2131297008) is static again. Ticktop
     * precedes Titletop because c is below t at the fourth letter.
     */
    public static final int div_ListTop;
    public static final int div_Ticktop = 2131297007;
    public static final int div_Titletop;
    /**
     * div_ask1 to div_ask13 are thirteen consecutive inline constants, 2131297010 to 2131297022,
     * in character order 1, 10, 11, 12, 13, 2 through 9. As a result, div_ask10 is 2131297011 and
     * div_ask2 is 2131297015. Only div_ask1 plus n is never a safe way to reach div_ask(n+1).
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
     * div_bid1 to div_bid6 hold 2131297024 to 2131297029. With no two-digit suffixes here, digit
     * order and number order agree, so div_bid1 plus n gives div_bid(n+1) for n from 0 to 5. The
     * step from div_ask9 (2131297022) to div_bid1 is two.
     */
    public static final int div_bid1 = 2131297024;
    public static final int div_bid2 = 2131297025;
    public static final int div_bid3 = 2131297026;
    public static final int div_bid4 = 2131297027;
    public static final int div_bid5 = 2131297028;
    public static final int div_bid6 = 2131297029;
    /**
     * div_calendar1 to div_calendar16 take 2131297031 to 2131297046 in the order 1, 10 to 16, 2 to
     * 9. Tracing two of them: div_calendar16 is 2131297038 and div_calendar2 is 2131297039.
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
     * div_odd1 to div_odd5 are 2131297055 to 2131297059. The blank finals odd_buy to odd_sell and
     * TextViewOddLotsAsk to TextViewOddLotsVol sit elsewhere in the list, so these fields are not
     * numbered near them.
     */
    public static final int div_odd1 = 2131297055;
    public static final int div_odd2 = 2131297056;
    public static final int div_odd3 = 2131297057;
    public static final int div_odd4 = 2131297058;
    public static final int div_odd5 = 2131297059;
    /**
     * div_table1 to div_table22 cover 2131297068 to 2131297089. Following character order: 1 is
     * 2131297068, 10 to 19 are 2131297069 to 2131297078, 2 is 2131297079, 20 to 22 are 2131297080
     * to 2131297082, and 3 to 9 are 2131297083 to 2131297089.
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
    /**
     * The drag fields run 2131297101 to 2131297107. dragSortListView, a static-block value at
     * 2131297105, sits between dragRight and dragStart because o is below t, so this inline run
     * has one blank final inside it.
     */
    public static final int dragDown = 2131297101;
    public static final int dragEnd = 2131297102;

    public static final int dragLeft = 2131297103;
    public static final int dragRight = 2131297104;
    public static final int dragSortListView;
    public static final int dragStart = 2131297106;
    public static final int dragUp = 2131297107;
    public static final int dropdown_menu = 2131297109;
    /**
     * easeIn, easeInOut and easeOut take 2131297110 to 2131297112. easeInOut follows easeIn
     * because it extends that name.
     */
    public static final int easeIn = 2131297110;
    public static final int easeInOut = 2131297111;
    public static final int easeOut = 2131297112;
    public static final int edit_query = 2131297125;
    public static final int end = 2131297126;
    public static final int end_padder = 2131297127;
    /**
     * The et_ blank finals cover 2131297134 to 2131297144 in order AskVolUp, BidVolUp,
     * DOWNPriceUp, DOWNRatioUp, PriceDown, PriceUp, SVolUp, TVolUp, UPPriceUp, UPRatioUp. The step
     * from et_SVolUp (2131297140) to et_TVolUp (2131297142) is two. The iv_, rl_ and tv_ groups
     * use matching suffixes under their own numbers.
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
     * et_changePage is an inline constant (2131297145) that directly follows the blank final
     * et_UPRatioUp (2131297144). A lowercase suffix sorts after every uppercase one under the same
     * prefix.
     */
    public static final int et_changePage = 2131297145;
    public static final int expand_activities_button;
    public static final int expandable_list_view_stock_news;
    public static final int expanded_menu = 2131297152;
    public static final int fade = 2131297154;
    public static final int fill = 2131297163;
    public static final int filled = 2131297166;
    /**
     * fixScrollView_ssrq (2131297170, static block) precedes fixed (2131297171, inline) because
     * uppercase S is below lowercase e at the fourth character. fl1 follows at 2131297172.
     */
    public static final int fixScrollView_ssrq;
    public static final int fixed = 2131297171;
    public static final int fl1 = 2131297172;
    public static final int flingRemove = 2131297177;
    public static final int flip = 2131297178;
    public static final int floating = 2131297179;
    public static final int forever = 2131297227;
    /**
     * fragmentLayout (2131297229) and frameLayout (2131297232) are blank finals, while
     * frameLayout_Fragment_1 to _3 are inline at 2131297233 to 2131297235. frameLayout has no
     * suffix, so it sorts ahead of all of its underscore extensions.
     */
    public static final int fragmentLayout;
    public static final int frameLayout;
    public static final int frameLayout_Fragment_1 = 2131297233;
    public static final int frameLayout_Fragment_2 = 2131297234;
    public static final int frameLayout_Fragment_3 = 2131297235;
    /**
     * The frameLayout_ ..._pic fields from bestaskvol to bidaskfull_bidvolderivative are inline
     * (2131297238 to 2131297251). The textView_bidaskfull_ ..._pic fields near the end of the list
     * are blank finals. A switch can therefore name these frame ids as case labels but not the
     * matching text ids.
     */
    public static final int frameLayout_bestaskvol_pic = 2131297238;
    public static final int frameLayout_bestbidvol_pic = 2131297239;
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
    /**
     * horizontalDiv1 to horizontalDiv6 (2131297312 to 2131297317) are inline.
     * horizontalScrollView1 (2131297318) and its _call and _put variants come from the static
     * block. Div sorts before ScrollView because uppercase D is below S.
     */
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
    /**
     * idctlayout is a blank final (2131297325) between the inline icon_only (2131297324) and
     * ignore (2131297327).
     */
    public static final int idctlayout;
    public static final int ignore = 2131297327;
    public static final int ignoreRequest = 2131297328;
    /**
     * The image names span three forms and several letter cases. image (2131297329), imageView
     * (2131297340), imageView_Drag, imageView_Remove, imageView_alert, imageView_calendar and
     * imageView_edit are blank finals. imageView_tendency and imageView_time (2131297359 and
     * 2131297360) are inline. imageview_Sign_Category (2131297362), with a lowercase v, is yet
     * another distinct field.
     */
    public static final int image;
    public static final int imageView;
    public static final int imageView_Drag;
    public static final int imageView_Remove;
    public static final int imageView_alert;
    public static final int imageView_calendar;
    public static final int imageView_edit;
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
    /**
     * iv1 (2131297397), ivBtn, ivChangeIcon and ivClose (up to 2131297405) come from the static
     * block, and ivLink (2131297411) and ivMsgIcon (2131297414) are inline. The iv_ names with an
     * underscore all sort after these, since underscore is above every uppercase letter.
     */
    public static final int iv1;
    public static final int ivBtn;
    public static final int ivChangeIcon;
    public static final int ivClose;
    public static final int ivLink = 2131297411;
    public static final int ivMsgIcon = 2131297414;
    /**
     * The twelve iv_ blank finals cover 2131297423 to 2131297434. Unlike et_, this group adds
     * DownLimit and UpLimit. iv_UPRatioUp (2131297433) comes before iv_UpLimit (2131297434)
     * because uppercase P is below lowercase p, and iv_alert_bulletin_icon follows as an inline
     * constant at 2131297435.
     */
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
    /**
     * Three field pairs carry sign names in different spellings. Image_Sign_Cate and
     * Image_Sign_Market (2131296328 and 2131296329) are blank finals. imageview_Sign_Category and
     * imageview_Sign_Market (2131297362 and 2131297363) and iv_sign_category and iv_sign_market
     * (2131297476 and 2131297477) are inline.
     */
    public static final int iv_sign_category = 2131297476;
    public static final int iv_sign_market = 2131297477;
    public static final int iv_simple_qoute_view_fluctuation_arrow;
    /**
     * Every system_info_duty_dialog name in this list is declared with its number, so all of them
     * are compile-time constants. That covers the iv_ pair here, ll_ at 2131297840 to 2131297842,
     * rl_ at 2131298258 and 2131298259, tv_ at 2131300225 to 2131300229, the view_ pair,
     * scrollview_ and wv_ssystem_. Any of them can sit in one switch statement.
     */
    public static final int iv_system_info_duty_dialog_agree = 2131297481;
    public static final int iv_system_info_duty_dialog_disagree = 2131297482;
    public static final int jumpToEnd = 2131297488;
    public static final int jumpToStart = 2131297489;
    public static final int labeled = 2131297490;
    public static final int largeLabel = 2131297491;
    /**
     * layout (2131297492) and layout_1 (2131297494) are inline, but layout_2 to layout_6
     * (2131297495 to 2131297499) come from the static block. layout_NetChange follows at
     * 2131297500 as the only uppercase-led suffix, ahead of the lowercase ones.
     */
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
    /**
     * layout_high (2131297516, inline) and layout_hight (2131297517, static block) are two
     * distinct fields whose names differ only by a trailing t. The shorter name sorts first.
     * Referencing either one compiles, so the spelling alone decides which id a caller gets.
     */
    public static final int layout_high = 2131297516;
    public static final int layout_hight;
    public static final int layout_horizontal;
    public static final int layout_low;
    public static final int layout_name_bg_mask;
    public static final int layout_open;
    public static final int layout_popupwindow;
    public static final int layout_price;
    /**
     * Within the later layout_ names, the form switches back and forth. root and stock (2131297524
     * and 2131297525) are inline, ta_mode and ta_tracking (2131297526 and 2131297527) and update
     * (2131297531) are static-block values, the two layout_viewpager_ names are inline (2131297532
     * and 2131297533), and layout_vol is static again (2131297534).
     */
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
    public static final int line1 = 2131297538;
    public static final int line3 = 2131297539;
    public static final int linear = 2131297540;
    /**
     * linearLayout (2131297541) and linearLayout1 (2131297542) differ from LinearLayout1
     * (2131296340) only in the case of the first letter. In this group, linearLayout10_1
     * (2131297543) sorts ahead of linearLayout1_1 (2131297548) because the digit 0 is below
     * underscore at the thirteenth character.
     */
    public static final int linearLayout;
    public static final int linearLayout1;
    public static final int linearLayout10_1;
    public static final int linearLayout12_1;
    public static final int linearLayout13_1;
    public static final int linearLayout16_1;
    public static final int linearLayout17_1;
    public static final int linearLayout1_1;
    public static final int linearLayout1_2;
    /**
     * Nested suffixes keep a shorter name before its extensions. linearLayout2 (2131297550,
     * inline) is followed by 2_1 (2131297551, static block), then 2_1_1 and 2_1_2 (inline), then
     * 2_2 (static block) and 2_2_1 to 2_2_3 (inline, 2131297555 to 2131297557). Each parent level
     * here is a blank final and each leaf is a constant.
     */
    public static final int linearLayout2 = 2131297550;
    public static final int linearLayout2_1;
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
    /**
     * From linearLayout_AnnualYield (2131297579) onward, uppercase suffixes come first under
     * linearLayout_, up to linearLayout_Total (2131297598). linearLayout_bestbs at 2131297602 then
     * opens the lowercase ones.
     */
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
    /**
     * linearLayout_buy1 to buy5 (2131297606 to 2131297610) and linearLayout_sell1 to sell5
     * (2131297646 to 2131297650) are blank finals with single-digit suffixes. Within each group,
     * buy1 plus n or sell1 plus n gives level n+1 for n from 0 to 4.
     */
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
    /**
     * Among the linearLayout_price_of_ names, buy (2131297637) and sell (2131297639) are inline
     * while price (2131297638) comes from the static block. linearLayout_price (2131297635) sits
     * before them as a blank final too.
     */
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
    /**
     * The names spelled linearlayout_, with a lowercase l in layout, sort after every
     * linearLayout_ name because uppercase L is below lowercase l. They take 2131297670 to
     * 2131297674, all inline, after linearLayout_x_acc_capital at 2131297665.
     */
    public static final int linearlayout_buy = 2131297670;
    public static final int linearlayout_buysell = 2131297671;
    public static final int linearlayout_name = 2131297672;
    public static final int linearlayout_root = 2131297673;
    public static final int linearlayout_sell = 2131297674;
    public static final int listMode = 2131297676;
    /**
     * listMode (2131297676) is inline and listQuote (2131297677) is a blank final. listView and
     * its _call, _put and _symbol variants come next, ahead of list_headline (2131297682), since
     * uppercase V sorts below underscore. listitem_relation (2131297686) comes last, after
     * list_view_stock_tick, because underscore sorts below lowercase i.
     */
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
    /**
     * The ll names without an underscore come first: llChange (2131297696) to llVolBar
     * (2131297740), mixing inline and static-block values. The ll_ names follow, starting with
     * ll_CAS (2131297745). Inside ll_ the uppercase suffixes Loading, Pagination and Root are
     * inline, while ll_CAS and ll_VCM are blank finals.
     */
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
    /**
     * All eight ll_ta_setting_ names (2131297843 to 2131297850) are blank finals. The related
     * ta_setting_row_ names (2131298884 to 2131298892), btn_ta_setting_dialog_main and
     * btn_ta_setting_dialog_second, and sv_ta_setting_fragment_content are blank finals too. They
     * lie far apart only because sorting uses the whole name.
     */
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
    /**
     * lvDatalist (2131297864) is inline, while lvDividends (2131297865) and lv_data (2131297866)
     * come from the static block. Ds before Di? No: a comes before i at the third letter, so
     * Datalist precedes Dividends, and names without an underscore precede lv_.
     */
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
    /**
     * The month_ names (2131297935 to 2131297940) and the mtrl_ names that follow (2131297942 to
     * 2131297962) are all inline, one number apart except for the step of two between month_title
     * and mtrl_calendar_day_selector_frame.
     */
    public static final int month_grid = 2131297935;
    public static final int month_navigation_bar = 2131297936;
    public static final int month_navigation_fragment_toggle = 2131297937;
    public static final int month_navigation_next = 2131297938;
    public static final int month_navigation_previous = 2131297939;
    public static final int month_title = 2131297940;
    public static final int motion_base = 2131297941;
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
    /**
     * notification_view_bglayout is a blank final (2131297973) directly after the inline
     * notification_main_column_container (2131297972).
     */
    public static final int notification_view_bglayout;
    /**
     * The five odd_ blank finals hold 2131297986 to 2131297990 in suffix order buy, match_price,
     * match_time, match_vol, sell. The three match_ names sit together because they share that
     * prefix.
     */
    public static final int odd_buy;
    public static final int odd_match_price;
    public static final int odd_match_time;
    public static final int odd_match_vol;
    public static final int odd_sell;
    public static final int off = 2131297991;
    public static final int on = 2131297992;
    /**
     * onDown, onLongPress and onMove continue the inline run at 2131297993 to 2131297995, sorting
     * in the order of their uppercase letters D, L and M.
     */
    public static final int onDown = 2131297993;
    public static final int onLongPress = 2131297994;
    public static final int onMove = 2131297995;
    /**
     * one_hundred_million1 and one_hundred_million2 are blank finals at 2131297996 and 2131297997.
     * The name must be written out exactly as declared.
     */
    public static final int one_hundred_million1;
    public static final int one_hundred_million2;
    public static final int outline = 2131297999;
    public static final int packed = 2131298000;
    /**
     * page1, page2, pagerSlidingTabBlock and pagerSlidingTabStrip (2131298001 to 2131298004) are
     * all blank finals. The digit suffixes sort before r because digits are below every letter.
     */
    public static final int page1;
    public static final int page2;
    public static final int pagerSlidingTabBlock;
    public static final int pagerSlidingTabStrip;
    /**
     * parallax through pb_load_more (2131298005 to 2131298013) are inline. parent has four longer
     * names after it, parentPanel, parentRelative and parent_matrix, in character order. Uppercase
     * P and R sort before underscore, so parent_matrix comes last at 2131298009.
     */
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
    /**
     * progressBar (2131298022) and progressBar_Loading (2131298024) are blank finals, and
     * progressBar_Up (2131298025) is inline. progress_circular and progress_horizontal follow,
     * because the uppercase B in progressBar sorts below underscore.
     */
    public static final int progressBar;
    public static final int progressBar_Loading;
    public static final int progressBar_Up = 2131298025;
    public static final int progress_circular = 2131298026;
    public static final int progress_horizontal = 2131298027;
    public static final int radio = 2131298028;
    /**
     * rectangles (2131298075) comes 47 numbers after radio (2131298028). The relation_ blank
     * finals then begin at 2131298078.
     */
    public static final int rectangles = 2131298075;
    public static final int recyclerview;
    /**
     * relation_change, relation_changepercent, relation_name and relation_price (2131298078 to
     * 2131298081) are blank finals. The textView_stockanalysis_relation_ group uses change, name,
     * percent and price instead, at 2131299246 to 2131299249, so the suffixes of the two groups do
     * not match one for one.
     */
    public static final int relation_change;
    public static final int relation_changepercent;
    public static final int relation_name;
    public static final int relation_price;
    public static final int relativeLayout;
    public static final int relativeLayout11;
    public static final int relativeLayout12;
    public static final int relativeLayout13;
    /**
     * relativeLayout_Buttom (2131298090, inline) and relativeLayout_buttom (2131298175, static
     * block) differ only in the case of one letter. They sit 85 numbers apart because every
     * uppercase suffix under relativeLayout_ sorts before every lowercase one.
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

    public static final int relativeLayout_Order = 2131298119;
    public static final int relativeLayout_Other = 2131298122;
    public static final int relativeLayout_PushLogout = 2131298125;
    public static final int relativeLayout_Quote = 2131298130;
    public static final int relativeLayout_QuoteMode = 2131298131;
    public static final int relativeLayout_Root;
    public static final int relativeLayout_ShowInstructionsOnce = 2131298142;
    public static final int relativeLayout_StartActivity = 2131298144;
    public static final int relativeLayout_Title;
    public static final int relativeLayout_Top;
    public static final int relativeLayout_alert;
    public static final int relativeLayout_all;
    /**
     * relativeLayout_ask1 to ask5 are 2131298158 to 2131298162 and ask_derivative is 2131298163.
     * bestask and bestbid follow at 2131298165 and 2131298166. bid1 to bid5 are 2131298167 to
     * 2131298171 and bid_derivative is 2131298172. The digits sort before the _derivative name,
     * and best sorts between ask and bid.
     */
    public static final int relativeLayout_ask1;
    public static final int relativeLayout_ask2;
    public static final int relativeLayout_ask3;
    public static final int relativeLayout_ask4;
    public static final int relativeLayout_ask5;
    public static final int relativeLayout_ask_derivative;
    public static final int relativeLayout_bestask;
    public static final int relativeLayout_bestbid;
    public static final int relativeLayout_bid1;
    public static final int relativeLayout_bid2;
    public static final int relativeLayout_bid3;
    public static final int relativeLayout_bid4;
    public static final int relativeLayout_bid5;
    public static final int relativeLayout_bid_derivative;
    public static final int relativeLayout_buttom;
    public static final int relativeLayout_item;
    public static final int relativeLayout_mid = 2131298182;
    public static final int relativeLayout_name = 2131298187;
    public static final int relativeLayout_top;
    public static final int reverseSawtooth = 2131298202;
    public static final int right = 2131298203;
    public static final int right_icon = 2131298204;
    public static final int right_side = 2131298205;
    /**
     * rlLink to rlRoot (2131298206 to 2131298209) are inline and rlUpDown (2131298210) is a blank
     * final. These names come before all rl_ names because uppercase letters sort below
     * underscore.
     */
    public static final int rlLink = 2131298206;
    public static final int rlMegBg = 2131298207;
    public static final int rlMegInfo = 2131298208;
    public static final int rlRoot = 2131298209;
    public static final int rlUpDown;
    /**
     * The rl_ uppercase group mirrors the iv_ suffixes and adds AfterWind,
     * Globalinfo_price_with_orderbtn and Loading. rl_Globalinfo_price_with_orderbtn (2131298223)
     * and the lowercase rl_alert_bulletin_bg, rl_dataroot and rl_globalinfo_ names are inline. The
     * others here, from rl_AfterWind (2131298211) to rl_UpLimit (2131298238), are blank finals.
     */
    public static final int rl_AfterWind;
    public static final int rl_AskVolUp;
    public static final int rl_BidVolUp;
    public static final int rl_DOWNPriceUp;
    public static final int rl_DOWNRatioUp;
    public static final int rl_DownLimit;
    public static final int rl_Globalinfo_price_with_orderbtn = 2131298223;
    public static final int rl_Loading;
    public static final int rl_PriceDown;
    public static final int rl_PriceUp;
    public static final int rl_SVolUp;
    public static final int rl_TVolUp;
    public static final int rl_UPPriceUp;
    public static final int rl_UPRatioUp;
    public static final int rl_UpLimit;
    public static final int rl_alert_bulletin_bg = 2131298241;
    public static final int rl_confirm;
    public static final int rl_dataroot = 2131298243;
    public static final int rl_globalinfo_etc_change = 2131298248;
    public static final int rl_globalinfo_symbolname_secondrow = 2131298249;
    public static final int rl_globalinfo_symbolname_toprow = 2131298250;
    public static final int rl_icons;
    public static final int rl_system_info_duty_dialog_Cancel = 2131298258;
    public static final int rl_system_info_duty_dialog_Confirm = 2131298259;
    public static final int rl_tick_info_column;
    public static final int rounded = 2131298266;
    public static final int row_index_key = 2131298267;
    public static final int save_non_transition_alpha = 2131298355;
    public static final int save_overlay_view = 2131298356;
    public static final int sawtooth = 2131298357;
    /**
     * sb_title and sb_value (2131298360 and 2131298361) are blank finals. sblistview is the next
     * name in sort order but holds 2131298483, a rise of 122, and scale follows at 2131298491.
     */
    public static final int sb_title;
    public static final int sb_value;
    public static final int sblistview;
    public static final int scale = 2131298491;
    public static final int screen = 2131298493;
    public static final int scrollIndicatorDown = 2131298495;
    public static final int scrollIndicatorUp = 2131298496;
    public static final int scrollView = 2131298497;
    public static final int scrollView1 = 2131298498;
    public static final int scrollView_story = 2131298499;
    public static final int scrollable = 2131298500;
    public static final int scrollview_system_info_duty_dialog = 2131298501;
    /**
     * searchView (2131298502) is a blank final that sorts before the ten inline search_ names
     * (2131298503 to 2131298512) because uppercase V is below underscore.
     */
    public static final int searchView;
    public static final int search_badge = 2131298503;
    public static final int search_bar = 2131298504;
    public static final int search_button = 2131298505;
    public static final int search_close_btn = 2131298506;
    public static final int search_edit_frame = 2131298507;
    public static final int search_go_btn = 2131298508;
    public static final int search_mag_icon = 2131298509;
    public static final int search_plate = 2131298510;
    public static final int search_src_text = 2131298511;
    public static final int search_voice_btn = 2131298512;
    public static final int sectionBlock;
    public static final int select_dialog_listview = 2131298518;
    public static final int selected = 2131298519;
    public static final int shareicons;
    public static final int shortcut = 2131298521;
    public static final int sin = 2131298525;
    public static final int slide = 2131298541;
    public static final int smallLabel = 2131298542;
    public static final int snackbar_action = 2131298543;
    public static final int snackbar_text = 2131298544;
    /**
     * sp_cate (2131298689), sp_expirydate (2131298691) and sp_inoutmoney (2131298692) are blank
     * finals. The same three suffixes appear under ll_, tv_title_ and tv_filter, with the last
     * spelled tv_filteinoutmoney, and each must be referenced as declared.
     */
    public static final int sp_cate;
    public static final int sp_expirydate;
    public static final int sp_inoutmoney;
    public static final int spacer = 2131298695;
    public static final int spline = 2131298704;
    public static final int split_action_bar = 2131298705;
    public static final int spread = 2131298706;
    public static final int spread_inside = 2131298707;
    public static final int square = 2131298709;
    public static final int src_atop = 2131298711;
    public static final int src_in = 2131298712;
    public static final int src_over = 2131298713;
    /**
     * The 38 ssrq_ fields fill 2131298745 to 2131298782 with no break and all come from the static
     * block. ssrq_item and ssrq_item1 to ssrq_item13 follow the same character order as elsewhere,
     * so ssrq_item10 (2131298755) follows ssrq_item1 (2131298754) and ssrq_item2 sits at
     * 2131298759.
     */
    public static final int ssrq_at;
    public static final int ssrq_at_times;
    public static final int ssrq_bc;
    public static final int ssrq_dpAbitlity;
    public static final int ssrq_e_p_s;
    public static final int ssrq_e_p_s_lasts;
    public static final int ssrq_i_t_r;
    public static final int ssrq_i_t_r_times;
    public static final int ssrq_item;
    public static final int ssrq_item1;
    public static final int ssrq_item10;
    public static final int ssrq_item11;
    public static final int ssrq_item12;
    public static final int ssrq_item13;
    public static final int ssrq_item2;
    public static final int ssrq_item3;
    public static final int ssrq_item4;
    public static final int ssrq_item5;
    public static final int ssrq_item6;
    public static final int ssrq_item7;
    public static final int ssrq_item8;
    public static final int ssrq_item9;
    public static final int ssrq_nat;
    public static final int ssrq_nat_times;
    public static final int ssrq_om;
    public static final int ssrq_operationAbility;
    public static final int ssrq_pm;
    public static final int ssrq_pr;
    public static final int ssrq_profitAbility;
    public static final int ssrq_r_g;
    public static final int ssrq_r_p_s;
    public static final int ssrq_r_t_r;
    public static final int ssrq_r_t_r_times;
    public static final int ssrq_roa;
    public static final int ssrq_roe;
    public static final int ssrq_roe_after;
    public static final int ssrq_title_deadline;
    public static final int ssrq_title_item;
    /**
     * standard through status_bar_latest_event_content (2131298783 to 2131298789) are inline.
     * stock_news_list_empty (2131298791) breaks the run as a blank final.
     */
    public static final int standard = 2131298783;
    public static final int start = 2131298784;
    public static final int startHorizontal = 2131298785;
    public static final int startVertical = 2131298786;
    public static final int staticLayout = 2131298787;
    public static final int staticPostLayout = 2131298788;
    public static final int status_bar_latest_event_content = 2131298789;
    public static final int stock_news_list_empty;
    public static final int stop = 2131298816;
    public static final int stretch = 2131298876;
    public static final int submenuarrow = 2131298877;
    public static final int submit_area = 2131298878;
    public static final int sv_ta_setting_fragment_content;
    public static final int swipeLayout = 2131298881;
    /**
     * taParent (2131298883) and every ta_setting_ name up to ta_setting_spinner (2131298893) come
     * from the static block. taParent sorts first because uppercase P is below underscore. tabMode
     * (2131298895) follows as an inline constant, since b sorts above underscore.
     */
    public static final int taParent;
    public static final int ta_setting_row_checkBox;
    public static final int ta_setting_row_editText;
    public static final int ta_setting_row_imageView_in_color_box;
    public static final int ta_setting_row_imageView_out_color_box;
    public static final int ta_setting_row_ll_checkbox;
    public static final int ta_setting_row_ll_color_box;
    public static final int ta_setting_row_ll_editext;
    public static final int ta_setting_row_ll_textview;
    public static final int ta_setting_row_textView;
    public static final int ta_setting_spinner;
    /**
     * tableFixHeaders (2131298896) is a blank final between the inline tabMode and tableRow1.
     * tableRow1 to tableRow16 are inline and consecutive, in character order 1, 10 to 16, 2 to 9.
     * That places tableRow2 at 2131298905 and tableRow9 at 2131298912.
     */
    public static final int tabMode = 2131298895;
    public static final int tableFixHeaders;
    public static final int tableRow1 = 2131298897;
    public static final int tableRow10 = 2131298898;
    public static final int tableRow11 = 2131298899;
    public static final int tableRow12 = 2131298900;
    public static final int tableRow13 = 2131298901;
    public static final int tableRow14 = 2131298902;
    public static final int tableRow15 = 2131298903;
    public static final int tableRow16 = 2131298904;
    public static final int tableRow2 = 2131298905;
    public static final int tableRow3 = 2131298906;
    public static final int tableRow4 = 2131298907;
    public static final int tableRow5 = 2131298908;
    public static final int tableRow6 = 2131298909;
    public static final int tableRow7 = 2131298910;
    public static final int tableRow8 = 2131298911;
    public static final int tableRow9 = 2131298912;
    /**
     * The tag_ names are inline except tag_column (2131298917) and tag_row (2131298918), which
     * come from the static block in the middle of the run. Those two cannot be case labels, while
     * their tag_ neighbours on either side can.
     */
    public static final int tag_accessibility_actions = 2131298913;
    public static final int tag_accessibility_clickable_spans = 2131298914;
    public static final int tag_accessibility_heading = 2131298915;
    public static final int tag_accessibility_pane_title = 2131298916;
    public static final int tag_column;
    public static final int tag_row;
    public static final int tag_screen_reader_focusable = 2131298919;
    public static final int tag_transition_group = 2131298920;
    public static final int tag_type_view = 2131298921;
    public static final int tag_unhandled_key_event_manager = 2131298922;
    public static final int tag_unhandled_key_listeners = 2131298923;
    public static final int tendencyParent;
    public static final int test_checkbox_android_button_tint = 2131298925;
    public static final int test_checkbox_app_button_tint = 2131298926;
    public static final int test_radiobutton_android_button_tint = 2131298927;
    public static final int test_radiobutton_app_button_tint = 2131298928;
    public static final int text = 2131298929;
    public static final int text2 = 2131298930;
    public static final int textSpacerNoButtons = 2131298932;
    public static final int textSpacerNoTitle = 2131298933;
    /**
     * textView, textView1, textView10, textView11 and textView2 to textView9 are blank finals. The
     * numbers step from textView11 (2131298938) to textView2 (2131298942) and from textView2 to
     * textView3 (2131298944), then run 2131298945 to 2131298950 for 4 to 9. textView_1 to
     * textView_3 then follow as inline constants.
     */
    public static final int textView;
    public static final int textView1;
    public static final int textView10;
    public static final int textView11;
    public static final int textView2;
    public static final int textView3;
    public static final int textView4;
    public static final int textView5;
    public static final int textView6;
    public static final int textView7;
    public static final int textView8;
    public static final int textView9;
    public static final int textView_1 = 2131298951;
    public static final int textView_2 = 2131298952;
    public static final int textView_3 = 2131298953;
    public static final int textView_Buy;
    public static final int textView_ConnectSite = 2131298970;
    public static final int textView_ConnectSite2 = 2131298971;
    public static final int textView_Connection = 2131298972;
    public static final int textView_Date;
    public static final int textView_DebugLog = 2131298975;
    public static final int textView_Event;
    public static final int textView_Fluctuation = 2131298980;
    /**
     * textView_ID (2131298983) and textView_Id (2131298984) are two fields whose names differ only
     * in the case of the last letter. Uppercase D sorts below lowercase d, so _ID comes first.
     */
    public static final int textView_ID;
    public static final int textView_Id;
    public static final int textView_LastPrice = 2131298986;
    /**
     * The textView_MOB_ fields pair a title with a value, IP_title 2131298988 with IP_value
     * 2131298989 and Port_title 2131298990 with Port_value 2131298991. All four are inline, as are
     * relativeLayout_MOB_IP, relativeLayout_MOB_Port and the button_MOB_ names.
     */
    public static final int textView_MOB_IP_title = 2131298988;
    public static final int textView_MOB_IP_value = 2131298989;
    public static final int textView_MOB_Port_title = 2131298990;
    public static final int textView_MOB_Port_value = 2131298991;
    public static final int textView_Name;
    public static final int textView_Net;
    public static final int textView_News;
    public static final int textView_Order = 2131299002;
    public static final int textView_Other = 2131299005;
    public static final int textView_PushLogout = 2131299008;
    public static final int textView_PushSite = 2131299012;
    public static final int textView_Quote = 2131299015;
    public static final int textView_QuoteMode = 2131299016;
    public static final int textView_Sell;
    public static final int textView_ShowInstructionsOnce = 2131299026;
    public static final int textView_ShowInstructionsOnce_Title = 2131299027;
    public static final int textView_SingleVolumn = 2131299028;
    public static final int textView_SingleVolumn_Title = 2131299029;
    public static final int textView_StartActivity = 2131299031;
    /**
     * The twelve textView_StockFinancial_ blank finals (2131299032 to 2131299043) cover fewer
     * suffixes than the twenty StockFinancial_ fields. There are no date or _YR variants here, and
     * netValue is spelled differently from StockFinancial_netValu, so no fixed offset maps one
     * group onto the other.
     */
    public static final int textView_StockFinancial_eps;
    public static final int textView_StockFinancial_monthIncomeRatio;
    public static final int textView_StockFinancial_netValue;
    public static final int textView_StockFinancial_priceBookRatio;
    public static final int textView_StockFinancial_priceEarningRatio;
    public static final int textView_StockFinancial_quarterlyIncomeRatio;
    public static final int textView_StockFinancial_quarterlyProfitMargin;
    public static final int textView_StockFinancial_quarterlyProfitMarginRatio;
    public static final int textView_StockFinancial_quarterlyProfitability;
    public static final int textView_StockFinancial_returnOnEquity;
    public static final int textView_StockFinancial_sameTrendPriceEarningRatio;
    public static final int textView_StockFinancial_yearIncomeRatio;
    /**
     * The ten textView_StockWarrant_ blank finals hold 2131299044 to 2131299053. enddate_range,
     * the third here, corresponds by suffix to StockWarrant_war_enddate_range, the ninth in that
     * group.
     */
    public static final int textView_StockWarrant_contract_price;
    public static final int textView_StockWarrant_effective_gearing;
    public static final int textView_StockWarrant_enddate_range;
    public static final int textView_StockWarrant_execrate;
    public static final int textView_StockWarrant_implied_volatility;
    public static final int textView_StockWarrant_limit_price;
    public static final int textView_StockWarrant_symbolCate;
    public static final int textView_StockWarrant_target_symbol;
    public static final int textView_StockWarrant_theoretical_value;
    public static final int textView_StockWarrant_warrants_moneyness;
    public static final int textView_Title;
    public static final int textView_Volumn = 2131299069;
    public static final int textView_Volumn_Title = 2131299070;
    public static final int textView_about_content;
    public static final int textView_abvol_count;
    public static final int textView_acvol_count;
    public static final int textView_alert;
    public static final int textView_amplitude = 2131299076;
    public static final int textView_asvol_count;
    /**
     * Each textView_bidaskfull_ level has four blank finals in one fixed order: the base name,
     * vol, vol_pic and vol_pic_bg. ask1 holds 2131299084 to 2131299087, so level n of ask starts
     * at 2131299084 plus 4×(n−1), for example ask5 at 2131299100. The derivative group, bestask,
     * bestbid and bid1 to bid5 then follow in the same four-field pattern.
     */
    public static final int textView_bidaskfull_ask1;
    public static final int textView_bidaskfull_ask1vol;
    public static final int textView_bidaskfull_ask1vol_pic;
    public static final int textView_bidaskfull_ask1vol_pic_bg;
    public static final int textView_bidaskfull_ask2;
    public static final int textView_bidaskfull_ask2vol;
    public static final int textView_bidaskfull_ask2vol_pic;
    public static final int textView_bidaskfull_ask2vol_pic_bg;
    public static final int textView_bidaskfull_ask3;
    public static final int textView_bidaskfull_ask3vol;
    public static final int textView_bidaskfull_ask3vol_pic;
    public static final int textView_bidaskfull_ask3vol_pic_bg;
    public static final int textView_bidaskfull_ask4;
    public static final int textView_bidaskfull_ask4vol;
    public static final int textView_bidaskfull_ask4vol_pic;
    public static final int textView_bidaskfull_ask4vol_pic_bg;
    public static final int textView_bidaskfull_ask5;
    public static final int textView_bidaskfull_ask5vol;
    public static final int textView_bidaskfull_ask5vol_pic;
    public static final int textView_bidaskfull_ask5vol_pic_bg;
    public static final int textView_bidaskfull_askderivative;
    public static final int textView_bidaskfull_askvolderivative;
    public static final int textView_bidaskfull_askvolderivative_pic;
    public static final int textView_bidaskfull_askvolderivative_pic_bg;
    public static final int textView_bidaskfull_bestask;
    public static final int textView_bidaskfull_bestaskvol;
    public static final int textView_bidaskfull_bestaskvol_pic;
    public static final int textView_bidaskfull_bestaskvol_pic_bg;
    public static final int textView_bidaskfull_bestbid;
    public static final int textView_bidaskfull_bestbidvol;
    public static final int textView_bidaskfull_bestbidvol_pic;
    public static final int textView_bidaskfull_bestbidvol_pic_bg;
    public static final int textView_bidaskfull_bid1;
    public static final int textView_bidaskfull_bid1vol;
    public static final int textView_bidaskfull_bid1vol_pic;
    public static final int textView_bidaskfull_bid1vol_pic_bg;
    public static final int textView_bidaskfull_bid2;
    public static final int textView_bidaskfull_bid2vol;
    public static final int textView_bidaskfull_bid2vol_pic;
    public static final int textView_bidaskfull_bid2vol_pic_bg;
    public static final int textView_bidaskfull_bid3;
    public static final int textView_bidaskfull_bid3vol;
    public static final int textView_bidaskfull_bid3vol_pic;
    public static final int textView_bidaskfull_bid3vol_pic_bg;
    public static final int textView_bidaskfull_bid4;
    public static final int textView_bidaskfull_bid4vol;
    public static final int textView_bidaskfull_bid4vol_pic;
    public static final int textView_bidaskfull_bid4vol_pic_bg;
    public static final int textView_bidaskfull_bid5;
    public static final int textView_bidaskfull_bid5vol;
    public static final int textView_bidaskfull_bid5vol_pic;
    public static final int textView_bidaskfull_bid5vol_pic_bg;
    public static final int textView_bidaskfull_bidderivative;
    public static final int textView_bidaskfull_bidvolderivative;
    public static final int textView_bidaskfull_bidvolderivative_pic;
    public static final int textView_bidaskfull_bidvolderivative_pic_bg;
    /**
     * The last six textView_bidaskfull_ names hold 2131299140 to 2131299145 in the order laskdel,
     * lbuydel, taskdel, taskvol, tbidvol, tbuydel. Each is a single blank final with no _pic
     * partner.
     */
    public static final int textView_bidaskfull_laskdel;
    public static final int textView_bidaskfull_lbuydel;
    public static final int textView_bidaskfull_taskdel;
    public static final int textView_bidaskfull_taskvol;
    public static final int textView_bidaskfull_tbidvol;
    public static final int textView_bidaskfull_tbuydel;
    /**
     * textView_bsdiffaverage_count, textView_bsdiffcount_count and textView_bsdiffvol_count are
     * blank finals (2131299147 to 2131299149). textView_buy, textView_change and the others after
     * them return to inline numbers from 2131299150.
     */
    public static final int textView_bsdiffaverage_count;
    public static final int textView_bsdiffcount_count;
    public static final int textView_bsdiffvol_count;
    public static final int textView_buy = 2131299150;
    public static final int textView_change = 2131299151;
    public static final int textView_date;
    public static final int textView_fluctuation = 2131299155;
    public static final int textView_groupName = 2131299156;
    public static final int textView_high = 2131299157;
    /**
     * The seven textView_infoview_etc_ fields (2131299160 to 2131299166) come from the static
     * block. The eight textView_infoview_index1_ fields right after them (2131299167 to
     * 2131299174) are inline. index1_2second sorts first among the latter because the digit 2 is
     * below every letter.
     */
    public static final int textView_infoview_etc_buy_vol;
    public static final int textView_infoview_etc_change;
    public static final int textView_infoview_etc_percent;
    public static final int textView_infoview_etc_price;
    public static final int textView_infoview_etc_sell_vol;
    public static final int textView_infoview_etc_single_vol;
    public static final int textView_infoview_etc_total_vol;
    public static final int textView_infoview_index1_2second = 2131299167;
    public static final int textView_infoview_index1_amount = 2131299168;
    public static final int textView_infoview_index1_change = 2131299169;
    public static final int textView_infoview_index1_est_amount = 2131299170;
    public static final int textView_infoview_index1_percent = 2131299171;
    public static final int textView_infoview_index1_price = 2131299172;
    public static final int textView_infoview_index1_total_amount = 2131299173;
    public static final int textView_infoview_index1_total_vol = 2131299174;
    public static final int textView_low = 2131299178;
    public static final int textView_name = 2131299179;
    public static final int textView_open = 2131299180;
    /**
     * The textView_optionview_optiontview_listformat_ fields, price1 to price5 and then symbol,
     * hold 2131299181 to 2131299186 as blank finals.
     */
    public static final int textView_optionview_optiontview_listformat_price1;
    public static final int textView_optionview_optiontview_listformat_price2;
    public static final int textView_optionview_optiontview_listformat_price3;
    public static final int textView_optionview_optiontview_listformat_price4;
    public static final int textView_optionview_optiontview_listformat_price5;
    public static final int textView_optionview_optiontview_listformat_symbol;
    public static final int textView_sell = 2131299188;
    /**
     * The textView_ssrq_last_ group has 28 blank finals, 2131299189 to 2131299216, and
     * textView_ssrq_this_ repeats the same suffixes at 2131299217 to 2131299244. Each this_ value
     * is its last_ partner plus 28, for example last_om 2131299207 and this_om 2131299235. The
     * item suffixes follow character order here too.
     */
    public static final int textView_ssrq_last_a_t;
    public static final int textView_ssrq_last_bc;
    public static final int textView_ssrq_last_e_p_s;
    public static final int textView_ssrq_last_i_t_r;
    public static final int textView_ssrq_last_item1;
    public static final int textView_ssrq_last_item10;
    public static final int textView_ssrq_last_item11;
    public static final int textView_ssrq_last_item12;

    public static final int textView_ssrq_last_item13;
    public static final int textView_ssrq_last_item2;
    public static final int textView_ssrq_last_item3;
    public static final int textView_ssrq_last_item4;
    public static final int textView_ssrq_last_item5;
    public static final int textView_ssrq_last_item6;
    public static final int textView_ssrq_last_item7;
    public static final int textView_ssrq_last_item8;
    public static final int textView_ssrq_last_item9;
    public static final int textView_ssrq_last_na_t;
    public static final int textView_ssrq_last_om;
    public static final int textView_ssrq_last_pm;
    public static final int textView_ssrq_last_pr;
    public static final int textView_ssrq_last_r_g;
    public static final int textView_ssrq_last_r_o_a;
    public static final int textView_ssrq_last_r_o_e;
    public static final int textView_ssrq_last_r_p_s;
    public static final int textView_ssrq_last_r_t_r;
    public static final int textView_ssrq_lastydeadline;
    public static final int textView_ssrq_lastyq;
    /**
     * The this_ suffixes match the last_ ones name for name, ending with thisydeadline and thisyq
     * at 2131299243 and 2131299244, the counterparts of lastydeadline and lastyq.
     */
    public static final int textView_ssrq_this_a_t;
    public static final int textView_ssrq_this_bc;
    public static final int textView_ssrq_this_e_p_s;
    public static final int textView_ssrq_this_i_t_r;
    public static final int textView_ssrq_this_item1;
    public static final int textView_ssrq_this_item10;
    public static final int textView_ssrq_this_item11;
    public static final int textView_ssrq_this_item12;
    public static final int textView_ssrq_this_item13;
    public static final int textView_ssrq_this_item2;
    public static final int textView_ssrq_this_item3;
    public static final int textView_ssrq_this_item4;
    public static final int textView_ssrq_this_item5;
    public static final int textView_ssrq_this_item6;
    public static final int textView_ssrq_this_item7;
    public static final int textView_ssrq_this_item8;
    public static final int textView_ssrq_this_item9;
    public static final int textView_ssrq_this_na_t;
    public static final int textView_ssrq_this_om;
    public static final int textView_ssrq_this_pm;
    public static final int textView_ssrq_this_pr;
    public static final int textView_ssrq_this_r_g;
    public static final int textView_ssrq_this_r_o_a;
    public static final int textView_ssrq_this_r_o_e;
    public static final int textView_ssrq_this_r_p_s;
    public static final int textView_ssrq_this_r_t_r;
    public static final int textView_ssrq_thisydeadline;
    public static final int textView_ssrq_thisyq;
    public static final int textView_stock_tick_list_price_of_sell = 2131299245;
    public static final int textView_stockanalysis_relation_change;
    public static final int textView_stockanalysis_relation_name;
    public static final int textView_stockanalysis_relation_percent;
    public static final int textView_stockanalysis_relation_price;
    public static final int textView_stocktick_5 = 2131299250;
    public static final int textView_svol = 2131299251;
    /**
     * In textView_tablefeatureview_, each value field is immediately followed by its _title field,
     * because the title name extends the value name. change is 2131299252 and change_title is
     * 2131299253, through vol (2131299262) and vol_title (2131299263).
     */
    public static final int textView_tablefeatureview_change;
    public static final int textView_tablefeatureview_change_title;
    public static final int textView_tablefeatureview_diffprice;
    public static final int textView_tablefeatureview_diffprice_title;
    public static final int textView_tablefeatureview_diffvol;
    public static final int textView_tablefeatureview_diffvol_title;
    public static final int textView_tablefeatureview_oi;
    public static final int textView_tablefeatureview_oi_title;
    public static final int textView_tablefeatureview_price;
    public static final int textView_tablefeatureview_price_title;
    public static final int textView_tablefeatureview_vol;
    public static final int textView_tablefeatureview_vol_title;
    /**
     * textView_tableindexview_ holds twelve blank finals, 2131299264 to 2131299275. The same
     * suffixes appear again under textView_title_ (abvol 2131299345 to tsvol 2131299477, not
     * contiguous) and with _count or _mpage endings. The number gap between partners differs from
     * suffix to suffix.
     */
    public static final int textView_tableindexview_abvol;
    public static final int textView_tableindexview_acvol;
    public static final int textView_tableindexview_asvol;
    public static final int textView_tableindexview_bsdiffaverage;
    public static final int textView_tableindexview_bsdiffcount;
    public static final int textView_tableindexview_bsdiffvol;
    public static final int textView_tableindexview_tbcount;
    public static final int textView_tableindexview_tbvol;
    public static final int textView_tableindexview_tccount;
    public static final int textView_tableindexview_tcvol;
    public static final int textView_tableindexview_tscount;
    public static final int textView_tableindexview_tsvol;
    /**
     * Under textView_tableoptionview_, the ten value fields from delta to theta (2131299276 to
     * 2131299285) come first, then all eleven title_ fields (2131299286 to 2131299296), and vega
     * last at 2131299297. That is because "title_" sorts before "vega" but after "theta". A value
     * and its title are 11 apart, but only from delta through theta.
     */
    public static final int textView_tableoptionview_delta;
    public static final int textView_tableoptionview_gamma;
    public static final int textView_tableoptionview_imphisvol;
    public static final int textView_tableoptionview_impratio;
    public static final int textView_tableoptionview_impvol;
    public static final int textView_tableoptionview_impyesvol;
    public static final int textView_tableoptionview_price;
    public static final int textView_tableoptionview_rho;
    public static final int textView_tableoptionview_theoryprice;
    public static final int textView_tableoptionview_theta;
    public static final int textView_tableoptionview_title_delta;
    public static final int textView_tableoptionview_title_gamma;
    public static final int textView_tableoptionview_title_imphisvol;
    public static final int textView_tableoptionview_title_impratio;
    public static final int textView_tableoptionview_title_impvol;
    public static final int textView_tableoptionview_title_impyesvol;
    public static final int textView_tableoptionview_title_price;
    public static final int textView_tableoptionview_title_rho;
    public static final int textView_tableoptionview_title_theoryprice;
    public static final int textView_tableoptionview_title_theta;
    public static final int textView_tableoptionview_title_vega;
    public static final int textView_tableoptionview_vega;
    /**
     * The fourteen textView_tableview_feature_ fields are inline (2131299298 to 2131299311). Their
     * textView_title_feature_ partners are inline as well, at 2131299417 to 2131299430. Each pair
     * differs by exactly 119.
     */
    public static final int textView_tableview_feature_askdealprice = 2131299298;
    public static final int textView_tableview_feature_buydealprice = 2131299299;
    public static final int textView_tableview_feature_buyprice = 2131299300;
    public static final int textView_tableview_feature_buyvol = 2131299301;
    public static final int textView_tableview_feature_fluctuation = 2131299302;
    public static final int textView_tableview_feature_high = 2131299303;
    public static final int textView_tableview_feature_low = 2131299304;
    public static final int textView_tableview_feature_oi = 2131299305;
    public static final int textView_tableview_feature_oi_date = 2131299306;
    public static final int textView_tableview_feature_open = 2131299307;
    public static final int textView_tableview_feature_sellprice = 2131299308;
    public static final int textView_tableview_feature_sellvol = 2131299309;
    public static final int textView_tableview_feature_settlementPrice = 2131299310;
    public static final int textView_tableview_feature_yesterdayclose = 2131299311;
    /**
     * textView_tableview_index_ holds ten blank finals, 2131299312 to 2131299321. Their
     * textView_title_index_ partners (2131299441 to 2131299450) differ by 129, so this offset is
     * not the same as the one for the feature fields.
     */
    public static final int textView_tableview_index_fluctuation;
    public static final int textView_tableview_index_high;
    public static final int textView_tableview_index_low;
    public static final int textView_tableview_index_open;
    public static final int textView_tableview_index_totaldown1;
    public static final int textView_tableview_index_totaldown2;
    public static final int textView_tableview_index_totalmid1;
    public static final int textView_tableview_index_totalmid2;
    public static final int textView_tableview_index_totalup1;
    public static final int textView_tableview_index_totalup2;
    /**
     * textView_tableview_stock_ mixes forms in five stretches: amount (2131299322) is a blank
     * final, askdealprice to flimit (2131299323 to 2131299327) are inline, fluctuation to open
     * (2131299328 to 2131299331) are blank finals, sellprice to ulimit (2131299332 to 2131299334)
     * are inline, and yesterdayclose (2131299335) is a blank final. The textView_title_stock_
     * group repeats this exact pattern 136 higher.
     */
    public static final int textView_tableview_stock_amount;
    public static final int textView_tableview_stock_askdealprice = 2131299323;
    public static final int textView_tableview_stock_buydealprice = 2131299324;
    public static final int textView_tableview_stock_buyprice = 2131299325;
    public static final int textView_tableview_stock_buyvol = 2131299326;
    public static final int textView_tableview_stock_flimit = 2131299327;
    public static final int textView_tableview_stock_fluctuation;
    public static final int textView_tableview_stock_high;
    public static final int textView_tableview_stock_low;
    public static final int textView_tableview_stock_open;
    public static final int textView_tableview_stock_sellprice = 2131299332;
    public static final int textView_tableview_stock_sellvol = 2131299333;
    public static final int textView_tableview_stock_ulimit = 2131299334;
    public static final int textView_tableview_stock_yesterdayclose;
    /**
     * textView_tbcount_mpage to textView_tcvol_mpage sit at 2131299336 to 2131299339. The two ts
     * versions land much later, at 2131299480 and 2131299481, because "textView_ts" sorts after
     * every "textView_title_" name, whose i is below s.
     */
    public static final int textView_tbcount_mpage;
    public static final int textView_tbvol_mpage;
    public static final int textView_tccount_mpage;
    public static final int textView_tcvol_mpage;
    public static final int textView_time = 2131299340;
    /**
     * The textView_title_ names start with uppercase EX (2131299341 to 2131299344) because
     * uppercase sorts below lowercase. The lowercase suffixes then run from abvol at 2131299345.
     */
    public static final int textView_title_EX_buyprice;
    public static final int textView_title_EX_sbuyvol;
    public static final int textView_title_EX_sellprice;
    public static final int textView_title_EX_sellvol;
    public static final int textView_title_abvol;
    public static final int textView_title_acvol;
    public static final int textView_title_asvol;
    public static final int textView_title_bestBuyvol;
    public static final int textView_title_bestSellvol;
    public static final int textView_title_bsdiffaverage;
    public static final int textView_title_bsdiffcount;
    public static final int textView_title_bsdiffvol;
    public static final int textView_title_buy;
    /**
     * The textView_title_buyback_ blank finals run 2131299354 to 2131299366: date, goal, height,
     * in, limt, low, page, pages, then rate1 to rate5. Each name is used as spelled.
     */
    public static final int textView_title_buyback_date;
    public static final int textView_title_buyback_goal;
    public static final int textView_title_buyback_height;
    public static final int textView_title_buyback_in;
    public static final int textView_title_buyback_limt;
    public static final int textView_title_buyback_low;
    public static final int textView_title_buyback_page;
    public static final int textView_title_buyback_pages;
    public static final int textView_title_buyback_rate1;
    public static final int textView_title_buyback_rate2;
    public static final int textView_title_buyback_rate3;
    public static final int textView_title_buyback_rate4;
    public static final int textView_title_buyback_rate5;
    public static final int textView_title_buyin;
    public static final int textView_title_buyins;
    public static final int textView_title_buyout;
    public static final int textView_title_buyouts;
    public static final int textView_title_buysum;
    /**
     * textView_title_calendar1 to calendar6 are blank finals at 2131299372 to 2131299377. The
     * textview_calendar1 to calendar17 fields, with a lowercase v, are separate, and so is the
     * inline div_calendar1 to div_calendar16 run.
     */
    public static final int textView_title_calendar1;
    public static final int textView_title_calendar2;
    public static final int textView_title_calendar3;
    public static final int textView_title_calendar4;
    public static final int textView_title_calendar5;
    public static final int textView_title_calendar6;
    /**
     * textView_title_cm_ (2131299378 to 2131299394) sorts before textView_title_cmp1 to cmp8
     * (2131299395 to 2131299402) because underscore is below p. textView_title_co1 to co4 follow
     * at 2131299403 to 2131299406.
     */
    public static final int textView_title_cm_adr;
    public static final int textView_title_cm_cash;
    public static final int textView_title_cm_chang1;
    public static final int textView_title_cm_chang2;
    public static final int textView_title_cm_date;
    public static final int textView_title_cm_dates;
    public static final int textView_title_cm_inc;
    public static final int textView_title_cm_last1;
    public static final int textView_title_cm_last2;
    public static final int textView_title_cm_price;
    public static final int textView_title_cm_re;
    public static final int textView_title_cm_rer;
    public static final int textView_title_cm_so;
    public static final int textView_title_cm_sotck;
    public static final int textView_title_cm_stop1;
    public static final int textView_title_cm_stop2;
    public static final int textView_title_cm_stop3;
    public static final int textView_title_cmp1;
    public static final int textView_title_cmp2;
    public static final int textView_title_cmp3;
    public static final int textView_title_cmp4;
    public static final int textView_title_cmp5;
    public static final int textView_title_cmp6;
    public static final int textView_title_cmp7;
    public static final int textView_title_cmp8;
    public static final int textView_title_co1;
    public static final int textView_title_co2;
    public static final int textView_title_co3;
    public static final int textView_title_co4;
    /**
     * textView_title_div_ holds six blank finals, acc, capital, cash, day, send and stock, at
     * 2131299407 to 2131299412. textView_title_etc_ follows with four more at 2131299413 to
     * 2131299416.
     */
    public static final int textView_title_div_acc;
    public static final int textView_title_div_capital;
    public static final int textView_title_div_cash;
    public static final int textView_title_div_day;
    public static final int textView_title_div_send;
    public static final int textView_title_div_stock;
    public static final int textView_title_etc_buy_vol;
    public static final int textView_title_etc_sell_vol;
    public static final int textView_title_etc_single_vol;
    public static final int textView_title_etc_total_vol;
    public static final int textView_title_feature_askdealprice = 2131299417;
    public static final int textView_title_feature_buydealprice = 2131299418;
    public static final int textView_title_feature_buyprice = 2131299419;
    public static final int textView_title_feature_buyvol = 2131299420;
    public static final int textView_title_feature_fluctuation = 2131299421;
    public static final int textView_title_feature_high = 2131299422;
    public static final int textView_title_feature_low = 2131299423;
    public static final int textView_title_feature_oi = 2131299424;
    public static final int textView_title_feature_oi_date = 2131299425;
    public static final int textView_title_feature_open = 2131299426;
    public static final int textView_title_feature_sellprice = 2131299427;
    public static final int textView_title_feature_sellvol = 2131299428;
    public static final int textView_title_feature_settlementPrice = 2131299429;
    public static final int textView_title_feature_yesterdayclose = 2131299430;
    /**
     * textView_title_five_ lists buyprice, buyvol, sellprice and sellvol at 2131299431 to
     * 2131299434, directly after the inline title_feature_ run ends at 2131299430.
     */
    public static final int textView_title_five_buyprice;
    public static final int textView_title_five_buyvol;
    public static final int textView_title_five_sellprice;
    public static final int textView_title_five_sellvol;
    /**
     * textView_title_incr_ holds date, item, page and sale at 2131299435 to 2131299438 as blank
     * finals.
     */
    public static final int textView_title_incr_date;
    public static final int textView_title_incr_item;
    public static final int textView_title_incr_page;
    public static final int textView_title_incr_sale;
    /**
     * textView_title_index1_total_amount and textView_title_index1_total_vol (2131299439 and
     * 2131299440) are inline, and they sort before every textView_title_index_ blank final because
     * the digit 1 is below underscore.
     */
    public static final int textView_title_index1_total_amount = 2131299439;
    public static final int textView_title_index1_total_vol = 2131299440;
    public static final int textView_title_index_fluctuation;
    public static final int textView_title_index_high;
    public static final int textView_title_index_low;
    public static final int textView_title_index_open;
    public static final int textView_title_index_totaldown1;
    public static final int textView_title_index_totaldown2;
    public static final int textView_title_index_totalmid1;
    public static final int textView_title_index_totalmid2;
    public static final int textView_title_index_totalup1;
    public static final int textView_title_index_totalup2;
    /**
     * The three textView_title_infoview_index1_ fields (2131299451 to 2131299453) are inline and
     * title three of the textView_infoview_index1_ values: 2second, amount and est_amount.
     */
    public static final int textView_title_infoview_index1_2second = 2131299451;
    public static final int textView_title_infoview_index1_amount = 2131299452;
    public static final int textView_title_infoview_index1_est_amount = 2131299453;
    public static final int textView_title_price_of_buy;
    public static final int textView_title_price_of_sell;
    public static final int textView_title_sell;
    public static final int textView_title_sellsum;
    public static final int textView_title_stock_amount;
    /**
     * In the title_stock_ run the inline askdealprice (2131299459) to flimit (2131299463) and
     * sellprice to ulimit (2131299468 to 2131299470) are each 136 above their
     * textView_tableview_stock_ partners, as are the blank finals around them. For example, flimit
     * is 2131299327 there and 2131299463 here.
     */
    public static final int textView_title_stock_askdealprice = 2131299459;
    public static final int textView_title_stock_buydealprice = 2131299460;
    public static final int textView_title_stock_buyprice = 2131299461;
    public static final int textView_title_stock_buyvol = 2131299462;
    public static final int textView_title_stock_flimit = 2131299463;
    public static final int textView_title_stock_fluctuation;
    public static final int textView_title_stock_high;
    public static final int textView_title_stock_low;
    public static final int textView_title_stock_open;
    public static final int textView_title_stock_sellprice = 2131299468;
    public static final int textView_title_stock_sellvol = 2131299469;
    public static final int textView_title_stock_ulimit = 2131299470;
    public static final int textView_title_stock_yesterdayclose;
    public static final int textView_title_tbcount;
    public static final int textView_title_tbvol;
    public static final int textView_title_tccount;
    public static final int textView_title_tcvol;
    public static final int textView_title_tscount;
    public static final int textView_title_tsvol;
    public static final int textView_title_volume_of_buy;
    public static final int textView_title_volume_of_sell;
    public static final int textView_tscount_mpage;
    public static final int textView_tsvol_mpage;
    public static final int textView_tvol = 2131299482;
    /**
     * textView_ver_name_content and textView_ver_name_title (2131299483 and 2131299484) sort
     * before the five textView_version_ fields (2131299485 to 2131299489) because the underscore
     * after "ver" sorts below s. This matches the LinearLayout_ver_info and LinearLayout_version_
     * order near the top.
     */
    public static final int textView_ver_name_content;
    public static final int textView_ver_name_title;
    public static final int textView_version_content;
    public static final int textView_version_develop;
    public static final int textView_version_explain;
    public static final int textView_version_provide;
    public static final int textView_version_source;
    public static final int textView_volbuy = 2131299490;
    public static final int textView_volsell = 2131299491;
    public static final int textView_yesclose = 2131299493;
    public static final int text_input_end_icon = 2131299494;
    public static final int text_input_start_icon = 2131299495;
    /**
     * The names with prefix text_view_ use lowercase view plus underscores and sort after all
     * textView_ and textView_ names, since underscore is below v. They start with the three
     * text_view_extanable_list_format_news_ blank finals at 2131299496 to 2131299498.
     */
    public static final int text_view_extanable_list_format_news_content;
    public static final int text_view_extanable_list_format_news_date;
    public static final int text_view_extanable_list_format_news_title;
    public static final int text_view_spinner;
    public static final int text_view_spinner_item;
    /**
     * The twenty text_view_stock_overview_buy_and_sell_ blank finals hold 2131299501 to 2131299520
     * in four blocks of five: price_of_buy1 to 5, price_of_sell1 to 5, volume_of_buy1 to 5 and
     * volume_of_sell1 to 5. The same level on the other side is 5 away, so price_of_buy3 is
     * 2131299503 and price_of_sell3 is 2131299508.
     */
    public static final int text_view_stock_overview_buy_and_sell_price_of_buy1;
    public static final int text_view_stock_overview_buy_and_sell_price_of_buy2;
    public static final int text_view_stock_overview_buy_and_sell_price_of_buy3;
    public static final int text_view_stock_overview_buy_and_sell_price_of_buy4;
    public static final int text_view_stock_overview_buy_and_sell_price_of_buy5;
    public static final int text_view_stock_overview_buy_and_sell_price_of_sell1;
    public static final int text_view_stock_overview_buy_and_sell_price_of_sell2;
    public static final int text_view_stock_overview_buy_and_sell_price_of_sell3;
    public static final int text_view_stock_overview_buy_and_sell_price_of_sell4;
    public static final int text_view_stock_overview_buy_and_sell_price_of_sell5;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_buy1;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_buy2;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_buy3;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_buy4;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_buy5;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_sell1;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_sell2;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_sell3;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_sell4;
    public static final int text_view_stock_overview_buy_and_sell_volume_of_sell5;
    /**
     * text_view_stock_tick_list_price (2131299521) and price_of_buy (2131299522) are blank finals.
     * price_of_total_vol (2131299523) is inline, and time and volume_of_single (2131299524 and
     * 2131299525) are blank finals. The one price_of_sell name in this family is
     * textView_stock_tick_list_price_of_sell, an inline field at 2131299245.
     */
    public static final int text_view_stock_tick_list_price;
    public static final int text_view_stock_tick_list_price_of_buy;
    public static final int text_view_stock_tick_list_price_of_total_vol = 2131299523;
    public static final int text_view_stock_tick_list_time;
    public static final int text_view_stock_tick_list_volume_of_single;
    /**
     * text_view_stocktick_1 to 4 are blank finals at 2131299526 to 2131299529. The fifth name of
     * this set is spelled textView_stocktick_5 and is inline at 2131299250, far from the other
     * four.
     */
    public static final int text_view_stocktick_1;
    public static final int text_view_stocktick_2;
    public static final int text_view_stocktick_3;
    public static final int text_view_stocktick_4;
    /**
     * The text_view_x_ blank finals run 2131299530 to 2131299551. Set beside the cb_x_ list, this
     * one lacks acc_capital_unit and orp_rate and has opr_name instead, so the two lists cannot be
     * aligned by position.
     */
    public static final int text_view_x_acc_capital;
    public static final int text_view_x_add_c_full;
    public static final int text_view_x_agent_name;
    public static final int text_view_x_corp_id;
    public static final int text_view_x_corp_url;
    public static final int text_view_x_create_ymd;
    public static final int text_view_x_email;
    public static final int text_view_x_fax;
    public static final int text_view_x_gm_nm_c;
    public static final int text_view_x_group_nm_c;
    public static final int text_view_x_list_ymd;
    public static final int text_view_x_market;
    public static final int text_view_x_nm_c;
    public static final int text_view_x_nm_e_short;
    public static final int text_view_x_office_name;
    public static final int text_view_x_opr_name;
    public static final int text_view_x_president_nm_c;
    public static final int text_view_x_spoke1_nm_c;
    public static final int text_view_x_spoke_nm_c;
    public static final int text_view_x_spoke_tel;
    public static final int text_view_x_tel;
    public static final int text_view_x_zip;
    /**
     * textinput_counter through textinput_suffix_text (2131299552 to 2131299557) are inline. The
     * textview_ names after them are a third spelling of the text view prefix.
     */
    public static final int textinput_counter = 2131299552;
    public static final int textinput_error = 2131299553;
    public static final int textinput_helper_text = 2131299554;
    public static final int textinput_placeholder = 2131299555;
    public static final int textinput_prefix_text = 2131299556;
    public static final int textinput_suffix_text = 2131299557;
    /**
     * textview_SelectedCount (2131299558) is a blank final. textview_Title1 to Title3 and the
     * apply_, broker_ and other pairs after them are inline, each value field followed directly by
     * its _title, as with apply_count 2131299562 and apply_count_title 2131299563.
     */
    public static final int textview_SelectedCount;
    public static final int textview_Title1 = 2131299559;
    public static final int textview_Title2 = 2131299560;
    public static final int textview_Title3 = 2131299561;
    public static final int textview_apply_count = 2131299562;
    public static final int textview_apply_count_title = 2131299563;
    public static final int textview_apply_end = 2131299564;
    public static final int textview_apply_end_title = 2131299565;
    public static final int textview_apply_start = 2131299566;
    public static final int textview_apply_start_title = 2131299567;
    public static final int textview_broker = 2131299568;
    public static final int textview_broker_title = 2131299569;
    /**
     * textview_calendar1 to calendar17 are blank finals at 2131299570 to 2131299586 in the order
     * 1, 10 to 17, 2 to 9. Tracing two of them: textview_calendar17 is 2131299578 and
     * textview_calendar2 is 2131299579.
     */
    public static final int textview_calendar1;
    public static final int textview_calendar10;
    public static final int textview_calendar11;
    public static final int textview_calendar12;
    public static final int textview_calendar13;
    public static final int textview_calendar14;
    public static final int textview_calendar15;

    public static final int textview_calendar16;
    public static final int textview_calendar17;
    public static final int textview_calendar2;
    public static final int textview_calendar3;
    public static final int textview_calendar4;
    public static final int textview_calendar5;
    public static final int textview_calendar6;
    public static final int textview_calendar7;
    public static final int textview_calendar8;
    public static final int textview_calendar9;
    /**
     * A value and its _title are adjacent only when no other suffix sorts between them.
     * textview_date is 2131299589, but date_cutpayment and date_remit, each with its own title,
     * come before textview_date_title at 2131299594, because c and r sort below t.
     */
    public static final int textview_count = 2131299587;
    public static final int textview_count_title = 2131299588;
    public static final int textview_date = 2131299589;
    public static final int textview_date_cutpayment = 2131299590;
    public static final int textview_date_cutpayment_title = 2131299591;
    public static final int textview_date_remit = 2131299592;
    public static final int textview_date_remit_title = 2131299593;
    public static final int textview_date_title = 2131299594;
    public static final int textview_id = 2131299595;
    public static final int textview_id_title = 2131299596;
    public static final int textview_ipo_date = 2131299597;
    public static final int textview_ipo_last_price = 2131299598;
    public static final int textview_ipo_last_time = 2131299599;
    public static final int textview_ipo_price = 2131299600;
    public static final int textview_ipo_stock = 2131299601;
    public static final int textview_legalperson;
    public static final int textview_name = 2131299603;
    public static final int textview_name_title = 2131299604;
    public static final int textview_opp_rate = 2131299605;
    public static final int textview_opp_rate_title = 2131299606;
    public static final int textview_price = 2131299607;
    public static final int textview_price_title = 2131299608;
    public static final int textview_real_count = 2131299609;
    public static final int textview_real_count_title = 2131299610;
    public static final int textview_real_price = 2131299611;
    public static final int textview_real_price_title = 2131299612;
    /**
     * From textview_recb (2131299613) to textview_ressrq (2131299621) the names are blank finals,
     * except textview_repayment and its _title (2131299616 and 2131299617), which are inline.
     * repayment sorts between renew and rerelation because p falls between n and r.
     */
    public static final int textview_recb;
    public static final int textview_refinancial;
    public static final int textview_renew;
    public static final int textview_repayment = 2131299616;
    public static final int textview_repayment_title = 2131299617;
    public static final int textview_rerelation;
    public static final int textview_resb;
    public static final int textview_resql;
    public static final int textview_ressrq;
    public static final int textview_symbol;
    public static final int textview_type = 2131299623;
    public static final int textview_type_title = 2131299624;
    /**
     * threeBarView (2131299625) is inline. threeBarView1 (2131299626) and the three
     * threeBarView_bidaskfull_ names (2131299627 to 2131299629) come from the static block. The
     * digit and underscore forms follow the bare name in that order.
     */
    public static final int threeBarView = 2131299625;
    public static final int threeBarView1;
    public static final int threeBarView_bidaskfull_lbuyaskdel;
    public static final int threeBarView_bidaskfull_tbidask;
    public static final int threeBarView_bidaskfull_tbuyaskdel;
    public static final int time = 2131299631;
    public static final int title = 2131299634;
    public static final int titleDividerNoCustom = 2131299635;
    /**
     * titleSpinner (2131299636) and titleSpinner_BrokerDay (2131299637) are blank finals. The
     * inline titleSpinner_ConnectSite, ConnectSite2 and QuoteMode take 2131299638, 2131299639 and
     * 2131299641, and the step before QuoteMode is two.
     */
    public static final int titleSpinner;
    public static final int titleSpinner_BrokerDay;
    public static final int titleSpinner_ConnectSite = 2131299638;
    public static final int titleSpinner_ConnectSite2 = 2131299639;
    public static final int titleSpinner_QuoteMode = 2131299641;
    public static final int title_sep = 2131299642;
    public static final int title_template = 2131299643;
    public static final int toolbar = 2131299649;
    public static final int top = 2131299651;
    public static final int topPanel = 2131299652;
    public static final int touch_outside = 2131299653;
    public static final int transition_current_scene = 2131299664;
    public static final int transition_layout_save = 2131299665;
    public static final int transition_position = 2131299666;
    public static final int transition_scene_layoutid_cache = 2131299667;
    public static final int transition_transform = 2131299668;
    public static final int triangle = 2131299669;
    /**
     * tv1 to tv4 are blank finals at 2131299670 to 2131299673. tvAfterWind and tvAfterWindDate
     * follow at 2131299674 and 2131299675, also from the static block.
     */
    public static final int tv1;
    public static final int tv2;
    public static final int tv3;
    public static final int tv4;
    public static final int tvAfterWind;
    public static final int tvAfterWindDate;
    public static final int tvBuyVol = 2131299682;
    public static final int tvCashDiv;
    public static final int tvChange = 2131299688;
    public static final int tvChangePercent = 2131299689;
    public static final int tvContentStatement;
    public static final int tvDate;
    public static final int tvDeficitChange;
    public static final int tvDeficitRemain;
    public static final int tvFluctuation;
    public static final int tvForeign;
    public static final int tvLastPrice;
    public static final int tvLinkTitle = 2131299720;
    public static final int tvMarginChange;
    public static final int tvMarginRemain;
    public static final int tvMsg;
    public static final int tvMsgTitle = 2131299727;
    public static final int tvName;
    public static final int tvNoData = 2131299731;
    public static final int tvPrice;
    public static final int tvPrivate;
    public static final int tvRecovering_etfinfo;
    public static final int tvSellVol = 2131299750;
    public static final int tvSendtime = 2131299751;
    public static final int tvStockDiv;
    public static final int tvStockDivCR;
    public static final int tvStockDivRE;
    public static final int tvStockName;
    /**
     * Each tvTitle_etf field is paired by suffix with a tvValue_etf field exactly 28 higher. For
     * example, tvTitle_etfinfo_nav is 2131299795 and tvValue_etfinfo_nav is 2131299823. The DR
     * pair is spelled etfDR under tvTitle_ and etfdr under tvValue_, and tvTitle_etfDR_payoutSum
     * pairs with tvValue_etfdr_payout. tvTotal, tvTrust and tvUpDown names sort between the two
     * groups.
     */
    public static final int tvTitle_etfDR_AnnualYield;
    public static final int tvTitle_etfDR_EDDate;
    public static final int tvTitle_etfDR_payoutSum;
    public static final int tvTitle_etfinfo_1YearReturn;
    public static final int tvTitle_etfinfo_ASD;
    public static final int tvTitle_etfinfo_AssetsizeM;
    public static final int tvTitle_etfinfo_Attribute;
    public static final int tvTitle_etfinfo_IndexTracking;
    public static final int tvTitle_etfinfo_InvestmentAreas;
    public static final int tvTitle_etfinfo_IssuedCompany;
    public static final int tvTitle_etfinfo_Premium;
    public static final int tvTitle_etfinfo_TrackingWay;
    public static final int tvTitle_etfinfo_TradeUnit;
    public static final int tvTitle_etfinfo_Type;
    public static final int tvTitle_etfinfo_Yields;
    public static final int tvTitle_etfinfo_nav;
    public static final int tvTotal;
    public static final int tvTotal_unit;
    public static final int tvTrust;
    public static final int tvUpDownRate;
    public static final int tvUpDownSign;
    public static final int tvValue_etfdr_AnnualYield;
    public static final int tvValue_etfdr_EDDate;
    public static final int tvValue_etfdr_payout;
    public static final int tvValue_etfinfo_1YearReturn;
    public static final int tvValue_etfinfo_ASD;
    public static final int tvValue_etfinfo_AssetsizeM;
    public static final int tvValue_etfinfo_Attribute;
    public static final int tvValue_etfinfo_IndexTracking;
    public static final int tvValue_etfinfo_InvestmentAreas;
    public static final int tvValue_etfinfo_IssuedCompany;
    public static final int tvValue_etfinfo_Premium;
    public static final int tvValue_etfinfo_TrackingWay;
    public static final int tvValue_etfinfo_TradeUnit;
    public static final int tvValue_etfinfo_Type;
    public static final int tvValue_etfinfo_Yields;
    public static final int tvValue_etfinfo_nav;
    public static final int tvViaName = 2131299826;
    public static final int tvVolume = 2131299827;
    public static final int tvVolume_Caption = 2131299828;
    public static final int tvYear;
    /**
     * The tv_ names that carry an _op partner keep the base directly before it, as tv_AskVolUp
     * 2131299836 and tv_AskVolUp_op 2131299837. The two _percent names, tv_DOWNRatioUp_percent
     * (2131299876) and tv_UPRatioUp_percent (2131299957), follow their _op fields because o is
     * below p.
     */
    public static final int tv_AskVolUp;
    public static final int tv_AskVolUp_op;
    public static final int tv_BidVolUp;
    public static final int tv_BidVolUp_op;
    /**
     * tv_CAS_item1 to item7 each pair a label with a _value, so CAS item n is 2131299843 plus
     * 2×(n−1) and its value is one higher. For n = 7 that gives 2131299855 and 2131299856. tv_VCM_
     * repeats the pattern for five items from 2131299962.
     */
    public static final int tv_CAS_item1;
    public static final int tv_CAS_item1_value;
    public static final int tv_CAS_item2;
    public static final int tv_CAS_item2_value;
    public static final int tv_CAS_item3;
    public static final int tv_CAS_item3_value;
    public static final int tv_CAS_item4;
    public static final int tv_CAS_item4_value;
    public static final int tv_CAS_item5;
    public static final int tv_CAS_item5_value;
    public static final int tv_CAS_item6;
    public static final int tv_CAS_item6_value;
    public static final int tv_CAS_item7;
    public static final int tv_CAS_item7_value;
    public static final int tv_DOWNPriceUp;
    public static final int tv_DOWNPriceUp_op;
    public static final int tv_DOWNRatioUp;
    public static final int tv_DOWNRatioUp_op;
    public static final int tv_DOWNRatioUp_percent;
    public static final int tv_DownLimit;
    public static final int tv_Hint;
    public static final int tv_Hint_InValid = 2131299885;
    public static final int tv_Hint_Left_Equal = 2131299886;
    public static final int tv_Hint_Left_Price = 2131299887;
    public static final int tv_Hint_Operation = 2131299888;
    public static final int tv_Hint_Result = 2131299889;
    public static final int tv_Hint_Right_Equal = 2131299890;
    public static final int tv_Hint_Right_Price = 2131299891;
    public static final int tv_Hint_Text_Price = 2131299892;
    public static final int tv_Hlin;
    public static final int tv_Hlin_content;
    public static final int tv_NetChange;
    public static final int tv_PriceDown;
    public static final int tv_PriceDown_op;
    public static final int tv_PriceUp;
    public static final int tv_PriceUp_op;
    public static final int tv_Recovering_etfdr;
    public static final int tv_SVolUp;
    public static final int tv_SVolUp_op;
    public static final int tv_SubsContent;
    public static final int tv_SubsContentMore;
    public static final int tv_TVolUp;
    public static final int tv_TVolUp_op;
    public static final int tv_TimeOut_Up = 2131299946;
    public static final int tv_Title;
    public static final int tv_TitleCAS;
    public static final int tv_TitleVCM;
    public static final int tv_UPPriceUp;
    public static final int tv_UPPriceUp_op;
    public static final int tv_UPRatioUp;
    public static final int tv_UPRatioUp_op;
    public static final int tv_UPRatioUp_percent;
    public static final int tv_UpLimit;
    public static final int tv_VCM_item1;
    public static final int tv_VCM_item1_value;
    public static final int tv_VCM_item2;
    public static final int tv_VCM_item2_value;
    public static final int tv_VCM_item3;
    public static final int tv_VCM_item3_value;
    public static final int tv_VCM_item4;
    public static final int tv_VCM_item4_value;
    public static final int tv_VCM_item5;
    public static final int tv_VCM_item5_value;
    /**
     * The eight tv_Value_Leg fields (2131299972 to 2131299979) are inline, four per leg in suffix
     * order Buy_Price, Commym, Last_Price, Sell_Price. Leg2 of any suffix is therefore Leg1 plus
     * 4. The tv_title_ names with the same four suffixes hold 2131300247 to 2131300250.
     */
    public static final int tv_Value_Leg1_Buy_Price = 2131299972;
    public static final int tv_Value_Leg1_Commym = 2131299973;
    public static final int tv_Value_Leg1_Last_Price = 2131299974;
    public static final int tv_Value_Leg1_Sell_Price = 2131299975;
    public static final int tv_Value_Leg2_Buy_Price = 2131299976;
    public static final int tv_Value_Leg2_Commym = 2131299977;
    public static final int tv_Value_Leg2_Last_Price = 2131299978;
    public static final int tv_Value_Leg2_Sell_Price = 2131299979;
    public static final int tv_Vlin;
    public static final int tv_Vlin_delete;
    public static final int tv_alert_bulletin_date = 2131299988;
    public static final int tv_alert_bulletin_title = 2131299989;
    public static final int tv_alert_bulletin_type = 2131299990;
    public static final int tv_alerttime;
    public static final int tv_annotation;
    public static final int tv_buyprice = 2131299998;
    public static final int tv_buytitle = 2131299999;
    public static final int tv_buyvol = 2131300000;
    /**
     * The change names sort by prefix and underscore. tv_change (2131300001) comes first, then
     * tv_change_per (2131300002), tv_change_percent (2131300003, the only inline one),
     * tv_change_percentage (2131300004), and finally tv_changepercent (2131300005), since
     * underscore sorts below p.
     */
    public static final int tv_change;
    public static final int tv_change_per;
    public static final int tv_change_percent = 2131300003;
    public static final int tv_change_percentage;
    public static final int tv_changepercent;
    public static final int tv_close;
    public static final int tv_close_price;
    public static final int tv_col;
    public static final int tv_colname;
    public static final int tv_confirm;
    public static final int tv_content;
    public static final int tv_datetime;
    public static final int tv_filteinoutmoney;
    public static final int tv_filtercate;
    public static final int tv_filterexpirydate;
    public static final int tv_firstPage = 2131300049;
    public static final int tv_fluctuation;
    public static final int tv_fun_name;
    public static final int tv_function;
    /**
     * All ten tv_globalinfo_ fields are inline, buytext (2131300081) to title_etc_total_vol
     * (2131300090), so the whole group can serve as case labels. rl_Globalinfo_price_with_orderbtn
     * and the rl_globalinfo_ names are likewise inline.
     */
    public static final int tv_globalinfo_buytext = 2131300081;
    public static final int tv_globalinfo_etc_change_percent = 2131300082;
    public static final int tv_globalinfo_etc_price_fluctuation = 2131300083;
    public static final int tv_globalinfo_etc_total_vol = 2131300084;
    public static final int tv_globalinfo_etc_total_vol_unit = 2131300085;
    public static final int tv_globalinfo_price = 2131300086;
    public static final int tv_globalinfo_selltext = 2131300087;
    public static final int tv_globalinfo_symbolname_secondrow = 2131300088;
    public static final int tv_globalinfo_symbolname_toprow = 2131300089;
    public static final int tv_globalinfo_title_etc_total_vol = 2131300090;
    public static final int tv_headline;
    /**
     * tv_high_fluctuation and tv_high_price (2131300093 and 2131300094) sort before tv_hight
     * (2131300095) because underscore is below t. The same high and hight spellings appear under
     * layout_.
     */
    public static final int tv_high_fluctuation;
    public static final int tv_high_price;
    public static final int tv_hight;
    public static final int tv_id = 2131300098;
    /**
     * tv_lastPage (2131300116), tv_firstPage (2131300049), tv_pageDown (2131300150) and tv_pageUp
     * (2131300151) are all inline. pageDown precedes pageUp because D is below U.
     */
    public static final int tv_lastPage = 2131300116;
    public static final int tv_low;
    public static final int tv_low_fluctuation;
    public static final int tv_low_price;
    public static final int tv_name;
    public static final int tv_news_footer;
    public static final int tv_news_list_change;
    public static final int tv_news_list_changeper;
    public static final int tv_news_list_price;
    public static final int tv_news_list_symbolname;
    public static final int tv_news_list_vol;
    public static final int tv_notification_view_content;
    public static final int tv_notification_view_subtitle;
    public static final int tv_notification_view_title;
    public static final int tv_open;
    public static final int tv_pageDown = 2131300150;
    public static final int tv_pageUp = 2131300151;
    public static final int tv_predictdate;
    public static final int tv_price;
    public static final int tv_price_time = 2131300158;
    public static final int tv_price_title = 2131300159;
    public static final int tv_price_value = 2131300160;
    public static final int tv_priceview = 2131300162;
    public static final int tv_progress = 2131300165;
    public static final int tv_rank;
    public static final int tv_rootHint;
    public static final int tv_sellprice = 2131300177;
    public static final int tv_selltitle = 2131300178;
    public static final int tv_sellvol = 2131300179;
    public static final int tv_simple_qoute_view_SymbolName;
    public static final int tv_simple_qoute_view_fluctuation;
    public static final int tv_single_vol_title = 2131300182;
    public static final int tv_single_vol_value = 2131300183;
    /**
     * tv_spread (2131300191), tv_spread_desc, tv_spread_formula (2131300193), tv_spread_title
     * (2131300195) and tv_spread_value (2131300196) are inline. The step from formula to title is
     * two.
     */
    public static final int tv_spread = 2131300191;
    public static final int tv_spread_desc = 2131300192;
    public static final int tv_spread_formula = 2131300193;
    public static final int tv_spread_title = 2131300195;
    public static final int tv_spread_value = 2131300196;
    public static final int tv_stockoverview_pic;
    public static final int tv_stockoverview_picbg;
    public static final int tv_stockoverview_showhint;
    public static final int tv_stockoverview_tickprice;
    public static final int tv_stockoverview_tickpricevol_title_price;
    public static final int tv_stockoverview_tickpricevol_title_vol;
    public static final int tv_stockoverview_tickvol;
    public static final int tv_story;
    /**
     * tv_story (2131300213) is a blank final, and the four tv_story_ fields after it (2131300214
     * to 2131300217) are inline. scrollView_story, the related scroll name, is inline at
     * 2131298499.
     */
    public static final int tv_story_change = 2131300214;
    public static final int tv_story_price = 2131300215;
    public static final int tv_story_symbolname = 2131300216;
    public static final int tv_story_vol = 2131300217;
    public static final int tv_symbol_name;
    public static final int tv_system_info_duty_dialog_Title = 2131300225;
    public static final int tv_system_info_duty_dialog_agree = 2131300226;
    public static final int tv_system_info_duty_dialog_content = 2131300227;
    public static final int tv_system_info_duty_dialog_disagree = 2131300228;
    public static final int tv_system_info_duty_dialog_hint = 2131300229;
    /**
     * The tv_t names mix sort positions. tv_tNetChange (2131300230) comes before tv_tab_title
     * because uppercase N is below a, and tv_tclose, tv_thight, tv_tick_ and tv_title_ follow.
     * tv_tlow (2131300259), tv_topen (2131300266) and tv_tvol (2131300271) land later because l, o
     * and v sort after i.
     */
    public static final int tv_tNetChange;
    public static final int tv_tab_title;
    public static final int tv_tclose;
    public static final int tv_thight;
    public static final int tv_tick_fluctuation;
    public static final int tv_tick_price;
    public static final int tv_tick_price_title;
    public static final int tv_tick_time;
    public static final int tv_tick_vol;
    public static final int tv_tick_vol_title;
    public static final int tv_title_Buy_Price = 2131300247;
    public static final int tv_title_Commym = 2131300248;
    public static final int tv_title_LastPrice = 2131300249;
    public static final int tv_title_Sell_Price = 2131300250;
    public static final int tv_title_cate;
    public static final int tv_title_expirydate;
    public static final int tv_title_inoutmoney;
    public static final int tv_tlow;
    public static final int tv_topen;
    /**
     * tv_total_vol (2131300268) is a blank final, while tv_total_vol_title and tv_total_vol_value
     * (2131300269 and 2131300270) are inline. The base name sorts first because it is a prefix of
     * both.
     */
    public static final int tv_total_vol;
    public static final int tv_total_vol_title = 2131300269;
    public static final int tv_total_vol_value = 2131300270;
    public static final int tv_tvol;
    public static final int tv_vol;
    public static final int tv_warning;
    public static final int tvtabContent = 2131300291;
    public static final int unchecked = 2131300293;
    public static final int uniform = 2131300294;
    public static final int unlabeled = 2131300295;
    public static final int up = 2131300296;
    public static final int vDiv = 2131300298;
    /**
     * verticalDiv1 to verticalDiv4 come from the static block, at 2131300303, 2131300307,
     * 2131300311 and 2131300312. verticalDiv5 and verticalDiv6 are inline at 2131300313 and
     * 2131300314. The steps of four between the first three show that adjacent names here are not
     * adjacent numbers.
     */
    public static final int verticalDiv1;
    public static final int verticalDiv2;
    public static final int verticalDiv3;
    public static final int verticalDiv4;
    public static final int verticalDiv5 = 2131300313;
    public static final int verticalDiv6 = 2131300314;
    /**
     * viewPager (2131300317), viewPager_Index (2131300318) and viewPager_Root (2131300320) are
     * blank finals. They sort before the view_ names because uppercase P is below underscore.
     */
    public static final int viewPager;
    public static final int viewPager_Index;
    public static final int viewPager_Root;
    public static final int view_border_color;
    public static final int view_div;
    /**
     * view_div (2131300328) precedes view_div1 to view_div3_3 (2131300329 to 2131300340, blank
     * finals), and then view_div_Bottom (2131300341, inline) follows. The digit 3 sorts below
     * underscore, and underscore sorts below the lowercase letters of view_divide names that might
     * come later.
     */
    public static final int view_div1;
    public static final int view_div1_1;
    public static final int view_div1_2;
    public static final int view_div1_3;
    public static final int view_div2;
    public static final int view_div2_1;
    public static final int view_div2_2;
    public static final int view_div2_3;
    public static final int view_div3;
    public static final int view_div3_1;
    public static final int view_div3_2;
    public static final int view_div3_3;
    public static final int view_div_Bottom = 2131300341;
    public static final int view_div_Hint = 2131300342;
    public static final int view_div_Leg1 = 2131300343;
    public static final int view_div_Leg2 = 2131300344;
    public static final int view_horizon_div_1 = 2131300345;
    public static final int view_horizon_div_2 = 2131300346;
    /**
     * view_lastprice_underline_buy1 to buy5 (2131300347 to 2131300351) and sell1 to sell5
     * (2131300352 to 2131300356) are blank finals. Matching levels on the two sides are 5 apart,
     * the same spacing as the text_view_stock_overview_ price and volume blocks.
     */
    public static final int view_lastprice_underline_buy1;
    public static final int view_lastprice_underline_buy2;
    public static final int view_lastprice_underline_buy3;
    public static final int view_lastprice_underline_buy4;
    public static final int view_lastprice_underline_buy5;
    public static final int view_lastprice_underline_sell1;
    public static final int view_lastprice_underline_sell2;
    public static final int view_lastprice_underline_sell3;
    public static final int view_lastprice_underline_sell4;
    public static final int view_lastprice_underline_sell5;
    public static final int view_left_div;
    /**
     * The view_odd_lot_ fields are inline: last_price (2131300359), the three sim_match_ names
     * (2131300360 to 2131300362), single_vol and spread (2131300363 and 2131300364). sim_match_
     * sorts between last_price and single_vol because i sorts below n.
     */
    public static final int view_odd_lot_last_price = 2131300359;
    public static final int view_odd_lot_sim_match_last_price = 2131300360;
    public static final int view_odd_lot_sim_match_single_vol = 2131300361;
    public static final int view_odd_lot_sim_match_spread = 2131300362;
    public static final int view_odd_lot_single_vol = 2131300363;
    public static final int view_odd_lot_spread = 2131300364;
    public static final int view_offset_helper = 2131300365;
    public static final int view_spread_color = 2131300367;
    public static final int view_stock_last_price = 2131300370;
    public static final int view_stock_single_vol = 2131300371;
    public static final int view_system_info_duty_dialog_div_bottom = 2131300372;
    public static final int view_system_info_duty_dialog_div_title = 2131300373;
    public static final int view_vertical_div_1 = 2131300374;
    public static final int view_vertical_div_2 = 2131300375;
    /**
     * visible (2131300377) is inline and vpager (2131300378) is a blank final. The last names run
     * inline to the end, except wv1 (2131300385), which is a blank final like vpager.
     */
    public static final int visible = 2131300377;
    public static final int vpager;
    public static final int wide = 2131300380;
    public static final int withinBounds = 2131300382;
    public static final int wrap = 2131300383;
    public static final int wrap_content = 2131300384;
    public static final int wv1;
    public static final int wvContent = 2131300386;
    public static final int wv_ssystem_info_duty_dialog_content = 2131300387;
    /**
     * zero_corner_chip is the last name in sort order and holds the largest number in the class,
     * 2131300388. A new name sorting after it would need a number above that.
     */
    public static final int zero_corner_chip = 2131300388;


    static {
        // This block runs once, when the class is first initialized, for example on the first read
        // of any blank final from another class. It stores one literal into each blank final in
        // the order they were declared. Since every right-hand side is a plain number, that order
        // does not change any value. Java's definite-assignment rules make the compiler reject a
        // blank final that is left out here or assigned twice.
        Guli_ChartView = 2131296324;
        ImageButton_close = 2131296326;
        ImageView_icon = 2131296327;
        Image_Sign_Cate = 2131296328;
        Image_Sign_Market = 2131296329;
        Legal_Person_List = 2131296338;
        LinearLayout_IndexListQuote = 2131296355;
        LinearLayout_TOPRank = 2131296356;
        LinearLayout_bottom = 2131296357;
        LinearLayout_change = 2131296358;
        LinearLayout_check = 2131296359;
        LinearLayout_col = 2131296360;
        LinearLayout_datetime = 2131296361;
        LinearLayout_item = 2131296369;
        LinearLayout_item13 = 2131296374;
        LinearLayout_item7 = 2131296380;
        LinearLayout_optionview_optiontview_listformat_price2 = 2131296383;
        LinearLayout_optionview_optiontview_listformat_price4 = 2131296384;
        LinearLayout_price_bg = 2131296385;
        LinearLayout_ver_info = 2131296386;
        LinearLayout_version_content = 2131296387;
        LinearLayout_version_develop = 2131296388;
        LinearLayout_version_explain = 2131296389;
        LinearLayout_version_provide = 2131296390;
        LinearLayout_version_source = 2131296391;
        // ListView, ListView_BrokerOver and ListView_industry_chain get 2131296408 to 2131296410
        // here. RelativeLayout_Date (2131296428) follows, after the inline NO_DEBUG (2131296413)
        // and RelativeLayout1 (2131296427).
        ListView = 2131296408;
        ListView_BrokerOver = 2131296409;
        ListView_industry_chain = 2131296410;
        RelativeLayout_Date = 2131296428;
        RelativeLayout_Title = 2131296430;
        RelativeLayout_name_bg = 2131296431;
        StockFinancial_date = 2131296446;
        StockFinancial_eps = 2131296447;
        StockFinancial_eps_YR = 2131296448;
        StockFinancial_monthIncomeRatio = 2131296449;
        StockFinancial_monthIncomeRatio_YR = 2131296450;
        StockFinancial_netValu = 2131296451;
        StockFinancial_priceBookRatio = 2131296452;
        StockFinancial_priceEarningRatio = 2131296453;
        StockFinancial_quarterlyIncomeRatio = 2131296454;
        StockFinancial_quarterlyIncomeRatio_YR = 2131296455;
        StockFinancial_quarterlyProfitMargin = 2131296456;
        StockFinancial_quarterlyProfitMarginRatio = 2131296457;
        StockFinancial_quarterlyProfitMarginRatio_YR = 2131296458;
        StockFinancial_quarterlyProfitMargin_YR = 2131296459;
        StockFinancial_quarterlyProfitability = 2131296460;
        StockFinancial_quarterlyProfitability_YR = 2131296461;
        StockFinancial_returnOnEquity = 2131296462;
        StockFinancial_sameTrendPriceEarningRatio = 2131296463;
        StockFinancial_yearIncomeRatio = 2131296464;
        StockFinancial_yearIncomeRatio_YR = 2131296465;
        StockWarrant_contract_price = 2131296469;
        StockWarrant_effective_gearing = 2131296470;
        StockWarrant_execrate = 2131296471;
        StockWarrant_implied_volatility = 2131296472;
        StockWarrant_limit_price = 2131296473;
        StockWarrant_symbolCate = 2131296474;
        StockWarrant_target_symbol = 2131296475;
        StockWarrant_theoretical_value = 2131296476;
        StockWarrant_war_enddate_range = 2131296477;
        StockWarrant_warrants_moneyness = 2131296478;
        Stock_Calendar_List = 2131296479;
        TV_BUY = 2131296484;
        TV_BUY_SELL = 2131296485;
        TV_DATE = 2131296486;
        TV_SELL = 2131296487;
        TextViewOddLotsAsk = 2131296488;
        TextViewOddLotsBid = 2131296489;
        TextViewOddLotsPrice = 2131296490;
        TextViewOddLotsTime = 2131296491;
        TextViewOddLotsVol = 2131296492;
        TextView_Cate_Change = 2131296493;
        TextView_Cate_ChangeP = 2131296494;
        TextView_Cate_Name = 2131296495;
        TextView_Cate_Price = 2131296496;
        TextView_Date = 2131296497;
        TextView_DateTitle = 2131296498;
        TextView_Market_Change = 2131296499;
        TextView_Market_ChangeP = 2131296500;
        TextView_Market_Name = 2131296501;
        TextView_Market_Price = 2131296502;
        TextView_Text_Cate = 2131296503;
        TextView_Text_Market = 2131296504;
        TextView_balance = 2131296505;
        TextView_balanceTitle = 2131296506;
        TextView_broker = 2131296507;
        TextView_brokerNameTitle = 2131296508;
        TextView_buyVol = 2131296509;
        TextView_buyVolTitle = 2131296510;
        TextView_main_title = 2131296511;
        TextView_sellVol = 2131296512;
        TextView_sellVolTitle = 2131296513;
        View_div_left_five = 2131296516;
        View_div_left_four = 2131296517;
        View_div_left_one = 2131296518;
        View_div_left_three = 2131296519;
        View_div_left_two = 2131296520;
        View_div_right_five = 2131296521;
        View_div_right_four = 2131296522;
        View_div_right_one = 2131296523;
        View_div_right_three = 2131296524;
        View_div_right_two = 2131296525;
        // These assignments give btnEdit, btn_clear_filter, btn_filter and the btn_mode_ fields
        // their values. btn_mode_ keeps its character order, 1, 15, 30, 5, 60, d, m, w, with one
        // number per step from 2131296696 to 2131296703.
        btnEdit = 2131296678;
        btn_clear_filter = 2131296682;
        btn_filter = 2131296683;
        btn_mode_1 = 2131296696;
        btn_mode_15 = 2131296697;
        btn_mode_30 = 2131296698;
        btn_mode_5 = 2131296699;
        btn_mode_60 = 2131296700;
        btn_mode_d = 2131296701;
        btn_mode_m = 2131296702;
        btn_mode_w = 2131296703;
        btn_section = 2131296706;
        btn_ta_setting_dialog_main = 2131296711;
        btn_ta_setting_dialog_second = 2131296712;
        bulletin_info_linenearlayout_row_five = 2131296716;
        bulletin_info_linenearlayout_row_five_double_text_view = 2131296717;
        bulletin_info_linenearlayout_row_four = 2131296718;
        bulletin_info_linenearlayout_row_four_double_textview = 2131296719;
        bulletin_info_linenearlayout_row_one = 2131296720;
        bulletin_info_linenearlayout_row_six = 2131296721;
        bulletin_info_linenearlayout_row_three = 2131296722;
        bulletin_info_linenearlayout_row_two = 2131296723;
        bulletin_info_relativelayout_root = 2131296724;
        bulletin_info_textview_1 = 2131296725;
        bulletin_info_textview_10 = 2131296726;
        bulletin_info_textview_10_2 = 2131296727;
        bulletin_info_textview_11 = 2131296728;
        bulletin_info_textview_12 = 2131296729;
        bulletin_info_textview_2 = 2131296730;
        bulletin_info_textview_3 = 2131296731;
        bulletin_info_textview_4 = 2131296732;
        bulletin_info_textview_5 = 2131296733;
        bulletin_info_textview_6 = 2131296734;
        bulletin_info_textview_7 = 2131296735;
        bulletin_info_textview_8 = 2131296736;
        bulletin_info_textview_8_2 = 2131296737;
        bulletin_info_textview_9 = 2131296738;
        button_Cancel = 2131296742;
        button_Confirm = 2131296747;
        // The cb_x_ assignments fill 2131296883 to 2131296905 one by one. A new cb_x_ field would
        // have to take a number outside that run, or shift the ones that follow it.
        cb_x_acc_capital = 2131296883;
        cb_x_acc_capital_unit = 2131296884;
        cb_x_add_c_full = 2131296885;
        cb_x_agent_name = 2131296886;
        cb_x_corp_id = 2131296887;
        cb_x_corp_url = 2131296888;
        cb_x_create_ymd = 2131296889;
        cb_x_email = 2131296890;
        cb_x_fax = 2131296891;
        cb_x_gm_nm_c = 2131296892;
        cb_x_group_nm_c = 2131296893;
        cb_x_list_ymd = 2131296894;
        cb_x_market = 2131296895;
        cb_x_nm_c = 2131296896;
        cb_x_nm_e_short = 2131296897;
        cb_x_office_name = 2131296898;
        cb_x_orp_rate = 2131296899;
        cb_x_president_nm_c = 2131296900;
        cb_x_spoke1_nm_c = 2131296901;
        cb_x_spoke_nm_c = 2131296902;
        cb_x_spoke_tel = 2131296903;
        cb_x_tel = 2131296904;
        cb_x_zip = 2131296905;
        checkBox_News = 2131296916;
        checkedTextView = 2131296930;
        cl_price_area = 2131296954;
        cl_quote_content = 2131296955;
        cl_root = 2131296957;
        // displayByIdViewFlipper is assigned 2131297002 here, and div_ListTop and div_Titletop get
        // 2131297006 and 2131297008. They sit on either side of the inline div_Ticktop
        // (2131297007).
        displayByIdViewFlipper = 2131297002;
        div_ListTop = 2131297006;
        div_Titletop = 2131297008;
        dragSortListView = 2131297105;
        et_AskVolUp = 2131297134;
        et_BidVolUp = 2131297135;
        et_DOWNPriceUp = 2131297136;
        et_DOWNRatioUp = 2131297137;
        et_PriceDown = 2131297138;
        et_PriceUp = 2131297139;
        et_SVolUp = 2131297140;
        et_TVolUp = 2131297142;
        et_UPPriceUp = 2131297143;
        et_UPRatioUp = 2131297144;
        expand_activities_button = 2131297149;
        expandable_list_view_stock_news = 2131297151;
        fixScrollView_ssrq = 2131297170;
        fragmentLayout = 2131297229;
        frameLayout = 2131297232;
        frameLayout_stockoverview_bar = 2131297256;
        gridView = 2131297297;
        horizontalScrollView1 = 2131297318;
        horizontalScrollView_optionview_optiontview_call = 2131297319;
        horizontalScrollView_optionview_optiontview_put = 2131297320;
        idctlayout = 2131297325;
        image = 2131297329;
        imageView = 2131297340;
        imageView_Drag = 2131297344;
        imageView_Remove = 2131297348;
        imageView_alert = 2131297354;
        imageView_calendar = 2131297355;
        imageView_edit = 2131297356;
        imbtnSection = 2131297369;
        imgAfterWind = 2131297377;
        imgarrow = 2131297380;
        iv1 = 2131297397;
        ivBtn = 2131297402;
        ivChangeIcon = 2131297403;
        ivClose = 2131297405;
        iv_AskVolUp = 2131297423;
        iv_BidVolUp = 2131297424;
        iv_DOWNPriceUp = 2131297425;
        iv_DOWNRatioUp = 2131297426;
        iv_DownLimit = 2131297427;
        iv_PriceDown = 2131297428;
        iv_PriceUp = 2131297429;
        iv_SVolUp = 2131297430;
        iv_TVolUp = 2131297431;
        iv_UPPriceUp = 2131297432;
        iv_UPRatioUp = 2131297433;
        iv_UpLimit = 2131297434;
        iv_confirm = 2131297437;
        iv_simple_qoute_view_fluctuation_arrow = 2131297478;
        layout_2 = 2131297495;
        layout_3 = 2131297496;
        layout_4 = 2131297497;
        layout_5 = 2131297498;
        layout_6 = 2131297499;
        layout_NetChange = 2131297500;
        layout_bg = 2131297501;
        layout_bg_color = 2131297502;
        layout_bg_content = 2131297503;
        layout_bk = 2131297504;
        layout_close = 2131297507;
        layout_framelayout = 2131297508;
        layout_funitem = 2131297509;
        layout_hight = 2131297517;
        layout_horizontal = 2131297518;
        layout_low = 2131297519;
        layout_name_bg_mask = 2131297520;
        layout_open = 2131297521;
        layout_popupwindow = 2131297522;
        layout_price = 2131297523;
        layout_ta_mode = 2131297526;
        layout_ta_tracking = 2131297527;
        layout_update = 2131297531;
        layout_vol = 2131297534;
        // The linearLayout assignments start at 2131297541 and skip the numbers held by inline
        // neighbours, such as linearLayout2 (2131297550). That is why linearLayout1_2 ends at
        // 2131297549 and linearLayout2_1 resumes at 2131297551.
        linearLayout = 2131297541;
        linearLayout1 = 2131297542;
        linearLayout10_1 = 2131297543;
        linearLayout12_1 = 2131297544;
        linearLayout13_1 = 2131297545;
        linearLayout16_1 = 2131297546;
        linearLayout17_1 = 2131297547;
        linearLayout1_1 = 2131297548;
        linearLayout1_2 = 2131297549;
        linearLayout2_1 = 2131297551;
        linearLayout2_2 = 2131297554;
        linearLayout3_1 = 2131297559;
        linearLayout4_1 = 2131297563;
        linearLayout5_1 = 2131297567;
        linearLayout6_1 = 2131297571;
        linearLayout6_2 = 2131297572;
        linearLayout7 = 2131297573;
        linearLayout8_1 = 2131297577;
        linearLayoutTop = 2131297578;
        linearLayout_ChartView = 2131297582;
        linearLayout_DeficitChange = 2131297584;
        linearLayout_DeficitRemain = 2131297585;
        linearLayout_MarginChange = 2131297591;
        linearLayout_MarginRemain = 2131297592;
        linearLayout_PopView = 2131297593;
        linearLayout_StockName = 2131297595;
        linearLayout_Top = 2131297597;
        linearLayout_Total = 2131297598;
        linearLayout_buy1 = 2131297606;
        linearLayout_buy2 = 2131297607;
        linearLayout_buy3 = 2131297608;
        linearLayout_buy4 = 2131297609;
        linearLayout_buy5 = 2131297610;
        linearLayout_etc_change = 2131297618;
        linearLayout_item = 2131297620;
        linearLayout_item_buy = 2131297621;
        linearLayout_item_sell = 2131297622;
        linearLayout_optionview_optiontview_call = 2131297628;
        linearLayout_optionview_optiontview_put = 2131297629;
        linearLayout_price = 2131297635;
        linearLayout_price_of_price = 2131297638;
        linearLayout_sell1 = 2131297646;
        linearLayout_sell2 = 2131297647;
        linearLayout_sell3 = 2131297648;
        linearLayout_sell4 = 2131297649;
        linearLayout_sell5 = 2131297650;
        linearLayout_symbol = 2131297657;
        linearLayout_windquote = 2131297663;
        linearLayout_windquotedata = 2131297664;
        linearLayout_x_acc_capital = 2131297665;
        listQuote = 2131297677;
        listView = 2131297678;
        listView_optionview_optiontview_call = 2131297679;
        listView_optionview_optiontview_put = 2131297680;
        listView_optionview_optiontview_symbol = 2131297681;
        list_headline = 2131297682;
        list_view_DR = 2131297684;
        list_view_stock_tick = 2131297685;
        llDot = 2131297701;
        llEditBar = 2131297702;
        llTop = 2131297734;
        ll_CAS = 2131297745;
        ll_VCM = 2131297775;
        ll_cate = 2131297781;
        ll_content = 2131297783;
        ll_dialog = 2131297787;
        ll_expirydate = 2131297788;
        ll_filter = 2131297789;
        ll_filtersettings = 2131297790;
        ll_filterstatus = 2131297791;
        ll_inoutmoney = 2131297812;
        ll_lefticons = 2131297813;
        ll_righticons = 2131297826;
        ll_simple_qoute_view_quote = 2131297829;
        ll_simple_qoute_view_root = 2131297830;
        ll_ta_setting_cancel = 2131297843;
        ll_ta_setting_confirm = 2131297844;
        ll_ta_setting_content = 2131297845;
        ll_ta_setting_dialog_root = 2131297846;
        ll_ta_setting_dialog_top_button = 2131297847;
        ll_ta_setting_fragment_content = 2131297848;
        ll_ta_setting_fragment_root = 2131297849;
        ll_ta_setting_row_root = 2131297850;
        ll_tendency_parent = 2131297851;
        ll_title = 2131297852;
        llupdate = 2131297863;
        lvDividends = 2131297865;
        lv_data = 2131297866;
        menu_AddPortfolio = 2131297906;
        menu_Add_PortfolioQuote = 2131297907;
        menu_GridQuote = 2131297913;
        menu_MetroQuote = 2131297914;
        miniTendencyView = 2131297934;
        notification_view_bglayout = 2131297973;
        odd_buy = 2131297986;
        odd_match_price = 2131297987;
        odd_match_time = 2131297988;
        odd_match_vol = 2131297989;
        odd_sell = 2131297990;
        one_hundred_million1 = 2131297996;
        one_hundred_million2 = 2131297997;
        page1 = 2131298001;
        page2 = 2131298002;
        pagerSlidingTabBlock = 2131298003;
        pagerSlidingTabStrip = 2131298004;
        progressBar = 2131298022;
        progressBar_Loading = 2131298024;
        recyclerview = 2131298077;
        relation_change = 2131298078;
        relation_changepercent = 2131298079;
        relation_name = 2131298080;
        relation_price = 2131298081;
        relativeLayout = 2131298082;
        relativeLayout11 = 2131298083;
        relativeLayout12 = 2131298084;
        relativeLayout13 = 2131298085;
        relativeLayout_Loading = 2131298107;
        relativeLayout_News = 2131298117;
        relativeLayout_Root = 2131298136;
        relativeLayout_Title = 2131298147;
        relativeLayout_Top = 2131298148;
        relativeLayout_alert = 2131298156;
        relativeLayout_all = 2131298157;
        relativeLayout_ask1 = 2131298158;
        relativeLayout_ask2 = 2131298159;
        relativeLayout_ask3 = 2131298160;
        relativeLayout_ask4 = 2131298161;
        relativeLayout_ask5 = 2131298162;
        relativeLayout_ask_derivative = 2131298163;
        relativeLayout_bestask = 2131298165;
        relativeLayout_bestbid = 2131298166;
        relativeLayout_bid1 = 2131298167;
        relativeLayout_bid2 = 2131298168;
        relativeLayout_bid3 = 2131298169;
        relativeLayout_bid4 = 2131298170;
        relativeLayout_bid5 = 2131298171;
        relativeLayout_bid_derivative = 2131298172;
        relativeLayout_buttom = 2131298175;
        relativeLayout_item = 2131298180;
        relativeLayout_top = 2131298197;
        rlUpDown = 2131298210;
        rl_AfterWind = 2131298211;
        rl_AskVolUp = 2131298212;
        rl_BidVolUp = 2131298213;
        rl_DOWNPriceUp = 2131298219;
        rl_DOWNRatioUp = 2131298220;
        rl_DownLimit = 2131298221;
        rl_Loading = 2131298224;
        rl_PriceDown = 2131298228;
        rl_PriceUp = 2131298229;
        rl_SVolUp = 2131298230;
        rl_TVolUp = 2131298235;
        rl_UPPriceUp = 2131298236;
        rl_UPRatioUp = 2131298237;
        rl_UpLimit = 2131298238;
        rl_confirm = 2131298242;
        rl_icons = 2131298251;
        rl_tick_info_column = 2131298260;
        sb_title = 2131298360;
        sb_value = 2131298361;
        sblistview = 2131298483;
        searchView = 2131298502;
        sectionBlock = 2131298514;
        shareicons = 2131298520;
        sp_cate = 2131298689;
        sp_expirydate = 2131298691;
        sp_inoutmoney = 2131298692;
        // The 38 ssrq_ assignments are consecutive from 2131298745 to 2131298782, in the same
        // character order as their declarations.
        ssrq_at = 2131298745;
        ssrq_at_times = 2131298746;
        ssrq_bc = 2131298747;
        ssrq_dpAbitlity = 2131298748;
        ssrq_e_p_s = 2131298749;
        ssrq_e_p_s_lasts = 2131298750;
        ssrq_i_t_r = 2131298751;
        ssrq_i_t_r_times = 2131298752;
        ssrq_item = 2131298753;
        ssrq_item1 = 2131298754;
        ssrq_item10 = 2131298755;
        ssrq_item11 = 2131298756;
        ssrq_item12 = 2131298757;
        ssrq_item13 = 2131298758;
        ssrq_item2 = 2131298759;
        ssrq_item3 = 2131298760;
        ssrq_item4 = 2131298761;
        ssrq_item5 = 2131298762;
        ssrq_item6 = 2131298763;
        ssrq_item7 = 2131298764;
        ssrq_item8 = 2131298765;
        ssrq_item9 = 2131298766;
        ssrq_nat = 2131298767;
        ssrq_nat_times = 2131298768;
        ssrq_om = 2131298769;
        ssrq_operationAbility = 2131298770;
        ssrq_pm = 2131298771;
        ssrq_pr = 2131298772;
        ssrq_profitAbility = 2131298773;
        ssrq_r_g = 2131298774;
        ssrq_r_p_s = 2131298775;
        ssrq_r_t_r = 2131298776;
        ssrq_r_t_r_times = 2131298777;
        ssrq_roa = 2131298778;
        ssrq_roe = 2131298779;
        ssrq_roe_after = 2131298780;
        ssrq_title_deadline = 2131298781;
        ssrq_title_item = 2131298782;
        stock_news_list_empty = 2131298791;
        sv_ta_setting_fragment_content = 2131298880;
        taParent = 2131298883;
        ta_setting_row_checkBox = 2131298884;
        ta_setting_row_editText = 2131298885;
        ta_setting_row_imageView_in_color_box = 2131298886;
        ta_setting_row_imageView_out_color_box = 2131298887;
        ta_setting_row_ll_checkbox = 2131298888;
        ta_setting_row_ll_color_box = 2131298889;
        ta_setting_row_ll_editext = 2131298890;
        ta_setting_row_ll_textview = 2131298891;
        ta_setting_row_textView = 2131298892;
        ta_setting_spinner = 2131298893;
        tableFixHeaders = 2131298896;
        tag_column = 2131298917;
        tag_row = 2131298918;
        tendencyParent = 2131298924;
        textView = 2131298935;
        textView1 = 2131298936;
        textView10 = 2131298937;
        textView11 = 2131298938;
        textView2 = 2131298942;
        textView3 = 2131298944;
        textView4 = 2131298945;
        textView5 = 2131298946;
        textView6 = 2131298947;
        textView7 = 2131298948;
        textView8 = 2131298949;
        textView9 = 2131298950;
        textView_Buy = 2131298959;
        textView_Date = 2131298974;
        textView_Event = 2131298977;
        textView_ID = 2131298983;
        textView_Id = 2131298984;
        textView_Name = 2131298995;
        textView_Net = 2131298996;
        textView_News = 2131298998;
        textView_Sell = 2131299023;
        textView_StockFinancial_eps = 2131299032;
        textView_StockFinancial_monthIncomeRatio = 2131299033;
        textView_StockFinancial_netValue = 2131299034;
        textView_StockFinancial_priceBookRatio = 2131299035;
        textView_StockFinancial_priceEarningRatio = 2131299036;
        textView_StockFinancial_quarterlyIncomeRatio = 2131299037;
        textView_StockFinancial_quarterlyProfitMargin = 2131299038;
        textView_StockFinancial_quarterlyProfitMarginRatio = 2131299039;
        textView_StockFinancial_quarterlyProfitability = 2131299040;
        textView_StockFinancial_returnOnEquity = 2131299041;
        textView_StockFinancial_sameTrendPriceEarningRatio = 2131299042;
        textView_StockFinancial_yearIncomeRatio = 2131299043;
        textView_StockWarrant_contract_price = 2131299044;
        textView_StockWarrant_effective_gearing = 2131299045;
        textView_StockWarrant_enddate_range = 2131299046;
        textView_StockWarrant_execrate = 2131299047;
        textView_StockWarrant_implied_volatility = 2131299048;
        textView_StockWarrant_limit_price = 2131299049;
        textView_StockWarrant_symbolCate = 2131299050;
        textView_StockWarrant_target_symbol = 2131299051;
        textView_StockWarrant_theoretical_value = 2131299052;
        textView_StockWarrant_warrants_moneyness = 2131299053;
        textView_Title = 2131299056;
        textView_about_content = 2131299072;
        textView_abvol_count = 2131299073;
        textView_acvol_count = 2131299074;
        textView_alert = 2131299075;
        textView_asvol_count = 2131299077;
        // The textView_bidaskfull_ assignments come four at a time per level, starting with ask1
        // to ask1vol_pic_bg at 2131299084 to 2131299087. The run ends with the six single fields
        // at 2131299140 to 2131299145.
        textView_bidaskfull_ask1 = 2131299084;
        textView_bidaskfull_ask1vol = 2131299085;
        textView_bidaskfull_ask1vol_pic = 2131299086;
        textView_bidaskfull_ask1vol_pic_bg = 2131299087;
        textView_bidaskfull_ask2 = 2131299088;
        textView_bidaskfull_ask2vol = 2131299089;
        textView_bidaskfull_ask2vol_pic = 2131299090;
        textView_bidaskfull_ask2vol_pic_bg = 2131299091;
        textView_bidaskfull_ask3 = 2131299092;
        textView_bidaskfull_ask3vol = 2131299093;
        textView_bidaskfull_ask3vol_pic = 2131299094;
        textView_bidaskfull_ask3vol_pic_bg = 2131299095;
        textView_bidaskfull_ask4 = 2131299096;
        textView_bidaskfull_ask4vol = 2131299097;
        textView_bidaskfull_ask4vol_pic = 2131299098;
        textView_bidaskfull_ask4vol_pic_bg = 2131299099;
        textView_bidaskfull_ask5 = 2131299100;
        textView_bidaskfull_ask5vol = 2131299101;
        textView_bidaskfull_ask5vol_pic = 2131299102;
        textView_bidaskfull_ask5vol_pic_bg = 2131299103;
        textView_bidaskfull_askderivative = 2131299104;
        textView_bidaskfull_askvolderivative = 2131299105;
        textView_bidaskfull_askvolderivative_pic = 2131299106;
        textView_bidaskfull_askvolderivative_pic_bg = 2131299107;
        textView_bidaskfull_bestask = 2131299108;
        textView_bidaskfull_bestaskvol = 2131299109;
        textView_bidaskfull_bestaskvol_pic = 2131299110;
        textView_bidaskfull_bestaskvol_pic_bg = 2131299111;
        textView_bidaskfull_bestbid = 2131299112;
        textView_bidaskfull_bestbidvol = 2131299113;
        textView_bidaskfull_bestbidvol_pic = 2131299114;
        textView_bidaskfull_bestbidvol_pic_bg = 2131299115;
        textView_bidaskfull_bid1 = 2131299116;
        textView_bidaskfull_bid1vol = 2131299117;
        textView_bidaskfull_bid1vol_pic = 2131299118;
        textView_bidaskfull_bid1vol_pic_bg = 2131299119;
        textView_bidaskfull_bid2 = 2131299120;
        textView_bidaskfull_bid2vol = 2131299121;
        textView_bidaskfull_bid2vol_pic = 2131299122;
        textView_bidaskfull_bid2vol_pic_bg = 2131299123;
        textView_bidaskfull_bid3 = 2131299124;
        textView_bidaskfull_bid3vol = 2131299125;
        textView_bidaskfull_bid3vol_pic = 2131299126;
        textView_bidaskfull_bid3vol_pic_bg = 2131299127;
        textView_bidaskfull_bid4 = 2131299128;
        textView_bidaskfull_bid4vol = 2131299129;
        textView_bidaskfull_bid4vol_pic = 2131299130;
        textView_bidaskfull_bid4vol_pic_bg = 2131299131;
        textView_bidaskfull_bid5 = 2131299132;
        textView_bidaskfull_bid5vol = 2131299133;
        textView_bidaskfull_bid5vol_pic = 2131299134;
        textView_bidaskfull_bid5vol_pic_bg = 2131299135;
        textView_bidaskfull_bidderivative = 2131299136;
        textView_bidaskfull_bidvolderivative = 2131299137;
        textView_bidaskfull_bidvolderivative_pic = 2131299138;
        textView_bidaskfull_bidvolderivative_pic_bg = 2131299139;
        textView_bidaskfull_laskdel = 2131299140;
        textView_bidaskfull_lbuydel = 2131299141;
        textView_bidaskfull_taskdel = 2131299142;
        textView_bidaskfull_taskvol = 2131299143;
        textView_bidaskfull_tbidvol = 2131299144;
        textView_bidaskfull_tbuydel = 2131299145;
        textView_bsdiffaverage_count = 2131299147;
        textView_bsdiffcount_count = 2131299148;
        textView_bsdiffvol_count = 2131299149;
        textView_date = 2131299153;
        textView_infoview_etc_buy_vol = 2131299160;
        textView_infoview_etc_change = 2131299161;
        textView_infoview_etc_percent = 2131299162;
        textView_infoview_etc_price = 2131299163;
        textView_infoview_etc_sell_vol = 2131299164;
        textView_infoview_etc_single_vol = 2131299165;
        textView_infoview_etc_total_vol = 2131299166;
        textView_optionview_optiontview_listformat_price1 = 2131299181;
        textView_optionview_optiontview_listformat_price2 = 2131299182;
        textView_optionview_optiontview_listformat_price3 = 2131299183;
        textView_optionview_optiontview_listformat_price4 = 2131299184;
        textView_optionview_optiontview_listformat_price5 = 2131299185;
        textView_optionview_optiontview_listformat_symbol = 2131299186;
        // Each textView_ssrq_this_ value assigned here is its last_ counterpart plus 28, for
        // example a_t at 2131299189 and 2131299217.
        textView_ssrq_last_a_t = 2131299189;
        textView_ssrq_last_bc = 2131299190;
        textView_ssrq_last_e_p_s = 2131299191;
        textView_ssrq_last_i_t_r = 2131299192;
        textView_ssrq_last_item1 = 2131299193;
        textView_ssrq_last_item10 = 2131299194;
        textView_ssrq_last_item11 = 2131299195;
        textView_ssrq_last_item12 = 2131299196;
        textView_ssrq_last_item13 = 2131299197;
        textView_ssrq_last_item2 = 2131299198;
        textView_ssrq_last_item3 = 2131299199;
        textView_ssrq_last_item4 = 2131299200;
        textView_ssrq_last_item5 = 2131299201;
        textView_ssrq_last_item6 = 2131299202;
        textView_ssrq_last_item7 = 2131299203;
        textView_ssrq_last_item8 = 2131299204;
        textView_ssrq_last_item9 = 2131299205;
        textView_ssrq_last_na_t = 2131299206;
        textView_ssrq_last_om = 2131299207;
        textView_ssrq_last_pm = 2131299208;
        textView_ssrq_last_pr = 2131299209;
        textView_ssrq_last_r_g = 2131299210;
        textView_ssrq_last_r_o_a = 2131299211;
        textView_ssrq_last_r_o_e = 2131299212;
        textView_ssrq_last_r_p_s = 2131299213;
        textView_ssrq_last_r_t_r = 2131299214;
        textView_ssrq_lastydeadline = 2131299215;
        textView_ssrq_lastyq = 2131299216;
        textView_ssrq_this_a_t = 2131299217;
        textView_ssrq_this_bc = 2131299218;
        textView_ssrq_this_e_p_s = 2131299219;
        textView_ssrq_this_i_t_r = 2131299220;
        textView_ssrq_this_item1 = 2131299221;
        textView_ssrq_this_item10 = 2131299222;
        textView_ssrq_this_item11 = 2131299223;
        textView_ssrq_this_item12 = 2131299224;
        textView_ssrq_this_item13 = 2131299225;
        textView_ssrq_this_item2 = 2131299226;
        textView_ssrq_this_item3 = 2131299227;
        textView_ssrq_this_item4 = 2131299228;
        textView_ssrq_this_item5 = 2131299229;
        textView_ssrq_this_item6 = 2131299230;
        textView_ssrq_this_item7 = 2131299231;
        textView_ssrq_this_item8 = 2131299232;
        textView_ssrq_this_item9 = 2131299233;
        textView_ssrq_this_na_t = 2131299234;
        textView_ssrq_this_om = 2131299235;
        textView_ssrq_this_pm = 2131299236;
        textView_ssrq_this_pr = 2131299237;
        textView_ssrq_this_r_g = 2131299238;
        textView_ssrq_this_r_o_a = 2131299239;
        textView_ssrq_this_r_o_e = 2131299240;
        textView_ssrq_this_r_p_s = 2131299241;
        textView_ssrq_this_r_t_r = 2131299242;
        textView_ssrq_thisydeadline = 2131299243;
        textView_ssrq_thisyq = 2131299244;
        textView_stockanalysis_relation_change = 2131299246;
        textView_stockanalysis_relation_name = 2131299247;
        textView_stockanalysis_relation_percent = 2131299248;
        textView_stockanalysis_relation_price = 2131299249;
        textView_tablefeatureview_change = 2131299252;
        textView_tablefeatureview_change_title = 2131299253;
        textView_tablefeatureview_diffprice = 2131299254;
        textView_tablefeatureview_diffprice_title = 2131299255;
        textView_tablefeatureview_diffvol = 2131299256;
        textView_tablefeatureview_diffvol_title = 2131299257;
        textView_tablefeatureview_oi = 2131299258;
        textView_tablefeatureview_oi_title = 2131299259;
        textView_tablefeatureview_price = 2131299260;
        textView_tablefeatureview_price_title = 2131299261;
        textView_tablefeatureview_vol = 2131299262;
        textView_tablefeatureview_vol_title = 2131299263;
        textView_tableindexview_abvol = 2131299264;
        textView_tableindexview_acvol = 2131299265;
        textView_tableindexview_asvol = 2131299266;
        textView_tableindexview_bsdiffaverage = 2131299267;
        textView_tableindexview_bsdiffcount = 2131299268;
        textView_tableindexview_bsdiffvol = 2131299269;
        textView_tableindexview_tbcount = 2131299270;
        textView_tableindexview_tbvol = 2131299271;
        textView_tableindexview_tccount = 2131299272;
        textView_tableindexview_tcvol = 2131299273;
        textView_tableindexview_tscount = 2131299274;
        textView_tableindexview_tsvol = 2131299275;
        textView_tableoptionview_delta = 2131299276;
        textView_tableoptionview_gamma = 2131299277;
        textView_tableoptionview_imphisvol = 2131299278;
        textView_tableoptionview_impratio = 2131299279;
        textView_tableoptionview_impvol = 2131299280;
        textView_tableoptionview_impyesvol = 2131299281;
        textView_tableoptionview_price = 2131299282;
        textView_tableoptionview_rho = 2131299283;
        textView_tableoptionview_theoryprice = 2131299284;
        textView_tableoptionview_theta = 2131299285;
        textView_tableoptionview_title_delta = 2131299286;
        textView_tableoptionview_title_gamma = 2131299287;
        textView_tableoptionview_title_imphisvol = 2131299288;
        textView_tableoptionview_title_impratio = 2131299289;
        textView_tableoptionview_title_impvol = 2131299290;
        textView_tableoptionview_title_impyesvol = 2131299291;
        textView_tableoptionview_title_price = 2131299292;
        textView_tableoptionview_title_rho = 2131299293;
        textView_tableoptionview_title_theoryprice = 2131299294;
        textView_tableoptionview_title_theta = 2131299295;
        textView_tableoptionview_title_vega = 2131299296;
        textView_tableoptionview_vega = 2131299297;
        // The tableview_index and tableview_stock assignments resume after the inline
        // tableview_feature run ends at 2131299311. index starts at 2131299312, and the stock
        // assignments skip the inline askdealprice to flimit and sellprice to ulimit numbers.
        textView_tableview_index_fluctuation = 2131299312;
        textView_tableview_index_high = 2131299313;
        textView_tableview_index_low = 2131299314;
        textView_tableview_index_open = 2131299315;
        textView_tableview_index_totaldown1 = 2131299316;
        textView_tableview_index_totaldown2 = 2131299317;
        textView_tableview_index_totalmid1 = 2131299318;
        textView_tableview_index_totalmid2 = 2131299319;
        textView_tableview_index_totalup1 = 2131299320;
        textView_tableview_index_totalup2 = 2131299321;
        textView_tableview_stock_amount = 2131299322;
        textView_tableview_stock_fluctuation = 2131299328;
        textView_tableview_stock_high = 2131299329;
        textView_tableview_stock_low = 2131299330;
        textView_tableview_stock_open = 2131299331;
        textView_tableview_stock_yesterdayclose = 2131299335;
        textView_tbcount_mpage = 2131299336;
        textView_tbvol_mpage = 2131299337;
        textView_tccount_mpage = 2131299338;
        textView_tcvol_mpage = 2131299339;
        textView_title_EX_buyprice = 2131299341;
        textView_title_EX_sbuyvol = 2131299342;
        textView_title_EX_sellprice = 2131299343;
        textView_title_EX_sellvol = 2131299344;
        textView_title_abvol = 2131299345;
        textView_title_acvol = 2131299346;
        textView_title_asvol = 2131299347;
        textView_title_bestBuyvol = 2131299348;
        textView_title_bestSellvol = 2131299349;
        textView_title_bsdiffaverage = 2131299350;
        textView_title_bsdiffcount = 2131299351;
        textView_title_bsdiffvol = 2131299352;
        textView_title_buy = 2131299353;
        textView_title_buyback_date = 2131299354;
        textView_title_buyback_goal = 2131299355;
        textView_title_buyback_height = 2131299356;
        textView_title_buyback_in = 2131299357;
        textView_title_buyback_limt = 2131299358;
        textView_title_buyback_low = 2131299359;
        textView_title_buyback_page = 2131299360;
        textView_title_buyback_pages = 2131299361;
        textView_title_buyback_rate1 = 2131299362;
        textView_title_buyback_rate2 = 2131299363;
        textView_title_buyback_rate3 = 2131299364;
        textView_title_buyback_rate4 = 2131299365;
        textView_title_buyback_rate5 = 2131299366;
        textView_title_buyin = 2131299367;
        textView_title_buyins = 2131299368;
        textView_title_buyout = 2131299369;
        textView_title_buyouts = 2131299370;
        textView_title_buysum = 2131299371;
        textView_title_calendar1 = 2131299372;
        textView_title_calendar2 = 2131299373;
        textView_title_calendar3 = 2131299374;
        textView_title_calendar4 = 2131299375;
        textView_title_calendar5 = 2131299376;
        textView_title_calendar6 = 2131299377;
        textView_title_cm_adr = 2131299378;
        textView_title_cm_cash = 2131299379;
        textView_title_cm_chang1 = 2131299380;
        textView_title_cm_chang2 = 2131299381;
        textView_title_cm_date = 2131299382;
        textView_title_cm_dates = 2131299383;
        textView_title_cm_inc = 2131299384;
        textView_title_cm_last1 = 2131299385;
        textView_title_cm_last2 = 2131299386;
        textView_title_cm_price = 2131299387;
        textView_title_cm_re = 2131299388;
        textView_title_cm_rer = 2131299389;
        textView_title_cm_so = 2131299390;
        textView_title_cm_sotck = 2131299391;
        textView_title_cm_stop1 = 2131299392;
        textView_title_cm_stop2 = 2131299393;
        textView_title_cm_stop3 = 2131299394;
        textView_title_cmp1 = 2131299395;
        textView_title_cmp2 = 2131299396;
        textView_title_cmp3 = 2131299397;
        textView_title_cmp4 = 2131299398;
        textView_title_cmp5 = 2131299399;
        textView_title_cmp6 = 2131299400;
        textView_title_cmp7 = 2131299401;
        textView_title_cmp8 = 2131299402;
        textView_title_co1 = 2131299403;
        textView_title_co2 = 2131299404;
        textView_title_co3 = 2131299405;
        textView_title_co4 = 2131299406;
        textView_title_div_acc = 2131299407;
        textView_title_div_capital = 2131299408;
        textView_title_div_cash = 2131299409;
        textView_title_div_day = 2131299410;
        textView_title_div_send = 2131299411;
        textView_title_div_stock = 2131299412;
        textView_title_etc_buy_vol = 2131299413;
        textView_title_etc_sell_vol = 2131299414;
        textView_title_etc_single_vol = 2131299415;
        textView_title_etc_total_vol = 2131299416;
        textView_title_five_buyprice = 2131299431;
        textView_title_five_buyvol = 2131299432;
        textView_title_five_sellprice = 2131299433;
        textView_title_five_sellvol = 2131299434;
        textView_title_incr_date = 2131299435;
        textView_title_incr_item = 2131299436;
        textView_title_incr_page = 2131299437;
        textView_title_incr_sale = 2131299438;
        textView_title_index_fluctuation = 2131299441;
        textView_title_index_high = 2131299442;
        textView_title_index_low = 2131299443;
        textView_title_index_open = 2131299444;
        textView_title_index_totaldown1 = 2131299445;
        textView_title_index_totaldown2 = 2131299446;
        textView_title_index_totalmid1 = 2131299447;
        textView_title_index_totalmid2 = 2131299448;
        textView_title_index_totalup1 = 2131299449;
        textView_title_index_totalup2 = 2131299450;
        textView_title_price_of_buy = 2131299454;
        textView_title_price_of_sell = 2131299455;
        textView_title_sell = 2131299456;
        textView_title_sellsum = 2131299457;
        textView_title_stock_amount = 2131299458;
        textView_title_stock_fluctuation = 2131299464;
        textView_title_stock_high = 2131299465;
        textView_title_stock_low = 2131299466;
        textView_title_stock_open = 2131299467;
        textView_title_stock_yesterdayclose = 2131299471;
        textView_title_tbcount = 2131299472;
        textView_title_tbvol = 2131299473;
        textView_title_tccount = 2131299474;
        textView_title_tcvol = 2131299475;
        textView_title_tscount = 2131299476;
        textView_title_tsvol = 2131299477;
        textView_title_volume_of_buy = 2131299478;
        textView_title_volume_of_sell = 2131299479;
        textView_tscount_mpage = 2131299480;
        textView_tsvol_mpage = 2131299481;
        textView_ver_name_content = 2131299483;
        textView_ver_name_title = 2131299484;
        textView_version_content = 2131299485;
        textView_version_develop = 2131299486;
        textView_version_explain = 2131299487;
        textView_version_provide = 2131299488;
        textView_version_source = 2131299489;
        text_view_extanable_list_format_news_content = 2131299496;
        text_view_extanable_list_format_news_date = 2131299497;
        text_view_extanable_list_format_news_title = 2131299498;
        text_view_spinner = 2131299499;
        text_view_spinner_item = 2131299500;
        // The twenty overview buy_and_sell assignments take 2131299501 to 2131299520 in four
        // blocks of five, so each volume_of_ field is 10 above the price_of_ field with the same
        // side and level.
        text_view_stock_overview_buy_and_sell_price_of_buy1 = 2131299501;
        text_view_stock_overview_buy_and_sell_price_of_buy2 = 2131299502;
        text_view_stock_overview_buy_and_sell_price_of_buy3 = 2131299503;
        text_view_stock_overview_buy_and_sell_price_of_buy4 = 2131299504;
        text_view_stock_overview_buy_and_sell_price_of_buy5 = 2131299505;
        text_view_stock_overview_buy_and_sell_price_of_sell1 = 2131299506;
        text_view_stock_overview_buy_and_sell_price_of_sell2 = 2131299507;
        text_view_stock_overview_buy_and_sell_price_of_sell3 = 2131299508;
        text_view_stock_overview_buy_and_sell_price_of_sell4 = 2131299509;
        text_view_stock_overview_buy_and_sell_price_of_sell5 = 2131299510;
        text_view_stock_overview_buy_and_sell_volume_of_buy1 = 2131299511;
        text_view_stock_overview_buy_and_sell_volume_of_buy2 = 2131299512;
        text_view_stock_overview_buy_and_sell_volume_of_buy3 = 2131299513;
        text_view_stock_overview_buy_and_sell_volume_of_buy4 = 2131299514;
        text_view_stock_overview_buy_and_sell_volume_of_buy5 = 2131299515;
        text_view_stock_overview_buy_and_sell_volume_of_sell1 = 2131299516;
        text_view_stock_overview_buy_and_sell_volume_of_sell2 = 2131299517;
        text_view_stock_overview_buy_and_sell_volume_of_sell3 = 2131299518;
        text_view_stock_overview_buy_and_sell_volume_of_sell4 = 2131299519;
        text_view_stock_overview_buy_and_sell_volume_of_sell5 = 2131299520;
        text_view_stock_tick_list_price = 2131299521;
        text_view_stock_tick_list_price_of_buy = 2131299522;
        text_view_stock_tick_list_time = 2131299524;
        text_view_stock_tick_list_volume_of_single = 2131299525;
        text_view_stocktick_1 = 2131299526;
        text_view_stocktick_2 = 2131299527;
        text_view_stocktick_3 = 2131299528;
        text_view_stocktick_4 = 2131299529;
        text_view_x_acc_capital = 2131299530;
        text_view_x_add_c_full = 2131299531;
        text_view_x_agent_name = 2131299532;
        text_view_x_corp_id = 2131299533;
        text_view_x_corp_url = 2131299534;
        text_view_x_create_ymd = 2131299535;
        text_view_x_email = 2131299536;
        text_view_x_fax = 2131299537;
        text_view_x_gm_nm_c = 2131299538;
        text_view_x_group_nm_c = 2131299539;
        text_view_x_list_ymd = 2131299540;
        text_view_x_market = 2131299541;
        text_view_x_nm_c = 2131299542;
        text_view_x_nm_e_short = 2131299543;
        text_view_x_office_name = 2131299544;
        text_view_x_opr_name = 2131299545;
        text_view_x_president_nm_c = 2131299546;
        text_view_x_spoke1_nm_c = 2131299547;
        text_view_x_spoke_nm_c = 2131299548;
        text_view_x_spoke_tel = 2131299549;
        text_view_x_tel = 2131299550;
        text_view_x_zip = 2131299551;
        textview_SelectedCount = 2131299558;
        // The textview_calendar assignments follow character order, so textview_calendar17 gets
        // 2131299578 before textview_calendar2 gets 2131299579.
        textview_calendar1 = 2131299570;
        textview_calendar10 = 2131299571;
        textview_calendar11 = 2131299572;
        textview_calendar12 = 2131299573;
        textview_calendar13 = 2131299574;
        textview_calendar14 = 2131299575;
        textview_calendar15 = 2131299576;
        textview_calendar16 = 2131299577;
        textview_calendar17 = 2131299578;
        textview_calendar2 = 2131299579;
        textview_calendar3 = 2131299580;
        textview_calendar4 = 2131299581;
        textview_calendar5 = 2131299582;
        textview_calendar6 = 2131299583;
        textview_calendar7 = 2131299584;
        textview_calendar8 = 2131299585;
        textview_calendar9 = 2131299586;
        textview_legalperson = 2131299602;
        textview_recb = 2131299613;
        textview_refinancial = 2131299614;
        textview_renew = 2131299615;
        textview_rerelation = 2131299618;
        textview_resb = 2131299619;
        textview_resql = 2131299620;
        textview_ressrq = 2131299621;
        textview_symbol = 2131299622;
        threeBarView1 = 2131299626;
        threeBarView_bidaskfull_lbuyaskdel = 2131299627;
        threeBarView_bidaskfull_tbidask = 2131299628;
        threeBarView_bidaskfull_tbuyaskdel = 2131299629;
        titleSpinner = 2131299636;
        titleSpinner_BrokerDay = 2131299637;
        tv1 = 2131299670;
        tv2 = 2131299671;
        tv3 = 2131299672;
        tv4 = 2131299673;
        tvAfterWind = 2131299674;
        tvAfterWindDate = 2131299675;
        tvCashDiv = 2131299686;
        tvContentStatement = 2131299694;
        tvDate = 2131299699;
        tvDeficitChange = 2131299700;
        tvDeficitRemain = 2131299701;
        tvFluctuation = 2131299708;
        tvForeign = 2131299709;
        tvLastPrice = 2131299719;
        tvMarginChange = 2131299722;
        tvMarginRemain = 2131299723;
        tvMsg = 2131299725;
        tvName = 2131299728;
        tvPrice = 2131299741;
        tvPrivate = 2131299743;
        tvRecovering_etfinfo = 2131299749;
        tvStockDiv = 2131299762;
        tvStockDivCR = 2131299763;
        tvStockDivRE = 2131299764;
        tvStockName = 2131299766;
        tvTitle_etfDR_AnnualYield = 2131299780;
        tvTitle_etfDR_EDDate = 2131299781;
        tvTitle_etfDR_payoutSum = 2131299782;
        tvTitle_etfinfo_1YearReturn = 2131299783;
        tvTitle_etfinfo_ASD = 2131299784;
        tvTitle_etfinfo_AssetsizeM = 2131299785;
        tvTitle_etfinfo_Attribute = 2131299786;
        tvTitle_etfinfo_IndexTracking = 2131299787;
        tvTitle_etfinfo_InvestmentAreas = 2131299788;
        tvTitle_etfinfo_IssuedCompany = 2131299789;
        tvTitle_etfinfo_Premium = 2131299790;
        tvTitle_etfinfo_TrackingWay = 2131299791;
        tvTitle_etfinfo_TradeUnit = 2131299792;
        tvTitle_etfinfo_Type = 2131299793;
        tvTitle_etfinfo_Yields = 2131299794;
        tvTitle_etfinfo_nav = 2131299795;
        tvTotal = 2131299796;
        tvTotal_unit = 2131299797;
        tvTrust = 2131299803;
        tvUpDownRate = 2131299806;
        tvUpDownSign = 2131299807;
        tvValue_etfdr_AnnualYield = 2131299808;
        tvValue_etfdr_EDDate = 2131299809;
        tvValue_etfdr_payout = 2131299810;
        tvValue_etfinfo_1YearReturn = 2131299811;
        tvValue_etfinfo_ASD = 2131299812;
        tvValue_etfinfo_AssetsizeM = 2131299813;
        tvValue_etfinfo_Attribute = 2131299814;
        tvValue_etfinfo_IndexTracking = 2131299815;
        tvValue_etfinfo_InvestmentAreas = 2131299816;
        tvValue_etfinfo_IssuedCompany = 2131299817;
        tvValue_etfinfo_Premium = 2131299818;
        tvValue_etfinfo_TrackingWay = 2131299819;
        tvValue_etfinfo_TradeUnit = 2131299820;
        tvValue_etfinfo_Type = 2131299821;
        tvValue_etfinfo_Yields = 2131299822;
        tvValue_etfinfo_nav = 2131299823;
        tvYear = 2131299829;
        tv_AskVolUp = 2131299836;
        tv_AskVolUp_op = 2131299837;
        tv_BidVolUp = 2131299840;
        tv_BidVolUp_op = 2131299841;
        // The tv_CAS_ labels and values are assigned in alternating order, each value one above
        // its label, from 2131299843 up to tv_CAS_item7_value at 2131299856.
        tv_CAS_item1 = 2131299843;
        tv_CAS_item1_value = 2131299844;
        tv_CAS_item2 = 2131299845;
        tv_CAS_item2_value = 2131299846;
        tv_CAS_item3 = 2131299847;
        tv_CAS_item3_value = 2131299848;
        tv_CAS_item4 = 2131299849;
        tv_CAS_item4_value = 2131299850;
        tv_CAS_item5 = 2131299851;
        tv_CAS_item5_value = 2131299852;
        tv_CAS_item6 = 2131299853;
        tv_CAS_item6_value = 2131299854;
        tv_CAS_item7 = 2131299855;
        tv_CAS_item7_value = 2131299856;
        tv_DOWNPriceUp = 2131299872;
        tv_DOWNPriceUp_op = 2131299873;
        tv_DOWNRatioUp = 2131299874;
        tv_DOWNRatioUp_op = 2131299875;
        tv_DOWNRatioUp_percent = 2131299876;
        tv_DownLimit = 2131299879;
        tv_Hint = 2131299884;
        tv_Hlin = 2131299893;
        tv_Hlin_content = 2131299894;
        tv_NetChange = 2131299901;
        tv_PriceDown = 2131299912;
        tv_PriceDown_op = 2131299913;
        tv_PriceUp = 2131299914;
        tv_PriceUp_op = 2131299915;
        tv_Recovering_etfdr = 2131299916;
        tv_SVolUp = 2131299919;
        tv_SVolUp_op = 2131299920;
        tv_SubsContent = 2131299937;
        tv_SubsContentMore = 2131299938;
        tv_TVolUp = 2131299943;
        tv_TVolUp_op = 2131299944;
        tv_Title = 2131299947;
        tv_TitleCAS = 2131299948;
        tv_TitleVCM = 2131299949;
        tv_UPPriceUp = 2131299953;
        tv_UPPriceUp_op = 2131299954;
        tv_UPRatioUp = 2131299955;
        tv_UPRatioUp_op = 2131299956;
        tv_UPRatioUp_percent = 2131299957;
        tv_UpLimit = 2131299959;
        tv_VCM_item1 = 2131299962;
        tv_VCM_item1_value = 2131299963;
        tv_VCM_item2 = 2131299964;
        tv_VCM_item2_value = 2131299965;
        tv_VCM_item3 = 2131299966;
        tv_VCM_item3_value = 2131299967;
        tv_VCM_item4 = 2131299968;
        tv_VCM_item4_value = 2131299969;
        tv_VCM_item5 = 2131299970;
        tv_VCM_item5_value = 2131299971;
        tv_Vlin = 2131299980;
        tv_Vlin_delete = 2131299981;
        tv_alerttime = 2131299991;
        tv_annotation = 2131299992;
        tv_change = 2131300001;
        tv_change_per = 2131300002;
        tv_change_percentage = 2131300004;
        tv_changepercent = 2131300005;
        tv_close = 2131300006;
        tv_close_price = 2131300007;
        tv_col = 2131300008;
        tv_colname = 2131300009;
        tv_confirm = 2131300010;
        tv_content = 2131300011;
        tv_datetime = 2131300022;
        tv_filteinoutmoney = 2131300045;
        tv_filtercate = 2131300046;
        tv_filterexpirydate = 2131300047;
        tv_fluctuation = 2131300050;
        tv_fun_name = 2131300077;
        tv_function = 2131300078;
        tv_headline = 2131300092;
        tv_high_fluctuation = 2131300093;
        tv_high_price = 2131300094;
        tv_hight = 2131300095;
        tv_low = 2131300117;
        tv_low_fluctuation = 2131300118;
        tv_low_price = 2131300119;
        tv_name = 2131300130;
        tv_news_footer = 2131300131;
        tv_news_list_change = 2131300132;
        tv_news_list_changeper = 2131300133;
        tv_news_list_price = 2131300134;
        tv_news_list_symbolname = 2131300135;
        tv_news_list_vol = 2131300136;
        tv_notification_view_content = 2131300137;
        tv_notification_view_subtitle = 2131300138;
        tv_notification_view_title = 2131300139;
        tv_open = 2131300140;
        tv_predictdate = 2131300152;
        tv_price = 2131300155;
        tv_rank = 2131300168;
        tv_rootHint = 2131300175;
        tv_simple_qoute_view_SymbolName = 2131300180;
        tv_simple_qoute_view_fluctuation = 2131300181;
        tv_stockoverview_pic = 2131300206;
        tv_stockoverview_picbg = 2131300207;
        tv_stockoverview_showhint = 2131300208;
        tv_stockoverview_tickprice = 2131300209;
        tv_stockoverview_tickpricevol_title_price = 2131300210;
        tv_stockoverview_tickpricevol_title_vol = 2131300211;
        tv_stockoverview_tickvol = 2131300212;
        tv_story = 2131300213;
        tv_symbol_name = 2131300224;
        tv_tNetChange = 2131300230;
        tv_tab_title = 2131300231;
        tv_tclose = 2131300234;
        tv_thight = 2131300235;
        tv_tick_fluctuation = 2131300236;
        tv_tick_price = 2131300237;
        tv_tick_price_title = 2131300238;
        tv_tick_time = 2131300239;
        tv_tick_vol = 2131300240;
        tv_tick_vol_title = 2131300241;
        tv_title_cate = 2131300251;
        tv_title_expirydate = 2131300253;
        tv_title_inoutmoney = 2131300254;
        tv_tlow = 2131300259;
        tv_topen = 2131300266;
        tv_total_vol = 2131300268;
        tv_tvol = 2131300271;
        tv_vol = 2131300277;
        tv_warning = 2131300280;
        // verticalDiv1 to verticalDiv4 get 2131300303, 2131300307, 2131300311 and 2131300312,
        // which leaves the inline verticalDiv5 and verticalDiv6 to continue at 2131300313 and
        // 2131300314.
        verticalDiv1 = 2131300303;
        verticalDiv2 = 2131300307;
        verticalDiv3 = 2131300311;
        verticalDiv4 = 2131300312;
        viewPager = 2131300317;
        viewPager_Index = 2131300318;
        viewPager_Root = 2131300320;
        view_border_color = 2131300327;
        view_div = 2131300328;
        view_div1 = 2131300329;
        view_div1_1 = 2131300330;
        view_div1_2 = 2131300331;
        view_div1_3 = 2131300332;
        view_div2 = 2131300333;
        view_div2_1 = 2131300334;
        view_div2_2 = 2131300335;
        view_div2_3 = 2131300336;
        view_div3 = 2131300337;
        view_div3_1 = 2131300338;
        view_div3_2 = 2131300339;
        view_div3_3 = 2131300340;
        view_lastprice_underline_buy1 = 2131300347;
        view_lastprice_underline_buy2 = 2131300348;
        view_lastprice_underline_buy3 = 2131300349;
        view_lastprice_underline_buy4 = 2131300350;
        view_lastprice_underline_buy5 = 2131300351;
        view_lastprice_underline_sell1 = 2131300352;
        view_lastprice_underline_sell2 = 2131300353;
        view_lastprice_underline_sell3 = 2131300354;
        view_lastprice_underline_sell4 = 2131300355;
        view_lastprice_underline_sell5 = 2131300356;
        view_left_div = 2131300357;
        vpager = 2131300378;
        // wv1 is the last blank final assigned, at 2131300385. When this line has run, every field
        // in the class holds its final value.
        wv1 = 2131300385;
    }
}
