/*
 * Looks up the seek bar and text view of a SalarySelectorControl by id and stores them in its
 * fields; the one-argument constructor searches the control's own views. unbind nulls both fields
 * and works only once.
 */
package fr.brisarix.jobdoe.candidat.util.compoundcontrols;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class SalarySelectorControl_ViewBinding implements Unbinder {
  private SalarySelectorControl target;

  public SalarySelectorControl_ViewBinding(SalarySelectorControl target) {
    this(target, target);
  }

  public SalarySelectorControl_ViewBinding(SalarySelectorControl target, View source) {
    this.target = target;

    // Throws when the id is missing or its view has another type.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SalarySelectorControl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind throws above.
    this.target = null;

    target.mSeekBar = null;
    target.mTextView = null;
  }
}
