package com.oblerel.bca.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblerel.bca.R;

/**
 * Displays an "About" screen for the application and lists the application's version number.
 */
public class AboutFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must not be attached here, because the fragment manager adds it to the
        // container itself.
        View rootView = inflater.inflate(R.layout.about_fragment_layout, container, false);
        assignViews(rootView);
        return rootView;
    }

    private void assignViews(View rootView){

        TextView txtAppVersion = rootView.findViewById(R.id.txtAppVersion);
        txtAppVersion.setText(getVersionString(getActivity()));
    }


    /**
     * Builds the formatted version text shown on the About screen.
     *
     * @param context The context used to resolve resources and the package.
     * @return The formatted version string.
     */
    public static String getVersionString(Context context) {


        // Version - version name version no.

        return String.format(context.getResources().getString(R.string.about_version),String.valueOf(getVersionName(context,context.getClass())));
    }


    /**
     * Returns the version name of the package containing the given class, or null if it is not found.
     */
    public static String getVersionName(Context context, Class<?> cls)
    {
        String versionName = null;
        try {
            // The component only supplies a package name, and that name comes from the context, so
            // the lookup is for the context's own package whichever class is passed.
            ComponentName comp = new ComponentName(context, cls);
            // Flags 0 ask for no extra package details, since only versionName is read.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Stays null when the package lookup throws NameNotFoundException.
        return versionName;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
