/*
 * Slides the chat's message input and action button row sideways to reveal or hide the docs, media
 * and more buttons, fading an open arrow out or back in to match. showActions does nothing until
 * setAnimations has loaded four values for the chosen AnimationType (input distance, slide
 * duration, action distance, fade duration) and built the animations and their end listeners. A
 * TranslateAnimation only moves the drawing, so each end listener makes the move permanent through
 * layout margins. The actionsShown, inputAnimating and actionsAnimating flags block a new show or
 * hide until those listeners have run. resetActions and resetLayouts jump straight to the hidden
 * layout.
 */
package com.valrivio.fuzeapp.ui.ngchat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.util.UiUtil;

/**
 * Controller to handle custom animations between the more, docs and media menu items.
 */

public class ChatAnimationsController {

    @BindView(R.id.docs)
    ImageButton mDocsButton;
    @BindView(R.id.media)
    ImageButton mMediaButton;
    @BindView(R.id.more)
    ImageButton mMoreButton;

    @BindView(R.id.sendButton)
    ImageView mSendButton;
    @BindView(R.id.open_arrow_button)
    ImageView mOpenArrowButton;

    @BindView(R.id.action_button_layout)
    LinearLayout mActionButtonLayout;
    @BindView(R.id.message_input_layout)
    LinearLayout mMessageInputLayout;

    private TranslateAnimation hideInputAnimation;
    private TranslateAnimation showInputAnimation;
    private TranslateAnimation hideActionsAnimation;
    private TranslateAnimation showActionsAnimation;
    private ObjectAnimator showArrowAnimator;
    private ObjectAnimator hideArrowAnimator;

    /**
     * Set by shrinkInputLayout once the input has finished sliding, and cleared by resetArrowAlpha
     * and the reset methods; showActions needs it false and hideActions needs it true.
     */
    private boolean actionsShown = false;
    /**
     * These two flags are set by the slide animations' start listeners and cleared in their end
     * handlers; while either one is true, show and hide requests are dropped, not queued.
     */
    private boolean inputAnimating = false;
    private boolean actionsAnimating = false;
    private Activity activity;

    /**
     * Distances are in dp and converted to pixels at each use; durations are in milliseconds, as
     * passed to setDuration.
     */
    private int inputSlideDistance;
    private int slideDuration;
    private int actionSlideDistance;
    private int fadeDuration;

    public enum AnimationType {
        MORE,
        MEDIA_DOCS,
        MORE_MEDIA_DOCS
    }

    public ChatAnimationsController(Activity activity, View parent) {
        // Binds the button and layout fields from parent; the activity is used only to read the
        // animation array resources.
        ButterKnife.bind(this, parent);
        this.activity = activity;
    }

    /*
     * Called upon finishing the animation that slides the under actions
     * into place after the opening arrow disappears.
     */
    private void finishShowActions() {
        // Moves the action row's left margin right by the converted slide distance, so the row
        // stays where the animation drew it once the animation is gone; for example, a leftMargin
        // of 0 with an 80 px distance becomes 80.
        LinearLayout.LayoutParams actionParams = (LinearLayout.LayoutParams) mActionButtonLayout.getLayoutParams();
        actionParams.setMargins(
                actionParams.leftMargin + (int) UiUtil.convertDpToPixel(actionSlideDistance),
                actionParams.topMargin,
                actionParams.rightMargin,
                actionParams.bottomMargin);
        mActionButtonLayout.setLayoutParams(actionParams);
        mOpenArrowButton.setVisibility(View.GONE);
        actionsAnimating = false;
    }

    /*
     * Called upon finishing the animation that hides the under actions
     * into place before the opening arrow reappears.
     */
    private void finishHideActions() {
        // Takes back the same converted distance that finishShowActions added, and makes the arrow
        // visible so the actions can be opened again.
        mActionButtonLayout.clearAnimation();
        LinearLayout.LayoutParams actionParams = (LinearLayout.LayoutParams) mActionButtonLayout.getLayoutParams();
        actionParams.setMargins(
                actionParams.leftMargin - (int) UiUtil.convertDpToPixel(actionSlideDistance),
                actionParams.topMargin,
                actionParams.rightMargin,
                actionParams.bottomMargin);
        mActionButtonLayout.setLayoutParams(actionParams);
        mOpenArrowButton.setVisibility(View.VISIBLE);
        actionsAnimating = false;
    }

    /*
     * Reset the arrow's alpha to full
     */
    private void resetArrowAlpha() {
        // Because this also clears actionsShown, the hidden state is recorded when the arrow's
        // fade-in ends, not when the slides end; a new show still waits for the slide flags.
        actionsShown = false;
        mOpenArrowButton.setAlpha(1f);
    }

    /*
     * Called after the arrow fade has finished, used to set the arrow invisible and alpha to 0.
     */
    private void hideArrow() {
        // INVISIBLE keeps the arrow's space in the row, unlike the GONE set once the action slide
        // has finished.
        mOpenArrowButton.setVisibility(View.INVISIBLE);
        mOpenArrowButton.setAlpha(0f);
    }

    /*
     * Reset input layout back to last permanent state.
     */
    private void resetInputLayout() {
        mMessageInputLayout.clearAnimation();
        // Builds fresh weight-1, zero-width params with no margins, so the input shares the row
        // width normally again whatever margin it had before.
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputParams.weight = 1;
        inputParams.setMargins(0, 0, 0, 0);
        mMessageInputLayout.setLayoutParams(inputParams);
        inputAnimating = false;
    }

    private void shrinkInputLayout() {
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputParams.weight = 1;
        //Negative margin instead of animation
        inputParams.setMargins(0, 0, (int) UiUtil.convertDpToPixel(inputSlideDistance) * -1, 0);
        mMessageInputLayout.setLayoutParams(inputParams);
        actionsShown = true;
        inputAnimating = false;
    }

    /*
     * Hide the actions with the animations and do not reset the layout.
     */
    public void hideActions() {
        // Runs only from the settled shown state, and only when neither slide is still running.
        if (actionsShown && !inputAnimating && !actionsAnimating) {
            mMessageInputLayout.startAnimation(hideInputAnimation);
            mActionButtonLayout.startAnimation(hideActionsAnimation);

            // The arrow fades in while both rows slide back; its end listener is what clears
            // actionsShown.
            showArrowAnimator.start();

            // Buttons are disabled as soon as hiding starts, not when the slide ends.
            setActionsEnabled(false);
        }
    }

    public boolean isShowingActions() {
        return this.actionsShown;
    }

    /*
     * Hide the actions without animating and completely reset the layout.
     */
    public void resetActions() {
        // Skipped when nothing is shown, so the action margin is not pulled back when it was never
        // pushed out.
        if (actionsShown) {
            resetInputLayout();
            finishHideActions();
            resetArrowAlpha();

            setActionsEnabled(false);
        }

        actionsShown = false;

    }

    /**
     * Does the same layout reset as resetActions but leaves the buttons' enabled state as it is.
     */
    public void resetLayouts() {
        if (actionsShown) {
            resetInputLayout();
            finishHideActions();
            resetArrowAlpha();
        }

        actionsShown = false;
    }

    /*
     * Enables or disables the under actions buttons
     */
    public void setActionsEnabled(boolean enabled) {
        mDocsButton.setEnabled(enabled);
        mMediaButton.setEnabled(enabled);
        mMoreButton.setEnabled(enabled);
    }

    /*
     * Read and initialize all of the animations we may need based on the animation type.
     */
    public void setAnimations(AnimationType animationType) {

        int animationArrayId;
        // MORE and MEDIA_DOCS have their own arrays; MORE_MEDIA_DOCS reaches the default branch.
        switch (animationType) {
            case MORE:
                animationArrayId = R.array.chat_animation_more;
                break;
            case MEDIA_DOCS:
                animationArrayId = R.array.chat_animation_media_docs;
                break;
            default:
                animationArrayId = R.array.chat_animation_more_media_docs;
                break;
        }
        // The array must hold at least four integers in the order read below; a shorter one throws
        // ArrayIndexOutOfBoundsException.
        int[] animationData = activity.getResources().getIntArray(animationArrayId);

        inputSlideDistance = animationData[0];
        slideDuration = animationData[1];
        actionSlideDistance = animationData[2];
        fadeDuration = animationData[3];


        // Slides the action row right by the action distance over slideDuration; the y offsets
        // stay 0.
        showActionsAnimation = new TranslateAnimation(0, UiUtil.convertDpToPixel(actionSlideDistance), 0, 0);
        showActionsAnimation.setDuration(slideDuration);
        showActionsAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                actionsAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the finished animation from the view, then finishShowActions moves the
                // row by margin instead.
                mActionButtonLayout.clearAnimation();

                finishShowActions();
            }
        });
        // Without fill-after, the view drops the translation when the animation ends, which is why
        // every end listener applies the matching layout change.
        showActionsAnimation.setFillAfter(false);

        // Slides left by the same distance, starting from the shifted margin that
        // finishShowActions left in place.
        hideActionsAnimation = new TranslateAnimation(0, UiUtil.convertDpToPixel(actionSlideDistance) * -1, 0, 0);
        hideActionsAnimation.setDuration(slideDuration);
        hideActionsAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                actionsAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finishHideActions();

            }
        });
        hideActionsAnimation.setFillAfter(false);

        // When this slide ends, shrinkInputLayout sets actionsShown, and that flag is what later
        // allows hideActions to run.
        showInputAnimation = new TranslateAnimation(0, UiUtil.convertDpToPixel(inputSlideDistance), 0, 0);
        showInputAnimation.setDuration(slideDuration);
        showInputAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                inputAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMessageInputLayout.clearAnimation();
                shrinkInputLayout();
            }
        });
        showInputAnimation.setFillAfter(false);

        // When this slide ends, resetInputLayout restores the full-width params and clears
        // inputAnimating.
        hideInputAnimation = new TranslateAnimation(0, UiUtil.convertDpToPixel(inputSlideDistance) * -1, 0, 0);
        hideInputAnimation.setDuration(slideDuration);
        hideInputAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                inputAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resetInputLayout();
            }
        });
        hideInputAnimation.setFillAfter(false);



        // Used by showActions: it fades the arrow from opaque to transparent over fadeDuration,
        // then hideArrow makes it INVISIBLE.
        hideArrowAnimator = ObjectAnimator.ofFloat(mOpenArrowButton, View.ALPHA, 1f, 0f);
        hideArrowAnimator.setDuration(fadeDuration);
        hideArrowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideArrow();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Starts in hideActions while the arrow is still GONE from finishShowActions, so the arrow
        // shows only once finishHideActions sets it VISIBLE at the end of the action slide.
        showArrowAnimator = ObjectAnimator.ofFloat(mOpenArrowButton, View.ALPHA, 0f, 1f);
        showArrowAnimator.setDuration(fadeDuration);
        showArrowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetArrowAlpha();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /*
     * Show and animate all of the actions that we need before the under buttons.
     */
    public void showActions() {
        // The null checks make this a no-op until setAnimations has run; it also does nothing
        // while actions are shown or while either slide is in progress.
        if (showInputAnimation != null && showActionsAnimation != null && !actionsShown && !inputAnimating && !actionsAnimating) {
            mMessageInputLayout.startAnimation(showInputAnimation);
            mActionButtonLayout.startAnimation(showActionsAnimation);
            hideArrowAnimator.start();

            // Buttons become usable at once, before the slides finish.
            setActionsEnabled(true);
        }
    }
}
