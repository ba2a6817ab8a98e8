/*
 * Base for amount statistic screens: it styles the header from the subclass's weighing flag and
 * opens amount editing for protocol entries.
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

public abstract class AmountStatisticActivity extends StatisticActivity implements ProtocolEntryEditor {


    @Override
    protected void setHeaderLayout(RelativeLayout headerLayout, TextView headingView) {
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        headingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        // Weighing screens get an orange background with the heading colour unchanged; other
        // screens get blue with white heading text.
        if(isWeighingActive()) {
            headerLayout.setBackgroundColor(Color.rgb(0xff, 0x80, 0));
        } else {
            headerLayout.setBackgroundColor(Color.BLUE);
            headingView.setTextColor(Color.WHITE);
        }
        ((RelativeLayout.LayoutParams)headingView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        headingView.setGravity(Gravity.CENTER_HORIZONTAL);
    }


    protected abstract boolean isWeighingActive();

    @Override
    public void edit(final ProtocolEntry protocolEntry) {
        // Editing uses the processing id from StatisticActivity, whereas the detail variant uses
        // the extra processing id.
        ProtocolUtils.editAmount(this, getProcessingId(), protocolEntry);
    }

}
