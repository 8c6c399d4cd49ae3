/*
 * Shows details for one shared chat file: a preview image, a download or open control, and rows
 * for name, size, share date and sharer. open packs the file and author data into intent extras,
 * and onMAMCreate reads them back, resolves the local file from conversation id, message id and
 * upload name, then calls loadPreview. Images show the local file if present, otherwise the given
 * preview URL, otherwise a preview rendered by the server that is also saved on the message. Other
 * files keep the download button until the local file exists. The loader's visibility doubles as
 * the flag that a download is running.
 */
package com.valrivio.fuzeapp.ui.chatsearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.layer.NGMessageDataLayer;
import com.valrivio.fuzeapp.data.service.NetworkManager;
import com.valrivio.fuzeapp.data.util.ChatDownloadManager;
import com.valrivio.fuzeapp.domain.model.chat.message.MediaPreview;
import com.valrivio.fuzeapp.domain.model.chat.message.RenderPreview;
import com.valrivio.fuzeapp.domain.model.chat.message.Upload;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;
import com.valrivio.fuzeapp.ui.ngchat.ChatPictureViewActivity;
import com.valrivio.fuzeapp.ui.ngchat.util.NGFileUtils;
import com.valrivio.fuzeapp.ui.widget.FuzeCircularProgress;
import com.valrivio.fuzeapp.ui.widget.FuzeTextView;
import com.valrivio.fuzeapp.util.UiUtil;
import com.valrivio.fuzeapp.util.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileDetailsActivity extends BaseActivity {

    //region Butterknife binded views
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.image)
    ImageView mImageView;

    @BindView(R.id.download_icon)
    ImageView mDownloadIcon;

    @BindView(R.id.search_icon)
    ImageView mSearchIcon;

    @BindView(R.id.file_info_recyclerview)
    RecyclerView mRecycleView;

    @BindView(R.id.loader_content)
    FrameLayout mLoaderContent;

    @BindView(R.id.progress)
    FuzeCircularProgress mFuzeCircularProgress;
    //endregion

    //region Private Vars
    private ChatDownloadManager downloadManager;
    /**
     * Set once at create time. Each decision checks exists() again instead of caching it, so a
     * download that finishes is seen on the next check.
     */
    private File file;
    private MediaPreview mediaPreview;
    private ImageLoader imageLoader;
    private Upload upload;
    private String conversationId;
    private String messageId;
    private String sharedBy;
    private String mediaPreviewUrl;
    private String messageJson;
    private long contactId;
    private String imAccount;
    private String ngAccount;
    private String phone;
    private long timeShared;
    //endregion

    //region Private Methods
    private boolean isSearchIconShown() {
        return mSearchIcon.getVisibility() == View.VISIBLE;
    }

    private boolean isLoaderShown() {
        return mLoaderContent.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs only for images that have neither a local file nor a preview URL. A response body
     * yields the URL, which is stored on the message under messageId so later opens arrive with
     * it, and the image is then loaded.
     */
    private void fetchRenderPreview() {

        NetworkManager.getInstance().getMeetingsService().getRenderPreview(upload.getId(), conversationId, new Callback<RenderPreview>() {
            @Override
            public void onResponse(Call<RenderPreview> call, Response<RenderPreview> response) {

                // The isFinishing check keeps a late response from touching views after the screen
                // is closing.
                if (response.body() != null && !isFinishing()) {

                    mediaPreviewUrl = response.body().getPreviewUrl();
                    mediaPreview = new MediaPreview();
                    mediaPreview.setUrl(response.body().getPreviewUrl());

                    NGMessageDataLayer messageDataLayer = new NGMessageDataLayer(FileDetailsActivity.this);
                    messageDataLayer.setMediaPreview(messageId, mediaPreview);

                    showDownloadButton();
                    loadPreviewUrlImage();
                }
            }

            @Override
            public void onFailure(Call<RenderPreview> call, Throwable t) {

            }
        });
    }

    /**
     * Worked cases: an image on disk loads from disk and ends in the downloaded state; an image
     * not on disk with a URL loads the URL; with no URL it fetches one; a non-image not on disk
     * keeps the download button; a non-image on disk ends in the downloaded state.
     */
    private void loadPreview() {
        // Showing the download button first means every early return leaves the screen in the
        // not-downloaded state.
        showDownloadButton();
        if (NGFileUtils.isImage(upload)) {
            if(!file.exists()){
                if (!TextUtils.isEmpty(mediaPreviewUrl)) {
                    showDownloadButton();
                    loadPreviewUrlImage();
                    return;
                } else {
                    fetchRenderPreview();
                    return;
                }
            } else {
               imageLoader.loadImageView(mImageView, file.getAbsoluteFile(), R.drawable.image_placeholder);
            }
        } else if (!file.exists()) {
            if (!TextUtils.isEmpty(mediaPreviewUrl)) {
                showDownloadButton();
            }
            return;
        }

        showDownloadedState();
    }

    private void startDownload() {

        // A download is already running while the loader is visible.
        if (isLoaderShown()) {
            // A second tap while the loader is up is ignored, so only one download runs at a time.
            return;
        }

        downloadManager = new ChatDownloadManager(new ChatDownloadManager.ChatDownloadManagerCallback() {
            @Override
            public void onFailure() {
                showDownloadError();
            }

            @Override
            public void onProgress(int progress) {
                // Progress values of 0 or less are skipped, so the ring keeps its last value.
                if (progress > 0) {
                    mFuzeCircularProgress.setProgress(progress);
                }
            }

            @Override
            public void onSuccess() {

                showDownloadedState();

                if (!isFinishing() && !isDestroyed()) {
                    // loadPreview runs again now that the file exists, which loads an image from
                    // disk, but only while the activity is still alive.
                    loadPreview();
                }
            }
        });

        showLoading();
        downloadManager.download(upload.getId(), messageId, upload.getName(), conversationId);
    }

    /**
     * Every value is stored under a "FileDetailsActivity." key that onMAMCreate reads back. upload
     * is read with getParcelable, so it travels as a Parcelable, and a null upload breaks the file
     * lookup at create time.
     */
    public static void open(Context context, String conversationId, String messageId, String author, long authorContactId, String authorImAccount, String authorNgAccount, String authorPhone, long shareTime, Upload upload, String mediaPreviewUrl, String messageJson) {
        Intent intent = new Intent(context, FileDetailsActivity.class);
        intent.putExtra("FileDetailsActivity.author", author);
        intent.putExtra("FileDetailsActivity.author.contact_id", authorContactId);
        intent.putExtra("FileDetailsActivity.author.im_account", authorImAccount);
        intent.putExtra("FileDetailsActivity.author.ng_account", authorNgAccount);
        intent.putExtra("FileDetailsActivity.author.phone", authorPhone);
        intent.putExtra("FileDetailsActivity.conversation.id", conversationId);
        intent.putExtra("FileDetailsActivity.message.id", messageId);
        intent.putExtra("FileDetailsActivity.upload", upload);
        intent.putExtra("FileDetailsActivity.media.preview.url", mediaPreviewUrl);
        intent.putExtra("FileDetailsActivity.message.json", messageJson);
        intent.putExtra("FileDetailsActivity.time", shareTime);
        context.startActivity(intent);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @OnClick(R.id.download_icon_cancel)
    public void onDownloadCancelClick() {

        // downloadManager is null if no download has started. Either way the download button and
        // the failure toast are shown, including when cancelling on destroy.
        if (downloadManager != null) {
            downloadManager.remove();
        }

        showDownloadError();
    }

    @OnClick(R.id.image)
    public void onImageClick() {

        // Images open the viewer whether or not they were downloaded. Other files open when on
        // disk and start a download otherwise.
        boolean isImage = NGFileUtils.isImage(upload);

        // If it's an image open it
        if (isImage) {
            openImagePreview();
        } else {
            // Otherwise open the downloaded file, or download it first
            if (file.exists()) {
                NGFileUtils.openFile(this, file);
            } else {
                startDownload();
            }
        }
    }

    private void openImagePreview(){
        Intent intent = new Intent(this, ChatPictureViewActivity.class);
        // A local file is passed by path; otherwise the viewer gets the preview URL and the
        // message JSON.
        if(file.exists()) {
            intent.putExtra("filePathImage", file.getAbsoluteFile().toString());
        } else {
            intent.putExtra("urlImage", mediaPreviewUrl);
            intent.putExtra("message", messageJson);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows the search icon, which onMAMResume checks to tell that the downloaded state is already
     * on screen.
     */
    private void showDownloadedState(){
        mFuzeCircularProgress.stop();
        UiUtil.hideView(mLoaderContent, mFuzeCircularProgress, mDownloadIcon);
        UiUtil.showView(mSearchIcon);
    }

    private void showDownloadError(){
        showDownloadButton();
        Toast.makeText(FileDetailsActivity.this, R.string.chat_download_fails, Toast.LENGTH_LONG).show();
    }

    private void setToolbar(String toolbarTitle){
        FuzeTextView actionBarTitle = mToolbar.findViewById(R.id.actionbar_title);
        actionBarTitle.setText(toolbarTitle);

        ImageButton backButton = mToolbar.findViewById(R.id.backButton);
        backButton.setImageResource(R.drawable.ic_arrow_back);
        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    /**
     * Stops the ring and hides the loader so only the download icon remains; showLoading is its
     * reverse.
     */
    private void showDownloadButton() {
        mFuzeCircularProgress.stop();
        UiUtil.hideView(mLoaderContent, mFuzeCircularProgress);
        UiUtil.showView(mDownloadIcon);
    }

    private void showLoading(){
        UiUtil.hideView(mDownloadIcon);
        UiUtil.showView(mLoaderContent, mFuzeCircularProgress);
        mFuzeCircularProgress.start();
    }

    private void loadPreviewUrlImage() {
        showDownloadButton();
        imageLoader.loadImageView(mImageView, mediaPreviewUrl, R.drawable.image_placeholder);
    }

    /**
     * Size and share time are passed as Long objects for the adapter to format. The sharer row is
     * added only when the name is non-empty, so the list has 3 or 4 rows.
     */
    private void populateDetails() {
        List<Pair<String, Object>> info = new ArrayList<>();
        info.add(new Pair<>(getString(R.string.lkid_name), upload.getName()));
        info.add(new Pair<>(getString(R.string.lkid_size), Long.valueOf(upload.getSize())));
        info.add(new Pair<>(getString(R.string.fuzeloc_chat_search_file_details_date_shared), Long.valueOf(timeShared)));
        if (!TextUtils.isEmpty(sharedBy)) {
            info.add(new Pair<>(getString(R.string.fuzeloc_chat_search_file_details_shared_by), sharedBy));
        }

        FileDetailsAdapter adapter = new FileDetailsAdapter(this);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecycleView.setAdapter(adapter);

        DividerItemDecoration privateItemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable privateItemDivider = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.fuze_grey_10_divider);
        privateItemDecor.setDrawable(privateItemDivider);
        mRecycleView.addItemDecoration(privateItemDecor);

        adapter.update(info, contactId, imAccount, ngAccount, phone);
    }

    @OnClick(R.id.share_save_button)
    public void onShareSaveButton(){
        // A file already on disk is shared; otherwise the first tap only downloads it, and sharing
        // needs a tap after the download completes.
        if(file.exists()) {
            NGFileUtils.shareFile(this, file);
        } else {
            startDownload();
        }

    }
    //endregion

    //region Override Methods
    @Override
    public void onMAMCreate(Bundle savedInstanceStates) {
        super.onMAMCreate(savedInstanceStates);
        setContentView(R.layout.file_details_activity);
        ButterKnife.bind(this);

        // Without extras all fields keep their defaults, and the file lookup below then
        // dereferences a null upload.
        if (getIntent() != null && getIntent().getExtras() != null) {

            Bundle bundle = getIntent().getExtras();
            conversationId = bundle.getString("FileDetailsActivity.conversation.id");
            messageId = bundle.getString("FileDetailsActivity.message.id");
            sharedBy = bundle.getString("FileDetailsActivity.author");
            contactId = bundle.getLong("FileDetailsActivity.author.contact_id");
            imAccount = bundle.getString("FileDetailsActivity.author.im_account");
            ngAccount = bundle.getString("FileDetailsActivity.author.ng_account");
            phone = bundle.getString("FileDetailsActivity.author.phone");
            upload = (Upload) bundle.getParcelable("FileDetailsActivity.upload");
            mediaPreviewUrl = bundle.getString("FileDetailsActivity.media.preview.url");
            messageJson = bundle.getString("FileDetailsActivity.message.json");
            timeShared = bundle.getLong("FileDetailsActivity.time");
        }

        setToolbar(getString(R.string.fuzeloc_chat_search_file_details_file_info));

        imageLoader = new ImageLoader(this);

        // The path is resolved once per create from the same ids that the download uses.
        file = NGFileUtils.getFile(conversationId, messageId, upload.getName());

        loadPreview();

        populateDetails();
    }

    @Override
    public void onMAMDestroy(){
        super.onMAMDestroy();
        // A visible loader means a download is running, so it is cancelled through the same
        // handler as the cancel button.
        if (isLoaderShown()) {
            onDownloadCancelClick();
        }
    }

    @Override
    public void onMAMResume(){
        super.onMAMResume();

        // For an image that is not yet shown as downloaded, a file that appeared while the screen
        // was away is loaded from disk on return, and the screen switches to the downloaded state.
        if (!isSearchIconShown() && NGFileUtils.isImage(upload)) {
            if(file.exists()) {
                imageLoader.loadImageView(mImageView, file.getAbsoluteFile(), R.drawable.image_placeholder);
                showDownloadedState();
            }
        }
    }
    //endregion
}
