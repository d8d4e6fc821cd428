/*
 * Base fragment that adds shortcuts for starting an activity by its class and showing a short
 * toast.
 */
package com.bravetra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public abstract class XsBaseFragment extends Fragment {

    @Override
    public Context getContext() {
        return super.getContext();
    }
    /**
     * 打开新的Activity
     */
    public void startActivity(Class<? extends Activity> targetActivityClass){
        startActivity(new Intent(getContext(), targetActivityClass));
    }

    /**
     * 弹出短暂的Toast
     */
    public void showToast(CharSequence msg){
        // Uses the application context so the toast is not tied to the activity; the fragment must
        // be attached, since getActivity() is dereferenced.
        Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

}
