package com.galtarex.somaliajobs;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int Purple40 = 2131034112;
        public static int Purple80 = 2131034113;
        public static int PurpleGrey40 = 2131034114;
        public static int PurpleGrey80 = 2131034115;
        public static int black = 2131034149;
        public static int blue = 2131034150;
        public static int colorAccent = 2131034169;
        public static int colorPrimaryDark = 2131034170;
        public static int colorPrimaryDark_80 = 2131034171;
        public static int purple_500 = 2131034905;
        public static int purple_700 = 2131034906;
        public static int semi_transparent_purple = 2131034913;
        public static int teal_200 = 2131034920;
        public static int teal_700 = 2131034921;
        public static int white = 2131034926;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
        public static int label_font_size = 2131099827;
        public static int navigation_drawer_width = 2131100451;
    }

    public static final class drawable {
        private drawable() {}

        public static int a_x = 2131165225;
        public static int b_x = 2131165307;
        public static int bj_data_tech_solution_logo = 2131165308;
        public static int c_x = 2131165317;
        public static int calender = 2131165318;
        public static int country_flag = 2131165340;
        public static int d_x = 2131165341;
        public static int dialog_background = 2131165347;
        public static int e_x = 2131165348;
        public static int f_x = 2131165349;
        public static int g_x = 2131165350;
        public static int h_x = 2131165355;
        public static int i_x = 2131165356;
        public static int ic_launcher_background = 2131165367;
        public static int ic_launcher_foreground = 2131165368;
        public static int j_x = 2131165379;
        public static int jobtype = 2131165380;
        public static int k_x = 2131165381;
        public static int l_x = 2131165382;
        public static int location_icon = 2131165383;
        public static int location_icon1 = 2131165384;
        public static int m_x = 2131165396;
        public static int moreinfo = 2131165407;
        public static int my_button = 2131165445;
        public static int n_x = 2131165446;
        public static int o_x = 2131165461;
        public static int p_x = 2131165462;
        public static int q_x = 2131165463;
        public static int r_x = 2131165464;
        public static int s_x = 2131165465;
        public static int salary = 2131165466;
        public static int searchimages = 2131165467;
        public static int somaliajobs_05 = 2131165468;
        public static int somaliajobs_notification = 2131165469;
        public static int t_x = 2131165470;
        public static int u_x = 2131165474;
        public static int v_x = 2131165475;
        public static int w_x = 2131165476;
        public static int x_x = 2131165477;
        public static int y_x = 2131165478;
        public static int z_x = 2131165479;
    }

    public static final class id {
        private id() {}

        public static int ImageName = 2131230725;
        public static int ViaLabel = 2131230735;
        public static int ViaText = 2131230736;
        public static int about_company = 2131230737;
        public static int ad_card_view = 2131230795;
        public static int ans_cancel = 2131230808;
        public static int ans_exit = 2131230809;
        public static int app_name = 2131230812;
        public static int applyButton = 2131230813;
        public static int b_search = 2131230822;
        public static int b_tips_successful_interview = 2131230823;
        public static int b_view_current_jobs = 2131230824;
        public static int calenderImage = 2131230846;
        public static int descriptionText = 2131230895;
        public static int exit_app_ad_details = 2131230933;
        public static int exit_app_ad_placement = 2131230934;
        public static int exit_app_dialogue_with_banner_ad = 2131230935;
        public static int exit_app_native_ad_placement = 2131230936;
        public static int exit_app_text = 2131230937;
        public static int fromText = 2131230955;
        public static int gAd_placement = 2131230958;
        public static int gAd_placement_banner = 2131230959;
        public static int gAd_placement_banner_big = 2131230960;
        public static int gAd_placement_banner_cv = 2131230961;
        public static int gAd_placement_bottom = 2131230962;
        public static int gAd_placement_collapsible = 2131230963;
        public static int icon = 2131230983;
        public static int imageCountry = 2131230990;
        public static int imageHome = 2131230991;
        public static int institute_image = 2131230997;
        public static int institutionText = 2131230998;
        public static int jobCateLabel = 2131231004;
        public static int jobCateSearchText = 2131231005;
        public static int jobPostedDateLabel = 2131231006;
        public static int jobPostedDateSearchText = 2131231007;
        public static int jobTitleLabel = 2131231008;
        public static int jobTitleSearchText = 2131231009;
        public static int jobTypeImage = 2131231010;
        public static int jobTypeLabel = 2131231011;
        public static int jobTypeText = 2131231012;
        public static int job_company_name = 2131231013;
        public static int job_interview_tips = 2131231014;
        public static int job_responsibility = 2131231015;
        public static int job_summary = 2131231016;
        public static int job_title = 2131231017;
        public static int keyWordSearchText = 2131231020;
        public static int keyWordSearch_image = 2131231021;
        public static int keyWordsLabel = 2131231022;
        public static int linear_layout = 2131231032;
        public static int locationLabel = 2131231035;
        public static int locationSearchText = 2131231036;
        public static int locationSearch_image = 2131231037;
        public static int mMain_activity = 2131231039;
        public static int menu_item_card_view = 2131231066;
        public static int message = 2131231067;
        public static int native_ex_ad_card_view = 2131231102;
        public static int open_closeLabel = 2131231124;
        public static int open_closeText = 2131231125;
        public static int recyclerView = 2131231166;
        public static int recyclerView_Search_results = 2131231167;
        public static int salaryImage = 2131231177;
        public static int salaryLabel = 2131231178;
        public static int salaryText = 2131231179;
        public static int searchJob_activity = 2131231190;
        public static int searchJobs_activity = 2131231191;
        public static int search_ad_details = 2131231192;
        public static int search_button = 2131231195;
        public static int search_dialogue_with_native_ad = 2131231197;
        public static int search_native_ad_placement = 2131231201;
        public static int search_text = 2131231204;
        public static int splash_logo = 2131231227;
        public static int splash_progress_bar = 2131231228;
        public static int stateText = 2131231244;
        public static int swipeRefreshLayout = 2131231252;
        public static int swipeRefreshLayout_jobSummary = 2131231253;
        public static int textLayout = 2131231271;
        public static int textLayout_jobCate = 2131231272;
        public static int textLayout_jobPostedDate = 2131231273;
        public static int textLayout_location = 2131231274;
        public static int tips_to_write_cv_0 = 2131231289;
        public static int tips_to_write_cv_1 = 2131231290;
        public static int tips_to_write_cv_2 = 2131231291;
        public static int tips_to_write_cv_3 = 2131231292;
        public static int tips_to_write_cv_4 = 2131231293;
        public static int tips_to_write_cv_5 = 2131231294;
        public static int tips_to_write_cv_6 = 2131231295;
        public static int tips_to_write_cv_7 = 2131231296;
        public static int tips_to_write_cv_8 = 2131231297;
        public static int tips_to_write_cv_9 = 2131231298;
        public static int tips_to_write_cv_activity = 2131231299;
        public static int title = 2131231300;
        public static int titleText = 2131231302;
        public static int txtQuestion_app_exit = 2131231319;
        public static int webView = 2131231336;
        public static int write_cv_button = 2131231346;
    }

    public static final class layout {
        private layout() {}

        public static int activity_job_summary = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_splash = 2131427358;
        public static int banner_ad_container = 2131427360;
        public static int current_job_list = 2131427363;
        public static int current_job_list_without_ads = 2131427364;
        public static int exit_app_dialogue_with_bannerad = 2131427381;
        public static int exit_app_dialogue_with_nativead = 2131427382;
        public static int home_screen = 2131427385;
        public static int job_card = 2131427388;
        public static int job_interview_tips = 2131427389;
        public static int job_interview_tips_without_ads = 2131427390;
        public static int job_summary = 2131427391;
        public static int job_summary_without_ads = 2131427392;
        public static int native_express_ad_container = 2131427444;
        public static int notification = 2131427445;
        public static int search_dialogue_with_nativead = 2131427452;
        public static int search_results = 2131427453;
        public static int search_results_without_ads = 2131427454;
        public static int searchjobs = 2131427455;
        public static int searchjobs_advanced = 2131427456;
        public static int tips_to_write_cv = 2131427462;
        public static int webpageview = 2131427463;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
        public static int somaliajobs_05 = 2131558402;
    }

    public static final class string {
        private string() {}

        public static int AD_UNIT_APP_OPEN_TEST = 2131755008;
        public static int AD_UNIT_ID_Recycler_test = 2131755009;
        public static int AD_UNIT_ID_banner_test = 2131755010;
        public static int AdMob_App_ID = 2131755011;
        public static int BASE_URL_RELEASE = 2131755012;
        public static int BASE_URL_TEST = 2131755013;
        public static int ad_app_open = 2131755041;
        public static int ad_bottom_banner_home_page = 2131755042;
        public static int ad_bottom_banner_job_summary = 2131755043;
        public static int ad_bottom_banner_searchResults = 2131755044;
        public static int ad_exit_native_ads = 2131755045;
        public static int ad_ext_native_ads_test = 2131755046;
        public static int ad_interstitial_test_adUnitID = 2131755047;
        public static int ad_large_banner_ads_job_interview_tips = 2131755048;
        public static int ad_recyclerview_interstitial_home = 2131755049;
        public static int ad_recyclerview_interstitial_search = 2131755050;
        public static int ad_recyclerview_large_banner_home_page = 2131755051;
        public static int ad_recyclerview_large_banner_search_results_page = 2131755052;
        public static int ad_rewardAds_test_adUnitID = 2131755053;
        public static int ad_reward_ads_job_interview_tips = 2131755054;
        public static int ad_top_banner_ads_job_interview_tips = 2131755055;
        public static int ad_top_banner_cv_tips = 2131755056;
        public static int ad_top_banner_home_page = 2131755057;
        public static int ad_top_banner_job_summary = 2131755058;
        public static int ad_top_banner_searchResults = 2131755059;
        public static int addatelogo = 2131755060;
        public static int app_exit_message = 2131755062;
        public static int app_name = 2131755063;
        public static int apply = 2131755065;
        public static int before_interview = 2131755066;
        public static int collapsible_ads_test = 2131755086;
        public static int companylogo = 2131755105;
        public static int country_city_state = 2131755107;
        public static int country_portal = 2131755108;
        public static int default_web_client_id = 2131755111;
        public static int during_inter = 2131755113;
        public static int error_network_timeout = 2131755116;
        public static int gcm_defaultSenderId = 2131755124;
        public static int google_api_key = 2131755125;
        public static int google_app_id = 2131755126;
        public static int google_crash_reporting_api_key = 2131755127;
        public static int google_storage_bucket = 2131755128;
        public static int interview_job_tips_intro = 2131755133;
        public static int intro_1_2 = 2131755134;
        public static int intro_3 = 2131755135;
        public static int job_interview_tips = 2131755137;
        public static int job_title_dept_agency_or_company_category_or_occupation = 2131755138;
        public static int job_type = 2131755139;
        public static int jobtypelogo = 2131755140;
        public static int keywords = 2131755141;
        public static int location = 2131755142;
        public static int locationLogo = 2131755143;
        public static int locationsearchlogo = 2131755144;
        public static int mCountry = 2131755218;
        public static int msg_token_fmt = 2131755241;
        public static int no_post_yet_message = 2131755305;
        public static int open = 2131755307;
        public static int project_id = 2131755313;
        public static int question_and_answer_session = 2131755314;
        public static int read_more = 2131755317;
        public static int research_1 = 2131755318;
        public static int research_2 = 2131755319;
        public static int research_3 = 2131755320;
        public static int salary = 2131755321;
        public static int salarylogo = 2131755322;
        public static int search = 2131755323;
        public static int search_jobs_native_ads = 2131755324;
        public static int searchlogo = 2131755327;
        public static int view_new_jobs = 2131755342;
        public static int watch_rewarded_ad = 2131755343;
        public static int write_cv_tips = 2131755344;
        public static int write_cv_tips_0 = 2131755345;
        public static int write_cv_tips_1 = 2131755346;
        public static int write_cv_tips_2 = 2131755347;
        public static int write_cv_tips_3 = 2131755348;
        public static int write_cv_tips_4 = 2131755349;
        public static int write_cv_tips_5 = 2131755350;
        public static int write_cv_tips_6 = 2131755351;
        public static int write_cv_tips_7 = 2131755352;
        public static int write_cv_tips_8 = 2131755353;
        public static int write_cv_tips_9 = 2131755354;
    }

    public static final class style {
        private style() {}

        public static int AlertButton = 2131820544;
        public static int AppTheme = 2131820556;
        public static int SplashScreenTheme = 2131820961;
        public static int WhatsAppAlertDialog = 2131821305;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int gma_ad_services_config = 2131951618;
    }
}
