/*
 * A MotionLayout whose transition follows a parent AppBarLayout's scrolling, because it registers
 * itself as that parent's offset listener when attached to a window.
 */
package com.dornevik.eventapp.homescreen

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout
import com.google.android.material.appbar.AppBarLayout

class CollapsibleMotionLayoutToolbar @JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : MotionLayout(context, attrs, defStyleAttr),  AppBarLayout.OnOffsetChangedListener {

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    (parent as? AppBarLayout)?.addOnOffsetChangedListener(this)
  }

  // Maps the app bar's collapse offset to the motion progress.
  override fun onOffsetChanged(layout: AppBarLayout?, offset: Int) {
    // The offset runs from 0 when expanded down to -totalScrollRange, so with a range of 200 an
    // offset of -50 gives a progress of 0.25.
    val progress = (-offset).toFloat() / layout?.totalScrollRange?.toFloat()!!
    setProgress(progress)
  }
}
