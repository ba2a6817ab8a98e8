/*
 * Base for amount statistic detail screens: it styles the heading and item description by the
 * weighing flag and routes protocol entry edits to amount editing.
 */
package com.tormetra.android.time.base.app;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.android.common.poji.ProtocolEntryEditor;
import com.tormetra.android.common.pojo.ProtocolEntry;
import com.tormetra.android.time.base.util.ProtocolUtils;

public abstract class AmountStatisticDetailActivity extends StatisticDetailActivity implements ProtocolEntryEditor {

    @Override
    protected void setHeaderLayout(RelativeLayout headerLayout, TextView headingView, TextView itemDescriptionView) {
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        headingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        // The item description is set slightly smaller than the heading, 32dip against 40dip.
        itemDescriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        // Weighing uses orange and leaves both text colours as they are; otherwise the background
        // is blue and both texts are white.
        if(isWeighingActive()) {
            headerLayout.setBackgroundColor(Color.rgb(0xff, 0x80, 0));
        } else {
            headerLayout.setBackgroundColor(Color.BLUE);
            headingView.setTextColor(Color.WHITE);
            itemDescriptionView.setTextColor(Color.WHITE);
        }
        ((RelativeLayout.LayoutParams)headingView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        headingView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Both texts are centred horizontally, but only the heading also gets a centring layout
        // rule.
        itemDescriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    protected abstract boolean isWeighingActive();

    @Override
    public void edit(final ProtocolEntry protocolEntry) {
        // The processing id comes from getExtraProcessingId here, not getProcessingId as on the
        // overview screen.
        ProtocolUtils.editAmount(this, getExtraProcessingId(), protocolEntry);
    }

}
