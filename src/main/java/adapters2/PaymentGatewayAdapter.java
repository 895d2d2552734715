/*
 * Shows a list of payment gateways by name, each row inflated from the payment-list layout and
 * holding one name text view. getView reuses a recycled row by taking its holder back from the
 * view tag, so findViewById runs once per inflated row. getItem returns the gateway's name string,
 * not the gateway object.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.models.datamodels.PaymentGateway;
import com.flety.rider.R;

import java.util.ArrayList;

public class PaymentGatewayAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<PaymentGateway> gateways;
    /**
     * Holds the holder of the row last handled by getView and is reassigned on every call.
     */
    private PaymentViewHolder holder;

    public PaymentGatewayAdapter(Context context, ArrayList<PaymentGateway> gateways) {
        this.context = context;
        this.gateways = gateways;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public String getItem(int position) {
        return gateways.get(position).getName();
    }

    @Override
    public int getCount() {
        return gateways.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_trip_payment_list, parent, false);
            holder = new PaymentViewHolder();
            holder.nameView =  rowView.findViewById(R.id.tvPaymentName);
            // Keeping the holder as the tag lets a later getView for this recycled row skip the
            // view lookup.
            rowView.setTag(holder);
        } else {
            holder = (PaymentViewHolder) rowView.getTag();
        }
        holder.nameView.setText(gateways.get(position).getName());
        return rowView;
    }

    private class PaymentViewHolder {
        MyTitleFontTextView nameView;
    }
}
