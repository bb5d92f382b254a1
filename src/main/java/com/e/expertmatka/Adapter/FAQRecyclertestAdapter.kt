/*
 * Shows a list of expandable cards, one per DarwerListCourse, each with a title, an icon chosen by
 * position and up to four rows that pair a Glide-loaded image with a text label. Tapping the title
 * or the arrow button toggles the card's ExpandableLinearLayout. Its listener rotates the arrow
 * and records open or closed state per position in a shared SparseBooleanArray, which later binds
 * read back. Tapping a row label starts BankDetail, or starts UpiPayment with an "upi_type" extra
 * of "1", "2" or "3".
 */
package com.e.expertmatka.Adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.e.expertmatka.BankDetail
import com.e.expertmatka.Model.DarwerListCourse
import com.e.expertmatka.R
import com.e.expertmatka.UpiPayment
import com.github.aakira.expandablelayout.ExpandableLayout
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter
import com.github.aakira.expandablelayout.ExpandableLinearLayout
import com.github.aakira.expandablelayout.Utils

class FAQRecyclertestAdapter(val context: Context, val result: List<DarwerListCourse>)
    : RecyclerView.Adapter<FAQRecyclertestAdapter.ViewHolder>() {
    /**
     * Keys are adapter positions; a position never put reads as false, so every card starts
     * collapsed until it is opened.
     */
    private val expandState = SparseBooleanArray()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflation uses the parent's context, while the click handlers below use the
        // constructor's context to start activities.
        val context: Context = parent.getContext()
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val v: View = inflater.inflate(R.layout.item_faq_list1, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course: DarwerListCourse = result.get(position)
        // The row branches below only ever set VISIBLE and never hide a row, so a reused holder
        // could otherwise keep rows shown for an earlier item.
        holder.setIsRecyclable(false)
        holder.question.text = course.name
        // Position 0 gets the wallet icon; every other position, for example 3, gets the bank
        // icon.
        if(position==0){
            holder.imgicon.setImageResource(R.drawable.ic_baseline_account_balance_wallet_24)
        }
        else{
            holder.imgicon.setImageResource(R.drawable.ic_baseline_account_balance_24)
        }
        // A row is filled and shown only when its label is not the empty string; otherwise it
        // keeps the visibility from the item layout.
        if(course.s1!=""){
            Glide.with(holder.img1.context).load(course.img1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img1)
            holder.rl1.visibility= View.VISIBLE
            holder.tvdayS1.text= course.s1
        }
        if(course.s2!=""){
            holder.rl2.visibility= View.VISIBLE
            Glide.with(holder.img2.context).load(course.img2)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img2)
            holder.tvdaym1.text= course.s2
        }
        if(course.s3!=""){
            holder.rl3.visibility= View.VISIBLE
            Glide.with(holder.img3.context).load(course.img3)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img3)
            holder.tvdayt1.text= course.s3
        }
        if(course.s4!=""){
            holder.rl4.visibility= View.VISIBLE
            Glide.with(holder.img4.context).load(course.img4)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img4)
            holder.tvdayw1.text= course.s4
        }
        holder.expandableLayout.setInRecyclerView(true)
        holder.expandableLayout.setInterpolator(course.interpolator)
        // Restores the state recorded by the listener, so a card that was open when bound earlier
        // comes back open.
        holder.expandableLayout.setExpanded(expandState[position])
        // The listener captures the position from this bind and runs before each open or close. It
        // animates the arrow and writes the new state into expandState.
        holder.expandableLayout.setListener(object : ExpandableLayoutListenerAdapter() {
            override fun onPreOpen() {
                createRotateAnimator(holder.buttonLayout, 0f, 180f).start()
                expandState.put(position, true)
            }

            override fun onPreClose() {
                createRotateAnimator(holder.buttonLayout, 180f, 0f).start()
                expandState.put(position, false)
            }
        })
        // Sets the arrow angle at once, with no animation, to match the restored state: 180
        // degrees if expanded, 0 if collapsed.
        holder.buttonLayout.setRotation(if (expandState[position]) 180f else 0f)
        holder.buttonLayout.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                onClickButton(holder.expandableLayout)
            }
        })
        // The title toggles the card just as the arrow button does.
        holder.question.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                onClickButton(holder.expandableLayout)
            }
        })

        // This row opens BankDetail with no extras, while the next three rows open UpiPayment and
        // differ only in their upi_type value.
        holder.tvdayS1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(context, BankDetail::class.java)
                context.startActivity(intent)
            }
        })
        holder.tvdaym1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(context, UpiPayment::class.java)
                intent.putExtra("upi_type","1")
                context.startActivity(intent)
            }
        })

        holder.tvdayt1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(context, UpiPayment::class.java)
                intent.putExtra("upi_type","2")
                context.startActivity(intent)
            }
        })

        holder.tvdayw1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(context, UpiPayment::class.java)
                intent.putExtra("upi_type","3")
                context.startActivity(intent)
            }
        })
    }

    /**
     * Toggling makes the layout call onPreOpen or onPreClose, so the arrow rotation and the saved
     * state are updated there rather than here.
     */
    private fun onClickButton(expandableLayout: ExpandableLayout) {
        expandableLayout.toggle()
    }

    override fun getItemCount(): Int {
        return result.size
    }

    /**
     * Looks up every view of item_faq_list1 once, in init, so binding does not search the view
     * tree again.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var question: TextView
        var imgicon: ImageView
        var img1: ImageView
        var img2: ImageView
        var img3: ImageView
        var img4: ImageView
        var img5: ImageView
        var img6: ImageView
        var rl1:RelativeLayout
        var rl2:RelativeLayout
        var rl3:RelativeLayout
        var rl4:RelativeLayout
        var rl5:RelativeLayout
        var rl6:RelativeLayout

        var tvdayS1: TextView
        var tvdaym1: TextView
        var tvdayt1: TextView
        var tvdayw1: TextView
        var tvdayth1: TextView
        var tvdayf1: TextView

        var buttonLayout: RelativeLayout
        var expandableLayout: ExpandableLinearLayout

        init {
            img1=v.findViewById(R.id.img1) as ImageView
            img2=v.findViewById(R.id.img2) as ImageView
            img3=v.findViewById(R.id.img3) as ImageView
            img4=v.findViewById(R.id.img4) as ImageView
            img5=v.findViewById(R.id.img5) as ImageView
            img6=v.findViewById(R.id.img6) as ImageView
            imgicon=v.findViewById(R.id.imgicon) as ImageView
            rl1 = v.findViewById(R.id.rl1)
            rl2 = v.findViewById(R.id.rl2)
            rl3 = v.findViewById(R.id.rl3)
            rl4 = v.findViewById(R.id.rl4)
            rl5 = v.findViewById(R.id.rl5)
            rl6 = v.findViewById(R.id.rl6)
            question = v.findViewById(R.id.question)
            tvdayS1 = v.findViewById(R.id.tvdayS1)
            tvdaym1 = v.findViewById(R.id.tvdaym1)
            tvdayt1 = v.findViewById(R.id.tvdayt1)
            tvdayw1 = v.findViewById(R.id.tvdayw1)
            tvdayth1 = v.findViewById(R.id.tvdayth1)
            tvdayf1 = v.findViewById(R.id.tvdayf1)
            buttonLayout = v.findViewById(R.id.button)
            expandableLayout = v.findViewById(R.id.expandableLayout)
        }
    }

    /**
     * Builds an unstarted animator that turns the view's "rotation" property from one angle to
     * another over 300 ms. For example, onPreOpen turns the arrow from 0 to 180 degrees and
     * onPreClose turns it from 180 back to 0. Callers must call start().
     */
    fun createRotateAnimator(target: View, from: Float, to: Float): ObjectAnimator {
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(target, "rotation", from, to)
        animator.setDuration(300)
        animator.setInterpolator(Utils.createInterpolator(8))
        return animator
    }
}
