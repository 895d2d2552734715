/*
 * The adapter loads each image through ImageLoader from ApiConstants.IMAGE_BASE_URL joined with
 * the stored relative path. Every row is clickable. The holder registers itself as the row's click
 * listener and passes its adapter position to the abstract onImageClick, so each subclass decides
 * what a tap does. The path list is kept as given, not copied.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.flety.rider.R;

import java.util.ArrayList;

import utils.ApiConstants;
import utils.ImageLoader;

/**
 * Thumbnails of server images given as paths relative to the image base URL. A tap reports the
 * position to the subclass.
 */
public abstract class ImagePreviewAdapter extends RecyclerView.Adapter<ImagePreviewAdapter.ImageViewHolder> {
    private final ArrayList<String> imagePaths;
    private final Context context;

    public ImagePreviewAdapter(ArrayList<String> imagePaths, Context context) {
        this.imagePaths = imagePaths;
        this.context = context;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_preview, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // This is a plain string join. For example, the path "trips/a.jpg" is appended to the base
        // URL exactly as stored, with no separator added.
        ImageLoader.with(context).load(ApiConstants.IMAGE_BASE_URL + imagePaths.get(position)).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public abstract void onImageClick(int position);

    protected class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivPreviewImage);
            // One listener is set per inflated row rather than per bind, and it reads the row's
            // position only when clicked.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list is changing,
            // and the subclass receives that value as it is.
            onImageClick(getAdapterPosition());
        }
    }
}
