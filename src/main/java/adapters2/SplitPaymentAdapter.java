/*
 * Binds split-payment requests to user rows that show a photo, full name, phone with country code
 * and a status area. Subclasses decide what taps do: the action icon and the status text each
 * report the row's absolute adapter position to onActionClick or onStatusClick. setShowAmount
 * switches rows from request status to each request's currency and total, but a row only changes
 * when it is next bound.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.models.datamodels.SplitPaymentRequest;
import com.flety.rider.R;

import app.api.ResponseHandler;
import utils.ApiConstants;
import utils.ImageLoader;

import java.util.ArrayList;

public abstract class SplitPaymentAdapter extends RecyclerView.Adapter<SplitPaymentAdapter.SplitPaymentViewHolder> {
    private  final Context context;
    private final ArrayList<SplitPaymentRequest> requests;
    private boolean showAmount=false;

    public SplitPaymentAdapter(Context context, ArrayList<SplitPaymentRequest> requests) {
        this.context = context;
        this.requests = requests;
    }

    @NonNull
    @Override
    public SplitPaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        return new SplitPaymentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SplitPaymentViewHolder holder, int position) {
        SplitPaymentRequest splitPaymentRequest = requests.get(position);
        ImageLoader.with(context).load(ApiConstants.IMAGE_BASE_URL + splitPaymentRequest.getPicture())
                .error(2131230963)
                .override(200, 200)
                .placeholder(2131230963)
                .into(holder.userImage);
        holder.userName.setText(String.format("%s %s", splitPaymentRequest.getFirstName(), splitPaymentRequest.getLastName()));
        holder.phoneNumber.setText(String.format("%s %s", splitPaymentRequest.getCountryPhoneCode(), splitPaymentRequest.getPhone()));
        // A status of 0 or more shows the status text with a cross icon. A negative status hides
        // the text and shows the add icon instead.
        if (splitPaymentRequest.getStatus() >= 0) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.actionIcon.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.cross_balck_icon));
        } else {
            holder.statusText.setVisibility(View.GONE);
            holder.actionIcon.setImageDrawable(AppCompatResources.getDrawable(context,R.drawable.add_black_btn));
        }

        // Maps each status code to a label and colour: 0 is waiting in the button colour, 1 is
        // accepted in the wallet-added colour, and 2 is resend in red.
        if (splitPaymentRequest.getStatus() == 0) {
            holder.statusText.setText(context.getString(R.string.text_waiting));
            holder.statusText.setTextColor(ResourcesCompat.getColor(context.getResources(),R.color.color_app_button, null));
        } else if (splitPaymentRequest.getStatus() == 1) {
            holder.statusText.setText(context.getString(R.string.text_accepted));
            holder.statusText.setTextColor(ResourcesCompat.getColor(context.getResources(),R.color.color_app_wallet_added, null));
        } else if (splitPaymentRequest.getStatus() == 2) {
            holder.statusText.setText(context.getString(R.string.text_resend));
            holder.statusText.setTextColor(ResourcesCompat.getColor(context.getResources(),R.color.color_app_red, null));
        }

        // Runs after the status branches so it overwrites their text and colour. For example,
        // status 1 with showAmount set shows the currency and formatted total in black and hides
        // the action icon. With a negative status the text stays hidden.
        if (showAmount) {
            String amount = ResponseHandler.getInstance().priceFormat.format(splitPaymentRequest.getTotal());
            holder.statusText.setText(String.format("%s %s", splitPaymentRequest.getCurrency(), amount));
            holder.statusText.setTextColor(ResourcesCompat.getColor(context.getResources(),R.color.color_black, null));
            holder.actionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the flag. The caller has to trigger a rebind, such as notifyDataSetChanged,
     * before visible rows reflect it.
     */
    public void setShowAmount(boolean showAmount) {
        this.showAmount = showAmount;
    }

    protected class SplitPaymentViewHolder extends RecyclerView.ViewHolder {
        ImageView userImage, actionIcon;
        TextView userName, phoneNumber, statusText;

        public SplitPaymentViewHolder(@NonNull View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.ivUserImage);
            actionIcon = itemView.findViewById(R.id.ivAction);
            actionIcon.setOnClickListener(this::handleActionClick);
            userName = itemView.findViewById(R.id.tvUserName);
            phoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
            statusText = itemView.findViewById(R.id.tvStatus);
            statusText.setOnClickListener(this::handleStatusClick);
        }

        private void handleActionClick(View view) {
            // The absolute position is counted against the whole RecyclerView, which stays correct
            // if this adapter is combined with others in one list.
            onActionClick(getAbsoluteAdapterPosition());
        }

        private void handleStatusClick(View view) {
            onStatusClick(getAbsoluteAdapterPosition());
        }
    }

    /**
     * Called with the row's absolute adapter position when its action icon is tapped.
     */
    abstract public void  onActionClick(int position);

    /**
     * Called with the row's absolute adapter position when its status text is tapped.
     */
    abstract public void  onStatusClick(int position);
}
