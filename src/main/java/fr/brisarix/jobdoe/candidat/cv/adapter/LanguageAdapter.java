package fr.brisarix.jobdoe.candidat.cv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.LanguageExpertise;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UserCV;

/**
 * Lists the languages of a UserCV, one row per LanguageExpertise with the language label, its
 * level label and an edit button. The language label comes from the nomenclature's languages map,
 * or from the CV itself when the nomenclature lacks the key.
 */
public class LanguageAdapter extends BaseAdapter {

    private UserCV mUserCV;
    private LayoutInflater mInflater;
    private Nomenclature mNomenclature;
    /**
     * Static, so the last constructed adapter's listener receives clicks from every instance.
     */
    private static LanguageAdapterListener mCallback = null;

    public LanguageAdapter(Context context, LanguageAdapterListener callback, UserCV userCV) {
        mInflater = LayoutInflater.from(context);
        mNomenclature = ((JobDoeApp) context.getApplicationContext()).getNomenclature();
        mCallback = callback;
        mUserCV = userCV;
    }

    @Override
    public int getCount() {
        // Reads the list on each call, so changes show once the grid is told to refresh.
        return mUserCV.getExpertise_lang().size();
    }

    @Override
    public Object getItem(int i) {
        return mUserCV.getExpertise_lang().get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Final so the click listener below captures the language for this position.
        final LanguageExpertise languageXp = mUserCV.getExpertise_lang().get(position);

        if (convertView != null) {
            // recycled view
            holder = (ViewHolder) convertView.getTag();
        }
        else {
            // new view
            convertView = mInflater.inflate(R.layout.my_cv_item_language, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }


        // populate view
        try {
            // A language key missing from the nomenclature shows the label the CV carries.
            String languageLabel = mNomenclature.getLanguages().get(languageXp.getId());
            holder.languageLabelTv.setText(languageLabel != null ? languageLabel : languageXp.getLabel());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        try {
            holder.levelLabelTv.setText(languageXp.getLevel().getLabel());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null) {
                    // The position is the key the editor sends back to the server.
                    mCallback.onLanguageXpEditBtnClicked(view, this, position, languageXp);
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.languageLabelTv)
        TextView languageLabelTv;
        @BindView(R.id.levelLabelTv)
        TextView levelLabelTv;
        @BindView(R.id.editBtn)
        AppCompatImageView editBtn;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface LanguageAdapterListener {
        void onLanguageXpEditBtnClicked(View view, Object trigger, int position, LanguageExpertise languageXp);
    }
}
