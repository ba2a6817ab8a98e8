/*
 * Renders the amount statistics summary. Once super.onCreateView returns the view, renderView
 * loads a single StockuseStatistic for the current processing and fills five text views: an
 * overview, then a packaging heading and content, then a persons heading and content. The subclass
 * decides through isShowWeight whether weights are shown. The flag is read once and passed to both
 * the statistic load and every content renderer, so all sections agree.
 */
package com.tormetra.android.time.base.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetra.android.time.R;
import com.tormetra.android.time.base.StockuseStatisticUtils;
import com.tormetra.base.pojo.simple.StockuseStatistic;

public abstract class AmountStatisticSummaryFragment extends StatisticSummaryFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Rendering must come after the view exists, because each renderer looks up its text view
        // inside the returned view.
        renderView(view);
        return view;
    }

    protected void renderView(View view){
        boolean showWeight = isShowWeight();
        // The statistic is fetched once and shared, so all three sections are built from the same
        // object.
        StockuseStatistic stat = getStockuseStatistic(showWeight);
        renderOverviewContent(view, stat, showWeight);
        renderPackagingHeading(view);
        renderPackagingContent(view, stat, showWeight);
        renderPersonsHeading(view);
        renderPersonsContent(view, stat, showWeight);
    }


    /********************************************************
     * single amount functions
    ********************************************************/

    private void renderOverviewContent(View view, StockuseStatistic stat, boolean showWeight){
        String content = StockuseStatisticUtils.createOverviewContent(getActivity(), stat, showWeight);
        TextView tv = (TextView)view.findViewById(R.id.overview_content);
        // The overview and both headings are parsed as HTML, while the packaging and persons
        // content is set as plain text.
        tv.setText(Html.fromHtml(content));
    }

    private void renderPackagingHeading(View view){
        String heading = StockuseStatisticUtils.createPackagingHeading(getActivity());
        TextView tv = (TextView)view.findViewById(R.id.packaging_heading);
        tv.setText(Html.fromHtml(heading));
    }

    private void renderPackagingContent(View view, StockuseStatistic stat, boolean showWeight){
        String content = StockuseStatisticUtils.createPackagingContent(getActivity(), stat, showWeight);
        TextView tv = (TextView)view.findViewById(R.id.packaging_content);
        tv.setText(content);
    }

    private void renderPersonsHeading(View view){
        String heading = StockuseStatisticUtils.createPersonsHeading(getActivity());
        TextView tv = (TextView)view.findViewById(R.id.persons_heading);
        tv.setText(Html.fromHtml(heading));
    }

    private void renderPersonsContent(View view, StockuseStatistic stat, boolean showWeight){
        String content = StockuseStatisticUtils.createPersonsContent(getActivity(), stat, showWeight);
        TextView tv = (TextView)view.findViewById(R.id.persons_content);
        tv.setText(content);
    }


    protected StockuseStatistic getStockuseStatistic(boolean weighing){
        // The processing id comes from StatisticFragment; the weighing flag is passed to the
        // utility unchanged.
        long pid = getProcessingId();
        return StockuseStatisticUtils.getStockuseStatistic(getActivity(), pid, weighing);
    }

    @Override
    protected int getLayoutResId() {
        // This layout must define overview_content, packaging_heading, packaging_content,
        // persons_heading and persons_content, since each renderer casts its lookup to TextView.
        return R.layout.fragment_amount_statistic_summary;
    }

    /********************************************************
     * abstract functions
    ********************************************************/

    protected abstract boolean isShowWeight();
}
