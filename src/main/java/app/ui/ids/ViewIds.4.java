package app.ui.ids;

// View identifier constants.
public final class ViewIds {
    /**
     * Fields with an initializer are compile-time constants, so javac copies the number into every
     * class that reads them. A changed number only reaches classes that are compiled again. Fields
     * with no initializer, like this one, are not constant variables. They are read at run time
     * and cannot be used as switch case labels.
     */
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
    public static final int textView_ssrq_this_a_t;
    public static final int textView_ssrq_this_bc;
    public static final int textView_ssrq_this_e_p_s;
    public static final int textView_ssrq_this_i_t_r;
    public static final int textView_ssrq_this_item1;
    /**
     * Names sort as text, not by number, so item10 through item13 come right after item1 and
     * before item2.
     */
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
    /**
     * The assigned numbers rise by one for each declared field, in declaration order. For example,
     * 2131299245 here and 2131299250 at textView_stocktick_5 leave room for exactly the four
     * fields declared between them. Adding or removing a field in the middle shifts every later
     * number.
     */
    public static final int textView_stock_tick_list_price_of_sell = 2131299245;
    public static final int textView_stockanalysis_relation_change;
    public static final int textView_stockanalysis_relation_name;
    public static final int textView_stockanalysis_relation_percent;
    public static final int textView_stockanalysis_relation_price;
    public static final int textView_stocktick_5 = 2131299250;
    public static final int textView_svol = 2131299251;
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
     * Each value field in this group has a title field with the same suffix, for example delta and
     * title_delta. Add or remove them in pairs.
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
     * These fourteen values run without a gap from 2131299298 to 2131299311. Each has a matching
     * textView_title_feature_ field exactly 119 higher, for example 2131299298 + 119 = 2131299417
     * for askdealprice.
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
    public static final int textView_tableview_stock_amount;
    /**
     * The assigned stock values match their textView_title_stock_ fields at a fixed distance of
     * 136, for example 2131299323 + 136 = 2131299459 for askdealprice and 2131299334 + 136 =
     * 2131299470 for ulimit.
     */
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
    public static final int textView_tbcount_mpage;
    public static final int textView_tbvol_mpage;
    public static final int textView_tccount_mpage;
    public static final int textView_tcvol_mpage;
    public static final int textView_time = 2131299340;
    /**
     * The uppercase EX sorts before lowercase letters, so these fields come before
     * textView_title_abvol.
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
    public static final int textView_title_calendar1;
    public static final int textView_title_calendar2;
    public static final int textView_title_calendar3;
    public static final int textView_title_calendar4;
    public static final int textView_title_calendar5;
    public static final int textView_title_calendar6;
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
    /**
     * This block runs from 2131299417 to 2131299430 in the same suffix order as
     * textView_tableview_feature_*. Keep both lists in that order so the 119 distance holds.
     */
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
    public static final int textView_title_five_buyprice;
    public static final int textView_title_five_buyvol;
    public static final int textView_title_five_sellprice;
    public static final int textView_title_five_sellvol;
    public static final int textView_title_incr_date;
    public static final int textView_title_incr_item;
    public static final int textView_title_incr_page;
    public static final int textView_title_incr_sale;
    /**
     * Between 2131299440 here and 2131299451 at textView_title_infoview_index1_2second there are
     * ten declared fields. That matches the one-per-field step.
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
    public static final int textView_title_infoview_index1_2second = 2131299451;
    public static final int textView_title_infoview_index1_amount = 2131299452;
    public static final int textView_title_infoview_index1_est_amount = 2131299453;
    public static final int textView_title_price_of_buy;
    public static final int textView_title_price_of_sell;
    public static final int textView_title_sell;
    public static final int textView_title_sellsum;
    public static final int textView_title_stock_amount;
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
    public static final int textView_ver_name_content;
    public static final int textView_ver_name_title;
    public static final int textView_version_content;
    public static final int textView_version_develop;
    public static final int textView_version_explain;
    public static final int textView_version_provide;
    public static final int textView_version_source;
    public static final int textView_volbuy = 2131299490;
    public static final int textView_volsell = 2131299491;
    /**
     * The assigned numbers go from 2131299491 straight to 2131299493 with no field between them.
     * The step here is two, so a number cannot be worked out from position alone.
     */
    public static final int textView_yesclose = 2131299493;
    public static final int text_input_end_icon = 2131299494;
    public static final int text_input_start_icon = 2131299495;
    public static final int text_view_extanable_list_format_news_content;
    public static final int text_view_extanable_list_format_news_date;
    public static final int text_view_extanable_list_format_news_title;
    public static final int text_view_spinner;
    public static final int text_view_spinner_item;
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
    public static final int text_view_stock_tick_list_price;
    public static final int text_view_stock_tick_list_price_of_buy;
    public static final int text_view_stock_tick_list_price_of_total_vol = 2131299523;
    public static final int text_view_stock_tick_list_time;
    public static final int text_view_stock_tick_list_volume_of_single;
    public static final int text_view_stocktick_1;
    public static final int text_view_stocktick_2;
    public static final int text_view_stocktick_3;
    public static final int text_view_stocktick_4;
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
     * These six values run without a gap from 2131299552 to 2131299557. The next assigned value,
     * 2131299559 at textview_Title1, leaves room for the one field declared between them.
     */
    public static final int textinput_counter = 2131299552;
    public static final int textinput_error = 2131299553;
    public static final int textinput_helper_text = 2131299554;
    public static final int textinput_placeholder = 2131299555;
    public static final int textinput_prefix_text = 2131299556;
    public static final int textinput_suffix_text = 2131299557;
    public static final int textview_SelectedCount;
    /**
     * Uppercase sorts first, so Title1 to Title3 come before textview_apply_count. Their values
     * 2131299559 to 2131299561 are followed directly by 2131299562.
     */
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
    public static final int textview_calendar1;
    public static final int textview_calendar10;
    public static final int textview_calendar11;
    public static final int textview_calendar12;
    public static final int textview_calendar13;
    public static final int textview_calendar14;
    public static final int textview_calendar15;
}
