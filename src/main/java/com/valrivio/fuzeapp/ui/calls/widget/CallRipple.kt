package com.valrivio.fuzeapp.ui.calls.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout

import com.valrivio.fuzeapp.R
import com.valrivio.fuzeapp.util.ResourceUtils
import com.microsoft.intune.mam.client.widget.MAMRelativeLayout

/**
 * Shows two filled rings that grow and shrink through three chained animator sets, looping until
 * stopRippleAnimation. Rings are built on the first measure with a non-zero size.
 */
class CallRipple : MAMRelativeLayout {

    // Whether the ripple animation is running
    private var running = false

    // Ripple settings; alpha1 and alpha2 are the alphas of the two rings
    var rippleEnabled = true
    var alpha1 = 0.15F
    var alpha2 = 0.13F
    var velocity = 1

    // Colour of ripple
    var rippleColor = 0

    private val paint by lazy { Paint() }

    // Animator sets, 1 for every "phase"
    private val animatorSet by lazy { AnimatorSet() }
    private val animatorSet1 by lazy { AnimatorSet() }
    private val animatorSet2 by lazy { AnimatorSet() }

    // Just 2 rings
    private val circles = ArrayList<CallRipple.RippleView>()

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    private inner class RippleView(context: Context) : View(context) {

        override fun onDraw(canvas: Canvas) {
            // Uses the smaller side so the circle fits, centred in the view. For a 200x120 view the
            // radius is 60 and the centre is (100, 60).
            val radius = (width.coerceAtMost(height)) / 2
            canvas.drawCircle(width / 2f, height / 2f, radius.toFloat(), paint)
        }
    }

    /**
     * Adds ScaleX and ScaleY animators for the view to the list
     */
    private fun animateScale(
        view: View, startScale: Float, endScale: Float, duration: Long,
        startDelay: Long, animatorList: ArrayList<Animator>
    ) {
        // ObjectAnimator finds the setter from the property name, here setScaleX and setScaleY on
        // the view.
        val scaleX = ObjectAnimator.ofFloat(view, "ScaleX", startScale, endScale).apply {
            setStartDelay(startDelay)
            setDuration(duration)
            animatorList.add(this)
        }
        ObjectAnimator.ofFloat(view, "ScaleY", startScale, endScale).apply {
            setStartDelay(startDelay)
            setDuration(duration)
            animatorList.add(this)
        }
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (isInEditMode) {
            return
        }
        // Only layout inflation supplies an AttributeSet, so the one-argument constructor throws
        // here unless it is in edit mode.
        if (attrs == null) {
            throw IllegalArgumentException("Attributes should be provided to this view,")
        }
        // The indexes are positions in the CallRipple styleable array: 0 and 1 are the alphas, 2
        // the colour, 3 the velocity. Reordering the styleable attributes changes them.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CallRipple)
        try {
            rippleColor = a.getColor(2,
                ResourceUtils.getColor(R.color.white))
            alpha1 = a.getFloat(0, 0.15F)
            alpha2 = a.getFloat(1, 0.13F)
            // Velocity divides 600 ms in playFirstPhase: 1 gives a 600 ms start delay, 2 gives 300
            // ms. A value of 0 throws ArithmeticException there.
            velocity = a.getInteger(3, 1)
        } finally {
            a.recycle()
        }
    }

    /**
     * Configure main View
     */
    private fun setupViews() {
        paint.run {
            setAntiAlias(true)
            setStyle(Paint.Style.FILL)
            setColor(rippleColor)
        }
        // Each ring gets the measured size of this layout and is centred, so scale 1 fills the
        // ripple.
        val layoutParams = RelativeLayout.LayoutParams(this.measuredWidth, this.measuredHeight).let {
            it.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            it
        }

        // Uniform interpolator to all animator sets
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet1.interpolator = AccelerateDecelerateInterpolator()
        animatorSet2.interpolator = AccelerateDecelerateInterpolator()
        // 2 rings
        val circle1 = RippleView(this.context).apply {
            // The outer ring, which grows to scale 1, uses alpha2. It is added first, so it draws
            // beneath circle2.
            alpha = alpha2
            // Matches the end scale of phase three, so each loop starts from the resting size.
            scaleX = 0.3F
            scaleY = 0.3F
            circles.add(this)
        }
        addView(circle1, layoutParams)
        val circle2 = RippleView(this.context).apply {
            alpha = alpha1
            scaleX = 0.3F
            scaleY = 0.3F
            circles.add(this)
        }
        addView(circle2, layoutParams)
        // Configure animationsets
        playFirstPhase(circle1, circle2)
        playSecondPhase(circle1, circle2)
        playThirdPhase(circle1, circle2)
        startRippleAnimation()
    }

    /**
     * Starts the next animator set when the given one ends while the animation is running
     */
    private fun chainAnimatorSets(animator: AnimatorSet, animator1: AnimatorSet) {
        // Phases run 1 → 2 → 3 → 1. With velocity 1, one loop is (600+700) + (250+300) + (250+600)
        // = 2700 ms.
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                if (running) {
                    animator1.start()
                }
            }
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
        })
    }

    /**
     * Phase 1 of the 3 ripple phases
     */
    private fun playFirstPhase(circle1: View, circle2: View) {
        // Start delay depends on the velocity
        val velocityDelay = 600L / velocity
        // Grow both rings
        val firstPhaseAnimators = ArrayList<Animator>()
        // Only this phase's delay depends on velocity; the other phases use a fixed 250 ms.
        animateScale(circle2, 0.3f, 0.65f, 700, velocityDelay, firstPhaseAnimators)
        animateScale(circle1, 0.3f, 0.9f, 700, velocityDelay, firstPhaseAnimators)
        // Chain to the next phase
        chainAnimatorSets(animatorSet, animatorSet1)
        animatorSet.playTogether(firstPhaseAnimators)
    }

    /**
     * Phase 2 of the 3 ripple phases
     */
    private fun playSecondPhase(circle1: View, circle2: View) {
        // Grow both rings further
        val secondPhaseAnimators = ArrayList<Animator>()
        animateScale(circle2, 0.65f, 0.87f, 300, 250, secondPhaseAnimators)
        animateScale(circle1, 0.9f, 1f, 300, 250, secondPhaseAnimators)
        chainAnimatorSets(animatorSet1, animatorSet2)
        animatorSet1.playTogether(secondPhaseAnimators)
    }

    /**
     * Phase 3 of the 3 ripple phases
     */
    private fun playThirdPhase(circle1: View, circle2: View) {
        // Shrink both rings back
        val thirdPhaseAnimators = ArrayList<Animator>()
        animateScale(circle2, 0.87f, 0.3f, 600, 250, thirdPhaseAnimators)
        animateScale(circle1, 1.0f, 0.3f, 600, 250, thirdPhaseAnimators)
        chainAnimatorSets(animatorSet2, animatorSet)
        animatorSet2.playTogether(thirdPhaseAnimators)
    }

    /**
     * Setup View and start animation
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The rings copy the measured size, so a zero size would give zero-sized rings. They are
        // built once; a later measure while the loop is stopped only restarts it.
        if (measuredWidth != 0 && measuredHeight != 0 && !running) {
            if (circles.isEmpty()) setupViews() else startRippleAnimation()
        }
    }

    /**
     * Start animation
     */
    fun startRippleAnimation() {
        // rippleEnabled is only checked here, so clearing it does not stop a loop that is already
        // running.
        if (!running && rippleEnabled) {
            running = true
            animatorSet.start()
        }
    }

    fun stopRippleAnimation() {
        if (running) {
            // running is cleared before end(), because end() fires onAnimationEnd, and the chain
            // listener would otherwise start the next set.
            running = false
            animatorSet.end()
            animatorSet1.end()
            animatorSet2.end()
        }
    }
}
