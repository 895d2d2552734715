/*
 * Binds a list of Document records to rows built from item_document, one row per list entry in
 * order. Each bind loads the document picture from the image base URL and caps the title width so
 * the title fits beside the photo. It also shows or hides the expiry, ID number and option lines
 * according to flags on each document. The adapter keeps the caller's list reference, so whoever
 * changes that list must notify the adapter.
 */
package adapters2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.DocumentActivity;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Document;
import com.flety.rider.R;

import java.text.ParseException;
import java.util.ArrayList;

import app.api.ResponseHandler;
import utils.ApiConstants;
import utils.ImageLoader;
import utils.LogUtils;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {
    private final ArrayList<Document> documents;
    private final DocumentActivity activity;

    public DocumentAdapter(DocumentActivity activity, ArrayList<Document> documents) {
        this.documents = documents;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        // Rows are recycled, so every optional view below is set to VISIBLE or GONE on each bind
        // rather than left in whatever state a previous document gave it.
        Document document = documents.get(position);


        // The uploading drawable is both the placeholder while loading and the fallback on error,
        // and the image is sized to 200x200 pixels before it is center-cropped.
        ImageLoader.fromActivity(activity).load(ApiConstants.IMAGE_BASE_URL + document.getDocumentPicture()).centerCrop().error(R.drawable.uploading).override(200, 200).placeholder(R.drawable.uploading).into(holder.documentImage);

        // Screen width left for the title after margins and the photo
        int remainWidth = activity.getResources().getDisplayMetrics().widthPixels - activity.getResources().getDimensionPixelSize(2131165377) * 2 - activity.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2 - activity.getResources().getDimensionPixelSize(2131165378) * 2 - activity.getResources().getDimensionPixelSize(2131165379) * 2 - activity.getResources().getDimensionPixelSize(R.dimen.driver_history_photo_size) - activity.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2;

        // Each paired dimension is subtracted twice, once per side, and the photo size once, so
        // the title may use only what remains of the display width.
        holder.titleText.setMaxWidth(remainWidth);

        // With the flag set the label is always shown; the date is appended only when it is
        // non-empty and parses, so an empty or unparseable date leaves the bare label.
        if (document.isIsExpiredDate()) {
            holder.expireText.setVisibility(View.VISIBLE);
            String date = activity.getResources().getString(R.string.text_expire_date);
            try {
                if (!TextUtils.isEmpty(document.getExpiredDate())) {
                    // Converts from the shared ISO local format to the shared display format; a
                    // ParseException skips the append and is only logged.
                    date = date + " " + ResponseHandler.getInstance().dateFormat.format(ResponseHandler.getInstance().isoLocalFormat.parse(document.getExpiredDate()));
                }

            } catch (ParseException e) {
                LogUtils.logError(DocumentActivity.class.getSimpleName(), e);
            }
            holder.expireText.setText(date);
        } else {
            holder.expireText.setVisibility(View.GONE);
        }

        if (document.isIsUniqueCode()) {
            holder.idNumberText.setVisibility(View.VISIBLE);
            // The row reads as the localized label, one space, then the unique code.
            String idNumber = activity.getResources().getString(R.string.text_id_number) + " " + document.getUniqueCode();
            holder.idNumberText.setText(idNumber);
        } else {
            holder.idNumberText.setVisibility(View.GONE);
        }

        holder.titleText.setText(document.getName());

        // Only option value 1 shows the option line; 0 or any other value hides it.
        if (document.getOption() == 1) {
            holder.optionText.setVisibility(View.VISIBLE);
        } else {
            holder.optionText.setVisibility(View.GONE);
        }
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_document, viewGroup, false);
        return new DocumentViewHolder(v);
    }

    /**
     * Looks up the row's views once per inflated row so binding does not search the hierarchy
     * again.
     */
    protected class DocumentViewHolder extends RecyclerView.ViewHolder {
        ImageView documentImage;
        MyFontTextView titleText;
        MyFontTextView idNumberText, expireText, optionText;
        LinearLayout uploadLayout;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            documentImage = itemView.findViewById(R.id.ivDocumentImage);
            titleText = itemView.findViewById(R.id.tvDocumentTittle);
            uploadLayout = itemView.findViewById(R.id.llDocumentUpload);
            idNumberText = itemView.findViewById(R.id.tvIdNumber);
            expireText = itemView.findViewById(R.id.tvExpireDate);
            optionText = itemView.findViewById(R.id.tvOption);

        }

    }

}
