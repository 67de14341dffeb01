package lib.kaka.android.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ArrayAdapter whose rows are inflated from one layout and bound through a view holder: the
 * holder is made once per inflated row by {@link #initViewHolder(View)} and kept in the row's tag,
 * and {@link #fillViewHolder(ViewHolder, int)} binds it to the item of each position.
 */
public abstract class ViewHolderArrayAdapter<VH extends ViewHolderArrayAdapter.ViewHolder, T> extends ArrayAdapter<T> {

	private final int resource;
	private final LayoutInflater inflater;

	public ViewHolderArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
		this.resource = resource;
		this.inflater = LayoutInflater.from(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VH holder;
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (VH) convertView.getTag();
		}
		fillViewHolder(holder, position);
		return convertView;
	}

	/**
	 * Looks up the views of a newly inflated row.
	 */
	protected abstract VH initViewHolder(View view);

	/**
	 * Shows the item at position in the row's views.
	 */
	protected abstract void fillViewHolder(VH holder, int position);

	/**
	 * Base of the holders of the rows' views.
	 */
	public static class ViewHolder {
	}
}
