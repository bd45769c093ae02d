/*
 * Shows each string of the list as the text of an item row. When a row is first inflated, its text
 * view is given the screen width minus R.dimen.checkboxspace, leaving that space for the checkbox.
 */
package adlog.moreframework;

import adlog.more.bmindlight.MoRE;
import adlog.more.bmindlight.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

// <StringListAdapter>
public class StringListAdapter extends ArrayAdapter<String> {

	// <fields>
	private static final String LOG_SOURCE = "ItemListAdapter.java: ";
	
	/**
	 * Obtained once from the constructor's context and used by getView to inflate the item layout.
	 */
	private LayoutInflater li;
	
	public StringListAdapter(Context context, List<String> items) {
		
		super(context, 0, items);
		li=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	// Creates a new view for an item
	// Is automatisch aangeroepen als de ListView wordt gebouwd.
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		String item=getItem(position);

		View v = convertView;

		if (v==null)
		{

			
			// Sizing happens only at inflation; recycled rows keep the width set then, and any
			// exception here is dropped silently.
			try {
	    	   v=li.inflate(R.layout.item, null);
	    	   CheckBox box = (CheckBox) v.findViewById(R.id.itemCheckBox);
	    	   TextView textViewItemRow1 = (TextView) v.findViewById(R.id.textViewItemRow1);
	    	   RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)textViewItemRow1.getLayoutParams();
	    	   // Example: a 720-pixel-wide screen with checkboxspace resolving to 80 pixels gives
	    	   // a 640-pixel text view.
	    	   lp.width = (int) (MoRE.DisplayMetricsInfoHolder.widthPixels - MoRE.res.getDimension(R.dimen.checkboxspace));
	    	   textViewItemRow1.setLayoutParams(lp);
	       	    		        
			} 
	     	catch (Exception e) {	     		
	    	   }
		

		}
		
		
		TextView item1View=(TextView)v.findViewById(R.id.textViewItemRow1);
		// The text is set only when the row contains textViewItemRow1.
		if (item1View!=null) {
			
			item1View.setText(item);
			
		}
			
	   
	
		return (v);
		
	}
	
	@Override
	public boolean hasStableIds() {
		
		// ArrayAdapter's ids are positions, which move when the list changes.
		return false;
		
	}
	
// </StringListAdapter>
}
