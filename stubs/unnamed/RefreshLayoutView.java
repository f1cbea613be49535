// Stand-in for the SmartRefreshLayout library's refresh layout, as its listener receives it.
package unnamed;

public interface RefreshLayoutView {
}
