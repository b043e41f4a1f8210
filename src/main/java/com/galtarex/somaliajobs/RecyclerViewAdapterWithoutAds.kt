package com.galtarex.somaliajobs

import android.annotation.SuppressLint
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
 * The list is kept as given and mixes menu items with ad views; its size is the item count.
 */
class RecyclerViewAdapterWithoutAds(private val context: Context, finalRecyclerViewItems: List<Any>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var activity: Activity? = null

    private val finalRecyclerViewItems: List<Any>

    init {
        this.finalRecyclerViewItems = finalRecyclerViewItems
    }

    /**
     * Each field is looked up once per holder so binding does not repeat findViewById calls.
     */
    class MenuItemViewHolder @SuppressLint("WrongViewCast") constructor(view: View) : RecyclerView.ViewHolder(view) {
        val menuItemJob_name: TextView = view.findViewById(R.id.titleText)
        val menuItemJob_agency: TextView = view.findViewById(R.id.institutionText)
        val menuItemJob_location: TextView = view.findViewById(R.id.stateText)
        val instituteImage: ImageView = view.findViewById(R.id.institute_image)
        val menuItemJob_short_description: TextView = view.findViewById(R.id.descriptionText)
        val menuItemJob_Type: TextView = view.findViewById(R.id.jobTypeText)
        val menuItemJob_Salary: TextView = view.findViewById(R.id.salaryText)
        val menuItemJob_Open_Close: TextView = view.findViewById(R.id.open_closeText)
        val menuItemJob_Via_web: TextView = view.findViewById(R.id.ViaText)
    }

    /**
     * The view must not be null; the !! throws at construction otherwise.
     */
    class AdViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)

    companion object {
        // The RecyclerView item view type.
        private const val MENU_ITEM_VIEW_TYPE = 0

        // The banner ad view type.
        private const val BANNER_AD_VIEW_TYPE = 1
    }

    // Walks the ContextWrapper chain until an Activity is found.
    fun Context.findActivity(): Activity {
        var currentContext = this
        while (currentContext is ContextWrapper) {
            if (currentContext is Activity) return currentContext
            currentContext = currentContext.baseContext
        }
        throw IllegalStateException("The context chain does not contain Activity!")
    }

    // Listener for the RecyclerView click.
    private lateinit var mClickListener: ItemClickListener

    // Interface to be implemented by the CurrentJobsListWithoutAds class to deal with the RecyclerView click.
    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    @SuppressLint("SetTextI18n")
    override fun getItemViewType(position: Int): Int {
        // An AdView in the list gets a banner slot and any other item a job row, wherever it
        // stands.
        return if (finalRecyclerViewItems[position] is AdView) {
            BANNER_AD_VIEW_TYPE
        } else {
            MENU_ITEM_VIEW_TYPE
        }
    }

    override fun getItemCount(): Int {
        return finalRecyclerViewItems.size
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder?
        activity = context.findActivity()

        // The layout design for the MenuItem and Banner Ads are defined in job_card.xml and banner_ad_container.xml.
        viewHolder = when (viewType) {
            MENU_ITEM_VIEW_TYPE -> {
                val menuItemLayoutView = LayoutInflater.from(viewGroup.context).inflate(R.layout.job_card, viewGroup, false)
                MenuItemViewHolder(menuItemLayoutView)
            }

            BANNER_AD_VIEW_TYPE -> {
                val bannerLayoutView = LayoutInflater.from(viewGroup.context).inflate(R.layout.banner_ad_container, viewGroup, false)
                AdViewHolder(bannerLayoutView)
            }

            else -> {
                val bannerLayoutView = LayoutInflater.from(viewGroup.context).inflate(R.layout.banner_ad_container, viewGroup, false)
                AdViewHolder(bannerLayoutView)
            }
        }
        return viewHolder
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The view type is recomputed from the position here, so it must agree with the type used
        // when the holder was created; the casts below rely on that.
        when (getItemViewType(position)) {

            MENU_ITEM_VIEW_TYPE -> {
                // fetch the menu item from the adapter
                if (finalRecyclerViewItems[position] is FinalMenuItem) {
                    val menuItemHolder = holder as MenuItemViewHolder
                    val menuItem = finalRecyclerViewItems[position] as FinalMenuItem

                    // The lambda captures the bind-time position; if items move without a rebind,
                    // the click reports the old position.
                    holder.itemView.setOnClickListener { // starts when clicked on
                        // Throws if setClickListener was never called, since the listener is
                        // lateinit.
                        mClickListener.onItemClick(holder.itemView, position)
                    }
                    menuItemHolder.menuItemJob_name.text = menuItem.job_name
                    menuItemHolder.menuItemJob_agency.text = menuItem.job_agency
                    menuItemHolder.menuItemJob_location.text = menuItem.job_location
                    menuItemHolder.menuItemJob_short_description.text = menuItem.job_short_description
                    menuItemHolder.menuItemJob_Type.text = menuItem.job_type
                    menuItemHolder.menuItemJob_Salary.text = menuItem.job_salary
                    menuItemHolder.menuItemJob_Open_Close.text = menuItem.job_open_close
                    menuItemHolder.menuItemJob_Via_web.text = menuItem.job_via_web

                    // Get agency's first letter, make the agency first letter small letter and concatenate with _x to get the name of agency logo.
                    val agencyFirstLetter : String = menuItem.job_agency.take(1)
                    // Only a first letter a to z gets a logo; an empty agency or any other
                    // character clears the image the recycled holder showed before.
                    val lowCaseAgencyFirstLetter : String = agencyFirstLetter.lowercase(Locale.ROOT)

                    when (lowCaseAgencyFirstLetter + "_x") {

                        "a_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.a_x)
                        "b_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.b_x)
                        "c_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.c_x)
                        "d_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.d_x)
                        "e_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.e_x)
                        "f_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.f_x)
                        "g_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.g_x)
                        "h_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.h_x)
                        "i_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.i_x)
                        "j_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.j_x)
                        "k_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.k_x)
                        "l_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.l_x)
                        "m_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.m_x)
                        "n_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.n_x)
                        "o_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.o_x)
                        "p_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.p_x)
                        "q_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.q_x)
                        "r_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.r_x)
                        "s_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.s_x)
                        "t_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.t_x)
                        "u_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.u_x)
                        "v_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.v_x)
                        "w_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.w_x)
                        "x_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.x_x)
                        "y_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.y_x)
                        "z_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.z_x)
                        else -> menuItemHolder.instituteImage.setImageDrawable(null)

                    }
                }
            }

            BANNER_AD_VIEW_TYPE -> {

                if (finalRecyclerViewItems[position] is AdView) {
                    val adViewHolder = holder as AdViewHolder
                    val adView = finalRecyclerViewItems[position] as AdView

                    val adCardView : ViewGroup = adViewHolder.itemView as ViewGroup
                    if (adCardView.childCount > 0) {
                        adCardView.removeAllViews()
                    }
                    // An AdView can have only one parent, so it is detached from any previous
                    // holder before being added here.
                    if (adView.parent != null) {
                        (adView.parent as ViewGroup).removeView(adView)
                    }

                    // The AdViewHolder recycled by the RecyclerView may be a different
                    // instance than the one used previously for this position. Clear the
                    // AdViewHolder of any subviews in case it has a different
                    // AdView associated with it, and make sure the AdView for this position doesn't
                    // already have a parent of a different recycled AdViewHolder.

                    adCardView.addView(adView)

                }
            }
            else -> {

                if (finalRecyclerViewItems[position] is AdView) {
                    val adViewHolder = holder as AdViewHolder
                    val adView = finalRecyclerViewItems[position] as AdView

                    val adCardView : ViewGroup = adViewHolder.itemView as ViewGroup
                    if (adCardView.childCount > 0) {
                        adCardView.removeAllViews()
                    }
                    if (adView.parent != null) {
                        (adView.parent as ViewGroup).removeView(adView)
                    }

                    // The AdViewHolder recycled by the RecyclerView may be a different
                    // instance than the one used previously for this position. Clear the
                    // AdViewHolder of any subviews in case it has a different
                    // AdView associated with it and make sure the AdView for this position doesn't
                    // already have a parent of a different recycled AdViewHolder.

                    adCardView.addView(adView)
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setClickListener(currentJobsList: CurrentJobsListWithoutAds) {
        mClickListener = currentJobsList
    }

    /**
     * Returns the raw list entry, which may be a FinalMenuItem or an AdView depending on the
     * position.
     */
    fun getItem(position: Int): Any {
        return finalRecyclerViewItems[position]
    }
}
