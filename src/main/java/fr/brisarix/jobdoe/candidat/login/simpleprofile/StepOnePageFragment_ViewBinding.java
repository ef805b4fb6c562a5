/*
 * Wires StepOnePageFragment's inflated layout to its fields and click handlers. The constructor
 * finds the picture view and continue button inside the root view and stores them in the fragment.
 * It then gives each of the four buttons a listener that forwards to the matching fragment method.
 * unbind reverses this exactly once; a second call throws.
 */
package fr.brisarix.jobdoe.candidat.login.simpleprofile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class StepOnePageFragment_ViewBinding implements Unbinder {
    private StepOnePageFragment target;

    private View view7f0900ab;
    private View view7f090121;
    private View view7f090077;
    private View view7f090087;

    public StepOnePageFragment_ViewBinding(final StepOnePageFragment target, View source) {
        this.target = target;

        View view;
        // The lookup throws, naming the quoted field, if the id is absent or the view is not an
        // ImageView, so a layout change breaks binding at once instead of later.
        target.mUserPictureView = Utils.findRequiredViewAsType(source, R.id.userPicture, "field 'mUserPictureView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.continueBtn, "field 'mContinueBtn' and method 'onContinueBtnClick'");
        target.mContinueBtn = Utils.castView(view, R.id.continueBtn, "field 'mContinueBtn'", Button.class);
        // The continue button is both a bound field and a click source, so one lookup serves both,
        // and the view is kept so unbind can remove its listener.
        view7f0900ab = view;
        // The debouncing listener ignores a rapid second tap, so a double tap runs
        // onContinueBtnClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContinueBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ignoreBtn, "method 'onIgnoreBtnClick'");
        view7f090121 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIgnoreBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cameraBtn, "method 'onCameraBtnClick'");
        view7f090077 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCameraBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.choosePicBtn, "method 'onChoosePicFromGalleryClick'");
        view7f090087 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChoosePicFromGalleryClick();
            }
        });
    }

    @Override
    public void unbind() {
        StepOnePageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target here makes any later unbind call fail the check above.
        this.target = null;

        target.mUserPictureView = null;
        target.mContinueBtn = null;

        // Listeners are detached before the references are dropped so these views can no longer
        // call into the released fragment.
        view7f0900ab.setOnClickListener(null);
        view7f0900ab = null;
        view7f090121.setOnClickListener(null);
        view7f090121 = null;
        view7f090077.setOnClickListener(null);
        view7f090077 = null;
        view7f090087.setOnClickListener(null);
        view7f090087 = null;
    }
}
