/*
 * List adapter that shows PresenceAmount entries with the presenceamount layout, rendering each as
 * a Presence with a name, a description and an online icon, and toggling presence by tag.
 */
package com.tormetra.android.processing.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.pojo.PresenceAmount;
import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.common.widget.ArrayAdapterBase;
import com.tormetra.android.processing.R;

import java.util.List;

public class PresenceAmountAdapter extends ArrayAdapterBase<PresenceAmount> {

    private static int LAYOUT_RESOURCE = R.layout.presenceamount;

    private Context context;

    public PresenceAmountAdapter(Context context, List<PresenceAmount> values) {
        super(context, LAYOUT_RESOURCE, values);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call rather than reusing convertView.
        View rowView = inflater.inflate(LAYOUT_RESOURCE, parent, false);
        TextView labelView = (TextView) rowView.findViewById(R.id.label);
        TextView descView = (TextView) rowView.findViewById(R.id.description);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

        // PresenceAmount is assigned to a Presence here, so rows render only the fields Presence
        // exposes.
        Presence p = getData().get(position);
        String pName = p.getName();
        // Names that are null or empty fall back to the unknown-person string resource.
        if(pName != null && pName.length() > 0) {
            labelView.setText(p.getName());
        }else{
            labelView.setText(R.string.unknown_person_genderboth);
        }
        descView.setText(CodecUtils.encodingHack(p.getDescription()));
        if(p.isPresent()){
            imageView.setImageResource(R.drawable.presence_online);
        }
        return rowView;
    }

    /**
     * Flips the present flag on the first entry with an equal, non-null tag, then refreshes the
     * list and stops. A null or empty presenceTag does nothing, and later entries sharing that tag
     * stay unchanged.
     */
    public void changePresent(String presenceTag){
        if(presenceTag != null && !presenceTag.isEmpty()){
            for(PresenceAmount p : getData()){
                if(p.getTag() != null){
                    if(p.getTag().equals(presenceTag)) {
                        p.setPresent(!p.isPresent());
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
