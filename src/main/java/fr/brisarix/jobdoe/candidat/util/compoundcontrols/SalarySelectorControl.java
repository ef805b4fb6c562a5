/*
 * Shows a seek bar that picks a salary in fixed steps and displays it through a format string.
 * Position p stands for MIN + p * STEP, up to (MAX - MIN) / STEP; layout attributes may override
 * the bounds and enable maximum-salary mode, which swaps the format and starts the bar at the top.
 * Each change updates the label and reaches the context if it implements the listener.
 */
package fr.brisarix.jobdoe.candidat.util.compoundcontrols;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.brisarix.jobdoe.candidat.R;

public class SalarySelectorControl extends LinearLayout
        implements SeekBar.OnSeekBarChangeListener {

    //region Fields

    public interface SalarySelectorControlListener {
        void onSalaryProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }



    /**
     * Bounds and step in salary units; the two- and three-argument constructors may replace them
     * from attributes before init uses them.
     */
    private int STEP = 1000;
    private int MAX = 50000;
    private int MIN = 5000;


    /**
     * A bar position, not a salary.
     */
    private int DEFAULT_PROGRESS = 0;
    private boolean MAX_SALARY_SELECTOR = false;

    @BindView(R.id.seekBar)
    SeekBar mSeekBar;

    @BindView(R.id.textView)
    TextView mTextView;

    private String mStrSalFormat;
    /**
     * Set only by user moves and never reset.
     */
    private boolean progressChanged = false;

    private Context mContext;
    private SalarySelectorControlListener mCallback;

    //endregion

    //region Constructors

    public SalarySelectorControl(Context context) {
        super(context);
        init(context);
    }

    public SalarySelectorControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        get_params(context, attrs);
        init(context);
    }

    public SalarySelectorControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        get_params(context, attrs);
        init(context);
    }

    //endregion

    //region Initialization


    private void get_params(Context context, AttributeSet attrs) {
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.SalarySelectorControl);

        // Each attribute falls back to the field's current value when absent.
        MIN = styledAttrs.getInteger(R.styleable.SalarySelectorControl_salaryMin, MIN);
        MAX = styledAttrs.getInteger(R.styleable.SalarySelectorControl_salaryMax, MAX);
        STEP = styledAttrs.getInteger(R.styleable.SalarySelectorControl_salaryStep, STEP);
        MAX_SALARY_SELECTOR = styledAttrs.getBoolean(R.styleable.SalarySelectorControl_salaryMaxSelector, MAX_SALARY_SELECTOR);


        styledAttrs.recycle();
    }

    private void init(Context context) {
        mStrSalFormat = getResources().getString(R.string.min_salary);

        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.compound_salary_selector, this);

        if (context instanceof SalarySelectorControlListener)
            mCallback = (SalarySelectorControlListener) context;


        ButterKnife.bind(this, rootView);


        if (MAX_SALARY_SELECTOR) {
            mStrSalFormat = getResources().getString(R.string.max_salary);
            // With defaults this is 5000 + 50000 * 1000, far above the bar's max of 45, so the bar
            // is clamped to its last position, salary 50000.
            DEFAULT_PROGRESS = getValueFromProgress(MAX);
        }

        // Attached before initMinMaxDef so that moving to the starting position refreshes the
        // label; such programmatic changes leave progressChanged false.
        mSeekBar.setOnSeekBarChangeListener(this);

        initMinMaxDef();
    }



    private void initMinMaxDef() {
        // Integer division drops any remainder: MIN 5000, MAX 50500, STEP 1000 gives 45, so the
        // top value is 50000.
        int max = Math.round((MAX - MIN) / STEP);

        mSeekBar.setMax(max);
        mSeekBar.setProgress(DEFAULT_PROGRESS);

    }

    //endregion

    //region Utilities Methods

    private int getValueFromProgress(int progress) {
        return MIN + (progress * STEP);
    }

    private int getProgressFromValue(int value) {
        // Truncates toward zero: 12500 with defaults gives 7, shown as 12000.
        return (value - MIN) / STEP;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int progressValue = getValueFromProgress(progress);

        String value = String.format(mStrSalFormat, progressValue);

        mTextView.setText(value);

        if (fromUser) progressChanged = true;

        if (mCallback != null)
            mCallback.onSalaryProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    //endregion

    //region Getters & Setters
    public int getStep() {
        return STEP;
    }

    /**
     * Does not recompute the bar's max; only later conversions and the next initMinMaxDef use the
     * new step.
     */
    public void setStep(int step) {
        STEP = step;
    }

    public int getMax() {
        return MAX;
    }

    public void setMax(int max) {
        MAX = max;
        // Recomputes the bar's range and moves it back to DEFAULT_PROGRESS.
        initMinMaxDef();
    }

    public int getMin() {
        return MIN;
    }

    public void setMin(int min) {
        MIN = min;
        initMinMaxDef();
    }


    public boolean progressChanged() {
        return progressChanged;
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public int getProgressValue() {
        return getValueFromProgress(mSeekBar.getProgress());
    }

    public void setProgressFromSalary(int value) {

        // Zero or negative salaries are ignored; a value below MIN gives a negative position,
        // which the bar clamps to 0.
        if (value <= 0) return;

        int progress = getProgressFromValue(value);

        mSeekBar.setProgress(progress);
    }

    //endregion

}
