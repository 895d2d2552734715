/*
 * Shows a list of banks as one text row each, reading only the bank name from each BankList entry.
 * The list passed to the constructor is held directly, so its current size and order are what the
 * RecyclerView sees.
 */
package adapters2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.BankList;
import com.flety.rider.R;

import java.util.ArrayList;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankViewHolder> {
    private ArrayList<BankList> bankList;
    public BankListAdapter(ArrayList<BankList> bankList) {
        this.bankList = bankList;
    }

    @Override
    public int getItemCount() {
        return bankList.size();
    }

    @Override
    public void onBindViewHolder(BankViewHolder viewHolder, final int position) {
        viewHolder.bankNameText.setText(bankList.get(position).getBankName());
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Rows reuse the city-name item layout, and the holder fills its tvItemCityName view with
        // the bank name.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_city_name, viewGroup, false);
        return new BankViewHolder(itemView);
    }

    public class BankViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView bankNameText;

        public BankViewHolder(View itemView) {
            super(itemView);
            bankNameText = itemView.findViewById(R.id.tvItemCityName);

        }
    }
}
