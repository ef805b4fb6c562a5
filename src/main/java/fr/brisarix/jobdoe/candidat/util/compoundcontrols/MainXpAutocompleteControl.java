/*
 * Inflates its layout into this LinearLayout and lets ButterKnife bind the text field and the
 * delete button's click handler, so both work only once the constructor has run init.
 */
package fr.brisarix.jobdoe.candidat.util.compoundcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fr.brisarix.jobdoe.candidat.R;

/**
 * Main experience field: an autocomplete text with a button that clears it.
 */
public class MainXpAutocompleteControl extends LinearLayout {

    @BindView(R.id.mainXp)
    AutoCompleteTextView mainXp;

    public MainXpAutocompleteControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.compound_main_xp_autocomplete, this);
        // Binding must come after inflation, because the mainXp and deleteBtn ids exist only once
        // the layout is attached as this view's children.
        ButterKnife.bind(this, rootView);
    }

    @OnClick(R.id.deleteBtn)
    void onDeleteBtnClick() {
        // Sets an empty text rather than null, so the field stays empty and usable for further
        // typing.
        mainXp.setText("");
    }
}
