/*
 * Follows a file through a chat. The test opens conversation c-1, taps its fourth message to get
 * the file-details intent, and runs that screen. The share/save button there first downloads the
 * file and, pressed again, starts a share. The second message in c-2, a picture, then opens the
 * picture viewer, which downloads that file. Each screen is built from the intent the one before
 * it started, because Robolectric records started activities instead of launching them. Files are
 * checked where NGFileUtils.getFile places them, by conversation, message id and file name.
 */
package com.valrivio.fuzeapp.ui.chatsearch;

import static com.valrivio.fuzeapp.LoginSupport.signIn;
import static com.valrivio.fuzeapp.LoginSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.StandInServerRule;
import com.valrivio.fuzeapp.ui.ngchat.ChatPictureViewActivity;
import com.valrivio.fuzeapp.ui.ngchat.util.NGFileUtils;
import com.valrivio.fuzeapp.ui.profile.view.ProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A file message opens its details, which download it (with progress) and share it; a picture opens the viewer. */
@RunWith(RobolectricTestRunner.class)
public class FileDetailsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServerRule.start();
    }

    @Test
    public void fileMessageDownloadsAndSharesAndPictureOpensTheViewer() throws Exception {
        signIn("alice@acme.example", "alice-pass-1");
        ProfileActivity chat = open("c-1");
        RecyclerView messages = chat.findViewById(R.id.chat_recycler_view);
        // Four messages are expected, and the file message is the last one.
        waitUntil(() -> layout(messages).getChildCount() == 4);
        messages.getChildAt(3).performClick();
        Intent details = shadowOf(chat).getNextStartedActivity();

        FileDetailsActivity activity = Robolectric.buildActivity(FileDetailsActivity.class, details).setup().get();
        RecyclerView rows = activity.findViewById(R.id.file_info_recyclerview);
        // The first details row holds the file name.
        assertEquals("site-plan.pdf", ((TextView) layout(rows).getChildAt(0).findViewById(R.id.file_details_value)).getText().toString());
        // The first press downloads the file.
        activity.findViewById(R.id.share_save_button).performClick();
        // The test waits for the search icon to become visible and then checks that the downloaded
        // file exists.
        waitUntil(() -> activity.findViewById(R.id.search_icon).getVisibility() == View.VISIBLE);
        assertTrue(NGFileUtils.getFile("c-1", "m-4", "site-plan.pdf").exists());
        activity.findViewById(R.id.share_save_button).performClick();
        // The second press shares. The started intent wraps an ACTION_SEND intent in EXTRA_INTENT,
        // the way a chooser intent does.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        ProfileActivity group = open("c-2");
        RecyclerView groupMessages = group.findViewById(R.id.chat_recycler_view);
        waitUntil(() -> layout(groupMessages).getChildCount() == 3);
        groupMessages.getChildAt(1).performClick();
        Intent picture = shadowOf(group).getNextStartedActivity();
        // Built only so the viewer runs and downloads the picture.
        Robolectric.buildActivity(ChatPictureViewActivity.class, picture).setup().get();
        waitUntil(() -> NGFileUtils.getFile("c-2", "m-6", "site-photo.png").exists());
    }

    /**
     * A conversation opens as a ProfileActivity given the conversation id in the
     * "profile.conversation" extra.
     */
    private static ProfileActivity open(String conversationId) {
        return Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("profile.conversation", conversationId)).setup().get();
    }

    /**
     * Lays the list out at a fixed 320 by 2000 size so it creates rows that can be counted and
     * clicked.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list;
    }
}
