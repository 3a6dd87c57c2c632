/*
 * Lifecycle callbacks feed three flags, isFirstResume, isFirstVisible and isPrepared, which turn
 * Android's separate view and visibility signals into single calls of the abstract hooks.
 * Subclasses supply the layout, the views, an optional loading target and the visibility
 * reactions. The state-view helper exists only between onViewCreated and onDestroyView, and every
 * toggle method does nothing outside that span or when no target is given.
 */
package com.zalberia.show.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zalberia.show.utils.loading.VaryViewHelperController;

/**
 * Base of the list fragments. It inflates getContentViewLayoutID, binds the views, calls
 * initViewsAndEvents, and covers getLoadingTargetView with the loading, empty, error, network and
 * not-logged-on views of the toggle methods.
 * <p>
 * Loading is lazy for pages of a ViewPager: onFirstUserVisible runs once the page has both its
 * views (onActivityCreated) and its first visible hint; later hints give onUserVisible and
 * onUserInvisible, as do resume and pause of a visible page. A fragment shown outside a pager gets
 * no visible hint, so it starts its own first load.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Simple name of the concrete subclass, set in onCreate and null before it.
     */
    protected String TAG_LOG = null;

    /**
     * The host activity, from onAttach.
     */
    protected Activity mContext = null;

    /**
     * Lets onResume skip the first resume, which follows creation and is covered by the first-load
     * path.
     */
    private boolean isFirstResume = true;
    /**
     * True until the first visible hint; while it is true, pause, resume and hidden hints report
     * nothing.
     */
    private boolean isFirstVisible = true;
    /**
     * Set by whichever of onActivityCreated and the first visible hint comes first; the second
     * call finds it set and starts the first load.
     */
    private boolean isPrepared = false;

    private VaryViewHelperController mVaryViewHelperController = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity makes this cast throw ClassCastException.
        mContext = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG_LOG = this.getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentViewLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before getLoadingTargetView, so a subclass may return a bound field there.
        ButterKnife.bind(this, view);
        // A null target leaves the helper null, which turns every toggle method into a no-op.
        if (getLoadingTargetView() != null) {
            mVaryViewHelperController = new VaryViewHelperController(getLoadingTargetView());
        }
        // Runs after binding and after the helper exists, so subclasses may use their views and
        // the state views here.
        initViewsAndEvents();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One of the two calls initPrepare needs; the other comes from the first true visible
        // hint.
        initPrepare();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the views, so a toggle that arrives after the view is gone returns early
        // and does not touch detached views.
        mVaryViewHelperController = null;
        // Releases the bindings made in onViewCreated.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes right after creation, and the first load comes from initPrepare,
        // so reporting onUserVisible here as well would double the first signal.
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        // Only the current page that has already had its first visible call is reported. Example:
        // the app is backgrounded and reopened while page 1 of a pager is shown; page 1 gets
        // onUserInvisible on pause and onUserVisible on resume, and its neighbours get neither.
        if (getUserVisibleHint() && !isFirstVisible) {
            onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the resume check, so invisible and visible calls come in pairs.
        if (getUserVisibleHint() && !isFirstVisible) {
            onUserInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super first, so getUserVisibleHint already returns the new value inside the hooks.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The first true hint is the pager's half of initPrepare; later true hints are plain
            // returns to view.
            if (isFirstVisible) {
                isFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else if (!isFirstVisible) {
            onUserInvisible();
        }
    }

    /**
     * The second of the two calls (views ready, first visible hint) starts the first load.
     */
    private synchronized void initPrepare() {
        // Whichever order the two calls come in, the second triggers the load, and synchronized
        // keeps the check and the set together. isPrepared is never reset, so a later
        // onActivityCreated, after the views are rebuilt, calls onFirstUserVisible again.
        if (isPrepared) {
            onFirstUserVisible();
        } else {
            isPrepared = true;
        }
    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initViewsAndEvents();

    /**
     * May return null to opt out of the state views.
     */
    protected abstract View getLoadingTargetView();

    /**
     * Called each time the second of the two prepare signals arrives, as described at initPrepare.
     */
    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();

    public void showLoading(String msg) {
        toggleShowLoading(true, msg);
    }

    public void hideLoading() {
        toggleShowLoading(false, null);
    }

    /**
     * Every toggle called with false goes to restore, whatever state view is up, so hideLoading
     * also clears an empty, error or not-logged-on view.
     */
    protected void toggleShowLoading(boolean toggle, String msg) {
        if (mVaryViewHelperController == null) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showLoading(msg);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    protected void toggleShowEmpty(boolean toggle, String msg, View.OnClickListener onClickListener) {
        if (mVaryViewHelperController == null) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showEmpty(msg, onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    protected void toggleShowError(boolean toggle, String msg, View.OnClickListener onClickListener) {
        if (mVaryViewHelperController == null) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showError(msg, onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    protected void toggleNetworkError(boolean toggle, View.OnClickListener onClickListener) {
        if (mVaryViewHelperController == null) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showNetworkError(onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    protected void toggleShowNoLogon(boolean toggle, String msg, View.OnClickListener onClickListener) {
        if (mVaryViewHelperController == null) {
            return;
        }
        if (toggle) {
            mVaryViewHelperController.showNoLogon(msg, onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    /**
     * Same as the three-argument form with a null message; how a null message is shown is up to
     * VaryViewHelperController.
     */
    protected void toggleShowNoLogon(boolean toggle, View.OnClickListener onClickListener) {
        toggleShowNoLogon(toggle, null, onClickListener);
    }

    protected void showToast(String msg) {
        // Guards calls made before onAttach, when mContext is still null.
        if (mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
