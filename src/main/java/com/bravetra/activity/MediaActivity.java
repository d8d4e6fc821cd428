/*
 * Hosts a ViewPager of two or four album fragments with a tab strip built in code, and ties them
 * to the static edit state in EditListenerUtils. onCreate builds or recovers the fragments, tabs,
 * adapter and page listener, then registers this activity as edit and refresh listener; onDestroy
 * undoes the registration and clears EDIT. The field current follows the selected page and decides
 * the highlighted tab, the edit button visibility and which fragment receives select-all, share
 * and delete from EditDialog. Position 0 is always the photo fragment and position 1 the video
 * fragment.
 */
package com.bravetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravetra.R;
import com.bravetra.dialog.EditDialog;
import com.bravetra.entity.Setting;
import com.bravetra.fragment.PhotoFragment;
import com.bravetra.fragment.RemotePhotoFragment;
import com.bravetra.fragment.RemoteVideoFragment;
import com.bravetra.fragment.VideoFragment;
import com.bravetra.listener.EditListener;
import com.bravetra.listener.OnRefreshListener2;
import com.bravetra.utils.EditListenerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Album host: tabs for the local photos and videos in savePath (plus the device's photos and videos
 * when Setting.showRemoteAlbum), edit mode with the EditDialog bar; back returns to the calling screen.
 */
public class MediaActivity extends AppCompatActivity implements EditListener, OnRefreshListener2, EditDialog.onCallBack {
    private static final String BACK_ACTIVITY = "BACK_ACTIVITY";
    private static final String SAVE_PATH = "SAVE_PATH";
    /**
     * A fragment's index in this list is its pager position: 0 photos, 1 videos, 2 and 3 the
     * remote ones, which exist only when Setting.showRemoteAlbum is set.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final EditDialog editDialog = new EditDialog();
    private LinearLayout tabLayout;
    private TextView editBtn;
    /**
     * Starts at 0, matching the pager's first item.
     */
    private int current;

    /**
     * The caller finishes itself after starting the album, so backActivity is started again on exit.
     */
    public static Intent intent(Context context, Class<?> backActivity, String savePath) {
        // A Class is Serializable, so it travels as an extra and is read back with
        // getSerializableExtra in onBackPressed.
        return new Intent(context, MediaActivity.class).putExtra(BACK_ACTIVITY, backActivity).putExtra(SAVE_PATH, savePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The save path is static Setting state. It is replaced each time this screen is created,
        // before any fragment is created or restored.
        Setting.savePath = getIntent().getStringExtra(SAVE_PATH);
        setContentView(R.layout.activity_media);
        tabLayout = findViewById(R.id.tab_layout);
        editBtn = findViewById(R.id.edit_btn);
        ViewPager contentVp = findViewById(R.id.content_vp);
        // Reusing restored instances keeps the fragments in this list the same objects the
        // FragmentManager displays. Calls made through the list then reach the visible fragments.
        fragments.add(pagerFragment(0, new PhotoFragment()));
        fragments.add(pagerFragment(1, new VideoFragment()));
        if (Setting.showRemoteAlbum) {
            fragments.add(pagerFragment(2, new RemotePhotoFragment()));
            fragments.add(pagerFragment(3, new RemoteVideoFragment()));
        }
        // The titles are indexed by pager position. Only the first fragments.size() entries are
        // used, giving 2 or 4 tabs.
        int[] titles = {R.string.album_photo, R.string.album_video, R.string.album_remote_photo, R.string.album_remote_video};
        for (int i = 0; i < fragments.size(); i++) {
            TextView tab = new TextView(this);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(30, 0, 30, 0);
            int index = i;
            tab.setOnClickListener(v -> contentVp.setCurrentItem(index));
            // Width 0 with weight 1 splits the strip equally between the tabs.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // The legacy pager behaviour calls setUserVisibleHint, which BaseFragment relies on.
        contentVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        contentVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Edit mode is ended on the page being left, using the old value of current before
                // it is overwritten.
                if (EditListenerUtils.EDIT)
                    EditListenerUtils.setEdit(current, false);
                current = position;
                showTabs();
            }
        });
        // The viewType passed is the page index, which PhotoAdapter.onEdit compares with 0.
        editBtn.setOnClickListener(v -> EditListenerUtils.setEdit(current, !EditListenerUtils.EDIT));
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());
        editDialog.setCallBack(this);
        EditListenerUtils.addListener(this);
        EditListenerUtils.setOnRefreshListener(this);
        showTabs();
    }

    /**
     * Returns the fragment the pager adapter restored for this position, or the given new one.
     */
    private Fragment pagerFragment(int position, Fragment created) {
        // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<viewId>:<itemId>",
        // and the item id defaults to the position.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_vp + ":" + position);
        return restored != null ? restored : created;
    }

    /**
     * Highlights the current tab; editing is offered on a local tab that has files.
     */
    private void showTabs() {
        for (int i = 0; i < tabLayout.getChildCount(); i++)
            ((TextView) tabLayout.getChildAt(i)).setTextColor(i == current ? Color.WHITE : Color.GRAY);
        // Only positions 0 and 1 can show the edit button; on the remote tabs hasFiles is false.
        // The casts rely on index 0 being a PhotoFragment and index 1 a VideoFragment.
        boolean hasFiles = current == 0 ? ((PhotoFragment) fragments.get(0)).getFirstFilePath() != null
                : current == 1 && ((VideoFragment) fragments.get(1)).getFirstFilePath() != null;
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        editBtn.setVisibility(hasFiles ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onRefresh(int viewType) {
        // A refresh from a fragment re-checks whether the current tab has files, for example after
        // a delete empties it.
        showTabs();
    }

    @Override
    public void onEdit(int viewType, boolean editMode) {
        // viewType is ignored here, so an edit toggle from any page updates the bar. The isAdded
        // checks prevent a second show or dismissing a dialog that is not added. showNow commits
        // at once, so isAdded is true right after it.
        editBtn.setText(editMode ? R.string.album_cancel : R.string.album_edit);
        if (editMode && !editDialog.isAdded())
            editDialog.showNow(getSupportFragmentManager(), "edit");
        else if (!editMode && editDialog.isAdded())
            editDialog.dismissAllowingStateLoss();
    }

    @Override
    public void onSelectedAll(boolean selectedAll) {
        // Any current other than 0 goes to the video fragment.
        if (current == 0)
            ((PhotoFragment) fragments.get(0)).onSelectAll(selectedAll);
        else
            ((VideoFragment) fragments.get(1)).onSelectAll(selectedAll);
    }

    @Override
    public void onShare() {
        if (current == 0)
            ((PhotoFragment) fragments.get(0)).onShare();
        else
            ((VideoFragment) fragments.get(1)).onShare();
    }

    @Override
    public void onDelete() {
        if (current == 0)
            ((PhotoFragment) fragments.get(0)).onDelete();
        else
            ((VideoFragment) fragments.get(1)).onDelete();
    }

    /**
     * Back leaves edit mode first; otherwise it returns to the screen that opened the album.
     */
    @Override
    public void onBackPressed() {
        if (EditListenerUtils.EDIT) {
            EditListenerUtils.setEdit(current, false);
            return;
        }
        // This is null when the activity was started without intent(); then the screen only
        // finishes.
        Class<?> backActivity = (Class<?>) getIntent().getSerializableExtra(BACK_ACTIVITY);
        if (backActivity != null)
            startActivity(new Intent(this, backActivity));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EditListenerUtils.removeListener(this);
        EditListenerUtils.setOnRefreshListener(null);
        // EDIT is static, so it is reset to make the next album screen start out of edit mode.
        EditListenerUtils.EDIT = false;
    }
}
