/*
 * Binds a list of menu models to inflated list rows and forwards a row tap to the listener
 * together with the model at that row. The clickListen extension attaches a click handler to any
 * view holder and returns the holder for chaining.
 */
package com.dornevik.eventapp.homescreen.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dornevik.eventapp.critztybeerunfest.R

class MenuAdapter(
    private val context: Context,
    val items: List<MenuModel>,
    val menuClickListener: MenuClickListener
) : RecyclerView.Adapter<ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        with(holder) {
            menuText?.text = items[position].displayName
            // The position is read when the tap happens, not at bind time, so the listener
            // receives the item at that row when it is tapped. The view type argument is ignored.
            clickListen { adapterPosition, _ ->
                menuClickListener.onClick(items[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.home_menu_list_item, parent, false)
        return ViewHolder(itemView)
    }
}

fun <T : RecyclerView.ViewHolder> T.clickListen(event: (position: Int, type: Int) -> Unit): T {
    this.itemView.setOnClickListener { event.invoke(this.adapterPosition, this.itemViewType) }
    return this
}
