/*
 * Feeds a RecyclerView from one mixed list in which AdView objects become banner rows and every
 * other item becomes a job-card row. getItemViewType sorts each position by the item's class,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder either moves
 * the AdView into the banner container or copies the job item's texts and an agency-letter logo
 * into the card. Taps on cards go to the listener registered through setClickListener, which must
 * be called before the first tap because that listener is a lateinit field. The adapter only reads
 * the list and never changes it.
 */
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
 * Each item's class gives its view type: an AdView is a banner and a FinalMenuItem a job card.
 */
class SearchResultsRecyclerViewAdapterWithoutAds(
    private val context: Context,
    private val finalRecyclerViewItems: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only by setClickListener; a card tap before that reads it uninitialized and throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mClickListener: ItemClickListener
    /**
     * Null until the first holder is created, then reassigned on every onCreateViewHolder call
     * with the Activity found from the constructor context.
     */
    var activity: Activity? = null

    // Walks the wrapper chain until the hosting Activity is found.
    fun Context.findActivity(): Activity {
        // Recurses through each ContextWrapper's baseContext, so nested wrappers around an
        // Activity still resolve; a chain that ends in a context that is neither throws.
        if (this is Activity) {
            return this
        } else if (this is ContextWrapper) {
            return baseContext.findActivity()
        }
        throw IllegalStateException("The context chain does not contain Activity!")
    }

    override fun getItemCount(): Int {
        return finalRecyclerViewItems.size
    }

    override fun getItemViewType(position: Int): Int {
        // Anything that is not an AdView, whether a FinalMenuItem or not, gets the menu type;
        // onBindViewHolder leaves rows whose item is neither unfilled.
        if (finalRecyclerViewItems[position] !is AdView) {
            return MENU_ITEM_VIEW_TYPE
        }
        return BANNER_AD_VIEW_TYPE
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Throws IllegalStateException when the constructor context has no Activity in its chain,
        // so the failure shows at the first inflation rather than at construction.
        activity = context.findActivity()
        return when (viewType) {
            BANNER_AD_VIEW_TYPE -> {
                val bannerLayoutView =
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.banner_ad_container, viewGroup, false)
                AdViewHolder(bannerLayoutView)
            }
            MENU_ITEM_VIEW_TYPE -> {
                val menuItemLayoutView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.job_card, viewGroup, false)
                MenuItemViewHolder(menuItemLayoutView)
            }
            else -> {
                val bannerLayoutView =
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.banner_ad_container, viewGroup, false)
                AdViewHolder(bannerLayoutView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Recomputes the type from the item rather than reading holder.itemViewType; both come
        // from getItemViewType, so they agree while the list stays the same.
        when (getItemViewType(position)) {
            BANNER_AD_VIEW_TYPE -> {
                // onCreateViewHolder pairs the banner type with AdViewHolder, so the cast below
                // holds for holders made by this adapter.
                if (finalRecyclerViewItems[position] is AdView) {
                    val bannerHolder = holder as AdViewHolder
                    val adView = finalRecyclerViewItems[position] as AdView
                    val adContainerBanner = bannerHolder.itemView as ViewGroup
                    // A recycled container may still hold the AdView of an earlier position, so it
                    // is emptied before the new one goes in.
                    if (adContainerBanner.childCount > 0) {
                        adContainerBanner.removeAllViews()
                    }
                    // A View can have only one parent and addView throws IllegalStateException
                    // otherwise, so the AdView is first detached from the container that showed it
                    // before, such as a holder that has since scrolled off.
                    if (adView.parent != null) {
                        (adView.parent as ViewGroup).removeView(adView)
                    }

                    // Add the banner ad to the ad view.
                    adContainerBanner.addView(adView)
                }
            }
            MENU_ITEM_VIEW_TYPE -> {
                if (finalRecyclerViewItems[position] is FinalMenuItem) {
                    val menuItem = finalRecyclerViewItems[position] as FinalMenuItem
                    val menuItemViewHolder = holder as MenuItemViewHolder
                    // The lambda keeps the position this holder was bound at and passes it with
                    // the whole card view.
                    holder.itemView.setOnClickListener { mClickListener.onItemClick(holder.itemView, position) }
                    menuItemViewHolder.menuItemJob_name.text = menuItem.job_name
                    menuItemViewHolder.menuItemJob_agency.text = menuItem.job_agency
                    menuItemViewHolder.menuItemJob_location.text = menuItem.job_location
                    menuItemViewHolder.menuItemJob_short_description.text = menuItem.job_short_description
                    menuItemViewHolder.menuItemJob_Type.text = menuItem.job_type
                    menuItemViewHolder.menuItemJob_Salary.text = menuItem.job_salary
                    menuItemViewHolder.menuItemJob_Open_Close.text = menuItem.job_open_close
                    // After the texts, the logo comes from the agency's first character:
                    // "Ministry" gives "M_x", which lowercases with the root locale, independent
                    // of device language, to "m_x" and selects R.drawable.m_x.
                    menuItemViewHolder.menuItemJob_Via_web.text = menuItem.job_via_web
                    // Just "_x" when the agency name is empty.
                    val logoName = menuItem.job_agency.take(1) + "_x"
                    // Only letters a to z pick a logo; an empty name, a digit or other first
                    // character clears the recycled image.
                    when (logoName.lowercase(Locale.ROOT)) {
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
            else -> {
                // Binds the same way as the banner branch, so an unknown view type is handled like
                // a banner, as in onCreateViewHolder.
                if (finalRecyclerViewItems[position] is AdView) {
                    val bannerHolder = holder as AdViewHolder
                    val adView = finalRecyclerViewItems[position] as AdView
                    val adContainerBanner = bannerHolder.itemView as ViewGroup
                    if (adContainerBanner.childCount > 0) {
                        adContainerBanner.removeAllViews()
                    }
                    if (adView.parent != null) {
                        (adView.parent as ViewGroup).removeView(adView)
                    }

                    // Add the banner ad to the ad view.
                    adContainerBanner.addView(adView)
                }
            }
        }
    }

    // allows clicks events to be caught
    fun setClickListener(searchResults: SearchResultsWithoutAds) {
        // The argument's type must implement ItemClickListener for this assignment to compile;
        // only one listener is kept, and a later call replaces it.
        mClickListener = searchResults
    }

    // Holds the container the banner ad is placed in.
    class AdViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    // The menu item view holder class.
    class MenuItemViewHolder(rowView: View) :
        RecyclerView.ViewHolder(rowView) {
        /**
         * Looked up once per inflated card in init, so a rebind only sets values; each id must
         * exist in job_card because these fields are non-null.
         */
        val menuItemJob_name: TextView
        val menuItemJob_agency: TextView
        val menuItemJob_location: TextView
        val menuItemJob_short_description: TextView
        val menuItemJob_Type: TextView
        val menuItemJob_Salary: TextView
        val menuItemJob_Open_Close: TextView
        val menuItemJob_Via_web: TextView
        val instituteImage: ImageView

        init {
            menuItemJob_name = rowView.findViewById(R.id.titleText)
            menuItemJob_agency = rowView.findViewById(R.id.institutionText)
            menuItemJob_location = rowView.findViewById(R.id.stateText)
            instituteImage = rowView.findViewById(R.id.institute_image)
            menuItemJob_short_description = rowView.findViewById(R.id.descriptionText)
            menuItemJob_Type = rowView.findViewById(R.id.jobTypeText)
            menuItemJob_Salary = rowView.findViewById(R.id.salaryText)
            menuItemJob_Open_Close = rowView.findViewById(R.id.open_closeText)
            menuItemJob_Via_web = rowView.findViewById(R.id.ViaText)
        }
    }

    /**
     * These two values are the only ones getItemViewType returns and the ones onCreateViewHolder
     * switches on.
     */
    companion object {
        // A menu item view type.
        private const val MENU_ITEM_VIEW_TYPE = 0

        // The banner ad view type.
        private const val BANNER_AD_VIEW_TYPE = 1
    }

    /**
     * Returns the raw list element, an AdView or a job item, so callers must check its type before
     * casting.
     */
    fun getItem(position: Int): Any {
        return finalRecyclerViewItems[position]
    }

    // Parent activity MUST implement this interface
    interface ItemClickListener {
        /**
         * Receives the tapped card view and the position it was bound at.
         */
        fun onItemClick(view: View, position: Int)
    }
}
