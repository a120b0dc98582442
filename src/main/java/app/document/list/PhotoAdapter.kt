/*
 * Shows photo or document paths as tiles, plus one trailing "add" tile while fewer than maxCount
 * paths are held. Item count and view type both derive from photoPaths.size compared with
 * maxCount, so any change to the list followed by a notify call moves or removes the add tile on
 * its own. Photo tiles can be deleted after a confirm dialog, which edits photoPaths in place.
 * Taps on photos and on the add tile go to the OnItemClickListener, told apart by isAddClick.
 */
package app.document.list

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.bumptech.glide.Glide

class PhotoAdapter(activity: Activity, photoPaths: ArrayList<String>, maxCount: Int, onRecyclerItemClickListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val activity: Activity
    /**
     * Holds the caller's own list, not a copy, so deletions here are seen by the caller too.
     */
    val photoPaths: ArrayList<String>
    private val maxCount: Int
    var listener: OnItemClickListener

    init {
        this.photoPaths = photoPaths
        this.activity = activity
        this.maxCount = maxCount
        listener = onRecyclerItemClickListener
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 marks the add tile; with maxCount 3 and two paths, position 2 is type 1 and
        // positions 0 and 1 are type 0.
        return if (photoPaths.size != maxCount && position == photoPaths.size) 1 else 0
    }

    // Below the limit one extra slot is shown for the "add" tile
    override fun getItemCount(): Int {
        // If photoPaths holds more than maxCount, neither branch runs and the count stays 0.
        var size = 0
        if (photoPaths.size == maxCount) {
            size = photoPaths.size
        } else if (photoPaths.size < maxCount) {
            size = photoPaths.size + 1
        }
        return size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is PhotoViewHolder) {
            // The extension is checked by substring; anything other than jpeg, jpg or png is shown
            // with the generic file icon.
            val fileType = AppUtils2.getFileExtension(photoPaths[position])
            when {
                fileType.contains("jpeg") || fileType.contains("jpg") || fileType.contains("png") -> Glide.with(activity).load(photoPaths[position]).into(viewHolder.imageView)
                else -> viewHolder.imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_file))
            }
            viewHolder.rootView.setBackgroundResource(R.drawable.border_green)
            viewHolder.deleteImage.setOnClickListener {
                val dialog = AlertDialog.Builder(activity)
                // The dialog can only be closed through its buttons.
                dialog.setCancelable(false)
                dialog.setMessage(activity.getString(R.string.Doyouwanttodeletethisdocument))
                // OK removes the path at the position captured when this tile was bound, then
                // refreshes every tile so the remaining ones get fresh positions and the add tile
                // returns once the list is below maxCount.
                dialog.setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, which ->
                    photoPaths.removeAt(position)
                    notifyDataSetChanged()
                })
                dialog.setNegativeButton(R.string.Cancel, DialogInterface.OnClickListener { dialog, which -> run { } })
                dialog.show()
            }
            viewHolder.imageView.setOnClickListener { v ->
                if (ValidationUtils.isNotNull(listener)) {
                    // Photo taps pass the tapped path with isAddClick false.
                    listener.onItemClick(v, photoPaths.get(position), false)
                }
            }

        } else if (viewHolder is AddPhotoViewHolder) {
            viewHolder.rootView.setBackgroundResource(R.drawable.ic_square_mark)
            // Layout params are in pixels, so the add icon is 80 by 80 pixels whatever the screen
            // density.
            viewHolder.imageView.getLayoutParams().height = 80
            viewHolder.imageView.getLayoutParams().width = 80
            viewHolder.imageView.setBackgroundResource(R.drawable.ic_attachments_add)
            viewHolder.deleteImage.visibility = View.GONE
            viewHolder.rootView.setOnClickListener { v ->
                if (ValidationUtils.isNotNull(listener)) {
                    // No path exists for the add tile, so null is passed with isAddClick true.
                    listener.onItemClick(v, null, true)
                }
            }
        }
    }

    inner class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView
        var deleteImage: ImageView
        var rootView: RelativeLayout

        init {
            imageView = view.findViewById(R.id.imageview)
            deleteImage = view.findViewById(R.id.deleteImage)
            rootView = view.findViewById(R.id.rootView)
        }
    }

    inner class AddPhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView
        var deleteImage: ImageView
        var rootView: RelativeLayout

        init {
            imageView = itemView.findViewById(R.id.imageview)
            deleteImage = itemView.findViewById(R.id.deleteImage)
            rootView = itemView.findViewById(R.id.rootView)
        }
    }

    /**
     * Every type inflates the same layout; only type 1 becomes an AddPhotoViewHolder, which
     * onBindViewHolder uses to pick the tile's behaviour.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (i) {
            0 -> {
                val view1 = LayoutInflater.from(parent.context).inflate(R.layout.document_list_item, parent, false)
                viewHolder = PhotoViewHolder(view1)
            }
            1 -> {
                val view2 = LayoutInflater.from(parent.context).inflate(R.layout.document_list_item, parent, false)
                viewHolder = AddPhotoViewHolder(view2)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.document_list_item, parent, false)
                viewHolder = PhotoViewHolder(view)
            }
        }
        return viewHolder
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, photoPath: String?, isAddClick: Boolean)
    }
}
