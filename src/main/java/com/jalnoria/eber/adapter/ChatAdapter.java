/*
 * Binds live chat messages from a FirebaseUI query to one row layout that holds both a sent and a
 * received bubble, showing one and hiding the other for each message. The stored time string is
 * parsed as UTC and printed as local clock time. Each received message the user has not yet read
 * triggers ChatActivity.markMessageAsRead when it is bound, so the read write happens as the row
 * comes into view.
 */
package com.jalnoria.eber.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.ChatActivity;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Message;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.flety.rider.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import utils.LogUtils;

/**
 * Chat bubbles of one trip, kept in sync with the database while listening. Messages of type 10
 * are the user's own and sit on the right; the others come from the driver side and are marked
 * read by the user once shown.
 */
public class ChatAdapter extends FirebaseRecyclerAdapter<Message, ChatAdapter.MessageViewHolder> {
    /**
     * Receives the read acknowledgements; the adapter makes no database writes of its own.
     */
    private final ChatActivity chatActivity;
    private final SimpleDateFormat serverFormat;
    private final SimpleDateFormat timeFormat;

    public ChatAdapter(ChatActivity chatActivity, FirebaseRecyclerOptions<Message> options) {
        super(options);
        this.chatActivity = chatActivity;
        // Same UTC pattern ChatActivity writes the message time with.
        serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Parsing in UTC and formatting in the device zone shifts the clock, e.g. a stored
        // 14:05:00.000Z shows as 07:35 PM on a device at UTC+5:30.
        serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 12-hour clock with an AM/PM marker in the device locale.
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(MessageViewHolder holder, int position, Message message) {
        String time = formatTime(message.getTime());
        // Both layouts are set every time because a recycled holder keeps the visibility of the
        // message it showed before.
        if (message.getType() == 10) {
            holder.sentLayout.setVisibility(View.VISIBLE);
            holder.receivedLayout.setVisibility(View.GONE);
            holder.sentMessage.setText(message.getMessage());
            holder.sentTime.setText(time);
        } else {
            holder.receivedLayout.setVisibility(View.VISIBLE);
            holder.sentLayout.setVisibility(View.GONE);
            holder.receivedMessage.setText(message.getMessage());
            holder.receivedTime.setText(time);
            // A row can be bound again before the read flag comes back from the database, so this
            // can run more than once for the same message.
            if (!message.isIs_user_read()) {
                chatActivity.markMessageAsRead(message.getId());
            }
        }
    }

    /**
     * An unreadable time is shown as stored.
     */
    private String formatTime(String serverTime) {
        // Null gives an empty label instead of a parse error.
        if (serverTime == null) {
            return "";
        }
        try {
            // The pattern needs the literal T and Z and three millisecond digits; a time without
            // milliseconds fails to parse and is shown raw.
            return timeFormat.format(serverFormat.parse(serverTime));
        } catch (ParseException e) {
            LogUtils.logError("ChatAdapter", e);
            return serverTime;
        }
    }

    /**
     * One holder carries both bubbles, so a single view type serves every message.
     */
    protected static class MessageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout sentLayout, receivedLayout;
        MyFontTextView sentMessage, sentTime, receivedMessage, receivedTime;

        public MessageViewHolder(View itemView) {
            super(itemView);
            sentLayout = itemView.findViewById(R.id.llSent);
            sentMessage = itemView.findViewById(R.id.tvSentMessage);
            sentTime = itemView.findViewById(R.id.tvSentTime);
            receivedLayout = itemView.findViewById(R.id.llReceived);
            receivedMessage = itemView.findViewById(R.id.tvReceivedMessage);
            receivedTime = itemView.findViewById(R.id.tvReceivedTime);
        }
    }
}
