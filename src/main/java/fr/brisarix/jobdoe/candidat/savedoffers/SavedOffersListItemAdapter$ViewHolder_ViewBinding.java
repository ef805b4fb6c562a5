/*
 * Connects a row ViewHolder's title text and star button fields to the views found in the row by
 * id, failing when either id is absent or of another type; unbind clears both fields.
 */
package fr.brisarix.jobdoe.candidat.savedoffers;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.brisarix.jobdoe.candidat.R;

public class SavedOffersListItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SavedOffersListItemAdapter.ViewHolder target;

    public SavedOffersListItemAdapter$ViewHolder_ViewBinding(SavedOffersListItemAdapter.ViewHolder target, View source) {
        this.target = target;

        target.jobTitleTv = Utils.findRequiredViewAsType(source, R.id.jobTitleTv, "field 'jobTitleTv'", TextView.class);
        target.bookmarkBtn = Utils.findRequiredViewAsType(source, R.id.bookmarkBtn, "field 'bookmarkBtn'", AppCompatImageView.class);
    }

    /**
     * A second unbind throws, because the target reference was already cleared by the first.
     */
    @Override
    public void unbind() {
        SavedOffersListItemAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.jobTitleTv = null;
        target.bookmarkBtn = null;
    }
}
