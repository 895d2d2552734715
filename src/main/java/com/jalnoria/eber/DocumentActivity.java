/*
 * Shows the user's documents in a list and lets them upload a photo for each one. loadDocuments
 * posts the user id and session token and refills the shared documents list that the adapter
 * shows. Tapping a row opens showUploadDialog, which clears imagePath and expiredDate. The image
 * picker (through onActivityResult and copyToCache) and the date picker fill those fields back in
 * later. Submit checks them before uploadDocument sends a multipart request, which either leads
 * home or reloads the list.
 */
package com.jalnoria.eber;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.DocumentAdapter;

import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Document;
import com.jalnoria.eber.models.responsemodels.DocumentResponse;
import com.flety.rider.R;

import app.api.ApiService;
import app.api.RequestUtils;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.DialogUtils;
import utils.ImageLoader;
import utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's documents; tapping one opens a dialog to upload its photo with the expiry date
 * and id number the document asks for.
 */
public class DocumentActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult in pickImage and matched in onActivityResult,
     * so only the picker's result is handled there.
     */
    private static final int REQUEST_PICK_IMAGE = 4;
    /**
     * The adapter holds this same instance, so loadDocuments changes it in place rather than
     * assigning a new list; row positions index straight into it.
     */
    private final ArrayList<Document> documents = new ArrayList<>();
    private DocumentAdapter documentAdapter;
    /**
     * The dialog and the fields below are shared by showUploadDialog, the pickers,
     * onActivityResult and uploadDocument. Each tap overwrites them, so only one upload is in
     * progress at a time.
     */
    private Dialog uploadDialog;
    private ImageView uploadImage;
    /**
     * Path of the cached copy made by copyToCache; null until an image is picked and copied
     * successfully.
     */
    private String imagePath;
    /**
     * Formatted with responseHandler.dateFormat when a date is picked; null until then.
     */
    private String expiredDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        initToolbar();
        setToolbarTitle(getString(R.string.text_documents));
        RecyclerView documentList = findViewById(R.id.rcvDocument);
        documentList.setLayoutManager(new LinearLayoutManager(this));
        documentAdapter = new DocumentAdapter(this, documents);
        documentList.setAdapter(documentAdapter);
        // Only taps open the upload dialog; long presses are ignored.
        documentList.addOnItemTouchListener(new RecyclerItemClickListener(this, documentList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showUploadDialog(documents.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        registerNetworkListener(this);
        registerSocketListener(this);
        loadDocuments();
    }

    private void loadDocuments() {
        // The progress dialog shown here is hidden on every path: response, network failure, and a
        // JSONException while building the body.
        DialogUtils.showProgressDialog(this, getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            RequestUtils.getRetrofit().create(ApiService.class)
                    .getUserDocument(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<DocumentResponse>() {
                        @Override
                        public void onResponse(Call<DocumentResponse> call, Response<DocumentResponse> response) {
                            DialogUtils.hideProgressDialog();
                            // The body is read only after checkResponse passes; when isSuccess is
                            // false, an error toast is shown by code and the current list stays as
                            // it is.
                            if (responseHandler.checkResponse(response)) {
                                if (response.body().isSuccess()) {
                                    // Clearing before addAll makes a reload replace the rows
                                    // rather than append; for example, reloading three documents
                                    // after an upload still shows three rows, not six.
                                    documents.clear();
                                    documents.addAll(response.body().getDocuments());
                                    documentAdapter.notifyDataSetChanged();
                                } else {
                                    DialogUtils.showErrorToast(response.body().getErrorCode(), DocumentActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<DocumentResponse> call, Throwable t) {
                            DialogUtils.hideProgressDialog();
                            LogUtils.logError(tag, t);
                        }
                    });
        } catch (JSONException e) {
            DialogUtils.hideProgressDialog();
            LogUtils.logError(tag, e);
        }
    }

    private void showUploadDialog(final Document document) {
        // Reset so an image or date chosen for an earlier document cannot satisfy the checks for
        // this one.
        imagePath = null;
        expiredDate = null;
        uploadDialog = new Dialog(this);
        uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        uploadDialog.setContentView(R.layout.dialog_document_upload);
        MyFontTextView titleText = uploadDialog.findViewById(R.id.tvDocumentDialogTitle);
        final MyFontEdittextView idNumberInput = uploadDialog.findViewById(R.id.etDocumentNumber);
        final MyFontTextView expireDateText = uploadDialog.findViewById(R.id.tvDocumentExpireDate);
        uploadImage = uploadDialog.findViewById(R.id.ivUploadImage);
        titleText.setText(document.getName());
        // The id number field appears only for documents that need a unique code and is prefilled
        // with any code already stored.
        idNumberInput.setVisibility(document.isIsUniqueCode() ? View.VISIBLE : View.GONE);
        idNumberInput.setText(document.getUniqueCode());
        expireDateText.setVisibility(document.isIsExpiredDate() ? View.VISIBLE : View.GONE);
        expireDateText.setOnClickListener(v -> pickExpireDate(expireDateText));
        uploadImage.setOnClickListener(v -> pickImage());
        uploadDialog.findViewById(R.id.btnDocumentSubmit).setOnClickListener(v -> {
            String idNumber = idNumberInput.getText().toString().trim();
            // An image is always required; the id number and expiry date are required only when
            // the document asks for them. For example, a document with isIsExpiredDate true and no
            // date picked gets the toast and sends no request.
            if (TextUtils.isEmpty(imagePath)
                    || (document.isIsUniqueCode() && TextUtils.isEmpty(idNumber))
                    || (document.isIsExpiredDate() && TextUtils.isEmpty(expiredDate))) {
                DialogUtils.showToast(getString(R.string.msg_fill_all_detail), this);
            } else {
                uploadDocument(document, idNumber);
            }
        });
        uploadDialog.show();
    }

    private void pickExpireDate(final MyFontTextView expireDateText) {
        Calendar calendar = Calendar.getInstance();
        // The picker's zero-based month goes straight into Calendar.set, which uses the same
        // numbering.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, month, day) -> {
            Calendar selected = Calendar.getInstance();
            selected.set(year, month, day);
            expiredDate = responseHandler.dateFormat.format(selected.getTime());
            expireDateText.setText(getString(R.string.text_expire_date) + " " + expiredDate);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is the current moment, so days before today cannot be chosen as an expiry
        // date.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    private void pickImage() {
        // The chooser returns a content Uri, not a file path, which is why the result goes through
        // copyToCache before upload.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no Uri leaves imagePath as it was; the uploadImage
        // null check covers a result arriving when no dialog has been opened.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A failed copy returns null and so clears imagePath, and submit will then refuse to
            // upload.
            imagePath = copyToCache(data.getData());
            if (imagePath != null && uploadImage != null) {
                ImageLoader.with(this).load(new File(imagePath)).into(uploadImage);
            }
        }
    }

    /**
     * The upload needs a file, so the picked image is copied into the cache folder.
     */
    private String copyToCache(Uri uri) {
        // The file name is fixed, so each pick overwrites the previous copy.
        File file = new File(getCacheDir(), "document_upload.jpg");
        try (InputStream inputStream = getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return file.getPath();
        } catch (IOException | NullPointerException e) {
            LogUtils.logError(tag, e);
            return null;
        }
    }

    private void uploadDocument(Document document, String idNumber) {
        DialogUtils.showProgressDialog(this, getString(R.string.msg_loading), false, null);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("document_id", RequestUtils.toStringBody(document.getId()));
        params.put("user_id", RequestUtils.toStringBody(preferenceHelper.getUserId()));
        params.put("token", RequestUtils.toStringBody(preferenceHelper.getSessionToken()));
        // unique_code and expired_date are sent only for documents that flag them, matching the
        // checks in the submit handler.
        if (document.isIsUniqueCode()) {
            params.put("unique_code", RequestUtils.toStringBody(idNumber));
        }
        if (document.isIsExpiredDate()) {
            params.put("expired_date", RequestUtils.toStringBody(expiredDate));
        }
        // The image goes as the part named "pictureData", read from the cached path, next to the
        // string parts in params.
        RequestUtils.getRetrofit().create(ApiService.class)
                .uploadUserDocument(RequestUtils.createAppImagePart(this, imagePath, "pictureData"), params)
                .enqueue(new Callback<Document>() {
                    @Override
                    public void onResponse(Call<Document> call, Response<Document> response) {
                        DialogUtils.hideProgressDialog();
                        if (responseHandler.checkResponse(response)) {
                            // The dialog closes only on a response that passes checkResponse;
                            // after a network failure it stays open so the user can submit again.
                            uploadDialog.dismiss();
                            // Once the required documents are uploaded, the user goes home.
                            preferenceHelper.setDocumentUploaded(response.body().getIsDocumentUploaded());
                            if (preferenceHelper.isDocumentUploaded()) {
                                goHome();
                            } else {
                                // When more documents are still needed, reloading shows the
                                // server's updated state for each row.
                                loadDocuments();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Document> call, Throwable t) {
                        DialogUtils.hideProgressDialog();
                        LogUtils.logError(tag, t);
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void navigateBack() {
        onBackPressed();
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
        refreshData();
    }

    @Override
    public void onDismiss() {
    }
}
