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

class RecyclerViewAdapter(private val context: Context, private val finalRecyclerViewItems: List<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var activity: Activity? = null
    /**
     * This is lateinit, so it must be assigned through setClickListener before the first click.
     */
    private lateinit var mClickListener: ItemClickListener

    /**
     * This walks baseContext links until it reaches an Activity, because a themed or wrapped
     * context is not itself the Activity.
     */
    fun Context.findActivity(): Activity {
        var context = this
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        // This is reached when the chain ends at a non-wrapper context without passing through an
        // Activity.
        throw IllegalStateException("The context chain does not contain Activity!")
    }

    override fun getItemCount(): Int {
        return finalRecyclerViewItems.size
    }

    override fun getItemViewType(position: Int): Int {

        // The item decides: an AdView gets a banner slot wherever the list holds it, and every
        // other item a job row.
        return if (finalRecyclerViewItems[position] is AdView) {
            BANNER_AD_VIEW_TYPE
        } else {
            MENU_ITEM_VIEW_TYPE
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This is recomputed on every holder creation. It throws if the adapter's context does not
        // wrap an Activity.
        activity = context.findActivity()

        return when (viewType) {
            MENU_ITEM_VIEW_TYPE -> {
                // Create ViewHolder for regular items
                val menuItemLayoutView: View =
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.job_card, viewGroup, false)
                MenuItemViewHolder(menuItemLayoutView)
            }

            BANNER_AD_VIEW_TYPE -> {
                // Create ViewHolder for banner ad items
                val bannerLayoutView: View = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.banner_ad_container, viewGroup, false)
                AdViewHolder(bannerLayoutView)
            }

            else -> {
                // Fallback ViewHolder for any other view type
                val bannerLayoutView: View = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.banner_ad_container, viewGroup, false)
                // Unknown view types get an ad container so a holder is always returned.
                AdViewHolder(bannerLayoutView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This recomputes the type from the item at the position, so it agrees with the holder
        // made in onCreateViewHolder for the same position.
        val viewType: Int = getItemViewType(position)

        // Determine the view type for each data item and populate the item views
        // based on their view types.
        when (viewType) {
            MENU_ITEM_VIEW_TYPE -> {
                // A banner-free slot holding something other than FinalMenuItem binds nothing and
                // leaves the recycled contents visible.
                if ( finalRecyclerViewItems[position] is FinalMenuItem) {
                    val menuItemHolder: MenuItemViewHolder =
                        holder as MenuItemViewHolder
                    // The element is checked above, so this cast cannot fail.
                    val finalMenuItem = finalRecyclerViewItems[position] as FinalMenuItem
                    // The position is captured when the row is bound. If items move without a
                    // rebind, the click reports the old index.
                    holder.itemView.setOnClickListener(View.OnClickListener { view ->
                        mClickListener.onItemClick(
                            holder.itemView,
                            position
                        )
                    })
                    menuItemHolder.menuItemJob_name.setText(finalMenuItem.job_name)
                    menuItemHolder.menuItemJob_agency.setText(finalMenuItem.job_agency)
                    menuItemHolder.menuItemJob_location.setText(finalMenuItem.job_location)
                    menuItemHolder.menuItemJob_short_description.setText(finalMenuItem.job_short_description)
                    menuItemHolder.menuItemJob_Type.setText(finalMenuItem.job_type)
                    menuItemHolder.menuItemJob_Salary.setText(finalMenuItem.job_salary)
                    menuItemHolder.menuItemJob_Open_Close.setText(finalMenuItem.job_open_close)
                    menuItemHolder.menuItemJob_Via_web.setText(finalMenuItem.job_via_web)
                    val key: String = finalMenuItem.job_agency.take(1)
                    // Only the first character of job_agency picks the logo. An empty agency, or a
                    // first character outside a-z (a digit, or a non-Latin letter), gets no logo,
                    // so a recycled holder does not keep another job's.
                    when (key.lowercase(Locale.ROOT) + "_x") {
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

            BANNER_AD_VIEW_TYPE ->
                if (finalRecyclerViewItems[position] is AdView) {
                    val bannerHolder: AdViewHolder =
                        holder as AdViewHolder
                    val adView = finalRecyclerViewItems[position] as AdView

                    // The AdViewHolder recycled by the RecyclerView may be a different
                    // instance than the one used previously for this position. Clear the
                    // AdViewHolder of any subviews in case it has a different
                    // AdView associated with it, and make sure the AdView for this position doesn't
                    // already have a parent of a different recycled AdViewHolder.
                    val adCardView = bannerHolder.itemView as ViewGroup
                    // A recycled holder may still carry the AdView of another position. Clearing
                    // it keeps one ad per card.
                    if (adCardView.childCount > 0) {
                        adCardView.removeAllViews()
                    }
                    // An AdView can only have one parent, and addView throws if it is still
                    // attached to another recycled holder. It must be detached before the next
                    // addView.
                    if (adView.parent != null) {
                        (adView.parent as ViewGroup).removeView(adView)
                    }

                    // Add the banner ad to the ad view.
                    adCardView.addView(adView)
                }

            else -> {
                // This is reached only for types other than the two declared. getItemViewType
                // never returns one, so in practice this branch does not run.
                if (finalRecyclerViewItems[position] is AdView) {
                    val moreAdHolder: AdViewHolder =
                        holder as AdViewHolder
                    val moreAdView = finalRecyclerViewItems[position] as AdView
                    val moreAdCardView = moreAdHolder.itemView as ViewGroup
                    if (moreAdCardView.childCount > 0) {
                        moreAdCardView.removeAllViews()
                    }
                    if (moreAdView.parent != null) {
                        (moreAdView.parent as ViewGroup).removeView(moreAdView)
                    }

                    // Add the More Ad to the ad view.
                    moreAdCardView.addView(moreAdView)
                }
            }
        }
    }

    /** The [ViewHolder] for a menu item.  */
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

        /**
         * Each id must exist in job_card, because the fields are non-null TextView/ImageView
         * types.
         */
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

    /** The [ViewHolder] for a banner ad.  */
    class AdViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)
    /**
     * This returns the raw element: a FinalMenuItem, an AdView, or anything else the list holds.
     */
    fun getItem(position: Int): Any {
        return finalRecyclerViewItems[position]
    }

    fun setClickListener(currentJobsList: CurrentJobsList) {
        // The listener must be set before any row is clicked, or the lateinit access throws.
        mClickListener = currentJobsList

    }

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    companion object {
        private const val MENU_ITEM_VIEW_TYPE = 0

        // The banner ad view type.
        private const val BANNER_AD_VIEW_TYPE = 1
    }
}
