/*
 * Passes the position chosen in a single-list dropdown to SportRepairWayActivity.selectType.
 */
package com.obrenia.yongpai.sport.activity;

import com.ht.expandtabview.DropdownView1;

final class SportRepairWayDropdownListener
implements DropdownView1.OnSelectListener {
    private final SportRepairWayActivity activity;

    private SportRepairWayDropdownListener(SportRepairWayActivity activity) {
        this.activity = activity;
    }

    public static DropdownView1.OnSelectListener create(SportRepairWayActivity activity) {
        return new SportRepairWayDropdownListener(activity);
    }

    @Override
    public void onSelect(int position) {
        // The position is forwarded as received, with no range check here, so selectType must
        // handle any index the dropdown reports.
        this.activity.selectType(position);
    }
}
