package com.valrivio.fuzeapp.ui.ngchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrivio.fuzeapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/** The composer slides the input aside to show docs/media/more and fades the open arrow. */
@RunWith(RobolectricTestRunner.class)
public class ChatAnimationsControllerTest {

    @Test
    public void showActionsRevealsEnabledButtonsThenResetRestoresTheArrow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout composer = new LinearLayout(activity);
        LinearLayout actions = child(composer, new LinearLayout(activity), R.id.action_button_layout);
        ImageButton docs = child(actions, new ImageButton(activity), R.id.docs);
        child(actions, new ImageButton(activity), R.id.media);
        child(actions, new ImageButton(activity), R.id.more);
        ImageView arrow = child(composer, new ImageView(activity), R.id.open_arrow_button);
        child(composer, new LinearLayout(activity), R.id.message_input_layout);
        child(composer, new ImageView(activity), R.id.sendButton);
        activity.setContentView(composer);

        ChatAnimationsController controller = new ChatAnimationsController(activity, composer);
        controller.showActions(); // before setAnimations: nothing happens
        assertFalse(controller.isShowingActions());

        controller.setAnimations(ChatAnimationsController.AnimationType.MORE_MEDIA_DOCS);
        controller.showActions();
        assertTrue(docs.isEnabled());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0f, arrow.getAlpha(), 0f);

        controller.resetActions();
        assertFalse(controller.isShowingActions());
        assertFalse(docs.isEnabled());
        assertEquals(1f, arrow.getAlpha(), 0f);
    }

    private static <T extends View> T child(LinearLayout parent, T view, int id) {
        view.setId(id);
        parent.addView(view, new LinearLayout.LayoutParams(40, 40));
        return view;
    }
}
