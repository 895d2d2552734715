/*
 * Keeps a growing list of picked image paths, shown as a strip of thumbnails. Each thumbnail has a
 * delete control, and the last one also has an add control. With an empty list a single
 * placeholder row is shown that holds only the add control. addImage and the delete tap both
 * change the list and rebind the whole strip, and the add tap is handed to the abstract
 * onAddImageClick.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.flety.rider.R;

import java.util.ArrayList;

import utils.ImageLoader;

public abstract class ImagePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Once the list holds this many paths, the add control stays hidden on every row.
     */
    private final int maxImages = 3;
    private final ArrayList<String> imagePaths;
    private Context context;

    public ImagePickerAdapter() {
        this.imagePaths = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row so the add control has somewhere to appear.
        if (imagePaths.isEmpty())
            return 1;
        return imagePaths.size();
    }

    public void addImage(String imagePath) {
        imagePaths.add(imagePath);
        notifyDataSetChanged();
    }

    public ArrayList<String> getImagePaths() {
        // Returns the adapter's own list, so changes made through it are not followed by any
        // notification.
        return imagePaths;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ImagePickerViewHolder holder = (ImagePickerViewHolder) viewHolder;

        if (!imagePaths.isEmpty()) {
            ImageLoader.from(context).load(imagePaths.get(position)).into(holder.productImage);
        }
        // Only the last item (or the placeholder item when empty) may show the add button
        if (imagePaths.size() - 1 == position || imagePaths.size() == 0) {
            if (imagePaths.size() == 0) {
                holder.productImage.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.productImage.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            if (imagePaths.size() >= maxImages) {
                holder.addButton.setVisibility(View.GONE);
            } else {
                holder.addButton.setVisibility(View.VISIBLE);
            }
        } else {
            holder.addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Set before the holder is constructed because the constructor reads this context's
        // resources for the delete icon.
        context = parent.getContext();
        return new ImagePickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_courier_image, parent, false));
    }

    public abstract void onAddImageClick();

    protected class ImagePickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView productImage, deleteButton, addButton;

        public ImagePickerViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.ivProduct);
            deleteButton = itemView.findViewById(R.id.itemImageDelete);
            deleteButton.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_close_black_24dp, null));
            addButton = itemView.findViewById(R.id.ivAddImage);
            deleteButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            int viewID = view.getId();
            if (viewID == R.id.itemImageDelete) {
                // Removes by current adapter position and rebinds everything, so the add control
                // moves to the new last row, or to the placeholder when the list becomes empty.
                imagePaths.remove(getAdapterPosition());
                notifyDataSetChanged();
            } else if (viewID == R.id.ivAddImage) {
                onAddImageClick();
            }
        }
    }
}
