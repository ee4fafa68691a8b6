/*
 * Spinner adapter that draws each PlanTag as an icon and a label from one custom layout, for both
 * the closed spinner and its drop-down list. The sizes given to the constructor override the
 * layout's defaults when they are set.
 */
package com.almeza.plan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almeza.R;
import com.almeza.plan.model.PlanTag;

import java.util.ArrayList;

public class PlanSpinnerAdapter extends ArrayAdapter<PlanTag> {

    ArrayList<PlanTag> items;
    View rootView;
    ImageView icon;
    TextView label;
    /**
     * These defaults hold only until the constructor overwrites all three with its arguments.
     */
    private int textSize = 12;
    private int iconSize = 24;
    private int labelTextSize = 0;
    LayoutInflater inflater;

    public PlanSpinnerAdapter(Context context, int textViewResourceId, ArrayList<PlanTag> itemlist, int txtSize
            , int labelSize, int imageSize) {
        super(context, textViewResourceId, itemlist);

        this.items = itemlist;
        this.textSize = txtSize;
        this.iconSize = imageSize;
        this.labelTextSize = labelSize;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused. The rootView, icon
        // and label fields hold only the most recent row.
        rootView = inflater.inflate(R.layout.spinner_custom, parent, false);
        icon = rootView.findViewById(R.id.custome_image);

        if (iconSize != 0) {
            // LayoutParams takes pixels, so an imageSize of 24 gives a 24 by 24 pixel icon.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            icon.setLayoutParams(layoutParams);
        }

        // The value of getCount is used as a drawable resource id.
        icon.setImageResource(items.get(position).getCount());

        label = rootView.findViewById(R.id.custome_txt);
        if (textSize != 0)
            label.setTextSize(textSize);

        // Applied after textSize, so a positive labelSize wins over txtSize. Sizes are in sp.
        if (labelTextSize > 0)
            label.setTextSize(labelTextSize);

        label.setText(items.get(position).getText());
        return rootView;
    }


    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getView(position, convertView, parent);
    }


}
