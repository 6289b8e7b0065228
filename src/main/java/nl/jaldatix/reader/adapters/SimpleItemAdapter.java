/*
 * Binds a list of SimpleItem objects to rows that show a title and a description, with layout and
 * clicks configured through a ViewSettings object. getView asks ViewSettings for a row view and
 * fills the two TextViews found by their IDs. If a click callback is set, it forwards clicks
 * together with the row position and the item. Although the adapter is generic, every element must
 * be a SimpleItem, because getView casts each one.
 */
package nl.jaldatix.reader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nl.jaldatix.reader.objects.SimpleItem;

public class SimpleItemAdapter<T> extends ArrayAdapter<T> {
	private ViewSettings _resource;
	private Context _context;
	private List<T> _values;
	
	public interface OnClickListener {
		public void onClick(View view, int position, SimpleItem item);
	}
	
	/**
	 * Settings shared by every row: the layout to inflate, the IDs of the title and description
	 * TextViews inside it, and optional inflate and click callbacks. A change takes effect at the
	 * next getView call.
	 */
	public static class ViewSettings {
		protected int LayoutResource;
		protected int TitleID;
		protected int DescriptionID;
		protected OnLayoutInflateListener OnLayoutInflateListener;
		protected OnClickListener OnClickListener;
		
		public ViewSettings(int layoutID, int titleID, int descriptionID) {
			LayoutResource = layoutID;
			TitleID = titleID;
			DescriptionID = descriptionID;
		}
		
		public interface OnLayoutInflateListener {
			public View onInflate(Context context, View view, ViewGroup parent, int position, SimpleItem recycleObject);
		}
		
		/**
		 * Without an inflate callback, a fresh row is inflated on every call and convertView is
		 * ignored. With one, the callback supplies the row and decides whether to reuse
		 * convertView. The returned view must contain both TextView IDs.
		 */
		public View getLayoutResource(Context _context, View convertView, ViewGroup parent, int position, SimpleItem object) {
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			return (OnLayoutInflateListener == null)
					? inflater.inflate(LayoutResource, parent, false)
					: OnLayoutInflateListener.onInflate(_context, convertView, parent, position, object);
		}
		
		public void setOnLayoutInflateListener(OnLayoutInflateListener callback) {
			OnLayoutInflateListener = callback;
		}
		
		public void setOnClickListener(OnClickListener callback) {
			OnClickListener = callback;
		}
		
		public void setLayoutResource(int layoutid) {
			LayoutResource = layoutid;
		}
	}
	
	public ViewSettings getViewSettings() {
		return _resource;
	}
	
	public SimpleItemAdapter(Context context, ViewSettings resource, List<T> values) {
		// The layout ID and the list also go to ArrayAdapter, which takes the row count from that
		// same list.
		super(context, resource.LayoutResource, values);
		_resource = resource;
		_context = context;
		_values = values;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SimpleItem titleDesc = (SimpleItem) _values.get(position);
		
		View listItem = _resource.getLayoutResource(_context, convertView, parent, position, titleDesc);
		TextView titleView = (TextView) listItem.findViewById(_resource.TitleID);
		titleView.setText(titleDesc.Title);
		
		TextView descView = (TextView) listItem.findViewById(_resource.DescriptionID);
		descView.setText(titleDesc.Description);

		if (_resource.OnClickListener != null) {
			listItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_resource.OnClickListener.onClick(v, position, titleDesc);
				}
			});
		}
		
		return listItem;
	}
}
