/*
 * Runs a trip chat backed by Firebase Realtime Database, with messages stored as children of a
 * node named by the trip id under the root. onCreate stores the trip id from the intent's JSON
 * extra in preferences, initFirebase copies it into tripId and takes the root reference, and
 * setupMessagesList binds ChatAdapter to that trip's node, so these steps must run in that order.
 * The adapter listens only between onResume and onPause. Sending writes a Message under a new push
 * key, clears the input and posts a chat notification request, while loadDriverName sets the
 * toolbar title from a trip status request.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.adapter.ChatAdapter;
import com.jalnoria.eber.models.datamodels.Message;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.firebase.ui.database.SnapshotParser;
import com.flety.rider.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.ApiService;
import app.api.RequestUtils;
import app.api.ResponseHandler;

import utils.DialogUtils;
import utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity {
    private EditText messageInput;
    private RecyclerView messagesRecyclerView;
    private Button sendButton;
    private DatabaseReference databaseRef;
    private ChatAdapter chatAdapter;
    /**
     * An ISO-8601 UTC timestamp with milliseconds and a literal Z, used as the time of each sent
     * message.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Replaced from preferences in initFirebase before any database path is built from it.
     */
    private String tripId = "Demo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initToolbar();
        messagesRecyclerView = findViewById(R.id.rcvChat);

        // Order matters. The trip id from the extras is stored before initFirebase reads it back,
        // and initFirebase sets databaseRef before setupMessagesList uses it. Without extras, the
        // previously stored trip id is used.
        try {
            if (getIntent().getExtras() != null) {
                // extraParam must hold a JSON string with a trip_id field; a missing field throws
                // JSONException, which the catch below turns into a RuntimeException that aborts
                // onCreate.
                JSONObject extras = new JSONObject(getIntent().getExtras().getString("extraParam"));
                preferenceHelper.setTripId(extras.getString("trip_id"));
                // Started right after the new trip id is stored, because the request reads the
                // trip id from preferences.
                loadDriverName();
            }
            initFirebase();
            setupMessagesList();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        sendButton = findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);

        // Disable send button if message input is empty
        sendButton.setEnabled(false);
        sendButton.setAlpha(0.5f);
        messageInput = findViewById(R.id.messageEditText);
        messageInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text is trimmed first, so input of only spaces or line breaks keeps the button
                // disabled: "  " trims to length 0.
                if (s.toString().trim().length() > 0) {
                    // Enable send button if message input is not empty
                    sendButton.setEnabled(true);
                    sendButton.setAlpha(1f);
                } else {
                    // Disable send button if message input is empty
                    sendButton.setEnabled(false);
                    sendButton.setAlpha(0.5f);
                }


            }

            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Posts user_id, token and trip_id to getUserTripStatus behind a progress dialog, which is
     * hidden on both success and failure. A response that fails checkResponse leaves the title
     * unchanged. Otherwise the title is the chat label, a space, then the first and last name.
     */
    private synchronized void loadDriverName() {
        DialogUtils.showProgressDialog(ChatActivity.this, "", false, null);

        JSONObject object = new JSONObject();
        try {
            object.put("user_id", preferenceHelper.getUserId());
            object.put("token", preferenceHelper.getSessionToken());
            object.put("trip_id", preferenceHelper.getTripId());

            RequestUtils.getRetrofit().create(ApiService.class).getUserTripStatus(RequestUtils.toJsonBody(object)).
                    enqueue(new Callback<TripResponse>() {
                        @Override
                        public void onFailure(Call<TripResponse> call, Throwable t) {
                            LogUtils.logError(MainDrawerActivity.class.getSimpleName(), t);
                            DialogUtils.hideProgressDialog();
                        }

                        @Override
                        public void onResponse(Call<TripResponse> call,
                                      Response<TripResponse> response) {
                            DialogUtils.hideProgressDialog();
                            if (ResponseHandler.getInstance().checkResponse(response)) {
                                // The inherited currentTrip is used when it has a provider first
                                // name; only otherwise are the names read from the response's
                                // trip.
                                if (currentTrip.getProviderFirstName() != null) {
                                    ChatActivity.this.setToolbarTitle(getResources()
                                            .getString(R.string.text_chat_to_driver) + " " +
                                            currentTrip.getProviderFirstName() + " " +
                                            currentTrip.getProviderLastName());
                                } else {
                                    ChatActivity.this.setToolbarTitle(getResources()
                                            .getString(R.string.text_chat_to_driver) + " " +
                                            response.body().getTrip().getProviderFirstName() + " " +
                                            response.body().getTrip().getProviderLastName());
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            LogUtils.logError("MainDrawerActivity", e);
        }
    }

    /**
     * stackFromEnd makes the list fill from the bottom. The query is databaseRef.child(tripId), so
     * initFirebase must already have run; the parser maps each child snapshot to a Message.
     */
    private void setupMessagesList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);

        SnapshotParser<Message> parser = new SnapshotParser<Message>() {
            @Override
            public Message parseSnapshot(DataSnapshot dataSnapshot) {
                return dataSnapshot.getValue(Message.class);
            }
        };

        DatabaseReference messagesRef = databaseRef.child(tripId);
        FirebaseRecyclerOptions<Message> options =
                new FirebaseRecyclerOptions.Builder<Message>()
                        .setQuery(messagesRef, parser)
                        .build();

        chatAdapter = new ChatAdapter(this, options);
        chatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int messageCount = chatAdapter.getItemCount();
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // If the recycler view is initially being loaded or the
                // user is at the bottom of the list, scroll to the bottom
                // of the list to show the newly added message.
                boolean loading = lastVisiblePosition == -1;
                boolean atBottom = positionStart >= messageCount - 1 && lastVisiblePosition == positionStart - 1;
                if (loading || atBottom) {
                    messagesRecyclerView.scrollToPosition(positionStart);
                } else {
                    messagesRecyclerView.scrollToPosition(messageCount - 1);
                }
            }
        });

        messagesRecyclerView.setLayoutManager(layoutManager);
        messagesRecyclerView.setAdapter(chatAdapter);

    }

    /**
     * Sets the timestamp format and the root reference, then reads tripId from preferences;
     * onCreate stores the extra's trip id before this runs, so the value is current.
     */
    private void initFirebase() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        FirebaseDatabase db = FirebaseDatabase.getInstance();
        databaseRef = db.getReference();

        tripId = preferenceHelper.getTripId();

    }

    /**
     * push() only creates a new unique child key on the device; nothing is written until setValue.
     * The message text is trimmed. If databaseRef is null or the key is empty, nothing is sent and
     * the input is left as it is.
     */
    private void sendMessage() {
        if (databaseRef != null) {
            String key = databaseRef.child(tripId).push().getKey();
            if (!TextUtils.isEmpty(key)) {
                Message message = new Message(key,
                        messageInput.getText().toString().trim(),
                        dateFormat.format(new Date()),
                        10, false, false, false, false, 0);
                databaseRef.child(tripId).child(key).setValue(message);
                // Clearing the input fires the TextWatcher, which disables the send button again.
                messageInput.setText("");
                // The notification request goes out once the database write has been started,
                // without waiting for it to finish.
                sendChatNotification();
            }
        }
    }

    /**
     * Posts user_id, token, a type of 10 and trip_id to chatPushNotification behind a progress
     * dialog; a failed call is logged and hides the dialog.
     */
    private void sendChatNotification() {
        DialogUtils.showProgressDialog(this, "", false, null);

        JSONObject object = new JSONObject();
        try {
            object.put("user_id", preferenceHelper.getUserId());
            object.put("token", preferenceHelper.getSessionToken());
            object.put("type", 10);
            object.put("trip_id", preferenceHelper.getTripId());
            RequestUtils.getRetrofit().create(ApiService.class).chatPushNotification(RequestUtils.toJsonBody(object)).
                    enqueue(new Callback<IsSuccessResponse>() {
                        @Override
                        public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                            if (responseHandler.checkResponse(response)) {
                                DialogUtils.hideProgressDialog();
                            }
                        }

                        @Override
                        public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                            LogUtils.logError(BookingActivity.class.getSimpleName(), t);
                            DialogUtils.hideProgressDialog();
                        }
                    });
        } catch (JSONException e) {
            LogUtils.logError("BookingActivity", e);
        }
    }


    /**
     * Writes true to is_user_read under tripId/messageKey; it needs databaseRef and tripId, so it
     * must not be called before onCreate has run initFirebase.
     */
    public void markMessageAsRead(String messageKey) {
        // Mark the message as read by the user
        databaseRef.child(tripId).child(messageKey).child("is_user_read").setValue(true);

    }

    @Override
    public void onPause() {
        // Stops the adapter's database listener while the screen is hidden; the null check covers
        // the case where no adapter exists.
        if (chatAdapter != null) {
            chatAdapter.stopListening();

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatAdapter != null) {
            // Listening starts here rather than in onCreate, so the list begins loading only once
            // the activity resumes.
            chatAdapter.startListening();

        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            closeInternetDialog();
        } else {
            openInternetDialog();
        }
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Only btnSend is handled; the button is disabled while the input is blank, so sendMessage
        // runs with non-blank text.
        switch (v.getId()) {
            case R.id.btnSend:
                sendMessage();
                break;
            default:
                break;
        }
    }
}
