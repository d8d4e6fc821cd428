/*
 * Static registry that maps each SetLayoutType to its page object and tracks the page currently
 * shown. Pages are added first, then replace swaps one into a container and runs onChildLayout,
 * initData and onResume in that order. onDestroy and onNotifyStatus reach only the current page.
 * The state is static, so it is shared by all callers and outlives any one popup.
 */
package com.valdelix.gpspro.setting;

import android.view.ViewGroup;

import java.util.HashMap;

public class SettingFactory {

    private static HashMap<SetLayoutType, BaseLayout> layouts = new HashMap<>();

    private static BaseLayout mLayout;
    private static BaseLayout mOldLayout;

    public static void add(SetLayoutType type, BaseLayout layout) {
        // A second add for the same type overwrites the first.
        layouts.put(type, layout);
    }

    public static void replace(SetLayoutType type, ViewGroup layout) {
        mLayout = layouts.get(type);
        // For an unregistered type, mLayout is left null, so the container keeps its old views,
        // but later notify and destroy calls reach no page.
        if(mLayout == null)return;
        // Inflation and binding come first so that initData and onResume work on bound views.
        mLayout.onChildLayout(layout);
        mLayout.initData();
        mLayout.onResume();
        mOldLayout = mLayout;
    }

    private static SetLayoutType getType(int position) {
        return SetLayoutType.getType(position);
    }


    public static void onDestroy(){
        if (layouts!=null){
            if (mLayout!=null)
                mLayout.onDestroy();
        }
    }

    public static  <T> void onNotifyStatus(int commandStatus,T data){
        if (layouts!=null){
            if (mLayout!=null)
                mLayout.onNotifyStatus(commandStatus,data);
        }
    }

}
