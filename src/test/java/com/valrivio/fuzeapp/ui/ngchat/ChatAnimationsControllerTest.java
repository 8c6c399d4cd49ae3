/*
 * Drives the composer's action controller on a real inflated send-message layout inside a
 * Robolectric activity. The call order matters: showActions before setAnimations leaves
 * isShowingActions false. After setAnimations, showActions enables the docs button, and the main
 * looper is advanced so the arrow fade ends at alpha 0. resetActions then disables docs and
 * restores full alpha.
 */
package com.valrivio.fuzeapp.ui.ngchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.valrivio.fuzeapp.databinding.SendMessageLayoutBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/** The composer (its layout) slides the input aside to show docs/media/more and fades the open arrow. */
@RunWith(RobolectricTestRunner.class)
public class ChatAnimationsControllerTest {

    @Test
    public void showActionsRevealsEnabledButtonsThenResetRestoresTheArrow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SendMessageLayoutBinding composer = SendMessageLayoutBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(composer.getRoot());
        ImageButton docs = composer.docs;
        ImageView arrow = composer.openArrowButton;

        ChatAnimationsController controller = new ChatAnimationsController(activity, composer.getRoot());
        controller.showActions(); // before setAnimations: nothing happens
        assertFalse(controller.isShowingActions());

        controller.setAnimations(ChatAnimationsController.AnimationType.MORE_MEDIA_DOCS);
        controller.showActions();
        assertTrue(docs.isEnabled());
        // The arrow alpha is read only after the main looper has run posted work for two simulated
        // seconds, so the fade has reached its end value.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0f, arrow.getAlpha(), 0f);

        controller.resetActions();
        assertFalse(controller.isShowingActions());
        assertFalse(docs.isEnabled());
        // No looper advance comes before this read, so the test expects resetActions to put the
        // alpha back to 1 synchronously.
        assertEquals(1f, arrow.getAlpha(), 0f);
    }
}
