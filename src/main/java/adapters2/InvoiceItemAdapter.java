/*
 * The adapter shows one Invoice per row from a list kept as given. The title and price are set as
 * the text the Invoice already holds, so any amount formatting happens before the list reaches the
 * adapter. Only the subtitle row changes shape: it is shown when it has text and removed from the
 * layout when it has none.
 */
package adapters2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Invoice;
import com.flety.rider.R;

import java.util.ArrayList;

/**
 * Invoice lines as built by ResponseHandler.buildInvoiceItems: title, formatted amount and an
 * optional subtitle, which is hidden when empty.
 */
public class InvoiceItemAdapter extends RecyclerView.Adapter<InvoiceItemAdapter.InvoiceViewHolder> {
    private final ArrayList<Invoice> invoices;

    public InvoiceItemAdapter(ArrayList<Invoice> invoices) {
        this.invoices = invoices;
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, int position) {
        Invoice invoice = invoices.get(position);
        holder.titleText.setText(invoice.getTitle());
        holder.priceText.setText(invoice.getPrice());
        // Visibility is set in both branches because rows are recycled. A row that hid its
        // subtitle for one invoice must show it again when it is bound to one that has a subtitle.
        if (TextUtils.isEmpty(invoice.getSubTitle())) {
            // GONE removes the subtitle from the layout, so rows without one take up less height.
            holder.subTitleText.setVisibility(View.GONE);
        } else {
            holder.subTitleText.setVisibility(View.VISIBLE);
            holder.subTitleText.setText(invoice.getSubTitle());
        }
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    /**
     * The holder is static and caches the three text views found in the inflated row.
     */
    protected static class InvoiceViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView titleText, subTitleText, priceText;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvInvoiceTitle);
            subTitleText = itemView.findViewById(R.id.tvInvoiceSubTitle);
            priceText = itemView.findViewById(R.id.tvInvoicePrice);
        }
    }
}
