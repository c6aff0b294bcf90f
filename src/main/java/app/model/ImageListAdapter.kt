/*
 * Binds a list of image paths to RecyclerView rows, each row loading AppConfig.imageBaseUrl plus
 * its path into one ImageView. onCreateViewHolder stores that ImageView on the holder, and
 * onBindViewHolder loads into it and records the holder.
 */
package app.model

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.AppConfig
import com.fennotro.recharge.R

class ImageListAdapter(val items:ArrayList<Any>,val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Keyed by position. A recycled holder bound to a new position is added under the new key, and
     * its old entry stays.
     */
    val holders = SparseArray<Any>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // as binds tighter than +, so the item itself is cast to String, and a non-String item
        // throws ClassCastException.
        var path =AppConfig.imageBaseUrl + items.get(position) as String
        var icon = (holder as RowHolder).image
        AppUtils.loadImageInto(context, icon, path);
        holders.put(position, holder)

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view:View = LayoutInflater.from(parent.context).inflate(R.layout.lay_app_item,parent,false)
        val viewholder = RowHolder(view)
        viewholder.image = view.findViewById<ImageView>(R.id.app_icon)

        return viewholder
    }

}
