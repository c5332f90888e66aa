package app.ui.ids;

// View resource identifiers.
public final class ViewIds {
    /**
     * This blank final and the other textview_calendar fields are not constant expressions. Code
     * that dispatches on them needs if/else comparisons rather than case labels.
     */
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
     * Neighbouring names often get neighbouring values, for example textview_count 2131299587 and
     * textview_count_title 2131299588. This is not guaranteed, so do not compute one id by adding
     * an offset to another.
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
    /**
     * The constants on either side are textview_ipo_stock 2131299601 and textview_name 2131299603.
     * This field has no initializer, so it is not inlined like them.
     */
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
     * threeBarView is a compile-time constant (2131299625), but threeBarView1 and the
     * threeBarView_bidaskfull fields are blank finals. Only threeBarView can appear as a case
     * label.
     */
    public static final int threeBarView = 2131299625;
    public static final int threeBarView1;
    public static final int threeBarView_bidaskfull_lbuyaskdel;
    public static final int threeBarView_bidaskfull_tbidask;
    public static final int threeBarView_bidaskfull_tbuyaskdel;
    /**
     * The values jump from 2131299631 (time) to 2131299634 (title). Gaps are normal, so do not
     * loop over a numeric range of ids.
     */
    public static final int time = 2131299631;
    public static final int title = 2131299634;
    public static final int titleDividerNoCustom = 2131299635;
    public static final int titleSpinner;
    public static final int titleSpinner_BrokerDay;
    /**
     * titleSpinner_ConnectSite is 2131299638 and titleSpinner_ConnectSite2 is 2131299639, but
     * titleSpinner_QuoteMode is 2131299641. Names that differ by a suffix are not spaced evenly.
     */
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
    /**
     * tvViaName (2131299826) and tvVolume_Caption (2131299828) sort before every tv_ field. That
     * is because 'V' and 'o' come before or after '_' by character code, not by word.
     */
    public static final int tvViaName = 2131299826;
    public static final int tvVolume = 2131299827;
    public static final int tvVolume_Caption = 2131299828;
    public static final int tvYear;
    public static final int tv_AskVolUp;
    public static final int tv_AskVolUp_op;
    public static final int tv_BidVolUp;
    public static final int tv_BidVolUp_op;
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
    /**
     * tv_Hint_InValid through tv_Hint_Text_Price run 2131299885 to 2131299892 with no gaps. The
     * tv_Hint field above them is a blank final, so it cannot share a switch with them.
     */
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
     * Leg1 runs 2131299972 to 2131299975 and Leg2 runs 2131299976 to 2131299979, in name order:
     * Buy, Commym, Last, Sell. The gap between the same field of the two legs is 4 here only
     * because each leg has four fields.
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
    /**
     * tv_alert_bulletin_date (2131299988) is higher than tv_Value_Leg2_Sell_Price (2131299979).
     * Uppercase names sort first, so a lowercase rename moves a field's place in this order.
     */
    public static final int tv_alert_bulletin_date = 2131299988;
    public static final int tv_alert_bulletin_title = 2131299989;
    public static final int tv_alert_bulletin_type = 2131299990;
    public static final int tv_alerttime;
    public static final int tv_annotation;
    public static final int tv_buyprice = 2131299998;
    public static final int tv_buytitle = 2131299999;
    public static final int tv_buyvol = 2131300000;
    public static final int tv_change;
    public static final int tv_change_per;
    /**
     * Only tv_change_percent is a compile-time constant among tv_change, tv_change_per,
     * tv_change_percentage and tv_changepercent. The similar names resolve to different fields.
     */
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
    /**
     * tv_firstPage 2131300049, tv_lastPage 2131300116, tv_pageDown 2131300150 and tv_pageUp
     * 2131300151 are all constants. They can be switched on together when handling paging clicks.
     */
    public static final int tv_firstPage = 2131300049;
    public static final int tv_fluctuation;
    public static final int tv_fun_name;
    public static final int tv_function;
    /**
     * The tv_globalinfo fields run 2131300081 to 2131300090 with no gaps, in name order. Their
     * order is alphabetical, not the order of the views on screen.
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
    public static final int tv_high_fluctuation;
    public static final int tv_high_price;
    public static final int tv_hight;
    public static final int tv_id = 2131300098;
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
    public static final int tv_spread = 2131300191;
    public static final int tv_spread_desc = 2131300192;
    public static final int tv_spread_formula = 2131300193;
    /**
     * tv_spread_formula is 2131300193 and tv_spread_title is 2131300195. 2131300194 falls between
     * them with no field of this group holding it here.
     */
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
    public static final int tv_story_change = 2131300214;
    public static final int tv_story_price = 2131300215;
    public static final int tv_story_symbolname = 2131300216;
    public static final int tv_story_vol = 2131300217;
    public static final int tv_symbol_name;
    /**
     * tv_system_info_duty_dialog_Title (2131300225) sorts before _agree (2131300226) because 'T'
     * comes before 'a'. Renaming the case of a letter changes that order.
     */
    public static final int tv_system_info_duty_dialog_Title = 2131300225;
    public static final int tv_system_info_duty_dialog_agree = 2131300226;
    public static final int tv_system_info_duty_dialog_content = 2131300227;
    public static final int tv_system_info_duty_dialog_disagree = 2131300228;
    public static final int tv_system_info_duty_dialog_hint = 2131300229;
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
     * verticalDiv1 to verticalDiv4 are blank finals, while verticalDiv5 (2131300313) and
     * verticalDiv6 (2131300314) are constants. Only the last two can be case labels.
     */
    public static final int verticalDiv1;
    public static final int verticalDiv2;
    public static final int verticalDiv3;
    public static final int verticalDiv4;
    public static final int verticalDiv5 = 2131300313;
    public static final int verticalDiv6 = 2131300314;
    public static final int viewPager;
    public static final int viewPager_Index;
    public static final int viewPager_Root;
    public static final int view_border_color;
    public static final int view_div;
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
    /**
     * view_div_Bottom through view_horizon_div_2 run 2131300341 to 2131300346 with no gaps. The
     * numbered view_div fields above them are blank finals.
     */
    public static final int view_div_Bottom = 2131300341;
    public static final int view_div_Hint = 2131300342;
    public static final int view_div_Leg1 = 2131300343;
    public static final int view_div_Leg2 = 2131300344;
    public static final int view_horizon_div_1 = 2131300345;
    public static final int view_horizon_div_2 = 2131300346;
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
     * The view_odd_lot fields run 2131300359 to 2131300364 with no gaps. view_offset_helper
     * 2131300365 follows them only because of name order, not because it belongs to the group.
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
     * This is the highest given value, 2131300388. Every initialized value here is positive and
     * below Integer.MAX_VALUE (2147483647), so comparisons and subtraction between any two of them
     * cannot overflow an int.
     */
    public static final int zero_corner_chip = 2131300388;
}
