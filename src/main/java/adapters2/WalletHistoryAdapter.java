/*
 * Renders wallet transactions. Each row has a date, a time, an id, a text label for how the money
 * moved and a signed, colored amount. The creation timestamp is parsed as UTC with formatters
 * shared through ResponseHandler. The label comes from the comment id, while the sign, color and
 * currency come from the wallet status.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.WalletHistory;
import com.flety.rider.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import app.api.ResponseHandler;
import utils.LogUtils;

public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.WalletHistoryViewHolder> {

    private final ArrayList<WalletHistory> histories;
    private final Context context;

    public WalletHistoryAdapter(Context context, ArrayList<WalletHistory> histories) {
        this.histories = histories;
        this.context = context;
    }

    /**
     * Maps comment ids 1 to 4 to their string resources; any other id, including 0, yields the
     * literal NA.
     */
    private String getStatusText(int statusType) {
        switch (statusType) {
            case 1:
                return context.getResources().getString(R.string.text_wallet_status_added_by_admin);
            case 2:
                return context.getResources().getString(R.string.text_wallet_status_added_by_card);
            case 3:
                return context.getResources().getString(R.string.text_wallet_status_added_by_referral);
            case 4:
                return context.getString(R.string.text_wallet_status_amount_used_in_trip);
            default:
                return "NA";
        }
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public void onBindViewHolder(WalletHistoryViewHolder holder, int position) {
        WalletHistory walletHistory = histories.get(position);
        Date date = null;
        try {
            // The shared formatter is switched to UTC before parsing, and because the instance is
            // shared, this time zone stays set for any other code that uses it.
            ResponseHandler.getInstance().isoUtcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A ParseException here jumps to the catch, so none of the row's texts, colors or
            // amount are set for that item.
            date = ResponseHandler.getInstance().isoUtcFormat.parse(walletHistory.getCreatedAt());
            // Date and 12-hour time are both formatted from the same parsed instant.
            holder.dateText.setText(ResponseHandler.getInstance().displayDateFormat.format(date));
            holder.timeText.setText(ResponseHandler.getInstance().time12Format.format(date));
            holder.idText.setText(context.getResources().getString(R.string.text_id) + " " + walletHistory.getUniqueId());
            holder.statusText.setText(getStatusText(walletHistory.getWalletCommentId()));
            // Status 1 is a credit and status 2 a debit; for any other value neither the icon
            // color nor the amount is set.
            switch (walletHistory.getWalletStatus()) {
                case 1:
                    holder.statusIcon.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_wallet_added, null));
                    holder.amountText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_wallet_added, null));
                    // Example: status 1 with a target currency code X gives a plus sign,
                    // priceFormat's rendering of the amount, a space, then X, all in the added
                    // color.
                    holder.amountText.setText("+" + ResponseHandler.getInstance().priceFormat.format(walletHistory.getAddedWallet()) + " " + walletHistory.getToCurrencyCode());
                    break;
                case 2:
                    holder.statusIcon.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_wallet_deduct, null));
                    holder.amountText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_wallet_deduct, null));
                    // Both cases format getAddedWallet; the debit differs only in the minus sign,
                    // the deduct color and the source currency code.
                    holder.amountText.setText("-" + ResponseHandler.getInstance().priceFormat.format(walletHistory.getAddedWallet()) + " " + walletHistory.getFromCurrencyCode());
                    break;
            }
        } catch (ParseException e) {
            // Only a parse failure is caught; it is logged under this class's name.
            LogUtils.logError(WalletHistoryAdapter.class.getName(), e);
        }
    }

    @Override
    public WalletHistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wallet_history, viewGroup, false);
        return new WalletHistoryViewHolder(v);
    }

    protected class WalletHistoryViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView idText, dateText, timeText;
        MyTitleFontTextView amountText, statusText;
        View statusIcon;

        WalletHistoryViewHolder(View itemView) {
            super(itemView);

            idText = itemView.findViewById(R.id.tvWithdrawalID);
            dateText = itemView.findViewById(R.id.tvTransactionDate);
            timeText = itemView.findViewById(R.id.tvTransactionTime);
            amountText = itemView.findViewById(R.id.tvTransactionAmount);
            statusText = itemView.findViewById(R.id.tvTransactionState);
            statusIcon = itemView.findViewById(R.id.ivWalletStatus);
        }
    }
}
