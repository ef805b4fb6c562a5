package fr.brisarix.jobdoe.candidat.util.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner qui indique à son écouteur si la sélection vient de l'utilisateur (choix dans la liste
 * déroulante) ou du code (programmaticallySetPosition, sélection initiale de l'adapter).
 */
public class ItemSelectionSourceDetectableSpinner extends AppCompatSpinner {

    /**
     * Called with the source of each selection.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id, boolean fromUser);

        void onNothingSelected(AdapterView<?> parent);
    }

    /**
     * True from a pick in the popup (which goes through setSelection(int)) until its callback.
     */
    private boolean mUserSelection = false;

    private OnItemSelectedListener mSourceListener;

    /**
     * Listener given through the inherited setter (ButterKnife bindings).
     */
    private AdapterView.OnItemSelectedListener mPlainListener;

    public ItemSelectionSourceDetectableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Always installed, so every selection change is reported, even one made before the
        // caller sets its listener (the callback is posted after layout).
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                boolean fromUser = mUserSelection;
                mUserSelection = false;

                if (mPlainListener != null) {
                    mPlainListener.onItemSelected(parent, view, position, id);
                }
                if (mSourceListener != null) {
                    mSourceListener.onItemSelected(parent, view, position, id, fromUser);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mUserSelection = false;

                if (mPlainListener != null) {
                    mPlainListener.onNothingSelected(parent);
                }
                if (mSourceListener != null) {
                    mSourceListener.onNothingSelected(parent);
                }
            }
        });
    }

    /**
     * Sélectionne une position sans que l'écouteur la voie comme un choix de l'utilisateur.
     * @param position position à sélectionner : de 0 à adapter.getCount() (la position
     *                 getCount() sert d'indication quand l'adapter cache son dernier élément) ;
     *                 une position négative (aucune valeur trouvée) garde la sélection courante
     * @param animate animer le changement
     */
    public void programmaticallySetPosition(int position, boolean animate) {
        mUserSelection = false;
        if (position >= 0) {
            setSelection(position, animate);
        }
    }

    /**
     * Used by the popup when the user picks an item.
     */
    @Override
    public void setSelection(int position) {
        // Picking the item already selected changes nothing and gets no callback.
        mUserSelection = position != getSelectedItemPosition();
        super.setSelection(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mSourceListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(@Nullable AdapterView.OnItemSelectedListener listener) {
        mPlainListener = listener;
    }
}
