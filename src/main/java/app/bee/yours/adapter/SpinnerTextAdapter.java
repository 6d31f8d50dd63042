package app.bee.yours.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.bee.yours.R;
import app.bee.yours.helper.MagicTextView;

import java.util.ArrayList;

/**
 * Only the drop-down rows use R.layout.spinner_text; the closed spinner keeps the ArrayAdapter
 * default view from textViewResourceId.
 */
public class SpinnerTextAdapter extends ArrayAdapter<String>
{
    // Fields //
    ArrayList<String> items = null;
    private Activity activity;

    // Methods //
    // Class constructor method
    public SpinnerTextAdapter( Activity activity , int textViewResourceId , ArrayList<String> items )
    {
        super(activity, textViewResourceId, items);
        this.activity = activity;
        this.items = items;
    }
    // Override getDropDownView;
    @Override
    public View getDropDownView( int position , View convertView , ViewGroup parent )
    {
        // Try to fetch the view
        View view = convertView;
        // A recycled convertView is reused; a row is inflated only when none is given, and
        // attachToRoot is false because the spinner attaches it.
        if (view == null)
        {
            // No view, so create one
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.spinner_text , parent , false);
        }
        // Try to fetch the text view of the spinner
        MagicTextView text = view.findViewById(R.id.spintxt);
        // A layout without R.id.spintxt is returned as inflated, with no text set.
        if (text != null)
        {
            text.setText( items.get( position ) );
        }
        // Exit
        return( view );
    }
    // Override getView
    @Override
    public View getView( int position , View convertView , ViewGroup parent )
    {
        // Default handler
        return( super.getView( position , convertView , parent ) );
    }
}
