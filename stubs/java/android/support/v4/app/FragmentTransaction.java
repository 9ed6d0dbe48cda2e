/*
 * Stand-in for the support library's android.support.v4.app.FragmentTransaction: collects add,
 * attach and detach operations and hands them to its FragmentManager on commit, which runs them
 * on the main thread's next turn.
 */
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {

    private final FragmentManager mManager;
    private final ArrayList<Runnable> mOps = new ArrayList<Runnable>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    /** Adds a fragment without a view (as Glide does). */
    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    /** Adds a fragment whose view goes into the container view with that id. */
    public FragmentTransaction add(int containerViewId, final Fragment fragment, String tag) {
        fragment.mTag = tag;
        fragment.mContainerId = containerViewId;
        mOps.add(new Runnable() {
            @Override
            public void run() {
                mManager.addFragment(fragment);
            }
        });
        return this;
    }

    public FragmentTransaction attach(final Fragment fragment) {
        mOps.add(new Runnable() {
            @Override
            public void run() {
                mManager.attachFragment(fragment);
            }
        });
        return this;
    }

    public FragmentTransaction detach(final Fragment fragment) {
        mOps.add(new Runnable() {
            @Override
            public void run() {
                mManager.detachFragment(fragment);
            }
        });
        return this;
    }

    /** Returns -1: nothing goes on a back stack here. */
    public int commit() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        mManager.enqueue(this);
        return -1;
    }

    /** The same as commit: no instance state is saved for fragments here. */
    public int commitAllowingStateLoss() {
        return commit();
    }

    void run() {
        for (Runnable op : mOps) {
            op.run();
        }
    }
}
