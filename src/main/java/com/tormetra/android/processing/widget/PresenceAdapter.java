/*
 * List adapter that shows Presence entries as rows with a name, a description and an online icon,
 * and toggles an entry's presence by its tag.
 */
package com.tormetra.android.processing.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetra.android.common.pojo.Presence;
import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.common.widget.ArrayAdapterBase;
import com.tormetra.android.processing.R;

import java.util.List;

public class PresenceAdapter extends ArrayAdapterBase<Presence> {

    private static int LAYOUT_RESOURCE = R.layout.presence;

    private Context context;

    public PresenceAdapter(Context context, List<Presence> values) {
        super(context, LAYOUT_RESOURCE, values);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(LAYOUT_RESOURCE, parent, false);
        TextView labelView = (TextView) rowView.findViewById(R.id.label);
        TextView descView = (TextView) rowView.findViewById(R.id.description);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

        Presence p = getData().get(position);
        String pName = p.getName();
        // Null or empty names show the unknown-person string resource instead.
        if(pName != null && pName.length() > 0) {
            labelView.setText(p.getName());
        }else{
            labelView.setText(R.string.unknown_person_genderboth);
        }
        descView.setText(CodecUtils.encodingHack(p.getDescription()));
        // The online icon is set only for present entries; other rows keep the freshly inflated
        // layout's image.
        if(p.isPresent()){
            imageView.setImageResource(R.drawable.presence_online);
        }
        return rowView;
    }

    /**
     * Toggles the present flag of the first entry whose tag equals presenceTag, then refreshes the
     * list. A null or empty tag, or no match, changes nothing, and entries with null tags are
     * skipped. With duplicate tags only the first is toggled.
     */
    public void changePresent(String presenceTag){
        if(presenceTag != null && !presenceTag.isEmpty()){
            for(Presence p : getData()){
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
