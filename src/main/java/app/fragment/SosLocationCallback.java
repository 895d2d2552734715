/*
 * Handles the answer to TripFragment's SOS location request. Every outcome first hides the
 * progress dialog, then shows a success toast, shows an error toast or writes a log entry.
 */
package app.fragment;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;

import app.api.ResponseHandler;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.DialogUtils;
import utils.LogUtils;

/**
 * Answer to the SOS location sent to the emergency contacts from TripFragment: hides the progress
 * dialog and tells the user whether the message went out.
 */
class SosLocationCallback implements Callback<IsSuccessResponse> {
    private final TripFragment fragment;

    SosLocationCallback(TripFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        DialogUtils.hideProgressDialog();
        // The dialog is hidden before this check, so it is never left showing after the fragment
        // is detached; the toasts below need the attached fragment's activity.
        if (!fragment.isAdded()) {
            return;
        }
        // The body is read only after checkResponse accepts it; when it returns false, nothing
        // more is shown here.
        if (ResponseHandler.getInstance().checkResponse(response)) {
            if (response.body().isSuccess()) {
                DialogUtils.showToast(response.body().getMessage(), fragment.activity);
            } else {
                DialogUtils.showErrorToast(response.body().getErrorCode(), fragment.activity);
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        DialogUtils.hideProgressDialog();
        LogUtils.logError(fragment.tag, t);
    }
}
