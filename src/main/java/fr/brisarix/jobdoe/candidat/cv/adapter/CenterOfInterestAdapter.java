/*
 * Feeds a list or grid with one row per interest string in a UserCV, reusing row views through a
 * holder kept in each view's tag. getView writes the label and attaches an edit-click listener
 * that reports the row position through the listener interface. The listener lives in a static
 * field, so all instances share it, and each new adapter replaces it.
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
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UserCV;

public class CenterOfInterestAdapter extends BaseAdapter {

    private UserCV mUserCV;
    private LayoutInflater mInflater;
    /**
     * A null callback is allowed: onClick checks it first and then ignores the click.
     */
    private static CenterOfInterestAdapterListener mCallback = null;

    public CenterOfInterestAdapter(Context context, CenterOfInterestAdapterListener callback, UserCV userCV) {
        mInflater = LayoutInflater.from(context);
        mCallback = callback;
        mUserCV = userCV;
    }

    @Override
    public int getCount() {
        // Reads the interest array on each call, so a replaced array shows after
        // notifyDataSetChanged. getInterest() must not return null, or this throws.
        return mUserCV.getInterest().length;
    }

    @Override
    public Object getItem(int i) {
        return mUserCV.getInterest()[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows are told apart by position only.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        String label = mUserCV.getInterest()[position];

        if (convertView != null) {
            // recycled view
            holder = (ViewHolder) convertView.getTag();
        }
        else {
            // new view
            convertView = mInflater.inflate(R.layout.my_cv_item_center_of_interest, parent, false);
            // The holder binds its views once here, and the tag carries it to later reuses of the
            // same view.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }


        // populate view
        holder.interestLabelTv.setText(label);
        // A new listener replaces the old one on every bind, so a recycled row reports its current
        // position rather than the position it was created for. The trigger argument is this
        // anonymous listener, not the adapter.
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null) {
                    mCallback.onInterestEditBtnClicked(view, this, position);
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.interestLabelTv)
        TextView interestLabelTv;
        @BindView(R.id.editBtn)
        AppCompatImageView editBtn;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface CenterOfInterestAdapterListener {
        void onInterestEditBtnClicked(View view, Object trigger, int position);
    }
}
