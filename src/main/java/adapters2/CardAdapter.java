/*
 * Lists the user's payment cards, showing each as a masked number with a mark on the default card.
 * Subclasses supply onDelete and onCardSelected. Each row's holder listens to its delete icon and
 * its card area, and passes the tapped row's adapter position to one of these two methods. The
 * card list is held by reference, so after it changes the caller has to notify the adapter.
 */
package adapters2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.PaymentActivity;
import com.jalnoria.eber.models.datamodels.Card;
import com.flety.rider.R;

import java.util.ArrayList;

/**
 * The adapter to show the list of user payment cards.
 */
public abstract class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    private final ArrayList<Card> cards;
    private final PaymentActivity activity;

    public CardAdapter(PaymentActivity activity, ArrayList<Card> cards) {
        this.cards = cards;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(CardViewHolder cardViewHolder, final int position) {
        Card card = cards.get(position);
        String lastFourDigits = card.getLastFour();
        // Only the last four digits are shown after four asterisks, so a card ending "4242" reads
        // "****4242".
        cardViewHolder.cardNoText.setText("****" + lastFourDigits);
        cardViewHolder.cardLayout.setVisibility(View.VISIBLE);
        // Only an isDefault value of 1 shows the check mark and every other value hides it. Both
        // branches set it because holders are reused across rows.
        if (card.getIsDefault() == 1) {
            cardViewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            cardViewHolder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates from the activity given to the constructor, which is the only use of that
        // field.
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_payment_card_list, viewGroup, false);
        return new CardViewHolder(itemView);
    }

    /**
     * Called when the delete button of a card is clicked.
     *
     * @param position The card item position.
     */
    public abstract void onDelete(int position);

    /**
     * Called when a card is clicked.
     *
     * @param position The card item position.
     */
    public abstract void onCardSelected(int position);

    protected class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView cardNoText;
        LinearLayout cardLayout;
        ImageView deleteButton;
        ImageView selectedIcon;

        public CardViewHolder(View view) {
            super(view);
            cardNoText = view.findViewById(R.id.tvCardNo);
            cardLayout = view.findViewById(R.id.llCreditCard);
            cardLayout.setOnClickListener(this);
            deleteButton = view.findViewById(R.id.ivDelete);
            selectedIcon = view.findViewById(R.id.ivSelected);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // One listener serves both views, told apart by view id. The position is read at click
            // time, so it reflects moves made since binding, and it can be
            // RecyclerView.NO_POSITION while the row is being removed.
            int viewId = view.getId();
            int index = getAdapterPosition();
            if (viewId == R.id.ivDelete) {
                onDelete(index);
            } else if (viewId == R.id.llCreditCard) {
                onCardSelected(index);
            }
        }
    }
}
