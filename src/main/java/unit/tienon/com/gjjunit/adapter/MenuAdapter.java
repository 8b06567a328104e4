/*
 * Binds a list of CodeLabel entries to rows of second_menu_item, one icon and one label per entry.
 * Each entry's code is used as a drawable resource id and its label as the text, and rows are
 * recycled through a MenuHolder kept as the view tag.
 */
package unit.tienon.com.gjjunit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.CodeLabel;

public class MenuAdapter extends BaseAdapter {

	
	private List<CodeLabel> menuItems;
	private LayoutInflater inflater;
	private Context context;
	
	public MenuAdapter(Context context,List<CodeLabel> menuItems){
		this.context = context;
		this.menuItems = menuItems;
	}
	
	private class MenuHolder{
		private ImageView icon;
		private TextView name;
	}

	/**
	 * A code of 0 sets no image, so a recycled row keeps the icon of the entry it showed before.
	 * Any exception while binding is printed, which can leave the row partly bound.
	 */
	private void bindView(MenuHolder holder,CodeLabel item){
		try {
			if(item.getCode() != 0){
				holder.icon.setImageResource(item.getCode());
			}
			holder.name.setText(item.getLabel());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public CodeLabel getMenuItem(int position){
		return menuItems.get(position);
	}
	
	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getMenuItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CodeLabel item = menuItems.get(position);
		MenuHolder holder = null;
		if(convertView != null){
			// A non-null convertView was inflated below, so its tag is always a MenuHolder.
			holder = (MenuHolder)convertView.getTag();
		}else{
			holder = new MenuHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.second_menu_item, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.menu_icon);
			holder.name = (TextView)convertView.findViewById(R.id.menu_name);
			convertView.setTag(holder);
		}
		bindView(holder, item);
		return convertView;
	}

}
