/*
 * Lists specifications with a name and an optional note. A tap on a row's container is passed to
 * the abstract onSpecificationSelected with that row's position. The note block is hidden whenever
 * the note text is empty.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Specification;
import com.flety.rider.R;

import java.util.ArrayList;

public abstract class SpecificationAdapter extends RecyclerView.Adapter<SpecificationAdapter.SpecificationViewHolder> {
    private final Context context;
    /**
     * Public, so callers may replace or edit the list directly and must then notify the adapter.
     */
    public ArrayList<Specification> specifications;
    public boolean selectionEnabled = false;

    public SpecificationAdapter(Context context, ArrayList<Specification> specifications) {
        this.context = context;
        this.specifications = specifications;

    }

    private void handleItemClick(int position, View view) {
        // The clicked view is ignored; only the position is passed on.
        onSpecificationSelected(position);
    }

    @Override
    public int getItemCount() {
        return specifications.size();
    }

    @Override
    public void onBindViewHolder(SpecificationViewHolder holder, int position) {

        holder.nameText.setText(specifications.get(position).getSpecificationName());
        holder.noteText.setText(specifications.get(position).getSpecificationNote());
        // getSpecificationNote must not return null, because isEmpty is called on it directly; an
        // empty note hides the whole note container.
        holder.noteContainer.setVisibility(specifications.get(position).getSpecificationNote().isEmpty() ? View.GONE : View.VISIBLE);
        // The listener captures the position given at bind time, so a tap reports the index from
        // that bind.
        holder.serviceContainer.setOnClickListener(v -> handleItemClick(position, v));
    }

    @Override
    public SpecificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_specification, viewGroup, false);
        return new SpecificationViewHolder(v);
    }

    public abstract void onSpecificationSelected(int position);

    /**
     * Static, so it holds no adapter reference; click handling is attached in onBindViewHolder
     * instead.
     */
    public static class SpecificationViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView nameText, noteText;
        LinearLayout serviceContainer, noteContainer;

        public SpecificationViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvCourierVehicleName);
            noteText = itemView.findViewById(R.id.tvNote);

            serviceContainer = itemView.findViewById(R.id.llService);
            noteContainer = itemView.findViewById(R.id.llNote);
        }
    }
}
