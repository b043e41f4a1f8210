package com.galtarex.somaliajobs

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import java.util.Locale

/**
 * Shows a mixed list where FinalMenuItem entries are job cards and AdView entries are banners.
 * Which type a position gets comes from the item's class, so AdViews may stand anywhere in the
 * list.
 */
class SearchResultsRecyclerViewAdapter(
    private val context: Context,
    private val finalRecyclerViewItems: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Private Constants
    // The RecyclerView offers 2 different view types:
    // 1. Menu Item
    // 2. Banner Ad
    companion object {
        private const val MENU_ITEM_VIEW_TYPE = 0
        private const val BANNER_AD_VIEW_TYPE = 1
    }

    var activity: Activity? = null

    /**
     * Walks the ContextWrapper chain to its Activity. Throws when the chain ends without one, for
     * example with an application context.
     */
    fun Context.findActivity(): Activity {
        var current: Context = this
        while (current !is Activity) {
            if (current is ContextWrapper) {
                current = current.baseContext
            } else {
                throw IllegalStateException("The context chain does not contain Activity!")
            }
        }
        return current
    }

    class MenuItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val menuItemJob_name: TextView
        val menuItemJob_agency: TextView
        val menuItemJob_location: TextView
        val instituteImage: ImageView
        val menuItemJob_short_description: TextView
        val menuItemJob_Type: TextView
        val menuItemJob_Salary: TextView
        val menuItemJob_Open_Close: TextView
        val menuItemJob_Via_web: TextView
        init {
            menuItemJob_name = view.findViewById(R.id.titleText)
            menuItemJob_agency = view.findViewById(R.id.institutionText)
            menuItemJob_location = view.findViewById(R.id.stateText)
            instituteImage = view.findViewById(R.id.institute_image)
            menuItemJob_short_description = view.findViewById(R.id.descriptionText)
            menuItemJob_Type = view.findViewById(R.id.jobTypeText)
            menuItemJob_Salary = view.findViewById(R.id.salaryText)
            menuItemJob_Open_Close = view.findViewById(R.id.open_closeText)
            menuItemJob_Via_web = view.findViewById(R.id.ViaText)
        }
    }

    /**
     * The !! means a null view fails here with NullPointerException, not later in RecyclerView.
     */
    class AdViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    override fun getItemCount(): Int {
        return finalRecyclerViewItems.size
    }

    // Determines the view type for the given position.
    override fun getItemViewType(position: Int): Int {
        // AdViews are banners and all other items are job cards.
        return if (finalRecyclerViewItems[position] is AdView) {
            BANNER_AD_VIEW_TYPE
        } else MENU_ITEM_VIEW_TYPE
    }

    // Sets up the view types.
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        // Need to get current activity context.
        activity = context.findActivity()

        viewHolder = when (viewType) {
            MENU_ITEM_VIEW_TYPE -> {

                val menuItemView =
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.job_card, viewGroup, false)
                MenuItemViewHolder(menuItemView)
            }
            BANNER_AD_VIEW_TYPE -> {
                val bannerAdView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.banner_ad_container, viewGroup, false)
                AdViewHolder(bannerAdView)
            }
            else -> {
                // Not reachable with the current getItemViewType, which only returns the two
                // constants.
                val bannerAdView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.banner_ad_container, viewGroup, false)
                AdViewHolder(bannerAdView)
            }
        }
        return viewHolder
    }

    // Sets the view attributes based on the view type.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            MENU_ITEM_VIEW_TYPE -> {
                // If the item at a job position is not a FinalMenuItem, the holder is left unbound
                // and keeps whatever it showed before.
                if (finalRecyclerViewItems[position] is FinalMenuItem) {
                    val menuItemViewHolder = holder as MenuItemViewHolder
                    val finalMenuItem = finalRecyclerViewItems[position] as FinalMenuItem
                    // Captures position at bind time. After inserts or removals without a rebind,
                    // the click reports the old index.
                    menuItemViewHolder.itemView.setOnClickListener { mClickListener.onItemClick(menuItemViewHolder.itemView, position) }

                    menuItemViewHolder.menuItemJob_name.text = finalMenuItem.job_name
                    menuItemViewHolder.menuItemJob_agency.text = finalMenuItem.job_agency
                    menuItemViewHolder.menuItemJob_location.text = finalMenuItem.job_location
                    menuItemViewHolder.menuItemJob_short_description.text = finalMenuItem.job_short_description
                    menuItemViewHolder.menuItemJob_Type.text = finalMenuItem.job_type
                    menuItemViewHolder.menuItemJob_Salary.text = finalMenuItem.job_salary
                    menuItemViewHolder.menuItemJob_Open_Close.text = finalMenuItem.job_open_close
                    menuItemViewHolder.menuItemJob_Via_web.text = finalMenuItem.job_via_web

                    // Org Name Starting Alphabet

                    // Here we get the Initial of the Org name
                    val orgName = finalMenuItem.job_agency
                    // Empty when job_agency is empty.
                    val orgNameLetter = orgName.take(1)
                    // Letters outside a to z, digits, symbols and an empty name match no letter,
                    // and the image is cleared rather than keeping a recycled card's logo.
                    val orgNameLetterNew = orgNameLetter.lowercase(Locale.ROOT)
                    val resourceLetterThroughOrgName = orgNameLetterNew + "_x"

                    when (resourceLetterThroughOrgName) {
                        "a_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.a_x)
                        "b_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.b_x)
                        "c_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.c_x)
                        "d_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.d_x)
                        "e_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.e_x)
                        "f_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.f_x)
                        "g_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.g_x)
                        "h_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.h_x)
                        "i_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.i_x)
                        "j_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.j_x)
                        "k_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.k_x)
                        "l_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.l_x)
                        "m_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.m_x)
                        "n_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.n_x)
                        "o_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.o_x)
                        "p_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.p_x)
                        "q_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.q_x)
                        "r_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.r_x)
                        "s_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.s_x)
                        "t_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.t_x)
                        "u_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.u_x)
                        "v_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.v_x)
                        "w_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.w_x)
                        "x_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.x_x)
                        "y_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.y_x)
                        "z_x" -> menuItemViewHolder.instituteImage.setImageResource(R.drawable.z_x)
                        else -> menuItemViewHolder.instituteImage.setImageDrawable(null)
                    }

                }
            }
            BANNER_AD_VIEW_TYPE -> {

                // The ad object/banner ad that should be shown.
                // Here, the banner ad is placed in the menu item list at every ITEMS_PER_AD.

                if (finalRecyclerViewItems[position] is AdView) {

                    val adHolder = holder as AdViewHolder
                    val adView = finalRecyclerViewItems[position] as AdView
                    // Assumes banner_ad_container's root is a ViewGroup.
                    val adCardView = adHolder.itemView as ViewGroup

                    // The AdViewHolder recycled by the RecyclerView may be a different
                    // instance than the one used previously for this position.
                    // Clear it first to remove any existing banner ads.

                        if (adCardView.childCount > 0) {
                            adCardView.removeAllViews()
                        }
                        // An AdView can have only one parent. It may still be attached to a
                        // recycled holder, so it must be detached before addView, or addView
                        // throws IllegalStateException.
                        if (adView.parent != null) {
                            (adView.parent as ViewGroup).removeView(adView)
                        }

                        // Add the banner ad to the ad view.
                        adCardView.addView(adView)
                    }

            }
            else -> {

                // The ad object/banner ad that should be shown.
                // Here, the banner ad is placed in the menu item list at every ITEMS_PER_AD.
                if (finalRecyclerViewItems[position] is AdView) {
                    val adHolder = holder as AdViewHolder
                    val adView = finalRecyclerViewItems[position] as AdView
                    val adCardView = adHolder.itemView as ViewGroup

                    // The AdViewHolder recycled by the RecyclerView may be a different
                    // instance than the one used previously for this position.
                    // Clear it first to remove any existing banner ads.


                    if (adCardView.childCount > 0) {
                        adCardView.removeAllViews()
                    }
                    if (adView.parent != null) {
                        (adView.parent as ViewGroup).removeView(adView)
                    }

                    // Add the banner ad to the ad view.
                    adCardView.addView(adView)
                }
            }
        }
    }

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
    /**
     * Must be set through setClickListener before any job card is clicked. A click before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mClickListener: ItemClickListener

    /**
     * Accepts only SearchResults, which implements ItemClickListener.
     */
    fun setClickListener(searchResults: SearchResults) {
        this.mClickListener = searchResults
    }

    /**
     * Returns the raw entry, which may be an AdView or a FinalMenuItem, so callers must check its
     * type.
     */
    fun getItem(position: Int): Any {
        return finalRecyclerViewItems[position]
    }
}
