/*
 * Shows live battery state and keeps it current by registering a receiver for
 * ACTION_BATTERY_CHANGED when the view is created and unregistering it when the view is destroyed.
 * Each broadcast rewrites the percentage text, the progress bar and its colors, and the capacity,
 * temperature, voltage, health and power source views. It also shows the time since the current
 * charging or discharging phase began. The receiver and the fragment share fields: two flags, each
 * resetting the other, make only the first broadcast of a new phase record that phase's starting
 * time and percentage. The receiver runs on the main thread, so its first call comes after
 * onCreateView has bound the views.
 */
package com.oblerel.bca.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblerel.bca.R;
import com.oblerel.bca.generator.GradientGenerator;
import com.oblerel.bca.manager.BatteryInfoManager;
import com.oblerel.bca.manager.DataManager;
import com.oblerel.bca.manager.GradientManager;
import com.oblerel.bca.manager.ProgressDrawableManager;
import com.oblerel.bca.manager.ProgressManager;
import com.oblerel.bca.manager.ScreenManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

/**
 * Displays battery information e.g. temperature, voltage, capacity, health and power source.
 */
public class BatteryFragment extends Fragment {

    /**
     * Captured in onCreateView together with the application context.
     */
    private Activity mActivity;

    // Application context, shared with the battery broadcast receiver.
    private static Context mContext;

    private Toolbar mToolbar;
    private LinearLayout mRootLayout;
    private TextView mTVPercent;
    private TextView mTVVoltage;
    private TextView mTVTemperature;
    private TextView mTVCapacity;
    private TextView mTVPowerSource;
    private TextView mTVHealth;
    private TextView mTVTimeElapsed;
    private ProgressBar mProgressBar;
    private ImageView mIvHealth;

    /**
     * Drives the bar's secondary progress only while charging; discharging clears that progress to
     * 0 instead.
     */
    private ProgressManager mProgressManager;

    /**
     * Screen size in pixels, read once and passed to both gradient helpers.
     */
    private Point mScreenSize;

    private GradientGenerator mGradientGenerator;
    private GradientManager mGradientManager;

    /**
     * Colors of the progress drawable, rebuilt on every broadcast: RED and GREEN at or below 15
     * percent, GREEN_DARKER and GREEN above it.
     */
    private int mProgressColor;
    private int mSecondaryProgressColor;

    /**
     * Parsed once when the class loads and shared by all instances.
     */
    private static int GREEN_DARKER = Color.parseColor("#3AB54B");
    private static int GREEN = Color.parseColor("#22775A");
    private static int RED = Color.parseColor("#D5436C");

    /**
     * Random radial gradient chosen once per created view.
     */
    private Shader shader;
    /**
     * Mirrors mCurrentChargedPercentage and is the value given to the bar and the percent text.
     */
    private  int mProgressStatus = 0;

    private CardView mCVPercent;
    private CardView mCVHealth;
    private CardView mCVCapacity;
    private CardView mCVVoltage;
    private CardView mCVPowerSource;
    private CardView mCVTemperature;
    private CardView mCVTimeElapsed;

    /**
     * Percentages at the start of the current charging or discharging phase. For example, plugging
     * in at 40 stores 40 in the charging field until the next unplug.
     */
    private int mChargingStateStartingChargedPercentage = 0;
    private int mDischargingStateStartingChargedPercentage = 0;
    private int mCurrentChargedPercentage = 0;

    /**
     * Set at construction, then overwritten by the first broadcast of each phase.
     */
    private Date mChargingStateStartingTime = new Date(System.currentTimeMillis());
    private Date mDischargingStateStartingTime = new Date(System.currentTimeMillis());

    /**
     * Both start true, so whichever phase the first broadcast reports records its start. Entering
     * one phase sets the other phase's flag back to true, so the next switch records again.
     */
    private boolean mFirstChargingStateReceived = true;
    private boolean mFirstDischargingStateReceived = true;

    /**
     * Degrees Celsius, converted from the broadcast's tenths of a degree.
     */
    private float mBatteryTemperature = 0;

    /**
     * Power source text from the latest broadcast.
     */
    private String mPowerSource = "";



    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.battery_fragment_layout, container, false);

        // The receiver is registered on the application context, so onDestroyView must unregister
        // it on that same context.
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();

        mProgressManager = new ProgressManager();

        mScreenSize = ScreenManager.getScreenSize(mContext);

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last battery
        // state without waiting for a change.
        mContext.registerReceiver(mBroadcastReceiver, iFilter);

        mRootLayout = rootView.findViewById(R.id.rl);
        mProgressBar = rootView.findViewById(R.id.pb);
        mToolbar = rootView.findViewById(R.id.toolbar);
        mTVPercent = rootView.findViewById(R.id.tv_percent);
        mTVVoltage = rootView.findViewById(R.id.tv_voltage);
        mTVTemperature = rootView.findViewById(R.id.tv_temperature);
        mTVCapacity = rootView.findViewById(R.id.tv_capacity);
        mTVHealth = rootView.findViewById(R.id.tv_health);
        mIvHealth = rootView.findViewById(R.id.imgHealth);


        // The title is set only here; broadcasts update mTVPowerSource, not the toolbar.
        mToolbar.setTitle("POWER SOURCE " + mPowerSource.toUpperCase());
        mToolbar.setBackgroundColor(getResources().getColor(R.color.primary));

        mTVPowerSource = rootView.findViewById(R.id.tv_source);
        mTVTimeElapsed = rootView.findViewById(R.id.tv_time_elapsed);

        // Until the first broadcast arrives, the bar uses the low-battery color pair.
        mProgressColor = RED;
        mSecondaryProgressColor = GREEN;

        mProgressBar.setProgressDrawable(ProgressDrawableManager.createDrawable(mContext, mProgressColor, mSecondaryProgressColor));

        // Get an object of the gradient generator to generate a gradient according to the screen width and height.
        mGradientGenerator = new GradientGenerator(mContext, mScreenSize);
        mGradientManager = new GradientManager(mContext, mScreenSize);

        // Measure "mTVPercent" view to get the maximum width and height.
        mTVPercent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Size of the percentage text measured with no constraints from a parent.
        Point mTvSize = new Point(mTVPercent.getMeasuredWidth(), mTVPercent.getMeasuredHeight());

        // Pick a random radial gradient shader.
        shader = mGradientManager.getRandomRadialGradient();

        // Light direction {1, 5, 1}, ambient light 0.8, specular 8 and blur radius 7.
        EmbossMaskFilter lightEffect = new EmbossMaskFilter(new float[]{1, 5, 1}, 0.8f, 8, 7);

        // Blur radius is one tenth of the text size, so 60 px text gives a 6 px radius.
        float radius = mTVPercent.getTextSize() / 10;
        BlurMaskFilter blurEffect = new BlurMaskFilter(radius, BlurMaskFilter.Blur.SOLID);


        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each created view has exactly one active
        // receiver.
        super.onDestroyView();
        // Registered in onCreateView, so each new view has exactly one receiver.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape is answered by asking the activity to return to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }

    /**
     * Broadcast receiver for receiving <code>ACTION_BATTERY_CHANGED</code>.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Runs on the main thread once per battery broadcast, including the sticky one delivered
        // at registration.
        @Override
        public void onReceive(Context context, Intent batteryStatus) {
            // Both default to -1 when the extra is missing.
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Level 57 with scale 100 gives 0.57, then 57. The int cast truncates, so 0.999 gives
            // 99. If both extras are missing, -1 / -1 gives 100.
            float batteryPercentage = level / (float) scale;
            // Get the battery percent.
            mCurrentChargedPercentage = (int) (batteryPercentage * 100);

            // Set progress status
            mProgressStatus = mCurrentChargedPercentage;

            // Update both battery percent and progress of progress bar.
            mTVPercent.setText(mProgressStatus + "%");
            // Progress is set before the drawable is replaced below.
            mProgressBar.setProgress(mProgressStatus);

            // If the battery charged percentage is less than 15, change progress color to RED
            // to indicate battery should be charged as soon as possible.
            // Do not update secondary progress.
            if (mCurrentChargedPercentage <= 15) {
                // The threshold is inclusive: 15 percent is red and 16 percent is dark green.
                mProgressColor = RED;
                mSecondaryProgressColor = GREEN;

                mProgressBar.setProgressDrawable(ProgressDrawableManager.createDrawable(mContext,
                        mProgressColor, mSecondaryProgressColor));
            } else {
                mSecondaryProgressColor = GREEN;
                mProgressColor = GREEN_DARKER;
                // Set progress drawable resource for mProgressBar.
                mProgressBar.setProgressDrawable(ProgressDrawableManager.createDrawable(mContext,
                        mProgressColor, mSecondaryProgressColor));
            }


            // Update battery capacity.
            double capacity = BatteryInfoManager.getBatteryCapacity(mContext);
            // The double is appended directly, so a capacity of 3000 shows as "3000.0 mAh".
            mTVCapacity.setText(capacity + " mAh");

            // Update temperature.
            // Get the temperature in degree Celcius and update the TextView.
            int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // EXTRA_TEMPERATURE is in tenths of a degree, so 312 becomes 31.2.
            mBatteryTemperature = temperature / 10f;
            mTVTemperature.setText(mBatteryTemperature + " \u00b0C");


            // Update Voltage
            int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // EXTRA_VOLTAGE is in millivolts, so 4123 becomes 4.123, which is formatted to "4.1"
            // and parsed back as 4.1.
            double volt = voltage * 0.001;
            // A fixed '.' separator, so that Double.valueOf can read the text back in any locale.
            DecimalFormat newFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));

            // Stays 0 if parsing fails, and the view then shows "0.0 V".
            double oneDecimalVolt = 0;
            try {
                oneDecimalVolt = Double.valueOf(newFormat.format(volt));
            } catch (NumberFormatException ex) {

            }
            mTVVoltage.setText(oneDecimalVolt + " V");


            // Update health condition.
            int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);

            // The health code goes to BatteryInfoManager for both the label and the icon.
            mTVHealth.setText(BatteryInfoManager.getBatteryHealthString(health));
            mIvHealth.setImageDrawable(BatteryInfoManager.getBatteryHealthDrawable(health, mContext));


            // Update Power Source
            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // -1 is passed on when EXTRA_PLUGGED is missing.
            mPowerSource = BatteryInfoManager.getPowerSource(chargePlug);
            mTVPowerSource.setText("POWER SOURCE: " + mPowerSource.toUpperCase());

            // Check whether battery state is charging.
            int batteryStatusCode = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // FULL counts as charging, so a full battery on the charger keeps the charging timer
            // running.
            boolean isCharging = batteryStatusCode == BatteryManager.BATTERY_STATUS_CHARGING ||
                    batteryStatusCode == BatteryManager.BATTERY_STATUS_FULL;
            boolean isFullCharged = batteryStatusCode == BatteryManager.BATTERY_STATUS_FULL;

            if (isCharging) {
                // Only the first charging broadcast after a discharging phase, or the very first
                // broadcast, records the start.
                if (mFirstChargingStateReceived) {
                    mChargingStateStartingChargedPercentage = mCurrentChargedPercentage;
                    mChargingStateStartingTime = new Date(System.currentTimeMillis());
                    mFirstChargingStateReceived = false;
                    mFirstDischargingStateReceived = true;
                }

                // Runs on every charging broadcast, not only the first one.
                mProgressManager.updateSecondaryProgress(mProgressBar);

                // Elapsed time since the recorded charging start, upper-cased for display.
                mTVTimeElapsed.setText("CHARGING: " + DataManager.getTimeDifference(mChargingStateStartingTime).toUpperCase());

                // Calculate difference between charged percentage percentage.
                int difference = mCurrentChargedPercentage - mChargingStateStartingChargedPercentage;

            } else {
                // Set time when battery started discharging.
                if (mFirstDischargingStateReceived) {
                    // Records the discharging start and re-arms the charging flag for the next
                    // plug-in.
                    mDischargingStateStartingTime = new Date(System.currentTimeMillis());
                    mDischargingStateStartingChargedPercentage = mCurrentChargedPercentage;
                    mFirstDischargingStateReceived = false;
                    mFirstChargingStateReceived = true;
                }

                // Clear secondary progress area.
                mProgressBar.setSecondaryProgress(0);

                // Elapsed time since the recorded unplug moment.
                mTVTimeElapsed.setText("UNPLUGGED  " + DataManager.getTimeDifference(mDischargingStateStartingTime).toUpperCase());

                // Calculate difference between charged percentage percentage.
                int difference = mDischargingStateStartingChargedPercentage - mCurrentChargedPercentage;
            }
        }
    };
}
