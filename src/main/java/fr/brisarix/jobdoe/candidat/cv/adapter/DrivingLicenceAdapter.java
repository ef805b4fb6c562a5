/*
 * Shows the driver licences of a UserCV in a list or grid, one row per DriverLicence. getView
 * reuses row views through a holder stored in the tag, writes the licence label and sets an
 * edit-click listener. That listener hands the row position and the licence object to the listener
 * interface. The callback sits in a static field that each constructor overwrites, so the latest
 * adapter's callback serves every instance.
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
import fr.brisarix.jobdoe.candidat.util.pojo.cv.DriverLicence;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UserCV;

public class DrivingLicenceAdapter extends BaseAdapter {

    private UserCV mUserCV;
    private LayoutInflater mInflater;
    private static LicenceAdapterListener mCallback = null;

    public DrivingLicenceAdapter(Context context, LicenceAdapterListener callback, UserCV userCV) {
        mInflater = LayoutInflater.from(context);
        mCallback = callback;
        mUserCV = userCV;
    }

    @Override
    public int getCount() {
        // getDriver_licence() is a List read fresh on each call, so changes show after
        // notifyDataSetChanged. It must not be null.
        return mUserCV.getDriver_licence().size();
    }

    @Override
    public Object getItem(int i) {
        return mUserCV.getDriver_licence().get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Fetched before the view is prepared and made final, so the click listener passes this
        // exact licence object.
        final DriverLicence driverLicence = mUserCV.getDriver_licence().get(position);

        if (convertView != null) {
            // recycled view
            holder = (ViewHolder) convertView.getTag();
        }
        else {
            // new view
            convertView = mInflater.inflate(R.layout.my_cv_item_licence, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }


        // populate view
        try {
            // Only a null licence throws here. The trace is printed and the label keeps whatever
            // text the view already had.
            holder.licenceLabelTv.setText(driverLicence.getLabel());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Replaced on every bind, so the position and licence sent to the callback match the row's
        // current content.
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null) {
                    mCallback.onDriverLicenceEditBtnClicked(view, this, position, driverLicence);
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.licenceLabelTv)
        TextView licenceLabelTv;
        @BindView(R.id.editBtn)
        AppCompatImageView editBtn;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface LicenceAdapterListener {
        void onDriverLicenceEditBtnClicked(View view, Object trigger, int position, DriverLicence driverLicence);
    }
}
