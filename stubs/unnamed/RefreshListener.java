// Stand-in for the SmartRefreshLayout library's refresh listener.
package unnamed;

public interface RefreshListener {
    void onRefresh(RefreshLayoutView refreshLayout);
}
