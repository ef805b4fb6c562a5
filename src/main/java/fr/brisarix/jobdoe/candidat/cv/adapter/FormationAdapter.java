/*
 * Shows the education entries of a UserCV in a list or grid, one row per Formation. getView reuses
 * row views through a holder kept in the tag. It writes the formatted date, the label and the
 * level label, and hooks the edit image to a listener that receives the row position and the
 * Formation. The callback is a static field set by each constructor, so the most recently created
 * adapter's callback serves all instances.
 */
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
import fr.brisarix.jobdoe.candidat.util.pojo.cv.Formation;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UserCV;

public class FormationAdapter extends BaseAdapter {

    private UserCV mUserCV;
    private LayoutInflater mInflater;
    /**
     * Null is allowed here: the click handler checks it and then ignores the click.
     */
    private static FormationAdapterListener mCallback = null;

    public FormationAdapter(Context context, FormationAdapterListener callback, UserCV userCV) {
        mInflater = LayoutInflater.from(context);
        mCallback = callback;
        mUserCV = userCV;
    }

    @Override
    public int getCount() {
        // getEducation() is read on each call, so list changes show after notifyDataSetChanged. A
        // null list makes this throw.
        return mUserCV.getEducation().size();
    }

    @Override
    public Object getItem(int i) {
        return mUserCV.getEducation().get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0, so position is the only key.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Fetched once and made final, so the three texts and the click callback all use the same
        // entry.
        final Formation formation = mUserCV.getEducation().get(position);

        if (convertView != null) {
            // recycled view
            holder = (ViewHolder) convertView.getTag();
        }
        else {
            // new view
            convertView = mInflater.inflate(R.layout.my_cv_item_formation, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }


        // populate view
        try {
            // Each text is set in its own try, so a null date empties only the year, and a recycled
            // row keeps nothing of its previous entry. The pattern gives a two-digit month, a
            // slash and a four-digit year.
            holder.yearTv.setText(formation.getDate().getFormatedDate("MM/yyyy"));
        } catch (NullPointerException e) {
            holder.yearTv.setText("");
            e.printStackTrace();
        }
        try {
            // setText with a null label clears the text. Only a null formation reaches this catch,
            // which prints the trace and leaves the title unchanged.
            holder.formationTitleTv.setText(formation.getLabel());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        try {
            // A null level or a null formation both end up in this catch, which empties the level
            // text.
            holder.levelTv.setText(formation.getLevel().getLabel());
        } catch (NullPointerException e) {
            holder.levelTv.setText("");
            e.printStackTrace();
        }
        // Set anew on each bind, so the callback gets the row's current position and Formation.
        // The anonymous listener itself is passed as the trigger.
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null) {
                    mCallback.onFormationEditBtnClicked(view, this, position, formation);
                }
            }
        });

        return convertView;
    }

    /**
     * The fields are package-private, and the binding class in this package writes them directly
     * when ButterKnife.bind runs in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.yearTv)
        TextView yearTv;
        @BindView(R.id.formationTitleTv)
        TextView formationTitleTv;
        @BindView(R.id.levelTv)
        TextView levelTv;
        @BindView(R.id.editBtn)
        AppCompatImageView editBtn;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callback for edit clicks. The trigger argument receives the listener object that handled the
     * click.
     */
    public interface FormationAdapterListener {
        void onFormationEditBtnClicked(View view, Object trigger, int position, Formation formation);
    }
}
