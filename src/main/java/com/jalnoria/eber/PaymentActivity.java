/*
 * Shows the user's saved cards and wallet on one screen. The user can delete a card, make a card
 * the default, turn wallet use on or off, and top up the wallet. One loadCards request fills
 * cardList, paymentGatewayList, the balance text and the wallet switch. Both lists are refilled in
 * place, and the first gateway in the list picks the id sent with card requests and the top-up
 * route. A top-up goes from onClick to submitWalletAmount, then ends in its reply, in
 * PaystackPaymentActivity or in a Stripe confirmation, and the last two return through
 * onActivityResult. onCreate must build both lists and their adapters before loadCards runs,
 * because its reply writes into them.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.CardAdapter;
import adapters2.PaymentGatewayAdapter;

import app.api.ApiService;
import app.api.RequestUtils;
import app.api.ResponseHandler;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.fragment.FeedbackFragment;

import com.jalnoria.eber.components.CardDialog;
import com.jalnoria.eber.components.ConfirmDialog;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.components.NotificationDialog;
import com.jalnoria.eber.models.datamodels.Card;
import com.jalnoria.eber.models.datamodels.PaymentGateway;
import com.jalnoria.eber.models.responsemodels.AddWalletResponse;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.flety.rider.R;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;

import utils.DialogUtils;
import utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {

    private MyFontButton skipButton;
    /**
     * Index into cardList of the card being made default. The success callback of setDefaultCard
     * reads it, so onCardSelected and deleteCard set it before they call setDefaultCard. loadCards
     * picks its card through selectCard and leaves this value as it was.
     */
    private int selectedCardIndex = 0;
    /**
     * Created once in onCreate and handed to CardAdapter in setupCardList. After that it is only
     * cleared, refilled, trimmed or edited in place, never reassigned.
     */
    private ArrayList<Card> cardList;
    private MyTitleFontTextView noItemText;
    private MyTitleFontTextView creditCardTitle;
    private RecyclerView cardRecyclerView;
    private CardAdapter cardAdapter;
    private LinearLayoutManager layoutManager;
    private MyFontButton addCardButton, walletHistoryButton;
    private MyFontTextView walletAmountText, submitWalletText;
    private LinearLayout submitWalletLayout, addButtonLayout;
    private MyFontEdittextView walletAmountEdit;
    /**
     * Both flags come from the intent extras in onCreate. Together they decide whether the skip
     * button shows and how back navigation behaves. isFromInvoice also makes a successful
     * default-card change leave the screen.
     */
    private boolean isClickInsideDrawer, isFromInvoice = false;
    /**
     * Set only by selectCard. The top-up routes for gateways 10 and 11 need it to be non-null;
     * when it is null, only gateway 12 can go ahead.
     */
    private Card selectedCard;
    private SwitchCompat walletSwitch;
    private Spinner gatewaySpinner;
    /**
     * Filled by loadCards. Entry 0 supplies the payment_gateway_type for card deletion and default
     * selection, and it picks the top-up route. The add-card button instead scans the whole list
     * in order.
     */
    private ArrayList<PaymentGateway> paymentGatewayList;
    private PaymentGatewayAdapter gatewayAdapter;

    /**
     * Runs once Stripe reports the payment intent as succeeded. It sends the intent id to
     * addWalletAmount so the server credits the wallet, then shows the returned balance. A
     * JSONException while building the body is logged and no request is sent.
     */
    private void confirmStripePayment(String paymentIntentId) {
        DialogUtils.showProgressDialog(PaymentActivity.this,
                "",
                false,
                null);
        JSONObject jsonObject = new JSONObject();
        try {
            // Every request in this class sends type 10, except setUseWallet.
            jsonObject.put("type", 10);
            jsonObject.put("payment_intent_id", paymentIntentId);
            // The user id and session token go with every request this class makes.
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            ApiService apiService = RequestUtils.getRetrofit().create(ApiService.class);
            apiService.addWalletAmount(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<AddWalletResponse>() {
                @Override
                public void onFailure(Call<AddWalletResponse> call, Throwable t) {
                    LogUtils.logError(PaymentActivity.class.getSimpleName(), t);
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(getString(R.string.something_went_wrong), PaymentActivity.this);
                }

                @Override
                public void onResponse(Call<AddWalletResponse> call,
                                       Response<AddWalletResponse> response) {
                    // The progress dialog opened by submitWalletAmount stays up across the Stripe
                    // confirmation and is hidden only here or in onFailure.
                    if (responseHandler.checkResponse(response)) {
                        if (response.body().isSuccess()) {

                            DialogUtils.hideProgressDialog();
                            // The balance text is the formatted amount, a space, then the currency
                            // code. loadCards, submitWalletAmount and submitPaymentParams build it
                            // the same way.
                            walletAmountText.setText(responseHandler.priceFormat
                                    .format(response.body().getWallet())
                                    + " "
                                    + response.body().getWalletCurrencyCode());
                            // Closing the input brings back the balance text that was just
                            // updated.
                            toggleWalletInput(false);
                            DialogUtils.showToast(response.body().getMessage(), PaymentActivity.this);
                        } else {
                            DialogUtils.hideProgressDialog();
                            DialogUtils.showErrorToast(response.body().getErrorCode(), PaymentActivity.this);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.logError("ViewPaymentActivity", e);
        }
    }

    /**
     * Asks the server to start a wallet top-up for the amount through the given gateway. The reply
     * is handled by gateway id. For 10, the returned payment method and client secret go to
     * Stripe. For 11, the reply already carries the new balance. For 12, a returned HTML form
     * opens PaystackPaymentActivity. If the server answers that a field is missing, a dialog asks
     * for it and submitPaymentParams resends.
     */
    private void submitWalletAmount(double amount, final int gatewayType) {
        DialogUtils.showProgressDialog(PaymentActivity.this,
                "",
                false,
                null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("amount", amount);
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("payment_gateway_type", gatewayType);
            ApiService apiService = RequestUtils.getRetrofit().create(ApiService.class);
            apiService.getStripePaymentIntent(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<CardsResponse>() {
                @Override
                public void onFailure(Call<CardsResponse> call, Throwable t) {
                    DialogUtils.hideProgressDialog();
                    LogUtils.logError(PaymentActivity.class.getSimpleName(), t);
                }

                @Override
                public void onResponse(Call<CardsResponse> call,
                                       Response<CardsResponse> response) {
                    if (responseHandler.checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            // For gateway 10 the progress dialog is not hidden here. It stays up
                            // while Stripe confirms, and the onActivityResult callbacks or
                            // confirmStripePayment close it later.
                            if (gatewayType == 10) {
                                ConfirmPaymentIntentParams confirmPaymentIntentParams =
                                        ConfirmPaymentIntentParams.createWithPaymentMethodId(
                                                response.body().getPaymentMethod(),
                                                response.body().getClientSecret());
                                // The result comes back through onActivityResult and is passed to
                                // stripe.onPaymentResult.
                                stripe.confirmPayment(PaymentActivity.this, confirmPaymentIntentParams);
                            } else if (gatewayType == 11) {
                                // Gateway 11 needs no further step, because the new balance comes
                                // in this reply.
                                DialogUtils.hideProgressDialog();
                                walletAmountText.setText(responseHandler.priceFormat
                                        .format(response.body().getWallet())
                                        + " "
                                        + response.body().getWalletCurrencyCode());
                                toggleWalletInput(false);
                                DialogUtils.showToast(response.body().getMessage(), PaymentActivity.this);
                            } else if (gatewayType == 12 && !TextUtils.isEmpty(response.body().getHtmlForm())) {
                                // The form is sent as the payu_html extra under request code 334.
                                // On RESULT_OK, onActivityResult shows a toast, closes the input
                                // and reloads the cards; on any other result it reports a cancel.
                                DialogUtils.hideProgressDialog();
                                Intent intent = new Intent(PaymentActivity.this, PaystackPaymentActivity.class);
                                intent.putExtra("payu_html", response.body().getHtmlForm());
                                startActivityForResult(intent, 334);
                            } else {
                                // Reached for any gateway id other than 10, 11 or 12, and for
                                // gateway 12 when the returned form is empty.
                                DialogUtils.hideProgressDialog();
                                DialogUtils.showToast(getString(R.string.something_went_wrong), PaymentActivity.this);
                            }

                        } else {
                            DialogUtils.hideProgressDialog();
                            // When the server names a required parameter, a dialog asks the user
                            // for it. Otherwise the server's error text is shown if present, and
                            // failing that, the toast for its error code.
                            if (TextUtils.isEmpty(response.body().getRequiredParam())) {
                                if (!TextUtils.isEmpty(response.body().getError())) {
                                    DialogUtils.showToast(response.body().getError(), PaymentActivity.this);
                                } else {
                                    DialogUtils.showErrorToast(response.body().getErrorCode(), PaymentActivity.this);
                                }
                            } else {
                                showPaymentParamDialog(response.body().getRequiredParam(), response.body().getReference());
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.logError("ViewPaymentActivity", e);
        }
    }

    /**
     * The card id is read at the given position when the request is built. On success the same
     * position is removed from cardList, so the list must keep its order while the request is in
     * flight.
     */
    private void deleteCard(final int position) {
        DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_waiting_for_delete_card),
                false,
                null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("card_id", cardList.get(position).getId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("user_id", preferenceHelper.getUserId());
            // When no gateways are loaded the payment_gateway_type key is left out entirely.
            // setDefaultCard does the same.
            if (!paymentGatewayList.isEmpty())
                jsonObject.put("payment_gateway_type", paymentGatewayList.get(0).getId());
            ApiService apiService = RequestUtils.getRetrofit().create(ApiService.class);
            apiService.deleteCard(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call,
                                      Throwable t) {
                    LogUtils.logError(PaymentActivity.class.getSimpleName(), t);
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(getString(R.string.something_went_wrong), PaymentActivity.this);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call,
                                       Response<IsSuccessResponse> response) {
                    if (responseHandler.checkResponse(response)) {

                        if (response.body().isSuccess()) {
                            // The default flag is read before the removal, because after
                            // remove(position) that index points at the next card.
                            boolean isDef = cardList.get(position).getIsDefault()
                                    == 1;
                            cardList.remove(position);
                            // notifyItemRemoved tells the adapter about this one position, rather
                            // than refreshing every row.
                            cardAdapter.notifyItemRemoved(position);
                            // When the last card is gone, showCardList(false) shows the no-item
                            // text and the back button.
                            showCardList(!cardList.isEmpty());
                            DialogUtils.hideProgressDialog();

                            // the removed card was the default one, so the first remaining card becomes default
                            if (isDef && !cardList.isEmpty()) {
                                // Delete the default card at position 0 of [A, B, C]: the list
                                // becomes [B, C], the index is set to 0, and B is sent as the new
                                // default. The index must be set first, because the reply of
                                // setDefaultCard marks cardList.get(selectedCardIndex) as default.
                                selectedCardIndex = 0;
                                setDefaultCard(cardList.get(selectedCardIndex).getId());
                            }

                        } else {

                            DialogUtils.hideProgressDialog();
                            // Error code 464 opens a dialog whose confirm button leads to the
                            // support screen. Any other code shows the generic error toast.
                            if (response.body().getErrorCode() == 464)
                                showPaymentPendingDialog();
                            else
                                DialogUtils.showErrorToast(response.body().getErrorCode(), PaymentActivity.this);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            LogUtils.logError("ViewPaymentActivity", e);
        }
    }

    /**
     * Called from onCreate, and from onActivityResult after a card is added or a form payment
     * succeeds. Each time it refreshes the cards, the gateways, the balance and the wallet flag
     * together.
     */
    private void loadCards() {
        DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_waiting_for_getting_credit_cards),
                false,
                null);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            ApiService apiService = RequestUtils.getRetrofit().create(ApiService.class);
            apiService.getCards(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<CardsResponse>() {
                @Override
                public void onFailure(Call<CardsResponse> call, Throwable t) {
                    LogUtils.logError(PaymentActivity.class.getSimpleName(), t);
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(getString(R.string.something_went_wrong), PaymentActivity.this);
                }

                @Override
                public void onResponse(Call<CardsResponse> call,
                                       Response<CardsResponse> response) {
                    if (responseHandler.checkResponse(response)) {
                        CardsResponse cardsResponse = response.body();

                        if (cardsResponse.isSuccess()) {

                            // Clearing and refilling keeps the same list objects that were given
                            // to CardAdapter and PaymentGatewayAdapter.
                            cardList.clear();
                            cardList.addAll(cardsResponse.getCard());
                            paymentGatewayList.clear();
                            paymentGatewayList.addAll(cardsResponse.getPaymentGateway());
                            gatewayAdapter.notifyDataSetChanged();
                            String balance = responseHandler.priceFormat
                                    .format(cardsResponse.getWallet())
                                    + " "
                                    + cardsResponse.getWalletCurrencyCode();
                            walletAmountText.setText(balance);
                            // The switch is checked only when the server sends 1; any other value
                            // leaves it unchecked.
                            walletSwitch.setChecked(cardsResponse.getIsUseWallet() == 1);
                            int size = cardList.size();
                            // The first card flagged default becomes selectedCard, and the loop
                            // stops there, so if several cards are flagged the earliest one wins.
                            // If no card is flagged, selectedCard keeps its earlier value, which
                            // is null on the first load.
                            if (size > 0) {
                                showCardList(true);
                                for (int i = 0; i < size; i++) {
                                    if (1 == cardList.get(i).getIsDefault()) {
                                        selectCard(i);
                                        break;
                                    }
                                }
                            } else {
                                showCardList(false);
                            }
                            // For gateway type 12 the add-card button and card title are hidden.
                            // Nothing in this class makes them visible again.
                            if (cardsResponse.getPaymentGatewayType() == 12) {
                                addCardButton.setVisibility(View.GONE);
                                creditCardTitle.setVisibility(View.GONE);
                            }
                            DialogUtils.hideProgressDialog();
                        } else {
                            // On an unsuccessful reply only the dialog is hidden. The lists,
                            // balance and switch keep what they showed before.
                            DialogUtils.hideProgressDialog();
                        }
                    }
                }

            });
        } catch (JSONException e) {
            LogUtils.logError("ViewPaymentActivity", e);
        }
    }

    private void openWalletHistory() {
        Intent intent = new Intent(this, WalletHistoryActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The adapter is subclassed here so that delete and select taps from the rows come back into
     * this activity's request methods. The row position is passed on as the index into cardList.
     */
    private void setupCardList() {
        layoutManager = new LinearLayoutManager(this);
        cardRecyclerView = findViewById(R.id.card_recycler_view);
        cardRecyclerView.setHasFixedSize(true);
        cardRecyclerView.setLayoutManager(layoutManager);
        cardAdapter = new CardAdapter(this, cardList) {
            @Override
            public void onDelete(final int position) {
                // Deleting is refused while currentTrip has a trip number; otherwise the user must
                // confirm first.
                if (currentTrip.getTripNumber() != null) {
                    DialogUtils.showToast(getResources().getString(R.string.error_delete_card), PaymentActivity.this);
                } else {
                    confirmDeleteCard(position);
                }
            }

            @Override
            public void onCardSelected(int position) {
                // The position is recorded before the request, because the success callback of
                // setDefaultCard marks the card at selectedCardIndex.
                selectedCardIndex = position;
                PaymentActivity.this.setDefaultCard(cardList.get(position).getId());
            }
        };
        cardRecyclerView.setAdapter(cardAdapter);
    }

    private void setupGatewaySpinner() {
        // This list is created here and nowhere else. setupGatewaySpinner must run before
        // loadCards, deleteCard or setDefaultCard use paymentGatewayList, and onCreate calls it
        // before loadCards.
        paymentGatewayList = new ArrayList<>();
        gatewayAdapter = new PaymentGatewayAdapter(PaymentActivity.this, paymentGatewayList);
        gatewaySpinner.setAdapter(gatewayAdapter);
        // Picking an item in the spinner changes nothing else. The gateway actually used always
        // comes from the list itself, by index 0 or by the scan in onClick.
        gatewaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView,
                                       View view,
                                       int position,
                                       long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The card is deleted only after the user confirms; cancelling just closes the dialog.
     */
    private void confirmDeleteCard(final int position) {
        new ConfirmDialog(this,
                getResources().getString(R.string.text_delete_card),
                getResources().getString(R.string.msg_are_you_sure),
                getResources().getString(R.string.text_ok),
                getResources().getString(R.string.text_cancel)) {
            @Override
            public void onNo() {
                dismiss();
            }

            @Override
            public void onYes() {
                // deleteCard only starts an asynchronous request, so the dialog closes at once,
                // and progress and results show through deleteCard's own dialogs and toasts.
                deleteCard(position);
                dismiss();
            }
        }.show();

    }

    /**
     * Shown when the server refuses a card deletion with error code 464.
     */
    private void showPaymentPendingDialog() {
        new ConfirmDialog(this,
                getResources().getString(R.string.text_payment_pending),
                getResources().getString(R.string.error_code_464),
                getResources().getString(R.string.text_email),
                getResources().getString(R.string.text_cancel)) {
            @Override
            public void onNo() {
                dismiss();
            }

            @Override
            public void onYes() {
                dismiss();
                openSupportScreen(false);
            }
        }.show();
    }

    /**
     * CardDialog asks for the field the server named, together with its reference, and passes the
     * collected values to submitPaymentParams. If the server then names another field, this dialog
     * opens again, so the exchange can repeat until it succeeds or fails outright.
     */
    private void showPaymentParamDialog(String requiredParam, String ref) {
        new CardDialog(this, requiredParam, ref) {
            @Override
            public void onSubmit(HashMap<String, Object> hashMap) {
                dismiss();
                submitPaymentParams(hashMap);
            }
        }.show();
    }

    /**
     * The add-card route for gateway 11. The server returns an authorization URL, which opens in
     * PaystackPaymentActivity under request code 33. onActivityResult reloads the cards on
     * RESULT_OK, the same as for the AddCardActivity route used by gateway 10.
     */
    private void addCard() {
        DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_waiting_for_add_card),
                false,
                null);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("user_id", preferenceHelper.getUserId());
        hashMap.put("token", preferenceHelper.getSessionToken());
        hashMap.put("payment_gateway_type", 11);
        hashMap.put("type", 10);
        ApiService apiService = RequestUtils.getRetrofit().create(ApiService.class);
        apiService.getStripeAddCardIntent(hashMap).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                // Unlike the other callbacks, this one checks response.isSuccessful() directly.
                // Any unsuccessful reply just hides the dialog without a message.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    DialogUtils.hideProgressDialog();
                    Intent intent = new Intent(PaymentActivity.this, PaystackPaymentActivity.class);
                    intent.putExtra("authorization_url", response.body().getAuthorizationUrl());
                    startActivityForResult(intent, 33);
                } else {
                    DialogUtils.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                DialogUtils.hideProgressDialog();
                LogUtils.logError(PaymentActivity.class.getSimpleName(), t);
            }
        });
    }

    /**
     * Sends the chosen card id as the new default. On success the local default flags are
     * rewritten, without reloading the whole list.
     */
    private void setDefaultCard(final String cardId) {
        DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_loading),
                false,
                null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("card_id", cardId);
            if (!paymentGatewayList.isEmpty())
                jsonObject.put("payment_gateway_type", paymentGatewayList.get(0).getId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            ApiService apiService = RequestUtils.getRetrofit().create(ApiService.class);
            apiService.selectCard(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    LogUtils.logError(PaymentActivity.class.getSimpleName(), t);
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(getString(R.string.something_went_wrong), PaymentActivity.this);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call,
                                       Response<IsSuccessResponse> response) {
                    if (responseHandler.checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            // Example: with cards [A (default), B], tapping B sets
                            // selectedCardIndex to 1. After success A gets 0, B gets 1, and B
                            // becomes selectedCard.
                            for (Card card : cardList) {
                                card.setIsDefault(0);
                            }
                            cardList.get(selectedCardIndex).setIsDefault(1);
                            selectCard(selectedCardIndex);
                            // When the screen was opened from the invoice, choosing a card goes
                            // back at once. If the wallet input is open, onBackPressed only closes
                            // it.
                            if (isFromInvoice)
                                PaymentActivity.this.onBackPressed();
                            DialogUtils.hideProgressDialog();

                        } else {
                            DialogUtils.showErrorToast(response.body().getErrorCode(), PaymentActivity.this);
                            DialogUtils.hideProgressDialog();
                        }
                    }

                }
            });
        } catch (JSONException e) {
            LogUtils.logError("ViewPaymentActivity", e);
        }
    }

    private void selectCard(int index) {
        selectedCard = cardList.get(index);
        // Every row is redrawn, so both the old and the new default show their changed flag.
        cardAdapter.notifyDataSetChanged();
    }

    /**
     * The map comes from CardDialog and holds the value the server asked for. The user id, token,
     * type and gateway type 11 are added here, replacing any entries with the same keys. When the
     * request fails, the error text comes first, then the error message, then the error code; a
     * newly named required field opens the dialog again.
     */
    private void submitPaymentParams(HashMap<String, Object> hashMap) {
        hashMap.put("user_id", preferenceHelper.getUserId());
        hashMap.put("token", preferenceHelper.getSessionToken());
        hashMap.put("type", 10);
        hashMap.put("payment_gateway_type", 11);
        DialogUtils.showProgressDialog(PaymentActivity.this,
                "",
                false,
                null);

        ApiService apiService = RequestUtils.getRetrofit().create(ApiService.class);
        apiService.sendPaystackRequiredDetail(hashMap).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                LogUtils.logError(FeedbackFragment.class.getSimpleName(), t);
                DialogUtils.hideProgressDialog();
            }

            @Override
            public void onResponse(Call<CardsResponse> call,
                                   Response<CardsResponse> response) {
                if (ResponseHandler.getInstance().checkResponse(response)) {
                    if (response.body().isSuccess()) {
                        DialogUtils.hideProgressDialog();
                        walletAmountText.setText(responseHandler.priceFormat
                                .format(response.body().getWallet())
                                + " "
                                + response.body().getWalletCurrencyCode());
                        toggleWalletInput(false);
                        DialogUtils.showToast(response.body().getMessage(), PaymentActivity.this);
                    } else {
                        DialogUtils.hideProgressDialog();
                        if (TextUtils.isEmpty(response.body().getRequiredParam())) {
                            if (!TextUtils.isEmpty(response.body().getError())) {
                                DialogUtils.showToast(response.body().getError(), PaymentActivity.this);
                            } else if (!TextUtils.isEmpty(response.body().getErrorMessage()))
                                DialogUtils.showToast(response.body().getErrorMessage(), PaymentActivity.this);
                            else
                                DialogUtils.showErrorToast(response.body().getErrorCode(), PaymentActivity.this);
                        } else {
                            showPaymentParamDialog(response.body().getRequiredParam(), response.body().getReference());
                        }
                    }
                }
            }
        });
    }

    /**
     * The flag is 1 when the switch is checked after the click and 0 otherwise. The click has
     * already flipped the switch on screen before this request is sent.
     */
    private void setUseWallet(int flag) {
        DialogUtils.showProgressDialog(PaymentActivity.this,
                "",
                false,
                null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("is_use_wallet", flag);
            ApiService apiService = RequestUtils.getRetrofit().create(ApiService.class);
            apiService.changeUserWalletStatus(RequestUtils.toJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call,
                                       Response<IsSuccessResponse> response) {
                    if (responseHandler.checkResponse(response)) {
                        if (response.body().isSuccess()) {
                            DialogUtils.hideProgressDialog();
                        } else {
                            DialogUtils.hideProgressDialog();
                            DialogUtils.showErrorToast(response.body().getErrorCode(), PaymentActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call,
                                      Throwable t) {
                    LogUtils.logError(PaymentActivity.class.getSimpleName(), t);
                    DialogUtils.hideProgressDialog();
                    // The switch goes back to the state the server still has.
                    walletSwitch.setChecked(flag == 0);
                    DialogUtils.showToast(getString(R.string.something_went_wrong), PaymentActivity.this);
                }
            });
        } catch (JSONException e) {
            LogUtils.logError("ViewPaymentActivity", e);
        }
    }

    /**
     * With cards, the skip button reads continue and the back button is hidden. Without cards the
     * back button shows and the skip button text is left as it was.
     */
    private void showCardList(boolean isShow) {
        if (isShow) {
            noItemText.setVisibility(View.GONE);
            cardRecyclerView.setVisibility(View.VISIBLE);
            skipButton.setText(getResources().getString(R.string.text_continue_or_next));
            setBackButtonVisible(false);
        } else {
            noItemText.setVisibility(View.VISIBLE);
            cardRecyclerView.setVisibility(View.GONE);
            setBackButtonVisible(true);
        }
    }

    /**
     * One text view acts as both the add and the submit button. onClick checks whether
     * submitWalletLayout is visible to know which of the two a tap means. Opening the input clears
     * any earlier amount.
     */
    private void toggleWalletInput(boolean isShow) {
        if (isShow) {
            submitWalletLayout.setVisibility(View.VISIBLE);
            walletAmountEdit.getText().clear();
            walletAmountEdit.requestFocus();
            walletAmountText.setVisibility(View.GONE);
            submitWalletText.setText(R.string.text_submit);
        } else {
            submitWalletLayout.setVisibility(View.GONE);
            walletAmountText.setVisibility(View.VISIBLE);
            submitWalletText.setText(R.string.text_add);
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Lost connectivity opens the internet dialog; when the connection returns it is closed
        // again.
        if (isConnected) {
            closeInternetDialog();
        } else {
            openInternetDialog();
        }
    }

    @Override
    public void onRetry() {
        refreshData();
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onDismiss() {
        closeInternetDialog();
    }

    /**
     * Request code 33 means a card was added through either add-card route, and 334 is the form
     * payment. After those checks, every result also goes to stripe.onPaymentResult. The Stripe
     * SDK decides from the request code whether its callback fires.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33 && resultCode == RESULT_OK) {
            loadCards();
        } else if (requestCode == 334) {
            if (resultCode == RESULT_OK) {

                DialogUtils.showToast(getString(R.string.message_code_91), PaymentActivity.this);
                toggleWalletInput(false);
                loadCards();
            } else {
                DialogUtils.showToast(getString(R.string.error_payment_cancel), PaymentActivity.this);
            }
        }
        // result of the Stripe payment confirmation started in submitWalletAmount
        if (stripe != null) {
            stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
                @Override
                public void onSuccess(PaymentIntentResult result) {
                    PaymentIntent paymentIntent = result.getIntent();
                    StripeIntent.Status status = paymentIntent.getStatus();
                    // Succeeded hands off to confirmStripePayment, which keeps the progress dialog
                    // up until the server credits the wallet. The other three listed statuses hide
                    // the dialog and show their own message.
                    if (status == StripeIntent.Status.Succeeded) {
                        confirmStripePayment(paymentIntent.getId());
                    } else if (status == StripeIntent.Status.Canceled) {
                        DialogUtils.hideProgressDialog();
                        DialogUtils.showToast(getString(R.string.error_payment_cancel), PaymentActivity.this);
                    } else if (status == StripeIntent.Status.Processing) {
                        DialogUtils.hideProgressDialog();
                        DialogUtils.showToast(getString(R.string.error_payment_processing), PaymentActivity.this);
                    } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                        DialogUtils.hideProgressDialog();
                        DialogUtils.showToast(getString(R.string.error_payment_auth), PaymentActivity.this);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // The SDK's exception message is shown to the user as it is.
                    DialogUtils.hideProgressDialog();
                    DialogUtils.showToast(e.getMessage(), PaymentActivity.this);
                }
            });
        }
    }

    /**
     * Back closes the wallet input when it is open. If the screen came from the drawer or the
     * invoice, it goes back with a slide. Otherwise confirmExit asks first.
     */
    @Override
    public void onBackPressed() {
        if (submitWalletLayout.getVisibility() == View.VISIBLE) {
            toggleWalletInput(false);
        } else {
            if (!isClickInsideDrawer && !isFromInvoice) {
                confirmExit(this);
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddCard:
                // Gateways are checked in list order, and the first with id 10 or 11 decides: 10
                // opens AddCardActivity under code 33, and 11 calls addCard. Other ids are
                // skipped, and an empty list does nothing.
                if (!paymentGatewayList.isEmpty()) {
                    for (PaymentGateway gateway : paymentGatewayList) {
                        if (gateway.getId() == 10) {
                            startActivityForResult(new Intent(this, AddCardActivity.class), 33);
                            break;
                        } else if (gateway.getId() == 11) {
                            addCard();
                            break;
                        }
                    }
                }
                break;
            case R.id.btnSkipPayment:

                // User type 1 goes home. Any other type continues with openNextScreen(false).
                if (preferenceHelper.getUserType() == 1) {
                    goHome();
                } else {
                    openNextScreen(false);
                }
                break;
            case R.id.btnWalletHistory:
                openWalletHistory();
                break;
            case R.id.switchWalletUsed:

                // isChecked is read after the click has already flipped the switch, so the new
                // state is what gets sent.
                if (walletSwitch.isChecked()) {
                    setUseWallet(1);
                } else {
                    setUseWallet(0);
                }
                break;
            case R.id.tvSubmitWalletAmount:
                // The first tap opens the input, and a tap while it is open submits the amount.
                if (submitWalletLayout.getVisibility() == View.VISIBLE) {
                    hideKeyboard();
                    try {
                        // With a selected card, gateway 10 or 11 is chosen from the first gateway.
                        // Without a card only gateway 12 can go ahead, and anything else asks for
                        // a card.
                        if (selectedCard != null) {
                            // Empty text and the exact text 0 are refused here. Other text reaches
                            // parseDouble; for example, abc throws a NumberFormatException and
                            // lands in the catch below.
                            if (!TextUtils.isEmpty(walletAmountEdit.getText().toString())
                                    && !TextUtils.equals(walletAmountEdit.getText().toString(), "0")) {

                                if (!paymentGatewayList.isEmpty() && paymentGatewayList.get(0).getId() == 10) {
                                    // The Stripe route needs stripe, which onCreate loads only
                                    // when a Stripe key is stored. Without it a notification
                                    // dialog is shown instead of a request.
                                    if (stripe != null) {
                                        submitWalletAmount(Double.parseDouble(walletAmountEdit.getText().toString()), 10);
                                    } else {
                                        new NotificationDialog(this, getString(R.string.msg_error_stripe)) {
                                            @Override
                                            public void onClose() {
                                                dismiss();
                                            }
                                        }.show();
                                    }
                                } else if (!paymentGatewayList.isEmpty() && paymentGatewayList.get(0).getId() == 11) {
                                    submitWalletAmount(Double.parseDouble(walletAmountEdit.getText().toString()), 11);
                                }
                            } else {
                                DialogUtils.showToast(getResources().getString(R.string.msg_plz_enter_valid),
                                        this);
                            }
                        } else {

                            // This branch skips the empty-text check, so an empty amount makes
                            // parseDouble throw a NumberFormatException, which the catch below
                            // turns into the invalid-amount toast.
                            if (!paymentGatewayList.isEmpty() && paymentGatewayList.get(0).getId() == 12) {
                                submitWalletAmount(Double.parseDouble(walletAmountEdit.getText().toString()), 12);
                            } else {
                                DialogUtils.showToast(getResources().getString(R.string.msg_plz_add_credit_card),
                                        this);
                            }
                        }
                    } catch (NumberFormatException ex) {
                        DialogUtils.showToast(getResources().getString(R.string.msg_plz_enter_valid),
                                this);
                    }
                } else {
                    toggleWalletInput(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and click listeners are set up first. cardList is created before setupCardList
        // hands it to the adapter, and both list setups come before loadCards, whose reply fills
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initToolbar();
        setToolbarStyle(false, R.color.color_white, R.dimen.toolbar_elevation);
        skipButton = findViewById(R.id.btnSkipPayment);
        skipButton.setOnClickListener(this);
        noItemText = findViewById(R.id.tvNoItem);
        creditCardTitle = findViewById(R.id.tvCreditCard);
        addCardButton = findViewById(R.id.btnAddCard);
        addCardButton.setOnClickListener(this);
        walletAmountText = findViewById(R.id.tvWalletAmount);
        submitWalletText = findViewById(R.id.tvSubmitWalletAmount);
        submitWalletText.setOnClickListener(this);
        submitWalletLayout = findViewById(R.id.llSubmitWalletAmount);
        walletAmountEdit = findViewById(R.id.etWalletAmount);
        walletSwitch = findViewById(R.id.switchWalletUsed);
        gatewaySpinner = findViewById(R.id.spinnerPaymentGateWay);
        walletHistoryButton = findViewById(R.id.btnWalletHistory);
        addButtonLayout = findViewById(R.id.llAddButton);
        walletHistoryButton.setOnClickListener(this);
        walletSwitch.setOnClickListener(this);
        cardList = new ArrayList<>();
        if (getIntent() != null) {
            // Bundle.getBoolean returns false when a key is absent, so a missing extra counts as
            // the normal flow.
            isClickInsideDrawer = getIntent().getExtras().getBoolean("is_click_inside_drawer");
            isFromInvoice = getIntent().getExtras().getBoolean("is_from_invoice");
            // When opened from the drawer or the invoice, the toolbar gets a title and the skip
            // button is hidden.
            if (isClickInsideDrawer || isFromInvoice) {
                setToolbarTitle(getResources().getString(R.string.text_payments));
                skipButton.setVisibility(View.GONE);
            }
        }
        setupCardList();
        setupGatewaySpinner();
        loadCards();
        // Stripe is configured only when a key is stored. The top-up click checks stripe for null
        // before it takes the gateway 10 route.
        if (!TextUtils.isEmpty(preferenceHelper.getStripeKey()))
            loadStripeConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The socket and network listeners are registered again on each resume.
        registerSocketListener(this);
        registerNetworkListener(this);
    }
}
