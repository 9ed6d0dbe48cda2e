/*
 * Stand-in for the support library's android.support.v4.app.FragmentManager: keeps the fragments
 * of an activity (or of a parent fragment, as its child manager), runs committed transactions on
 * the main thread, puts fragment views into their container views, and moves every fragment
 * through its lifecycle as the host moves through its own.
 */
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {

    private final FragmentActivity mHost;
    private final Fragment mParent;
    /** Every fragment this manager holds, attached or detached. */
    private final ArrayList<Fragment> mActive = new ArrayList<Fragment>();
    /** The attached ones. */
    private final ArrayList<Fragment> mAdded = new ArrayList<Fragment>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<FragmentTransaction>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            execPendingActions();
        }
    };
    private boolean mExecuting;
    private int mCurState;

    /** The manager of an activity (host) or the child manager of a fragment (parent). */
    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
        mCurState = parent != null ? parent.mState : Fragment.INITIALIZING;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag.equals(mAdded.get(i).mTag)) {
                return mAdded.get(i);
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            if (tag.equals(mActive.get(i).mTag)) {
                return mActive.get(i);
            }
        }
        return null;
    }

    void enqueue(FragmentTransaction transaction) {
        mPending.add(transaction);
        mHandler.post(mExecCommit);
    }

    /** Runs the committed transactions; ones committed meanwhile run in the same pass. */
    void execPendingActions() {
        // A nested call returns at once here, while the support library throws
        // IllegalStateException on recursive entry.
        if (mExecuting) {
            return;
        }
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                mPending.remove(0).run();
            }
        } finally {
            mExecuting = false;
        }
    }

    void addFragment(Fragment f) {
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        if (!mActive.contains(f)) {
            mActive.add(f);
        }
        if (!f.mDetached) {
            mAdded.add(f);
            f.mAdded = true;
        }
        moveToState(f, mCurState);
    }

    void attachFragment(Fragment f) {
        if (f.mDetached) {
            f.mDetached = false;
            if (!f.mAdded) {
                mAdded.add(f);
                f.mAdded = true;
            }
            moveToState(f, mCurState);
        }
    }

    /** A detached fragment loses its view but stays created, to be attached again. */
    void detachFragment(Fragment f) {
        if (!f.mDetached) {
            f.mDetached = true;
            if (f.mAdded) {
                mAdded.remove(f);
                f.mAdded = false;
            }
            moveToState(f, mCurState);
        }
    }

    /** Moves every fragment to the host's new state. */
    void dispatchState(int state) {
        mCurState = state;
        for (Fragment f : new ArrayList<Fragment>(mActive)) {
            moveToState(f, state);
        }
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<Fragment>(mAdded)) {
            f.onLowMemory();
        }
    }

    private FragmentActivity host() {
        return mParent != null ? mParent.mActivity : mHost;
    }

    /**
     * Steps the fragment up or down one state at a time, calling its callbacks. A fragment's
     * child manager follows it. Detached fragments go no further than CREATED.
     */
    private void moveToState(Fragment f, int newState) {
        if ((!f.mAdded || f.mDetached) && newState > Fragment.CREATED) {
            newState = Fragment.CREATED;
        }
        while (f.mState < newState) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mActivity = host();
                    f.mParentFragment = mParent;
                    f.onAttach(f.mActivity);
                    // onCreate always gets null here, while the support library hands a restored
                    // fragment its saved state.
                    f.onCreate(null);
                    break;
                case Fragment.CREATED:
                    ViewGroup container = null;
                    if (f.mContainerId != 0) {
                        // For a child manager mHost is null, so a fragment with a container id
                        // fails here; the support library looks the id up in the parent fragment's
                        // view.
                        container = (ViewGroup) mHost.findViewById(f.mContainerId);
                        if (container == null) {
                            throw new IllegalArgumentException("No view found for id 0x"
                                    + Integer.toHexString(f.mContainerId) + " for fragment " + f);
                        }
                    }
                    f.mContainer = container;
                    f.mView = f.onCreateView(f.mActivity.getLayoutInflater(), container, null);
                    if (f.mView != null && container != null) {
                        container.addView(f.mView);
                    }
                    f.onActivityCreated(null);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    break;
                default:
                    f.onResume();
                    break;
            }
            f.mState++;
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchState(f.mState);
            }
        }
        while (f.mState > newState) {
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchState(f.mState - 1);
            }
            switch (f.mState) {
                case Fragment.STARTED:
                    f.onStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    if (f.mView != null && f.mContainer != null) {
                        f.mContainer.removeView(f.mView);
                    }
                    f.mView = null;
                    f.mContainer = null;
                    break;
                case Fragment.CREATED:
                    f.onDestroy();
                    f.onDetach();
                    f.mActivity = null;
                    f.mParentFragment = null;
                    break;
                default:
                    // RESUMED to STARTED: no app fragment overrides onPause.
                    break;
            }
            f.mState--;
        }
    }
}
