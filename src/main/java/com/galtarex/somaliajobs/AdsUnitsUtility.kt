/*
 * Maps each ad placement in the app to its ad unit ID string, read from string resources through
 * the caller's Context. Every function has the same shape: two lazily delegated locals each wrap
 * one getString lookup, one for a test resource and one for a live resource, and the function
 * returns the live one. The lazy delegates are locals, so nothing is cached between calls, and
 * each call does a fresh resource lookup against the Context it is given.
 */
package com.galtarex.somaliajobs

import android.content.Context

object AdsUnitsUtility {

    /**
     * A lazy local's block runs only when the variable is first read, so the getString for the
     * returned value happens at the return statement.
     */
    fun mAdAppOpen(context: Context): String {
        val testOpenApp by lazy { context.getString(R.string.AD_UNIT_APP_OPEN_TEST) }
        val adOpenApp by lazy { context.getString(R.string.ad_app_open) }
        return adOpenApp
    }

    /**
     * The top and bottom home-page banners resolve to different live resources, so the two
     * positions can carry separate unit IDs.
     */
    fun mAdTopBannerHomePage(context: Context): String {
        val testTopAdBannerHomePage by lazy { context.getString(R.string.AD_UNIT_ID_banner_test) }
        val adTopBannerHomePage by lazy { context.getString(R.string.ad_top_banner_home_page)
        }
        return adTopBannerHomePage
    }

    fun mAdBottomBannerHomePage(context: Context): String {
        val testBottomAdBannerHomePage by lazy { context.getString(R.string.AD_UNIT_ID_banner_test)
        }
        val adBottomAdBannerHomePage by lazy { context.getString(
            R.string.ad_bottom_banner_home_page)
        }
        return adBottomAdBannerHomePage
    }

    /**
     * The recycler-view large banner pairs with the recycler test resource, not the banner test
     * resource that the plain banner placements use.
     */
    fun mAdRecyclerviewLargeBannerHomePage(context: Context): String {
        val testRecyclerviewLargeBannerHomePage by lazy { context.getString(
            R.string.AD_UNIT_ID_Recycler_test) }
        val adRecyclerviewLargeBannerHomePage by lazy { context.getString(
            R.string.ad_recyclerview_large_banner_home_page)
        }
        return adRecyclerviewLargeBannerHomePage
    }

    fun mAdTopBannerJobSummary(context: Context): String {
        val testTopBannerJobSummary by lazy { context.getString(
            R.string.AD_UNIT_ID_banner_test) }
        val adTopBannerJobSummary by lazy { context.getString(
            R.string.ad_top_banner_job_summary)
        }
        return adTopBannerJobSummary
    }

    /**
     * Unlike the other bottom banners, this one's test counterpart is the collapsible-ads test
     * resource.
     */
    fun mAdBottomBannerJobSummary(context: Context): String {
        val testBottomBannerJobSummary by lazy { context.getString(
            R.string.collapsible_ads_test) }
        val adBottomBannerJobSummary by lazy { context.getString(
            R.string.ad_bottom_banner_job_summary)
        }
        return adBottomBannerJobSummary
    }

    /**
     * The home and search interstitial placements have separate live resources but share one
     * interstitial test resource.
     */
    fun mAdRecyclerviewInterstitialHomePage(context: Context): String {
        val testRecyclerview_interstitial_home by lazy { context.getString(
            R.string.ad_interstitial_test_adUnitID) }
        val ad_recyclerview_interstitial_home by lazy { context.getString(
            R.string.ad_recyclerview_interstitial_home)
        }
        return ad_recyclerview_interstitial_home
    }

    fun mAdRecyclerviewInterstitialSearch(context: Context): String {
        val testRecyclerview_interstitial_search by lazy { context.getString(
            R.string.ad_interstitial_test_adUnitID) }
        val ad_recyclerview_interstitial_search by lazy { context.getString(
            R.string.ad_recyclerview_interstitial_search)
        }
        return ad_recyclerview_interstitial_search
    }

    fun mAdTopBannerAdsJobInterviewTips(context: Context): String {
        val testTopBannerAdsJobInterviewTips by lazy { context.getString(
            R.string.AD_UNIT_ID_banner_test) }
        val top_banner_ads_JobInterviewTips by lazy { context.getString(
            R.string.ad_top_banner_ads_job_interview_tips)
        }
        return top_banner_ads_JobInterviewTips
    }

    /**
     * The large banner on the interview tips screen shares the recycler test resource with the
     * recycler-view large banners.
     */
    fun mAdLargeBannerAdsJobInterviewTips(context: Context): String {
        val testLarge_banner_ads_JobInterviewTips by lazy { context.getString(
            R.string.AD_UNIT_ID_Recycler_test) }
        val ad_large_banner_ads_JobInterviewTips by lazy { context.getString(
            R.string.ad_large_banner_ads_job_interview_tips)
        }
        return ad_large_banner_ads_JobInterviewTips
    }

    /**
     * Search results get their own top and bottom live resources, and each is paired with the
     * shared banner test resource.
     */
    fun mAdTopBannerSearchResults(context: Context) : String {
        val ad_top_banner_searchResults_test by lazy { context.getString(
            R.string.AD_UNIT_ID_banner_test)}
        val ad_top_banner_searchResults_live by lazy { context.getString(
            R.string.ad_top_banner_searchResults) }

        return ad_top_banner_searchResults_live
    }

    fun mAdBottomBannerSearchResults(context: Context) : String {
        val ad_bottom_banner_searchResults_test by lazy { context.getString(
            R.string.AD_UNIT_ID_banner_test)}
        val ad_bottom_banner_searchResults_live by lazy { context.getString(
            R.string.ad_bottom_banner_searchResults) }

        return ad_bottom_banner_searchResults_live
    }

    /**
     * This follows the home-page large banner pattern, with the recycler test resource and its own
     * live resource.
     */
    fun mAdRecyclerviewLargeBannerSearchResultsPage(context: Context): String {
        val testLargeBannerSearchResultsPage by lazy { context.getString(
            R.string.AD_UNIT_ID_Recycler_test)}
        val liveLargeBannerSearchResultsPage by lazy { context.getString(
            R.string.ad_recyclerview_large_banner_search_results_page) }

        return liveLargeBannerSearchResultsPage
    }

    /**
     * Reward ads for interview tips use the rewarded test resource as their test counterpart, and
     * the value returned is the live rewarded unit.
     */
    fun mAdRewardAdsJobInterviewTips(context: Context) : String {
        val ad_reward_ads_JobInterviewTips_test by lazy { context.getString(
            R.string.ad_rewardAds_test_adUnitID)
        }
        val ad_reward_ads_JobInterviewTips_live by lazy { context.getString(
            R.string.ad_reward_ads_job_interview_tips)
        }
        return ad_reward_ads_JobInterviewTips_live
    }

    fun mAdTopBannerCvTips(context: Context) : String {
        val ad_top_banner_cv_tips_test by lazy { context.getString(
            R.string.AD_UNIT_ID_banner_test)}
        val ad_top_banner_cv_tips_live by lazy { context.getString(
            R.string.ad_top_banner_cv_tips) }

        return ad_top_banner_cv_tips_live
    }

    /**
     * The exit native ad and the search-jobs native ad share one native test resource but return
     * different live resources.
     */
    fun mAdExitNativeAds(context: Context) : String {
        val ad_exit_native_ads_test by lazy { context.getString(
            R.string.ad_ext_native_ads_test)}
        val ad_exit_native_ads_live by lazy { context.getString(
            R.string.ad_exit_native_ads) }

        return ad_exit_native_ads_live
    }

    fun mAdSearchJobsNativeAds(context: Context) : String {
        val search_jobs_native_ads_test by lazy { context.getString(
            R.string.ad_ext_native_ads_test)}
        val search_jobs_native_ads_live by lazy { context.getString(
            R.string.search_jobs_native_ads) }

        return search_jobs_native_ads_live
    }



}
