/*
 * A list adapter that shows each EduOptionBean's option name, with an indicator image visible only
 * when the bean has child entries.
 */
package com.calratra.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.cs.model.EduOptionBean;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class OptionPanelAdatper extends CssAdapter<List<EduOptionBean>> {

    public OptionPanelAdatper(CssActivity cxt, List<EduOptionBean> datas, int listViewId) {
        super(cxt, datas, listViewId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paramViewGroup) {
        try {
            // Recycled rows are reused and only a null convertView is inflated, so every field
            // shown must be set again below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.n_option_panel_adapter, null);
            }
            EduOptionBean bean = datas.get(position);
            TextView paperTitle = (TextView) convertView.findViewById(R.id.paper_text);
            ImageView imageView =(ImageView) convertView.findViewById(R.id.imageView);
            // A null or empty child list hides the indicator with GONE, so it takes no space in
            // the row.
            if(bean.getSons() !=null && !bean.getSons().isEmpty()){
            	imageView.setVisibility(View.VISIBLE);
            }else{
            	imageView.setVisibility(View.GONE);
            }
            // A null option name goes through nullToString instead of being passed to setText.
            String display = StringUtil.nullToString(bean.getOptionName());
            paperTitle.setText(display);
        } catch (Exception e) {
            logger.e(e);
        }
        return convertView;
    }
}
