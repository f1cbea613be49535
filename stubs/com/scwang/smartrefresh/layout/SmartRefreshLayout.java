// Stand-in for the SmartRefreshLayout library's pull-to-refresh layout, which no registry here
// serves: the support library's SwipeRefreshLayout does the work.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import unnamed.RefreshLayoutView;
import unnamed.RefreshListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayoutView {

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A pull down tells the listener, which loads again and then calls finishRefresh. */
    public void setOnRefreshListener(final RefreshListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    /** Whether a pull down refreshes. */
    public void setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
    }

    /** Hides the refresh spinner. */
    public void finishRefresh() {
        setRefreshing(false);
    }
}
