// Stand-in for Toro (im.ene.toro), which no registry serves: the adapter base the app's lists extend;
// all the work is in ToroAdapter.
package im.ene.toro;

public abstract class BaseAdapter<VH extends ToroAdapter.ViewHolder> extends ToroAdapter<VH> {
}
