/*
 * Lets a guest user edit their own profile. The name, company, title, email, phone and avatar
 * fields are filled from the stored UserAccountConfig, and text edits or a newly picked picture
 * count as unsaved changes. The save menu item checks the mandatory names and the phone number,
 * then runs save on a coroutine tied to this activity. save builds a RawContact and either calls
 * the rolodex service (when UserCapabilities allows) or the contactive edit call, then refreshes
 * the profile. Destroying the activity cancels the scope, so an unfinished save stops instead of
 * touching dead views.
 */
package com.valrivio.fuzeapp.ui.guest

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.base.FuzeApplication
import com.valrivio.fuzeapp.capabilities.UserCapabilities
import com.valrivio.fuzeapp.contacts.rolodex.ContactFetcherHelper
import com.valrivio.fuzeapp.contacts.rolodex.ContactUploadHelper
import com.valrivio.fuzeapp.data.preference.SettingManager
import com.valrivio.fuzeapp.data.preference.UserAccountConfig
import com.valrivio.fuzeapp.data.service.NetworkManager
import com.valrivio.fuzeapp.data.util.ImageUtils
import com.valrivio.fuzeapp.data.util.LogUtils
import com.valrivio.fuzeapp.data.util.ParserUtils
import com.valrivio.fuzeapp.domain.model.contact.RawContact
import com.valrivio.fuzeapp.domain.model.contact.content.Name
import com.valrivio.fuzeapp.domain.model.contact.content.Phone
import com.valrivio.fuzeapp.domain.model.contact.content.Picture
import com.valrivio.fuzeapp.domain.model.contact.content.work.CompanyInfo
import com.valrivio.fuzeapp.domain.model.contact.content.work.Work
import com.valrivio.fuzeapp.domain.model.rolodex.RolodexContact
import com.valrivio.fuzeapp.domain.type.contact.PhoneType
import com.valrivio.fuzeapp.statusreporting.Toaster
import com.valrivio.fuzeapp.sync.RemoteContactiveDataFetcher
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity
import com.valrivio.fuzeapp.ui.ngchat.util.NGChatUtil
import com.valrivio.fuzeapp.ui.widget.FuzeEditText
import com.valrivio.fuzeapp.ui.widget.FuzeTextView
import com.valrivio.fuzeapp.ui.widget.dialog.FuzeMaterialDialog
import com.valrivio.fuzeapp.util.ExecuteUtils
import com.valrivio.fuzeapp.util.ImagePickerHelper
import com.valrivio.fuzeapp.util.ResourceUtils
import com.valrivio.fuzeapp.util.StringUtils
import com.valrivio.fuzeapp.util.UiUtil
import com.valrivio.fuzeapp.util.image.ImageLoader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import kotlin.coroutines.CoroutineContext

class GuestProfileEditorActivity : BaseActivity(), ImagePickerHelper.ImagePickerCallback, CoroutineScope {

    /**
     * The activity acts as its own CoroutineScope by handing back the main-thread scope below, so
     * launch inside the menu listener runs on that scope.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    @BindView(R.id.toolbar)
    @JvmField
    var mToolbar: Toolbar? = null

    @BindView(R.id.first_name)
    @JvmField
    var firstNameTextView: FuzeTextView? = null

    @BindView(R.id.last_name)
    @JvmField
    var lastNameTextView: FuzeTextView? = null


    @BindView(R.id.first_name_edittext)
    @JvmField
    var firstNameEditText: FuzeEditText? = null

    @BindView(R.id.last_name_edittext)
    @JvmField
    var lastNameEditText: FuzeEditText? = null

    @BindView(R.id.company_edittext)
    @JvmField
    var companyEditText: FuzeEditText? = null

    @BindView(R.id.title_edittext)
    @JvmField
    var titleEditText: FuzeEditText? = null

    @BindView(R.id.email_edittext)
    @JvmField
    var emailTextView: FuzeTextView? = null

    @BindView(R.id.phone_edittext)
    @JvmField
    var phoneEditText: FuzeEditText? = null

    @BindView(R.id.avatar)
    @JvmField
    var mProfilePicture: ImageView? = null

    private var userAccountConfig: UserAccountConfig? = null
    private var imagePickerHelper: ImagePickerHelper? = null
    private var imageLoader: ImageLoader? = null
    /**
     * Path of a picture picked in this session; null until onImagePickResult runs, and
     * buildRawContact only uploads an image when it is set.
     */
    private var pendingPicturePath: String? = null
    /**
     * Set by any text change in the listened fields and never cleared, so even typing and then
     * restoring the old text counts as a change.
     */
    private var hasChanges = false
    private var progressDialog: ProgressDialog? = null
    /**
     * Its Job is cancelled in onMAMDestroy, which ends any save still running.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * The email field is a plain FuzeTextView and gets no listener, so it cannot set hasChanges.
     */
    private val textChangeListener = object : FuzeEditText.FuzeEditTextListener {
        override fun onSelectionChanged(selStart: Int, selEnd: Int) {}

        override fun onTextChanged(newText: String, oldText: String, position: Int) {
            hasChanges = true
        }
    }

    /**
     * Results reach the picker only after onProfilePictureClick has created it; before that
     * imagePickerHelper is null and the result is ignored.
     */
    public override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)
        imagePickerHelper?.onActivityResult(requestCode, resultCode, data)
    }

    public override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setContentView(R.layout.guest_profile_editor_activity)
        ButterKnife.bind(this)

        setupToolbar()

        userAccountConfig = SettingManager.getInstance().userAccountConfig
        imageLoader = ImageLoader(this)

        // Each editable text field except phone is capped at 40 characters.
        firstNameEditText?.setMaximumCharacterNumber(40)
        lastNameEditText?.setMaximumCharacterNumber(40)
        companyEditText?.setMaximumCharacterNumber(40)
        titleEditText?.setMaximumCharacterNumber(40)

        // Fields are filled before the listeners are attached, so the initial setText calls do not
        // mark the profile as changed.
        populateFromUserConfig()
        attachTextListeners()
        markRequiredFields()
    }

    override fun onMAMDestroy() {
        scope.cancel()
        super.onMAMDestroy()
    }

    /**
     * The picker is created lazily on first tap and reused afterwards; its callback lands in
     * onImagePickResult.
     */
    @OnClick(R.id.ivProfilePicture)
    fun onProfilePictureClick() {
        if (imagePickerHelper == null) {
            imagePickerHelper = ImagePickerHelper(this, this)
        }
        imagePickerHelper?.pick()
    }

    /**
     * displayName is split at its first word, so "Ann Lee Smith" gives first name "Ann" and last
     * name "Lee Smith". The non-null assertions assume onMAMCreate has already loaded
     * userAccountConfig.
     */
    private fun populateFromUserConfig() {
        if (firstNameEditText != null) {
            firstNameEditText!!.setText(StringUtils.getFirstWord(userAccountConfig!!.displayName))
        }
        if (lastNameEditText != null) {
            lastNameEditText!!.setText(StringUtils.getStringAfterFirstWord(userAccountConfig!!.displayName))
        }
        if (companyEditText != null) {
            companyEditText!!.setText(userAccountConfig!!.company)
        }
        if (titleEditText != null) {
            titleEditText!!.setText(userAccountConfig!!.position)
        }
        if (emailTextView != null) {
            emailTextView!!.text = userAccountConfig!!.email
        }
        if (phoneEditText != null) {
            phoneEditText!!.setText(userAccountConfig!!.phoneNumber)
        }
        if (imageLoader != null) {
            imageLoader!!.loadImageViewAvatar(mProfilePicture, userAccountConfig?.pictureUriString, null, ContextCompat.getDrawable(this, R.drawable.default_avatar_placeholder))
        }
    }

    /**
     * The " *" suffix marks first and last name as the fields checked by
     * UiUtil.validateMandatoryFields on save.
     */
    private fun markRequiredFields() {
        firstNameTextView?.text = ResourceUtils.getString(R.string.first_name) + " *"
        lastNameTextView?.text = ResourceUtils.getString(R.string.last_name) + " *"
    }

    private fun attachTextListeners() {
        firstNameEditText?.setListener(textChangeListener)
        lastNameEditText?.setListener(textChangeListener)
        companyEditText?.setListener(textChangeListener)
        titleEditText?.setListener(textChangeListener)
        phoneEditText?.setListener(textChangeListener)
    }

    protected fun setupToolbar() {
        (mToolbar?.findViewById<View>(R.id.actionbar_title) as FuzeTextView).text = resources.getText(R.string.lkid_profile)

        mToolbar?.findViewById<View>(R.id.backButton)?.setOnClickListener {
            // Leaving with edits or a picked picture asks for confirmation first; confirming
            // finishes without saving, and cancelling keeps the user on the screen.
            if (hasUnsavedChanges()) {
                FuzeMaterialDialog.with(this@GuestProfileEditorActivity).setTitle(R.string.profilecancelalerttitle).setMessage(R.string.profilecancelalert).setOkText(R.string.lkid_confirm).setCancelText(R.string.lkid_cancel).setOnOkListener { finish() }.setOnCancelListener { }.show()
            } else finish()
        }

        mToolbar?.inflateMenu(R.menu.guest_edit_profile_menu)
        // Every menu item triggers the same save flow, whatever item was tapped.
        mToolbar?.setOnMenuItemClickListener {
            this@GuestProfileEditorActivity.launch {
                if (!UiUtil.validateMandatoryFields(firstNameEditText?.text.toString(), lastNameEditText?.text.toString())) {
                    Toast.makeText(this@GuestProfileEditorActivity, R.string.guest_invite_mandatory_field_error, Toast.LENGTH_LONG).show()
                    // Inside launch, cancel() ends only this launched coroutine, and return@launch
                    // stops the block right away.
                    cancel()
                    return@launch
                }
                // The phone is optional: it is validated only when the field is not empty.
                if (phoneEditText?.text?.isNotEmpty() == true) {
                    if (!ParserUtils.isValidPhoneNumber(phoneEditText?.text.toString())) {
                        Toast.makeText(this@GuestProfileEditorActivity, R.string.invalid_phone, Toast.LENGTH_LONG).show()
                        cancel()
                        return@launch
                    }
                }

                // The dialog stays up while save runs on the IO dispatcher; both the failure and
                // success paths hide it again.
                showProgress()
                try {
                    save()
                } catch (throwable: Throwable) {
                    // Cancellation from onMAMDestroy is rethrown so it is not reported as a failed
                    // save.
                    if (throwable is CancellationException) throw throwable
                    hideProgress()
                    Toaster.failureToast(ResourceUtils.getString(R.string.save_contact_failed_message))
                    return@launch
                }
                currentFocus?.let { UiUtil.hideInputMethod(it) }
                hideProgress()
                Toaster.successToast(ResourceUtils.getString(R.string.lkid_saved))
                // finish is posted with a delay of 100 so the hidden keyboard and success toast
                // are handled before the activity closes.
                ExecuteUtils.execInMainThread({ finish() }, 100)
            }
            // Returning true marks the click as handled at once; the save itself goes on
            // asynchronously.
            return@setOnMenuItemClickListener true
        }
    }

    /**
     * A non-empty picked path counts as a change even when no text was edited.
     */
    private fun hasUnsavedChanges(): Boolean {
        return hasChanges || !TextUtils.isEmpty(pendingPicturePath)
    }

    /**
     * The new picture is only previewed here; nothing is uploaded until save runs.
     */
    override fun onImagePickResult(path: String) {
        pendingPicturePath = path
        imageLoader?.loadImageViewAvatar(mProfilePicture, path, null, ContextCompat.getDrawable(this, R.drawable.default_avatar_placeholder))
    }

    /**
     * Every Throwable is logged inside and then rethrown, so this returns normally only when the
     * edit went through. The caller shows the saved toast only then.
     */
    suspend fun save() {
        // All network and file work runs off the main thread, and withContext rethrows any failure
        // to the launching coroutine.
        withContext(Dispatchers.IO) {
            try {
                val rawContact = buildRawContact()
                if (UserCapabilities.isRolodexTweakEnabled()) {
                    val rolodexService = NetworkManager.getInstance().getRolodexService()
                    rolodexService.updateGuestContact(NGChatUtil.getNGUserEntityIdWithoutPrefix(), RolodexContact.Companion.fromRawContact(rawContact))
                    // Copying the property into a local lets the null check smart-cast it for the
                    // two calls below.
                    val picturePath = pendingPicturePath
                    if (picturePath != null) {
                        // The stored picture URI is set to the local path before the upload
                        // starts.
                        SettingManager.getInstance().getUserAccountConfig().setPictureUriString(picturePath)
                        ContactUploadHelper.uploadPicture(NGChatUtil.getNGUserEntityIdWithoutPrefix(), picturePath)
                    }
                    ContactFetcherHelper.fetchUserProfile()
                } else {
                    // getData() is a boolean; false is turned into an exception so the caller
                    // shows the failure toast.
                    val result = NetworkManager.getInstance().getContactiveService().editContact(rawContact).getData()
                    if (result) {
                        if (!TextUtils.isEmpty(pendingPicturePath)) {
                            val imageUri = Uri.fromFile(File(pendingPicturePath!!))
                            val pictures = ArrayList<Picture>()
                            val pictureContentType = Picture()

                            pictureContentType.smallUrl = imageUri.toString()
                            pictureContentType.largeUrl = imageUri.toString()
                            pictures.add(pictureContentType)
                            rawContact.pictures = pictures
                        }

                        // Refreshes the local user info from the edited contact, so the rest of
                        // the app sees the new profile.
                        RemoteContactiveDataFetcher(FuzeApplication.getContext()).fetchUserInfo(rawContact)
                    } else {
                        log.error(logTag, "failed to update guest profile")
                        throw IllegalStateException("failed to update guest profile")
                    }
                }
            } catch (throwable: Throwable) {
                log.error(logTag, "failed to update guest profile: $throwable")
                throw throwable
            }
        }
    }

    /**
     * Starts from the stored user RawContact and overwrites name, pictures, phones and works, so
     * the other fields of that contact are sent as they were.
     */
    private fun buildRawContact(): RawContact {
        var rawContact = SettingManager.getInstance().getUserAccountConfig().getUserRawContact()
        val name = Name().apply {
            // Trimming with it <= ' ' strips spaces and control characters at both ends, so "
            // Ann\t" becomes "Ann".
            firstName = firstNameEditText!!.text.toString().trim { it <= ' ' }
            lastName = lastNameEditText!!.text.toString().trim { it <= ' ' }
        }
        rawContact.name = name

        // Both picture sizes carry the same base64 string of the picked image; with no pending
        // path the stored pictures are left unchanged.
        if (!TextUtils.isEmpty(pendingPicturePath)) {
            val imageUri = Uri.fromFile(File(pendingPicturePath!!))
            val pictures = ArrayList<Picture>()
            val pictureContentType = Picture()
            val imageBase64: String
            try {
                // If conversion throws IOException, it is rethrown and no Picture is added.
                imageBase64 = ImageUtils.convertImageToBase64String(this, imageUri)
                pictureContentType.smallUrl = imageBase64
                pictureContentType.largeUrl = imageBase64
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            }
            pictures.add(pictureContentType)
            rawContact.pictures = pictures
        }

        // A non-empty phone replaces all stored phones with one untrimmed entry of type other; an
        // empty field sets phones to null.
        if (!TextUtils.isEmpty(phoneEditText?.text.toString())) {
            val pList = ArrayList<Phone>()
            val phone = Phone().apply {
                source = "fuze"
                original = phoneEditText?.text.toString()
                type = PhoneType.other
            }
            pList.add(phone)
            rawContact.phones = pList
        } else {
            rawContact.phones = null
        }

        // works is always replaced: with no company and no title the list stays empty.
        val workList = ArrayList<Work>()

        // One Work is added when either trimmed field has text; company "" with title "Lead" still
        // gives a Work with company "" and position "Lead".
        if (!TextUtils.isEmpty(companyEditText?.text.toString().trim { it <= ' ' }) || !TextUtils.isEmpty(titleEditText?.text.toString().trim { it <= ' ' })) {
            val work = Work().apply {
                source = "fuze"
                company = companyEditText?.text.toString().trim { it <= ' ' }
                // company was just set from a non-null trimmed string, so a CompanyInfo with the
                // same name is attached here, even when that name is empty.
                company?.let {
                    val companyInfo = CompanyInfo()
                    companyInfo.name = it
                    this.companyInfo = companyInfo
                }
                position = titleEditText?.text.toString().trim { it <= ' ' }
            }
            workList.add(work)
        }
        rawContact.works = workList

        return rawContact
    }

    /**
     * The dialog is created once and reused; calling this again while it is showing does nothing.
     */
    fun showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this, R.style.FuzeProgressDialog)
            progressDialog!!.isIndeterminate = true
            progressDialog!!.setMessage(ResourceUtils.getString(R.string.lkid_loading))
        }
        if (progressDialog != null && !progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
    }

    /**
     * Safe to call when the dialog was never created or is already hidden.
     */
    fun hideProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    companion object {
        private val log = LogUtils.getInstance()
        private val logTag = LogUtils.makeLogTag(GuestProfileEditorActivity::class.java.simpleName)

        /**
         * Starts the editor from any Context with an explicit intent and no extras; all data comes
         * from SettingManager.
         */
        @JvmStatic
        fun open(context: Context) {
            context.startActivity(Intent(context, GuestProfileEditorActivity::class.java))
        }
    }
}
