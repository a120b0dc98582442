/*
 * Binds a read-only list of document attachments into rows that show either a server-loaded
 * thumbnail or a file-type label. For jpeg, jpg and png types the adapter builds a server URL from
 * the encoded file path and hands it to Glide. An ImageLoadListener hides the row's spinner when
 * loading ends, and other types get a generic icon at once. Tapping a row rebuilds the same URL
 * and passes it, wrapped in a File, to the AttachmentClickListener along with whether it is an
 * image.
 */
package app.document.list

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import com.lorritro.R
import com.lorritro.Utils.AppConfig
import com.lorritro.Utils.ValidationUtils
import com.lorritro.models.registration.DocumentDTO
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File
import java.net.URLEncoder

class AttachmentsAdapter(private val activity: Activity, val list: List<DocumentDTO>, private val onRecyclerItemClickListener: AttachmentClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        if (viewHolder is DocumentViewHolder) {
            // Shown on every bind; only the image branch leaves it visible until Glide reports
            // back.
            viewHolder.progressBar.visibility = View.VISIBLE
            val fileType = list[position].fileType
            when {
                // Matching is by substring, so a type such as "image/jpeg" also counts as an
                // image.
                fileType.contains("jpeg") || fileType.contains("jpg") || fileType.contains("png") -> {
                    viewHolder.fileFormatText.visibility = View.GONE

                    // Encoding keeps the path a single query value; for example "docs/a b.png"
                    // becomes "docs%2Fa+b.png".
                    val encodedPath = URLEncoder.encode(list[position].filePath, "UTF-8")
                    val url = AppConfig.serverKey + "mobile/getImageByImagePath?documentPath=" + encodedPath
                    Glide.with(activity).load(url).listener(ImageLoadListener(viewHolder)).into(viewHolder.imageView)
                    val file = File(url)
                }
                else -> {
                    viewHolder.progressBar.visibility = View.GONE
                    viewHolder.fileFormatText.visibility = View.VISIBLE
                    viewHolder.fileFormatText.text = fileType.toUpperCase()
                    // Clearing cancels any load started when this recycled holder showed an image,
                    // so it cannot later replace the file icon.
                    Glide.with(activity).clear(viewHolder.imageView)
                    viewHolder.imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_file))
                }
            }
            viewHolder.rootView.setBackgroundResource(R.drawable.border_green)
            // The shared row layout carries a delete icon, which this adapter always hides.
            viewHolder.deleteImage.setVisibility(View.GONE)
            viewHolder.rootView.setOnClickListener {
                if (ValidationUtils.isNotNull(onRecyclerItemClickListener)) {
                    val encodedPath = URLEncoder.encode(list[position].filePath, "UTF-8")
                    val url = AppConfig.serverKey + "mobile/getImageByImagePath?documentPath=" + encodedPath
                    when {
                        // The File only wraps the URL string as its path; nothing is read from
                        // disk here.
                        list[position].fileType.contains("jpeg") || list[position].fileType.contains("jpg") || list[position].fileType.contains("png") -> onRecyclerItemClickListener.onItemClick(viewHolder.imageView, File(url), true)
                        else -> onRecyclerItemClickListener.onItemClick(viewHolder.imageView, File(url), false)
                    }

                }
            }

        }
    }

    inner class DocumentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view.findViewById(ViewIds.imageview)
        var deleteImage: ImageView = view.findViewById(ViewIds.deleteImage)
        var rootView: RelativeLayout = view.findViewById(R.id.rootView)
        var progressBar: ProgressBar = view.findViewById(ViewIds.imageLoadProgress)
        var fileFormatText: TextView = view.findViewById(ViewIds.fileFormatTxt)
    }

    /**
     * There is a single view type, so every row gets a DocumentViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.document_list_item, parent, false)
        viewHolder = DocumentViewHolder(itemView)
        return viewHolder
    }

    /**
     * This adapter only ever gives it DocumentViewHolder instances, which the casts in both
     * callbacks rely on.
     */
    internal class ImageLoadListener(private val holder: RecyclerView.ViewHolder) : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            (holder as DocumentViewHolder).progressBar.visibility = View.GONE
            // Returning false lets Glide go on to set the drawable or its error state on the
            // target.
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            (holder as DocumentViewHolder).progressBar.visibility = View.GONE
            return false

        }
    }

    interface AttachmentClickListener {
        fun onItemClick(view: View?, attachment: File?, isImage: Boolean)
    }
}
