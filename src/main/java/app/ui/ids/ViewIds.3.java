package app.ui.ids;

/**
 * Holds integer view ids as named constants and has no methods. Fields with a value are
 * compile-time constants, so javac copies them into every class that reads them. Changing one of
 * those values therefore takes effect in callers only after they are recompiled.
 */
public final class ViewIds {
    /**
     * Across the whole class, the initialized values rise strictly in declaration order and no two
     * are equal. The steps between neighbours vary, e.g. 2131298119, 2131298122 and 2131298125
     * here but 2131298131 to 2131298142 further down. A value cannot be worked out from the one
     * above it.
     */
    public static final int relativeLayout_Order = 2131298119;
    public static final int relativeLayout_Other = 2131298122;
    public static final int relativeLayout_PushLogout = 2131298125;
    public static final int relativeLayout_Quote = 2131298130;
    public static final int relativeLayout_QuoteMode = 2131298131;
    /**
     * This is the first field with no value. Such a blank static final must be assigned exactly
     * once while the class is initialized. Unlike the initialized fields it is not a compile-time
     * constant: it is read at run time rather than copied into callers, and it cannot be used as a
     * switch case label.
     */
    public static final int relativeLayout_Root;
    public static final int relativeLayout_ShowInstructionsOnce = 2131298142;
    public static final int relativeLayout_StartActivity = 2131298144;
    public static final int relativeLayout_Title;
    public static final int relativeLayout_Top;
    public static final int relativeLayout_alert;
    public static final int relativeLayout_all;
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
    /**
     * Between relativeLayout_name at 2131298187 and reverseSawtooth at 2131298202, the only
     * value-less field is relativeLayout_top. Fifteen numbers are skipped, so a gap says nothing
     * about how many fields sit between two values.
     */
    public static final int relativeLayout_mid = 2131298182;
    public static final int relativeLayout_name = 2131298187;
    public static final int relativeLayout_top;
    public static final int reverseSawtooth = 2131298202;
    public static final int right = 2131298203;
    public static final int right_icon = 2131298204;
    public static final int right_side = 2131298205;
    public static final int rlLink = 2131298206;
    public static final int rlMegBg = 2131298207;
    public static final int rlMegInfo = 2131298208;
    public static final int rlRoot = 2131298209;
    public static final int rlUpDown;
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
    public static final int tabMode = 2131298895;
    public static final int tableFixHeaders;
    /**
     * Values follow the names as text, not the numeric suffix. tableRow1 is 2131298897 and
     * tableRow10 is 2131298898, while tableRow2 is 2131298905, one above tableRow16 at 2131298904.
     * Don't compute a tableRowN id as a base plus N.
     */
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
     * The tag_ ids run 2131298913 to 2131298916, then jump to 2131298919, passing tag_column and
     * tag_row, which have no value. Neighbouring values are not always a contiguous run.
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
    /**
     * These three are consecutive, 2131298951 to 2131298953, but the run does not continue. The
     * next initialized field, textView_ConnectSite, is 2131298970.
     */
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
    /**
     * Java names are case-sensitive, so this field and textView_fluctuation are two separate
     * constants. Here the value is 2131298980 and there it is 2131299155. Mixing up the case picks
     * a different id, and the compiler accepts both.
     */
    public static final int textView_Fluctuation = 2131298980;
    public static final int textView_ID;
    /**
     * Both textView_ID and textView_Id are declared and neither has a value. They are distinct
     * fields, so each must be given its own assignment.
     */
    public static final int textView_Id;
    public static final int textView_LastPrice = 2131298986;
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
    public static final int textView_bidaskfull_laskdel;
    public static final int textView_bidaskfull_lbuydel;
    public static final int textView_bidaskfull_taskdel;
    public static final int textView_bidaskfull_taskvol;
    public static final int textView_bidaskfull_tbidvol;
    public static final int textView_bidaskfull_tbuydel;
    public static final int textView_bsdiffaverage_count;
    public static final int textView_bsdiffcount_count;
    public static final int textView_bsdiffvol_count;
    /**
     * textView_buy is 2131299150, while textView_Buy, declared earlier with an uppercase B, has no
     * value. They are different constants. The same split holds for textView_sell (2131299188) and
     * textView_Sell, and for textView_date and textView_Date.
     */
    public static final int textView_buy = 2131299150;
    public static final int textView_change = 2131299151;
    public static final int textView_date;
    /**
     * Together with textView_Fluctuation above, this pair differs only in the case of one letter.
     */
    public static final int textView_fluctuation = 2131299155;
    public static final int textView_groupName = 2131299156;
    public static final int textView_high = 2131299157;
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
    /**
     * textView_low is 2131299178, four above textView_high at 2131299157 only after the
     * textView_infoview_ fields in between are counted. The index1 block runs 2131299167 to
     * 2131299174, so the expected run from 2131299158 to 2131299166 is not taken by initialized
     * fields.
     */
    public static final int textView_low = 2131299178;
    public static final int textView_name = 2131299179;
    public static final int textView_open = 2131299180;
    /**
     * These six textView_optionview_ fields have no value and sit between textView_open
     * (2131299180) and textView_sell (2131299188). Their eventual values do not have to fall
     * inside that range, since nothing here fixes them.
     */
    public static final int textView_optionview_optiontview_listformat_price1;
    public static final int textView_optionview_optiontview_listformat_price2;
    public static final int textView_optionview_optiontview_listformat_price3;
    public static final int textView_optionview_optiontview_listformat_price4;
    public static final int textView_optionview_optiontview_listformat_price5;
    public static final int textView_optionview_optiontview_listformat_symbol;
    public static final int textView_sell = 2131299188;
    public static final int textView_ssrq_last_a_t;
    public static final int textView_ssrq_last_bc;
    public static final int textView_ssrq_last_e_p_s;
    public static final int textView_ssrq_last_i_t_r;
    public static final int textView_ssrq_last_item1;
    public static final int textView_ssrq_last_item10;
    public static final int textView_ssrq_last_item11;
    public static final int textView_ssrq_last_item12;
}
