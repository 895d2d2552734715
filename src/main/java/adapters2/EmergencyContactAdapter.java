/*
 * Lists emergency contacts, each with a name, a phone number and a switch for always sharing ride
 * details. The adapter only displays state. Taps on delete and on the switch are passed by adapter
 * position to abstract callbacks. The subclass implements those callbacks and has to change the
 * list and notify the adapter itself.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.EmergencyContact;
import com.flety.rider.R;

import java.util.ArrayList;

public abstract class EmergencyContactAdapter extends RecyclerView.Adapter<EmergencyContactAdapter.EmergencyContactViewHolder> {

    private final ArrayList<EmergencyContact> contacts;
    private final Context context;

    public EmergencyContactAdapter(Context context, ArrayList<EmergencyContact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(EmergencyContactViewHolder holder, int position) {
        holder.nameText.setText(contacts.get(position).getName());
        holder.numberText.setText(contacts.get(position).getPhone());
        // The switch is on only when the stored flag equals 1; 0 or any other value shows it off.
        holder.shareSwitch.setChecked(contacts.get(position).getIsAlwaysShareRideDetail() == 1);
    }

    @Override
    public EmergencyContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_emergency_contact, viewGroup, false);
        return new EmergencyContactViewHolder(v);
    }

    /**
     * Called with the row's adapter position when its delete icon is tapped; the adapter itself
     * removes nothing.
     */
    public abstract void onDeleteContact(int position);

    /**
     * Receives the switch state read after the tap, so isShare is already the new value.
     */
    public abstract void onShareDetailsChanged(int position, boolean isShare);

    protected class EmergencyContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MyFontTextView nameText, numberText;
        ImageView deleteButton;
        SwitchCompat shareSwitch;

        public EmergencyContactViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvContactName);
            numberText = itemView.findViewById(R.id.tvContactNumber);
            deleteButton = itemView.findViewById(R.id.ivDeleteContact);
            shareSwitch = itemView.findViewById(R.id.switchShareDetails);
            deleteButton.setOnClickListener(this);
            shareSwitch.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // One listener serves both controls, and the view id decides which callback runs.
            int id = v.getId();
            if (id == R.id.ivDeleteContact) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a layout update
                // is pending, and that value is passed through unchanged.
                onDeleteContact(getAdapterPosition());

            } else if (id == R.id.switchShareDetails) {
                onShareDetailsChanged(getAdapterPosition(), shareSwitch.isChecked());
            }
        }
    }
}
