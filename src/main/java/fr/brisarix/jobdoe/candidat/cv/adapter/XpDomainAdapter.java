/*
 * Lists the CV's other expertise domains, one row per string in the UserCV array, each with a
 * label and an edit button. Rows are reused through the ViewHolder kept in the view tag. Each tap
 * reports only the row position to the listener in the shared static field.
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

public class XpDomainAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private UserCV mUserCV;
    /**
     * Static, so each new adapter replaces the listener for every instance.
     */
    private static XpDomainAdapterListener mCallback;

    public interface XpDomainAdapterListener {

        void onXpDomainEditBtnClicked(View view, Object listener, int position);
    }

    public XpDomainAdapter(Context c, XpDomainAdapterListener listener, UserCV userCV) {
        mInflater = LayoutInflater.from(c);
        mCallback = listener;
        mUserCV = userCV;
    }

    @Override
    public int getCount() {
        // getExpertise_other() must return a non-null array; its length is the row count.
        return mUserCV.getExpertise_other().length;
    }

    @Override
    public Object getItem(int position) {
        return mUserCV.getExpertise_other()[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final String xPDomain = mUserCV.getExpertise_other()[position];

        XpDomainAdapter.ViewHolder viewHolder;

        if (view != null) {
            viewHolder = (XpDomainAdapter.ViewHolder) view.getTag();

        } else {
            view = mInflater.inflate(R.layout.my_cv_item_xp_domain, parent, false);
            viewHolder = new XpDomainAdapter.ViewHolder(view);
            view.setTag(viewHolder);
        }

        // A null string shows as empty text.
        viewHolder.xpDomainLabelTv.setText(xPDomain);

        // Rebound on every call so a recycled row's button reports this position. No item is
        // passed, so a receiver finds the domain by indexing the same array.
        viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null){
                    // Passes the anonymous OnClickListener as the listener argument; the static
                    // field is read at click time.
                    mCallback.onXpDomainEditBtnClicked(v, this, position);
                }
            }
        });

        return view;
    }

    /**
     * Static class to implement to view holder design pattern
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.xpDomainLabelTv)
        TextView xpDomainLabelTv;

        @BindView(R.id.editBtn)
        AppCompatImageView editBtn;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
