/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity: an Activity that
 * hosts a FragmentManager, moves its fragments along with its own lifecycle, and hands the result
 * of a fragment's startActivityForResult back to that fragment.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class FragmentActivity extends Activity {

    private final FragmentManager mFragments = new FragmentManager(this, null);
    /** Fragments that started an activity for a result; the index goes into the request code. */
    private final ArrayList<Fragment> mRequestFragments = new ArrayList<Fragment>();

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the support library's FragmentActivity, which restores saved fragments from
        // savedInstanceState, this stub ignores the bundle and saves no fragment state, so a
        // recreated activity starts with no fragments.
        super.onCreate(savedInstanceState);
        mFragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
        mFragments.execPendingActions();
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.dispatchState(Fragment.RESUMED);
        mFragments.execPendingActions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.dispatchState(Fragment.INITIALIZING);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mFragments.dispatchLowMemory();
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        // Unlike the support library, which finds the fragment again by a saved index or name
        // after recreation, this list lives only in this activity object and keeps every fragment
        // added to it.
        int index = mRequestFragments.indexOf(fragment);
        if (index < 0) {
            mRequestFragments.add(fragment);
            index = mRequestFragments.size() - 1;
        }
        startActivityForResult(intent, ((index + 1) << 16) + (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode >> 16;
        if (index != 0) {
            index--;
            if (index < mRequestFragments.size()) {
                mRequestFragments.get(index).onActivityResult(requestCode & 0xffff, resultCode, data);
            } else {
                Log.w("FragmentActivity", "Activity result no fragment exists for index: 0x"
                        + Integer.toHexString(requestCode));
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
