/*
 * Shows a seek bar stepping through the application's geo radius options, labels the current one
 * and reports each move to the hosting context. Each position stands for the key at that index in
 * the map's key iteration order; that key is the result and its map value is the label. The bar
 * starts on the last option.
 */
package fr.brisarix.jobdoe.candidat.util.compoundcontrols;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;

import java.util.Map;

public class AreaRadiusControl extends LinearLayout
        implements SeekBar.OnSeekBarChangeListener {


    public interface AreaRadiusControlListener {
        void geoRadiusProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }


    @BindView(R.id.seekBar)
    SeekBar mSeekBar;

    @BindView(R.id.radiusTv)
    TextView mRadiusTv;

    private Map<String, String> mGeoRadius;
    private Context mContext;
    private String mProgressValue;

    private AreaRadiusControlListener mCallback;

    public AreaRadiusControl(Context context) {
        super(context);
        init(context);
    }

    public AreaRadiusControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AreaRadiusControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // Construction fails with a RuntimeException unless the context implements the listener,
        // so mCallback is never null afterwards.
        if (!(context instanceof AreaRadiusControlListener))
            throw new RuntimeException(context.toString()
                    + " must implement AreaRadiusControlListener");

        mCallback = (AreaRadiusControlListener) context;


        View rootView = LayoutInflater.from(context).inflate(R.layout.compound_area_radius, this);
        ButterKnife.bind(this, rootView);


        JobDoeApp app = (JobDoeApp) context.getApplicationContext();
        // Without an application or nomenclature the options fall back to an empty map, leaving no
        // valid position.
        mGeoRadius = app != null && app.getNomenclature() != null
                ? app.getNomenclature().getGeo_radius()
                : new ArrayMap<String, String>();

        // The last position is selected by default
        mSeekBar.setMax(mGeoRadius.size() - 1);
        // With four options, max and progress both become 3, the last key.
        mSeekBar.setProgress(mGeoRadius.size() - 1);
        mSeekBar.setOnSeekBarChangeListener(this);

        // The listener was attached only after the initial setProgress, so the starting key and
        // label are set here by hand.
        mProgressValue = getKeyAtPosition(mSeekBar.getProgress());
        mRadiusTv.setText(mGeoRadius.get(mProgressValue));


    }


    public String getResultKey() {
        return mProgressValue;
    }


    /**
     * Out-of-range positions, including any position on an empty map, yield "N/A" instead of
     * throwing.
     */
    private String getKeyAtPosition(int position) {
        try {
            return (String) mGeoRadius.keySet().toArray()[position];
        } catch (ArrayIndexOutOfBoundsException ex) {
            return "N/A";
        }
    }

    private int getPositionForKey(String key) {

        Object[] keys = mGeoRadius.keySet().toArray();

        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key))
                return i;
        }


        return -1;
    }

    /**
     * A key that is not a number, such as "N/A", prints a stack trace and yields -1.
     */
    public int getProgress() {
        int progressInt;
        try {
            progressInt = Integer.valueOf(mProgressValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            progressInt = -1;
        }

        return progressInt;
    }

    /**
     * The key is stored even if absent, leaving bar and label unchanged; a found key that moves
     * the bar fires onProgressChanged, which rewrites the key and label.
     */
    public void setProgress(String key) {
        mProgressValue = key;

        int progress = getPositionForKey(key);
        if(progress > -1) mSeekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        String key = getKeyAtPosition(progress);
        String value = mGeoRadius.get(key);

        mProgressValue = key;

        mRadiusTv.setText(value);

        if (mCallback != null)
            mCallback.geoRadiusProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
